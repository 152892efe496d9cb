/*
 * Shows cable operators on a Google map around the device's position and lets the user search
 * stored operators by location. onCreate checks that GPS is on, then checkLocationPermissions
 * settles the fine and then the coarse location grant; once both are held, the current position is
 * drawn and the operator list is requested over HTTP. onResult parses that list, replaces the
 * local OperatorDao table with it and, when the map is ready and the screen is in front, marks the
 * operators near the current position; otherwise onMapReady or onResume draws them later. Tapping
 * a marker asks DirectionsTask for a driving route, and picking a search result clears the map and
 * shows that operator alone.
 */
package com.priviren.merotv.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.priviren.merotv.R;
import com.priviren.merotv.adapters.MarkerInfoWindowAdapter;
import com.priviren.merotv.adapters.SearchAdapter;
import com.priviren.merotv.database.operators.OperatorDao;
import com.priviren.merotv.directions.DirectionsListener;
import com.priviren.merotv.directions.DirectionsTask;
import com.priviren.merotv.listeners.LocationListener;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.Operator;
import com.priviren.merotv.tasks.HttpGetTask;
import com.priviren.merotv.utility.AppController;
import com.priviren.merotv.utility.GeoUtils;
import com.priviren.merotv.utility.JsonParser;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.LocationHelper;
import com.priviren.merotv.utility.NetworkUtils;
import com.priviren.merotv.utility.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity for showing Cable operators on a google map
 */
public class LocateOperatorActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, OnMapReadyCallback, ResultListener, LocationListener {

    private static final String TAG = LocateOperatorActivity.class.getSimpleName();
    /**
     * One dialog shared by the operator download and the route request; it cannot be cancelled, so
     * it stays up until onResult or onRouteReady dismisses it.
     */
    private ProgressDialog progressDialog;
    private GoogleMap googleMap;
    private SearchView searchView;
    private ListView searchResultsList;
    /**
     * Operator handled by the current pass of a marker loop; it is overwritten on each iteration
     * and read only inside those loops.
     */
    private Operator selectedOutlet;
    /**
     * Flat list of operators and their branches from the last server response; showNearbyOperators
     * and onMapReady draw from it, and a search pick replaces its contents with the single chosen
     * operator.
     */
    private List<Operator> outlets;
    private MapView mapView;
    /**
     * Latest position from onLocationChanged; 0.0 means no location has arrived yet, and both the
     * drawing and the route request test against zero.
     */
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Gives the GPS-enabled check and the location updates; it is rebuilt once a permission is
     * granted.
     */
    private LocationHelper locationHelper;

    /**
     * Maps each marker's id to the operator it stands for; addOperatorMarker adds a marker and its
     * entry together, and the map is handed to MarkerInfoWindowAdapter.
     */
    private Map<String, Operator> operatorMarkers = new HashMap<>();
    /**
     * Set after the first location with a positive latitude; from then on new locations no longer
     * move the camera.
     */
    private boolean locationFound = false;
    /**
     * Route lines drawn for the last marker tap; onRouteReady removes them before drawing a new
     * route.
     */
    private List<Polyline> routePolylines;
    /**
     * The ring around the last drawn position, kept so the next location update can remove it.
     */
    private Circle locationCircle;
    /**
     * Set when the GPS prompt sends the user to location settings; onResume clears it and restarts
     * the permission checks once GPS is on.
     */
    private boolean gpsSettingsOpened = false;
    /**
     * Set when operators arrive while the screen is paused but the map is ready, so onResume can
     * draw them.
     */
    private boolean operatorsPending = false;

    /**
     * Initialize views
     */
    private void initViews(Bundle savedInstanceState) {

        // Back and outside touches cannot close the dialog; only the callbacks that finish the
        // work dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        searchResultsList = (ListView) findViewById(R.id.listview_search);
        mapView = (MapView) findViewById(R.id.map);
        // googleMap stays null until this request delivers the map to onMapReady.
        mapView.getMapAsync(this);
        // MapView needs the activity's lifecycle forwarded; onResume, onPause and onDestroy below
        // pass theirs on.
        mapView.onCreate(savedInstanceState);
    }

    /**
     * Adds the marker and records it under its id in the same step, so the map and operatorMarkers
     * stay in step.
     */
    private void addOperatorMarker(GoogleMap googleMap, Operator outlet) {
        Marker marker = createMarker(googleMap, outlet);
        operatorMarkers.put(marker.getId(), outlet);
    }

    /**
     * Add markers for all outlets which are closer than 5 to the current location
     * @param outlets operators to check
     */
    private void showNearbyOperators(List<Operator> outlets) {
        // An empty list shows a toast and adds no markers.
        if (outlets.isEmpty()) {
            Toast.makeText(LocateOperatorActivity.this, "No location found.", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < outlets.size(); i++) {
                selectedOutlet = outlets.get(i);
                // Distance from the current position to this operator as
                // GeoUtils.haversineDistance computes it; only results below 5 get a marker, so a
                // distance of 3.2 adds one and 7.9 does not.
                double distance = GeoUtils.haversineDistance(latitude, longitude, outlets.get(i).getLatitude(), outlets.get(i).getLongitude());
                Log2.log(TAG, "distance::" + distance);
                if (distance < 5) {
                    addOperatorMarker(googleMap, selectedOutlet);
                }
                // The adapter is set again on each pass with the same operatorMarkers map; the one
                // set last is the one the map uses.
                googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getLayoutInflater(), operatorMarkers));
            }
        }
    }

    /**
     * Each marker carries the operator title as both title and snippet, with a bitmap icon that
     * createMarkerIcon builds anew for every marker.
     */
    private Marker createMarker(GoogleMap googleMap, Operator outlet) {
        return googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(outlet.getLatitude(), outlet.getLongitude()))
                .title(outlet.getTitle())
                .snippet(outlet.getTitle())
                .icon(createMarkerIcon()));
    }

    /**
     * Show stored operators matching the search keyword in the result list
     * @param query Search keyword
     */
    private void searchOperators(String query) {

        // Looks up stored operators matching the keyword; a null query is swapped for a fixed
        // placeholder string before the lookup.
        OperatorDao dao = new OperatorDao(this);
        List<Operator> queryResult = dao.getOperatorsByLocation(query == null ? "@@@@" : query);
        Log2.log(TAG, "cableoperator query result size::" + queryResult.size());

        // A new adapter is built on each search; the list is made visible and this activity
        // handles taps through onItemClick.
        SearchAdapter searchAdapter = new SearchAdapter(this, R.layout.row_search, queryResult);
        searchResultsList.setVisibility(View.VISIBLE);
        searchResultsList.setAdapter(searchAdapter);
        searchResultsList.setOnItemClickListener(this);
    }

    /**
     * show operator on google Map
     * @param outlets operators to show
     */
    private void showOperatorsOnMap(List<Operator> outlets) {

        // clear takes off every marker, circle and route line, the location ring included, so the
        // map then shows only the operators passed in.
        googleMap.clear();
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // setMyLocationEnabled needs a location grant, so without either one the method stops
        // here, leaving the map cleared and no markers drawn.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);

        if (outlets.isEmpty()) {
            Toast.makeText(LocateOperatorActivity.this, "No location found.", Toast.LENGTH_SHORT).show();
        } else {
            // The camera moves to each operator in turn and ends on the last; from onItemClick the
            // list holds a single operator.
            for (int i = 0; i < outlets.size(); i++) {
                selectedOutlet = outlets.get(i);
                addOperatorMarker(googleMap, selectedOutlet);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(selectedOutlet.getLatitude(), selectedOutlet.getLongitude())));
                googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getLayoutInflater(), operatorMarkers));
            }
        }
    }

    /**
     * Check for the location permissions,
     * then show the current location
     * and fetch the operators
     */
    private void checkLocationPermissions() {

        // The fine-location grant is settled first; the coarse grant is checked only once fine is
        // held, and only with both does the map and download start.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // When PermissionUtils reports the location permission as denied forever, the dialog
            // opens this app's details page in system settings instead of asking again; Cancel
            // closes the screen.
            if (!PermissionUtils.isLocationDeniedForever(this)) {
                // When Android asks for a rationale, the explanation dialog comes first and OK
                // sends the request; otherwise the request goes out at once. Request code 9004
                // routes the answer to the fine-location branch of onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
                    builder.setMessage(getResources().getString(R.string.permission_access_fine_location));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(LocateOperatorActivity.this,
                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 9004);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LocateOperatorActivity.this.finish();
                        }
                    }).setCancelable(false).create().show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 9004);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
                builder.setMessage(getResources().getString(R.string.permission_access_fine_location));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package: URI makes the intent open this app's own details page,
                        // where the user can grant the permission by hand.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LocateOperatorActivity.this.finish();
                    }
                }).setCancelable(false).create().show();
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Fine location is held here; the coarse grant follows the same pattern under request
            // code 9005, with the denied-forever check made before the rationale check.
            if (PermissionUtils.isLocationDeniedForever(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
                builder.setMessage(getResources().getString(R.string.permission_access_fine_location));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                }).setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LocateOperatorActivity.this.finish();
                    }
                }).create().show();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
                    builder.setMessage(getResources().getString(R.string.permission_access_fine_location));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(LocateOperatorActivity.this,
                                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 9005);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LocateOperatorActivity.this.finish();
                        }
                    }).setCancelable(false).create().show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 9005);
                }
            }
        } else {
            // Both grants are held: draw the current position, which does nothing until a location
            // with positive coordinates exists, and request the operator list.
            showCurrentLocationOnMap();
            fetchCableOperators();
        }
    }

    private void setupToolbar() {

        Toolbar mTopToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTopToolbar.setTitle("");
        setSupportActionBar(mTopToolbar);

        if (getSupportActionBar() != null) {
            // Shows the Up arrow; onOptionsItemSelected finishes the activity when it is tapped.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void showCurrentLocationOnMap() {

        // The route list starts empty on each call; onRouteReady fills and empties it.
        routePolylines = new ArrayList<>();

        // Nothing is drawn until the map is ready and both coordinates are above zero; latitude
        // 27.7 with longitude 85.3 passes, while the starting 0.0 values or a longitude of -0.1 do
        // not.
        if (googleMap != null && latitude > 0 && longitude > 0) {

            Log2.log(TAG, "setMapView::googleMap!=null");

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            // Without either location grant the method stops after setting the map type, before
            // the location dot, the ring and the marker handler.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            googleMap.setMyLocationEnabled(true);
            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(latitude, longitude))
                    .radius(5000.0);
            // CircleOptions radius is in metres, so the ring is 5 km around the current position.
            // It replaces the ring of an earlier fix.
            if (locationCircle != null) locationCircle.remove();
            Circle circle = googleMap.addCircle(circleOptions);
            locationCircle = circle;
            // Only the outline colour and width are set; the fill is left at its default.
            circle.setStrokeColor(Color.parseColor("#ed145a"));
            circle.setStrokeWidth(2.0F);

            // Bounds from GeoUtils.boundsAround centred on the current position, used only for the
            // first camera move.
            LatLngBounds latLngBounds = GeoUtils.boundsAround(new LatLng(latitude, longitude), 5000, 10000);

            // Only the first location moves the camera; onLocationChanged sets locationFound after
            // calling here, so later updates leave the camera where the user put it.
            if (!locationFound) {
                // This overload takes an explicit 512 by 512 pixel area with 16 pixels of padding,
                // so it can run before the map view has been laid out.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 512, 512, 16));
            }

            // Replaces any earlier marker handler; it reads latitude and longitude when tapped, so
            // each route starts from the newest position.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // A tap before any location has arrived, when either coordinate is 0, requests
                    // no route and only runs the default marker behaviour.
                    if (latitude != 0 && longitude != 0) {
                        LatLng destinationLocation = marker.getPosition();
                        LatLng myCurrentLocation = new LatLng(latitude, longitude);

                        Log2.log(TAG, "source location::latitude::" + latitude);
                        Log2.log(TAG, "source location::longitude::" + longitude);

                        Log2.log(TAG, "destination location::latitude::" + destinationLocation.latitude);
                        Log2.log(TAG, "destination location::longitude::" + destinationLocation.longitude);

                        // Query parameters for DirectionsTask: start at the current position, end
                        // at the tapped marker, driving mode; String.valueOf turns each coordinate
                        // into decimal text such as "27.7172".
                        Map<String, String> urlParams = new HashMap<>();
                        urlParams.put("user_current_lat", String.valueOf(myCurrentLocation.latitude));
                        urlParams.put("user_current_long", String.valueOf(myCurrentLocation.longitude));
                        urlParams.put("destination_lat", String.valueOf(destinationLocation.latitude));
                        urlParams.put("destination_long", String.valueOf(destinationLocation.longitude));
                        urlParams.put("mode", "driving");

                        new DirectionsTask(new DirectionsListener() {
                            @Override
                            public void onRouteStart() {
                                // Reuses the shared progress dialog; onRouteReady dismisses it.
                                progressDialog.setMessage("Loading Routes...");
                                progressDialog.show();
                            }

                            @Override
                            public void onRouteReady(List<LatLng> places) {

                                // Old route lines come off the map before the new one is drawn, so
                                // only one route shows at a time.
                                for (Polyline routePolyline : routePolylines) {
                                    routePolyline.remove();
                                }

                                routePolylines.clear();

                                PolylineOptions mPolylineOptions = new PolylineOptions()
                                        .width(3.0F)
                                        .color(Color.parseColor("#C4112A"));
                                // A null list draws no line but still dismisses the dialog below;
                                // points are added in the order received, so the line follows the
                                // route as returned.
                                if (places != null) {
                                    for (int i = 0; i < places.size(); i++) {
                                        mPolylineOptions.add(places.get(i));
                                    }
                                    Polyline polyline = googleMap.addPolyline(mPolylineOptions);
                                    routePolylines.add(polyline);
                                }

                                progressDialog.dismiss();
                            }
                        }).execute(urlParams);
                    }

                    // Returning false keeps the map's default marker behaviour, which opens the
                    // info window and centres the camera on the marker.
                    return false;
                }
            });
        }
    }

    /**
     * Draws the ic_location drawable into a square ARGB_8888 bitmap whose side is the value
     * NetworkUtils.dpToPx returns for 32, and wraps it as a marker icon.
     */
    private BitmapDescriptor createMarkerIcon() {

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_location);
        int markerHeight = (int) NetworkUtils.dpToPx(this, 32);
        int markerWidth = (int) NetworkUtils.dpToPx(this, 32);

        assert drawable != null;
        // The drawable's bounds match the bitmap, so the icon fills the whole square.
        drawable.setBounds(0, 0, markerWidth, markerHeight);

        Bitmap bitmap = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Fetch cable operator locations from the server
     */
    private void fetchCableOperators() {

        // With a connection the activity is handed to HttpGetTask as its ResultListener, whose
        // onStarted and onResult methods this class implements.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpGetTask task = new HttpGetTask(this);
            task.execute("http://tvapi.example/apiV2/getCableOperators");
        } else {
            // Without a connection both buttons end the activity; Settings opens the Wi-Fi
            // settings first.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
            builder.setMessage("No Internet connection.\n Go to Settings menu.");
            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    dialog.dismiss();
                    LocateOperatorActivity.this.finish();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LocateOperatorActivity.this.finish();
                }
            }).setCancelable(false).create().show();
        }
    }

    /**
     * Each location is stored and drawn at once; locationFound is set only after the draw, so the
     * first location with a positive latitude also moves the camera.
     */
    @Override
    public void onLocationChanged(Location location) {

        Log2.log(TAG, "OnLocationObtained::location::latitude::" + location.getLatitude());
        Log2.log(TAG, "OnLocationObtained::location::longitude::" + location.getLongitude());

        latitude = location.getLatitude();
        longitude = location.getLongitude();
        showCurrentLocationOnMap();

        if (location.getLatitude() > 0) {
            locationFound = true;
        }
    }

    /**
     * The map may arrive before or after the location and the operator list; this draws whatever
     * is already there, and onLocationChanged and onResult cover the other orders.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log2.log(TAG, "onMapReady");
        this.googleMap = googleMap;
        showCurrentLocationOnMap();
        if (outlets != null && outlets.size() > 0) {
            showNearbyOperators(outlets);
        }
    }

    /**
     * Receives the body returned for the operator request; a body that looks like an error shows a
     * dialog whose OK closes the screen, and anything else is parsed as a JSON array of operators,
     * each with nested branches.
     */
    @Override
    public void onResult(String result) {

        // Dismissed first, so the dialog from onStarted closes on every outcome, errors and parse
        // failures included.
        progressDialog.dismiss();

        if (result.startsWith("Error:") || result.startsWith("<div")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
            builder.setMessage("Error Occurred.\n" + result.substring(5));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LocateOperatorActivity.this.finish();
                }
            });
            builder.create().show();

        } else {

            try {

                Log2.log(TAG, "response::" + result);

                // When JsonParser.hasItems is false nothing changes: outlets, the stored table and
                // the map keep their earlier state.
                if (JsonParser.hasItems(result)) {
                    // A fresh list, so earlier results do not mix with this response.
                    outlets = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(result);
                    Operator cableOperator;
                    List<Operator> branches;

                    OperatorDao dao = new OperatorDao(this);
                    // The stored table is emptied before the loop, so after a full parse it holds
                    // exactly this response, which searchOperators then reads; if a JSONException
                    // stops the loop, the table and outlets keep only the entries added before it
                    // and no markers are drawn.
                    dao.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        cableOperator = JsonParser.parseBranch(jsonArray.getJSONObject(i));
                        outlets.add(cableOperator);
                        dao.insert(cableOperator);

                        Log2.log(TAG, "cable operator::insert::" + cableOperator.getTitle());

                        // Branches are stored and listed right after their parent, flattening one
                        // level of nesting: operator A with branches A1 and A2, followed by B,
                        // gives A, A1, A2, B.
                        branches = cableOperator.getBranches();

                        for (int j = 0; j < branches.size(); j++) {
                            dao.insert(branches.get(j));
                            outlets.add(branches.get(j));
                            Log2.log(TAG, "cable operator::insert::" + branches.get(j).getTitle());
                        }
                    }

                    // Markers are drawn here only when the screen is showing and the map is ready.
                    // When the map arrives later, onMapReady draws from outlets; when the screen is
                    // paused, onResume draws them.
                    if (AppController.isForeground() && googleMap != null) {
                        showCurrentLocationOnMap();
                        showNearbyOperators(outlets);
                    } else if (googleMap != null) {
                        operatorsPending = true;
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only printed; the dialog is already gone and the map keeps what
                // it showed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the shared progress dialog while the operator request runs; onResult dismisses it.
     */
    @Override
    public void onStarted() {
        progressDialog.setMessage("Getting Cable operator's locations....");
        progressDialog.show();
    }

     /* ############ ACTIVITY LIFE CYCLE METHOD OVERRIDE STARTS HERE ############ */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_operator);
        setupToolbar();

        // The list exists before the map is requested, so onMapReady finds it whenever it runs.
        outlets = new ArrayList<>();
        // Created before the GPS check below, which relies on it.
        locationHelper = new LocationHelper(this, this);
        initViews(savedInstanceState);
        // Permissions are checked when GPS is already on, or on returning from the Settings
        // button with GPS turned on. The Settings button leaves this screen open.
        if (!locationHelper.isGpsEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
            builder.setCancelable(false);
            // Cancel on this dialog closes the screen, since without GPS nothing else is started.
            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    gpsSettingsOpened = true;
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    LocateOperatorActivity.this.finish();
                }
            });
            builder.create().show();
        } else {
            checkLocationPermissions();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_locate_operator, menu);
        // SearchManager supplies this activity's searchable configuration to the SearchView, which
        // starts collapsed to its icon.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // The action view may be null, in which case both the setup and the listener are skipped.
        if (searchView != null) {
            assert searchManager != null;
            searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(getApplicationContext(), LocateOperatorActivity.class)));
            searchView.setIconifiedByDefault(true);
            searchView.setQueryHint("Search Location...");
        }

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log2.log(TAG, "query::" + query);
                searchOperators(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each non-empty change runs a new database search, so typing "ka" searches twice,
                // for "k" and then "ka"; clearing the text hides the list without a query.
                if (newText.length() > 0) {
                    searchResultsList.setVisibility(View.VISIBLE);
                    Log2.log(TAG, "onQueryTextChange::query::" + newText);
                    searchOperators(newText);
                } else {
                    searchResultsList.setVisibility(View.GONE);
                }
                return true;
            }
        };

        if (searchView != null) {
            searchView.setOnQueryTextListener(textChangeListener);
        }

        return true;
    }

    /**
     * Forwards destruction to MapView before the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * A picked search result replaces the map content with that one operator; the list is hidden
     * and the search view collapsed first.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        searchResultsList.setVisibility(View.GONE);

        Operator outlet = (Operator) adapterView.getAdapter().getItem(i);
        searchView.onActionViewCollapsed();

        Log2.log(TAG, "outlet: " + outlet.toString());
        Log2.log(TAG, "googleMap: " + googleMap.toString());

        //forget the markers of earlier results
        operatorMarkers = new HashMap<>();
        // outlets is emptied and refilled in place, so the downloaded list is gone until the next
        // response and later redraws from outlets show only this operator.
        outlets.clear();
        outlets.add(outlet);

        // showOperatorsOnMap clears the map first, so the earlier markers leave along with their
        // old lookup entries.
        showOperatorsOnMap(outlets);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes the activity; the event still goes on to the superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the pause to MapView and clears the foreground flag, so operator results arriving
     * now wait for onResume.
     */
    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        AppController.clearForeground();
        super.onPause();
    }

    /**
     * The Activity's own shouldShowRequestPermissionRationale used below exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers the fine-location request: a refusal stores through PermissionUtils whether the
        // user also chose not to be asked again, shown by no rationale, and closes the screen; a
        // grant goes on to the same coarse-location check as checkLocationPermissions.
        if (requestCode == 9004) {
            Log2.log(TAG, "Received response for ACCESS_FINE_LOCATION permissions request.");
            // Each request here names one permission, so the loop runs once; if the request is
            // interrupted the arrays are empty and nothing happens.
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    //User denied the permission
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    Log2.log(TAG, "Show Rationale: " + showRationale);
                    if (!showRationale) {
                        PermissionUtils.setFineLocationPermission(this, true);
                    } else {
                        PermissionUtils.setFineLocationPermission(this, false);
                    }
                    this.finish();
                } else {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (PermissionUtils.isLocationDeniedForever(this)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
                            builder.setMessage(getResources().getString(R.string.permission_access_fine_location));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }).setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    LocateOperatorActivity.this.finish();
                                }
                            }).create().show();
                        } else {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
                                builder.setMessage(getResources().getString(R.string.permission_access_fine_location));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(LocateOperatorActivity.this,
                                                new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 9005);
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        LocateOperatorActivity.this.finish();
                                    }
                                }).setCancelable(false).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 9005);
                            }
                        }
                    } else {
                        // With both grants held, a new LocationHelper is made before drawing and
                        // downloading, as in the coarse-location branch.
                        locationHelper = new LocationHelper(this, this);
                        showCurrentLocationOnMap();
                        fetchCableOperators();
                    }
                }
            }
        } else if (requestCode == 9005) {
            // Same pattern for the coarse request; a grant here starts the map and the download
            // directly, since fine location was settled earlier.
            Log2.log(TAG, "Received response for ACCESS_COARSE_LOCATION permissions request.");
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    //User denied the permission
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    Log2.log(TAG, "Show Rationale: " + showRationale);
                    if (!showRationale) {
                        PermissionUtils.setCoarseLocationPermission(this, true);
                    } else {
                        PermissionUtils.setCoarseLocationPermission(this, false);
                    }
                    this.finish();
                } else {
                    locationHelper = new LocationHelper(this, this);
                    showCurrentLocationOnMap();
                    fetchCableOperators();
                }
            }
        } else {
            // Any other request code goes to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        if(mapView!=null) {
            mapView.onResume();
        }
        // The foreground flag is set before the pending check, so a draw here happens with the
        // screen marked visible.
        AppController.setForeground();
        super.onResume();
        // Draws operators that arrived while paused and clears the flag, so they are drawn once.
        if (operatorsPending) {
            operatorsPending = false;
            showCurrentLocationOnMap();
            showNearbyOperators(outlets);
        }
        // Returning from location settings with GPS on restarts the permission flow; if GPS is
        // still off the flag stays set and the next resume checks again.
        if (gpsSettingsOpened && locationHelper.isGpsEnabled()) {
            gpsSettingsOpened = false;
            checkLocationPermissions();
        }
    }

     /* ############ ACTIVITY LIFE CYCLE METHOD OVERRIDE ENDS HERE ############ */

}
