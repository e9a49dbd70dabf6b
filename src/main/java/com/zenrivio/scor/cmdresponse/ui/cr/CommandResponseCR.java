/*
 * Renders cells of a command-response table as display strings, turning numeric completion and
 * status codes into localized messages, with failures in bold red and unknown tasks in orange HTML
 * spans. Start and end time columns go to formatTimeProperty. Every other column casts the row
 * object to CommandResponse, picks its text by column name, and otherwise falls back to the
 * inherited formatCell. Message text comes from the Resource given at construction or through
 * setResource, looked up with the renderer's locale.
 */
package com.zenrivio.scor.cmdresponse.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.cmdresponse.db.model.CommandResponse;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;

public class CommandResponseCR extends ScorTableCellRenderer
{
	Resource resource;

	public CommandResponseCR(Resource res)
	{
		resource = res;
	}
	
	public void setResource(Resource resource){
		this.resource = resource;
	}

	@Override
	public String formatCell(DisplayAdapter da, String propName, Object object)
			throws PropertyAccessException
	{
		if(!"commandEndTime"
				.equalsIgnoreCase(propName) 
				&&		
				!"commandStartTime"
					.equalsIgnoreCase(propName)
				) {

		
			// The cast applies to every non-time column, so a row object that is not a
			// CommandResponse throws ClassCastException even for columns that only get default
			// formatting.
			CommandResponse commandResponseParam = (CommandResponse) object;
			StringBuilder out = new StringBuilder();
			
			
			if ("responseCompleted".equalsIgnoreCase(propName) || "RESPONSE_COMPLETED".equalsIgnoreCase(propName))
			{
				// Integer.equals is false for null, so 0 shows completed, -1 shows in progress,
				// and 3 or a missing value shows the red failed message.
				if (new Integer(0).equals(commandResponseParam.getResponseCompleted()))
				{
					out.append(resource.getString("scor.commandResponse.msg.completed", getLocale()));
				}
				else if (new Integer(-1).equals(commandResponseParam.getResponseCompleted()))
				{
					out.append(resource.getString("scor.commandResponse.msg.inprogress", getLocale()));
				}
				else
				{
					out.append("<span style=\"color: rgb(204, 0, 0); font-weight: bold;\">");
					out.append(resource.getString("scor.commandResponse.msg.failed", getLocale()));
					out.append("</span>");
				}
			}
			else if ("commandStatus".equalsIgnoreCase(propName))
			{
				if (new Integer(0).equals(commandResponseParam.getCommandStatus()))
				{
					out.append(resource.getString("scor.commandResponse.msg.success", getLocale()));
				}
				else if (new Integer(-1).equals(commandResponseParam.getCommandStatus()))
				{
					out.append("");
				}
				else
				{
					out.append("<span style=\"color: rgb(204, 0, 0); font-weight: bold;\">");
					out.append(resource.getString("scor.commandResponse.msg.failed", getLocale()));
					out.append("</span>");
				}
			}
			else if ("taskName".equalsIgnoreCase(propName) || "TASK_NAME".equalsIgnoreCase(propName))
			{
				// Only a null or zero-length task name counts as unknown; a name of spaces goes
				// through default formatting.
				if (commandResponseParam.getTaskName()==null || "".equals(commandResponseParam.getTaskName())){
					out.append("<span style=\"color: orange;\">");
					out.append(resource.getString("scor.commandResponse.msg.unknownTask", getLocale()));
					out.append("</span>");
				}else{
					out.append(super.formatCell(da, propName, object));
				}
			}
			else
			{ // use default formatting value for other columns
				String propValueString = super.formatCell(da, propName, object);
				out.append(propValueString);
			} 
			return out.toString();
		}
			return formatTimeProperty(da,  propName,  object);
		}

}
