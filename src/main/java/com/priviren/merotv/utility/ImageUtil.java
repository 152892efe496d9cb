/*
 * Loads remote images into ImageViews through a caller-supplied Universal Image Loader, with
 * memory and disk caching on every request. Each method attaches a listener that shows a local
 * fallback drawable while loading and after a failure, and sets the scale type at each stage.
 * loadFitCenterImage, loadCenterCropImage and loadRoundedImage differ only in scale type and, for
 * the rounded one, the displayer. loadPlaceholderImage also resizes the view to full screen width,
 * with a height that follows the image's aspect ratio.
 */
package com.priviren.merotv.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priviren.merotv.R;

public class ImageUtil {

    public static void loadFitCenterImage(final Context context, ImageLoader imageLoader, String url, final ImageView imageView) {

        // Caching in memory and on disk lets a repeated URL be shown without another download.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        imageLoader.displayImage(url, imageView, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The no_img drawable goes in as soon as loading starts, so a reused view does not
                // keep showing its previous image while the new one loads.
                imageView.setImageResource(R.drawable.no_img);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // On success the library puts the bitmap in the view itself; this only reapplies
                // the scale type.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageView.setImageResource(R.drawable.no_img);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // On cancel the view keeps whatever the start callback set, which is the no_img
            // fallback.
            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Same flow as loadFitCenterImage, but CENTER_CROP fills the view and crops the overflow
     * instead of letterboxing.
     */
    public static void loadCenterCropImage(final Context context, ImageLoader imageLoader, String url, final ImageView imageView) {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        imageLoader.displayImage(url, imageView, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                imageView.setImageResource(R.drawable.no_img);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageView.setImageResource(R.drawable.no_img);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    /**
     * Sizes the view to the image: full screen width, with height from the 1440:810 ratio until
     * the bitmap arrives, then from the bitmap's own ratio.
     */
    public static void loadPlaceholderImage(final Context context, ImageLoader imageLoader, String url, final ImageView imageView) {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        imageLoader.displayImage(url, imageView, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                imageView.setImageResource(R.drawable.ic_default_image);
                // Layout params are edited in place, so the view must already have them;
                // requestLayout below makes the new size take effect.
                imageView.getLayoutParams().width = NetworkUtils.getScreenWidth(context);
                // placeholder keeps a 1440x810 aspect ratio
                float height = NetworkUtils.getScreenWidth(context) * 810 / 1440.0f;
                Log2.log("ImageUtil", "height::" + height);
                // Example: a 1080-pixel-wide screen gives 1080 * 810 / 1440 = 607.5, which the int
                // cast truncates to 607.
                imageView.getLayoutParams().height = (int) height;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.requestLayout();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imageView.getLayoutParams().width = NetworkUtils.getScreenWidth(context);
                Log2.log("ImageUtil", bitmap.getHeight() + " " + bitmap.getWidth());
                // Height keeps the downloaded bitmap's aspect ratio at full screen width; the
                // product is computed in int before the float division. Example: an 800-wide,
                // 600-high bitmap on a 1080-pixel screen gives 600 * 1080 / 800 = 810.
                float height =
                        ((float) (bitmap.getHeight() * NetworkUtils.getScreenWidth(context)) / bitmap.getWidth());
                Log2.log("ImageUtil", "height::" + height);
                imageView.getLayoutParams().height = (int) height;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.requestLayout();

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageView.setImageResource(R.drawable.ic_default_image);
                // Failure falls back to the same 1440:810 sizing as the loading state.
                float height = (float) (NetworkUtils.getScreenWidth(context) * 810) / 1440.0f;
                Log2.log("ImageUtil", "height::" + height);
                imageView.getLayoutParams().width = NetworkUtils.getScreenWidth(context);
                imageView.getLayoutParams().height = (int) height;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.requestLayout();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    public static void loadRoundedImage(final Context context, ImageLoader imageLoader, String url, final ImageView imageView) {

        // RoundedBitmapDisplayer(8) rounds the loaded bitmap's corners with an 8-pixel radius; the
        // fallback drawable set in the listener does not pass through it.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8))
                .build();

        imageLoader.displayImage(url, imageView, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                imageView.setImageResource(R.drawable.no_img);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageView.setImageResource(R.drawable.no_img);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

}
