/*
 * Tests the survey form: the email is prefilled from preferences, validation stops at the first
 * problem, the "others" text replaces its label in the joined answers, and back and close behave
 * differently. setUp stores the email before it builds the activity, so the activity reads it at
 * creation. The helpers set views directly, and fillAll produces one valid answer set that single
 * tests then break.
 */
package com.priviren.merotv.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.utility.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    private SurveyActivity activity;

    @Before
    public void setUp() {
        // Stored before setupActivity, because submitsTheSurveyAndReturnsOk expects the email
        // field to be prefilled from it.
        AppPrefs.setEmailAddress(RuntimeEnvironment.getApplication(), "ram@example.com");
        activity = Robolectric.setupActivity(SurveyActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Casts to CompoundButton, so the same helper checks both radio buttons and checkboxes.
     */
    private void check(int... ids) {
        for (int id : ids) ((CompoundButton) activity.findViewById(id)).setChecked(true);
    }

    /**
     * Picks by child position, which assumes the group's children at those positions are
     * RadioButtons.
     */
    private void checkLabel(int group, int index) {
        ((RadioButton) ((android.view.ViewGroup) activity.findViewById(group)).getChildAt(index)).setChecked(true);
    }

    /**
     * Gives one answer to every question and avoids the options that reveal an "others" field, so
     * each test breaks only what it checks.
     */
    private void fillAll() {
        type(R.id.et_full_name, "Ram");
        type(R.id.et_contact, "9800000000");
        type(R.id.et_age, "30");
        type(R.id.et_question_1, "Valley Cable");
        checkLabel(R.id.rg_q2, 0);
        check(R.id.rb_q3_a1, R.id.cb_q4_a2, R.id.cb_q6_a1, R.id.cb_q7_a1, R.id.rb_q8_a1, R.id.cb_q9_a1,
                R.id.rb_q10_a1, R.id.cb_q11_a1, R.id.cb_q12_a1);
        checkLabel(R.id.rg_q5, 1);
        type(R.id.et_question_13, "None");
    }

    private AlertDialog dialog() {
        // Returns null unless the latest dialog is an AlertDialog, so callers never hit a
        // ClassCastException.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void submitsTheSurveyAndReturnsOk() throws Exception {
        // Only this test needs the backend, because it is the only one whose submission passes
        // validation.
        TestBackend.start();
        assertEquals("ram@example.com", ((EditText) activity.findViewById(R.id.et_email_address)).getText().toString());
        fillAll();
        activity.findViewById(R.id.btn_submit).performClick();
        // The reply arrives off the main thread, so the test waits until the dialog is showing
        // before pressing it.
        TestBackend.waitFor(() -> dialog() != null && dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Accepting the success dialog finishes the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void validationStopsAtTheFirstProblem() {
        fillAll();
        // An address with no dot in the domain is rejected as a field error, and no request dialog
        // appears.
        type(R.id.et_email_address, "ram@example");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Email is invalid", ((EditText) activity.findViewById(R.id.et_email_address)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // A plus sign and a hyphenated domain are accepted, so the next check in order is reached.
        type(R.id.et_email_address, "ram+tv@my-example.com");
        // Checking this option makes its "others" field required, so the empty field gets the
        // required-field error.
        check(R.id.cb_q7_a5);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.error_required_field),
                ((EditText) activity.findViewById(R.id.et_question7_others)).getError().toString());

        type(R.id.et_question7_others, "Local");
        ((CompoundButton) activity.findViewById(R.id.cb_q12_a1)).setChecked(false);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select at least one option in question no. 12.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
    }

    @Test
    public void othersTextReplacesItsLabelInTheAnswers() throws Exception {
        // Checking the sixth option is what makes the "others" field visible.
        check(R.id.cb_q4_a1, R.id.cb_q4_a3, R.id.cb_q4_a6);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.et_question4_others).getVisibility());
        type(R.id.et_question4_others, "Phone box");
        // getQuestion4Answers is private and is called by reflection. Checked labels are joined in
        // order, each followed by a comma, and the typed text replaces the "others" label.
        Method answers = SurveyActivity.class.getDeclaredMethod("getQuestion4Answers");
        answers.setAccessible(true);
        assertEquals("Mobile,Smart TV,Phone box,", answers.invoke(activity));
    }

    @Test
    public void backIsRefusedAndCloseCancels() {
        // Back neither finishes nor cancels the activity; it shows a dialog instead.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(dialog().isShowing());
        // The close menu item finishes the activity with RESULT_CANCELED.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
