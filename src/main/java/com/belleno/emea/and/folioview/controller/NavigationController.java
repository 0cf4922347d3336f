/*
 * Keeps the current folio and its reading positions, and moves that folio between articles.
 * setCurrentFolio must come first: it makes a new back stack, and the signal getters read it.
 * navigateToArticle and navto links save the current position before moving; goto links and going
 * back move without saving. Link targets are found by matching the uri's host to an article id.
 */
package com.belleno.emea.and.folioview.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belleno.emea.and.LibraryActivity;
import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.ScrollPosition;
import com.belleno.emea.and.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the current folio between articles and keeps its reading positions. A singleton: the folio
 * activity sets the folio, the table of contents and links navigate in it.
 */
@Singleton
public class NavigationController {

    @Inject
    ViewControllerFactory _controllerFactory;
    @Inject
    Context _context;

    private Folio _folio;
    private FolioBackStackManager _backStack;

    @Inject
    public NavigationController() {}

    /**
     * Sets the folio to navigate in, with new reading positions and new signals (so handlers of
     * an earlier folio are dropped).
     */
    public void setCurrentFolio(Folio folio) {
        _folio = folio;
        // A null folio clears the back stack too, after which the signal getters cannot be used.
        _backStack = (folio == null) ? null : _controllerFactory.createBackStackManager(folio);
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _backStack.getPositionSavedSignal();
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _backStack.getNavigatedBackSignal();
    }

    public boolean canGoToPreviousReadingPosition() {
        return _backStack != null && _backStack.canGoBack();
    }

    public void goToLastSavedPosition() {
        if (_backStack != null) {
            _backStack.goBack();
        }
    }

    /**
     * Saves the current reading position, then moves the folio to the article at the index.
     */
    public void navigateToArticle(int index) {
        // Rejects no folio, an index outside the articles (5 of 5 articles is out) and the article
        // already focused, so no duplicate position is ever saved.
        if (_folio == null || index < 0 || index >= _folio.getArticles().size()
                || index == _folio.getScrollPosition().getFocusIndex()) {
            return;
        }
        // Saved before the move, so the stored index is the article being left.
        _backStack.savePosition();
        _folio.setScrollPosition(new ScrollPosition(index));
    }

    /** Opens the library and closes the current activity. */
    public void gotoLibrary() {
        Activity current = MainApplication.getCurrentActivity();
        // Without a current activity the injected context starts the library, and Android needs
        // NEW_TASK for a start from a context that is not an activity.
        Context context = (current != null) ? current : _context;
        // CLEAR_TOP brings an existing library activity forward and ends the activities above it.
        Intent intent = new Intent(context, LibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (current != null) {
            current.finish();
        }
    }

    /** navto://&lt;article id&gt;: moves to that article, saving the reading position. */
    public void handleNavToUri(Uri uri) {
        int index = indexOf(uri);
        if (index >= 0) {
            navigateToArticle(index);
        }
    }

    /** goto://&lt;article id&gt;: moves to that article without saving the reading position. */
    public void handleGoToUri(Uri uri) {
        int index = indexOf(uri);
        if (index >= 0) {
            // indexOf gave -1 when there is no folio, so _folio is set here.
            _folio.setScrollPosition(new ScrollPosition(index));
        }
    }

    /** @return the index of the article the uri's host names, -1 when there is none. */
    private int indexOf(Uri uri) {
        if (_folio != null) {
            for (Article article : _folio.getArticles()) {
                // The first article with the host as its id wins; a uri with no host matches none.
                if (article.getId().equals(uri.getHost())) {
                    // Returns the article's own index rather than its place in the loop.
                    return article.getIndex();
                }
            }
        }
        DpsLog.e(DpsLogCategory.FOLIO_VIEW, "No article for %s", uri);
        return -1;
    }
}
