/*
 * Collects an applicant's permanent and temporary address, an own/rent choice with house-owner
 * contact details, and an optional map location, then posts them in one multipart request for the
 * applicant id held by SubscriptionActivity. onViewCreated wires the views and builds a location
 * dialog that starts hidden; tapping the map row runs a permission check that ends in
 * showMapAtCurrentLocation opening that dialog. Fixes from LocationHelper land in currentLocation,
 * and the dialog's Choose button copies either that fix or the map's camera centre into
 * selectedLocation, which submitForm reads. Submit runs validateForm and then submitForm; a
 * successful reply reveals Next, and goToNextStep clears the form and asks the activity to show
 * step 2. The map loads asynchronously, so every camera move first checks that googleMap is not
 * null.
 */
package com.priviren.merotv.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.priviren.merotv.R;
import com.priviren.merotv.activities.SubscriptionActivity;
import com.priviren.merotv.listeners.LocationListener;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.GeoUtils;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.LocationHelper;
import com.priviren.merotv.utility.NetworkUtils;
import com.priviren.merotv.utility.PermissionUtils;
import com.priviren.merotv.utility.RegionData;
import com.priviren.merotv.utility.ToastUtils;

/**
 * Acts as its own click listener for Submit, Next and the map row, as the map's ready callback and
 * as the listener LocationHelper reports fixes to.
 */
public class AddressFormFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, LocationListener {
    private static final String TAG = "a";
    /**
     * Both request codes are matched in onRequestPermissionsResult; the fine request asks for fine
     * and coarse together, the coarse request for coarse only.
     */
    private static final int LOCATION_FINE_PERMISSION_REQUEST_CODE = 9004;
    private static final int LOCATION_COARSE_PERMISSION_REQUEST_CODE = 9005;
    private EditText cellNoField;
    private EditText telNoField;
    private EditText houseOwnerNameField;
    private EditText emailField;
    private LocationHelper locationTracker;
    /**
     * Starts as a Location with an empty provider whose latitude and longitude are both 0.0;
     * onLocationChanged replaces it with each fix, which may be null.
     */
    private Location currentLocation = new Location("");
    /**
     * Point sent with the form. A latitude or longitude of exactly 0.0 is sent as an empty string,
     * so both this starting value and the state after clearForm mean no location. The Choose
     * button sets it to null when currentLocation is null.
     */
    private Location selectedLocation = new Location("");
    private Dialog locationDialog;
    private MapView mapView;
    /**
     * Null until onMapReady runs; every camera move and the map choice check it first.
     */
    private GoogleMap googleMap;
    private RadioGroup ownRentGroup;
    private LinearLayout rentLayout;

    private AppCompatSpinner zoneSpinner;
    private AppCompatSpinner districtSpinner;
    /**
     * Replaced rather than updated whenever the zone changes or the form is cleared. It starts
     * with the single placeholder entry, so the district check in validateForm fails until a zone
     * is picked.
     */
    private ArrayAdapter<String> districtAdapter;
    private EditText vdcMunicipalityField;
    private EditText toleField;
    private EditText wardNoField;
    private EditText temporaryVdcField;
    private EditText temporaryToleField;
    private EditText temporaryWardNoField;
    private AppCompatSpinner temporaryZoneSpinner;
    private AppCompatSpinner temporaryDistrictSpinner;
    private ArrayAdapter<String> temporaryDistrictAdapter;
    private ScrollView scrollView;
    private View rootView;
    private EditText houseNoField;
    private EditText temporaryHouseNoField;
    /**
     * Created at the end of onViewCreated; submitForm shows it and the request callback dismisses
     * it.
     */
    private ProgressDialog progressDialog;


    /**
     * Builds the location-picking dialog but does not show it; showMapAtCurrentLocation does that
     * later. It runs from onViewCreated, so the dialog, its map view and its listeners belong to
     * the fragment's current view.
     */
    private void showLocationDialog(@Nullable Bundle savedInstanceState) {
        locationDialog = new Dialog(getActivity(), R.style.ThemeDialog);
        locationDialog.setContentView(R.layout.layout_choose_location);
        // The form stays visible, undimmed, behind the dialog.
        locationDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touching outside closes the dialog the way Cancel does, leaving selectedLocation
        // unchanged.
        locationDialog.setCanceledOnTouchOutside(Boolean.TRUE);


        mapView = (MapView) locationDialog.findViewById(R.id.mapView);
        final RadioGroup chooseGroup = (RadioGroup) locationDialog.findViewById(R.id.rg_choose_location);
        chooseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the current-location option moves the camera; checking the other option
                // keeps the view where it is, so the user then pans the map to the point wanted.
                if (group.getCheckedRadioButtonId() == R.id.rb_current_location) {
                    if (googleMap != null && currentLocation != null) {
                        LatLng currentLatLng = new LatLng(
                                currentLocation.getLatitude(), currentLocation.getLongitude());

                        // This recentring uses 5000 and 10000 with padding 16, while opening the
                        // dialog and new fixes use 1000 and 5000 with padding 17. Passing an
                        // explicit 512 by 512 pixel size lets the bounds be applied even before
                        // the map view has been measured.
                        LatLngBounds latLngBounds = GeoUtils.boundsAround(currentLatLng, 5000, 10000);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 512, 512, 16));
                    }
                }
            }
        });

        ((Button) locationDialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing here keeps whatever selectedLocation held before.
                if (locationDialog != null) {
                    locationDialog.dismiss();
                }

            }
        });
        locationDialog.findViewById(R.id.btn_Choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseGroup.getCheckedRadioButtonId() == R.id.rb_current_location) {
                    // A copy, so later fixes, map picks and a cleared form leave each other alone.
                    selectedLocation = currentLocation == null ? null : new Location(currentLocation);
                } else {
                    // For the map option, the coordinates come from the map's current camera
                    // position. They are written into the existing selectedLocation object. Until
                    // the map has loaded there is no position to choose, and the dialog stays open.
                    if (googleMap == null) return;
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    LatLng centerLatLng = cameraPosition.target;
                    selectedLocation.setLatitude(centerLatLng.latitude);
                    selectedLocation.setLongitude(centerLatLng.longitude);
                }
                locationDialog.dismiss();


            }
        });

        // Starts the asynchronous map load while the dialog is still hidden; onMapReady sets
        // googleMap once it finishes.
        initMap(savedInstanceState);
        // The Next button's listener is attached here rather than next to Submit's, so this line
        // relies on rootView having been set before the method is called.
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);


    }

    /**
     * Swaps the two action buttons: true shows Next and hides Submit, false does the reverse.
     */
    private void showNextButton(boolean show) {
        if (show) {
            rootView.findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.btn_next).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks required inputs in a fixed order and stops at the first failure, showing a toast or a
     * field error. Spinner position 0 counts as nothing chosen, and getCheckedRadioButtonId
     * returns -1 when no radio button is checked, which the <= 0 test catches. Ward, tole, house
     * number, the other temporary text fields and the owner details are not checked, so they may
     * be sent empty.
     */
    private boolean validateForm() {
        if (ownRentGroup.getCheckedRadioButtonId() <= 0) {
            ToastUtils.showToast(getActivity(), "Select Own/Rent");
            ownRentGroup.requestFocus();
            return false;
        } else if (zoneSpinner.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(getActivity(), "Select permanent zone address");
            return false;
        } else if (districtSpinner.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(getActivity(), "Select permanent district address");
            return false;
        } else if (TextUtils.isEmpty(vdcMunicipalityField.getText().toString())) {
            vdcMunicipalityField.setError(getString(R.string.error_required_field));
            vdcMunicipalityField.requestFocus();
            return false;
        } else if (temporaryZoneSpinner.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(getActivity(), "Select temporary zone address");
            return false;
        } else if (temporaryDistrictSpinner.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(getActivity(), "Select temporary district address");
            return false;
        }
        return true;
    }

    /**
     * Sends every form value as one multipart POST through Ion and reports the outcome in dialogs.
     * It relies on validateForm having passed: the own/rent lookup needs a checked radio button,
     * and each spinner sends the text of its selected entry.
     */
    private void submitForm() {

        final long applicantId = ((SubscriptionActivity) getActivity()).getApplicantId();
        Log2.log(TAG, "applicant id::" + applicantId);
        // With an applicant id of 0 nothing is sent and no message is shown.
        if (getActivity() == null || applicantId == 0) return;

        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Shown before the request starts and dismissed in the callback when the activity is
            // still available; touching outside does not close it.
            progressDialog.show();
            // Example: with selectedLocation at its starting or cleared value, latitude 0.0 goes
            // out as an empty latitude field, while a chosen latitude of 27.7 goes out as "27.7".
            // The owner name, numbers and email are sent even while the Own choice hides their
            // layout.
            Builders.Any.M postData = Ion.with(getActivity())
                    .load("https://portal.example/apiV2/postApplicantSubscriptionForm")
                    .setMultipartParameter("access_token", AppPrefs.getAccessToken(getActivity()))
                    .setMultipartParameter("applicant_id", String.valueOf(applicantId))
                    .setMultipartParameter("latitude", selectedLocation == null || selectedLocation.getLatitude() == 0.0 ? "" : String.valueOf(selectedLocation.getLatitude()))
                    .setMultipartParameter("longitude", selectedLocation == null || selectedLocation.getLongitude() == 0.0 ? "" : String.valueOf(selectedLocation.getLongitude()))
                    .setMultipartParameter("zone", zoneSpinner.getSelectedItem().toString())
                    .setMultipartParameter("district", districtSpinner.getSelectedItem().toString())
                    .setMultipartParameter("house_no", houseNoField.getText().toString())
                    .setMultipartParameter("ward_no", wardNoField.getText().toString())
                    .setMultipartParameter("vdc_municipality", vdcMunicipalityField.getText().toString())
                    .setMultipartParameter("tole", toleField.getText().toString())
                    .setMultipartParameter("temporary_zone", temporaryZoneSpinner.getSelectedItem().toString())
                    .setMultipartParameter("temporary_district", temporaryDistrictSpinner.getSelectedItem().toString())
                    .setMultipartParameter("temporary_house_no", temporaryHouseNoField.getText().toString())
                    .setMultipartParameter("temporary_ward_no", temporaryWardNoField.getText().toString())
                    .setMultipartParameter("temporary_vdc_municipality", temporaryVdcField.getText().toString())
                    .setMultipartParameter("temporary_tole", temporaryToleField.getText().toString())
                    .setMultipartParameter("location_own_rent", ((RadioButton) rootView.findViewById(ownRentGroup.getCheckedRadioButtonId())).getText().toString())
                    .setMultipartParameter("house_owner_name", houseOwnerNameField.getText().toString())
                    .setMultipartParameter("house_owner_tel_no", telNoField.getText().toString())
                    .setMultipartParameter("house_owner_cell_no", cellNoField.getText().toString())
                    .setMultipartParameter("house_owner_email", emailField.getText().toString());

            postData.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // The reply can arrive after getActivity() has started returning null. The callback
                    // stops there, before it touches the dialog or the views.
                    if (getActivity() == null) return;

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // A non-null e means the request failed and its message is shown; only
                    // otherwise is result read.
                    if (e == null) {
                        Log2.log(TAG, "result::" + result.toString());
                        try {

                            // The reply must carry a boolean "error" and a string "message". A
                            // missing key makes get return null, the following call throws, and
                            // the catch below shows that exception's message instead.
                            if (!result.get("error").getAsBoolean()) {
                                // Next is revealed before the dialog, so the user can still move
                                // on if the dialog is closed without tapping OK.
                                showNextButton(true);
                                new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                        .setMessage(result.get("message").getAsString())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Only OK on the success dialog advances, and moving
                                                // on clears the form.
                                                goToNextStep();
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                // On a server-reported error the message is shown and the form
                                // keeps its values, so it can be corrected and sent again.
                                new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                        .setMessage(result.get("message").getAsString())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }


                        } catch (Exception e1) {
                            e1.printStackTrace();
                            new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                    .setMessage(e1.getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create().show();
                        }
                    } else {
                        e.printStackTrace();
                        new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                .setMessage(e.getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }
            });

        } else {
            // Without a network nothing is sent and the progress dialog is never shown.
            new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Resets the form and hands control to SubscriptionActivity for step 2. Reached from the
     * success dialog's OK and from the Next button.
     */
    private void goToNextStep() {
        // Puts Submit back in place of Next.
        showNextButton(false);
        clearForm();
        // Scrolls to the top so the form is seen again from its first field.
        scrollView.fullScroll(View.FOCUS_UP);
        ((SubscriptionActivity) getActivity()).showStep(2);
    }

    /**
     * Empties every field and returns both address spinners to position 0; the own/rent choice and
     * currentLocation are left as they are.
     */
    private void clearForm() {
        // Zero coordinates make submitForm send empty latitude and longitude until a new location
        // is chosen.
        selectedLocation.setLongitude(0);
        selectedLocation.setLatitude(0);
        zoneSpinner.setSelection(0);
        // The zone listeners ignore position 0, so setting the zone back to 0 would leave the old
        // district list in place; the placeholder adapter has to be installed here directly.
        districtAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_item, new String[]{"Select district"});
        districtSpinner.setAdapter(districtAdapter);
        vdcMunicipalityField.setText("");
        toleField.setText("");
        houseNoField.setText("");

        wardNoField.setText("");
        temporaryZoneSpinner.setSelection(0);
        temporaryDistrictAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_item, new String[]{"Select district"});
        temporaryDistrictSpinner.setAdapter(temporaryDistrictAdapter);
        temporaryVdcField.setText("");
        temporaryWardNoField.setText("");
        temporaryHouseNoField.setText("");
        temporaryToleField.setText("");
        telNoField.setText("");
        cellNoField.setText("");
        emailField.setText("");
        houseOwnerNameField.setText("");

    }

    /**
     * Walks the location permissions in order, fine first and then coarse, and opens the map only
     * when both are held. Each missing permission has three outcomes: request it at once, explain
     * first and request on OK, or send the user to the app's settings page.
     * onRequestPermissionsResult calls back in here after a grant, so the chain can end in the map
     * once the user answers.
     */
    private void checkLocationPermission() {
        if (getActivity() == null) return;

        if (!PermissionUtils.hasFineLocationPermission(getActivity())) {
            // Which branch runs depends on PermissionUtils.getFineLocationPermission;
            // onRequestPermissionsResult sets the matching value to true after a denial for which
            // no rationale would be shown, and to false after one for which it would.
            if (!PermissionUtils.getFineLocationPermission(getActivity())) {
                // No rationale is due, so the system prompt is requested straight away; the fine
                // request also asks for coarse.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_FINE_PERMISSION_REQUEST_CODE);
                } else {
                    // A rationale is due, so an explanation is shown first and the request is made
                    // when OK is tapped.
                    new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                            .setMessage("Requires your permission to get your current location!!!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_FINE_PERMISSION_REQUEST_CODE);

                                }
                            }).create().show();

                }
            } else {
                // Permission was permanently denied, so only the app settings can grant it
                new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                        .setMessage("Requires your permission to get your current location!!!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity can be gone by the time OK is tapped.
                                if (getActivity() != null) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }
                        }).create().show();
            }

        } else if (!PermissionUtils.hasCoarseLocationPermission(getActivity())) {
            // Reached only while fine is held; the same three outcomes apply to coarse alone under
            // its own request code.
            if (!PermissionUtils.getCoarseLocationPermission(getActivity())) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_COARSE_PERMISSION_REQUEST_CODE);
                } else {
                    new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                            .setMessage("Requires your permission to get your current location!!!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_COARSE_PERMISSION_REQUEST_CODE);

                                }
                            }).create().show();

                }
            } else {
                new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                        .setMessage("Requires your permission to get your current location!!!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }
                        }).create().show();
            }

        } else {
            // Both permissions are held.
            showMapAtCurrentLocation();
        }
    }

    /**
     * Opens the location dialog when location services are on, otherwise offers the system
     * location settings. The dialog opens even before the map is ready; the camera is then simply
     * not moved.
     */
    private void showMapAtCurrentLocation() {
        if (NetworkUtils.isLocationEnabled(getActivity())) {
            if (locationDialog != null) {
                locationDialog.show();
                // currentLocation still holds the starting 0.0, 0.0 until the first fix arrives,
                // so the camera centres there until onLocationChanged moves it.
                if (googleMap != null && currentLocation != null) {
                    LatLng currentLatLng = new LatLng(
                            currentLocation.getLatitude(), currentLocation.getLongitude());

                    LatLngBounds latLngBounds = GeoUtils.boundsAround(currentLatLng, 1000, 5000);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 512, 512, 17));
                }
            }

        } else {
            promptEnableGps();
        }
    }

    /**
     * Returns a fragment with an empty arguments bundle; this class reads no arguments.
     */
    public static AddressFormFragment newInstance() {

        Bundle args = new Bundle();

        AddressFormFragment fragment = new AddressFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the permanent district list with what RegionData returns for the chosen zone's
     * text; the new list starts at its position 0.
     */
    private void populateDistricts(String selectedZone) {
        districtAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_item, RegionData.getDistricts(selectedZone));
        districtSpinner.setAdapter(districtAdapter);
    }

    /**
     * Same as populateDistricts, for the temporary address spinner.
     */
    private void populateTemporaryDistricts(String selectedZone) {
        temporaryDistrictAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_item, RegionData.getDistricts(selectedZone));
        temporaryDistrictSpinner.setAdapter(temporaryDistrictAdapter);
    }

    /**
     * Registers this fragment for onMapReady, then creates the map view with the fragment's saved
     * state, which can be null.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView.getMapAsync(this);
        mapView.onCreate(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
    }

    // Lifecycle callbacks are forwarded to the map view
    @Override
    public void onResume() {
        // mapView is assigned only once showLocationDialog has run from onViewCreated, so each
        // forwarded call is guarded.
        if (mapView != null) {
            mapView.onResume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; every view is looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_address, container, false);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case LOCATION_FINE_PERMISSION_REQUEST_CODE:
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        // Remember whether the user chose not to be asked again
                        boolean flag = shouldShowRequestPermissionRationale(permission);
                        // Example: a denial with rationale false stores true; a denial with
                        // rationale true stores false.
                        if (!flag) {
                            if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[index])) {
                                PermissionUtils.setFineLocationPermission(getActivity(), true);
                            } else if (android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[index])) {
                                PermissionUtils.setCoarseLocationPermission(getActivity(), true);
                            }
                        } else {
                            if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[index])) {
                                PermissionUtils.setFineLocationPermission(getActivity(), false);
                            } else if (android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[index])) {
                                PermissionUtils.setCoarseLocationPermission(getActivity(), false);
                            }
                        }

                    } else {
                        checkLocationPermission();
                    }
                }

                break;
            // Same mapping as the fine case, for the coarse-only request.
            case LOCATION_COARSE_PERMISSION_REQUEST_CODE:
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        boolean flag = shouldShowRequestPermissionRationale(permission);
                        if (!flag) {
                            if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[index])) {
                                PermissionUtils.setFineLocationPermission(getActivity(), true);
                            } else if (android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[index])) {
                                PermissionUtils.setCoarseLocationPermission(getActivity(), true);
                            }
                        } else {
                            if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[index])) {
                                PermissionUtils.setFineLocationPermission(getActivity(), false);
                            } else if (android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[index])) {
                                PermissionUtils.setCoarseLocationPermission(getActivity(), false);
                            }
                        }

                    } else {
                        checkLocationPermission();
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }


    /**
     * Called by LocationHelper with each new fix. A null fix is stored as it is and the camera is
     * left alone.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        // The camera follows once the map has loaded.
        if (currentLocation != null && googleMap != null) {
            LatLngBounds latLngBounds = GeoUtils.boundsAround(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 1000, 5000);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 512, 512, 17));
        }
    }

    /**
     * Wires every view, installs the spinner adapters and listeners, and builds the location and
     * progress dialogs. rootView must be set first because showLocationDialog looks up btn_next
     * through it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        zoneSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_zones);
        districtSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_district);
        ArrayAdapter<String> zoneAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_item, RegionData.getZones());
        zoneSpinner.setAdapter(zoneAdapter);
        // Until a zone other than position 0 is chosen, the district spinner holds only this
        // placeholder, which validateForm rejects.
        districtAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_item, new String[]{"Select district"});
        districtSpinner.setAdapter(districtAdapter);

        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, so going back to it leaves the last district list in
                // place.
                if (position != 0) {
                    String selectedZone = parent.getSelectedItem().toString();
                    Log2.log(TAG, "selected zone:: " + selectedZone);
                    populateDistricts(selectedZone);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        vdcMunicipalityField = (EditText) view.findViewById(R.id.et_vdc_municipality);
        wardNoField = (EditText) view.findViewById(R.id.et_ward_no);
        houseNoField = (EditText) view.findViewById(R.id.et_house_no);
        toleField = (EditText) view.findViewById(R.id.et_tole);

        // The temporary address repeats the permanent wiring with its own spinners and adapters.
        temporaryZoneSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_temporary_zones);
        temporaryDistrictSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_temporary_district);
        ArrayAdapter<String> temporaryZoneAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_item, RegionData.getZones());
        temporaryZoneSpinner.setAdapter(temporaryZoneAdapter);
        temporaryDistrictAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner_item, new String[]{"Select district"});
        temporaryDistrictSpinner.setAdapter(temporaryDistrictAdapter);

        temporaryZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    String selectedZone = parent.getSelectedItem().toString();
                    Log2.log(TAG, "selected zone:: " + selectedZone);
                    populateTemporaryDistricts(selectedZone);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        temporaryVdcField = (EditText) view.findViewById(R.id.et_temporary_vdc_municipality);
        temporaryWardNoField = (EditText) view.findViewById(R.id.et_temporary_ward_no);
        temporaryHouseNoField = (EditText) view.findViewById(R.id.et_temporary_house_no);
        temporaryToleField = (EditText) view.findViewById(R.id.et_temporary_tole);
        ownRentGroup = (RadioGroup) view.findViewById(R.id.rg_own_rent);
        rentLayout = (LinearLayout) view.findViewById(R.id.ll_if_rent);
        houseOwnerNameField = (EditText) view.findViewById(R.id.et_house_owner_name);

        telNoField = (EditText) view.findViewById(R.id.et_tel_no);
        cellNoField = (EditText) view.findViewById(R.id.et_cell_no);

        emailField = (EditText) view.findViewById(R.id.et_email);
        // Rent details are hidden only while Own is checked; with nothing checked they show.
        if (ownRentGroup.getCheckedRadioButtonId() == R.id.rb_own) {
            rentLayout.setVisibility(View.GONE);
        } else {
            rentLayout.setVisibility(View.VISIBLE);
        }

        ownRentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_own) {
                    rentLayout.setVisibility(View.GONE);
                } else {
                    rentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Submit and the map row both go to onClick, as does Next, whose listener is set in
        // showLocationDialog.
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.ll_choose_location_from_map).setOnClickListener(this);
        // Creates the location dialog and starts the map load; it needs rootView, already set
        // above.
        showLocationDialog(savedInstanceState);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView_main);

        progressDialog = new ProgressDialog(getActivity(), R.style.ThemeDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.message_submitting_form));

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
    }

    // Location updates are delivered to onLocationChanged
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this makes onLocationChanged receive the helper's fixes; onDestroyView
        // disconnects the helper.
        locationTracker = new LocationHelper(getActivity(), this);

    }


    /**
     * Offers the system location settings. Nothing here reacts when the user comes back, so the
     * map row has to be tapped again afterwards.
     */
    public void promptEnableGps() {
        if (getActivity() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


    // Releases the location helper
    @Override
    public void onDestroyView() {
        if (locationTracker != null) {
            locationTracker.disconnect();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:
                // Submission happens only when every required check passes.
                if (validateForm())
                    submitForm();
                break;
            case R.id.btn_next:
                goToNextStep();
                break;
            case R.id.ll_choose_location_from_map:
                checkLocationPermission();
                break;

        }
    }


}
