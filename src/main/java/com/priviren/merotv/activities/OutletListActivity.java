/*
 * Shows a list of outlets fetched from a web endpoint and, for each outlet, lets the user call its
 * numbers or get directions to it. The list is fetched at creation, parsed by the callback, and
 * bound either at once or in onResume when the reply came while paused. A navigation request
 * stores the destination, connects a Google Play services location client and works through fine
 * and then coarse location permission. Once both are held and the client has connected, openMaps
 * reads the last known location and opens Google Maps with that location as source and the outlet
 * as destination. Permission results feed back into the same chain through
 * onRequestPermissionsResult.
 */
package com.priviren.merotv.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.priviren.merotv.R;
import com.priviren.merotv.adapters.OutletAdapter;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.Outlet;
import com.priviren.merotv.tasks.HttpGetTask;
import com.priviren.merotv.utility.AppController;
import com.priviren.merotv.utility.JsonParser;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;
import com.priviren.merotv.utility.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OutletListActivity extends AppCompatActivity
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    OutletAdapter.CallListener, OutletAdapter.ItemClickListener,
    OutletAdapter.NavigateListener {

  private static final String logTag = "OutletListActivity";

  /**
   * Request codes passed to requestPermissions. onRequestPermissionsResult compares against them
   * to tell which permission a result belongs to.
   */
  private static final int REQUEST_FINE_LOCATION = 9004;
  private static final int REQUEST_COARSE_LOCATION = 9005;

  private ProgressDialog progressDialog;

  private RecyclerView recyclerView;

  /**
   * Kept as a field so onItemClick can scroll a row to a fixed offset.
   */
  private LinearLayoutManager layoutManager;

  private List<Outlet> outlets;

  /**
   * Built lazily by connectLocationClient and disconnected in onDestroy.
   */
  private GoogleApiClient locationClient;
  /**
   * Destination coordinates from the latest onNavigate call. openMaps reads them, possibly later,
   * after permission dialogs have been answered.
   */
  private double latitude;
  private double longitude;

  private ResultListener outletCallback = new ResultListener() {

    @Override
    public void onResult(String result) {
      progressDialog.dismiss();
      Log2.log(logTag, "Get outlet response: " + result);
      try {
        if (JsonParser.hasItems(result)) {
          outlets = new ArrayList<>();
          JSONArray outletsArray = new JSONArray(result);
          for (int i = 0; i < outletsArray.length(); i++) {
            // Each element is parsed with parseOffice in array order, so adapter positions match
            // list indexes.
            Outlet outlet = JsonParser.parseOffice(outletsArray.getJSONObject(i));
            outlets.add(outlet);
          }
          // The adapter is bound only while in the foreground. A response received while paused is
          // shown in onResume.
          if (AppController.isForeground()) {
            setupAdapter();
          }
        }
      } catch (JSONException e) {
        // Unlike the operator screen, malformed JSON leaves this screen open with no list and a
        // message.
        e.printStackTrace();
        Toast.makeText(OutletListActivity.this, getString(R.string.message_something_went_wrong),
            Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    public void onStarted() {
      progressDialog.show();
    }
  };

  /**
   * A single number goes straight to an ACTION_DIAL chooser. Several numbers are listed in a
   * dialog first, and the tapped index picks one.
   */
  private void showDialer(final String[] numbers) {
    final Intent dialIntent = new Intent(Intent.ACTION_DIAL);
    if (numbers.length > 1) {
      new AlertDialog.Builder(this, R.style.ThemeDialog).setTitle("Call via...")
          .setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item, numbers),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // which is the index of the tapped row, and the check keeps it inside the array.
                  if (which < numbers.length) {
                    dialIntent.setData(Uri.parse("tel:" + numbers[which]));
                    startActivity(Intent.createChooser(dialIntent, "Call via.."));
                  }
                }
              })
          .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          })
          .create()
          .show();
    } else {
      dialIntent.setData(Uri.parse("tel:" + numbers[0]));
      startActivity(Intent.createChooser(dialIntent, "Call via.."));
    }
  }

  /**
   * Registers this activity for call, navigate and item-click events, so all three adapter actions
   * come back to this screen.
   */
  private void setupAdapter() {
    OutletAdapter adapter = new OutletAdapter(this, outlets);
    adapter.setCallListener(this);
    adapter.setNavigateListener(this);
    adapter.setItemClickListener(this);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Can be called repeatedly: the client is built only on the first call, and connect is skipped
   * while the client is already connected. The outcome arrives later through onConnected,
   * onConnectionSuspended or onConnectionFailed, which update locationChecked.
   */
  private void connectLocationClient() {
    if (locationClient == null) {
      locationClient = new GoogleApiClient.Builder(this)
              .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
              .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
              .addApi(LocationServices.API).build();
    }
    if (!locationClient.isConnected()) {
      locationClient.connect();
    }
  }

  /**
   * The flag read from PermissionUtils is set to true in onRequestPermissionsResult when a denial
   * came with no rationale left to show. While the flag is false, the system permission dialog is
   * used, either directly or after an explanation dialog when Android says a rationale should be
   * shown. Once the flag is true, the system dialog is skipped and the user is sent to the app's
   * settings screen instead.
   */
  private void requestCoarseLocationPermission() {
    DialogInterface.OnClickListener listener;
    if (!PermissionUtils.getCoarseLocationPermission(this)) {
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.ACCESS_COARSE_LOCATION)) {
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, REQUEST_COARSE_LOCATION);
      } else {
        listener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(OutletListActivity.this, new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, REQUEST_COARSE_LOCATION);
          }
        };
        new AlertDialog.Builder(this, R.style.ThemeDialog)
          .setMessage("Requires your permission to get your current location!!!")
          .setPositiveButton("OK", listener)
          .create()
          .show();
      }
    } else {
      // Permission was permanently denied: send the user to the app's settings screen.
      listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent();
          intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          intent.addCategory(Intent.CATEGORY_DEFAULT);
          Uri data = Uri.parse("package:" + getPackageName());
          intent.setData(data);

          // NEW_TASK opens settings in its own task, and NO_HISTORY with EXCLUDE_FROM_RECENTS keep
          // that settings screen out of the back stack and the recents list.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
          intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
          startActivity(intent);
        }
      };
      new AlertDialog.Builder(this, R.style.ThemeDialog)
          .setMessage("Requires your permission to get your current location!!!")
          .setPositiveButton("OK", listener)
          .create()
          .show();
    }
  }

  /**
   * Follows the same three-way flow as requestCoarseLocationPermission, using the fine-location
   * flag and its own request code.
   */
  private void requestFineLocationPermission() {
    DialogInterface.OnClickListener listener;
    if (!PermissionUtils.getFineLocationPermission(this)) {
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.ACCESS_FINE_LOCATION)) {
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION
        }, REQUEST_FINE_LOCATION);
      } else {
          listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(OutletListActivity.this, new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, REQUEST_FINE_LOCATION);
            }
        };
        new AlertDialog.Builder(this, R.style.ThemeDialog)
          .setMessage("Requires your permission to get your current location!!!")
          .setPositiveButton("OK", listener)
          .create()
          .show();
      }
    } else {
        // Permission was permanently denied: send the user to the app's settings screen.
        listener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              Intent intent = new Intent();
              intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              intent.addCategory(Intent.CATEGORY_DEFAULT);
              Uri data = Uri.parse("package:" + getPackageName());
              intent.setData(data);

              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
              intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
              startActivity(intent);
          }
      };
      new AlertDialog.Builder(this, R.style.ThemeDialog)
          .setMessage("Requires your permission to get your current location!!!")
          .setPositiveButton("OK", listener)
          .create()
          .show();
    }
  }

  /**
   * When offline, no request is made and the alert's OK button closes the screen.
   */
  private void fetchOutlets() {
    if (NetworkUtils.isOnline(this)) {
      new HttpGetTask(outletCallback).execute("http://tvapi.example/apiV2/getOutlets");
    } else {
      new AlertDialog.Builder(this, R.style.ThemeDialog)
          .setMessage(getResources().getString(R.string.message_no_internet))
          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              finish();
            }
          })
          .create()
          .show();
    }
  }

  private void setupViews() {
    // progressDialog must exist before fetchOutlets runs, because the callback's onStarted shows
    // it.
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Fetching outlets...");
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);

    recyclerView = (RecyclerView) findViewById(R.id.rv_outlets);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
  }

  /**
   * Opens directions only after three checks. GPS must be enabled, or a dialog offers the location
   * settings screen. The client must have reported onConnected, or a toast asks the user to try
   * again. At least one location permission must be granted, or the method returns silently.
   */
  private void openMaps() {
    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      if (!locationChecked) {
        Toast.makeText(this, "Getting your location...\nTry after a while.", Toast.LENGTH_SHORT).show();
      } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
              ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
      } else {
        // A position of exactly 0.0, 0.0 counts as having no fix. That covers both getLastLocation
        // returning null and it returning that exact point.
        double srcLatitude = 0.0;
        double srcLongitude = 0.0;
        if (LocationServices.FusedLocationApi.getLastLocation(locationClient) != null) {
          // getLastLocation is called once for the null check and again for each coordinate.
          srcLatitude = LocationServices.FusedLocationApi.getLastLocation(locationClient).getLatitude();
          srcLongitude = LocationServices.FusedLocationApi.getLastLocation(locationClient).getLongitude();
        }
        if (srcLatitude != 0.0 || srcLongitude != 0.0) {
          Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                  Uri.parse("http://maps.google.com/maps?" + "saddr=" + srcLatitude + "," + srcLongitude + "&daddr=" + latitude + "," + longitude));
          // setClassName ties the intent to the Google Maps app, so startActivity throws
          // ActivityNotFoundException when that activity is not present.
          intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
          startActivity(intent);
        } else {
          Toast.makeText(this, "Getting your location...\nTry after a while.", Toast.LENGTH_SHORT).show();
        }
      }
    } else {
      final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.ThemeDialog);
      // The dialog cannot be cancelled, so the user must choose Settings or Cancel.
      alertDialogBuilder.setCancelable(false);
      alertDialogBuilder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
      alertDialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          startActivity(intent);
        }
      });
      alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      alertDialogBuilder.create().show();
    }
  }

  /**
   * The destination is stored first because openMaps may run later from
   * onRequestPermissionsResult. The client starts connecting before the permission checks, so it
   * may already be connected when permissions come back. Fine location is checked first, then
   * coarse, and openMaps runs here only when both are reported as held.
   */
  @Override
  public void onNavigate(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
    connectLocationClient();
    if (!PermissionUtils.hasFineLocationPermission(this)) {
      requestFineLocationPermission();
    } else if (!PermissionUtils.hasCoarseLocationPermission(this)) {
      requestCoarseLocationPermission();
    } else {
      openMaps();
    }
  }

  /**
   * Whether the location client is currently connected. Only the three connection callbacks set
   * it, and openMaps reads it.
   */
  private boolean locationChecked = false;

  @Override public void onConnected(Bundle bundle) {
    locationChecked = true;
  }

  @Override public void onConnectionSuspended(int i) {
    locationChecked = false;
  }

  @Override public void onItemClick(View view, int position) {
    // Scrolls the tapped row to 50 pixels below the top edge of the list.
    layoutManager.scrollToPositionWithOffset(position, 50);
  }

  @Override public void onConnectionFailed(ConnectionResult connectionResult) {
    locationChecked = false;
  }

  @Override
  public void onCall(String phoneNumbers) {
    // Numbers arrive as one comma-separated string. Each piece is trimmed of surrounding spaces
    // before it is dialled.
    String[] numbers = phoneNumbers.split(",");
    for (int i = 0; i < numbers.length; i++) {
      numbers[i] = numbers[i].trim();
    }
    showDialer(numbers);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_outlet_list);
    // setupViews must run before fetchOutlets so the dialog and recycler view exist when the
    // callback uses them.
    setupToolbar();
    setupViews();
    fetchOutlets();
  }

  @Override
  protected void onDestroy() {
    // The client exists only if a navigation was requested during this screen's life.
    if (locationClient != null) {
      locationClient.disconnect();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Home finishes the screen, and control still falls through to the superclass call.
      case android.R.id.home:
        finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    AppController.clearForeground();
  }

  @TargetApi(23)
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    if (requestCode == REQUEST_FINE_LOCATION) {
      for (int i = 0; i < permissions.length; i++) {
        String permission = permissions[i];
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          if (!shouldShowRequestPermissionRationale(permission)) {
            PermissionUtils.setFineLocationPermission(this, true);
          } else {
            PermissionUtils.setFineLocationPermission(this, false);
          }
          Toast.makeText(this, "You must allow this permission in order to view navigation map",
            Toast.LENGTH_SHORT).show();
        } else {
          // Does nothing beyond the existing client when it is already built and connected.
          connectLocationClient();
          if (!PermissionUtils.hasCoarseLocationPermission(this)) {
            requestCoarseLocationPermission();
          } else {
            openMaps();
          }
        }
      }
    }

    // Written as a separate if, but the two request codes differ, so only one of the two blocks
    // runs per call.
    if (requestCode == REQUEST_COARSE_LOCATION) {
      for (int i = 0; i < permissions.length; i++) {
        String permission = permissions[i];
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          if (!shouldShowRequestPermissionRationale(permission)) {
            PermissionUtils.setCoarseLocationPermission(this, true);
          } else {
            PermissionUtils.setCoarseLocationPermission(this, false);
          }
          Toast.makeText(this, "You must allow this permission in order to view navigation map",
              Toast.LENGTH_SHORT).show();
        } else {
          connectLocationClient();
          if (!PermissionUtils.hasFineLocationPermission(this)) {
            requestFineLocationPermission();
          } else {
            openMaps();
          }
        }
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    AppController.setForeground();
    // A list that arrived while paused is bound now.
    if (outlets != null && recyclerView.getAdapter() == null) {
      setupAdapter();
    }
  }
}
