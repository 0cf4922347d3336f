/*
 * Scrolls a single child in two dimensions, clamped to the child's size, and animates flings with
 * an OverScroller. fling starts the scroller, and computeScroll, called as each frame draws,
 * applies the scroller's position until it stops.
 */
package com.belleno.emea.and.folioview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.utils.factories.ScrollerFactory;

import javax.inject.Inject;

/**
 * Scrolls its one child on both axes within the child's bounds, with fling. The child is laid out
 * at its own (exact) size, which may exceed this view.
 */
public class ScrollView2D extends FrameLayout {

    @Inject
    ScrollerFactory _scrollerFactory;

    private final OverScroller _scroller;

    public ScrollView2D(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // The factory is injected on the line above, so the scroller can only be made after
        // inject.
        _scroller = _scrollerFactory.createOverScroller(context);
    }

    private int maxScrollX() {
        // Example: a 1500 px wide child in a 1000 px view allows 500; a child no wider than the
        // view allows 0.
        return (getChildCount() == 0) ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    private int maxScrollY() {
        return (getChildCount() == 0) ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    /** Scrolls to the point, kept within the child. */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
    }

    /** Flings the content at the velocity (px/s, positive moves towards the child's end). */
    public void fling(int velocityX, int velocityY) {
        _scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, maxScrollX(), 0, maxScrollY());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (_scroller.computeScrollOffset()) {
            // This scrollTo clamps as well, in case the child's size changed during the fling.
            scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
