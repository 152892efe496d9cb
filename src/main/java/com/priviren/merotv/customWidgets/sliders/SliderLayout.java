/*
 * Wraps a ViewPager created in code whose adapter shows the views of a list of BaseSliderView,
 * plus an optional dot indicator. addSlider and removeAllSliders change the list and notify the
 * adapter. Auto-advance runs on a main-thread Handler: it starts only when setDuration is called,
 * then reposts itself until the layout is detached. The Transformer and PresetIndicators enums
 * each have one value, and the setters that take them do not look at which value they get.
 */
package com.priviren.merotv.customWidgets.sliders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priviren.merotv.customWidgets.sliders.Indicators.PagerIndicator;
import com.priviren.merotv.customWidgets.sliders.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of slides that moves on to the next slide every setDuration milliseconds, wrapping
 * round to the first, with a page indicator.
 */
public class SliderLayout extends RelativeLayout {

    public enum Transformer {Accordion}

    public enum PresetIndicators {Center_Bottom}

    private final ViewPager pager;
    private final List<BaseSliderView> sliders = new ArrayList<>();
    /**
     * Bound to the main looper, so the advance runnable moves the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerIndicator presetIndicator;
    private long duration = 4000;

    /**
     * Moves one page forward, wrapping from the last to the first (3 slides go 0, 1, 2, 0), and
     * always reschedules itself, so the timer keeps ticking even with zero or one slide.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // A view created in code has no id; a generated one lets the framework save and restore
        // the pager's state.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sliders.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The slider builds a new view on every instantiation, so a page's view is not
                // reused after it has been destroyed.
                View view = sliders.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, which
                // is how clearing and re-adding sliders replaces what is on screen.
                return POSITION_NONE;
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        sliders.add(slider);
        pager.getAdapter().notifyDataSetChanged();
    }

    public void removeAllSliders() {
        sliders.clear();
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setPresetTransformer(Transformer transformer) {
        // Accordion: a page folds towards its outer edge as it leaves.
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // A page left of centre pivots on its left edge and a page right of centre on its
                // right edge, each shrinking by its offset; e.g. at -0.25 or 0.25 the horizontal
                // scale is 0.75.
                page.setPivotX(position < 0 ? 0 : page.getWidth());
                page.setScaleX(position < 0 ? 1f + position : 1f - position);
            }
        });
    }

    public void setPresetIndicator(PresetIndicators presetIndicators) {
        // Only the first call creates and adds the indicator; later calls do nothing.
        if (presetIndicator == null) {
            presetIndicator = new PagerIndicator(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL);
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(presetIndicator, params);
            presetIndicator.setViewPager(pager);
        }
    }

    /** Shows the given indicator in place of the preset one. */
    public void setCustomIndicator(PagerIndicator indicator) {
        if (presetIndicator != null) {
            removeView(presetIndicator);
            presetIndicator = null;
        }
        // The given indicator is not added to this layout; it stays wherever the caller placed it
        // and only gets this pager.
        indicator.setViewPager(pager);
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Removing the pending tick first keeps a single advance loop, so repeated calls restart
        // the timer with the new delay instead of stacking loops.
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable once the view leaves the window; it does not resume on
        // reattach unless setDuration is called again.
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
