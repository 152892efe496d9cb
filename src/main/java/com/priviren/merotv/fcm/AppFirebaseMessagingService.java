/*
 * Turns incoming FCM data messages into system notifications. onMessageReceived passes each
 * message to handleNotification, which reads the notification_type key from the data payload and
 * picks a target activity. News opens NewsDetailActivity with a NewsItem, offers opens
 * OffersActivity with caption, image and link extras, and general opens NoticeActivity with a
 * NewsItem. Every branch gives the intent, title, body, image and a payload-supplied id to
 * NotificationHelper.showNotification.
 */
package com.priviren.merotv.fcm;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priviren.merotv.activities.NewsDetailActivity;
import com.priviren.merotv.activities.NoticeActivity;
import com.priviren.merotv.activities.OffersActivity;
import com.priviren.merotv.models.NewsItem;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NotificationHelper;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = AppFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log2.log(TAG, "fcm message::" + remoteMessage.getFrom());
        handleNotification(remoteMessage);
    }

    private void handleNotification(RemoteMessage remoteMessage) {

        // All values are read from the data map, not from a notification block, so the sender must
        // put them in as data keys.
        String notificationType = (String) remoteMessage.getData().get("notification_type");

        Intent intent;
        String title;
        String body;
        String image;
        int notificationId;

        // One helper is made per message, before the type is checked, even when nothing ends up
        // shown.
        NotificationHelper helper = new NotificationHelper(this);

        // A missing or empty type, or any value other than the three cases, posts no notification.
        if (!TextUtils.isEmpty(notificationType)) {
            switch (notificationType) {
                case "news":
                    Log2.log(TAG, "news");
                    title = (String) remoteMessage.getData().get("title");
                    body = (String) remoteMessage.getData().get("body");
                    image = (String) remoteMessage.getData().get("image");

                    String date = (String) remoteMessage.getData().get("publish_date");
                    // notification_id must be a decimal integer string; otherwise Integer.parseInt
                    // throws before showNotification and nothing is posted for this message.
                    notificationId = Integer.parseInt((String) remoteMessage.getData().get("notification_id"));

                    // The third NewsItem argument is left empty; the date comes from publish_date.
                    NewsItem news = new NewsItem(title, body, "", date, image);

                    Log2.log(TAG, "news title::" + title);
                    Log2.log(TAG, "news body::" + body);
                    Log2.log(TAG, "news image::" + image);

                    intent = new Intent(this, NewsDetailActivity.class);
                    intent.putExtra("news_detail", news);
                    helper.showNotification(intent, title, body, image, notificationId);
                    break;
                case "offers":
                    Log2.log(TAG, "offers");
                    title = (String) remoteMessage.getData().get("title");
                    body = (String) remoteMessage.getData().get("body");
                    image = (String) remoteMessage.getData().get("image");
                    notificationId = Integer.parseInt((String) remoteMessage.getData().get("notification_id"));
                    Log2.log(TAG, "offers title::" + title);
                    Log2.log(TAG, "offers link::" + body);
                    Log2.log(TAG, "offers image::" + image);

                    intent = new Intent(this, OffersActivity.class);
                    intent.putExtra("EXTRA_CAPTION", title);
                    intent.putExtra("EXTRA_IMAGE", image);
                    // For offers the body field is treated as the link: it is shown as the
                    // notification text and also sent as EXTRA_LINK.
                    intent.putExtra("EXTRA_LINK", body);
                    helper.showNotification(intent, title, body, image, notificationId);

                    break;
                case "general":
                    Log2.log(TAG, "general");
                    title = (String) remoteMessage.getData().get("title");
                    body = (String) remoteMessage.getData().get("body");
                    image = (String) remoteMessage.getData().get("image");

                    notificationId = Integer.parseInt((String) remoteMessage.getData().get("notification_id"));

                    // Unlike news, a general notice carries no date, so both the third and fourth
                    // NewsItem arguments are empty strings.
                    NewsItem notice = new NewsItem(title, body, "", "", image);

                    Log2.log(TAG, "general title::" + title);
                    Log2.log(TAG, "general body::" + body);
                    Log2.log(TAG, "general image::" + image);


                    intent = new Intent(this, NoticeActivity.class);
                    intent.putExtra("notice", notice);
                    helper.showNotification(intent, title, body, image, notificationId);
                    break;
            }
        }
    }
}
