/*
 * Draws one small circle per adapter page, centred in the view, filled for the pager's current
 * item and outlined for the rest. setViewPager ties page selection to a redraw and adapter changes
 * to a re-measure and redraw, so the dot count follows the adapter. All sizes come from one unit
 * of 8 dp: each dot gets a cell two units wide and a radius of a third of a unit.
 */
package com.priviren.merotv.customWidgets.sliders.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.priviren.merotv.utility.NetworkUtils;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled.
 */
public class PagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 8 dp in pixels; half the width of one dot's cell.
     */
    private final float dot;
    private ViewPager pager;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = NetworkUtils.dpToPx(context, 8);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // Needs the pager to have its adapter already; after that, adapter notifications change
        // the count and therefore the measured width.
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                requestLayout();
                invalidate();
            }
        });
        requestLayout();
    }

    private int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants two units of width per page, one cell when there are none, and two units of
        // height; e.g. 3 pages at 8 dp ask for 48 dp by 16 dp before the parent's measure specs
        // are applied.
        setMeasuredDimension(resolveSize((int) (dot * 2 * Math.max(count(), 1)), widthMeasureSpec),
                resolveSize((int) (dot * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        // Centres the row: with 3 dots the row is 6 units wide, so it starts at (width - 6 units)
        // / 2, and the first centre is one unit further in, each next centre two units on.
        float left = (getWidth() - dot * 2 * count) / 2 + dot;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == pager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(left + i * dot * 2, getHeight() / 2f, dot / 3, paint);
        }
    }
}
