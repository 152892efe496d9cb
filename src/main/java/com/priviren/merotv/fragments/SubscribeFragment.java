/*
 * A menu screen listing three dashboard entries in a vertical RecyclerView; a click opens the
 * matching screen. The first entry opens the outlet list and the second the operator list. The
 * third opens the operator map only if the GPS provider is enabled; otherwise it offers to open
 * the system location settings. The insertion order of the entries fixes the positions that
 * onOfferClick switches on, so the two must change together.
 */
package com.priviren.merotv.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priviren.merotv.R;
import com.priviren.merotv.activities.LocateOperatorActivity;
import com.priviren.merotv.activities.OperatorListActivity;
import com.priviren.merotv.activities.OutletListActivity;
import com.priviren.merotv.adapters.OfferAdapter;
import com.priviren.merotv.models.DashboardItem;

import java.util.ArrayList;
import java.util.List;

public class SubscribeFragment extends Fragment implements OfferAdapter.OnOfferClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Explicit indices 0 to 2 set each entry's list position, and onOfferClick relies on those
        // positions.
        List<DashboardItem> menuItems = new ArrayList<>();
        menuItems.add(0,new DashboardItem(1,getString(R.string.text_menu_outlets),getString(R.string.text_outlet_description), R.drawable.ic_outlet));
        menuItems.add(1,new DashboardItem(2,getString(R.string.text_menu_cable_operators),getString(R.string.text_cable_operators_description),R.drawable.ic_operator));
        menuItems.add(2,new DashboardItem(3,getString(R.string.text_menu_nearest_cable_opertors),getString(R.string.text_nearest_cable_opertors_description),R.drawable.ic_operator_location));

        RecyclerView dashboardRecycler = (RecyclerView) view.findViewById(R.id.rv_subscribe);
        dashboardRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        OfferAdapter adapter = new OfferAdapter(getActivity(),menuItems);
        // Clicks come back to this fragment through onOfferClick as adapter positions.
        adapter.setOfferClickListener(this);
        dashboardRecycler.setAdapter(adapter);
    }

    @Override
    public void onOfferClick(int position) {
        Intent intent;
        // Any position other than 0, 1 or 2 does nothing.
        switch (position) {
            case 0:
                intent = new Intent(getActivity(),OutletListActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(getActivity(),OperatorListActivity.class);
                startActivity(intent);
                break;
            case 2:
                // Map feature
                LocationManager locationManager = null;
                // Stays false if the lookup below throws, so a failed lookup leads to the settings
                // prompt and not the map.
                boolean isGPSEnabled = false;
                try {
                    locationManager = (LocationManager) getActivity()
                            .getSystemService(Context.LOCATION_SERVICE);

                    // getting GPS status
                    isGPSEnabled = locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Only the GPS provider is checked; other location providers do not count.
                if (isGPSEnabled) {
                    intent = new Intent(getActivity(),LocateOperatorActivity.class);
                    startActivity(intent);
                    break;
                } else {
                    // gps not enabled
                    // show setting alert
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity());
                    builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
                    builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location settings. Nothing re-checks when the user
                            // comes back, so the entry must be tapped again.
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            getActivity().startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the prompt without opening settings or the map.
                            dialog.cancel();
                        }
                    });

                    builder.create().show();
                }

                break;
        }

    }

}
