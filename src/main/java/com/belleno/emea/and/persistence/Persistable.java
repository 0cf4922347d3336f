package com.belleno.emea.and.persistence;

import java.sql.SQLException;

/**
 * Persistable interface describes the operations related to Object persistance.
 */

public interface Persistable {
	/**
	 * Stores this object in the database.
	 */
	public void persist() throws SQLException;
	/**
	 * Method that should clean all database persisted data of this object.
	 */
	public void unpersist() throws SQLException;
}
