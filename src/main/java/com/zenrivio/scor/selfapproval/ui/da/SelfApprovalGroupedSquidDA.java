/*
 * Formats grouped self-approval values whose property names appear in upper case. Empty names and
 * checksums are replaced with the not-available text, and activity, trust-level reason and
 * trust-level codes become localized strings. Everything else goes to the base adapter.
 */
package com.zenrivio.scor.selfapproval.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;

public class SelfApprovalGroupedSquidDA extends DefaultDisplayAdapter {
	
	/**
	 * Constructor.
	 *
	 * @param name name of display adapter
	 * @param resource resource which to use.
	 *
	 */
	public SelfApprovalGroupedSquidDA(String name, Resource resource) {
	    super(name, resource);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenrivio.orion.core.ui.DefaultDisplayAdapter#formatPropertyValue(java.lang.String, java.lang.Object, com.zenrivio.orion.core.ui.DisplayContext)
	 */
	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
	    // These names match in any letter case, while the code branches below match only exactly.
	    if ("APP_NAME".equalsIgnoreCase(propName)
	            || "issuedTo".equalsIgnoreCase(propName)
	            || "CHECKSUM".equalsIgnoreCase(propName)
	            || "BINARY_SHA256".equalsIgnoreCase(propName)){
	        String appname = (String) propValue;
	        // An empty value returns early; a non-empty one passes the code branches, which do not
	        // match these names, and reaches the base formatting.
	        if (CommonUtilities.isNullOrEmpty(appname)) {

	            return getResource().getString("scor.common.key.notAvailable",
	                    displayContext.getLocale());
	        }
	    }

	    if ("ACTIVITY".equals(propName) && propValue != null) {
	        String activity_Code = (String) propValue;
	        // The activity code comes as text, so "3" is parsed to 3 and mapped to its activity
	        // constant; a non-numeric code throws NumberFormatException, which is not caught here.
	        SelfApprovalConstants.SA_ACTIVITY activity = SelfApprovalConstants.SA_ACTIVITY.valueOf(Integer.parseInt(activity_Code));
	        return getResource().getString(activity.getResourceKey(), displayContext.getLocale());
	    } else if ("EFFECTIVE_LEVEL_REASON".equals(propName) && propValue != null) {
	        // Unlike the level below, the reason arrives as an Integer rather than text.
	        ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON reputationReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(((Integer) propValue).intValue());
	        return getResource().getString(reputationReason.getResourceKey(), displayContext.getLocale());
	    }
	    else if ("EFFECTIVE_LEVEL".equals(propName) && propValue != null) {
	        // The level arrives as text and is parsed to an Integer before being mapped to its
	        // reputation constant, whose resource key is localized.
	        ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf(Integer.valueOf((String) propValue));
	        return getResource().getString(reputation.getResourceKey(), displayContext.getLocale());
	    }
	    return super.formatPropertyValue(propName, propValue, displayContext);
	}
}
