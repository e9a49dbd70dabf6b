/*
 * Carries one batch of agent inventory through processing: when it was detected, the inventory
 * items, the inventory type, the agent and transaction identifiers, and lookup maps keyed by
 * certificate or binary hash. Plain getters and setters expose the fields. hasCertificates reports
 * whether certificate data arrived. The reputation map setter merges into any map it already holds
 * rather than replacing it.
 */
package com.zenrivio.scor.inventory;

import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.inventory.db.model.InventoryItem;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Inventory Processing Data Value Object.
 * <p>Used to hold the values for inventory processing.
 */
public class InventoryProcessingDataVO {

	private Timestamp detectedUTC;
	
	private List<InventoryItem> invItems;
	
	/**
	 * FULL makes InventoryDiffCalculator.calculateDiff run the snapshot diff, where database items
	 * missing from the payload are deleted; any other value runs the delta diff.
	 */
	private InventoryType inventoryType;
	
	private String agentGuid;
	
	private String transactionId;
	
	private Map<String, Certificate> certificateHashToCertificate;
	
	//derived map from certificateHashToCertificate
	private Map<String,Integer> certificateHashToId;
	
	private Map<String,Integer> binaryHashToReputationId;
	
    /**
     * Defaults to a FULL inventory; every other field stays null until set.
     */
    public InventoryProcessingDataVO() {
		this.inventoryType = InventoryType.FULL;
	}
	
	/**
	 * Leaves the certificate map null, so hasCertificates returns false until
	 * setCertificateHashToCertificate is called.
	 */
	public InventoryProcessingDataVO(Timestamp detectedUTC,
			List<InventoryItem> invItems, InventoryType inventoryType) {
		this.detectedUTC = detectedUTC;
		this.invItems = invItems;
		this.inventoryType = inventoryType;
	}
	
	public InventoryProcessingDataVO(Timestamp detectedUTC,
			List<InventoryItem> invItems, InventoryType inventoryType, Map<String, Certificate> certificateHashToCertificate) {
		this.detectedUTC = detectedUTC;
		this.invItems = invItems;
		this.inventoryType = inventoryType;
		this.certificateHashToCertificate = certificateHashToCertificate;
	}
	
	
	
	public Timestamp getDetectedUTC() {
		return detectedUTC;
	}
	public void setDetectedUTC(Timestamp detectedUTC) {
		this.detectedUTC = detectedUTC;
	}
	public List<InventoryItem> getInvItems() {
		return invItems;
	}
	public void setInvItems(List<InventoryItem> invItems) {
		this.invItems = invItems;
	}
	public InventoryType getInventoryType() {
		return inventoryType;
	}
	public void setInventoryType(InventoryType inventoryType) {
		this.inventoryType = inventoryType;
	}
	public String getAgentGuid() {
		return agentGuid;
	}
	public void setAgentGuid(String agentGuid) {
		this.agentGuid = agentGuid;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public Map<String, Certificate> getCertificateHashToCertificate() {
		return certificateHashToCertificate;
	}

	public void setCertificateHashToCertificate(
			Map<String, Certificate> certificateHashToCertificate) {
		this.certificateHashToCertificate = certificateHashToCertificate;
	}
	
	/**
	 * Returns false for both a null map and an empty one.
	 */
	public boolean hasCertificates() {
		if (CommonUtilities.isNullOrEmpty(certificateHashToCertificate)) {
			return false;
		}
		
		return true;
	}

	public Map<String, Integer> getCertificateHashToId() {
		return certificateHashToId;
	}

	public void setCertificateHashToId(Map<String, Integer> certificateHashToId) {
		this.certificateHashToId = certificateHashToId;
	}

    public Map<String, Integer> getBinaryHashToReputationId() {
        return binaryHashToReputationId;
    }

    /**
     * The first call stores the given map itself; later calls putAll into that same map, so the
     * first caller's map grows and duplicate hashes take the newer id. Example: {a=1} then {a=2,
     * b=3} leaves {a=2, b=3}.
     */
    public void setBinaryHashToReputationId(Map<String, Integer> newBinaryHashToReputationId) {
        if (this.binaryHashToReputationId == null) {
            this.binaryHashToReputationId = newBinaryHashToReputationId;
        } else {
            this.binaryHashToReputationId.putAll(newBinaryHashToReputationId);
        }
    }
}
