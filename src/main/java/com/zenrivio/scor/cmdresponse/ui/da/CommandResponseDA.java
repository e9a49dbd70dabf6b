/*
 * Display adapter for command-response rows that exposes eight properties in a fixed order and
 * formats their values as plain text. Completion codes, status codes and empty task names map to
 * localized messages from m_resource in the context's locale, like the table renderer but without
 * HTML styling. Other properties use the inherited formatting.
 */
package com.zenrivio.scor.cmdresponse.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;

public class CommandResponseDA extends DefaultDisplayAdapter {
	static final String[] PROPERTY_NAMES = { 
	   "machineName", 
       "taskName",
       "commandExecuted",
       "commandStartTime",
       "commandEndTime",
       "responseCompleted",
       "commandStatus",
       "commandReturnCode"
      };
	
	public CommandResponseDA(String typeName, Resource res) {
		super(typeName, res, PROPERTY_NAMES);
	}
	
	/**
	 * Returns a copy, so callers cannot change the shared array that was passed to the superclass.
	 */
	public static String[] getPropNames() { 
		return PROPERTY_NAMES.clone(); 
	}
	
	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext ctx) {
		if ("responseCompleted".equalsIgnoreCase(propName) || "RESPONSE_COMPLETED".equalsIgnoreCase(propName)){
			if (new Integer(0).equals(propValue))
			{
				return m_resource.getString("scor.commandResponse.msg.completed", ctx.getLocale());
			}
			else if (new Integer(-1).equals(propValue))
			{
				return m_resource.getString("scor.commandResponse.msg.inprogress", ctx.getLocale());
			}
			else
			{
				return m_resource.getString("scor.commandResponse.msg.failed", ctx.getLocale());
			}
		}else if ("commandStatus".equalsIgnoreCase(propName)){
			// Integer.equals rejects null and non-Integer values, so a null status or a Long 0
			// gets the failed message, while -1 gives an empty string.
			if (new Integer(0).equals(propValue))
			{
				return m_resource.getString("scor.commandResponse.msg.success", ctx.getLocale());
			}
			else if (new Integer(-1).equals(propValue))
			{ 
				return ""; 
			}
			else
			{
				return m_resource.getString("scor.commandResponse.msg.failed", ctx.getLocale());				
			}
		}else if ("taskName".equalsIgnoreCase(propName)||"TASK_NAME".equalsIgnoreCase(propName)){
			if (propValue==null || "".equals(propValue)){
				return m_resource.getString("scor.commandResponse.msg.unknownTask", ctx.getLocale());
			}else{
				return super.formatPropertyValue(propName, propValue, ctx);
			}			
		}
		else
		{
			return super.formatPropertyValue(propName, propValue, ctx);			
		}
	}
}
