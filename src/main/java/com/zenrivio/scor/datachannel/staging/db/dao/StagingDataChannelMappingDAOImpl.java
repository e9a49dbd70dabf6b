package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class StagingDataChannelMappingDAOImpl extends CommonBaseDAOImpl<StagingDataChannelMapping> implements StagingDatachannelMappingDAO {

	private static final Logger logger = Logger.getLogger(StagingDataChannelMappingDAOImpl.class);

	public StagingDataChannelMappingDAOImpl() {
		super(StagingDataChannelMappingMapper.MAPPER);
	}

	@Override
	public StagingDataChannelMapping getByAgentGUID(final String agentGUID) {
		String wherePrepared = "AGENTGUID = ? ";

		List<StagingDataChannelMapping> mappingList = getWherePrepared(wherePrepared, new Object[] {agentGUID});

		//Return null if no row mapped to agentguid
		if(mappingList.isEmpty()) {
			return null;
		}

		//If more than one row exists in db, throw exception
		if(mappingList.size() > 1) {
			logger.error("Two mappings recieved from db for agentguid: " + agentGUID);
			throw new ScorException("Two mappings recieved from db. Only one row should be returned for mapping corresponding to agentguid: " + agentGUID);
		}

		//Return single mapping object
		return mappingList.get(0);
	}

	/**Gives back list of stale data channel mapping records.
	 * These are records, in stagingdatachannelmapping table,
	 * which are not referenced by any row in epoleafnode-table.
	 */
	@Override
	public List<StagingDataChannelMapping> getStaleMappingObjects() {
		// The correlated subquery names the mapping table by its full name, which relies on the
		// mapper's FROM clause using that table without an alias.
		String whereClause = " not exists (SELECT 1 FROM EPOLeafNode"
										+ " WHERE AgentGUID = SCOR_STAGING_DATA_CHANNEL_MAPPING.AGENTGUID) ";
		try {
			return getMapper().getWherePrepared(getConnection(), whereClause, new Object[]{});
		} catch (SQLException e) {
			logger.error("unable to fetch stale mapping objects from DB ", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

}
