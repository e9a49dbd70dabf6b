/*
 * Holds one SCOR_DATA_CHANNEL row as a mutable bean that the mapper fills through its setters. For
 * equals and hashCode, two objects count as the same only by agent GUID, transaction id and
 * sequence number. The database ID, the payload and every other field are ignored in that
 * comparison.
 */
package com.zenrivio.scor.datachannel.db.model;

import java.sql.Timestamp;

public class DataChannelParam
{
	private int id;
	private int seq;
	private String data;
	private String agentGUID;
	private String transId;
	private int totalChunks;
	private String evtType; 
	private Timestamp receivedUTC;
	private int count; // its a dummy variable to return the count
	private Timestamp currentUTC;//its a dummy variable to return the currentUTC from DB
	private Timestamp maxUTC;//its a dummy variable to return the maxUTC from DB
	private String taskName;
    private String taskId;
    private String anchored;
    private String commandExecuted;
    private int commandReturnCode;
    private Timestamp detectedUTC;
    private String machineName;
    /**
     * The getter and setter hand over the array reference itself, so a change made through one
     * side shows up on the other.
     */
    private byte[] compressedData;
    /**
     * Kept boxed so a database NULL can be held; the DAO treats a null or zero value as
     * uncompressed data.
     */
    private Integer compressionType;
    private String compressionAlgo;
    /**
     * Has no column in DataChannelMapper, so it stays null unless calling code sets it.
     */
    private Integer partitionId;
	
    /**
     * Uses the same three fields as equals, so equal objects hash alike. With agentGUID and
     * transId both null and seq 2, the steps are 31*1+0=31, then 31*31+2=963, then 31*963+0=29853.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((agentGUID == null) ? 0 : agentGUID.hashCode());
		result = prime * result + seq;
		result = prime * result + ((transId == null) ? 0 : transId.hashCode());
		return result;
	}
    
	/**
	 * Leaves out data, compressedData and most text columns, so printing an object does not dump
	 * its payload.
	 */
	@Override
	public String toString() {
		return "DataChannelParam [seq=" + seq + ", agentGUID=" + agentGUID + ", transId=" + transId + ", totalChunks=" + totalChunks + ", evtType="
				+ evtType + ", detectedUTC=" + detectedUTC + ", compressionType=" + compressionType + ", partitionId=" + partitionId + "]";
	}

	/**
	 * Two rows with different IDs but the same agentGUID, seq and transId are equal, so a HashSet
	 * keeps only one of them. A null string matches only another null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so an instance of a subclass is never equal to a plain
		// DataChannelParam.
		if (getClass() != obj.getClass())
			return false;
		DataChannelParam other = (DataChannelParam) obj;
		if (agentGUID == null) {
			if (other.agentGUID != null)
				return false;
		} else if (!agentGUID.equals(other.agentGUID))
			return false;
		if (seq != other.seq)
			return false;
		if (transId == null) {
			if (other.transId != null)
				return false;
		} else if (!transId.equals(other.transId))
			return false;
		return true;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getAgentGUID() {
		return agentGUID;
	}
	public void setAgentGUID(String agentGUID) {
		this.agentGUID = agentGUID;
	}
	public String getTransId() {
		return transId;
	}
	public void setTransId(String transId) {
		this.transId = transId;
	}
	public int getTotalChunks() {
		return totalChunks;
	}
	public void setTotalChunks(int totalChunks) {
		this.totalChunks = totalChunks;
	}
	public String getEvtType() {
		return evtType;
	}
	public void setEvtType(String evtType) {
		this.evtType = evtType;
	}
	public Timestamp getReceivedUTC() {
		return receivedUTC;
	}
	public void setReceivedUTC(Timestamp receivedUTC) {
		this.receivedUTC = receivedUTC;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public Timestamp getMaxUTC() {
		return maxUTC;
	}

	public void setMaxUTC(Timestamp maxUTC) {
		this.maxUTC = maxUTC;
	}
	
	public Timestamp getCurrentUTC() {
		return currentUTC;
	}
	public void setCurrentUTC(Timestamp currentUTC) {
		this.currentUTC = currentUTC;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getAnchored() {
		return anchored;
	}
	public void setAnchored(String anchored) {
		this.anchored = anchored;
	}
	public String getCommandExecuted() {
		return commandExecuted;
	}
	public void setCommandExecuted(String commandExecuted) {
		this.commandExecuted = commandExecuted;
	}
	public int getCommandReturnCode() {
		return commandReturnCode;
	}
	public void setCommandReturnCode(int commandReturnCode) {
		this.commandReturnCode = commandReturnCode;
	}
	public Timestamp getDetectedUTC() {
		return detectedUTC;
	}
	public void setDetectedUTC(Timestamp detectedUTC) {
		this.detectedUTC = detectedUTC;
	}

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public byte[] getCompressedData() {
		return compressedData;
	}

	public void setCompressedData(byte[] compressedData) {
		this.compressedData = compressedData;
	}

	public Integer getCompressionType() {
		return compressionType;
	}

	public void setCompressionType(Integer compressionType) {
		this.compressionType = compressionType;
	}

	public String getCompressionAlgo() {
		return compressionAlgo;
	}

	public void setCompressionAlgo(String compressionAlgo) {
		this.compressionAlgo = compressionAlgo;
	}

	public Integer getPartitionId() {
		return partitionId;
	}

	public void setPartitionId(Integer partitionId) {
		this.partitionId = partitionId;
	}
}
