/*
 * Wraps one article's content in a frame; getScrollView finds the ScrollView2D only when it is the
 * first child and returns null otherwise.
 */
package com.belleno.emea.and.folioview.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of one article in the folio view: it holds the article's {@link ScrollView2D}.
 */
public class ArticleView extends FrameLayout {

    public ArticleView(Context context) {
        super(context);
    }

    /** @return the scroll view of the article, null before it is added. */
    public ScrollView2D getScrollView() {
        return (getChildCount() > 0 && getChildAt(0) instanceof ScrollView2D) ? (ScrollView2D) getChildAt(0) : null;
    }
}
