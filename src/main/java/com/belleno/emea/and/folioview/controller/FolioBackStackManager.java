/*
 * Keeps a folio's saved reading positions as a stack of focus indexes. savePosition pushes the
 * current focus index and then dispatches its signal; goBack pops the newest index, sets the
 * folio's scroll position to it and dispatches the other signal. The deque is locked for each
 * access, while signals and scroll changes run outside the lock.
 */
package com.belleno.emea.and.folioview.controller;

import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.ScrollPosition;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The saved reading positions (article indexes) of one folio, the last saved on top.
 */
public class FolioBackStackManager {

    private final Folio _folio;
    private final Deque<Integer> _positions = new ArrayDeque<Integer>();
    private final SignalFactory.SignalImpl<Void> _positionSavedSignal;
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;

    /**
     * @param folioViewUtils not used: positions are whole articles.
     */
    FolioBackStackManager(Folio folio, SignalFactory signalFactory, FolioViewUtils folioViewUtils) {
        _folio = folio;
        _positionSavedSignal = signalFactory.createSignal();
        _navigatedBackSignal = signalFactory.createSignal();
    }

    /** Dispatched after a position is saved. */
    public Signal<Void> getPositionSavedSignal() {
        return _positionSavedSignal;
    }

    /** Dispatched after the folio went back to a saved position. */
    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    /** Saves the folio's current position. */
    public void savePosition() {
        synchronized (_positions) {
            // push adds at the front and poll takes from the front, so the last saved position
            // comes back first: save 2, then 5, and goBack moves to 5, then 2.
            _positions.push(_folio.getScrollPosition().getFocusIndex());
        }
        _positionSavedSignal.dispatch(null);
    }

    public boolean canGoBack() {
        synchronized (_positions) {
            return !_positions.isEmpty();
        }
    }

    /** Moves the folio to the last saved position and forgets it; nothing when none is saved. */
    public void goBack() {
        Integer index;
        synchronized (_positions) {
            // poll gives null on an empty stack, so goBack then changes nothing and dispatches
            // nothing.
            index = _positions.poll();
        }
        if (index != null) {
            // Moving back saves nothing, so going back never fills the stack again.
            _folio.setScrollPosition(new ScrollPosition(index));
            _navigatedBackSignal.dispatch(null);
        }
    }
}
