/*
 * Turns a completed data-channel parameter that carries an agent's event XML into a stored
 * self-approval request or rule. processCompletedDataChannelParam extracts the data when it
 * arrives in a single chunk. persistSelfApprovalRequest then parses it, marks its trust level
 * unknown, and saves it through the injected manager while holding the policy-discovery write
 * lock.
 */
package com.zenrivio.scor.rulediscovery.internaltask;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.util.DataChannelChunksAssembler;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalEvent;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalRequestManager;
import com.zenrivio.scor.selfapproval.xml.SelfApprovalEventXmlParser;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class RuleDiscoveryPullThreadHelper {
	private static final Logger logger = SCLogger.getLogger();
	
	/**
	 * Must be set through setSaRequestManager before any event is persisted, because it stays null
	 * otherwise.
	 */
	private SelfApprovalRequestManager saRequestManager = null;

	public void processCompletedDataChannelParam(DataChannelParam dataChannelParam, RuleDiscoveryConstants.MODE mode) {
		logger.debug("Processing Data Channel param for Mode:" + mode.getDataType());
		// A null parameter is ignored and nothing is stored.
		if(dataChannelParam == null) {
			return;
		}
		// A single chunk holds the whole payload, so it can be extracted directly; transfers with
		// more than one chunk take the other branch.
		if (dataChannelParam.getTotalChunks()==1) {
			String data = DataChannelChunksAssembler.extractData(dataChannelParam);
			// Null or empty data leaves nothing to parse, so the parameter is skipped.
			if (CommonUtilities.isNullOrEmpty(data)) {
				logger.debug("The policyDiscoveryRequest/Observation does not contain any data in dataChannelParam: " + dataChannelParam);
				return;
			}
			//For only one chunk, persist the the policy discovery request/Observation
			persistSelfApprovalRequest(data, dataChannelParam.getAgentGUID(), dataChannelParam.getDetectedUTC(), mode);
		} else {
			fetchAllChunksAndPersistSelfApprovalRequest(dataChannelParam);
		}
	}

	private void fetchAllChunksAndPersistSelfApprovalRequest(DataChannelParam dataChannelParam) {
		logger.debug("The method to get all chunks for a transaction and then persist rule discovery request is not yet implemented" + dataChannelParam);
	}

	/**
	 * Parses the event xml and saves it as a self approval request or rule.
	 */
	private void persistSelfApprovalRequest(String eventXmlData, String agentGUID, Timestamp detectedUTC, RuleDiscoveryConstants.MODE mode) {
		SelfApprovalEvent saEvent = SelfApprovalEventXmlParser.parse(eventXmlData, agentGUID, detectedUTC, mode);
		// A null parse result is dropped without saving.
		if(saEvent == null) {
			return;
		}
		// Every persisted event starts with the unknown reputation code.
		saEvent.setCustomTrustLevelInt(ReputationConstants.REPUTATION.UNKNOWN.getCode()); 
		try {
		    // The write lock keeps the save exclusive with other holders of the policy-discovery
		    // lock, and the finally block releases it on every path.
		    ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK.aquireWriteLock();
	
			// The type match ignores case; an event whose type is neither "Request" nor "Rule" is
			// not saved.
			if("Request".equalsIgnoreCase(saEvent.getEventXmlType())) {
				saRequestManager.saveRequest(saEvent.toSelfApprovalRequest()); 
			}
			else if("Rule".equalsIgnoreCase(saEvent.getEventXmlType())) {
				saRequestManager.saveRule(saEvent.toSelfApprovalRule(), saEvent.getAgentGuid(), saEvent.getApprovalTag()); 
			}
		}
		finally {
		    ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK.releaseWriteLock();
		}
	}

	public SelfApprovalRequestManager getSaRequestManager() {
		return saRequestManager;
	}

	public void setSaRequestManager(SelfApprovalRequestManager saRequestManager) {
		this.saRequestManager = saRequestManager;
	}
}
