/*
 * Static helpers that sort SQLExceptions by vendor error code into ScorException return codes and
 * test for deadlocks and lost connections. The error-code set is filled once in the static
 * initializer and only read afterwards. Every deadlock check ends by comparing a ScorException
 * return code, and a raw SQLException first passes through convertToScorException to get one.
 */
package com.zenrivio.scor.exception;

import com.zenrivio.scor.common.CommonReturnCodes;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * A helper class which contains all the JDBC error handling logic
 */
public class JDBCExceptionHandler {

	/**
	 * Membership is tested with autoboxed int error codes, which match these Integer values by
	 * equals.
	 */
	private static final Set<Integer> INTEGRITY_VIOLATION_CATEGORIES = new HashSet<Integer>();

	static
	{
		//integrity violation categories
		INTEGRITY_VIOLATION_CATEGORIES.add(new Integer(119));
		INTEGRITY_VIOLATION_CATEGORIES.add(new Integer(120));
		INTEGRITY_VIOLATION_CATEGORIES.add(new Integer(121));
		INTEGRITY_VIOLATION_CATEGORIES.add(new Integer(122));
		INTEGRITY_VIOLATION_CATEGORIES.add(new Integer(123));
		INTEGRITY_VIOLATION_CATEGORIES.add(new Integer(124));
		INTEGRITY_VIOLATION_CATEGORIES.add(new Integer(125));
		INTEGRITY_VIOLATION_CATEGORIES.add(new Integer(127));

		INTEGRITY_VIOLATION_CATEGORIES.add(new Integer(2627));
	}

	/**
	 * JDBC transaction deadlock victim error code
	 */
	static final private int DEADLOCK_ERRORCODE = 1205;

	/**
	 * SQL State for DB down or connection error
	 */
	static final private String SQL_STATE_DB_DOWN = "08S01";

	@Deprecated
	public static UniqueConstraintViolationException getUniqueConstraintException(SQLException ex) {
		int errorcode = ex.getErrorCode();
		if (INTEGRITY_VIOLATION_CATEGORIES.contains(errorcode))
			return new UniqueConstraintViolationException("Unique Constraint Violation", ex);
		return null;
	}


	public static ScorException convertToScorException(SQLException ex){
		int errorcode = ex.getErrorCode();
		// Integrity codes are checked before the deadlock code, and anything else falls to
		// UNCLASSIFIED_DB_ERROR; e.g. code 1205 yields DEADLOCK_VICTIM and code 2627 yields
		// UNIQUE_CONSTRAINT_ERROR.
		if (INTEGRITY_VIOLATION_CATEGORIES.contains(errorcode))
			return new ScorException("Unique Constraint Violation",ex , CommonReturnCodes.UNIQUE_CONSTRAINT_ERROR);

		if (DEADLOCK_ERRORCODE == errorcode)
			return new ScorException ("TXN was terminated due to deadlock",ex , CommonReturnCodes.DEADLOCK_VICTIM);

		return new ScorException("DB ERROR", ex, CommonReturnCodes.UNCLASSIFIED_DB_ERROR);
	}

	public static boolean isDBConnectionError(SQLException e){
		return SQL_STATE_DB_DOWN.equalsIgnoreCase(e.getSQLState());
	}

	public static boolean isDBDeadlockError(Exception e){
		// A JDBCException is a ScorException, so it is judged by its own return code,
		// INTERNAL_ERROR unless set, not by its wrapped SQLException.
		if (e instanceof ScorException)
			return isDBDeadlockError((ScorException)e);
		else if (e instanceof SQLException)
			return isDBDeadlockError((SQLException)e);
		return false;
	}

	public static boolean isDBDeadlockError(SQLException sqex){
		ScorException se =  convertToScorException(sqex);
		return isDBDeadlockError(se);
	}

	public static boolean isDBDeadlockError(ScorException se){
		// Compares by reference against the shared constant.
		return se.getRetCode() == CommonReturnCodes.DEADLOCK_VICTIM;
	}


}
