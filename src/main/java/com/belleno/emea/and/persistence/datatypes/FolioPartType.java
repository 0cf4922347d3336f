/*
 * ORMLite persister that writes a FolioPart field as its row id string. On reading, it looks the
 * part up again with FolioPart.find, and the declared field type picks the Section or the Article
 * table.
 */
package com.belleno.emea.and.persistence.datatypes;

import com.belleno.emea.and.model.FolioPart;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import java.sql.SQLException;

/**
 * Persists a FolioPart-typed field as the part's row id and reads it back as the persisted part.
 */
public class FolioPartType extends StringType {
	private static final FolioPartType _singleton = new FolioPartType();

	public static FolioPartType getSingleton() {
		return _singleton;
	}

	private FolioPartType() {
		super(SqlType.STRING, new Class<?>[] { FolioPart.class });
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
		return ((FolioPart<?>) javaObject).getLocalStorageId();
	}

	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
		// Only a field declared as Section reads from the Section table; a field of any other
		// declared type is read from the Article table.
		return FolioPart.find(fieldType.getType(), (String) sqlArg);
	}
}
