/*
 * Checks that the notice screen shows the item from its launch intent and that each new intent
 * replaces it. A new notice updates the title and text, while an intent without the notice extra
 * leaves the current notice in place. A notice with an image URL shows the image view, and an
 * empty description gives empty text.
 */
package com.priviren.merotv.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.models.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void showsTheNoticeAndANewOneReplacesIt() {
        NewsItem first = new NewsItem("Closed", "<p>On <b>Friday</b></p>", "", "", "");
        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class,
                new Intent().putExtra("notice", first)).setup();
        NoticeActivity activity = controller.get();
        assertEquals("Closed", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The HTML body is rendered without tags; trimming drops any trailing whitespace left by
        // the paragraph.
        assertEquals("On Friday", ((TextView) activity.findViewById(R.id.tv_description)).getText().toString().trim());
        // With an empty image string the image view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_notice_image).getVisibility());

        controller.newIntent(new Intent().putExtra("notice", new NewsItem("Open again", "<p>Monday</p>", "", "", "")));
        assertEquals("Open again", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Without the notice extra, the screen keeps showing the previous notice.
        controller.newIntent(new Intent());
        assertEquals("Open again", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        controller.newIntent(new Intent().putExtra("notice",
                new NewsItem("Pictured", "", "", "", "http://tv-api.example/images/offer1.png")));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_description)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_notice_image).getVisibility());
    }
}
