/*
 * Builds the event payload for a binary whose reputation changed by finding a host that has the
 * file, first from inventory host associations and then from self-approval requests, both keyed by
 * SHA-1. Subclasses decide through shouldGenerateEvent whether an event is due, and this base
 * supplies the shared payload builder. Both DAOs are injected through setters and must be set
 * before building, since either may be queried depending on the reputation's first feature source.
 */
package com.zenrivio.scor.reputation.events;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.event.internaltask.BinaryInfo;
import com.zenrivio.scor.inventory.db.dao.InventoryHostBinaryAssocDAO;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.selfapproval.db.dao.SelfApprovalRequestDAO;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import org.apache.log4j.Logger;

public abstract class AbstractBinaryReputationChangeEventGeneratorImpl implements BinaryReputationChangeEventGenerator {

	private static final Logger logger = SCLogger.getLogger();

	private InventoryHostBinaryAssocDAO inventoryHostBinaryAssocDAO;

	private SelfApprovalRequestDAO selfApprovalRequestDAO;

	/**
	 * @return the inventoryHostBinaryAssocDAO
	 */
	public InventoryHostBinaryAssocDAO getInventoryHostBinaryAssocDAO() {
		return inventoryHostBinaryAssocDAO;
	}

	/**
	 * @param inventoryHostBinaryAssocDAO
	 *            the inventoryHostBinaryAssocDAO to set
	 */
	public void setInventoryHostBinaryAssocDAO(final InventoryHostBinaryAssocDAO inventoryHostBinaryAssocDAO) {
		this.inventoryHostBinaryAssocDAO = inventoryHostBinaryAssocDAO;
	}

	/**
	 * Returns null, with an info log, when the reputation is null or no agent GUID is found;
	 * otherwise copies the reputation fields plus the chosen host's GUID, path and system name
	 * into a new BinaryInfo.
	 */
	@Override
	public BinaryInfo createBinaryInfoToGenerateEvent(final BinaryReputation newBinaryReputation) {
		if (newBinaryReputation == null) {
			logger.info("Cannot generate Event as File reputation is NULL");
			return null;
		}

		String agentGuid = null;
		String binaryPath = null;
		String systemName = null;
		// Inventory is consulted only when the first feature source is INVENTORY; for any other
		// source all three host fields stay null here.
		if (ReputationConstants.FIRST_MACC_FEATURE_SOURCE.INVENTORY.getDbValue() == newBinaryReputation
				.getFirstMACCFeatureSource()) {
			final InventoryHostBinaryAssoc inventoryHostBinaryAssoc = getInventoryHostBinaryAssocDAO()
					.getTopHostAssocForBinarySHA1(newBinaryReputation.getSha1());
			if (inventoryHostBinaryAssoc != null) {
				agentGuid = inventoryHostBinaryAssoc.getAgentGuid();
				binaryPath = inventoryHostBinaryAssoc.getBinaryPath();
				systemName = inventoryHostBinaryAssoc.getSystemName();
			}
		}

		// Self-approval requests are the fallback when inventory gave no GUID, and the only source
		// for POLICY_DISCOVERY binaries; a found request overwrites the GUID and path but not
		// systemName, which keeps any inventory value.
		if (CommonUtilities.isNullOrEmpty(agentGuid)
				|| ReputationConstants.FIRST_MACC_FEATURE_SOURCE.POLICY_DISCOVERY.getDbValue() == newBinaryReputation
						.getFirstMACCFeatureSource()) {

			final SelfApprovalRequest selfApprovalRequest = getSelfApprovalRequestDAO().getTopOneRequestFor(
					newBinaryReputation.getSha1());
			if (selfApprovalRequest != null) {
				agentGuid = selfApprovalRequest.getAgentGuid();
				binaryPath = selfApprovalRequest.getBinaryPath();
			}

		}

		if (CommonUtilities.isNullOrEmpty(agentGuid)) {
			logger.info("No host available to generate Reputation change event for SHA-1 = "
					+ newBinaryReputation.getSha1());
			return null;
		}

		final BinaryInfo binaryInfo = new BinaryInfo();

		// A null classification becomes an empty string, while other fields such as binaryPath and
		// md5 are passed through even when null.
		binaryInfo
				.setClassification((newBinaryReputation.getGtiClassification() == null) ? ""
						: newBinaryReputation.getGtiClassification());
		binaryInfo.setSha1(newBinaryReputation.getSha1());
		binaryInfo.setAgentGUID(agentGuid);
		binaryInfo.setBinaryPath(binaryPath);
		binaryInfo.setReputationInt(newBinaryReputation.getEffectiveLevel());
		binaryInfo.setReputationSource(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON
				.valueOf(newBinaryReputation.getEffectiveLevelReason()));
		binaryInfo.setMd5(newBinaryReputation.getMd5());
		binaryInfo.setSystemName(systemName);
		logger.debug("Raising Event on Reputation update for " + binaryInfo);
		return binaryInfo;
	}

	public SelfApprovalRequestDAO getSelfApprovalRequestDAO() {
		return selfApprovalRequestDAO;
	}

	public void setSelfApprovalRequestDAO(final SelfApprovalRequestDAO selfApprovalRequestDAO) {
		this.selfApprovalRequestDAO = selfApprovalRequestDAO;
	}
}
