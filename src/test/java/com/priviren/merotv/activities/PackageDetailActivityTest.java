/*
 * Verifies PackageDetailActivity, which receives a Package under the PACKAGE_DTO extra and lists
 * its channels by category. Each row of its RecyclerView holds a GridLayout of channel tiles.
 * visibleTiles() counts the tiles a row currently shows, which is how collapsed and expanded rows
 * are told apart. The main test checks that at most one category is expanded at a time and that a
 * rebound row takes the state of its new position. The other tests cover a reply arriving while
 * paused and the no-network dialog.
 */
package com.priviren.merotv.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.models.Package;
import com.priviren.merotv.utility.AppController;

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
public class PackageDetailActivityTest {

    private static Intent intent(int id) {
        // Only the package id differs between tests. The title "Premium" is what the toolbar is
        // expected to show in upper case.
        return new Intent().putExtra("PACKAGE_DTO", new Package(id, "Premium", "1500", 0, false, true, 20, 5));
    }

    private static int visibleTiles(View row) {
        GridLayout grid = row.findViewById(R.id.gl_channel_container);
        int visible = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE) visible++;
        }
        return visible;
    }

    @Test
    public void showsCategoriesAndExpandsOneAtATime() throws Exception {
        TestBackend.start();
        PackageDetailActivity activity = Robolectric.buildActivity(PackageDetailActivity.class, intent(2)).setup().get();
        assertEquals("PREMIUM", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_channel_list);
        // Waiting for the loading dialog to close as well ensures the reply has been fully
        // handled, not just that an adapter was attached.
        TestBackend.waitFor(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // A tall layout makes all four category rows child views, so the getChildAt indices below
        // line up with adapter positions.
        list.layout(0, 0, 480, 10000);

        View news = list.getChildAt(0), movies = list.getChildAt(2), music = list.getChildAt(3);
        // Collapsed, the news row shows 6 tiles; only the sixth tile carries the HD badge among
        // the two checked.
        assertEquals(6, visibleTiles(news));
        GridLayout grid = news.findViewById(R.id.gl_channel_container);
        assertEquals(View.VISIBLE, grid.getChildAt(5).findViewById(R.id.rl_hd).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.rl_hd).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.tv_channel_category_title).getVisibility());

        TextView newsMore = news.findViewById(R.id.tv_more), moviesMore = movies.findViewById(R.id.tv_more);
        newsMore.performClick();
        assertEquals(7, visibleTiles(news));
        assertEquals("less", newsMore.getText().toString());
        // Expanding movies collapses news, so only one category is open at a time. A second tap on
        // movies collapses it back to 6 tiles.
        moviesMore.performClick();
        assertEquals(6, visibleTiles(news));
        assertEquals("more", newsMore.getText().toString());
        assertEquals(8, visibleTiles(movies));
        moviesMore.performClick();
        assertEquals(6, visibleTiles(movies));

        // Recycled rows take the state of the category they are bound to.
        RecyclerView.Adapter adapter = list.getAdapter();
        newsMore.performClick();
        // The news holder is expanded at this point. Bound to position 2, where movies is
        // collapsed, it must show "more" and 6 tiles.
        adapter.onBindViewHolder(list.getChildViewHolder(news), 2);
        assertEquals("more", newsMore.getText().toString());
        assertEquals(6, visibleTiles(news));
        // Bound to position 0, the former music holder must show the title and grid that it hid at
        // position 3.
        adapter.onBindViewHolder(list.getChildViewHolder(music), 0);
        assertEquals(View.VISIBLE, music.findViewById(R.id.tv_channel_category_title).getVisibility());
        assertEquals(View.VISIBLE, music.findViewById(R.id.gl_channel_container).getVisibility());
    }

    @Test
    public void aReplyWhilePausedIsBoundOnResume() throws Exception {
        TestBackend.start();
        // The activity is created and started but not resumed. The dialog closing marks the reply
        // as handled, while the adapter stays unset until resume().
        ActivityController<PackageDetailActivity> controller = Robolectric.buildActivity(PackageDetailActivity.class, intent(2)).create().start();
        AppController.clearForeground();
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView paused = controller.get().findViewById(R.id.rv_channel_list);
        assertNull(paused.getAdapter());
        controller.resume();
        assertEquals(4, paused.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsTheDialogAndCloses() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // No backend is started here. Offline, the screen shows a dialog, and its positive button
        // finishes the activity.
        PackageDetailActivity activity = Robolectric.buildActivity(PackageDetailActivity.class, intent(1)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
