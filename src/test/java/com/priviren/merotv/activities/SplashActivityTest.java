/*
 * Walks SplashActivity through its start-up sequence against the test backend: a contest screen
 * started for result, then a survey, then the cached pages and the dashboard. nextForResult() and
 * opensTheDashboard() wait for the activity's asynchronous launches. Both consume the recorded
 * intents they read, so a later call sees only newer launches. Other tests skip parts of the chain
 * through a saved preference, reflected private callbacks or an offline start.
 */
package com.priviren.merotv.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.database.operators.PageDao;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.Category;
import com.priviren.merotv.tasks.HttpGetTask;
import com.priviren.merotv.utility.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SplashActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private ShadowActivity.IntentForResult nextForResult() throws Exception {
        // A one-element array lets the lambda store the intent it found, since a local captured by
        // a lambda must be effectively final.
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Each poll removes the next recorded launch, so the first non-null one is returned and
        // none is read twice.
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    private void opensTheDashboard() throws Exception {
        TestBackend.waitFor(() -> {
            // Intents for other screens are drained and ignored, and the wait goes on until the
            // dashboard's intent appears.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(DashboardActivity.class.getName())) return true;
            }
            return false;
        });
    }

    private static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void theContestThenTheSurveyLeadToTheCachedPagesAndTheDashboard() throws Exception {
        activity = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.IntentForResult contest = nextForResult();
        assertEquals(SplashOfferActivity.class.getName(), contest.intent.getComponent().getClassName());
        assertEquals(1000, contest.requestCode);
        assertEquals("7", contest.intent.getStringExtra("id"));
        // An OK result from the contest leads to the survey, with request code 2000. A cancelled
        // survey still ends at the dashboard.
        shadowOf(activity).receiveResult(contest.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult survey = nextForResult();
        assertEquals(SurveyActivity.class.getName(), survey.intent.getComponent().getClassName());
        assertEquals(2000, survey.requestCode);
        shadowOf(activity).receiveResult(survey.intent, Activity.RESULT_CANCELED, null);

        opensTheDashboard();
        // Two categories in PageDao show that the pages reply was cached before the dashboard
        // opened.
        assertEquals(2, new PageDao(context).getCategories().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aContestAlreadyEnteredGoesStraightToThePages() throws Exception {
        // Registering contest id "7", the same id the contest screen receives in the first test,
        // skips both the contest and the survey.
        AppPrefs.setLuckyDrawRegistered(context, "7");
        activity = Robolectric.setupActivity(SplashActivity.class);
        opensTheDashboard();
    }

    @Test
    public void anEnabledContestWithoutImageGoesToThePages() throws Exception {
        activity = Robolectric.setupActivity(SplashActivity.class);
        // The real contest launch is consumed first. Then a reply marked enabled but with an empty
        // img object is fed into the private task's callback, and it must still lead to the
        // dashboard.
        nextForResult();
        Field task = SplashActivity.class.getDeclaredField("luckyDrawTask");
        task.setAccessible(true);
        ((HttpGetTask) task.get(activity)).callback.onResult("{\"status\":\"enabled\",\"img\":{}}");
        opensTheDashboard();
    }

    @Test
    public void aBadOrEmptyPagesReplyOffersReload() throws Exception {
        activity = Robolectric.setupActivity(SplashActivity.class);
        Field listener = SplashActivity.class.getDeclaredField("pagesListener");
        listener.setAccessible(true);
        for (String reply : new String[]{"[]", "[{\"category\":\"Services\"}]"}) {
            // The dialog count is taken before each reply, so each reply must add exactly one new
            // dialog. Both an empty array and a lone category entry count as unusable.
            int shown = ShadowDialog.getShownDialogs().size();
            ((ResultListener) listener.get(activity)).onResult(reply);
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertEquals("Error loading data...", ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        }
    }

    @Test
    public void offlineCachedPagesOpenTheDashboardAndNoneShowRefresh() throws Exception {
        goOffline();
        activity = Robolectric.setupActivity(SplashActivity.class);
        // Offline with nothing cached, the no-internet panel is shown. Once one category is
        // cached, refresh opens the dashboard even though the device is still offline.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_internet).getVisibility());

        new PageDao(context).insertCategory(new Category(1, "Services"));
        activity.findViewById(R.id.btn_refresh).performClick();
        opensTheDashboard();
    }
}
