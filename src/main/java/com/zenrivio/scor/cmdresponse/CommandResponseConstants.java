/*
 * Shared string keys for the command-response screens: user-attribute names for the datasource and
 * cell renderer, message keys for task states, and the message key used for the delete audit
 * entry.
 */
package com.zenrivio.scor.cmdresponse;

public class CommandResponseConstants {

	/**
	 * Key under which the command-response datasource is stored on and read from the user object.
	 */
	public static final String SCOR_COMMAND_RESPONSE_DATASOURCE_ATTR = "scor-command-response-datasource";

	public static final String SCOR_COMMAND_RESPONSE_MESSAGE_COMPLETED = "scor.commandResponse.msg.completed";
	public static final String SCOR_COMMAND_RESPONSE_MESSAGE_INPROGRESS = "scor.commandResponse.msg.inprogress";
	public static final String SCOR_COMMAND_RESPONSE_MESSAGE_FAILED = "scor.commandResponse.msg.failed";
	public static final String SCOR_COMMAND_RESPONSE_MESSAGE_SUCCESS = "scor.commandResponse.msg.success";
	public static final String SCOR_COMMAND_RESPONSE_MESSAGE_UNKNOWN_TASK = "scor.commandResponse.msg.unknownTask"; 
	
	public static final String SCOR_COMMAND_RESPONSE_CELL_RENDERER_ATTR = "scorCommandResponseCellRendererAttr";
	
	public static final String AUDIT_MESSAGE_DELETE_CMD_RESPONSE = "scor.commandResponse.delete.audit.message";
	
}
