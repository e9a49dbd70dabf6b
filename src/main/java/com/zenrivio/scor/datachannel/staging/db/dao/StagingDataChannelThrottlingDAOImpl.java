/*
 * Answers three questions about staging rows of one data type in one partition: which row ids are
 * older than a given number of minutes, whether any such row exists, and which agent owns the
 * earliest-received row. Each method builds its SQL and reads through ScorDatabaseUtils on the
 * base-class connection, turning an SQLException into a ScorException. The reads use WITH
 * (NOLOCK), so they take no shared locks and can see rows from transactions not yet committed.
 */
package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class StagingDataChannelThrottlingDAOImpl extends CommonBaseDAOImpl<DataChannelParam> implements StagingDataChannelThrottlingDAO {

	private static final Logger logger = SCLogger.getLogger();
	
	public StagingDataChannelThrottlingDAOImpl() {
		super(StagingDataChannelMapper.getMapperWithoutDataPart());
	}
	
	@SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
	@Override
	public List<Integer> getAutoIdsValidForThrottlingFor(final String dataType, final int partitionId, final int throttlingParameterInMinutes) {
		
		// Only the data type is bound as a parameter; partition and minutes are ints appended as
		// digits. With 30 minutes, rows received at or before thirty minutes ago qualify.
		final String whereClause = new StringBuilder(" data_type = ? ")
				.append("and partition_id =  ").append(partitionId)
				.append(" and receivedutc <= DATEADD(minute, -").append(throttlingParameterInMinutes).append(", GETUTCDATE())").toString();
		
		
		final String selectAutoIdsSQL = "select ID from SCOR_STAGING_DATA_CHANNEL"
				+ " WITH (NOLOCK) where " + whereClause + " ";
		
		try {
			logger.debug("fetching autoIds of for : dataType: " + dataType );
			return ScorDatabaseUtils.getIntResults(getConnection(), selectAutoIdsSQL, dataType);
		} catch (SQLException e) {
			logger.error("unable to fetch autoIds of for : dataType: " + dataType, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	@SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
	@Override
	public boolean isThrottlingConditionReachedFor(final String dataType, final Integer partitionId, final int throttlingParameterInMinutes) {
		
		// This check uses strict less-than where the id query uses less-than-or-equal, so a row
		// received exactly at the cutoff counts there but not here.
		final String whereClause = new StringBuilder(" data_type = ? ")
				.append("and partition_id =  ").append(partitionId)
				.append(" and receivedutc < DATEADD(minute, -").append(throttlingParameterInMinutes).append(", GETUTCDATE())").toString();
		
		final String selectSQL = "select top 1 id from SCOR_STAGING_DATA_CHANNEL"
				+ " WITH (NOLOCK) where " + whereClause + " ";
		
		try {
			logger.trace("checking for throttling condition for : dataType: " + dataType 
					+ " partitionId: " + partitionId 
					+ " throttlingParameterInMinutes: " + throttlingParameterInMinutes);
			
			int id = ScorDatabaseUtils.getIntResult(getConnection(), selectSQL, dataType);
			
			// A result of zero or less is read as meaning no qualifying row exists.
			if(id <=0 ) {
				return false;
			} else {
				return true;
			}
		} catch(SQLException e ) {
			logger.error("unable to check for throttling condition for : dataType: " + dataType, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	@Override
	public String getAgentGuidWithOldestRecordsFor(final String dataType, final int partitionId) {
		final String whereClause = " partition_id =  ? and data_type = ?";
		
		// TOP 1 is ordered by receivedutc, so the row chosen holds the oldest record.
		final String selectSQL = "select top 1 agentguid from SCOR_STAGING_DATA_CHANNEL"
				+ " WITH (NOLOCK) where " + whereClause + " order by receivedutc asc ";
		
		try {
			logger.trace("fetching agentguid with oldest records in data channel");
			// The arguments follow the placeholder order: partition first, then data type.
			return ScorDatabaseUtils.getStringResult(getConnection(), selectSQL, partitionId, dataType);
		} catch (SQLException e) {
			logger.error("error fetching agentguid with oldest records in data channel for partitionId " + partitionId, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
}
