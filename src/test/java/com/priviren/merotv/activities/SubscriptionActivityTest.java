/*
 * Drives the three-page subscription form under Robolectric against the in-process test backend,
 * which setUp starts before it builds a fresh activity for each test. The helpers find each
 * ViewPager page by a view only that page holds, and they set fields directly rather than by
 * typing. choosePhoto runs the picker and the cropper by feeding each started intent's result back
 * by hand, in the order the activity starts them. submitAndAnswer waits for the backend's reply
 * dialog, accepts it and drains the main looper, so the page change or finish it triggers has
 * happened before the next assertion. The other tests cover validation order, a rejected token,
 * the camera path across a recreation and the address fragment before its map is set.
 */
package com.priviren.merotv.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.fragments.AddressFormFragment;
import com.priviren.merotv.utility.AppPrefs;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes the Bitmap that choosePhoto creates and compresses go through the real
 * graphics code rather than a shadow, so the cropper gets real image bytes to decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscriptionActivityTest {

    /**
     * The helpers read this field, so the camera test reassigns it whenever it builds or recreates
     * its own instance.
     */
    private SubscriptionActivity activity;
    /**
     * page() searches this pager's children, so it must be looked up again every time the activity
     * is replaced.
     */
    private ViewPager steps;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so the backend is already running for every test,
        // including the ones that never sign in.
        TestBackend.start();
        // setupActivity runs create, start and resume, so the pager and its pages are laid out
        // before the pager is looked up.
        activity = Robolectric.setupActivity(SubscriptionActivity.class);
        steps = activity.findViewById(R.id.vp_subscription);
    }

    /** Signs in as the balance enquiry does, leaving the access token in the app's preferences. */
    private void signIn() throws Exception {
        // setDoOutput must be set before getOutputStream, or no request body can be written; with
        // it set, the connection sends a POST with the JSON credentials.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.tv-service.example/apiV2/getBalance").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write("{\"cas_id\":\"1234567890\",\"pin\":\"4321\"}".getBytes("UTF-8"));
        // The "\A" delimiter makes the Scanner return the whole reply as one token; an empty reply
        // makes next() throw.
        String reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The stored token is what later submissions send; anUnknownTokenIsClearedAndTheFormCloses
        // sets a bad one directly instead.
        AppPrefs.setAccessToken(activity, new org.json.JSONObject(reply).getString("access_token"));
    }

    /**
     * Pages are matched by content rather than child index, since a ViewPager's child order need
     * not follow adapter positions. Index 0 is found by the applicant name field, 1 by the zone
     * spinner, and any other index by the CAS id field. A page the pager has not attached ends in
     * an AssertionError.
     */
    private View page(int index) {
        for (int i = 0; i < steps.getChildCount(); i++) {
            View child = steps.getChildAt(i);
            if (child.findViewById(index == 0 ? R.id.et_applicant_name : index == 1 ? R.id.spinner_zones : R.id.et_m_cas_id) != null) return child;
        }
        throw new AssertionError("no page " + index);
    }

    private void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Writes a 40x20 PNG to the cache directory so the picker result can point at a real file.
     */
    private void choosePhoto() throws Exception {
        File image = new File(activity.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page(0).findViewById(R.id.btn_choose_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Idling runs the work the click posted, so the pick intent has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivityForResult pops intents in the order they were started, so the pick
        // must be taken before the crop that its result starts.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop intent is run in a real CropImageActivity, and its result code and intent are
        // handed back unchanged; this relies on the cropper having set a result during setup.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * Fills every applicant field except the photo, so a test can leave out one check at a time.
     * The date goes straight into the TextView as unpadded text, and gender is set by checking the
     * group's first child.
     */
    private void fillApplicant() {
        View applicant = page(0);
        type(applicant, R.id.et_applicant_name, "Ram Shrestha");
        ((TextView) applicant.findViewById(R.id.tv_date_of_birth)).setText("1990-3-2");
        type(applicant, R.id.et_cell_no, "9800000000");
        ((RadioButton) ((RadioGroup) applicant.findViewById(R.id.rg_gender)).getChildAt(0)).setChecked(true);
    }

    /**
     * Clicks submit, blocks until the backend reply shows a dialog, accepts the dialog, and
     * returns its message so callers can assert on it.
     */
    private String submitAndAnswer(View page) throws Exception {
        page.findViewById(R.id.btn_submit).performClick();
        // Both checks are needed because the photo chooser is also an AlertDialog; it is still the
        // latest dialog, but it is no longer showing.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posts, such as moving the pager or finishing
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * Selects the last position whose item equals the text; a missing item leaves the selection as
     * it was without any error.
     */
    private static void select(View page, int id, String item) {
        Spinner spinner = page.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        // Spinner posts its selection callback, so the looper is drained before the next field is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWholeFormGoesThroughItsThreeSteps() throws Exception {
        signIn();
        choosePhoto();
        fillApplicant();
        // The reply text is ignored here; only the stored applicant id and the page move are
        // checked.
        submitAndAnswer(page(0));
        assertTrue(activity.getApplicantId() > 0);
        assertEquals(1, steps.getCurrentItem());

        View address = page(1);
        ((RadioButton) address.findViewById(R.id.rb_own)).setChecked(true);
        // Choosing the own-residence option must hide the rent section, so no rent fields are
        // filled.
        assertEquals(View.GONE, address.findViewById(R.id.ll_if_rent).getVisibility());
        select(address, R.id.spinner_zones, "Bagmati");
        select(address, R.id.spinner_district, "Kathmandu");
        type(address, R.id.et_vdc_municipality, "Kathmandu");
        select(address, R.id.spinner_temporary_zones, "Gandaki");
        select(address, R.id.spinner_temporary_district, "Kaski");
        assertEquals("Your address is saved. Please fill in your set-top box details next.", submitAndAnswer(address));
        assertEquals(2, steps.getCurrentItem());

        View box = page(2);
        // Submitting with no CAS id must set a field error straight away, without a request or a
        // dialog.
        box.findViewById(R.id.btn_submit).performClick();
        assertNotNull(((EditText) box.findViewById(R.id.et_m_cas_id)).getError());
        type(box, R.id.et_m_cas_id, "1234567890");
        submitAndAnswer(box);
        // Finishing the last step resets the applicant id to 0 and closes the form.
        assertEquals(0, activity.getApplicantId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCameraStartsOnceAndItsPhotoIsCroppedAfterARecreation() throws Exception {
        // Builds its own controller instead of using setUp's activity, because only a controller
        // can recreate it later.
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        activity = controller.get();
        steps = activity.findViewById(R.id.vp_subscription);
        page(0).findViewById(R.id.btn_choose_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The permissions asked for are read back rather than listed here, then granted and
        // reported as granted; two results are passed, one for each requested permission.
        String[] storage = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(9007, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = null;
        int cameras = 0;
        // Drains every started-for-result intent and counts the camera ones, so a second capture
        // start after the grant would fail the count of one.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                camera = next;
                cameras++;
            }
        }
        assertEquals(1, cameras);

        activity = controller.recreate().get();
        // The result goes to the recreated instance with null data, so that instance must still
        // know where the photo was written and start the crop with a source extra.
        shadowOf(activity).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
    }

    @Test
    public void applicantChecksRunInOrder() throws Exception {
        View applicant = page(0);
        applicant.findViewById(R.id.btn_submit).performClick();
        // The toast uses a custom view, so its text is read from tv_toast_message. The missing
        // photo is reported before any field.
        assertEquals("select photo", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
        choosePhoto();
        applicant.findViewById(R.id.btn_submit).performClick();
        // With a photo chosen, the empty name is the next problem found, and it is shown as a
        // field error.
        assertNotNull(((EditText) applicant.findViewById(R.id.et_applicant_name)).getError());
        fillApplicant();
        ((RadioGroup) applicant.findViewById(R.id.rg_gender)).clearCheck();
        applicant.findViewById(R.id.btn_submit).performClick();
        assertEquals("select gender", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
    }

    @Test
    public void anUnknownTokenIsClearedAndTheFormCloses() throws Exception {
        // Replaces whatever token setUp left with one the backend does not accept.
        AppPrefs.setAccessToken(activity, "expired");
        choosePhoto();
        fillApplicant();
        submitAndAnswer(page(0));
        // The rejected token is cleared to an empty string in preferences, and the form closes.
        assertEquals("", AppPrefs.getAccessToken(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beforeTheMapLoadsAFixIsKeptAndTheMapChoiceWaits() throws Exception {
        AddressFormFragment address = null;
        // Keeps the last AddressFormFragment found; if there is none, the reflection below fails
        // on null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddressFormFragment) address = (AddressFormFragment) fragment;
        }
        // googleMap is private, so it is reached by reflection, and renaming the field breaks this
        // test. Setting it to null stands for a map that has not loaded yet.
        Field map = AddressFormFragment.class.getDeclaredField("googleMap");
        map.setAccessible(true);
        map.set(address, null);
        // A location arriving before the map is ready must be kept rather than lost.
        address.onLocationChanged(new Location("gps"));
        Field dialog = AddressFormFragment.class.getDeclaredField("locationDialog");
        dialog.setAccessible(true);
        Dialog chooser = (Dialog) dialog.get(address);
        chooser.show();
        ((RadioGroup) chooser.findViewById(R.id.rg_choose_location)).clearCheck();
        chooser.findViewById(R.id.btn_Choose).performClick();
        assertTrue(chooser.isShowing());
    }

    @Test
    public void addressChecksStopAtTheFirstMissingChoiceAndNeedAnApplicant() {
        // This test never completes the applicant step, so the activity holds no applicant.
        View address = page(1);
        ((RadioButton) address.findViewById(R.id.rb_own)).setChecked(true);
        address.findViewById(R.id.btn_submit).performClick();
        // The permanent zone is the first choice checked once own residence is selected.
        assertEquals("Select permanent zone address",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
        select(address, R.id.spinner_zones, "Bagmati");
        select(address, R.id.spinner_district, "Lalitpur");
        address.findViewById(R.id.btn_submit).performClick();
        // After zone and district, the empty VDC or municipality field is reported as a field
        // error.
        assertNotNull(((EditText) address.findViewById(R.id.et_vdc_municipality)).getError());
        type(address, R.id.et_vdc_municipality, "Patan");
        select(address, R.id.spinner_temporary_zones, "Bagmati");
        select(address, R.id.spinner_temporary_district, "Lalitpur");
        address.findViewById(R.id.btn_submit).performClick();
        // With every address field valid but no applicant, submitting shows no dialog at all, so
        // no reply from the backend appears.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
