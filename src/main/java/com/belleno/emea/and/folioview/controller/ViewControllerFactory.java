package com.belleno.emea.and.folioview.controller;

import android.app.Activity;
import android.content.Context;

import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.vo.ArticleDescriptor;
import com.belleno.emea.and.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory to create {@link ArticleViewController}s and {@link FolioViewController}s as needed. Can
 * be injected.
 */
@Singleton
public class ViewControllerFactory {

    /**
     * These fields are set by the inject adapter only after construction, so they are null inside
     * the constructor and until injection has run.
     */
    @Inject
    FolioViewUtils _folioViewUtils;
    @Inject
    SignalFactory _signalFactory;

    @SuppressWarnings("unused")
    @Inject
    public ViewControllerFactory() {}

    /**
     * Creates an {@link ArticleViewController} for the given {@link Article} and section.
     * @param article The article to be displayed.
     * @param section The section in which the article resides.
     * @param context An activity context to inflate the views.
     * @param pageType The type of the page on which to display the article.
     * @param scrollable Flag to indicate whether or not the article view can be scrolled.
     * @return A new {@link ArticleViewController}
     */
    public ArticleViewController createArticleController(
            Article article,
            int section,
            Context context,
            int pageType,
            boolean scrollable,
            float scale) {

        // Every call builds a new controller; the singleton factory keeps no reference to it.
        return new ArticleViewController(
                article,
                section,
                context,
                pageType,
                scrollable,
                scale);
    }

    /**
     * Creates an {@link ArticleContentViewController} for the given {@link Article} and
     * article descriptor.
     * @param article The article to be displayed.
     * @param descriptor The descriptor of the internal article.
     * @param context An activity context to inflate the views.
     *
     * @return A new {@link ArticleContentViewController}
     */
    public ArticleContentViewController createArticleContentController(
            Article article,
            ArticleDescriptor descriptor,
            Context context,
            int articleIndex,
            boolean scrollable,
            float scale) {

        return new ArticleContentViewController(article, descriptor, context,
                articleIndex, scrollable, scale);
    }

    public ArticleContentViewController createArticleContentController(
            Article article,
            Context context,
            int articleIndex,
            boolean scrollable,
            float scale) {
        // Overload without a descriptor: the controller always receives null for it.
        return new ArticleContentViewController(article,  null, context,
                articleIndex, scrollable, scale);
    }

    /**
     * Creates a {@link FolioViewController} for the given {@link Folio}.
     * @param folio The folio to display.
     * @param context An activity context for inflating the views.
     * @return A new {@link FolioViewController}.
     */
    public FolioViewController createFolioController(Folio folio, Context context) {
        return new FolioViewController(folio, context);
    }

    /**
     * Creates a {@link FolioBackStackManager} for the given {@link Folio}.
     *
     * @param folio The folio whose back navigation is to be managed.
     * @return A new {@link FolioBackStackManager}
     */
    public FolioBackStackManager createBackStackManager(Folio folio) {
        // This is the only creator that passes the injected fields on; on an instance made with
        // plain new, both arguments would be null.
        return new FolioBackStackManager(folio, _signalFactory, _folioViewUtils);
    }

    public HudViewController createHudViewController(Activity activity, Folio folio) {
        HudViewController c = new HudViewController(activity);
        // The folio is bound before the controller is returned, so callers never receive an
        // uninitialised one.
        c.initWithFolio(folio);
        return c;
    }
}
