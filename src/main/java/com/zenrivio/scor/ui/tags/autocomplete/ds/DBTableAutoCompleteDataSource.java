/*
 * Autocomplete data source that searches one configured column of one configured table with a SQL
 * LIKE "contains" match. Each value found is returned as all three constructor arguments of the
 * view object. The query runs as work inside the common executor, using the connection the
 * connection utility reports as current. Filters are ignored.
 */
package com.zenrivio.scor.ui.tags.autocomplete.ds;

import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.ui.tags.autocomplete.ScorAutoCompleteTagUtil;
import com.zenrivio.scor.ui.tags.autocomplete.vo.AutoCompleteTagVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DBTableAutoCompleteDataSource implements AutoCompleteDataSource {
	/**
	 * Messages are logged under the ScorAutoCompleteTagUtil category, not this class.
	 */
	private static final Logger m_log = Logger.getLogger(ScorAutoCompleteTagUtil.class);

	private String tableName;
	private String column;

	private ScorCommonExecutor scorCommonExecutor;
	private ScorConnectionUtil scorConnectionUtil;

	public ScorConnectionUtil getScorConnectionUtil() {
		return scorConnectionUtil;
	}

	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
		this.scorConnectionUtil = scorConnectionUtil;
	}

	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AutoCompleteTagVO> getData(String query) {

		Object retval = null;

		// The final copy lets the anonymous work class read the query parameter.
		final String finalQuery = query;
		try {

			retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {

				@Override
				public Object doWork() throws Exception {
					Connection con = null;
					PreparedStatement stmt = null;
					ResultSet rs = null;
					List<AutoCompleteTagVO> result = new ArrayList<AutoCompleteTagVO>();

					// This connection is not closed here; only the result set and statement are.
					// Its lifecycle is left outside this method.
					con = getScorConnectionUtil().getCurrentConnection();

					try {
						// For column "name", table "groups" and query "ab", this runs "select name
						// from groups where name like ?" with "%ab%". Both fields must be set, or
						// the SQL contains "null".
						String dbQuery = "select " + column + " from " + tableName + " where " + column + " like ?";

						stmt = con.prepareStatement(dbQuery);
						stmt.setString(1, "%" + finalQuery + "%");
						rs = stmt.executeQuery();
						while (rs.next()) {
							// A NULL column value makes toString throw. That error is logged,
							// rethrown and then wrapped.
							String value = rs.getObject(1).toString();
							AutoCompleteTagVO vo = new AutoCompleteTagVO(value, value, value);
							result.add(vo);
						}

					} catch (Exception e) {
						m_log.error("Exception occured in getData for DBTableAutoCompleteDataSource", e);
						// The exception is rethrown so the executor sees the failure. The outer
						// catch logs it again and wraps it in ScorException.
						throw e;
					} finally {

						ScorDatabaseUtils.close(rs, stmt);
					}

					return result;
				}
			});

		} catch (Exception ex) {
			m_log.error("Exception occured in getData for DBTableAutoCompleteDataSource", ex);
			throw new ScorException(ex);
		}

		// The unchecked cast relies on doWork always returning the result list.
		return (List<AutoCompleteTagVO>) retval;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getColumn() {
		return column;
	}

	@Override
	public void setFilter(String filter) {
	}

}
