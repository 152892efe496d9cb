/*
 * Builds a new FrameLayout each time getView is called: a full-size ImageView filled from the
 * image URL with a centre crop, and a translucent caption bar pinned to the bottom over it. The
 * whole frame is the tap target.
 */
package com.priviren.merotv.customWidgets.sliders.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priviren.merotv.utility.ImageUtil;
import com.priviren.merotv.utility.NetworkUtils;

/**
 * A slide showing its image, cropped to fill, with the caption along the bottom.
 */
public class ImageSliderView extends BaseSliderView {

    public ImageSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image loader is a process-wide singleton; the first slide that finds it
        // uninitialised sets it up with the default configuration.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        ImageUtil.loadCenterCropImage(context, imageLoader, getImageUrl(), image);

        TextView caption = new TextView(context);
        int padding = (int) NetworkUtils.dpToPx(context, 8);
        // Bottom padding is three times the others: 8 dp on top and sides, 24 dp at the bottom.
        caption.setPadding(padding, padding, padding, padding * 3);
        // Alpha 153 of 255 gives about 60 percent opaque black behind the white text.
        caption.setBackgroundColor(Color.argb(153, 0, 0, 0));
        caption.setTextColor(Color.WHITE);
        caption.setText(getDescription());
        frame.addView(caption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bindClick(frame);
        return frame;
    }
}
