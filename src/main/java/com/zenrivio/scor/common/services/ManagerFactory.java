/*
 * Declares a typed manager lookup that also takes a JDBC connection.
 */
package com.zenrivio.scor.common.services;

import java.sql.Connection;

public interface ManagerFactory {
	public <T> T getManager(Class<T> managerClass, Connection conn);
}
