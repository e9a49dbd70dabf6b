package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestModelConstants;

import java.sql.Timestamp;

/**
 * SelfApprovalRequestSquidDA is used to translate and display the headers for self approval grids using the resource bundle file.
 */

public class SelfApprovalRequestSquidDA extends DefaultDisplayAdapter {
	
	/**
	 * Creates a new SelfApprovalRequestSquidDA instance.
	 *
	 * @param name
	 * @param resource
	 */
	public SelfApprovalRequestSquidDA(String name, Resource resource) {
		super(name, resource);
	}//end of constructor-1

	/**
	 * Returns the header value corresponding to header keys specified in SelfApprovalRequestModelConstants class and translated from resource file 
	 *
	 * @param headerKey
	 * @param context
	 * @return String headerValue
	 */
	@Override
	public String getHeader(String headerKey, DisplayContext context)
    {
		
		// Column keys are turned into property names before the header lookup; unmapped keys pass
		// through unchanged.
		String colProp = SelfApprovalRequestModelConstants.colsToPropMap.get(headerKey);
		
		if(null == colProp){
			colProp = headerKey;
		}
		return super.getHeader(colProp, context);
    }//end of getHeader

	/**
	 * Unlike the timestamp check, APPROVAL_STATUS, ACTIVITY, EVENT_TYPE and MODE match the
	 * property name exactly, including case.
	 */
	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
		String formattedValue = null;
		if(null == propValue)
		{
			return "";
		}
		
		// Both the detection and receive times are shown in locale format; other value types fall
		// through.
		if ((propValue instanceof Timestamp) && ("DETECTED_UTC".equalsIgnoreCase(propName) || "RECEIVED_UTC".equalsIgnoreCase(propName))) 
		{
			Timestamp receivedUTC = (Timestamp) propValue;
			formattedValue = ScorUtilities.formatTime(receivedUTC, displayContext.getLocale());
			return formattedValue;
		} 
		else if("APPROVAL_STATUS".equals(propName))
		{
			String approvalStatusVal = (String) propValue;
			// The status is stored as a numeric string, e.g. "2" becomes 2. A non-numeric value
			// throws NumberFormatException.
			SelfApprovalConstants.SA_APPROVAL_STATUS approvalStatus = SelfApprovalConstants.SA_APPROVAL_STATUS.valueOf(Integer.parseInt(approvalStatusVal));
			
			// The grouped key is used, so several statuses can share one label.
			return getResource().getString(approvalStatus.getResourceKeyOfGroupedApprovalStatus(), displayContext.getLocale());
		}
		else if("ACTIVITY".equals(propName))
		{
			String activityCode = (String) propValue;
			// The activity is stored as a numeric string; it is parsed before the enum lookup.
			SelfApprovalConstants.SA_ACTIVITY activity = SelfApprovalConstants.SA_ACTIVITY.valueOf(Integer.parseInt(activityCode));
			
			return getResource().getString(activity.getResourceKey(), displayContext.getLocale());
		}
		else if("EVENT_TYPE".equals(propName))
		{
			String eventType = (String) propValue;
			// The event is looked up by its string value, and the result is used without a null
			// check.
			SelfApprovalConstants.SA_EVENT_TYPE event = SelfApprovalConstants.SA_EVENT_TYPE.getEventTypeByValue(eventType);
			return getResource().getString(event.getResourceKey(), displayContext.getLocale());
		}
		else if("MODE".equals(propName))
		{
			// MODE arrives as an Integer, not a string as in the columns above.
			int mode = (Integer) propValue;
			RuleDiscoveryConstants.MODE sMode = RuleDiscoveryConstants.MODE.getModeByValue(mode);
			return getResource().getString(sMode.getResourceKey(), displayContext.getLocale());
		}
		else 
		{
			return super.formatPropertyValue(propName, propValue, displayContext);
		}
	}
	
}//end of SelfApprovalRequestSquidDA
