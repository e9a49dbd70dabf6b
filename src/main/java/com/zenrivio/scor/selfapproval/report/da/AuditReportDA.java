/*
 * Formats audit report column values for display, choosing a branch by property name. The
 * detection time, approval status, trust level, user comment, certificate and activity columns
 * become localized text. Approval status, trust level and activity arrive as numeric strings that
 * are parsed into resource keys. Any other property, as well as a null trust level, a null
 * activity or an empty certificate, goes to the default adapter.
 */
package com.zenrivio.scor.selfapproval.report.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;

import java.sql.Timestamp;

/**
 * DA for the audit report columns.
 */
public class AuditReportDA extends DefaultDisplayAdapter {
    public AuditReportDA(String name, Resource resource) {
        super(name, resource);
    }

    /**
     * Format the property values.
     * @param propName the property name.
     * @param propValue the property value.
     * @param displayContext DisplayContext for the property.
     */
    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if ("detectedUtc".equalsIgnoreCase(propName)) {
            // The value must be a Timestamp; it is formatted for the display context's locale.
            return ScorUtilities.formatTime((Timestamp) propValue, displayContext.getLocale());
        } else if ("approvalStatus".equalsIgnoreCase(propName)) {
            // The value must be a string holding an integer; for example, "2" is parsed to 2 and
            // mapped through SA_APPROVAL_STATUS.valueOf to its grouped-status resource key. A
            // non-numeric string makes parseInt throw.
            String approvalStatusVal = (String) propValue;
            SelfApprovalConstants.SA_APPROVAL_STATUS approvalStatus =
                    SelfApprovalConstants.SA_APPROVAL_STATUS.valueOf(Integer.parseInt(approvalStatusVal));

            return getResource().getString(approvalStatus.getResourceKeyOfGroupedApprovalStatus(), displayContext.getLocale());
        } else if ("EFFECTIVE_LEVEL".equals(propName) && propValue != null) {
            int value = Integer.parseInt((String) propValue);
            // The parsed level picks its resource key from REPUTATION_RESOURCE_KEY_MAP, and that
            // key is then localized.
            String trustLevelKey = InventoryConstants.REPUTATION_RESOURCE_KEY_MAP.get(value);
            return getResource().getString(trustLevelKey, displayContext.getLocale());
        } else if ("usersComments".equalsIgnoreCase(propName)) {
            // The stored comment is used as a resource key, localized, and then passed through
            // default formatting.
            String value = getResource().getString((String) propValue, displayContext.getLocale());
            return super.formatPropertyValue(propName, value, displayContext);
        } else if ("certificate".equals(propName) && CommonUtilities.isNotEmpty((String) propValue)) {
            String cert = (String) propValue;
            // The certificate column holds PEM text; it is parsed and only the issued-to name is
            // shown.
            Publisher publisherObject =PublisherUtil.getPublisherObject(cert);
            return super.formatPropertyValue(propName, publisherObject.getIssuedTo(), displayContext);
        } else if ("activity".equals(propName) && propValue != null) {
            String activityCode = (String) propValue;
            // The activity code string is parsed to an int and mapped to an SA_ACTIVITY value
            // whose resource key gives the label.
            SelfApprovalConstants.SA_ACTIVITY activity = SelfApprovalConstants.SA_ACTIVITY.valueOf(Integer.parseInt(activityCode));
            return getResource().getString(
                    activity.getResourceKey(), displayContext.getLocale()
            );
        }
        // Reached for every other property, and for a null trust level, a null activity or an
        // empty certificate.
        return super.formatPropertyValue(propName, propValue, displayContext);
    }
}
