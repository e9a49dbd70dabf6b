/*
 * Represents one command's response for an agent and transaction: the task and command that ran,
 * the accumulated output, the return code, a completion flag, start and end times, and the machine
 * name. Only transId and agentGUID decide equals and hashCode, so two objects with the same pair
 * compare equal whatever their other fields hold. update overwrites the result, return code,
 * completion flag and end time in one call. getCommandStatus folds the completion flag and the
 * return code into a single status value.
 */
package com.zenrivio.scor.cmdresponse.db.model;

import java.sql.Timestamp;

public class CommandResponse  {
	/**
	 * Stays null until setId is called, since neither constructor sets it; it takes no part in
	 * equals or hashCode.
	 */
	private Long id;
	private String agentGUID;
	private String transId;
	private String cumulativeResult;
	private String taskName;
	private String taskId;
	private String commandExecuted;
	private int commandReturnCode;
	/**
	 * getCommandStatus compares this against COMMAND_INPROGRESS and COMMAND_RESPONSE_FAILED; any
	 * other value counts as finished.
	 */
	private int responseCompleted;
	private Timestamp commandStartTime;
	private Timestamp commandEndTime;
	private String machineName;
	
	/**
	 * Completion-flag and return-code values. COMMAND_RESPONSE_COMPLETED and COMMAND_SUCCESS share
	 * the value 0, so a completed flag and a successful return code are both zero.
	 */
	public static final int COMMAND_RESPONSE_FAILED = 1;
	public static final int COMMAND_INPROGRESS = -1;
	public static final int COMMAND_RESPONSE_COMPLETED = 0;
	public static final int COMMAND_SUCCESS = 0;
	
	public CommandResponse() {
		
	}
	
	/**
	 * Sets every field except id, which stays null.
	 */
	public CommandResponse(String agentGUID, String transId, String cumulativeResult,
			String taskName, String taskId, String commandExecuted,
			int commandReturnCode, int responseCompleted, Timestamp cmdStartTime,
			Timestamp cmdEndTime, String machineName) {
		super();
		this.agentGUID = agentGUID;
		this.transId = transId;
		this.cumulativeResult = cumulativeResult;
		this.taskName = taskName;
		this.taskId = taskId;
		this.commandExecuted = commandExecuted;
		this.commandReturnCode = commandReturnCode;
		this.responseCompleted = responseCompleted;
		this.commandStartTime = cmdStartTime;
		this.commandEndTime = cmdEndTime;
		this.machineName = machineName;
	}

	@Override
    public int hashCode() {
	    // Combines only transId and agentGUID, with null counting as 0, to match equals; the
	    // result is 31 * (31 + hash(transId)) + hash(agentGUID).
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((transId == null) ? 0 : transId.hashCode());
	    result = prime * result + ((agentGUID == null) ? 0 : agentGUID.hashCode());
	    return result;
    }

	@Override
    public boolean equals(Object obj) {
	    if (this == obj) {
		    return true;
	    }
	    if (obj == null) {
		    return false;
	    }
	    // Exact class check, so an instance of a subclass never equals a plain CommandResponse.
	    if (getClass() != obj.getClass()) {
		    return false;
	    }
	    CommandResponse other = (CommandResponse)obj;
	    // Null-safe comparison in which two null transIds match; the same rule applies to
	    // agentGUID below.
	    if (transId == null) {
		    if (other.getTransId() != null) {
			    return false;
		    }
	    } else if (!transId.equals(other.getTransId())) {
		    return false;
	    }
	    if (agentGUID == null) {
		    if (other.getAgentGUID() != null) {
			    return false;
		    }
	    } else if (!agentGUID.equals(other.getAgentGUID())) {
		    return false;
	    }
	    return true;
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

	public String getCumulativeResult() {
		return cumulativeResult;
	}

	public void setCumulativeResult(String cumulativeResult) {
		this.cumulativeResult = cumulativeResult;
	}
	
	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String tltaskNameid) {
		this.taskName = tltaskNameid;
	}
	
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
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
	
	public int getResponseCompleted() {
		return responseCompleted;
	}

	public void setResponseCompleted(int responseCompleted) {
		this.responseCompleted = responseCompleted;
	}

	public Timestamp getCommandStartTime() {
		return commandStartTime;
	}

	public void setCommandStartTime(Timestamp commandStartTime) {
		this.commandStartTime = commandStartTime;
	}

	public Timestamp getCommandEndTime() {
		return commandEndTime;
	}

	public void setCommandEndTime(Timestamp commandEndTime) {
		this.commandEndTime = commandEndTime;
	}
	
	/**
	 * Records a later state of the same response; start time, task, command and machine fields
	 * keep their earlier values.
	 */
	public void update(String totalResponse, int commandReturnCode,
			int complete, Timestamp detectedUTC) {
		this.cumulativeResult = totalResponse;
		this.commandReturnCode = commandReturnCode;
		this.responseCompleted = complete;
		this.commandEndTime = detectedUTC;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public String getMachineName() {
		return machineName;
	}

	/**
	 * Returns -1 while the command is in progress or after it failed, and otherwise the return
	 * code. For example, flag 0 with return code 3 gives 3, while flag -1 gives -1 whatever the
	 * code is. A finished command whose own return code is -1 therefore yields the same value as
	 * those two cases.
	 */
	public int getCommandStatus() {
		if (getResponseCompleted() == COMMAND_INPROGRESS) {
			return -1;
		}
		else if(getResponseCompleted() == COMMAND_RESPONSE_FAILED) {
			return -1;
		}
		else {
			return getCommandReturnCode();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
