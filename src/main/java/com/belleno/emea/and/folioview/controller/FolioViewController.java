/*
 * Builds the folio view with one article controller per article and keeps their lifecycle in step
 * with the folio's scroll position. A swipe in the view does not focus directly: it sets the
 * folio's scroll position, whose change signal comes back to focus on the UI thread. focus shows
 * the article, gives every controller its distance from the focused index and, during a download,
 * asks for the focused article next. removeContent unhooks the signal and releases every article.
 */
package com.belleno.emea.and.folioview.controller;

import android.content.Context;
import android.view.View;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.folioview.view.FolioView;
import com.belleno.emea.and.library.operation.FolioDownload;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.ScrollPosition;
import com.belleno.emea.and.signal.ChangeSignalMessage;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;
import com.belleno.emea.and.utils.factories.ViewFactory;
import com.belleno.emea.and.utils.operation.Operation;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The controller of the folio view: a {@link FolioView} holding one article controller's view per
 * article. The view follows the folio's scroll position, and a swipe to another article sets it.
 */
public class FolioViewController {

    @Inject
    ViewControllerFactory _controllerFactory;
    @Inject
    ViewFactory _viewFactory;
    @Inject
    ThreadUtils _threadUtils;

    private final Folio _folio;
    private final FolioView _view;
    private final List<ArticleViewController> _articleControllers = new ArrayList<ArticleViewController>();

    private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _scrollPositionHandler =
            new Signal.Handler<ChangeSignalMessage<ScrollPosition>>() {
                @Override
                public void onDispatch(ChangeSignalMessage<ScrollPosition> message) {
                    // The index is read on the dispatching thread; showing and lifecycle changes
                    // wait for the UI thread.
                    final int index = message.getNewValue().getFocusIndex();
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            focus(index);
                        }
                    });
                }
            };

    FolioViewController(Folio folio, Context context) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _folio = folio;
        _view = _viewFactory.createFolioView(context);
        for (int i = 0; i < folio.getArticles().size(); i++) {
            ArticleViewController controller = _controllerFactory.createArticleController(folio.getArticles().get(i),
                    i, context, 0, true, 1f);
            _articleControllers.add(controller);
            _view.addView(controller.getView());
        }
        _view.setOnArticleChangedListener(new FolioView.OnArticleChangedListener() {
            @Override
            public void onArticleChanged(int index) {
                // Going through the folio keeps a single path: its change signal ends in focus,
                // just as for table-of-contents and link moves.
                _folio.setScrollPosition(new ScrollPosition(index));
            }
        });
        folio.getScrollPositionChangedSignal().add(_scrollPositionHandler);
        // The initial focus runs directly, as the signal fires only on later changes.
        focus(folio.getScrollPosition().getFocusIndex());
    }

    public View getView() {
        return _view;
    }

    /** Releases the articles' content and stops following the folio. */
    public void removeContent() {
        _folio.getScrollPositionChangedSignal().remove(_scrollPositionHandler);
        for (ArticleViewController controller : _articleControllers) {
            controller.removeContent();
        }
        _articleControllers.clear();
        _view.removeAllViews();
    }

    private void focus(int index) {
        _view.showArticle(index);
        for (int i = 0; i < _articleControllers.size(); i++) {
            // Worked case: focus on 2 of 5 articles gives distances 2, 1, 0, 1, 2; the content
            // controller treats 3 or more as released.
            _articleControllers.get(i).setDistanceFromFocus(Math.abs(i - index));
        }
        // A folio read while it downloads fetches the focused article next.
        Operation<?> operation = _folio.getCurrentStateChangingOperation();
        // When no operation is running, instanceof is false, and an article already installed
        // needs no priority.
        if (operation instanceof FolioDownload && !_folio.getArticles().get(index).isInstalled()) {
            ((FolioDownload) operation).prioritizeArticle(_folio.getArticles().get(index));
        }
    }
}
