/*
 * Holds the folio being read and caches view models for its overlays, keyed per article and
 * overlay. The setter, the getter and the overlay lookup are synchronized, so the activity that
 * sets the folio and readers on other threads see one consistent folio and cache. Changing the
 * folio empties the cache.
 */
package com.belleno.emea.and.folioview.model;

import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.foliomodel.SupportedOrientations;
import com.belleno.emea.and.foliomodel.VideoOverlay;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folio being read and the view models of its overlays. A singleton: the folio activity sets
 * the folio, and the overlay factory and the table of contents read it.
 */
@Singleton
public class FolioViewModel {

    private Folio _currentFolio;

    /** View models by article id and overlay id; they last while the folio is current. */
    private final Map<String, Object> _overlayModels = new HashMap<String, Object>();

    @Inject
    public FolioViewModel() {}

    public synchronized void setCurrentFolio(Folio folio) {
        // Setting the same folio again keeps the cached overlay models; only a different folio, or
        // null, drops them.
        if (folio != _currentFolio) {
            _overlayModels.clear();
        }
        _currentFolio = folio;
    }

    public synchronized Folio getCurrentFolio() {
        return _currentFolio;
    }

    /**
     * @return the orientations of the current folio; NONE when there is no folio or it gives none.
     */
    public SupportedOrientations getOrientationToRequest() {
        Folio folio = getCurrentFolio();
        // Reads the folio once, so a concurrent change cannot swap it between the null check and
        // the call.
        SupportedOrientations orientations = (folio == null) ? null : folio.getSupportedOrientations();
        return (orientations == null) ? SupportedOrientations.NONE : orientations;
    }

    /**
     * @return the view model of the overlay in the article, the same one each time: a
     *         {@link VideoOverlayViewModel} for a video overlay, null for other overlays.
     */
    public synchronized Object getOverlay(Overlay overlay, Article article) {
        if (!(overlay instanceof VideoOverlay)) {
            return null;
        }
        // For article "a1" and overlay id "v2" the key is "a1/v2", so one overlay id in two
        // articles gets two separate models.
        String key = article.getId() + "/" + overlay.id;
        Object model = _overlayModels.get(key);
        if (model == null) {
            model = new VideoOverlayViewModel((VideoOverlay) overlay);
            _overlayModels.put(key, model);
        }
        return model;
    }
}
