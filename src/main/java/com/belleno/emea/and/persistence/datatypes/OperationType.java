/*
 * ORMLite persister for Operation fields. A FolioDownload is written as its id, and on reading the
 * stored string is looked up in the FolioDownload table. Any other operation is written as null.
 */
package com.belleno.emea.and.persistence.datatypes;

import com.belleno.emea.and.library.operation.FolioDownload;
import com.belleno.emea.and.utils.operation.Operation;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import java.sql.SQLException;

/**
 * Persists an Operation-typed field. Only folio downloads are persisted operations: one is stored as
 * its id and read back from its table; any other operation is stored as null.
 */
public class OperationType extends StringType {
	private static final OperationType _singleton = new OperationType();

	public static OperationType getSingleton() {
		return _singleton;
	}

	private OperationType() {
		super(SqlType.STRING, new Class<?>[] { Operation.class });
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
		// A null input also gives null, because instanceof is false for null.
		return javaObject instanceof FolioDownload ? ((FolioDownload) javaObject).getId() : null;
	}

	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
		// The stored value is always treated as a FolioDownload id, the only kind of value this
		// persister writes.
		return FolioDownload.getDao().queryForId((String) sqlArg);
	}
}
