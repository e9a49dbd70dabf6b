/*
 * Renders cells of an inventory systems table. The actions column joins per-action links, showing
 * the fetch and mark-good links only to users with inventory edit permission, and greying out the
 * view and mark-good links until the system has a successful fetch. The fetch status column shows
 * a localized description, or for an out-of-memory failure a red span whose hover suggests the
 * memory required. A missing or zero memory requirement shows a not-applicable text. All other
 * columns go to the superclass.
 */
package com.zenrivio.scor.inventory.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.db.model.InventoryFetchStatus;
import com.zenrivio.scor.inventory.db.model.InventorySystem;

import org.apache.commons.lang.StringEscapeUtils;

import java.net.URLEncoder;

public class InventorySystemCR extends ScorTableCellRenderer {
	
	private Resource resource;
	
	public InventorySystemCR(Resource resource) {
		this.resource = resource;
		setShowTooltip(true);
	}

	public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
		// The cast runs before any check, so every column, time columns included, needs an
		// InventorySystem bean.
		InventorySystem invSystem = (InventorySystem)bean;
		
		// Uses the plain time formatter rather than the not-available variant used by the other
		// renderers.
		if("lastSuccessfulInventoryFetch".equalsIgnoreCase(propName))
		{
			return  formatTimeProperty(da, propName, bean);
		}
		
		if ("actions".equals(propName)) {
			return createActionRow(invSystem);
		}
		/*
		 * An out of memory failure during inventory fetch is shown as a
		 * status with a hover message suggesting the required memory.
		 */
		if ("inventoryFetchStatus".equalsIgnoreCase(propName)) {
			/*
			 * Any other status, or none, is shown as its description.
			 */
			Integer invFetchStatus = invSystem.getInventoryFetchStatus();
			
			// Comparing through equals on a boxed value keeps a null status from throwing here.
			if (new Integer(InventoryFetchStatus.FAILED_OUT_OF_MEMORY.getValue()).equals(invFetchStatus)) {
				return createHoverMessageForFailure(invSystem);		
			} else{
				// A null status is looked up as 0 so that it still maps to a description key.
				if (invFetchStatus == null) {
					invFetchStatus = 0;
				}
				return getResource().getString(InventoryFetchStatus.getDescriptionForValue(invFetchStatus), getLocale());
			}
		}
		
		if("memoryRequired".equalsIgnoreCase(propName)){
			// A nonzero value falls through to the superclass, which shows the number itself.
			if( invSystem.getMemoryRequired() == null  ||	invSystem.getMemoryRequired().intValue() == 0){
				return getResource().getString("scor.inv.fetch.status.memoryRequired.NotApplicable", getLocale());
			}
		}

		if("lastSuccessfulInventoryFetch".equalsIgnoreCase(propName)){
			return formatTimeProperty(da, propName, bean);
		}
		
		return super.formatCell(da, propName, bean);
	}
	private String createHoverMessageForFailure(InventorySystem invSystem) {
		// The memory required is inserted into the suggestion message, which becomes the span's
		// title attribute.
		String displayLabel = getResource().formatString("scor.inv.fetch.status.failed.OutOfMemory.suggestion", getLocale() ,new Object[] {invSystem.getMemoryRequired()});
		String statusDescription =  getResource().getString( InventoryFetchStatus.FAILED_OUT_OF_MEMORY.getDescription(), getLocale());
		StringBuilder out = new StringBuilder();
		out.append("<span style=\"color: #CC0000; font-weight: bold;\" title=\"" + (displayLabel) + "\"" + ">")
				.append(statusDescription)
				.append("</span>");
		return out.toString();
	}
	
	/**
	 * All three links are built in every case, but only the view link is shown without edit
	 * permission; the other two follow it, each after a pipe label.
	 */
	private String createActionRow(InventorySystem invSystem) {
		String agentGuid = invSystem.getAgentGuid();
		
		
		String viewInventoryHyperlink = createHyperlink("/SOLIDCORE_META/showSystemInventory.do", "scor.inventory.system.link.viewInventory", agentGuid, invSystem);
		String fetchInventoryHyperlink = createHyperlink("/SOLIDCORE_META/fetchSystemInventory.do", "scor.inventory.system.link.fetchInventory", agentGuid, invSystem);
		
		String markSystemBinaryGoodHyperlink = createHyperlink("/SOLIDCORE_META/markSystemBinaryGood.do", "scor.inventory.system.link.markGood", agentGuid, invSystem);
		
		StringBuilder out = new StringBuilder();
		out.append(viewInventoryHyperlink); 
		if(InventoryUtil.doesUserHaveInventoryEditPerms(getUser())){
			out.append("<label> | </label>");
			out.append(fetchInventoryHyperlink);
			out.append("<label> | </label>");
			out.append(markSystemBinaryGoodHyperlink);
		}
		
		return out.toString();
	}
	
	/**
	 * Branches on the action path: fetch always yields a script link, while mark-good and any
	 * other action return a grey span titled with the label when the system has no successful
	 * fetch, and return before the shared anchor tail below.
	 */
	private String createHyperlink(String action, String displayLabelResourceKey, String uid, InventorySystem invSystem) {
		String displayLabel = getResource().getString(displayLabelResourceKey, getLocale());

		StringBuilder out = new StringBuilder();
		// The uid is escaped for JavaScript and then for HTML because it sits inside a quoted
		// script call in the href.
		if(action.equals("/SOLIDCORE_META/fetchSystemInventory.do")){
			out.append("<a ").
				append("href=\"javascript:fetchSystemInventory('").
				append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(uid))).
				append("')\">");
		}else if (action.equals("/SOLIDCORE_META/markSystemBinaryGood.do")){
			if(null == invSystem.getLastSuccessfulInventoryFetch()){
				String escapedValue = StringEscapeUtils.escapeHtml(displayLabel);
				return out.append("<span style=\"color: #8B8878\""+ "title=\"" + escapedValue + "\">" + escapedValue + "</span>").toString();
			}else{
				out.append("<a ").
				append("href=\"javascript:markSystemBinaryGood('").
				append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(uid))).
				append("')\">");
			}			
		}else{
			if(null == invSystem.getLastSuccessfulInventoryFetch()){
				String escapedValue = StringEscapeUtils.escapeHtml(displayLabel);
				return out.append("<span style=\"color: #8B8878\""+ "title=\"" + escapedValue + "\">" + escapedValue + "</span>").toString();
			}else{
				out.append("<a ").
				append("href=").
				append(action);
				// The agent GUID is URL-encoded with the platform default charset, then the
				// security token parameter follows.
				out.append("?agentGuid=" + URLEncoder.encode(uid) + CommonUtilities.getSecTokenParamLa(getUser()));
				out.append('>');
			}
		} 	
		// Shared tail for the three link branches: adds the tooltip-wrapped label and closes the
		// anchor opened above.
		out.append(toCellWithTooltip(displayLabel));
		out.append("</a>");
		return out.toString();			
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
