/*
 * Creates the folio viewer's scroll, article and folio views for a given context, behind an
 * injectable singleton.
 */
package com.belleno.emea.and.utils.factories;

import android.content.Context;
import android.view.LayoutInflater;

import com.belleno.emea.and.R;
import com.belleno.emea.and.folioview.view.ArticleView;
import com.belleno.emea.and.folioview.view.FolioView;
import com.belleno.emea.and.folioview.view.ScrollView2D;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewFactory {

    @Inject
    public ViewFactory() {}

    public ScrollView2D createScrollView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent gives the root view no layout params from a parent. The
        // cast needs the layout's root to be a ScrollView2D; otherwise it throws
        // ClassCastException.
        return (ScrollView2D) layoutInflater.inflate(R.layout.view_scrollview2d, null);
    }

    public ArticleView createArticleView(Context context) {
        return new ArticleView(context);
    }

    public FolioView createFolioView(Context context) {
        return new FolioView(context);
    }
}
