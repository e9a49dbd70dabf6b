/*
 * Implements the manager by delegating to a command-response DAO and two staging data-channel
 * DAOs, which are injected through setters along with a helper that resolves task names. Staged
 * chunks of one transaction are read ordered by sequence number, assembled into one response text,
 * and stored as a CommandResponse keyed by agent GUID and transaction id. The responseCompleted
 * field carries the record's state, with -1 meaning in progress. persistInprogressCommandResponse
 * creates that in-progress placeholder, and saveCommandResponseTransaction later fills in a record
 * only while it is still -1.
 */
package com.zenrivio.scor.cmdresponse.manager;

import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.cmdresponse.db.dao.CommandResponseDAO;
import com.zenrivio.scor.cmdresponse.db.model.CommandResponse;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.ScorVersionUtil;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelDAO;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelIdentityDAO;
import com.zenrivio.scor.datachannel.util.DataChannelChunksAssembler;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CommandResponseManagerImpl extends CommonBaseManager implements CommandResponseManager{
	private CommandResponseDAO commandResponseDAO;
	private StagingDataChannelDAO stagingDataChannelDAO;
	private StagingDataChannelIdentityDAO stagingDataChannelIdentityDAO;
	private CommandResponseManagerHelper commandResponseManagerHelper;
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Data type name that selects command-response chunks in the staging queries for expiry and
	 * completed transactions.
	 */
	public static final String SCOR_COMMAND_RESPONSE_DATA_TYPE = "SCORCommandResponse";
	
	
	@Override
	public void persistInprogressCommandResponse(DataChannelParam dcParam,OrionUser orionUser) {
		String agentGUID = dcParam.getAgentGUID();
	    String transactionId=dcParam.getTransId();
		// -1 marks the record as in progress, the only state saveCommandResponseTransaction will
		// overwrite.
		int commandProgress=-1;
		List<CommandResponse> uniqueObject=getCommandResponseDAO().getCommandResponseList(agentGUID, transactionId);;
		// A placeholder is created only when no record exists, so repeated calls leave an existing
		// response untouched.
		if(uniqueObject.isEmpty()){
			String taskName= getTaskName(getConnection(),dcParam,orionUser);
			// .. Save empty in-progress command response to start with.
			CommandResponse cmdResponse = new CommandResponse(agentGUID,
					transactionId,"", taskName, dcParam.getTaskId(), dcParam.getCommandExecuted(),
					dcParam.getCommandReturnCode(),commandProgress, dcParam.getDetectedUTC(),null, 
					dcParam.getMachineName());
			getCommandResponseDAO().addOrUpdate(cmdResponse);
		}
	}

	@Override
	public void deleteDataChannelsForGuidAndTransId(String agentGUID,
			String transId, int partitionId) {
		getStagingDataChannelDAO().deleteDataChannelsForGuidAndTransId(agentGUID,transId, partitionId);
	}

	public CommandResponseDAO getCommandResponseDAO() {
		return commandResponseDAO;
	}

	public void setCommandResponseDAO(CommandResponseDAO commandResponseDAO) {
		this.commandResponseDAO = commandResponseDAO;
	}

	@Override
	public CommandResponse getCommandResponse( String agentGUID, String transactionId) {
		List<CommandResponse> cmdresponseList = getCommandResponseDAO().getCommandResponseList(agentGUID, transactionId);;
		getScorConnectionFactory().commitCurrentConnection();

		// Zero matches and several matches both yield null, so callers treat duplicates like
		// absence.
		if(cmdresponseList == null || cmdresponseList.size() != 1)
			return null;
		 
		return cmdresponseList.get(0);
	}

	@Override
	public void markCommandResponseToFailedFor( String agentGUID, String transactionId) {
		CommandResponse command = getCommandResponse(agentGUID,transactionId);
		if(command == null)
			return;
		//..mark command response to be failed
		command.setResponseCompleted(1);
		getCommandResponseDAO().addOrUpdate(command);
	}

	@Override
	public void save(CommandResponse cmdResponse) {
		getCommandResponseDAO().addOrUpdate(cmdResponse);
		// Unlike the other addOrUpdate calls in this class, save commits the current connection
		// immediately.
		getScorConnectionFactory().commitCurrentConnection();
	}

	@Override
	public List<DataChannelParam> getDataChannelsNotPresentInCommandResponse(int partitionId, int maxTransactionLimit) {
		return getStagingDataChannelDAO().getDataChannelsNotPresentInCommandResponse(partitionId,maxTransactionLimit);
	}

	public StagingDataChannelDAO getStagingDataChannelDAO() {
		return stagingDataChannelDAO;
	}

	public void setStagingDataChannelDAO(StagingDataChannelDAO stagingDataChannelDAO) {
		this.stagingDataChannelDAO = stagingDataChannelDAO;
	}

	public StagingDataChannelIdentityDAO getStagingDataChannelIdentityDAO() {
		return stagingDataChannelIdentityDAO;
	}

	public void setStagingDataChannelIdentityDAO(
			StagingDataChannelIdentityDAO stagingDataChannelIdentityDAO) {
		this.stagingDataChannelIdentityDAO = stagingDataChannelIdentityDAO;
	}

	@Override
	public void deleteExpiredDataChannelsForCommandResponse(String expiryIntervalInMinutes, int partitionId) {
		getStagingDataChannelDAO().deleteIncompleteExpiredDataChannelChunks(expiryIntervalInMinutes, SCOR_COMMAND_RESPONSE_DATA_TYPE,partitionId);
	}

	@Override
	public List<DataChannelParam> getCompletedDataChannelsForCommandResponse(int partitionId, int maxTransactionLimit) {
		// .. get anchored command responses
		List<DataChannelParam> anchoredResponses = getStagingDataChannelIdentityDAO().getAnchoredCommandResponses(partitionId,maxTransactionLimit);
		//.. get completed transactions of command responses
		List<DataChannelParam> completedResponses = getStagingDataChannelIdentityDAO().getCompletedTxnDetailsPerHost(SCOR_COMMAND_RESPONSE_DATA_TYPE,partitionId,maxTransactionLimit);
		// Anchored responses come first, then completed ones; a transaction returned by both
		// queries appears twice.
		List<DataChannelParam> dataChannelList = new ArrayList<DataChannelParam>();
		dataChannelList.addAll(anchoredResponses);
		dataChannelList.addAll(completedResponses);
		return dataChannelList;
	}

	@Override
	public List<DataChannelParam> getDataChannelsOrderedBySeqNo(String agentGUID, String transactionId,int partitionId) {
		return getStagingDataChannelDAO().getAllChunksOrdered(agentGUID, transactionId,partitionId);
	}

	@Override
	public int saveCommandResponseTransaction(List<DataChannelParam> dataChannelListOrderBySeqNo,OrionUser orionUser) {
		boolean isAnchored = false;
		boolean isCompleteResponse = false;
		int commandExecutionStatus=0;
		int maxCount = 0;
		int totalCount = 0;
		Timestamp commandEndTime=null;
		// The list must be non-empty, or get(0) throws. Because the list is in sequence order, the
		// first chunk supplies task and start data and the last supplies the return code and end
		// time.
		DataChannelParam first = dataChannelListOrderBySeqNo.get(0);
		DataChannelParam last = dataChannelListOrderBySeqNo.get(dataChannelListOrderBySeqNo.size()-1); 
		commandEndTime=last.getDetectedUTC();
		//.. Identify total chunks of the transaction and if it is anchored or not
		for(DataChannelParam dataChannelParam :dataChannelListOrderBySeqNo){ 
			// totalCount counts chunks present; maxCount keeps the largest totalChunks any chunk
			// declares.
			totalCount++; 
			//.. The transaction is anchored once any chunk is anchored
			if(!isAnchored){
				isAnchored = "Y".equalsIgnoreCase(dataChannelParam.getAnchored())?true:false;
			}
			
			if(dataChannelParam.getTotalChunks() > maxCount){
				maxCount = dataChannelParam.getTotalChunks(); 	
			}	 		
		}
		//.. If all chunks are available with SCOR
		if(totalCount>=maxCount && maxCount!=0){
			isCompleteResponse = true;
		}
		//.. Anchored Command && Not Completed
		if(isAnchored && !isCompleteResponse){
			// The end time is cleared so the record stays in progress for a later batch. A
			// response that is incomplete but not anchored keeps status 0.
			commandExecutionStatus=-1;
			commandEndTime=null;	
		}
		
		// .. Assemble to get actual response.
		String totalResponse = DataChannelChunksAssembler.assembleDataChannelChunks(dataChannelListOrderBySeqNo);
		// This lookup also commits the current connection, via getCommandResponse.
		CommandResponse uniqueObject=getCommandResponse(first.getAgentGUID(),first.getTransId());
		if(uniqueObject == null){ 
			//..Create entry if command response is not present
			String taskName = getTaskName(getConnection(),first,orionUser);
			CommandResponse cmdResponse = new CommandResponse(first.getAgentGUID(),
					first.getTransId(),totalResponse , taskName, first.getTaskId(), first.getCommandExecuted(),
					last.getCommandReturnCode(),commandExecutionStatus,first.getDetectedUTC(),commandEndTime,first.getMachineName());
			getCommandResponseDAO().addOrUpdate(cmdResponse);
		}else if(uniqueObject.getResponseCompleted() == -1){
			// Command response is found and in progress state. Update the response and its status
			uniqueObject.update(totalResponse, last.getCommandReturnCode(), commandExecutionStatus, commandEndTime);
			getCommandResponseDAO().addOrUpdate(uniqueObject);
		}else{
			// .. Response was already saved. Dont update.
			commandExecutionStatus=0;
		}
		return commandExecutionStatus;
	}

	/**
	 * Prefers the chunk's own task name. Otherwise it parses the task id and asks the helper, but
	 * only on ePO 4.6 or later. On an older version or a service exception, it returns the chunk's
	 * empty name.
	 */
	private String getTaskName(Connection con,
			DataChannelParam first, OrionUser orionUser) {
		//..get task name  
		String taskName = first.getTaskName();
		if(ScorUtilities.isNotEmpty(taskName))
		 return taskName;
		
		int taskId = -1;
		try{
			
			// For example, "42" parses to 42, while null or "abc" throws, is logged at debug
			// level, and makes the method return null.
			taskId = Integer.parseInt(first.getTaskId());
		 }catch(Exception e){
			logger.debug("invalid task id detected - "+first.getTaskId(),e);
		 	return null;
		 }
		try{
			if(ScorVersionUtil.isEpoVersionGreaterThanEqualTo4_6()){
				taskName = commandResponseManagerHelper.getTaskName(con,orionUser,taskId);
			}
		 }catch(EpoValidateException ex){
			 logger.error("",ex);
		 }catch(EpoPermissionException ex){
			 logger.error("",ex);
		 }catch(SQLException ex){
			 logger.error("",ex);
		 } 
		return taskName;
	}

	@Override
	public CommandResponse getCommandResponse(int id) {
		return getCommandResponseDAO().getById(id);
	}

	@Override
	public int deleteAllCommandResponses() {
		return getCommandResponseDAO().deleteAll();
	}

	@Override
	public int deleteCommandResponsesForUID(List<Long> uids) {
		return getCommandResponseDAO().deleteCommandResponses(uids);
	}

	@Override
	public void deleteStagingDataChannelParams(List<Integer> autoIds,int partitionId) {
		// A null or empty id list returns without touching the DAO.
		if(CommonUtilities.isNullOrEmpty(autoIds)){
			return;
		}
		getStagingDataChannelDAO().deleteByIds(autoIds, partitionId);
	}

	public CommandResponseManagerHelper getCommandResponseManagerHelper() {
		return commandResponseManagerHelper;
	}

	public void setCommandResponseManagerHelper(
			CommandResponseManagerHelper commandResponseManagerHelper) {
		this.commandResponseManagerHelper = commandResponseManagerHelper;
	}
}
