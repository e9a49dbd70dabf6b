/*
 * Turns raw event column values into localized display text for a report grid, one cell at a time.
 * formatPropertyValue tests the column name in a fixed order. Depending on the column, it looks up
 * a resource key in the DisplayContext locale, formats a timestamp through ScorUtilities, or
 * passes the value to the DefaultDisplayAdapter formatter. The only state declared here is the
 * static Y/N table, which is filled once when the class loads.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.recon.ReconConstants;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class EventsSquidDA extends DefaultDisplayAdapter {

	public EventsSquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	/**
	 * Maps the one-letter value stored for IS_UPDATER and IS_WINDOW to resource keys. Keys match
	 * exactly, so a lowercase "y" or any other value is shown unchanged.
	 */
	private static final Map<String, String> UPDATER_AND_WINDOW_MAP = new HashMap<String, String>();
	static {
		UPDATER_AND_WINDOW_MAP.put("Y", "scor.y");
		UPDATER_AND_WINDOW_MAP.put("N", "scor.n");
	}

	@Override
	public String formatPropertyValue(String propertyName, Object propertyValue, DisplayContext context) {

		//a missing deny reason / reputation score is shown as not applicable
		if((propertyName.equalsIgnoreCase("EVT_REPUTATION_SCORE") ||
				propertyName.equalsIgnoreCase("EVT_DENY_REASON_ID"))
				&& propertyValue == null)
		{
			// This test must run before the generic null check below; placed after it, these two
			// columns would show an empty cell instead of the not-applicable text.
			return m_resource.getString("scor.event.prop.notApplicable", context.getLocale());
		}

		if (null == propertyValue) {
			return "";
		} else if ((propertyValue instanceof Timestamp)
				&& (propertyName.equalsIgnoreCase("DETECTEDUTC") ||
						propertyName.equalsIgnoreCase("RECEIVEDUTC"))) {
			Timestamp ts = (Timestamp) propertyValue;
			return ScorUtilities.formatTime(ts, context.getLocale()) ;
		} else if (propertyName.equalsIgnoreCase("EVT_DISPLAY_KEY")) {
			// The key is built by appending the stored value, so "X" is looked up as
			// "scor.evtDisplayKey.X"; a non-String value throws ClassCastException.
			return m_resource.getString("scor.evtDisplayKey."
					+ (String)propertyValue, context.getLocale());
		} else if((propertyValue instanceof Integer) && (propertyName.equalsIgnoreCase("RECON_FLAG"))) {
			Integer reconFlag = (Integer) propertyValue;
			if(ReconConstants.RECON_FLAGS_AND_KEYS.checkForValidFlag(reconFlag)) {
				return m_resource.getString(ReconConstants.RECON_FLAGS_AND_KEYS.getReconStringFromFlag(reconFlag).getResourceKey(), context.getLocale());
			} else {
				// A flag that the recon table rejects is shown as its number, so 42 becomes "42".
				// Only an Integer value enters this branch.
				return "" + reconFlag; //Just return the invalid flag as string.
			}
		}else if(propertyName.equalsIgnoreCase("IS_UPDATER") ||
				propertyName.equalsIgnoreCase("IS_WINDOW")){
			String tempData = (String)propertyValue;
			if(UPDATER_AND_WINDOW_MAP.containsKey(tempData)){
			return m_resource.getString(UPDATER_AND_WINDOW_MAP.get(tempData), context.getLocale());
			}
			else
				return tempData;
		}else if(propertyName.equalsIgnoreCase("EVT_DENY_REASON_ID")){
			// The deny reason arrives as a numeric String, and parseInt throws
			// NumberFormatException on anything else. An id that is not known, such as 99, is
			// passed as the single format argument of the not-available message.
			final Integer denyReasonId = Integer.parseInt((String)propertyValue);
			String denyReasonResourceKey = null;
			if (EventConstants.DENY_REASON.isValidDenyReasonId(denyReasonId)){
				denyReasonResourceKey = EventConstants.DENY_REASON.getResourceKeyFor(denyReasonId);
				return m_resource.getString(denyReasonResourceKey, context.getLocale());
			}
			else{
				denyReasonResourceKey = "scor.event.denyReason.notAvailable";
				return getResource().formatString(denyReasonResourceKey,  context.getLocale(), new Object[]{denyReasonId});
			}
		} else if("EVT_REPUTATION_SCORE".equals(propertyName)){
			
			// Matched case-sensitively, unlike the other branches, so any other casing of the name
			// reaches the superclass. NOT_AVAILABLE is swapped for the not-applicable key so that
			// it reads the same as a null score.
			final ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf(Integer.valueOf(Integer.parseInt((String)propertyValue)));
			String reputationScoreResourceKey = reputation.getResourceKey();
			if (reputation.equals(ReputationConstants.REPUTATION.NOT_AVAILABLE)) {
				//For 'Not Available' value we use 'Not Applicable' string
				reputationScoreResourceKey = "scor.event.prop.notApplicable";
			}
			return getResource().getString(reputationScoreResourceKey, context.getLocale());
			
			
		}
		else {
			return super.formatPropertyValue(propertyName, propertyValue, context);
		}
	}
}
