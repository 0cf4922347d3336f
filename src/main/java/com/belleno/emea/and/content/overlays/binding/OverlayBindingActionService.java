/*
 * Tracks which overlay views are registered, keyed by article id and overlay id. A button's event
 * bindings are dispatched only while its overlay is registered, and every map access is
 * synchronized on this instance.
 */
package com.belleno.emea.and.content.overlays.binding;

import android.view.View;

import com.belleno.emea.and.foliomodel.ButtonOverlay;
import com.belleno.emea.and.foliomodel.OnEventOverlayBinding;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.model.Article;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Knows the overlay views that are live (within FAR) and runs the actions bound to their events;
 * an overlay that is not registered runs none.
 */
@Singleton
public class OverlayBindingActionService {

  private final Map<String, View> _views = new HashMap<String, View>();

  @Inject
  public OverlayBindingActionService() {
  }

  public synchronized void registerOverlay(Article article, Overlay overlay, View view) {
    _views.put(key(article, overlay), view);
  }

  public synchronized void unregisterOverlay(Article article, Overlay overlay) {
    _views.remove(key(article, overlay));
  }

  /**
   * Runs the actions of the overlay's bindings for the event type.
   */
  public void onEvent(Article article, ButtonOverlay overlay, OnEventOverlayBinding.Type type) {
    synchronized (this) {
      // The lock covers only the lookup. The actions then run outside it on the calling thread, so
      // a dialog or a navigation never holds the lock.
      if (!_views.containsKey(key(article, overlay))) {
        return;
      }
    }
    for (OnEventOverlayBinding binding : overlay.bindings) {
      // Every binding of the matching type that has an action runs, in list order; a binding with
      // a null action is skipped.
      if (binding.type == type && binding.action != null) {
        new OverlayActionTasks.OpenLinkActionTask(overlay.id, binding.action).run();
      }
    }
  }

  private static String key(Article article, Overlay overlay) {
    // Example: article "a1" and overlay "b2" give "a1/b2", so equal overlay ids in different
    // articles stay apart. Registering the same pair again replaces the view.
    return article.getId() + "/" + overlay.id;
  }
}
