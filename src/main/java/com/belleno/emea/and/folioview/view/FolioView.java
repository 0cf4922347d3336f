/*
 * Pages between article views laid side by side, each sized to this view, by scrolling
 * horizontally. A gesture source calls drag for each move, then fling or endDrag to finish.
 * _dragAcross, fixed on the first move and cleared at the end, routes the moves either to this
 * view's own scroll or to the current article's ScrollView2D. Settling on a different article
 * tells the listener.
 */
package com.belleno.emea.and.folioview.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The folio: its article views side by side, each as large as this view, scrolled so one article
 * shows. Drags across move between articles; drags along scroll within the current article.
 */
public class FolioView extends ViewGroup {

    /** Told when the user moves the folio to another article. */
    public interface OnArticleChangedListener {
        void onArticleChanged(int index);
    }

    private int _index = 0;
    private OnArticleChangedListener _listener;

    /** Whether the running drag moves across articles; null when no drag runs. */
    private Boolean _dragAcross;

    public FolioView(Context context) {
        super(context);
    }

    public void setOnArticleChangedListener(OnArticleChangedListener listener) {
        _listener = listener;
    }

    /** Shows the article at the index, without telling the listener. */
    public void showArticle(int index) {
        _index = index;
        // Scrolls so the left edge of child index, at index times the width, sits at this view's
        // left edge.
        scrollTo(index * getWidth(), 0);
    }

    /**
     * Drags the folio by the distance: the first move of a drag decides whether it goes across
     * articles or along the current one.
     */
    public void drag(float dx, float dy) {
        if (_dragAcross == null) {
            // A first move with dx 5 and dy 12 makes the whole drag run along the article, even if
            // later moves are mostly horizontal.
            _dragAcross = Math.abs(dx) > Math.abs(dy);
        }
        if (_dragAcross) {
            int max = Math.max(0, getChildCount() - 1) * getWidth();
            // With 3 articles 1000 px wide the scroll stays within 0..2000: at 1950 a dx of 100
            // stops at 2000.
            scrollTo(Math.max(0, Math.min(max, getScrollX() + Math.round(dx))), 0);
        } else {
            ScrollView2D scrollView = currentScrollView();
            if (scrollView != null) {
                scrollView.scrollBy(Math.round(dx), Math.round(dy));
            }
        }
    }

    /** Ends a drag with a fling (px/s as the gesture detector gives them). */
    public void fling(float velocityX, float velocityY) {
        if (Boolean.TRUE.equals(_dragAcross)) {
            // A negative horizontal velocity goes to the next article and a positive one to the
            // previous; settle clamps at either end.
            settle(velocityX < 0 ? _index + 1 : _index - 1);
        } else {
            ScrollView2D scrollView = currentScrollView();
            if (scrollView != null) {
                // The gesture velocity is negated because ScrollView2D takes positive values as
                // moving towards the content's end.
                scrollView.fling(-Math.round(velocityX), -Math.round(velocityY));
            }
        }
        _dragAcross = null;
    }

    /**
     * Ends a drag: one across articles settles on the nearest article.
     * @return whether a drag across articles ended
     */
    public boolean endDrag() {
        boolean across = Boolean.TRUE.equals(_dragAcross);
        if (across && getWidth() > 0) {
            // Snaps to the nearest article: at width 1000 a scroll of 1600 rounds to 2, and 1400
            // rounds to 1.
            settle(Math.round(getScrollX() / (float) getWidth()));
        }
        _dragAcross = null;
        return across;
    }

    private void settle(int index) {
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        // Compared before showArticle, which overwrites _index.
        boolean changed = index != _index;
        showArticle(index);
        if (changed && _listener != null) {
            _listener.onArticleChanged(index);
        }
    }

    private ScrollView2D currentScrollView() {
        // Null when the current index has no ArticleView child, so drags and flings along the
        // article then do nothing.
        return (_index < getChildCount() && getChildAt(_index) instanceof ArticleView)
                ? ((ArticleView) getChildAt(_index)).getScrollView() : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (!Boolean.TRUE.equals(_dragAcross)) {
            // A drag across keeps its place when a loaded page lays the views out again
            scrollTo(_index * width, 0);
        }
    }
}
