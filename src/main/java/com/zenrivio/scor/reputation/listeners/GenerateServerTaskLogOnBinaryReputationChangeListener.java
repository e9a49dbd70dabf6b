/*
 * Builds asynchronous jobs from binary reputation changes and, when a job runs, writes a server
 * task log entry describing each binary whose effective reputation level changed.
 * reputationChanged filters the changes. For each one that remains, it localizes the old and new
 * levels and the MD5 for the system user's locale and adds a message to the entry. The entry is
 * kept in a field, created lazily on the first message, then finished and closed in a finally
 * block. Each call therefore yields at most one entry, and none is left open after an exception.
 */
package com.zenrivio.scor.reputation.listeners;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;

/**
 * This class represents Generator for Server-Task-Log for binary reputation
 * change operation. This class generates an Async job based on a given
 * BinaryReputationChangeVOs
 */
public class GenerateServerTaskLogOnBinaryReputationChangeListener extends
AbstractAsynJobBasedBinaryReputationChangeListener
{
	private static final Logger logger = SCLogger.getLogger();

	private TaskLogWriter taskLogWriter = null;

	/**
	 * Open log entry of the current reputationChanged call; null between calls and until the first
	 * message is written.
	 */
	private TaskLogEntry taskLogEntry = null;

	private Resource resource;

	private UserLoader userLoader;

	@Override
	public ScorAsyncJob generateJobFor(List<BinaryReputationChangeVO> binaryReputationChanges) {
		// Uses the shared template unchanged: first attempt at once and expiry one day ahead.
		return generateDefaultJobTemplateFor(binaryReputationChanges);
	}

	@Override
	public ScorAsyncJobConstants.JOB_TYPE getJobType() {
		return ScorAsyncJobConstants.JOB_TYPE.GENERATE_SERVER_TASK_LOG_ON_REPUTATION_CHANGE;
	}

	@Override
	public List<BinaryReputationChangeVO> reputationChanged(List<BinaryReputationChangeVO> binaryReputationChangesList)
	{
		List<String> binarySha1List = new ArrayList<String>();
		try {

			for (BinaryReputationChangeVO vo : binaryReputationChangesList) 
			{				
				BinaryReputation oldRep = vo.getOldBinaryReputation();
				BinaryReputation newRep = vo.getNewBinaryReputation();

				logger.trace("Old Reputation object: "+oldRep);
				logger.trace("New Reputation object: "+newRep);
				// Changes with a missing old or new reputation are skipped, since the message
				// needs both levels.
				if(oldRep == null || newRep == null){
					logger.debug("One of the old Or new reputations is null. Server task log should not be generated.");
					continue;
				}
				if(isRepUnchanged(oldRep, newRep)){
					logger.trace("Effective reputation is unchanged, hence, no need to write into server task log.");
					continue;
				}
				// An old reputation whose effective level reason is NOT_SYNCHRONIZED marks a first
				// update, which is not logged.
				if(isFirstTimeRepUpdate(oldRep)){
					logger.trace("Reputation is updated for first time, hence, no need to write into server task log.");
					continue;
				}				
				// The SHA-1 list only feeds the debug line in finally.
				binarySha1List.add(newRep.getSha1());
				createServerTaskLog(ReputationConstants.SERVER_TASK_LOG_REP_CHANGED_MESG_RESOURCE_KEY, oldRep.getEffectiveLevel(), newRep.getEffectiveLevel(), newRep.getSha1(), newRep.getMd5());				
			}			
		} finally {
			logger.debug("Generating server task log for hashes: "+binarySha1List);
			finishTaskLogEntry();			
		}

		// Always returns an empty list, so this listener never reports a change back as failed.
		return new ArrayList<BinaryReputationChangeVO>();
	}

	/**
	 * Closes taskLogEntry if it's not null
	 */
	private void finishTaskLogEntry() {
		if (taskLogEntry != null) {
			// The status is set before the entry is closed; when no message was written, no entry
			// exists and nothing is updated.
			getTaskLogWriter().updateStatus(taskLogEntry, 0);
			destroyTaskLogEntry();		
		}
	}

	/**
	 * Localizes the old and new reputation levels and writes the change
	 * message for the given binary to the server task log.
	 * 
	 * @param taskLogMsgKey
	 * @param oldRepLevel
	 * @param newRepLevel
	 * @param sha1
	 * @param md5
	 */
	private void createServerTaskLog(String taskLogMsgKey, Integer oldRepLevel, Integer newRepLevel, String sha1, String md5) {
		
		// valueOf maps the integer effective level to a REPUTATION constant, whose resource key is
		// then localized.
		String localizedOldRep = getResource().getString(ReputationConstants.REPUTATION.valueOf(oldRepLevel).getResourceKey(), getLocale()); 
		String localizedNewRep = getResource().getString(ReputationConstants.REPUTATION.valueOf(newRepLevel).getResourceKey(), getLocale());
		writeMessageToServerTaskLog(taskLogMsgKey, localizedOldRep, localizedNewRep, sha1, ReputationUtil.getLocalizedMD5String(md5, getResource(), getLocale()));
	}

	/**
	 * @param oldRep
	 * @param newRep
	 * 
	 * @return true if the effective reputation of new and old BinaryReputation is the same
	 */
	private boolean isRepUnchanged(BinaryReputation oldRep,
			BinaryReputation newRep) {
		return oldRep.getEffectiveLevel().equals(newRep.getEffectiveLevel());
	}

	/**
	 * @param oldRep
	 * 
	 * @return true if it's first time rep update for given oldRep
	 */
	private boolean isFirstTimeRepUpdate(BinaryReputation oldRep) {
		return ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED.getReasonValue() == oldRep.getEffectiveLevelReason();
	}

	private void writeMessageToServerTaskLog(String key, Object... params) {
		// Without a writer the message is dropped and no entry is created, so finishTaskLogEntry
		// later has nothing to close.
		if (getTaskLogWriter() == null) {
			logger.error("TaskLogWriter was found to be null. Unable to write server task log");
			return;
		}

		// Parameters are quoted before being formatted into the message resource.
		Object[] quotedParams = ReputationUtil.addQuotesTo(params);
		String message = getResource().formatString(key, getLocale(), quotedParams);

		// checkAndCreateTaskLogEntry creates the entry on the first message only; later messages
		// in the same call reuse it.
		getTaskLogWriter().addMessage(checkAndCreateTaskLogEntry(), 6, message);
	}

	public TaskLogEntry checkAndCreateTaskLogEntry() {

		if (taskLogEntry == null) {
			logger.debug("TaskLogEntry is null, so creating new log entry.");
			createNewTaskLogEntry();
		}

		return taskLogEntry;
	}

	/**
	 * Creates a new taskLogEntry for new entry to server task log.
	 */
	private void createNewTaskLogEntry() {

		String taskName = getResource().formatString(ReputationConstants.SERVER_TASK_LOG_REP_CHANGED_TITLE_RESOURCE_KEY, getLocale());
		// The localized title and the internal-task source ID identify the entry, which is started
		// on behalf of the system user.
		TaskInfo taskInfo = new TaskInfo(taskName, ScorInternalTaskTaskSource.SCOR_INTERNAL_TASK_TASK_SOURCE_ID);
		taskLogEntry = getTaskLogWriter().startNewEntry(taskInfo, 10, getUser());
	}

	/**
	 * Destroys current taskLogEntry
	 */
	private void destroyTaskLogEntry() 
	{
		getTaskLogWriter().closeEntry(taskLogEntry);
		// Clearing the field makes the next reputationChanged call start a fresh entry.
		setTaskLogEntry(null);
	}

	public void setTaskLogEntry(TaskLogEntry taskLogEntry) {
		this.taskLogEntry = taskLogEntry;
	}

	public TaskLogWriter getTaskLogWriter() {
		return taskLogWriter;
	}

	public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
		this.taskLogWriter = taskLogWriter;
	}

	/**
	 * @return user locale.
	 */
	private Locale getLocale() {
		// The locale is resolved for the system user from the user loader, not for any user tied
		// to the change.
		return getUserLocale(getUser());		 
	}

	public OrionUser getUser() {
		return getUserLoader().getSystemUser();
	}

	public UserLoader getUserLoader() {
		return userLoader;
	}

	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
