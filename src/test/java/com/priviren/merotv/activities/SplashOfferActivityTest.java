/*
 * Covers SplashOfferActivity, the contest screen. It shows the contest's title and image and
 * requires a login through FacebookSdk before sharing. After a share, it obtains a lucky code from
 * the test backend and then either returns the account's email or asks for one. Most tests
 * register an account before open(), log in and follow the dialogs the screen shows, reading them
 * with message() and clicking them with answer(). Outcomes are checked through the activity's
 * result code and result intent and through AppPrefs.
 */
package com.priviren.merotv.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.future.SimpleCancellable;
import com.koushikdutta.async.http.AsyncHttpClientMiddleware;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;
import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashOfferActivityTest {

    private SplashOfferActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private void open() {
        // The "id" extra is the contest id that is later saved as registered in AppPrefs.
        activity = Robolectric.buildActivity(SplashOfferActivity.class, new Intent().putExtra("title", "Win a bike")
                .putExtra("image", "http://tv-api.example/images/contest.png").putExtra("id", "7")).setup().get();
    }

    private static String message() {
        // Reads the message text of whichever dialog was shown last, so it must be called before
        // another dialog replaces it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the button's handler posted, such as the next dialog or finishing the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logInAndShare() throws Exception {
        // Login completes on the main looper, so the looper is idled before share is tapped. The
        // share then waits for the backend's reply dialog.
        activity.findViewById(R.id.button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.share_button).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void showsTheOfferAndOnlyCloseLeaves() {
        FacebookSdk.registerAccount("1", "Ram", "", "Shrestha", null);
        FacebookSdk.signIn();
        open();
        // A sign-in made before the screen opens leaves no current access token after open(), so
        // each contest starts logged out.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("Win a bike", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        View image = activity.findViewById(R.id.iv_splash_offer);
        int width = NetworkUtils.getScreenWidth(activity) - (int) NetworkUtils.dpToPx(activity, 32);
        // The image is sized 4:3 in portrait: its height is 4/3 of the screen width less 32 dp.
        // For example, a 300 px width gives a 400 px height, and the delta of 1 allows for integer
        // rounding.
        assertEquals(width * 4 / 3, image.getLayoutParams().height, 1);

        // Back only shows the mandatory-contest message and keeps the screen open. The close icon
        // is the one way out, and it returns RESULT_CANCELED.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.message_mandatory_contest), message());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginWithoutAnAccountIsCancelled() {
        open();
        // No account was registered, so the login is cancelled and the like and share panel stays
        // hidden.
        activity.findViewById(R.id.button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_like_share).getVisibility());
    }

    @Test
    public void aSharedLoginWithAnEmailGetsItsCodeAndReturnsOk() throws Exception {
        FacebookSdk.registerAccount("2001", "Sita", "", "Gurung", "sita@example.com");
        open();
        logInAndShare();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_like_share).getVisibility());
        // The message is passed as the assertion text so that a failure shows what the dialog
        // actually said.
        assertTrue(message(), message().startsWith("Your lucky code is MTV-"));
        // The registered contest is the id given in open().
        assertEquals("7", AppPrefs.getLuckyDrawRegistered(activity));
        // The token flag is set by a separate request, so the test waits on it rather than
        // asserting it at once.
        TestBackend.waitFor(() -> AppPrefs.isFcmTokenSentToServer(activity));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("sita@example.com", shadowOf(activity).getResultIntent().getStringExtra(SurveyActivity.extraEmailAddressKey));
    }

    @Test
    public void withoutAnEmailItIsAskedForAndChecked() throws Exception {
        FacebookSdk.registerAccount("3001", "Hari", "", "Thapa", null);
        open();
        logInAndShare();
        // Confirming the code dialog opens an email entry dialog, because this account has no
        // email.
        answer(AlertDialog.BUTTON_POSITIVE);
        Dialog entry = ShadowDialog.getLatestDialog();
        EditText email = entry.findViewById(R.id.et_email_address);
        entry.findViewById(R.id.btn_submit).performClick();
        assertEquals("Email is empty", email.getError().toString());
        // An address with no domain part must be rejected with a different error than an empty
        // field.
        email.setText("hari@");
        entry.findViewById(R.id.btn_submit).performClick();
        assertEquals("Email is invalid", email.getError().toString());
        email.setText("hari@example.com");
        entry.findViewById(R.id.btn_submit).performClick();
        // A valid address is posted and a confirmation dialog follows. Confirming it stores the
        // address and returns RESULT_OK.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("hari@example.com", AppPrefs.getEmailAddress(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCodeBeforeTheAccountDetailsAsksForTheEmail() throws Exception {
        FacebookSdk.registerAccount("5001", "Rita", "", "Magar", "rita@example.com");
        open();
        activity.findViewById(R.id.button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The account's details have not arrived yet.
        Field userInfo = SplashOfferActivity.class.getDeclaredField("userInfo");
        userInfo.setAccessible(true);
        // Clearing userInfo after login makes the code reply arrive with no account details, so
        // the code dialog must ask for the email.
        userInfo.set(activity, null);
        activity.findViewById(R.id.share_button).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(message(), message().endsWith("Please give us your e-mail address so that we can reach you."));
    }

    @Test
    public void aFailedEmailPostOffersRetry() throws Exception {
        FacebookSdk.registerAccount("6001", "Mina", "", "Lama", null);
        open();
        logInAndShare();
        answer(AlertDialog.BUTTON_POSITIVE);
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.et_email_address)).setText("mina@example.com");
        // This middleware fails every socket request at once with an IOException, so the email
        // post fails without reaching the backend.
        AsyncHttpClientMiddleware unreachable = new SimpleMiddleware() {
            @Override
            public Cancellable getSocket(GetSocketData data) {
                data.connectCallback.onConnectCompleted(new IOException("Network is unreachable"), null);
                return new SimpleCancellable();
            }
        };
        // The middleware is added only after the address is typed and is removed in finally. A
        // timeout or failure therefore cannot leave Ion's shared client broken for the retry or
        // for later tests.
        Ion.getDefault(activity).getHttpClient().insertMiddleware(unreachable);
        try {
            entry.findViewById(R.id.btn_submit).performClick();
            TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            Ion.getDefault(activity).getHttpClient().getMiddleware().remove(unreachable);
        }
        assertEquals(activity.getString(R.string.message_something_went_wrong), message());
        // Confirming the error dialog retries the post. With the middleware gone, the retry
        // succeeds and a thank-you message is shown.
        answer(AlertDialog.BUTTON_POSITIVE);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && message().startsWith("Thank you."));
    }

    @Test
    public void offlineTheCodeRequestOffersRetryAndClose() throws Exception {
        FacebookSdk.registerAccount("4001", "Gita", "", "Rai", "gita@example.com");
        open();
        activity.findViewById(R.id.button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Connectivity is cut after login but before share, so only the code request sees no
        // network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.share_button).performClick();
        assertEquals(activity.getString(R.string.message_no_internet), message());
        // The negative button on the no-internet dialog closes the screen.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
