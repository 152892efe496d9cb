/*
 * Tests the operator map screen. setUp enables the GPS provider and plants a last known fix.
 * open() grants location permissions, builds the activity and waits until the backend reply has
 * produced markers. The tests then read circles, markers, polylines and info windows back from the
 * map. Other tests cover the search list, the dialogs shown when GPS is off or permission is
 * denied, a reply that arrives before the screen is resumed, and an error reply passed straight to
 * onResult.
 */
package com.priviren.merotv.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.database.operators.OperatorDao;
import com.priviren.merotv.utility.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocateOperatorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every test starts with GPS on and a known fix; the GPS tests switch the provider off
        // themselves before building the activity.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(27.7172);
        fix.setLongitude(85.324);
        // The ring is centred on this fix and the drawn route starts from it, as the latitude
        // checks below show.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private LocateOperatorActivity open() throws Exception {
        // Permissions are granted before setup so the activity can use the fix and load operators
        // without asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocateOperatorActivity activity = Robolectric.setupActivity(LocateOperatorActivity.class);
        GoogleMap map = map(activity);
        // Markers appear only after the backend reply, so the first marker marks the load as done.
        TestBackend.waitFor(() -> map.getMarkers().size() > 0);
        return activity;
    }

    private static GoogleMap map(LocateOperatorActivity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    private static Marker marker(GoogleMap map, String title) {
        // Titles must match exactly and the first match wins; a missing title fails the test with
        // that title in the message.
        for (Marker marker : map.getMarkers()) if (marker.getTitle().equals(title)) return marker;
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void showsTheRingAndOperatorsWithinFiveKilometres() throws Exception {
        GoogleMap map = map(open());
        // A single circle of radius 5000 m around the fix; the zero delta demands that exact
        // value.
        assertEquals(5000.0, map.getCircles().get(0).getRadius(), 0);
        assertEquals(27.7172, map.getCircles().get(0).getCenter().latitude, 1e-9);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        // Only three operators fall inside the ring, listed in marker order, while the local store
        // keeps all seven received ones, as the query with an empty location counts.
        assertEquals("[Valley Cable Network, Valley Cable Baneshwor, Boudha Cable Vision]", titles.toString());
        assertEquals(7, new OperatorDao(app).getOperatorsByLocation("").size());
    }

    @Test
    public void infoWindowHidesAnEmptyContact() throws Exception {
        GoogleMap map = map(open());
        View boudha = map.getInfoWindowAdapter().getInfoContents(marker(map, "Boudha Cable Vision"));
        // An operator with no contact hides its contact line (GONE) instead of showing it empty;
        // an operator with two numbers shows them joined by a comma and a space.
        assertEquals(View.GONE, boudha.findViewById(R.id.text_view_marker_contact).getVisibility());
        assertEquals("Boudha, Kathmandu", ((TextView) boudha.findViewById(R.id.text_view_marker_address)).getText().toString());
        View valley = map.getInfoWindowAdapter().getInfoContents(marker(map, "Valley Cable Network"));
        assertEquals("01-4411111, 01-4411112", ((TextView) valley.findViewById(R.id.text_view_marker_contact)).getText().toString());
    }

    @Test
    public void tappingAMarkerDrawsOneRouteToIt() throws Exception {
        GoogleMap map = map(open());
        map.performMarkerClick(marker(map, "Valley Cable Network"));
        // The route comes from a request made after the tap, so the test waits for exactly one
        // polyline. That polyline must start at the fix latitude and end at the operator's
        // longitude within 1e-5.
        TestBackend.waitFor(() -> map.getPolylines().size() == 1);
        List<com.google.android.gms.maps.model.LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(27.7172, route.get(0).latitude, 1e-5);
        assertEquals(85.3123, route.get(route.size() - 1).longitude, 1e-5);
        map.performMarkerClick(marker(map, "Boudha Cable Vision"));
        // A second tap must replace the first route, not add another, so the wait requires one
        // polyline whose point list is a different object from the first one.
        TestBackend.waitFor(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints() != route);
        assertEquals(85.362, map.getPolylines().get(0).getPoints().get(map.getPolylines().get(0).getPoints().size() - 1).longitude, 1e-5);
    }

    @Test
    public void searchPicksAStoredOperatorAndShowsItAlone() throws Exception {
        LocateOperatorActivity activity = open();
        ListView results = activity.findViewById(R.id.listview_search);
        // Opening the search item expands the toolbar's search view, whose query then filters
        // stored operators; this query matches two of them.
        shadowOf(activity).clickMenuItem(R.id.search);
        android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView)
                ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("pokhara", false);
        assertEquals(2, results.getAdapter().getCount());
        // Picking the first result leaves only that operator's marker, moves the camera to it and
        // hides the result list.
        results.performItemClick(null, 0, 0);
        GoogleMap map = map(activity);
        assertEquals(1, map.getMarkers().size());
        assertEquals("Lake City Cable", map.getMarkers().get(0).getTitle());
        assertEquals(28.2096, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void gpsOffOffersSettingsAndADenialCloses() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.setupActivity(LocateOperatorActivity.class);
        // With GPS off, the activity shows this dialog instead of loading operators.
        AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocateOperatorActivity activity = Robolectric.setupActivity(LocateOperatorActivity.class);
        // A denied permission result closes the screen; the idle that follows runs any work posted
        // while the screen finishes.
        activity.onRequestPermissionsResult(9004, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsTurnedOnInSettingsLoadsTheOperators() throws Exception {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<LocateOperatorActivity> controller = Robolectric.buildActivity(LocateOperatorActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming acts as the return from settings with GPS now on; resume must check
        // again and start the load.
        controller.pause().resume();
        GoogleMap map = map(controller.get());
        TestBackend.waitFor(() -> map.getMarkers().size() > 0);
    }

    @Test
    public void operatorsThatArriveWhilePausedAreDrawnOnResume() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only created and started, not resumed, so the reply arrives while the screen is not in
        // front.
        ActivityController<LocateOperatorActivity> controller = Robolectric.buildActivity(LocateOperatorActivity.class).create().start();
        AppController.clearForeground();
        // The wait ends when the latest dialog exists but is no longer showing, which the test
        // treats as the reply having been handled. No markers are drawn yet.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        GoogleMap map = map(controller.get());
        assertEquals(0, map.getMarkers().size());
        // Resuming draws the reply that is already held, giving the same three operators inside
        // the ring.
        controller.resume();
        assertEquals(3, map.getMarkers().size());
    }

    @Test
    public void anErrorReplyShowsItsMessage() throws Exception {
        LocateOperatorActivity activity = open();
        // An error-form reply must produce an alert whose message starts with the fixed heading
        // line and ends with the text after the prefix.
        activity.onResult("Error: timeout");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Error Occurred.\n") && message.endsWith("timeout"));
    }
}
