/*
 * Turns touch gestures on the folio root into folio moves. Drags and flings go to the root only
 * when it is a FolioView, and onUp ends the drag. Single and double taps go on to the listener set
 * for unhandled taps. Pinches are refused at their start, so they never zoom. The same object is
 * set up by the activity and fed by the gesture detectors, so setRoot and the tap listener must be
 * set before events come in.
 */
package com.belleno.emea.and.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.belleno.emea.and.folioview.view.FolioView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns the gestures on the folio root into folio moves: drags and flings move the
 * {@link FolioView}, touch up settles it; taps go to the unhandled double-tap listener. Pinch does
 * not zoom. A singleton, so the activity and the gesture detector share it.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * May be any view; every drag, fling or up is ignored unless it is a FolioView.
     */
    private View _root;
    private GestureDetector.OnDoubleTapListener _unhandledListener;

    @Inject
    public FolioViewGestureListener() {}

    public void setRoot(View root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledListener = listener;
    }

    private FolioView folioView() {
        return (_root instanceof FolioView) ? (FolioView) _root : null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming every down lets the detector go on to report scrolls and flings.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        FolioView view = folioView();
        if (view != null) {
            // GestureDetector's distances are the last position minus the new one, so a finger
            // moving left gives a positive distanceX.
            view.drag(distanceX, distanceY);
        }
        // False when there is no FolioView, so the event counts as unhandled.
        return view != null;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        FolioView view = folioView();
        if (view != null) {
            view.fling(velocityX, velocityY);
        }
        return view != null;
    }

    /** Called on every touch up: ends the drag. */
    public boolean onUp(MotionEvent e) {
        FolioView view = folioView();
        return view != null && view.endDrag();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // With no listener set, taps are reported as unhandled.
        return _unhandledListener != null && _unhandledListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return _unhandledListener != null && _unhandledListener.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return _unhandledListener != null && _unhandledListener.onDoubleTapEvent(e);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Refusing the start stops the scale detector from reporting the rest of the pinch, so
        // onScale and onScaleEnd do nothing.
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {}
}
