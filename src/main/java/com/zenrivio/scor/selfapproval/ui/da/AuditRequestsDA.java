/*
 * Turns the raw property values of audit requests into display text, translating coded values such
 * as trust level, activity, approval status and comments into localized strings from the adapter's
 * resource. The constructor hands the default column list to the base adapter. formatPropertyValue
 * picks a branch by property name and otherwise defers to the base formatting. The two static
 * getters return copies of the default and selectable column lists.
 */
package com.zenrivio.scor.selfapproval.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;

public class AuditRequestsDA extends DefaultDisplayAdapter {

    /**
     * Every column that may be chosen for display: the default list plus approval status, user
     * comments and the binary SHA-1.
     */
    private static final String[] PROPERTY_NAMES_AVAILABLE = { "binaryBaseName", "binaryAppName", "customTrustLevelInt",
                    "certificate", "detectedUTC", "parentProcessName", "activity", "filesChanged", "hostName",
                    "userName", "approvalStatusString", "usersComments", "binarySHA1" };

    /**
     * Default columns, passed to the base adapter at construction and returned by getProperties.
     */
    private static final String[] PROPERTY_NAMES = { "binaryBaseName", "binaryAppName", "customTrustLevelInt",
                    "certificate", "detectedUTC", "parentProcessName", "activity", "filesChanged", "hostName",
                    "userName" };

    /**
     * Constructor.
     * 
     * @param name
     *            name of display adapter
     * @param resource
     *            resource which to use.
     * 
     */

    public AuditRequestsDA(String name, Resource resource) {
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
        if ("approvalStatusString".equalsIgnoreCase(propName)) {

            // The stored status string is itself used as a resource key, so it is replaced by its
            // localized text before the base formatting runs.
            String value = (String) getResource().getString((String) propValue, displayContext.getLocale());

            return super.formatPropertyValue(propName, value, displayContext);
        } else if ("customTrustLevelInt".equals(propName) && propValue != null) {

            // The raw trust value is the key into the reputation map, and the resource key found
            // there is localized; this branch returns directly and skips the base formatting.
            String trustLevelKey = InventoryConstants.REPUTATION_RESOURCE_KEY_MAP.get(propValue);
            return getResource().getString(trustLevelKey, displayContext.getLocale());

        } else if ("usersComments".equalsIgnoreCase(propName)) {

            String value = (String) getResource().getString((String) propValue, displayContext.getLocale());

            return super.formatPropertyValue(propName, value, displayContext);
        } else if ("certificate".equals(propName) && CommonUtilities.isNotEmpty((String) propValue)) {
            // Get publisher object for the given certificate
            String cert = (String) propValue;

            // The publisher's issued-to name, found from the certificate string, is shown instead
            // of the raw certificate; a null or empty certificate skips this branch and goes to
            // the base formatting.
            Publisher publisherObject = PublisherUtil.getPublisherObject(cert);

            return super.formatPropertyValue(propName, publisherObject.getIssuedTo(), displayContext);

        } else if ("activity".equals(propName) && propValue != null) {

            // The value must be an SA_ACTIVITY constant; its resource key is localized and
            // returned.
            String resourceKeyForActivity = ((SelfApprovalConstants.SA_ACTIVITY) propValue).getResourceKey();

            return getResource().getString(resourceKeyForActivity, displayContext.getLocale());

        } else {

            return super.formatPropertyValue(propName, propValue, displayContext);
        }
    }

    /**
     * Get grid properties (Ones that are shown in the grid by default)
     */
    public static String[] getProperties() {

        // A copy is returned so callers cannot alter the shared static array.
        return PROPERTY_NAMES.clone();
    }

    /**
     * Get Properties that can be shown on the grid
     */
    public static final String[] getAvailableProperties() {

        return PROPERTY_NAMES_AVAILABLE.clone();
    }

}
