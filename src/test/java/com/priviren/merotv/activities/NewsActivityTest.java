/*
 * Tests the news list's paging, its empty and error states, and the detail screen. Scrolling to
 * the last loaded row loads more items until 23 are shown. For the state checks, the activity's
 * private fetchTask is read by reflection and its callback is called directly with hand-written
 * replies. This lets each reply shape be checked without the backend.
 */
package com.priviren.merotv.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.NewsItem;
import com.priviren.merotv.tasks.HttpGetTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void pagesNewsToTheCountAndOpensDetail() throws Exception {
        NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
        final RecyclerView list = activity.findViewById(R.id.rv_news);
        // Each scroll to the last loaded row requests the next page: 10 rows, then 20, then the
        // final 3 for 23.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 23);
        list.scrollToPosition(22);
        // Once the last page is in, the footer progress bar is hidden and no further request adds
        // rows.
        TestBackend.waitFor(() -> activity.findViewById(R.id.pb_loading_more).getVisibility() == View.GONE);
        assertEquals(23, list.getAdapter().getItemCount());

        // Position 22 is the last item; its intent carries the item under news_detail.
        list.findViewHolderForAdapterPosition(22).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NewsItem item = intent.getParcelableExtra("news_detail");
        assertEquals("Thank you subscribers", item.getTitle());
    }

    @Test
    public void showsEmptyAndErrorMessages() throws Exception {
        NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
        // Waiting for the first load to end keeps the real reply from overwriting the hand-fed
        // replies below.
        TestBackend.waitFor(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        TextView error = activity.findViewById(R.id.tv_error_message);
        ResultListener listener = listener(activity);

        // A count of zero with an empty list shows the no-news message, and an error-form reply
        // shows the generic error text.
        listener.onResult("{\"count\":0,\"news\":[]}");
        assertEquals(activity.getString(R.string.message_no_news), error.getText().toString());
        listener.onResult("Error: timeout");
        assertEquals(activity.getString(R.string.message_something_went_wrong), error.getText().toString());

        // Taken before the malformed reply so the list size can be compared after it; a reply
        // whose second item lacks fields must not change that size.
        int shown = ((RecyclerView) activity.findViewById(R.id.rv_news)).getAdapter().getItemCount();
        listener.onResult("{\"count\":30,\"news\":[{\"title\":\"A\",\"description\":\"B\",\"author\":\"C\","
                + "\"publish_date\":\"2026-12-05 10:00:00\",\"image\":\"\"},{\"title\":\"No other field\"}]}");
        assertEquals(shown, ((RecyclerView) activity.findViewById(R.id.rv_news)).getAdapter().getItemCount());
    }

    private static ResultListener listener(NewsActivity activity) throws Exception {
        Field task = NewsActivity.class.getDeclaredField("fetchTask");
        task.setAccessible(true);
        // Reads the task's public callback, so this relies on fetchTask holding the task used for
        // the last request.
        return ((HttpGetTask) task.get(activity)).callback;
    }

    @Test
    public void detailShowsTheItemAndHidesAMissingImage() {
        // The empty image argument makes the detail screen hide its image view. The HTML
        // description is rendered to plain text, and the publish timestamp is shown reformatted as
        // day, short month and year.
        NewsItem item = new NewsItem("Title", "<b>Bold</b> text", "Author", "2026-12-05 10:00:00", "");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news_detail", item)).setup().get();

        assertEquals("Title", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Bold text", ((TextView) activity.findViewById(R.id.tv_description)).getText().toString().trim());
        assertEquals("05 Dec, 2026", ((TextView) activity.findViewById(R.id.tv_publish_date)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_news).getVisibility());
    }
}
