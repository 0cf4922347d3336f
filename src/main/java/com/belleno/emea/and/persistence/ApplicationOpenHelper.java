/*
 * Opens the application's SQLite database through ORMLite, allows only one live instance,
 * registers the custom data persisters when that first instance is built, and hands schema
 * upgrades to the injected UpgradeHelper, while onCreate does nothing.
 */
package com.belleno.emea.and.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belleno.emea.and.R;
import com.belleno.emea.and.persistence.datatypes.FolioPartType;
import com.belleno.emea.and.persistence.datatypes.OperationType;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.support.ConnectionSource;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * ApplicationOpenHelper extends OrmLiteSqliteOpenHelper class, used to create the database helper and upgrade the database
 */
@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "com.belleno.emea.and.db";
	/**
	 * Raising this value makes onUpgrade run on an existing database with its stored old version
	 * and this new one.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final AtomicInteger _instanceCount = new AtomicInteger(0);
	
	@Inject
	UpgradeHelper _upgradeHelper;
	
	@Inject
	public ApplicationOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		// The counter reaches 1 only for the first instance; a second construction sees 2, undoes
		// its increment back to 1 and throws, so the first instance stays the only one counted.
		if(_instanceCount.incrementAndGet() != 1){
			_instanceCount.decrementAndGet();
			throw new IllegalStateException("Only one instance of ApplicationOpenHelper should exist. Use Dagger Injection!");
		}else{
			DataPersisterManager.registerDataPersisters(FolioPartType.getSingleton());
			DataPersisterManager.registerDataPersisters(OperationType.getSingleton());
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		//not using since the persistence manager handles table creation anyway
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Depends on member injection having set _upgradeHelper before the database is first
		// opened.
		_upgradeHelper.upgradeDatabase(database, oldVersion, newVersion);
	}

}
