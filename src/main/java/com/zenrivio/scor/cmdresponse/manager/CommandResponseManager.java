/*
 * Declares the operations that turn staged data-channel chunks into stored command responses. They
 * read, expire and delete staged chunks by partition, agent GUID and transaction id. They also
 * create, update, fetch, fail and bulk-delete the command response records.
 */
package com.zenrivio.scor.cmdresponse.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.cmdresponse.db.model.CommandResponse;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.util.List;

public interface CommandResponseManager {

	void persistInprogressCommandResponse(DataChannelParam dcParam,OrionUser orionUser);	
	void deleteDataChannelsForGuidAndTransId(String agentGUID, String transId,int partitionId);
	/**
	 * Finds the response by agent GUID and transaction id; the overload at 21 finds it by numeric
	 * id instead.
	 */
	CommandResponse getCommandResponse(String agentGUID, String transactionId);
	void save(CommandResponse cmdResponse);
	List<DataChannelParam> getDataChannelsNotPresentInCommandResponse(int partitionId,int maxTransactionLimit);
	/**
	 * The expiry interval is passed as a string, in minutes.
	 */
	void deleteExpiredDataChannelsForCommandResponse(String expiryIntervalInMinutes,int partitionId);
    List<DataChannelParam> getCompletedDataChannelsForCommandResponse(int partitionId,int maxTransactionLimit);
    List<DataChannelParam> getDataChannelsOrderedBySeqNo( String agentGUID, String transactionId,int partitionId);
    /**
     * Returns the execution status chosen by the implementation: -1 while an anchored transaction
     * is incomplete, otherwise 0.
     */
    int saveCommandResponseTransaction(List<DataChannelParam> dataChannelListOrderBySeqNo,OrionUser orionUser);
    CommandResponse getCommandResponse(int id);
    int deleteAllCommandResponses();
    int deleteCommandResponsesForUID(List<Long> uids);
    void markCommandResponseToFailedFor(String agentGUID, String transactionId);
	void deleteStagingDataChannelParams(List<Integer> autoIds,int partitionId);  
	
}
