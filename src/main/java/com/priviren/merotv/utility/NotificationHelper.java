/*
 * Builds and posts a system notification whose tap opens the given Intent. showNotification
 * chooses a big-text notification when there is no image URL and a big-picture notification
 * otherwise. For the big picture, the image is downloaded on the calling thread, falling back to a
 * bundled placeholder on IOException. Title and description may contain HTML, which is parsed and
 * flattened to plain text. Both paths post on channel "10001", which on Android O and later is
 * created before every notify.
 */
package com.priviren.merotv.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.priviren.merotv.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper {

    /**
     * Used for resources, the PendingIntent and the notification service for as long as the helper
     * lives.
     */
    private Context context;

    public NotificationHelper(Context context){
        this.context = context;
    }

    /**
     * A bad URL or an HTTP error status ends in an IOException and so in the placeholder. A
     * response that downloads but cannot be decoded as an image returns null instead, because
     * decodeStream returns null for it.
     */
    private Bitmap loadBitmap(String url) {
    Bitmap bitmap = null;
    HttpURLConnection connection = null;
    try {
        URL urlConnection = new URL(url);
        connection = (HttpURLConnection) urlConnection
                .openConnection();
        connection.setDoInput(true);
        connection.connect();
        InputStream input = connection.getInputStream();
        bitmap = BitmapFactory.decodeStream(input);
    } catch (IOException e) {
        e.printStackTrace();
        // if loading the image from the internet fails, use the default image
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.merotv_placeholder);
    } finally {
        // Disconnecting also closes the input stream.
        if (connection != null) connection.disconnect();
    }

    return bitmap;
}

    private void showSimpleNotification(Intent resultIntent, String title, String description, int notificationId) {
        // With SINGLE_TOP, if the target activity is already on top it receives the intent in
        // onNewIntent instead of being started again.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each notification id has its own PendingIntent, and FLAG_UPDATE_CURRENT gives it this
        // intent's extras. FLAG_ONE_SHOT lets that PendingIntent fire only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // On Android O and later the channel's sound settings apply, and this builder sound takes
        // effect only on older versions.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Example: a title of "<b>New</b> &amp; live" becomes "New & live", because toString drops
        // the styling spans. A null or empty title leaves "".
        CharSequence html_title = "";
        if (!TextUtils.isEmpty(title)) {
            Spanned title_spanned;
            // The two-argument fromHtml exists from API 24; older versions only have the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                title_spanned = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY);
            } else {
                title_spanned = Html.fromHtml(title);
            }
            html_title = title_spanned.toString();
        }

        CharSequence html_description = "";
        if (!TextUtils.isEmpty(description)) {
            Spanned description_spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description_spanned = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
            } else {
                description_spanned = Html.fromHtml(description);
            }
            html_description = description_spanned.toString();
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "10001")
                .setSmallIcon(R.drawable.ic_mero_notification)
                .setContentTitle(html_title)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(resultPendingIntent);

        // The text is parsed again from the raw description and matches html_description.
        // BigTextStyle lets the description expand past one line; when the description is empty,
        // both texts are set to "".
        if (!TextUtils.isEmpty(html_description)) {
            Spanned description_spanned_1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description_spanned_1 = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
            } else {
                description_spanned_1 = Html.fromHtml(description);
            }
            notificationBuilder.setContentText(description_spanned_1.toString());
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(description_spanned_1.toString()));
        } else {
            notificationBuilder.setContentText(html_description);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(html_description));
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating an existing channel id again does
        // not reset importance or sound that the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("10001", "Mero_TV_Channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationBuilder.setChannelId("10001");
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        if (manager != null){
            // Posting with an id that is already showing replaces that notification rather than
            // adding another.
            manager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Same flow as showSimpleNotification, but the expanded view shows the downloaded image with
     * the description as summary text.
     */
    private void showBigPictureNotification(Intent resultIntent, String title, String description, String imageUrl, int notificationId) {
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        CharSequence html_title = "";
        if (!TextUtils.isEmpty(title)) {
            Spanned title_spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                title_spanned = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY);
            } else {
                title_spanned = Html.fromHtml(title);
            }
            html_title = title_spanned.toString();
        }

        CharSequence html_description = "";
        if (!TextUtils.isEmpty(description)) {
            Spanned description_spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description_spanned = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
            } else {
                description_spanned = Html.fromHtml(description);
            }
            html_description = description_spanned.toString();
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "10001")
                .setSmallIcon(R.drawable.ic_mero_notification)
                .setContentTitle(html_title)
                .setContentText(html_description)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(loadBitmap(imageUrl))
                        .setSummaryText(html_description))
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(resultPendingIntent);

        // Replaces the content text with the same plain text, parsed again from the raw
        // description.
        if (!TextUtils.isEmpty(html_description)) {
            Spanned description_spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description_spanned = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
            } else {
                description_spanned = Html.fromHtml(description);
            }
            notificationBuilder.setContentText(description_spanned.toString());
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("10001", "Mero_TV_Channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationBuilder.setChannelId("10001");
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        if (manager != null){
            manager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * With an image URL the download happens on the calling thread. On the main thread Android
     * throws NetworkOnMainThreadException, which is not an IOException and is not caught, so calls
     * with an image must come from a background thread.
     */
    public void showNotification(Intent resultIntent, String title, String description, String imageUrl, int notificationId){
        if(TextUtils.isEmpty(imageUrl)){
            showSimpleNotification(resultIntent, title, description, notificationId);
        }else{
            showBigPictureNotification(resultIntent, title, description, imageUrl, notificationId);
        }
    }
}
