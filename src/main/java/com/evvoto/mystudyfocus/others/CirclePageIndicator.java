/*
 * Draws one dot per ViewPager page, centred in the view, and redraws when the pager reports a new
 * selected page. setViewPager links the two: it records the current page and registers this view
 * as the pager's page listener, and onPageSelected keeps currentPage in step. Until setViewPager
 * is called, or while the pager has no adapter, onDraw draws nothing.
 */
package com.evvoto.mystudyfocus.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 *
 * A row of dots under a ViewPager, one per page, with the current page's dot filled
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager must already have its adapter, which gives the number of dots.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        // Every call adds a listener, so calling setViewPager twice on one pager makes each page
        // change reach this view twice.
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // The radius is 4dp in pixels, and the gap between dot centres is four radii, 16dp.
        float radius = getResources().getDisplayMetrics().density * 4;
        float gap = radius * 4;
        // This is the first dot's centre, chosen so the whole row is centred. For example, a 400px
        // width, four dots and a 64px gap give (400 - 192) / 2 = 104.
        float x = (getWidth() - gap * (count - 1)) / 2;
        float y = getHeight() / 2f;
        paint.setColor(Color.WHITE);
        for (int i = 0; i < count; i++) {
            // only the current page's dot is filled
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
