/*
 * Holds one article's place in the folio view: an ArticleView around a scroll view, which gets the
 * article's content controller once the manifest is loaded. Until then it listens to the article's
 * change signal and retries on the UI thread. The last distance from focus is kept, so content
 * built late starts in the current lifecycle state. removeContent ends the controller for good:
 * the article's content is never built again after it.
 */
package com.belleno.emea.and.folioview.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.folioview.view.ArticleView;
import com.belleno.emea.and.folioview.view.ScrollView2D;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.PropertyChange;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;
import com.belleno.emea.and.utils.factories.ViewFactory;

import java.util.List;

import javax.inject.Inject;

/**
 * The controller of one article in the folio view: an {@link ArticleView} with a scroll view, into
 * which the article's content goes once the article's manifest is loaded (the lazy parse may
 * finish after this is built).
 */
public class ArticleViewController {

    @Inject
    ViewControllerFactory _controllerFactory;
    @Inject
    ViewFactory _viewFactory;
    @Inject
    ThreadUtils _threadUtils;

    private final Article _article;
    private final Context _context;
    private final int _index;
    private final float _scale;
    private final ArticleView _view;
    private final ScrollView2D _scrollView;
    private ArticleContentViewController _contentController;
    /**
     * Starts at OUTSIDE, the state a new content controller is in, so content built before any
     * focus call stays released.
     */
    private int _distance = ArticleContentViewController.OUTSIDE;
    /**
     * Once set, buildContent never builds again, even when a change dispatch was already queued on
     * the UI thread before removal.
     */
    private boolean _removed = false;

    private final Signal.Handler<List<PropertyChange<Article>>> _articleChangeHandler =
            new Signal.Handler<List<PropertyChange<Article>>>() {
                @Override
                public void onDispatch(List<PropertyChange<Article>> changes) {
                    // The parse runs in the background
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buildContent();
                        }
                    });
                }
            };

    /**
     * @param section the article's place in the folio
     * @param pageType not used: every article shows as pages
     * @param scrollable not used: the article view always scrolls
     * @param scale the page width as a part of the viewport width
     */
    ArticleViewController(Article article, int section, Context context, int pageType, boolean scrollable,
            float scale) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _context = context;
        _index = section;
        _scale = scale;
        _view = _viewFactory.createArticleView(context);
        _scrollView = _viewFactory.createScrollView(context);
        _view.addView(_scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        article.getChangedSignal().add(_articleChangeHandler);
        // Builds at once when the manifest is already loaded; otherwise the handler added just
        // above does it later.
        buildContent();
    }

    public View getView() {
        return _view;
    }

    /** Passes the article's distance from the folio's focus on to its content. */
    void setDistanceFromFocus(int distance) {
        // Stored even when there is no content yet, for buildContent to apply.
        _distance = distance;
        if (_contentController != null) {
            _contentController.setDistanceFromFocus(distance);
        }
    }

    private void buildContent() {
        // Three cases make nothing: removed, already built (so only one content controller ever
        // exists), or manifest not loaded yet.
        if (_removed || _contentController != null || !_article.isArticleManifestLoaded()) {
            return;
        }
        // Stops listening before building, since later changes have nothing left to do here.
        _article.getChangedSignal().remove(_articleChangeHandler);
        _contentController = _controllerFactory.createArticleContentController(_article, _article.getDescriptor(),
                _context, _index, true, _scale);
        _scrollView.addView(_contentController.getView());
        // Brings the new content to the current state; if the distance is still OUTSIDE this makes
        // no calls.
        _contentController.setDistanceFromFocus(_distance);
    }

    /** Releases the content and stops listening to the article. */
    void removeContent() {
        _removed = true;
        _article.getChangedSignal().remove(_articleChangeHandler);
        if (_contentController != null) {
            // Released before the reference is dropped, so assets and overlays get onExitFar and,
            // if focused, onUnfocus.
            _contentController.setDistanceFromFocus(ArticleContentViewController.OUTSIDE);
            _contentController = null;
        }
        _scrollView.removeAllViews();
    }
}
