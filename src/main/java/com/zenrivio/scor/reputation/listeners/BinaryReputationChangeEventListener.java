/*
 * Turns binary reputation changes into asynchronous jobs of type
 * RAISE_BINARY_REPUTATION_CHANGE_EVENT and, when such a job runs, raises events for binaries whose
 * effective reputation changed. generateJobFor builds on the shared job template but delays the
 * first attempt. reputationChanged asks every configured event generator whether to raise an event
 * and collects the results into one batch passed to EventGeneratorTask.
 */
package com.zenrivio.scor.reputation.listeners;

import com.zenrivio.scor.async.job.ScorAsyncJobConstants;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.event.internaltask.BinaryInfo;
import com.zenrivio.scor.event.internaltask.EventGeneratorTask;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.events.BinaryReputationChangeEventGenerator;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BinaryReputationChangeEventListener extends AbstractAsynJobBasedBinaryReputationChangeListener
{

	private static final Logger logger = SCLogger.getLogger();

	private List<BinaryReputationChangeEventGenerator> binaryReputationChangeEventGenerators;
	
	@Override
	public ScorAsyncJob generateJobFor(List<BinaryReputationChangeVO> binaryReputationChanges) {
		// Null here means the change list was null or empty, so no job is created.
		ScorAsyncJob scorAsyncJob = generateDefaultJobTemplateFor(binaryReputationChanges);
		if(scorAsyncJob == null){
			return null;		
		}		
		// Setting next attempt time UTC to 3 minutes after current time
		scorAsyncJob.setNextAttemptUTC(new Timestamp(System.currentTimeMillis()+(3*60*1000)));
		// The first attempt is moved to 180,000 ms (three minutes) from now, and the expiry is set
		// to 86,400,000 ms (24 hours) from now.
		scorAsyncJob.setJobExpiryUTC(new Timestamp(System.currentTimeMillis() + (24*60*60*1000)));
		return scorAsyncJob;
	}

	@Override
	public ScorAsyncJobConstants.JOB_TYPE getJobType() {
		return ScorAsyncJobConstants.JOB_TYPE.RAISE_BINARY_REPUTATION_CHANGE_EVENT;
	}

	@Override
	public List<BinaryReputationChangeVO> reputationChanged(
			List<BinaryReputationChangeVO> binaryReputationChangesList) {
		List<BinaryReputationChangeVO> failureList = new ArrayList<BinaryReputationChangeVO>();
		List<BinaryInfo> binaryInfos = new ArrayList<BinaryInfo>();
		for (BinaryReputationChangeVO binaryReputationChangeVO : binaryReputationChangesList) {
			BinaryReputation oldBinaryReputation = binaryReputationChangeVO.getOldBinaryReputation();
			BinaryReputation newBinaryReputation = binaryReputationChangeVO.getNewBinaryReputation();
			
			// No event is raised when both reputations are null, or when both exist with equal
			// effective levels; if only one side is null, the change still goes to the generators.
			if ((oldBinaryReputation == null && newBinaryReputation == null)
					|| (oldBinaryReputation != null && newBinaryReputation != null 
						&& oldBinaryReputation.getEffectiveLevel().equals(newBinaryReputation.getEffectiveLevel()))) {
				//Effective Reputations are equal, no event to raise.
				continue;
			}
			//populate BinaryInfo objects using the Binary reputation objects in binaryReputationChangeVOs list
			BinaryInfo binaryInfo;
			
			logger.trace("Reputations are different");
			// Every generator is consulted, so one change can yield several BinaryInfo objects, or
			// land in the failure list once per generator that cannot build one.
			for (BinaryReputationChangeEventGenerator binaryReputationChangeEventGenerator : binaryReputationChangeEventGenerators) {
				if (binaryReputationChangeEventGenerator.shouldGenerateEvent(oldBinaryReputation, newBinaryReputation)) {
					binaryInfo = binaryReputationChangeEventGenerator.createBinaryInfoToGenerateEvent(newBinaryReputation);
					logger.debug("Binary info to raise event : " + binaryInfo);
					if (binaryInfo == null) {
						//binaryInfo could not be created/populated
						failureList.add(binaryReputationChangeVO);
						// This continue only moves to the next generator; the remaining generators
						// still see the same change.
						continue;
					}
					binaryInfos.add(binaryInfo);
				}
			}
		}
		// Events are raised once, for all collected infos, after the whole list is processed; an
		// empty batch raises nothing.
		if (CommonUtilities.isNotEmpty(binaryInfos)) {
			EventGeneratorTask.createEvents(binaryInfos);
		}
		// Changes whose BinaryInfo could not be built are returned to the caller as failed.
		return failureList;
	}

	public List<BinaryReputationChangeEventGenerator> getBinaryReputationChangeEventGenerators() {
		return binaryReputationChangeEventGenerators;
	}

	public void setBinaryReputationChangeEventGenerators(
			List<BinaryReputationChangeEventGenerator> binaryReputationChangeEvents) {
		this.binaryReputationChangeEventGenerators = binaryReputationChangeEvents;
	}

}
