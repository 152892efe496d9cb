/*
 * Tests the push handler: push() builds a data message from key/value pairs, hands it to a freshly
 * created messaging service, and reads back the notification posted under the message's
 * notification_id. opened() gets the intent that the notification's PendingIntent would launch, so
 * each test can check the target screen and its extras. Another test checks that a refreshed token
 * is stored and stays the same.
 */
package com.priviren.merotv.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.activities.NewsDetailActivity;
import com.priviren.merotv.activities.NoticeActivity;
import com.priviren.merotv.activities.OffersActivity;
import com.priviren.merotv.models.NewsItem;
import com.priviren.merotv.utility.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Notification push(String... pairs) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("test");
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) message.addData(pairs[i], pairs[i + 1]);
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        // Looks the notification up by the parsed notification_id; a message without one would
        // throw NumberFormatException, and an id with nothing posted gives null.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Integer.parseInt(message.build().getData().get("notification_id")));
    }

    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newsWithAPictureOpensTheNewsItem() throws Exception {
        // The backend serves the image URL, whose download the EXTRA_PICTURE check depends on.
        TestBackend.start();
        Notification n = push("notification_type", "news", "title", "Big match", "body", "<b>Live</b> tonight",
                "image", "http://tv-api.example/images/news1.png", "publish_date", "2026-12-05 10:00:00", "notification_id", "3");
        // News notifications are posted on channel "10001".
        assertEquals("10001", n.getChannelId());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        NewsItem item = opened(n).getParcelableExtra("news_detail");
        assertEquals(NewsDetailActivity.class.getName(), opened(n).getComponent().getClassName());
        assertEquals("2026-12-05 10:00:00", item.getPublishDate());
    }

    @Test
    public void offersAndGeneralOpenTheirScreens() {
        Notification offer = push("notification_type", "offers", "title", "Half price", "body", "tv.example/offer",
                "notification_id", "4");
        assertNull(offer.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Half price", offer.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(OffersActivity.class.getName(), opened(offer).getComponent().getClassName());
        assertEquals("tv.example/offer", opened(offer).getStringExtra("EXTRA_LINK"));

        Notification general = push("notification_type", "general", "title", "Closed", "body", "<p>Friday</p>",
                "notification_id", "5");
        // The HTML body becomes plain text; trim() removes the whitespace the paragraph conversion
        // leaves around it.
        assertEquals("Friday", general.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        NewsItem notice = opened(general).getParcelableExtra("notice");
        assertEquals(NoticeActivity.class.getName(), opened(general).getComponent().getClassName());
        assertEquals("Closed", notice.getTitle());

        // A second general push with its own id must not change the extras in the earlier
        // notification's PendingIntent.
        Notification later = push("notification_type", "general", "title", "Open", "body", "<p>Monday</p>",
                "notification_id", "8");
        assertEquals("Open", ((NewsItem) opened(later).getParcelableExtra("notice")).getTitle());
        assertEquals("Closed", ((NewsItem) opened(general).getParcelableExtra("notice")).getTitle());
    }

    @Test
    public void anUnknownOrMissingTypePostsNothing() {
        // Both pushes use id 6, and each gives null because nothing was posted for that id.
        assertNull(push("notification_type", "weather", "title", "Rain", "notification_id", "6"));
        assertNull(push("title", "Rain", "notification_id", "6"));
    }

    @Test
    public void aRefreshedTokenIsStoredAndKept() {
        // A second refresh must leave the stored token unchanged.
        Robolectric.buildService(AppFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = AppPrefs.getFcmToken(context);
        assertFalse(token.isEmpty());
        Robolectric.buildService(AppFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(token, AppPrefs.getFcmToken(context));
        assertTrue(token.length() > 8);
    }
}
