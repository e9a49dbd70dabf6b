/*
 * Formats solidifier congestion status grid cells. It formats the detection timestamp in the
 * viewer's locale, converts numeric congestion codes into localized status labels, and builds a
 * resource key from the object type. Column names here are compared case-sensitively, and
 * unmatched columns go to the parent adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.datachannel.DataChannelConstants;

import java.sql.Timestamp;

/**
 * Display adapter for solidifier congestion status grid. Exends the default display adapter
 *
 */
public class SolidifierConjestionStatusSquidDA extends DefaultDisplayAdapter {

	/**
	 * constructor
	 * @param name
	 * @param resource
	 */
	public SolidifierConjestionStatusSquidDA(String name, Resource resource) {
		super(name, resource);
	}
	 
	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
		// Null cells are shown as an empty string.
		if(propValue == null) {
			return "";
		}
		// The value must be a Timestamp, or the cast throws ClassCastException.
		if("DETECTEDUTC".equals(propName)) {
			Timestamp time = (Timestamp) propValue;
			return ScorUtilities.formatTime(time, displayContext.getLocale());
		} else if("EVT_VALUE1".equals(propName)) {
			// EVT_VALUE1 holds the status as a numeric string. For example, "2" becomes 2 before
			// the lookup, and a non-numeric string throws NumberFormatException.
			int conjestionStausCode = Integer.parseInt((String)propValue); 
			DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS congestionStatus = DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.getCongestionStatusForStatusValue(conjestionStausCode);
			return m_resource.getString(congestionStatus.getDisplayKey(), displayContext.getLocale());
		} else if("conjestionStatus".equals(propName)) {
			// The same lookup as EVT_VALUE1, but the value here arrives as an Integer.
			DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS congestionStatus = DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.getCongestionStatusForStatusValue((Integer)propValue);
			return m_resource.getString(congestionStatus.getDisplayKey(), displayContext.getLocale());
		} 
		else if("EVT_OBJECT".equals(propName)) {
			// The key is built from the value's string form: a value X looks up "scor.datatype.X".
			return m_resource.getString("scor.datatype." + propValue, displayContext.getLocale());
		}
		else{
			return super.formatPropertyValue(propName, propValue, displayContext);
		}
	}//end of formatPropertyValue
}//end of class
