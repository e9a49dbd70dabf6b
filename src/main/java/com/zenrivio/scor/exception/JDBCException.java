/*
 * Wraps a SQLException, and optionally the SQL text that failed, in a ScorException so callers can
 * read the SQL state, vendor error code and statement.
 */
package com.zenrivio.scor.exception;

import java.sql.SQLException;

@SuppressWarnings("serial")
public class JDBCException extends ScorException {

	private SQLException sqleexception = null;

	private String sqlString;

	public JDBCException(String message, SQLException sqle) {
		super(message, sqle);
		this.sqleexception = sqle;
	}

	/**
	 * Chains to the two-argument constructor so the cause and the stored SQLException are the same
	 * object.
	 */
	public JDBCException(String message, SQLException sqle, String sql) {
		this(message, sqle);
		this.sqlString = sql;
	}

	public String getSQLState()
	{
		return sqleexception.getSQLState();
	}

	public int getErrorCode()
	{
		return sqleexception.getErrorCode();
	}

	public SQLException getSQLException() {
		return sqleexception;
	}

	public String getSQL() {
		return sqlString;
	}
}
