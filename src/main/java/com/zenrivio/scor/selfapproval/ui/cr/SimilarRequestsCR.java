/*
 * Renders the HTML for each cell of a table of individual self-approval requests. formatCell picks
 * a branch by property name. Time columns use the shared time formatting, and free-text columns
 * show a shortened value with the full text as a tooltip. The action column builds an
 * allow-locally link, and the description column asks the injected description generators.
 * Anything else goes to ScorTableCellRenderer.formatCell. The Resource and the generator list come
 * in through setters and must be set before action or description cells are rendered.
 */
package com.zenrivio.scor.selfapproval.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.ui.PolicyDiscoveryDescriptionGenerator;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class SimilarRequestsCR extends ScorTableCellRenderer {

    /**
     * Empty value used when the allow locally link should not be rendered
     */
    private static final String DO_NOT_RENDER_ALLOW_LOCALLY_LINK = "";

     /**
     * used for getting resource values.
     */
    private Resource resource;

    /**
     * Holds the PolicyDiscoveryDescriptionGenerator objects which are used for generating descriptions
     */
    private List<PolicyDiscoveryDescriptionGenerator> policyDiscoveryDescriptionGenerators;

    public SimilarRequestsCR() {
        super(true);
    }

    /**
     * Every branch except the time columns casts the bean to SelfApprovalRequest, so those columns
     * need that bean type. Time column names match ignoring case, and the rest match exactly.
     */
    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean)
        throws PropertyAccessException {

        if ("detectedUTC".equalsIgnoreCase(propName)
            || "receivedUTC".equalsIgnoreCase(propName)) {

            return formatTimeProperty(da, propName, bean);
        } else if ("usersComments".equals(propName)) {

            SelfApprovalRequest selfApprovalRequest = (SelfApprovalRequest)bean;
            String text = selfApprovalRequest.getUsersComments();
            String toolTipValue = text;
            // formatStringForLength gets a limit of 25, and its result is the visible text while
            // the untouched value becomes the tooltip. The filesChanged and binaryPath branches
            // repeat this pattern.
            String valueWithDots = CommonUtilities.formatStringForLength(text, 25);

            return ScorUtilities.toCellWithTooltip(valueWithDots, toolTipValue);
        } else if ("filesChanged".equals(propName)) {
            SelfApprovalRequest selfApprovalRequest = (SelfApprovalRequest)bean;
            String text = selfApprovalRequest.getFilesChanged();
            String toolTipValue = text;
            String valueWithDots = CommonUtilities.formatStringForLength(text, 25);

            return ScorUtilities.toCellWithTooltip(valueWithDots, toolTipValue);
        } else if ("action".equals(propName)) {
            SelfApprovalRequest selfApprovalRequest = (SelfApprovalRequest)bean;
            // See if we can allow it to locally.
            boolean isAllowLocallyActionApplicable = selfApprovalRequest.getIsAllowLocallyActionApplicable();
            // Only requests flagged as applicable get the link, and others get an empty cell
            // rather than the superclass rendering. The JavaScript call receives the request id
            // and the policy group OS value as quoted strings, e.g. showAllowLocally('42',
            // '<os>').
            if (isAllowLocallyActionApplicable) {
                String value = getResource().getString("scor.selfapproval.events.allowlocally", getLocale());
                StringBuilder builder = new StringBuilder();
                builder.append("<a href=\"")
                       .append("javascript:scor.saDetails.showAllowLocally('" + selfApprovalRequest.getId() + "', '" +
                               selfApprovalRequest.getPolicyGroupOS().getValue() + "');")
                       .append("\">")
                       .append(value)
                       .append("</a>");
                return builder.toString();
            } else {
                return "";
            }
        } else if ("binaryPath".equals(propName)) {
            SelfApprovalRequest selfApprovalRequest = (SelfApprovalRequest)bean;
            String text = selfApprovalRequest.getBinaryPath();
            String toolTipValue = text;
            String valueWithDots = CommonUtilities.formatStringForLength(text, 25);
            return ScorUtilities.toCellWithTooltip(valueWithDots, toolTipValue);
        } else if ("parentProcessName".equals(propName)) {
            SelfApprovalRequest selfApprovalRequest = (SelfApprovalRequest)bean;
            String text = selfApprovalRequest.getParentProcessName();
            String toolTipValue = text;
            // Only the base name is shown, so "C:\Windows\explorer.exe" displays as "explorer.exe"
            // while the tooltip keeps the full path.
            String processBaseName = FilenameUtils.getName(text);
            String valueWithDots = CommonUtilities.formatStringForLength(processBaseName, 25);
            return ScorUtilities.toCellWithTooltip(valueWithDots, toolTipValue);
        } else if ("description".equals(propName)) {
            SelfApprovalRequest selfApprovalRequest = (SelfApprovalRequest)bean;
            // The first generator whose equalsActivityFor accepts the request supplies the
            // description. If none does, the cell falls through to the superclass. The list must
            // be set, since iterating a null list throws NullPointerException.
            for (PolicyDiscoveryDescriptionGenerator descriptionGenerator : this.policyDiscoveryDescriptionGenerators) {
                if (descriptionGenerator.equalsActivityFor(selfApprovalRequest)) {
                    String description = descriptionGenerator.getDescription(selfApprovalRequest, getLocale());
                    return "<span title=\"" + DO_NOT_RENDER_ALLOW_LOCALLY_LINK + "\">" + description + "</span>";
                }
            }
        }


        // Default cell renderer if property name is not matched
        // with any available properties.

        return super.formatCell(da, propName, bean);
    }

    /**
     * Sets the Resource handler for localized messages
     *
     * @param resource
     *            The Resource handler.
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Gets the Resource handler for localized messages
     *
     * @return The Resource handler.
     */
    public Resource getResource() {
        return this.resource;
    }

    /**
     * Returns the generators that the description column consults in list order.
     */
    public List<PolicyDiscoveryDescriptionGenerator> getPolicyDiscoveryDescriptionGenerators() {
        return policyDiscoveryDescriptionGenerators;
    }

    public void setPolicyDiscoveryDescriptionGenerators(
            List<PolicyDiscoveryDescriptionGenerator> policyDiscoveryDescriptionGenerators) {
        this.policyDiscoveryDescriptionGenerators = policyDiscoveryDescriptionGenerators;
    }

}
