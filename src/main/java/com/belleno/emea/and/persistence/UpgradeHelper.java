/*
 * Drops every table the app created, whatever the old and new versions are, so the upgrade leaves
 * an empty database. All table names are collected and the cursor is closed before any DROP runs,
 * so sqlite_master is not read while the schema changes.
 */
package com.belleno.emea.and.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Upgrades the database between versions. No older schema is kept, so an upgrade drops the tables;
 * PersistenceManager creates them again, empty, in the current form on first use.
 */
public class UpgradeHelper {
	@Inject
	public UpgradeHelper() {}

	public void upgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion) {
		DpsLog.i(DpsLogCategory.DATABASE, "Upgrading database from version %d to %d", oldVersion, newVersion);
		List<String> tables = new ArrayList<String>();
		// The Android metadata table and SQLite's internal tables are left in place.
		Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name <> 'android_metadata' AND name NOT LIKE 'sqlite_%'", null);
		try {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String table : tables) {
			// The name is quoted so that each table is dropped exactly as listed.
			database.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
		}
	}
}
