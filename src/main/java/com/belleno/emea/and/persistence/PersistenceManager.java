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

	public <T, ID> Dao<T, ID> createDao(Class<T> classT, Class<ID> classU)
			throws SQLException {
		ConnectionSource connectionSource = _helper.getConnectionSource();
		// The table is created here, before the Dao, because ApplicationOpenHelper.onCreate does
		// nothing.
		TableUtils.createTableIfNotExists(connectionSource, classT);
		Dao<T, ID> dao = DaoManager.createDao(connectionSource, classT);
		// The shared cache returns one instance per id across Daos and triggers postConstruct on
		// new entries.
		dao.setObjectCache(_modelObjectCache);
		return dao;
	}
	
	public <T> Dao<T, String> createDao(Class<T> classT)
			throws SQLException {
		// Defaults the id type to String.
		return createDao(classT, String.class);
	}
	

}
