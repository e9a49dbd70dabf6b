/*
 * Holds the single DatabaseMapper that ties CommandResponse properties to SCOR_COMMAND_RESPONSE
 * columns; CommandResponseDS and CommandResponseDAOImpl both obtain it from getMapper.
 */
package com.zenrivio.scor.cmdresponse.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cmdresponse.db.model.CommandResponse;
import com.zenrivio.scor.common.Constants;

/**
 * Mapper class for Command Response
 * SCORCommandResponse
 * 	+ID: Long 
 *	+agentGUID: String 
 *	+transId: String
 *	+cumulativeResult: String 
 *	+taskName: String  
 *	+taskId: String 
 *	+commandExecuted: String 
 *	+commandReturnCode: int
 *	+responseCompleted: int
 *	+machineName: String 
 *	+commandStartTime: Date 
 *	+commandEndTime: Date
 */
public class CommandResponseMapper {
	
	/**
	 * Each column pairs a database column name with a CommandResponse property name. The column
	 * names must match those written by hand in the SQL of CommandResponseDAOImpl and
	 * CommandResponseDS. The two timestamp columns use the UTC zone constant, in line with the
	 * GETUTCDATE comparisons in the time filters.
	 */
	public static final DatabaseMapper<CommandResponse> mapper =
			new DatabaseMapper<CommandResponse>(
                    CommandResponse.class,
                    "SCOR_COMMAND_RESPONSE",
                    new DatabaseMapper.Column[]{
						new DatabaseMapper.LongObjectColumn("ID", "id", 11),
						new DatabaseMapper.StringColumn("AGENTGUID", "agentGUID", 0, 1024),
						new DatabaseMapper.StringColumn("TRANSACTION_ID", "transId", 0, 1024),
						new DatabaseMapper.StringColumn("COMMAND_RESULT", "cumulativeResult", 0, 1073741824),
						new DatabaseMapper.StringColumn("TASK_NAME", "taskName", 0, 1024),
						new DatabaseMapper.StringColumn("TASK_ID", "taskId", 0, 1024),
						new DatabaseMapper.StringColumn("COMMAND_EXECUTED", "commandExecuted", 0, 1024),
						new DatabaseMapper.IntColumn("COMMAND_RETURN_CODE", "commandReturnCode", 0),						
						new DatabaseMapper.IntColumn("RESPONSE_COMPLETED", "responseCompleted", 0),
						new DatabaseMapper.StringColumn("MACHINE_NAME", "machineName", 0, 255),
						new DatabaseMapper.TimestampColumn("COMMAND_START_TIME", "commandStartTime", 0, Constants.TIMEZONE_UTC),							
						new DatabaseMapper.TimestampColumn("COMMAND_END_TIME", "commandEndTime", 0, Constants.TIMEZONE_UTC)							
                    }
            );
    
     /**
      * Returns the same static instance on every call.
      */
     public static DatabaseMapper<CommandResponse> getMapper() {
    	 return mapper;
     }

}
