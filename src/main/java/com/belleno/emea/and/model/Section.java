/*
 * Section rows are stored through ORMLite: persist inserts or updates the row under its id,
 * unpersist deletes it, and getDao asks the injected persistence manager for the DAO on each call.
 * The article list lives only in memory and is not a database field.
 */
package com.belleno.emea.and.model;

import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.signal.SignalFactory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A named group of a folio's articles, downloaded together.
 */
@DatabaseTable
public class Section extends FolioPart<Section> {
	@Inject
	static PersistenceManager _persistenceManager;

	@Inject
	static SignalFactory _signalFactory;

	@DatabaseField
	String _name;

	final List<Article> _articles = new ArrayList<Article>();

	public Section() {
		// The static signal factory must be injected before any Section is built, including
		// ORMLite's no-argument construction when rows are read.
		super(_signalFactory);
	}

	Section(Folio folio, String name) {
		this();
		_folio = folio;
		_name = name;
		// Example: folio id "f1" and name "news" give the row id "f1/news".
		_id = folio.getId() + "/" + name;
	}

	public static Dao<Section, String> getDao() throws SQLException {
		return _persistenceManager.createDao(Section.class);
	}

	public String getName() {
		return _name;
	}

	public List<Article> getArticles() {
		return _articles;
	}

	@Override
	public void persist() throws SQLException {
		getDao().createOrUpdate(this);
	}

	@Override
	public void unpersist() throws SQLException {
		getDao().delete(this);
	}
}
