/*
 * Keeps the library's folios in a signaling map keyed by folio id, filled from the folio table at
 * construction, together with a subscription flag whose changes go out on the changed signal.
 * Additions and removals lock the map, so readers holding the same lock see whole batches. persist
 * copies the folios under the lock and writes them outside it.
 */
package com.belleno.emea.and.library.model;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.PropertyChange;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.signal.collection.SignalingHashMap;
import com.belleno.emea.and.signal.collection.SignalingMap;
import com.belleno.emea.and.utils.ModificationKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library: its folios by id, loaded from the database when it is built, and whether the reader
 * has a subscription. Changes to the folios come through the map's add and remove signals; iterate
 * the map only while holding its lock.
 */
@Singleton
public class LibraryModel {

    public static final String IS_CURRENTLY_SUBSCRIBED = "isCurrentlySubscribed";

    private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
    private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
    /**
     * Volatile so that a change made on one thread is seen by readers on other threads.
     */
    private volatile boolean _isCurrentlySubscribed = false;

    @Inject
    public LibraryModel(SignalFactory signalFactory) {
        _changedSignal = signalFactory.createSignal();
        try {
            for (Folio folio : Folio.getDao().queryForAll()) {
                _folios.put(folio.getId(), folio);
            }
        } catch (SQLException e) {
            // A failing query leaves the library empty rather than failing construction.
            DpsLog.e(DpsLogCategory.DATABASE, e, "Could not load the library's folios");
        }
    }

    public SignalingMap<String, Folio> getFolios() {
        return _folios;
    }

    /**
     * @param key the key of the operation that changes the library
     */
    public void addFolios(ModificationKey key, List<Folio> folios) {
        synchronized (_folios) {
            for (Folio folio : folios) {
                // A folio whose id is already present replaces the earlier one.
                _folios.put(folio.getId(), folio);
            }
        }
    }

    public void removeFolios(ModificationKey key, List<Folio> folios) {
        // Ids are collected outside the lock, so the map is held only for the removal itself.
        List<String> ids = new ArrayList<String>();
        for (Folio folio : folios) {
            ids.add(folio.getId());
        }
        synchronized (_folios) {
            _folios.removeAll(ids);
        }
    }

    /** Persists every folio of the library. */
    public void persist() throws SQLException {
        List<Folio> folios;
        synchronized (_folios) {
            folios = new ArrayList<Folio>(_folios.values());
        }
        // Writing outside the lock keeps database work from blocking the map; a SQLException from
        // one folio stops the rest and reaches the caller.
        for (Folio folio : folios) {
            folio.persist();
        }
    }

    public boolean isCurrentlySubscribed() {
        return _isCurrentlySubscribed;
    }

    /** Dispatches an "isCurrentlySubscribed" change when the state changes. */
    public void setCurrentlySubscribed(boolean subscribed) {
        // Setting the current value again dispatches nothing.
        if (_isCurrentlySubscribed != subscribed) {
            _isCurrentlySubscribed = subscribed;
            // The change carries the model and the property name, not the new value, which
            // listeners read from the model.
            _changedSignal.dispatch(Collections.singletonList(
                    new PropertyChange<LibraryModel>(this, IS_CURRENTLY_SUBSCRIBED)));
        }
    }

    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
        return _changedSignal;
    }
}
