/*
 * Finds transactions in the data-channel table whose stored chunk count has reached their declared
 * total, returning at most the given number. Rows are built by the identity mapper, so only agent
 * GUID, transaction ID and total chunks are filled. SQL errors are logged, converted by
 * JDBCExceptionHandler and thrown.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class FileDiffDataChannelIdentityParamDAOImpl extends CommonBaseDAOImpl<FileDiffDataChannelParam> implements FileDiffDataChannelIdentityParamDAO  {

	private static final Logger logger = SCLogger.getLogger();
	
	FileDiffDataChannelIdentityParamDAOImpl() {
		super(FileDiffDataChannelIdentityParamMapper.MAPPER);
	}

	@Override
	public List<FileDiffDataChannelParam> getCompletedTxnDetailsPerFile(
			int maxNumTransLimitPerCycle) {
		try {
			return getMapper().getByQuery(getConnection(),  getCompletedListingsSQL(maxNumTransLimitPerCycle));
		} catch (SQLException e) {
			logger.error("Failed to get the completed transactions", e);
			throw JDBCExceptionHandler.convertToScorException(e);	
		}
	}
	
	/**
	 * TOP caps the result, and ordering by DETECTED_UTC ascending puts older transactions first. A
	 * group is the rows sharing agent, transaction and DETECTED_UTC. It qualifies when its row
	 * count equals its largest TOTAL_CHUNKS. For example, three rows with TOTAL_CHUNKS 3 pass, but
	 * two such rows do not.
	 */
	private String getCompletedListingsSQL(int maxNumTransLimitPerCycle) {
		return new StringBuilder().
				 append("SELECT TOP ").append(maxNumTransLimitPerCycle).append(" ").
				 append("AGENTGUID").append(", ").
				 append("TRANSACTION_ID").append(", ").append("max(").append("TOTAL_CHUNKS").append(") AS ").append("TOTAL_CHUNKS").append(" ").
				 append("FROM  ").append("SCOR_FD_DATA_CHANNEL").append(" WITH (NOLOCK) ").
				 append(" where 1=1 ").
				 append("GROUP BY ").append("AGENTGUID").append(", ").
							 		 append("TRANSACTION_ID").append(" , "). append("DETECTED_UTC").
				 append(" HAVING\tcount(*) = max(").append("TOTAL_CHUNKS").append(")").
				 append(" order by ").append("DETECTED_UTC").toString();
	}

}
