/*
 * Value object for a file-diff event that carries an agent GUID, host name, file path and
 * repository id. Both constructors pass the same event type string to EventBase, and a getter and
 * setter pair exposes each field.
 */
package com.zenrivio.scor.filediff.ars.event;

import com.zenrivio.orion.response.event.EventBase;

public class FileDiffEvent extends EventBase{
	private String hostName;
	private String filePath;
	private String agentguid;
	private int reposId;
	
	
public FileDiffEvent(String agentguid,String hostName,String filePath,int reposId) {
		
		super("scor_filediffevent");
		this.agentguid = agentguid;
		this.hostName = hostName;
		this.filePath = filePath;
		this.reposId = reposId;

	}

	/**
	 * Leaves the three strings null and reposId zero until the setters fill them in.
	 */
	public FileDiffEvent() {
		super("scor_filediffevent");

	}


	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}



	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}


	public void setAgentguid(String agentguid) {
		this.agentguid = agentguid;
	}

	public String getAgentguid() {
		return agentguid;
	}

	public void setReposId(int reposId) {
		this.reposId = reposId;
	}

	public int getReposId() {
		return reposId;
	}	
	
	

	@Override
	public String toString() {
		// Null fields print as the text null, and the fields appear in a different order from the
		// full constructor's parameters.
		return "FileDiffEvent [agentguid=" + agentguid + ", filePath="
				+ filePath + ", hostName=" + hostName 
 +
				", reposId=" + reposId + "]";
	}

}
