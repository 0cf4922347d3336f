/*
 * Maps overlay lifecycle callbacks to loading, reloading and unloading the web overlay view, after
 * the superclass has handled each callback. Whether content loads early depends on the auto-start
 * flag and the delay. Near, in-view and focus events load only when auto-start is on with zero
 * delay, while onAutoStart loads whenever auto-start is on. Every view call is posted to the
 * view's queue, so it runs on the UI thread in call order.
 */
package com.belleno.emea.and.content.overlays.web;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.content.LoadSubPriority;
import com.belleno.emea.and.content.delegates.IContentLifecycle;
import com.belleno.emea.and.content.overlays.OverlayLifecycleDelegate;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;

import java.util.concurrent.Executor;

public class WebOverlayLifecycleDelegate extends OverlayLifecycleDelegate {

    private final WebOverlayView _webOverlayView;
    private final boolean _shouldAutoStart;
    /**
     * Copies of the constructor arguments, kept so the overrides can gate loading on them.
     */
    private final int _autoStartDelay;

    public WebOverlayLifecycleDelegate(final WebOverlayView view, boolean shouldAutoStart, int delayTime, Executor executor) {
        super(view, shouldAutoStart, delayTime, executor);
        _webOverlayView = view;
        _shouldAutoStart = shouldAutoStart;
        _autoStartDelay = delayTime;

        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onAutoStart() {
        super.onAutoStart();

        DpsLog.d(DpsLogCategory.WEBVIEW, "onAutoStart()");
        if (_shouldAutoStart) {
            loadContent();
        }
    }

    @Override
    public void onNear(LoadSubPriority next) {
        super.onNear(next);

        DpsLog.d(DpsLogCategory.WEBVIEW, "onNear()");

        if (_shouldAutoStart && _autoStartDelay == 0) {
            loadContent();
        }
    }

    @Override
    public void onInView() {
        super.onInView();

        DpsLog.d(DpsLogCategory.WEBVIEW, "onInView()");

        if (_shouldAutoStart && _autoStartDelay == 0) {
            loadContent();
        }
    }

    @Override
    public void onExitFar() {
        super.onExitFar();

        DpsLog.d(DpsLogCategory.WEBVIEW, "onExitFar()");
            // Leaving the far range always unloads, whatever the auto-start settings.
            unloadContent();

    }

    @Override
    public void onUnfocus() {
        super.onUnfocus();

        DpsLog.d(DpsLogCategory.WEBVIEW, "onUnfocus()");

        // Example: auto-start on, delay 0 and a state past OUTSIDE reloads. The same state with
        // delay 500 unloads, since a delayed overlay loads again only from onAutoStart.
        if (_state.ordinal() <= IContentLifecycle.LifecycleState.OUTSIDE.ordinal() || !_shouldAutoStart || _autoStartDelay != 0) {
            unloadContent();
        } else {
            reloadContent();
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();

        DpsLog.d(DpsLogCategory.WEBVIEW, "onFocus()");
        if (_shouldAutoStart && _autoStartDelay == 0) {
            loadContent();
        }
    }

    private void loadContent() {
        // View.post defers the call to the UI thread, so lifecycle callbacks from any thread never
        // touch the view directly.
        _webOverlayView.post(new Runnable() {
            @Override
            public void run() {
                _webOverlayView.loadContent();
            }
        });
    }

    private void reloadContent() {
        _webOverlayView.post(new Runnable() {
            @Override
            public void run() {
                _webOverlayView.reloadContent();
            }
        });
    }

    private void unloadContent() {
        _webOverlayView.post(new Runnable() {
            @Override
            public void run() {
                _webOverlayView.unloadContent();
            }
        });
    }

}
