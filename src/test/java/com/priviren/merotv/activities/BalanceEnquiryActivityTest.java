/*
 * Drives the balance enquiry screen against the running backend. A CAS ID and PIN are typed and
 * submitted, then the test waits for the balance view or an error dialog and checks which fragment
 * the activity holds. The private currentFragment field is read by reflection. Payments are
 * simulated by building the payment activity from the started intent and feeding its result back.
 * One test recreates the activity to check that the fragment back stack survives.
 */
package com.priviren.merotv.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.fragments.RequestBalanceFragment;
import com.priviren.merotv.fragments.RequestBoxPinFragment;
import com.priviren.merotv.utility.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalanceEnquiryActivityTest {

    private BalanceEnquiryActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Each test gets a fresh, fully set up activity; the recreation test replaces it with one
        // built by its own controller.
        activity = Robolectric.setupActivity(BalanceEnquiryActivity.class);
    }

    private void submit(String casId, String pin) {
        ((EditText) activity.findViewById(R.id.et_cas_id)).setText(casId);
        ((EditText) activity.findViewById(R.id.et_pin)).setText(pin);
        // With valid input the request runs off the main thread, so callers must wait with
        // TestBackend.waitFor before checking the outcome.
        activity.findViewById(R.id.btn_submit).performClick();
    }

    private Object current() throws Exception {
        // Every assertion that uses current() depends on this private field name; renaming it in
        // the activity makes these lookups throw.
        Field field = BalanceEnquiryActivity.class.getDeclaredField("currentFragment");
        field.setAccessible(true);
        return field.get(activity);
    }

    private String pay() {
        activity.findViewById(R.id.btn_pay).performClick();
        // The pay button must start an activity for result; if it starts none, request is null and
        // the next line fails.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Fully setting up the payment activity lets it choose its own result code and intent.
        // receiveResult hands them back to the screen, which then writes the status text read
        // below.
        Activity esewa = Robolectric.buildActivity(ESewaPaymentActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(esewa).getResultCode(), shadowOf(esewa).getResultIntent());
        return ((TextView) activity.findViewById(R.id.tv_payment_status)).getText().toString();
    }

    @Test
    public void rightPinShowsTheBalanceAndPaymentsReportTheirResult() throws Exception {
        submit("1234567890", "4321");
        // The balance view exists only once the balance fragment is shown, so its presence marks a
        // successful reply.
        TestBackend.waitFor(() -> activity.findViewById(R.id.tv_balance) != null);
        assertEquals("Balance: Rs. 450.00", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
        assertFalse(AppPrefs.getAccessToken(activity).isEmpty());

        // Without payNextPayment the payment activity returns a cancelled result, so the first
        // pay() must show the cancelled message.
        assertEquals(activity.getString(R.string.message_payment_cancelled), pay());
        // Arms a successful result for the next payment only, so the following pay() reports the
        // paid amount.
        ESewaPaymentActivity.payNextPayment();
        assertEquals("Paid Rs. 350. Thank you!", pay());
    }

    @Test
    public void wrongOrMissingInputIsRefused() throws Exception {
        // An empty PIN is refused locally with a field error, before any request is sent.
        submit("1234567890", "");
        assertNotNull(((EditText) activity.findViewById(R.id.et_pin)).getError());
        // A wrong PIN does reach the backend; the reply appears in an alert dialog while the PIN
        // fragment stays current.
        submit("1234567890", "0000");
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("The CAS ID or PIN is not correct.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(current() instanceof RequestBoxPinFragment);
    }

    @Test
    public void backLeavesTheBalanceThenCloses() throws Exception {
        submit("5550001111", "1111");
        TestBackend.waitFor(() -> activity.findViewById(R.id.tv_balance) != null);
        assertTrue(current() instanceof RequestBalanceFragment);
        // The first back press pops from the balance fragment back to the PIN fragment instead of
        // closing; only the second press finishes the activity.
        activity.onBackPressed();
        assertTrue(current() instanceof RequestBoxPinFragment);
        assertEquals(null, activity.findViewById(R.id.tv_balance));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenRestoresItsFragmentsOnce() throws Exception {
        ActivityController<BalanceEnquiryActivity> controller = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup();
        activity = controller.get();
        submit("5550001111", "1111");
        TestBackend.waitFor(() -> activity.findViewById(R.id.tv_balance) != null);
        activity = controller.recreate().get();
        // Exactly two fragments after recreation means the restored ones were reused rather than
        // added again on top of them.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(current() instanceof RequestBalanceFragment);
        activity.onBackPressed();
        assertTrue(current() instanceof RequestBoxPinFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
