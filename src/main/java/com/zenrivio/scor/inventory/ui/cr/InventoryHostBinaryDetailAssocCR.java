/*
 * Renders cells of a table that associates one binary with systems. Time columns use the base
 * class's not-available formatting with the resource from the constructor. The "action" column
 * builds an allow/ban toggle and a view-events link separated by a pipe, and each link gets an
 * href only when the user holds the matching permission; otherwise it is an anchor styled as
 * disabled. Other columns are delegated to the superclass.
 */
package com.zenrivio.scor.inventory.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;

import java.net.URLEncoder;

import org.apache.commons.lang.StringEscapeUtils;

public class InventoryHostBinaryDetailAssocCR extends ScorTableCellRenderer {
	
	private Resource resource;

	public InventoryHostBinaryDetailAssocCR(Resource resource) {
		super(true);
		this.resource = resource;
	}

	public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
		if ("binaryAdditionTime".equals(propName) || "fetchTime".equalsIgnoreCase(propName)) {
			return formatTimePropertyShowNotAvailableIfNull(da, propName,bean, resource);
		}

		StringBuilder out = new StringBuilder();
		// The cast comes after the time check, so only non-time columns need an
		// InventoryHostBinaryAssoc.
		InventoryHostBinaryAssoc item = (InventoryHostBinaryAssoc)bean;

		if ("action".equals(propName)) {

			long id = item.getId();

			//build Allow-ban action links
			out.append("<a ");

			if(InventoryUtil.doesUserHaveAllowBanPerms(getUser())){
				// Passes the negated status so the script asks for the opposite state; the agent
				// GUID is escaped for JavaScript and then for HTML because it sits inside a quoted
				// attribute.
				out.append("href=\"javascript:scorChangeExecStatus(").append(id).append(',').append(!(item.getExecutionStatus() )).append("").append(',').append('\'').append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(item.getAgentGuid()))).append('\'').append(")\"");				         
			}
			else{
				out.append("class=\"orionTextLabelDisabled\"");
			}	
			out.append('>');

			// The label names the action the link performs: a true status offers ban and false
			// offers allow, matching the negated value passed above.
			if (item.getExecutionStatus()) {
				out.append(getResource().getString("scor.inventory.execution.status.ban", getLocale()));
			} else {
				out.append(getResource().getString("scor.inventory.execution.status.allow", getLocale()));
			}
			out.append("</a>");

			// add pipe
			out.append("<label> | </label>");


			//View Events Link
			out.append("<a ");
									
			if(EventUtil.doesUserHaveViewEventsPermission(getUser())){
				// The binary path is URL-encoded with the platform default charset before the
				// security token is appended.
				out.append("href=" + "/SOLIDCORE_META/showEvents.do?binaryPath=" + URLEncoder.encode(item.getBinaryPath())
						+ CommonUtilities.getSecTokenParamLa(getUser()));
			}
			else{
				out.append("class=\"orionTextLabelDisabled\"");
			}	
						
			out.append('>');
			out.append(getResource().getString("scor.inventory.hostBinaryAssoc.viewEvents", getLocale()));
			out.append("</a>");
		}
		else {
				// Every other column is appended to the same builder, so its output is returned
				// unchanged.
				out.append(super.formatCell(da, propName, bean));				
		}

		return out.toString();
		
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
