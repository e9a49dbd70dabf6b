/*
 * Declares partition-scoped DataChannelParam staging queries on top of the common base DAO:
 * anchored command responses, complete transactions per host, per-agent completion counts as a
 * map, and top-N complete chunks, with limits and delay passed as strings.
 */
package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.util.List;
import java.util.Map;

public interface StagingDataChannelIdentityDAO extends CommonBaseDAO<DataChannelParam>{

    public List<DataChannelParam> getAnchoredCommandResponses(int partitionId, int maxTransactionLimit);

    public List<DataChannelParam> getCompletedTxnDetailsPerHost(String dataType, int partitionId, int maxTransactionLimit);

    public Map<String, Integer> getCompletedAgentGuids(String dataType, int partitionId);

    public List<DataChannelParam> getTopNCompletedChunksForAgentGuid(String dataType, String maxNoOfChunksPerHost, String chunksLimitPerTrans, String dataChannelDelay, int partitionId);


}
