/*
 * Carries the data type, agent GUID and transaction id of one transaction, set through either the
 * constructor or the setters. It defines no equals or hashCode, so two instances with the same
 * values stay distinct in collections.
 */
package com.zenrivio.scor.datachannel.db.model;

public class DataChannelTransactionVO {

	String dataType;
	String agentGuid;
	String transactionId;
	
	public DataChannelTransactionVO(String dataType, String agentGuid, String transactionId) {
		super();
		this.dataType = dataType;
		this.agentGuid = agentGuid;
		this.transactionId = transactionId;
	}
	
	public DataChannelTransactionVO() {
		
	}
	
	
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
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
}
