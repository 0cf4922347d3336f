/*
 * Builds one article's scrolling content and drives its lifecycle. The constructor picks the
 * portrait or landscape page list, stacks each page's asset content at the viewport width times
 * the scale, and places each overlay's content over its page. Every added content goes into both
 * the frame and the content list. setDistanceFromFocus later walks that list and turns the folio
 * distance into focus, near, far or release calls. The overlay factory gets this object as the
 * overlays' shared key-value store.
 */
package com.belleno.emea.and.folioview.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.content.ContentFactory;
import com.belleno.emea.and.content.IContent;
import com.belleno.emea.and.content.LoadSubPriority;
import com.belleno.emea.and.content.overlays.IOverlayDataStore;
import com.belleno.emea.and.content.overlays.OverlayFactory;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.foliomodel.Tile;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;
import com.belleno.emea.and.model.vo.ArticleDescriptor;
import com.belleno.emea.and.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Builds the content of a parsed article: its pages (the tiles' assets) one below the other, each
 * scaled to the viewport width times the scale, with their overlays on them. It is the data store
 * of the article's overlays, and passes the article's distance from the folio's focus on to every
 * content as lifecycle calls.
 */
public class ArticleContentViewController implements IOverlayDataStore {

    /** Distance from the focus from which content is outside (released). */
    static final int OUTSIDE = 3;

    @Inject
    ContentFactory _contentFactory;
    @Inject
    OverlayFactory _overlayFactory;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    FolioViewUtils _folioViewUtils;

    private final FrameLayout _view;
    private final List<IContent> _contents = new ArrayList<IContent>();
    private final Map<String, Object> _data = new HashMap<String, Object>();
    /**
     * Starts at OUTSIDE, matching contents that have had no lifecycle call yet, so a first call
     * with OUTSIDE or more changes nothing.
     */
    private int _distance = OUTSIDE;

    /**
     * @param descriptor the parsed article, or null for the one the article holds
     * @param scrollable not used: the article view always scrolls
     */
    ArticleContentViewController(Article article, ArticleDescriptor descriptor, Context context, int articleIndex,
            boolean scrollable, float scale) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        if (descriptor == null) {
            descriptor = article.getDescriptor();
        }
        _view = new FrameLayout(context);

        // The device orientation's pages when the article has them, else the other ones
        boolean portrait = (descriptor.portraitTiles != null && _deviceUtils.getCurrentOrientation() ==
                Orientation.PORTRAIT) || descriptor.landscapeTiles == null;
        Orientation orientation = portrait ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
        List<Tile> tiles = portrait ? descriptor.portraitTiles : descriptor.landscapeTiles;

        int width = Math.round(_folioViewUtils.getViewportRect().width() * scale);
        int top = 0;
        for (Tile tile : (tiles == null) ? new ArrayList<Tile>() : tiles) {
            // Worked case: a 1080 px viewport at scale 1 gives width 1080; a 768 x 1024 page asset
            // gives factor 1.40625 and height round(1024 x 1.40625) = 1440.
            float factor = (float) width / tile.asset.size.width;
            int height = Math.round(tile.asset.size.height * factor);
            add(_contentFactory.contentForAsset(context, article, tile.asset), new Rect(0, top, width, top + height));
            for (Overlay overlay : tile.overlays) {
                Rect bounds = portrait ? overlay.portraitBounds : overlay.landscapeBounds;
                // An overlay with no bounds for the chosen orientation gets no content, and the
                // factory's null result is skipped the same way.
                IContent content = (bounds == null) ? null : _overlayFactory.contentForOverlay(article, overlay, this,
                        orientation, context);
                if (content != null) {
                    // Laid out in page pixels and scaled as a whole, so the overlays and assets it
                    // holds (in page pixels too) keep their places
                    View view = content.getView();
                    view.setPivotX(0);
                    view.setPivotY(0);
                    view.setScaleX(factor);
                    view.setScaleY(factor);
                    int left = Math.round(bounds.left * factor);
                    int y = top + Math.round(bounds.top * factor);
                    // Position is in scaled pixels but the size stays in page pixels, because the
                    // view itself is scaled by factor around its top-left corner: a 100 px wide
                    // overlay at left 50 with factor 1.5 sits at 75 and shows 150 px wide.
                    add(content, new Rect(left, y, left + bounds.width(), y + bounds.height()));
                }
            }
            // Accumulated so each page starts where the last one ended; the final value is the
            // whole article's height.
            top += height;
        }
        _view.setLayoutParams(new FrameLayout.LayoutParams(width, top));
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Article %d: %d pages, %d contents", articleIndex,
                (tiles == null) ? 0 : tiles.size(), _contents.size());
    }

    /**
     * Margins place the view in the frame; the list order (each page, then its overlays) is the
     * order of the lifecycle calls.
     */
    private void add(IContent content, Rect bounds) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        _view.addView(content.getView(), params);
        _contents.add(content);
    }

    /** @return the article's content: a view of its exact size. */
    public View getView() {
        return _view;
    }

    /**
     * Moves the contents to the lifecycle state of the distance: 0 in view and focused, 1 near,
     * 2 far, {@link #OUTSIDE} or more released.
     */
    void setDistanceFromFocus(int distance) {
        // Clamping makes every distance of 3 or more one released state, so moving from 5 to 4
        // makes no calls.
        distance = Math.min(distance, OUTSIDE);
        if (distance == _distance) {
            return;
        }
        // Read before the field is overwritten; it is the only record that the contents still need
        // onUnfocus.
        boolean wasFocused = (_distance == 0);
        _distance = distance;
        for (IContent content : _contents) {
            if (distance == 0) {
                // Focus first: an overlay's auto-start check at onInView needs it.
                content.onFocus();
                content.onInView();
            } else if (distance == 1) {
                content.onNear(LoadSubPriority.HIGH);
            } else if (distance == 2) {
                content.onFar(LoadSubPriority.LOW);
            } else {
                content.onExitFar();
            }
            // Unfocus after the move: leaving view cancels a pending auto-start first.
            if (wasFocused) {
                content.onUnfocus();
            }
        }
    }

    @Override
    public synchronized Object getData(String key) {
        return _data.get(key);
    }

    @Override
    public synchronized void setData(String key, Object value) {
        _data.put(key, value);
    }
}
