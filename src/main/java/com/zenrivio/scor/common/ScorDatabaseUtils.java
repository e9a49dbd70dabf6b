package com.zenrivio.scor.common;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ScorDatabaseUtils {

	private static final Logger logger = Logger.getLogger(ScorDatabaseUtils.class);

	/**
	 * SQL wild char character
	 */
	public static final String SQL_WILDCHAR = "%";

	/**
	 * From keyword within sql query
	 */
	private static final String KEYWORD_FROM = "FROM";

	/**
	 * Constants which should be used while forming join clauses
	 */
	public static final String INNER_JOIN = "INNER JOIN";
	public static final String LEFT_OUTER_JOIN = "LEFT OUTER JOIN";
	public static final String RIGHT_OUTER_JOIN = "RIGHT OUTER JOIN";

	/**
	 * This function executes the query and returns the string value of the
	 * first column for the first row.
	 *
	 * @param c
	 * @param query
	 * @return
	 * @throws SQLException
	 */
	public static final String executePreparedStringQuery(Connection c, String query, Object ...args) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String result = null;
			stmt = c.prepareStatement(query);
			int idx = 1;
			for(Object param : args) {
				stmt.setObject(idx, param);
				idx++;

			}
			rs = stmt.executeQuery();
			if(rs.next()) {
				result = rs.getString(1);
			}
			return result;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * This function returns the List<String> for the give query
	 * @param c
	 * @param query
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	public static final List<String> getStringResults(Connection c, String query, Object ...args) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<String> values = new ArrayList<String>();
		try {
			stmt = c.prepareStatement(query);
			int idx =1;
			for(Object param: args) {
				stmt.setObject(idx, param);
				idx++;
			}
			rs = stmt.executeQuery();
			while(rs.next()) {
				values.add(rs.getString(1));
			}
		} finally {
			close(rs);
			close(stmt);
		}
		return values;
	}

	/**
	 * For strictly only single value queries
	 * @param c
	 * @param query
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	public static final String getStringResult(Connection c, String query, Object ...args) throws SQLException {
		// All rows are fetched, but only the first is used. Returns null when there are no rows.
		List<String> list = getStringResults(c, query, args);
		if(CommonUtilities.isNullOrEmpty(list))
			return null;
		return list.get(0);
	}

	/**
	 * This function returns the List<Integer> for the give query
	 * @param c
	 * @param query
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	public static final List<Integer> getIntResults(Connection c, String query, Object ...args) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Integer> values = new ArrayList<Integer>();
		try {
			stmt = c.prepareStatement(query);
			int idx =1;
			for(Object param: args) {
				stmt.setObject(idx, param);
				idx++;
			}
			rs = stmt.executeQuery();
			while(rs.next()) {
				values.add(rs.getInt(1));
			}
		} finally {
			close(rs);
			close(stmt);
		}
		return values;
	}

	/**
	 * For strictly only single value queries
	 *
	 * @param c
	 * @param query
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	public static final int getIntResult(Connection c, String query, Object ...args) throws SQLException {
		// Returns 0 both when there is no row and when the value is NULL, so callers cannot tell
		// these apart from a real 0.
		List<Integer> list = getIntResults(c, query, args);
		if(CommonUtilities.isNullOrEmpty(list))
			return 0;
		return list.get(0);
	}

	/**
	 * For strictly only single value queries
	 *
	 * @param c
	 * @param query
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	public static final byte[] getByteArrayResult(Connection c, String query, Object ...args) throws SQLException {
		List<byte[]> list = getByteArrayResults(c, query, args);
		if(CommonUtilities.isNullOrEmpty(list))
			return null;
		return list.get(0);
	}

	/**
	 *
	 * This function returns the List<byte[]> for the give query
	 *
	 * @param c
	 * @param query
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	public static final List<byte[]> getByteArrayResults(Connection c, String query, Object ...args) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<byte[]> values = new ArrayList<byte[]>();
		try {
			stmt = c.prepareStatement(query);
			int idx =1;
			for(Object param: args) {
				stmt.setObject(idx, param);
				idx++;
			}
			rs = stmt.executeQuery();
			while(rs.next()) {
				values.add(rs.getBytes(1));
			}
		} finally {
			close(rs);
			close(stmt);
		}
		return values;
	}

	/**
	 * This function executes the query which selects the first column as Uid
	 * and returns the list of Uids (Integers)
	 *
	 * @param query
	 * @return
	 * @throws SQLException
	 */
	public static List<Integer> executePreparedUIDsQuery(Connection c, String query, Object ...args) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = c.prepareStatement(query);
			int idx = 1;
			for(Object param : args) {
				stmt.setObject(idx, param);
				idx++;
			}
			rs = stmt.executeQuery();
			List<Integer> uids = new ArrayList<Integer>();
			while(rs.next()) {
				uids.add(rs.getInt(1));
			}
			return uids;
		} catch(SQLException ex) {
			// Unlike the sibling methods, a SQLException here is converted to ScorException
			// instead of being passed up.
			throw JDBCExceptionHandler.convertToScorException(ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * This function executes the query and returns the int value of the first
	 * column for the first row.
	 *
	 * @param c
	 * @param query
	 * @return
	 * @throws SQLException
	 */
	public static int executePreparedIntQuery(Connection c, String query, Object ...args) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = c.prepareStatement(query);
			int idx = 1;
			for(Object param : args) {
				stmt.setObject(idx, param);
				idx++;
			}
			rs = stmt.executeQuery();
			if(rs.next()) {
				// A SQL NULL in the first row comes back as 0, following ResultSet.getInt.
				return rs.getInt(1);
			}
			// No row raises ScorException, unlike getIntResult, which returns 0.
			throw new ScorException(CommonReturnCodes.NO_ROWS_RETURNED);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	public static int executeUpdatePreparedQuery(Connection c, String query, Object ...args) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			int result = -1;
			stmt = c.prepareStatement(query);
			int idx = 1;
			for(Object param : args) {
				stmt.setObject(idx, param);
				idx++;
			}
			// Returns the affected row count. The result set is never opened, so closing it only
			// deals with null.
			result = stmt.executeUpdate();
			return result;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * This function executes the given query and returns result as boolean
	 * @param c
	 * @param query
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	public static boolean hasResult(Connection c, String query, Object ...args) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = c.prepareStatement(query);
			int idx = 1;
			for(Object param : args) {
				stmt.setObject(idx, param);
				idx++;
			}
			rs = stmt.executeQuery();
			// True when the query yields at least one row. Only the first row is fetched.
			if(rs.next()) {
				return true;
			}
			return false;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * This function closes the rs and stmts passed as arguments.
	 *
	 * @param rs
	 * @param s
	 */
	public static final void close(ResultSet rs, Statement s) {
		close(rs);
		close(s);
	}

	public static final void close(Statement s) {
		CommonUtilities.closeStatement(s);
	}
	
	public static final void close(ResultSet rs) {
		CommonUtilities.closeResultSet(rs);
	}
	
	public static final void close(Connection c) {
		CommonUtilities.closeConnection(c);
	}

	/**
	 * Builds a placeholder list, e.g. 3 gives "(?, ?, ?)". A size of 0 gives "()".
	 */
	public static String prepareInClause(int paramSize) {
		StringBuilder itemBuilder = new StringBuilder("(");
		for(int i=0; i < paramSize; i++) {
			itemBuilder.append('?');
			if(i < paramSize -1) {
				itemBuilder.append(", ");
			}
		}
		itemBuilder.append(')');
		return itemBuilder.toString();
	}

	/**
	 * Flattens the arguments into one parameter array: collections are expanded in their iteration
	 * order and nulls are dropped. For example, (1, [2, 3], null, 4) gives [1, 2, 3, 4]. Because
	 * nulls are dropped, a null value cannot be bound through this method.
	 */
	public static Object[] mergeParams(Object... params) {
		List<Object> finalParams = new ArrayList<Object>();
		for(Object param : params) {
			if(param != null) {
				if(param instanceof Collection) {
					finalParams.addAll((Collection)param);
				} else {
					finalParams.add(param);
				}
			}
		}
		return finalParams.toArray();
	}


	/**
	 * This function can be used to count the number of rows in a
	 * table, provided the where clause contains all the place holders
	 * compatible with prepared statements.
	 * eg - String query = "column1 = ? & column2 = ?" and
	 * 		Object... param = value1, value2
	 * @param con
	 * @param tableName
	 * @param wherePrepared
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	public static final int countRowsPrepared(Connection con, String tableName, String wherePrepared, Object ... args) throws SQLException {
		// Without a where clause, args are ignored and the query runs with no bound parameters.
		String query = "select count(1) from " + tableName;
		if (wherePrepared != null && wherePrepared.length() > 0) {
			query += " where " + wherePrepared;
			// The where clause must contain exactly as many ? placeholders as there are args, in
			// the same order.
			return executePreparedIntQuery(con, query, args);
		} else {
			return executePreparedIntQuery(con, query);
		}
	}

	@SuppressFBWarnings(value="DM_DEFAULT_ENCODING", justification="Reviewed: Reading only SQL file here")
	public static boolean executeFileContent(Connection con, File file) {
		Statement stmt = null;
		BufferedReader reader = null;
		boolean ret = true;
		try {
			reader = new BufferedReader(new FileReader(file));
			String sql  = null;
			stmt = con.createStatement();
			int ctr = 0;
			// Each line of the file is sent as one separate SQL statement, so a statement must not
			// span more than one line.
			while((sql = reader.readLine()) != null) {
				stmt.addBatch(sql);
				ctr++;
				// The batch is flushed once 501 lines are queued, so each full batch holds 501
				// statements and the counter starts again from zero.
				if(ctr > 500)  {
					stmt.executeBatch();
					logger.debug("Inserted " + ctr + " SQLs");
					ctr = 0;
				}
			}
			// This flushes the last partial batch. Without it, up to 500 trailing lines would
			// never run.
			if (ctr > 0) {
				stmt.executeBatch();
			}
			// This logs only the size of the last partial batch, not the total run.
			logger.debug("Inserted " + ctr + " SQLs");
		} catch(Exception e) {
			logger.error("error inserting SQLs", e);
			ret = false;
		} finally {
			close(stmt);
			CommonUtilities.closeReader(reader);
		}
		return ret;
	}

	public static int changeTransactionIsolationLevel(Connection connection,
													  Integer transactionIsolationLevel) {
		// -1 is returned when nothing was changed: a null connection, a null or -1 level, or a
		// failure while reading the level. Callers can pass the returned value back in to restore
		// the old level, because -1 turns the restore into a no-op.
		Integer currentTransactionIsolationLevel = -1;
		if (connection != null && transactionIsolationLevel != null && transactionIsolationLevel != -1) {
			try {
				// The current level is read before the new one is set, so the caller gets back the
				// value to restore.
				currentTransactionIsolationLevel = connection.getTransactionIsolation();
				connection.setTransactionIsolation(transactionIsolationLevel);
			} catch (SQLException e) {
				logger.warn("Unable to reset transaction isolation level to " + transactionIsolationLevel, e);
			}
		}

		return currentTransactionIsolationLevel;
	}

	public static final int countRows(Connection con, String tableName, String whereClause) throws SQLException {
		// The where clause is required: a null or empty clause leaves a trailing " where " in the
		// query.
		String query = "select count(1) from " + tableName + " where " + whereClause;
		return executeIntQuery(con, query);
	}

	public static int executeIntQuery(Connection c, String query) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			int result = -1;
			stmt = c.createStatement();
			rs = stmt.executeQuery(query);
			if(rs.next()) {
				result = rs.getInt(1);
			} else {
				// Throws rather than returning the -1 default, so -1 is never returned from this
				// method.
				throw new SQLException("Int query returned no rows: ");
			}
			return result;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	public static long executeLongQuery(Connection c, String query) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			long result = -1;

			stmt = c.createStatement();
			rs = stmt.executeQuery(query);
			if(rs.next()) {
				result = rs.getLong(1);
			} else {
				throw new SQLException("Int query returned no rows: ");
			}
			return result;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	public static int executeUpdateQuery(Connection c, String query) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			int result = -1;
			stmt = c.createStatement();
			result = stmt.executeUpdate(query);
			return result;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Numbers are written inline, e.g. [4, 7] gives "(4,7)".
	 */
	public static String prepareInClauseForInts( List<Integer> ints)
	{
		StringBuilder itemBuilder = new StringBuilder("(");

		for (int i:ints)
		{
			itemBuilder.append(i).append(',');
		}

		// now remove the last comma
		itemBuilder.replace(itemBuilder.length()-1, itemBuilder.length(),
				"");
		itemBuilder.append(')');

		return itemBuilder.toString();

	}

	/**
	 * Each value is quoted with its single quotes doubled, e.g. [a, o'b] gives "('a','o''b')".
	 */
	public static String prepareInClauseForStrings(List<String> strings) {
		StringBuilder itemBuilder = new StringBuilder("(");

		for(String s : strings) {
			itemBuilder.append("'" + escapeStringLiteral(s) + "',");
		}
		// now remove the last comma
		itemBuilder.replace(itemBuilder.length() - 1, itemBuilder.length(),
				"");
		itemBuilder.append(')');

		return itemBuilder.toString();
	}

	private static String escapeStringLiteral(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	public static int deleteWherePrepared(Connection conn, String tableName, String whereClause, Object ... objs) {
		PreparedStatement ps = null;
		int result = 0;
		// The table name and clause are concatenated into the SQL, so only their ? placeholders
		// are bound.
		String query = "delete from " + tableName + " where " + whereClause;
		try {
			ps = conn.prepareStatement(query);
			int idx = 1;
			for(Object obj : objs) {
				ps.setObject(idx, obj);
				idx++;
			}
			result = ps.executeUpdate();
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);

		} finally {
			close(ps);
		}

		return result;
	}

	public static Set<String> getStringSet(Connection conn, String query, Object ... objs) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Duplicate values collapse, and the order of the rows is not kept.
		Set<String> hashes = new HashSet<String>();
		try {
			ps = conn.prepareStatement(query);
			int idx = 1;
			for(Object obj : objs) {
				ps.setObject(idx, obj);
				idx++;
			}
			rs = ps.executeQuery();
			while(rs.next()) {
				hashes.add(rs.getString(1));
			}
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);

		} finally {
			close(rs);
			close(ps);
		}
		return hashes;
	}

	public static Timestamp getTimeStampResult(Connection conn, String query, Object ... objs) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Timestamp timeStamp = null;
		try {
			ps = conn.prepareStatement(query);
			int idx = 1;
			for(Object obj : objs) {
				ps.setObject(idx, obj);
				idx++;
			}
			rs = ps.executeQuery();
			// Returns null when there is no row or when the first column is NULL.
			if(rs.next()) {
				timeStamp = rs.getTimestamp(1);
			}
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);

		} finally {
			close(rs);
			close(ps);
		}
		return timeStamp;
	}


	/**
	 * Runs an unparameterised query and maps each row to a bean through the given mapper. An empty
	 * result gives an empty list, never null.
	 */
	public static <T> List<T> getByQuery(Connection conn, String query, DatabaseMapper<T> mapper) throws SQLException {
		Statement statement = null;
		ResultSet rs = null;
		List<T> result = new ArrayList<T>();
		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(query);
			while (rs.next()) {
				try {
					// A fresh bean is created for every row through its no-argument constructor.
					// Any failure while building or filling it is rethrown as ScorException and
					// ends the whole read.
					T t = mapper.getBeanClass().newInstance();
					DatabaseMapper.Column[] columnsFromMapper = mapper.getColumns();
					int numberOfColumnsInMapper = mapper.getNumColumns();
					int numberOfColumnsInResultSet = rs.getMetaData().getColumnCount();
					// The mapper's first column is skipped, so result set column i maps to mapper
					// column i+1, and at most getNumColumns() - 1 result columns are read. For
					// example, a mapper with 5 columns and a query with 7 columns fills only
					// result columns 1 to 4, from mapper columns 1 to 4.
					if(numberOfColumnsInResultSet > (numberOfColumnsInMapper - 1) ) {
						numberOfColumnsInResultSet = numberOfColumnsInMapper - 1;
					}
					for (int i = 0; i < numberOfColumnsInResultSet; i++) {
						columnsFromMapper[i+1].getParam(t, rs, i+1);
					}
					result.add(t);

				} catch (Exception e) {
					throw new ScorException("Failed to instanciate for class name = "+mapper.getBeanClass(), e);
				}
			}
		} finally {
			close(rs);
			close(statement);
		}
		return result;
	}

	/**
	 * This function can be used to count the number of rows in a
	 * (table, join clause and), provided the where clause (other than inner join condition)
	 * contains all the place holders compatible with prepared statements.
	 * eg - String query = "from \".schema\".TABLE1 " + INNER_JOIN + " \".schema\".TABLE2 ON TABLE1.column=TABLE2.column"
	 *      where  (TABLE1.column1 = ? AND TABLE2.column2 = ?)
	 *      Object... param = value1, value2
	 * @param con
	 * @param fromPreparedSQL
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	public static final int countRowsPreparedQuery(Connection con, String fromPreparedSQL, Object ... args) throws SQLException {
		// Expects SQL that starts with FROM (in any case) and holds the joins and where clause.
		// The count expression is prepended to it.
		int fromBeginIndex = 0;
		int fromEndIndex = KEYWORD_FROM.length();
		String trimFromPreparedSQL = fromPreparedSQL.trim();

		// The keyword check runs on the trimmed text, but the original text is what gets appended
		// after "select count(1)".
		if(CommonUtilities.isNotEmpty(fromPreparedSQL)
				&& KEYWORD_FROM.equalsIgnoreCase(trimFromPreparedSQL.substring(fromBeginIndex, fromEndIndex))) {
			String query = " select count(1) ";
			query += fromPreparedSQL;
			return executePreparedIntQuery(con, query, args);
		}

		throw new ScorException(" Input fromSQL does not contain \" from \" at the beginning ");

	}

	public static String toStringSortOrder(DatabaseMapper.SortOrder sortOrder) {
		// Any value other than ASC, including null, yields descending order. The leading space
		// lets the result be appended directly.
		return sortOrder == DatabaseMapper.SortOrder.ASC ? " asc" : " desc";
	}

	public static Integer getIntegerFromResultSet(ResultSet rs, String colName) throws SQLException {
		if(rs == null) {
			throw new SQLException("ResultsSet is null");
		}
		if(colName == null) {
			throw new SQLException("column name is null");
		}
		// getInt returns 0 for NULL, so wasNull is checked to return null instead.
		int i = rs.getInt(colName);
		if(rs.wasNull()) {
			return null;
		}
		return Integer.valueOf(i);
	}

	public static void setIntegerIntoPreparedStatement(PreparedStatement ps, int colIndex, Integer colValue) throws SQLException {
		if(ps == null) {
			throw new SQLException("PreparedStatement is null");
		}
		if(colValue == null) {
			// A null Integer is bound as a typed SQL NULL, because setInt cannot take null.
			ps.setNull(colIndex, Types.INTEGER);
		} else {
			ps.setInt(colIndex, colValue);
		}
	}

	public static String formatForDatabase(Date date) {
		TimeZone utcTimezone = TimeZone.getTimeZone("UTC");
		return formatForDatabase(date, utcTimezone);
	}

	public static String formatForDatabase(Date date, TimeZone timezone) {
		// The zone is given explicitly, so the output does not depend on the JVM default zone. For
		// example, midnight UTC formats as "yyyy-MM-ddT00:00:00.000" in UTC. Quotes are doubled so
		// the text can sit inside a SQL literal.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
		dateFormat.setTimeZone(timezone);
		return dateFormat.format(date).replaceAll("'","''");
	}
	
	public static void executeQuery(Connection con, String query) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(query);
			stmt.execute();
		} finally {
			close(stmt);
		}
	}
	
	/**
	 * Commit the enclosing transaction if it is not null
	 * @param conn connection
	 */
	public static void commitConnection(final Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			// A null connection is skipped. A failed commit is logged and then rethrown as
			// ScorException.
			conn.commit();
		} catch (SQLException e) {
			logger.error("Error in commiting connection.", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}	
	
	/**
	 * Drop the temporary table
	 * @param con connection
	 * @param tempTableName The name of the temporary table to get deleted
	 */
	public static void dropTempTable(Connection con, String tempTableName){
		String dropTempTableQuery = "EXEC dbo.SCOR_DROP_TABLE ?";
		logger.debug("In dropTempTable, executing query:" + dropTempTableQuery + " for table " + tempTableName);
		try{
			// The table name is bound as a parameter of the stored procedure call.
			executeUpdatePreparedQuery(con, dropTempTableQuery, tempTableName);	
		}catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}		
	}
	
	/**
	 * Check if temp table exists or not
	 * @param con
	 * @param tempTableName
	 * @return
	 * @throws SQLException
	 */
	@SuppressFBWarnings(value = "SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING", justification = "The parameter values are checked for SQL injection")
	public static final boolean isTempTableExist(Connection con, String tempTableName) throws SQLException {
		// the table name is bound as a parameter rather than concatenated into the query
		String checkIfTempTableExistQuery = " select dbo.SCOR_CHECK_TEMP_TABLE_EXISTS (?)";
		int doesExist;
		try{
		doesExist = ScorDatabaseUtils.getIntResult(con, checkIfTempTableExistQuery, tempTableName);
		}catch(SQLException e){
			logger.error("Error checking existence of "+tempTableName+" table", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		// Only a result of exactly 1 counts as existing. No row, or a NULL result, reads as 0 and
		// so as absent.
		if(doesExist == 1){
			return true;
		}else{
			logger.debug("This table is deleted - " + tempTableName);
		}
		return false;
	}	
	
}
