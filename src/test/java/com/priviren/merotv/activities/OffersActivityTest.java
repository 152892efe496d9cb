/*
 * Drives OffersActivity under Robolectric in three situations: with the test backend serving
 * offers, with no active network, and when launched with a single offer in its intent extras. The
 * only view inspected is the ViewPager that pager() finds, and its adapter count tells how many
 * offers the screen shows. OfferDao seeds the cache before the screen starts and reads it back
 * afterwards. Each case therefore depends on the database state left by the earlier lines of the
 * same method.
 */
package com.priviren.merotv.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.database.operators.OfferDao;
import com.priviren.merotv.models.Offer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest {

    /**
     * The pager is not looked up by its own id but taken as the first child of the R.id.sl_offer
     * container, so a layout change that moves it breaks every test here.
     */
    private static ViewPager pager(OffersActivity activity) {
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.sl_offer)).getChildAt(0);
    }

    /**
     * Clearing the active network info on the shadow ConnectivityManager makes the activity see no
     * connection.
     */
    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void showsServerOffersRefillsTheCacheAndOpensLinks() throws Exception {
        TestBackend.start();
        // A stale offer is cached first. Afterwards the cache holds exactly 3 rows, the same
        // number as the pager, which shows that the server reply, not the stale row, is what was
        // stored.
        new OfferDao(RuntimeEnvironment.getApplication()).insert(new Offer(9, "x", "old", "y", true));
        OffersActivity activity = Robolectric.setupActivity(OffersActivity.class);
        ViewPager pager = pager(activity);
        TestBackend.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(3, new OfferDao(activity).getAll().size());

        pager.getChildAt(0).performClick();
        // The link opens through a chooser, so the VIEW intent carrying the offer URL is read from
        // the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://tv.example/offers/installation", view.getDataString());
    }

    @Test
    public void offlineShowsTheCacheOrTheNoInternetDialog() {
        goOffline();
        OffersActivity empty = Robolectric.setupActivity(OffersActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(0, pager(empty).getAdapter().getCount());

        // A fresh activity, still offline, now shows the one cached offer instead of an empty
        // pager.
        new OfferDao(RuntimeEnvironment.getApplication()).insert(new Offer(1, "http://x/1.png", "Cached", "https://x", true));
        OffersActivity cached = Robolectric.setupActivity(OffersActivity.class);
        assertEquals(1, pager(cached).getAdapter().getCount());
    }

    @Test
    public void aPushedOfferIsShownAlone() {
        Intent intent = new Intent().putExtra("EXTRA_CAPTION", "Pushed").putExtra("EXTRA_IMAGE", "http://x/1.png")
                .putExtra("EXTRA_LINK", "tv.example");
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class, intent).setup().get();
        assertEquals(1, pager(activity).getAdapter().getCount());
    }
}
