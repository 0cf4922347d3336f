/*
 * Builds one state of a multi-state overlay as a container of overlay contents created by the
 * overlay factory. Each content is added to _children and as a child view positioned by its own
 * bounds. The positions are therefore relative to this state view, which fills the multi-state
 * overlay.
 */
package com.belleno.emea.and.content.overlays;

import android.content.Context;

import com.belleno.emea.and.analytics.overlays.OverlayTracker;
import com.belleno.emea.and.content.ContentLayout;
import com.belleno.emea.and.content.IContent;
import com.belleno.emea.and.content.delegates.ContentLifecycleDelegate;
import com.belleno.emea.and.content.LoadPriority;
import com.belleno.emea.and.foliomodel.MultiStateOverlay;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.folioview.controller.FolioViewUtils;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;

/**
 * One state of a multi-state overlay: the views of the state's overlays, placed at their bounds
 * (relative to the multi-state overlay).
 */
public class StateView extends ContentLayout {

  public StateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore, Orientation orientation,
      OverlayFactory overlayFactory, FolioViewUtils folioViewUtils, ThreadUtils threadUtils, OverlayTracker tracker) {
    super(context);
    // The OVERLAY content type sets how this container ranks in load priority.
    _lifecycle = new ContentLifecycleDelegate(this, LoadPriority.ContentType.OVERLAY);
    for (Overlay overlay : state.overlays) {
      IContent content = overlayFactory.contentForOverlay(article, overlay, dataStore, orientation, context);
      // The factory may return null for an overlay; such overlays are skipped, so _children and
      // the child views stay in step.
      if (content != null) {
        _children.add(content);
        // The bounds become margins inside this view, so a nested overlay's position is relative
        // to the multi-state overlay and not to the page.
        addView(content.getView(), IOverlayView.boundsParams(overlay, orientation));
      }
    }
  }
}
