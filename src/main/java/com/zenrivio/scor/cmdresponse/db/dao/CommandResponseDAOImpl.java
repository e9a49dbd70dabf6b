/*
 * Implements the command response DAO over SCOR_COMMAND_RESPONSE with hand-built SQL Server query
 * text. Templates carry an @Where@ token, which each method replaces with the caller's condition
 * joined by AND to the base class's per-user clause. It then binds positional values and runs the
 * statement through the shared mapper. The paged read wraps filtered rows in a ROW_NUMBER subquery
 * and slices it by RowNum, and each SQLException caught here is converted by JDBCExceptionHandler.
 */
package com.zenrivio.scor.cmdresponse.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cmdresponse.db.model.CommandResponse;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CommandResponseDAOImpl extends CommonBaseDAOImpl<CommandResponse> 
	implements CommandResponseDAO {
	/**
	 * Token replaced by the combined where clause in both templates below.
	 */
	private static final String REPLACE_WHERE_FRAG = "@Where@";
	private static final String EXPIRY_INTERVAL_FRAG = "@EXPIRY_INTERVAL";
	private static String TABLE_NAME = "SCOR_COMMAND_RESPONSE";
	
	/**
	 * The inner query numbers the filtered rows with ROW_NUMBER and returns only a leading slice
	 * of COMMAND_RESULT. getCommandResponseWithoutCommandOutput may rewrite the OVER ordering, and
	 * it appends the outer RowNum range and ORDER BY after the closing alias.
	 */
	private static final String COMMAND_RESP_WITHOUT_CMD_OUTPUT = 
			new StringBuilder()
			.append(" SELECT ID, AGENTGUID, TRANSACTION_ID, SUBSTRING (COMMAND_RESULT, 0, 2048) as COMMAND_RESULT, TASK_NAME, TASK_ID, COMMAND_EXECUTED, COMMAND_RETURN_CODE, RESPONSE_COMPLETED, MACHINE_NAME, COMMAND_START_TIME, COMMAND_END_TIME" )
			.append("   from ( SELECT ROW_NUMBER() OVER (ORDER BY COMMAND_START_TIME desc) AS RowNum, ID, AGENTGUID, TRANSACTION_ID, SUBSTRING (COMMAND_RESULT, 0, 2048) as COMMAND_RESULT, TASK_NAME, TASK_ID, COMMAND_EXECUTED, COMMAND_RETURN_CODE, RESPONSE_COMPLETED, MACHINE_NAME, COMMAND_START_TIME, COMMAND_END_TIME    ")
			.append("from ").append(TABLE_NAME).append(" ").append("WHERE ").append(REPLACE_WHERE_FRAG).append(" ) AS RowConstrainedResult ")
			.toString();
	private static final String COMMAND_RESPONSE_LENGTH = 
			new StringBuilder()
	.append("Select count(*) AS length from ")
	.append(TABLE_NAME).append(" ").append("WHERE ").append(REPLACE_WHERE_FRAG).toString();
	
	
	public static final String CmdResponsesToBeUpdatedExpiryOfTxnChunks_SQL = " SELECT ID, AGENTGUID, TRANSACTION_ID, COMMAND_RESULT,  TASK_NAME, TASK_ID, COMMAND_EXECUTED, COMMAND_RETURN_CODE, RESPONSE_COMPLETED,MACHINE_NAME, COMMAND_START_TIME, COMMAND_END_TIME from SCOR_COMMAND_RESPONSE where EXISTS (SELECT 1 FROM SCOR_DATA_CHANNEL as dc WHERE dc.agentguid = SCOR_COMMAND_RESPONSE.AGENTGUID AND dc.transaction_id = SCOR_COMMAND_RESPONSE.TRANSACTION_ID AND dc.data_type = 'SCORCommandResponse' GROUP BY agentguid, transaction_id HAVING (DATEDIFF(mi,MAX(receivedutc), GETUTCDATE()) > "+EXPIRY_INTERVAL_FRAG+") AND (count(*) <> max(total_chunks)))";
	
	public CommandResponseDAOImpl() {
		super(CommandResponseMapper.getMapper());

	}
	
	
	@Override
	public List<CommandResponse> getCommandResponseWithoutCommandOutput(String whereClause, 
			List<String> args, String sortCol, DatabaseMapper.SortOrder sortOrder, 
			int startIdx, int fetchSize) throws SQLException {
			
			// endIdx is exclusive: startIdx 21 with fetchSize 10 gives RowNum 21 to 30.
			int endIdx = startIdx + fetchSize;
			String query = COMMAND_RESP_WITHOUT_CMD_OUTPUT;
			// The replace only matches the exact default OVER text in the template, so that text
			// and this literal must change together.
			if (!CommonUtilities.isNullOrEmpty(sortCol)) {
				// Number the rows in the requested sort order so that pages follow that order.
				query = query.replace("OVER (ORDER BY COMMAND_START_TIME desc)",
						"OVER (" + makeOrderBy(sortCol, sortOrder).trim() + ")");
			}
			//append the user filter to the where clause
			String whereClauseWithUserFilter = whereClause + " and " + getFilterByUserClause();
			String queryWithPaging = query.replace(REPLACE_WHERE_FRAG, whereClauseWithUserFilter);
			// A fetchSize of -1 skips the RowNum range and returns every matching row.
			if (fetchSize != -1){
				queryWithPaging = queryWithPaging +	" WHERE RowNum >= " + startIdx +" " +"AND RowNum < " + endIdx;
			}
			// ROW_NUMBER fixes only the numbering, not the output order, so the same ORDER BY is
			// appended to the outer query; with no sort column, nothing is appended.
			String fullQuery = queryWithPaging + makeOrderBy(sortCol, sortOrder);
			
		    PreparedStatement pStmt = null;
		    try {
		    	pStmt = this.getConnection().prepareStatement(fullQuery);
		    	// JDBC indices start at 1. args must supply one value per ? in the caller's
		    	// clause, in order, and only args are bound here.
		    	for (int i=0; i < args.size(); i++) {
		    		pStmt.setString(i+1, args.get(i));
		    	}
		    	return this.getMapper().getByQuery(getConnection(), pStmt);
		    } catch (SQLException e) {
		    	throw JDBCExceptionHandler.convertToScorException(e);
		    } finally {
		    	// Closing the statement in finally releases it on both success and failure; this
		    	// method does not close the connection.
		    	ScorDatabaseUtils.close(pStmt);
		    	pStmt = null;
		    }
	}
	
	/**
	 * Counts the command responses matching the where clause and the user filter.
	 * @param whereClause
	 * @param args
	 * @return
	 * @throws SQLException
	 */
	@Override
	public int getCommandResponseLengthWithoutCommandOutput(String whereClause,  List<String> args) throws SQLException {
	    String query = COMMAND_RESPONSE_LENGTH;
	    String whereClauseWithUserFilter = whereClause + " and " + getFilterByUserClause();
	    query = query.replace(REPLACE_WHERE_FRAG, whereClauseWithUserFilter);
	    PreparedStatement pStmt = null;
	    ResultSet rs = null;
	    try {
	        pStmt = getConnection().prepareStatement(query);
	        for (int i=0; i < args.size(); i++) {
	            pStmt.setString(i+1, args.get(i));
	        }
	        rs = pStmt.executeQuery();
	        // A count query returns one row; the 0 fallback applies only if none comes back.
	        if(rs.next()) {
	            return rs.getInt("length");
	        } 
	    } catch (SQLException e) {
	        throw JDBCExceptionHandler.convertToScorException(e);
	    } finally {
	    	ScorDatabaseUtils.close(pStmt);
	    	pStmt = null;
	    	ScorDatabaseUtils.close(rs);
	    	rs=null;
	    }
	    return 0;
	}

	
	/**
	 * Returns an empty string for a null or empty column, otherwise " order by COL asc" or "
	 * desc", where any order other than ASC becomes desc. The OVER rewrite trims the leading
	 * space.
	 */
	private static String makeOrderBy(String sortCol, DatabaseMapper.SortOrder sortOrder){
		if (CommonUtilities.isNullOrEmpty(sortCol)) {
			return "";
		}
		return " order by "+ sortCol + ((sortOrder == DatabaseMapper.SortOrder.ASC) ? " asc" : " desc");
	}


	@Override
	public int deleteAll() {
		try {
			//append the user filter to the where clause
			String whereClauseWithUserFilter = getFilterByUserClause();
			if (CommonUtilities.isNullOrEmpty(whereClauseWithUserFilter)) {
				return getMapper().deleteAll(getConnection());
			}else {
				return ScorDatabaseUtils.deleteWherePrepared(getConnection(), TABLE_NAME,
						whereClauseWithUserFilter, new Object[] {});
			}
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	@Override
	public void deleteWhere(String whereClause) {
		//append the user filter to the where clause
		String whereClauseWithUserFilter = whereClause + " and " + getFilterByUserClause();
		ScorDatabaseUtils.deleteWherePrepared(getConnection(), TABLE_NAME,
				whereClauseWithUserFilter, new Object[] {});
	}
	
	@Override
	public List<CommandResponse> getByQuery(String query) {
		try {
			// Runs the given text as a complete query, with no where clause or user clause added.
			return this.getMapper().getByQuery(this.getConnection(), query );
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	@Override
	public List<CommandResponse> getWherePrepared(String wherePrepared, Object... args) {
		return super.getWherePrepared(wherePrepared, args);
	}
	
	@Override
	public List<CommandResponse> getCommandResponseList(String agentGuid, String transactionId) {
		List<CommandResponse> commandResponseList = null;
		// Both values are bound to placeholders.
		String whereClause = "AGENTGUID = ? and TRANSACTION_ID = ?";
		try {
			commandResponseList = this.getMapper().getWherePrepared(this.getConnection(),whereClause, new Object[]{agentGuid, transactionId});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return commandResponseList;
	}
	
	@Override
	public List<CommandResponse> getExpiredCommandResponses(String expiryIntervalInMinutes) {
		String query = CommandResponseDAOImpl.CmdResponsesToBeUpdatedExpiryOfTxnChunks_SQL;
		// The token has no regex metacharacters, so replaceAll substitutes its occurrence
		// directly; a value of "30" yields "> 30".
		query = query.replaceAll(EXPIRY_INTERVAL_FRAG, expiryIntervalInMinutes);
		try {
			return this.getMapper().getByQuery(this.getConnection(), query );
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public void updateBatch(List<CommandResponse> commandResponseList) {
		try {
			// Hands the whole list to the mapper's batch add-or-update in one call.
			this.getMapper().addOrUpdateBatch(this.getConnection(), commandResponseList);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public int deleteCommandResponses(List<Long> ids) {
		//Delete only if there are ids passed
		if (ScorUtilities.isNullOrEmpty(ids)){
			return 0;
		}else{
			// prepareInClause builds the IN list for ids.size() values, which ids.toArray() fills
			// in order; the user clause follows with AND.
			String whereClauseWithUserFilter = " ID in "+ 
					ScorDatabaseUtils.prepareInClause(ids.size()) +
						" and  "+ getFilterByUserClause();
			return ScorDatabaseUtils.deleteWherePrepared(getConnection(), TABLE_NAME, whereClauseWithUserFilter, ids.toArray());
		}
		
	}

	@Override
    protected boolean isFilterByUser() {
    	// Overrides the base class hook to report per-user filtering as enabled for this DAO.
    	return Boolean.TRUE;
    }

	@Override
	public boolean addOrUpdate(CommandResponse cmdResponse) {
		// A single response goes through the same batch path as updateBatch, wrapped in a
		// one-element list. Success returns true, and a failure surfaces as the converted
		// exception.
		List<CommandResponse> cmdResponseList = new ArrayList<CommandResponse>();
		cmdResponseList.add(cmdResponse);
		try {
			this.getMapper().addOrUpdateBatch(this.getConnection(), cmdResponseList);
			return true;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
}
