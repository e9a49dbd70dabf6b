/*
 * Declares lookups on staging data channel mappings, by agent GUID and for mappings whose agent
 * GUID has no EPOLeafNode row, on top of the common base DAO.
 */
package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;

import java.util.List;

public interface StagingDatachannelMappingDAO extends CommonBaseDAO<StagingDataChannelMapping> {

	StagingDataChannelMapping getByAgentGUID(String agentGUID);

	List<StagingDataChannelMapping> getStaleMappingObjects();
}
