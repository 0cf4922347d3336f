/*
 * Base of the persisted parts of a folio: each part carries its row id and its owning folio. find
 * loads a part again by class, reading the Section table for sections and the Article table for
 * everything else.
 */
package com.belleno.emea.and.model;

import com.belleno.emea.and.signal.SignalFactory;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

/**
 * A part of a folio (an article or a section), persisted in its own table under a row id that
 * is unique across folios.
 */
public abstract class FolioPart<T extends FolioPart<T>> extends ContentImpl<T> {
	@DatabaseField(id = true)
	String _id;

	@DatabaseField(foreign = true)
	Folio _folio;

	protected FolioPart(SignalFactory signalFactory) {
		super(signalFactory);
	}

	public Folio getFolio() {
		return _folio;
	}

	public String getLocalStorageId() {
		return _id;
	}

	/**
	 * Finds a persisted part of the given class by its row id (as FolioPartType stores it).
	 */
	public static FolioPart<?> find(Class<?> partClass, String id) throws SQLException {
		// Any class other than Section, null included, is looked up in the Article table.
		return partClass == Section.class ? Section.getDao().queryForId(id) : Article.getDao().queryForId(id);
	}
}
