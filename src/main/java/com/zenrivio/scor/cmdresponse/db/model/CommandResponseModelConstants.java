/*
 * Names the SCOR_COMMAND_RESPONSE table and its columns, and pairs each column with a
 * CommandResponse property name. The *_COL values are column names. The *_PROP values are plain
 * strings spelled exactly like CommandResponse's fields, so the compiler will not flag a renamed
 * field: the matching string here must be changed by hand.
 */
package com.zenrivio.scor.cmdresponse.db.model;

public class CommandResponseModelConstants {

	public static final String TABLE_NAME = "SCOR_COMMAND_RESPONSE";
	
	public static final String PRIMARY_KEY = "ID";

	public static final String AGENTGUID_COL = "AGENTGUID";

	public static final String TRANSACTION_ID_COL = "TRANSACTION_ID";

	public static final String COMMAND_RESULT_COL = "COMMAND_RESULT";
	
	public static final String TASK_NAME_COL = "TASK_NAME";
	
	public static final String COMMAND_EXECUTED_COL = "COMMAND_EXECUTED";
	
	public static final String TASK_ID_COL = "TASK_ID";
	
	public static final String COMMAND_RETURN_CODE_COL = "COMMAND_RETURN_CODE";
	
	public static final String RESPONSE_COMPLETED_COL = "RESPONSE_COMPLETED";

	public static final String MACHINE_NAME_COL = "MACHINE_NAME";

	public static final String COMMAND_START_TIME_COL = "COMMAND_START_TIME";
	
	public static final String COMMAND_END_TIME_COL = "COMMAND_END_TIME";
		
	/**
	 * Property-name counterparts of the columns above, listed in the same order.
	 */
	public static final String ID_PROP = "id";
	
	public static final String AGENTGUID_PROP = "agentGUID";

	public static final String TRANSACTION_PROP = "transId";

	public static final String COMMAND_RESULT_PROP = "cumulativeResult";
	
	public static final String TASK_NAME_PROP = "taskName";
	
	public static final String COMMAND_EXECUTED_PROP = "commandExecuted";
	
	public static final String TASK_ID_PROP = "taskId";
	
	public static final String COMMAND_RETURN_CODE_PROP = "commandReturnCode";
	
	public static final String RESPONSE_COMPLETED_PROP = "responseCompleted";

	public static final String MACHINE_NAME_PROP = "machineName";

	public static final String COMMAND_START_TIME_PROP = "commandStartTime";
	
	public static final String COMMAND_END_TIME_PROP = "commandEndTime";

	/**
	 * Has no matching column; it corresponds to getCommandStatus rather than to a stored field.
	 */
	public static final String COMMAND_STATUS_PROP = "commandStatus";

}
