package com.zenrivio.scor.datachannel.staging.db.dao;

import java.util.List;

public interface StagingDataChannelThrottlingDAO {
	
	/** This method returns list of autoids of records in data channel that are valid for throttling
	 * i.e. the records that were received at least 'x' minutes ago.
	 * @param dataType
	 * @param partitionId
	 * @param throttlingParameterInMinutes
	 */
	List<Integer> getAutoIdsValidForThrottlingFor(final String dataType, final int partitionId, final int throttlingParameterInMinutes);
	
	
	/**This method finds if there exist any record that is valid for throttling in data_channel
	 * 
	 * @param dataType
	 * @param partitionId
	 * @param throttlingParameterInMinutes
	 */
	boolean isThrottlingConditionReachedFor(final String dataType, final Integer partitionId, final int throttlingParameterInMinutes);
	
	/**This method returns the agentguid from data channel with oldest records
	 * 
	 * @param dataType
	 * @param partitionId
	 */
	String getAgentGuidWithOldestRecordsFor(String dataType, int partitionId);
	
}
