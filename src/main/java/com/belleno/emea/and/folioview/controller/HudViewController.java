/*
 * Shows and hides the activity's action bar as the folio's heads-up display, keeping its own
 * visibility flag. startHudTimer shows it and posts a hide on the main looper after
 * HUD_TIMEOUT_MS. Every show or hide first cancels a pending hide, so the latest call wins.
 */
package com.belleno.emea.and.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.belleno.emea.and.model.Folio;

/**
 * The heads-up display over the folio: the activity's action bar with the folio's menu.
 */
public class HudViewController {

    /** How long the HUD stays after startHudTimer. */
    static final long HUD_TIMEOUT_MS = 3000;

    private final Activity _activity;
    /**
     * Bound to the main looper, so the timed hide runs on the UI thread whichever thread posted
     * it.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Runnable _hideTask = new Runnable() {
        @Override
        public void run() {
            hideHud();
        }
    };
    /**
     * Starts as shown; the flag changes even when the activity has no action bar.
     */
    private boolean _visible = true;

    HudViewController(Activity activity) {
        _activity = activity;
    }

    /** Titles the HUD with the folio. */
    public void initWithFolio(Folio folio) {
        ActionBar actionBar = _activity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(folio.getId());
        }
    }

    public void showHud() {
        setVisible(true);
    }

    public void hideHud() {
        setVisible(false);
    }

    public boolean hudIsVisible() {
        return _visible;
    }

    /** Shows the HUD, which hides itself after {@link #HUD_TIMEOUT_MS}. */
    public void startHudTimer() {
        showHud();
        // showHud has just cancelled any earlier hide, so repeated calls restart the 3000 ms
        // window instead of stacking hides.
        _handler.postDelayed(_hideTask, HUD_TIMEOUT_MS);
    }

    private void setVisible(boolean visible) {
        // An explicit show or hide overrides a running timer.
        _handler.removeCallbacks(_hideTask);
        _visible = visible;
        ActionBar actionBar = _activity.getActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }
}
