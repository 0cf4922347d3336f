/*
 * Creates ORMLite DAOs over the shared database connection, making each entity table if needed and
 * attaching the shared ModelObjectCache to every DAO.
 */
package com.belleno.emea.and.persistence;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PersistenceManager {

	@Inject
	ModelObjectCache _modelObjectCache;

	@Inject
	ApplicationOpenHelper _helper;

	@Inject
	public PersistenceManager() {
	}

	public <T, ID> Dao<T, ID> createDao(Class<T> dataClass, Class<ID> idClass)
			throws SQLException {
		ConnectionSource connectionSource = _helper.getConnectionSource();
		// Runs on every call, so the first DAO for a class also creates its table.
		TableUtils.createTableIfNotExists(connectionSource, dataClass);
		Dao<T, ID> dao = DaoManager.createDao(connectionSource, dataClass);
		dao.setObjectCache(_modelObjectCache);
		return dao;
	}
	
	/**
	 * Shortcut for entities whose id type is String.
	 */
	public <T> Dao<T, String> createDao(Class<T> dataClass)
			throws SQLException {
		return createDao(dataClass, String.class);
	}
	

}
