/*
 * Checks three things in OutletListActivity: row expansion, the two-step location permission flow
 * before it opens directions, and late binding of the outlet reply. setUp gives the GPS provider a
 * fixed last known location, starts the screen against the test backend and lays out the list so
 * its rows can be clicked. answer() stands in for the system permission callback, with request
 * code 9004 paired with the fine permission and 9005 with coarse. After each answer, the
 * activity's next permission request or started intent is read. Navigation asks for fine first,
 * then coarse, and only then launches a maps URL.
 */
package com.priviren.merotv.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.utility.AppController;
import com.priviren.merotv.utility.PermissionUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutletListActivityTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * The shared application whose shadow records granted permissions and serves the
     * LocationManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private OutletListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(27.7172);
        fix.setLongitude(85.324);
        // This fix supplies the start point of the route; its latitude and longitude reappear as
        // saddr in the maps URL asserted below.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        activity = Robolectric.setupActivity(OutletListActivity.class);
        list = activity.findViewById(R.id.rv_outlets);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    private void answer(String permission, int code, int result) {
        // Only a grant updates the shadow application's permissions, so the activity's later
        // permission checks agree with the result delivered next. A denial leaves the permission
        // ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(code, new String[]{permission}, new int[]{result});
        // Advancing the main looper by 100 ms runs the work the callback posts, including short
        // delayed tasks such as the next permission request, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void tappingARowShowsOnlyItsDescription() {
        View first = list.getChildAt(0), second = list.getChildAt(1);
        first.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_description).getVisibility());
        second.performClick();
        assertEquals(View.GONE, first.findViewById(R.id.tv_description).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_description).getVisibility());
        // Rebinding the expanded second row's holder to position 2 collapses it, because expansion
        // follows the adapter position being bound, not the view.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(second), 2);
        assertEquals(View.GONE, second.findViewById(R.id.tv_description).getVisibility());
    }

    @Test
    public void navigateAsksFineThenCoarseThenOpensMaps() {
        list.getChildAt(1).findViewById(R.id.iv_navigate).performClick();
        assertEquals(FINE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(FINE, 9004, PackageManager.PERMISSION_GRANTED);
        assertEquals(COARSE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(COARSE, 9005, PackageManager.PERMISSION_GRANTED);
        Intent maps = shadowOf(activity).getNextStartedActivity();
        // saddr is the fix from setUp; daddr is not set by this test and comes from the second
        // outlet's data.
        assertEquals("http://maps.google.com/maps?saddr=27.7172,85.324&daddr=27.678,85.317", maps.getDataString());
    }

    @Test
    public void aGrantReachingARecreatedScreenAsksForCoarse() {
        // recreate() yields a fresh instance that never saw a navigate tap, yet a fine grant
        // delivered to it still leads to a coarse request.
        activity = Robolectric.buildActivity(OutletListActivity.class).setup().recreate().get();
        answer(FINE, 9004, PackageManager.PERMISSION_GRANTED);
        assertEquals(COARSE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void coarseGrantedWithoutFineAsksForFine() {
        list.getChildAt(1).findViewById(R.id.iv_navigate).performClick();
        // Granting coarse before fine does not open maps; the activity asks for fine instead.
        answer(COARSE, 9005, PackageManager.PERMISSION_GRANTED);
        assertEquals(FINE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aDenialWithoutRationaleLeadsToSettings() {
        list.getChildAt(0).findViewById(R.id.iv_navigate).performClick();
        answer(FINE, 9004, PackageManager.PERMISSION_DENIED);
        assertTrue(PermissionUtils.getFineLocationPermission(activity));
        // After the denial, the second tap shows a dialog, and its positive button opens this
        // app's details page in system settings.
        list.getChildAt(0).findViewById(R.id.iv_navigate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aReplyWhilePausedIsBoundOnResume() throws Exception {
        ActivityController<OutletListActivity> controller = Robolectric.buildActivity(OutletListActivity.class).create().start();
        AppController.clearForeground();
        // Here the test does not poll a condition; a fixed sleep gives the background reply time
        // to arrive before the main looper is drained to deliver it.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView paused = controller.get().findViewById(R.id.rv_outlets);
        assertNull(paused.getAdapter());
        controller.resume();
        assertEquals(3, paused.getAdapter().getItemCount());
    }
}
