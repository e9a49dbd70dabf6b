/*
 * Maps rows of SCOR_STAGING_DATA_CHANNEL_MAPPING, each holding an id, agent GUID and partition id,
 * onto StagingDataChannelMapping objects; StagingDataChannelMappingDAOImpl passes this shared
 * instance to its base class.
 */
package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;

public class StagingDataChannelMappingMapper {

	public static final DatabaseMapper<StagingDataChannelMapping> MAPPER = new DatabaseMapper<StagingDataChannelMapping>(
			StagingDataChannelMapping.class, "SCOR_STAGING_DATA_CHANNEL_MAPPING", new DatabaseMapper.Column[] {
					new DatabaseMapper.IntegerColumn("ID", "id", 9),
					new DatabaseMapper.StringColumn("AGENTGUID","agentGuid", 0),
					new DatabaseMapper.IntegerColumn("PARTITION_ID", "partitionId", 0)
			});
}
