/*
 * Holds one slide's caption, image URL and click listener, with setters that return this slider so
 * calls can be chained. Subclasses build the view in getView and pass it to bindClick, which
 * forwards a tap to the listener with this slider as the argument; with no listener set, a tap
 * does nothing.
 */
package com.priviren.merotv.customWidgets.sliders.SliderTypes;

import android.content.Context;
import android.view.View;

/**
 * One slide of a SliderLayout: an image URL, a caption, and a listener told when the slide is
 * tapped. Subclasses build the slide's view.
 */
public abstract class BaseSliderView {

    /**
     * Context that subclasses use to build their views.
     */
    protected final Context context;
    private String description;
    private String imageUrl;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BaseSliderView setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    /**
     * Builds the slide's view, which reports taps to the click listener.
     */
    public abstract View getView();

    /**
     * The listener is read at click time, so one set after the view was built still receives taps.
     */
    protected void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
