/*
 * Formats similar-request rows for display, localizing user comments and the rule-discovery mode
 * and leaving other values to the base adapter. The constructor registers the default column list,
 * and the static getters return copies of the default and selectable lists.
 */
package com.zenrivio.scor.selfapproval.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;

public class SimilarRequestsDA extends DefaultDisplayAdapter {

    /**
     * Columns listed as selectable for the grid, returned as a copy by getAvailableProperties.
     */
    private static final String[] PROPERTY_NAMES_AVAILABLE = { "userName", "hostName", "detectedUTC",
					                                          "usersComments", "description", "action" };

    /**
     * Default columns, handed to the base adapter in the constructor and returned as a copy by
     * getProperties.
     */
    private static final String[] PROPERTY_NAMES = { "userName", "hostName", "detectedUTC",
                    "usersComments", "binaryPath", "filesChanged", "description", "mode",
                    "action" };

    /**
     * Constructor.
     * 
     * @param name
     *            name of display adapter
     * @param resource
     *            resource which to use.
     * 
     */

    public SimilarRequestsDA(String name, Resource resource) {
        super(name, resource, PROPERTY_NAMES);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenrivio.orion.core.ui.DefaultDisplayAdapter#formatPropertyValue(java
     * .lang.String, java.lang.Object,
     * com.zenrivio.orion.core.ui.DisplayContext)
     */
    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {

    	if ("usersComments".equalsIgnoreCase(propName)) {

            // The comment value is used as a resource key, and its localized text is passed on to
            // the base formatting.
            String value = (String) getResource().getString((String) propValue, displayContext.getLocale());

            return super.formatPropertyValue(propName, value, displayContext);

        } else if ("mode".equalsIgnoreCase(propName)){
        	// The mode must be an Integer code; getModeByValue maps it to a mode constant whose
        	// resource key is localized before the base formatting.
        	RuleDiscoveryConstants.MODE mode = RuleDiscoveryConstants.MODE.getModeByValue((Integer)propValue);
        	String value = (String) getResource().getString(mode.getResourceKey(), displayContext.getLocale());
        	return super.formatPropertyValue(propName, value, displayContext);
        } else {

            // All other columns, such as userName or detectedUTC, use the base adapter's
            // formatting unchanged.
            return super.formatPropertyValue(propName, propValue, displayContext);
        }
    }

    /**
     * Get grid properties (Ones that are shown in the grid by default)
     */
    public static String[] getProperties() {

        return PROPERTY_NAMES.clone();
    }

    /**
     * Get Properties that can be shown on the grid
     */
    public static final String[] getAvailableProperties() {

        return PROPERTY_NAMES_AVAILABLE.clone();
    }

}
