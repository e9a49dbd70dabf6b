/*
 * Renders the HTML for each cell of a table of grouped self-approval requests. formatCell picks a
 * branch by property name. The two time columns are formatted first. Every other column casts the
 * bean to SelfApprovalGroupedRequest and builds its markup from the request, from localized
 * strings in the injected Resource and from the two injected color formatters. Properties with no
 * branch, and branches that end without returning, go to ScorTableCellRenderer.formatCell. Private
 * helpers build the activity span with its action-enabling CSS classes, the certificate tooltip
 * text and the user comment link. The Resource and the formatters come in through setters and must
 * be set before any cell that uses them is rendered.
 */
package com.zenrivio.scor.selfapproval.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.util.SelfApprovalGroupedRequestUtils;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;
import com.zenrivio.scor.ui.color.CommonColorFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SelfApprovalCR extends ScorTableCellRenderer {

    /**
     * The <code>Logger</code> instance
     */
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Used to replace values in replacing a title and class for an activity column
     */
    private static final String CLASS_TITLE_REPLACE_STR =
        "<span class=\"SCOR_REPLACE_CLASS\" title=\"SCOR_REPLACE_TITLE\">SCOR_REPLACE_VALUE</span>";

    /**
     * Id of the div holding the certificate tooltip of the issuedTo column
     */
    private static final String CERT_TOOLTIP_DIV_ID = "scorCertificateTooltipId";

    /**
     * used for getting resource values.
     */
    private Resource resource;

    /**
     * Used for formatting trustLevel value based on a color.
     */
    private CommonColorFormatter trustLevelColorFormatter;

    /**
     * Used for formatting reputation value based on a color.
     */
    private CommonColorFormatter reputationColorFormatter;

    /**
     * Constructor
     */
    public SelfApprovalCR() {
        super (true);
    }

    /**
     * Returns the HTML for one cell, chosen by property name. Some names match ignoring case and
     * some match exactly, so "fileName" also matches "FILENAME" but "checksum" must match as
     * written.
     */
    public String formatCell(DisplayAdapter da, String propName, Object bean)
        throws PropertyAccessException {

        // Only the issuedTo branch adds CSS classes to this. Every other call to
        // formatCellToCopyContent passes it empty.
        String clazz = "";

        if ("detectedUTC".equalsIgnoreCase(propName)
                || "lastUpdate".equalsIgnoreCase(propName)) {

            return formatTimeProperty(da, propName, bean);
        }
        // The cast comes before every branch below, so every property other than the time columns,
        // including those that end at the superclass, needs a SelfApprovalGroupedRequest bean.
        SelfApprovalGroupedRequest selfApprovalRequestVO = (SelfApprovalGroupedRequest)bean;


        if ("reputationInt".equals(propName)) {

            // The display text comes from the adapter, while the raw reputation integer is passed
            // separately as a string: a reputation of 99 is passed as "99".
            String customTrustLevel = da.getProperty(propName, bean, getContext());

            // Network requests get a localized not-applicable title. All others use the display
            // text itself as the title.
            if (SelfApprovalRequestUtil.isTheRequestFromNetwork(selfApprovalRequestVO)) {

                String title = getResource().getString(
                        "scor.selfapproval.trustLevel.notApplicable.title",getLocale());
                return getReputationColorFormatter().getFormattedValue(customTrustLevel,
                        "" + selfApprovalRequestVO.getReputationInt(), title);
            }

            return getReputationColorFormatter().getFormattedValue(customTrustLevel,
                    "" + selfApprovalRequestVO.getReputationInt(), customTrustLevel);

        } else if ("fileName".equalsIgnoreCase(propName)) {

            String fileName = selfApprovalRequestVO.getFileName();
            String binaryPath = selfApprovalRequestVO.getBinaryPath();

            // The cell id joins the property name and the request id, so request 42 gets
            // "fileName42". The file name is the displayed value and the binary path is the second
            // value.
            return formatCellToCopyContent(fileName, binaryPath, propName + selfApprovalRequestVO.getId(), clazz);

        } else if ("appName".equalsIgnoreCase(propName)) {

            // Non-admin users, and admins whose request is not an installer, leave this branch
            // without returning and get the superclass rendering. An admin with an empty app name
            // gets the adapter's display text.
            if (CommonAuthUtilities.isEpoAdmin(getUser())) {

                String value = selfApprovalRequestVO.getAppName();
                if (CommonUtilities.isNullOrEmpty(value)) {
                    return da.getProperty(propName, bean, getContext());
                } else if (selfApprovalRequestVO.getIsInstaller()){
                    StringBuilder builder = new StringBuilder();
                    // Links an installer request to its installed-binaries page, with the request
                    // id and the user's security token parameter in the query. Only the app name
                    // text is HTML-escaped.
                    builder.append("<a href=\"")
                           .append("/SOLIDCORE_META/showInstalledBinaries.do?saRequestId=" +
                                   selfApprovalRequestVO.getId() +
                                   CommonUtilities.getSecTokenParamLa(getUser()))
                           .append("\">")
                           .append(StringEscapeUtils.escapeHtml(value))
                           .append("</a>");

                    return builder.toString();
                }
            }
        } else if ("activity".equalsIgnoreCase(propName)) {

            return formatActivityColumn(selfApprovalRequestVO);

        } else if ("checksum".equals(propName)) {

            // Network requests have no checksum to show, so the cell is empty rather than falling
            // through to the superclass.
            if (SelfApprovalRequestUtil.isTheRequestFromNetwork(selfApprovalRequestVO)) {

                return "";
            }
            String chksum = selfApprovalRequestVO.getChecksum();

            return formatCellToCopyContent(chksum, chksum, propName + selfApprovalRequestVO.getId(), clazz);

        } else if ("checksum256".equals(propName)) {

            // Same network rule as the checksum column.
            if (SelfApprovalRequestUtil.isTheRequestFromNetwork(selfApprovalRequestVO)) {

                return "";
            }

            String chksum256 = selfApprovalRequestVO.getChecksum256();

            // Without a SHA-256 value the adapter's display text is used, so
            // formatCellToCopyContent is never called with an empty hash.
            if (CommonUtilities.isNullOrEmpty(chksum256)) {
                return da.getProperty(propName, bean, getContext());
            } else {
                return formatCellToCopyContent(chksum256, chksum256, propName + selfApprovalRequestVO.getId(), clazz);
            }
        } else if ("issuedTo".equals(propName)) {
            
            // The adapter's display text fills the cell. The raw issued-to value only decides
            // which tooltip is built.
            String cellContent = da.getProperty(propName, bean, getContext());

            // The allow-by-publisher class is added only when the request qualifies and the cell
            // has visible text.
            if (SelfApprovalRequestUtil.isGroupedRequestSuitableForAllowByPublisherAction(selfApprovalRequestVO) &&
                StringUtils.isNotBlank(cellContent)) {

                clazz = "enableAllowByPubClass";
            }

            // A missing event type, or an ActiveX event type, adds a class that disables the allow
            // and ban actions. The leading space keeps it apart from a class already set, e.g.
            // "enableAllowByPubClass disableAllowBanBinarAction ".
            if(selfApprovalRequestVO.getSelfApprovalEventType() == null ||
                selfApprovalRequestVO.isActivexRequest(selfApprovalRequestVO.getSelfApprovalEventType().getValue())) {

                clazz = clazz + " disableAllowBanBinarAction ";
            }

            String tooltipContent = "";
            String cellDivId = propName + selfApprovalRequestVO.getId();

            // Without an issued-to value, a localized explanation goes to formatCellToCopyContent.
            // With one, the tooltip carries the key and certificate hashes and is shown through
            // the shared certificate tooltip div.
            if (CommonUtilities.isNullOrEmpty(selfApprovalRequestVO.getIssuedTo())) {
                tooltipContent = getCertificateToolTipWhenNotAvailable(selfApprovalRequestVO);

                return formatCellToCopyContent(cellContent, tooltipContent, cellDivId, clazz);
            } else {
                tooltipContent = getTooltipContentForCertificate(selfApprovalRequestVO);

                return createCellContentWithTooltip(cellContent, tooltipContent, cellDivId, CERT_TOOLTIP_DIV_ID, clazz);
            }
        } else if ("userComments".equals(propName)) {
            return createLinkForUserComments(selfApprovalRequestVO);
        } else if ("enterpriseTrustLevel".equalsIgnoreCase(propName)) {

            // Same pattern as reputationInt, but with the trust level formatter and no network
            // case. The display text is also the title.
            String customTrustLevel = da.getProperty(propName, bean, getContext());
            return getTrustLevelColorFormatter()
                    .getFormattedValue(customTrustLevel, "" + selfApprovalRequestVO.getEnterpriseTrustLevel(),
                            customTrustLevel);

        } else if ("effectiveLevelReason".equals(propName)) {
            String title = da.getProperty(propName, bean, getContext());
            // Only a reason equal to the TIE reason value becomes a link. The null check runs
            // first so the comparison is never made on a missing reason.
            if (selfApprovalRequestVO.getEffectiveLevelReason() != null
                    && ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.TIE
                    .getReasonValue() == selfApprovalRequestVO.getEffectiveLevelReason()) {
                String escapedValue = getResource().getHtmlString("scor.selfapproval.reputationResource.value.tooltip",
                        getLocale());
                // Wraps the display text in a span whose tooltip is the localized resource string,
                // around a link to the TIE reputation page. The link is keyed by the request's
                // SHA-1 checksum plus the security token parameter.
                title = new StringBuilder().append("<span title=\"")
                        .append(escapedValue)
                        .append("\">")
                        .append("<a href=\"")
                        .append("/SOLIDCORE_META/showReputationOnTIE.do")
                        .append("?sha1=")
                        .append(selfApprovalRequestVO.getChecksum())
                        .append(CommonUtilities.getSecTokenParamLa(getUser()))
                        .append("\">")
                        .append(title)
                        .append("</a>")
                        .append("</span>").toString();

            }

            return title;
        }

        // Reached by unmatched properties and by appName when that branch does not return.
        return super.formatCell(da, propName, bean);
    }


    /**
     * Generate link to load or edit the user comment
     * @param sagr {@link SelfApprovalGroupedRequest} object
     * @return the html link
     */
    private String createLinkForUserComments(SelfApprovalGroupedRequest sagr) {

        String groupedComment = sagr.getUserComments();

        // The grouped comment string can hold comments for several requests. Only the part for
        // this row's uid is shown.
        String saRequestComment = getSARequestComment(groupedComment, sagr.getUid());

        String hrefCommentValue;
        String userCommentStr;
        //get the userComments corresponding to this request
        if (saRequestComment == null) {
            // With no comment the link shows a localized add prompt. With one it shows the comment
            // itself, HTML-escaped.
            hrefCommentValue = "0";
            // Reads the field directly, so setResource must have been called first.
            userCommentStr = resource.getString("scor.event.addUserCommnets", getLocale());
        } else {
            hrefCommentValue = "1";
            userCommentStr = StringEscapeUtils.escapeHtml(saRequestComment);
        }

        StringBuilder out = new StringBuilder();
        out.append("<a onclick=\"scor.sa.similarrequests.groupUserComments(event, this)\"" +
                " hrefattr=");
        //adding id_usersComment as id for populating with correct users comments for corresponding open in dailog.
        out.append(sagr.getId()+"_"+sagr.getUid());
        out.append(" hrefcomment=\"");//This attribute is being used to know if user comment is for the request exits or not.
        //This is used to show the user comment as hyper link and also to decide for which request we have to show "Add user comment" dialog.
        out.append(hrefCommentValue)
           .append("\" href=\"")
           .append("#")
           .append("\">")
           .append(userCommentStr)
           .append("</a>");

        return out.toString();
    }

    /**
     * Get usersComments corresponding to a particular request
     * @param groupedComment comments of all the associated request in grouped view
     * @return String
     */
    private String getSARequestComment(String groupedComment, int saRequestId) {

        // A null or empty grouped comment means no comment for any request.
        if (CommonUtilities.isNullOrEmpty(groupedComment)) {
            return null;
        }

        try {

            // Pattern.quote makes any regex characters in the delimiter match literally.
            String[] saComments = groupedComment.split(Pattern.quote(SelfApprovalGroupedRequest.GroupedRequestComment.COMMENTS_DELIMITER));

            // split returns the whole string as its only element when the delimiter is absent.
            // That case is one comment shared by every request, whatever its id.
            if (groupedComment.equals(saComments[0])) {
                //a single comment without request ids
                return groupedComment;
            } else {
                // Each entry matched by COMMENT_ENTRY_PATTERN gives a request id in group 1 and
                // its comment in group 2. The first entry whose id equals saRequestId wins, and an
                // id with no entry falls through to null.
                Matcher entryMatcher = SelfApprovalGroupedRequest.GroupedRequestComment.COMMENT_ENTRY_PATTERN.matcher(groupedComment);
                while (entryMatcher.find()) {
                    if (saRequestId == Integer.parseInt(entryMatcher.group(1))) {
                        // An empty comment shows the link to add one, as no comment does
                        return StringUtils.defaultIfEmpty(entryMatcher.group(2), null);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric id in group 1, is logged and treated as no
            // comment.
            logger.error("Error getting user comment for request ID " + saRequestId + ".", e);
        }

        return null;
    }

    /**
     * Return the tooltip content to be displayed in case certificate is not available.
     * @param selfApprovalRequestVO
     * @return the tooltip content
     */
    private String getCertificateToolTipWhenNotAvailable(SelfApprovalGroupedRequest selfApprovalRequestVO) {

        return getResource().getHtmlString(SelfApprovalGroupedRequestUtils
                .getCertificateToolTipKeyWhenNotAvailable(selfApprovalRequestVO), getLocale());
    }

    /**
     * Return the tooltip content to be displayed for a certificate.
     * @param selfApprovalRequestVO
     * @return the tooltip content
     */
    private String getTooltipContentForCertificate(SelfApprovalGroupedRequest selfApprovalRequestVO) {

        // Builds pairs of a div id and a value, with ":::" between id and value and "||" between
        // pairs. For key hash K and certificate hash C this gives
        // "pubkeyHashDivId:::K||certHashDivId:::C".
        return new StringBuilder()
            .append("pubkeyHashDivId")
            .append(":::")
            .append(selfApprovalRequestVO.getPublicKeyHash())
            .append("||")
            .append("certHashDivId")
            .append(":::")
            .append(selfApprovalRequestVO.getCertHash())
            .toString();
    }

    /**
     * Builds the activity cell as a span whose text is the localized activity name and whose title
     * is its localized detailed description. Its CSS classes tell the page which row actions to
     * enable. Both strings are HTML-escaped before they go into the template.
     */
    private String formatActivityColumn(SelfApprovalGroupedRequest selfApprovalRequestVO) {
        String key = selfApprovalRequestVO.getActivity().getResourceKey();
        String clazz = "";
        String value = StringEscapeUtils.escapeHtml(getResource().getString(key, getLocale()));
        String title = StringEscapeUtils.escapeHtml(
                                getResource().getString(selfApprovalRequestVO.getActivity().getDetailedResourceKey(),
                                getLocale()));


        // Memory protection violations take their title from the event type instead of the
        // activity, so the event type must be non-null here. They enable bypass and disable
        // revoking updater privilege.
        if (SelfApprovalConstants.SA_ACTIVITY.MEMORY_PROTECTION_VIOLATION.equals(selfApprovalRequestVO.getActivity())) {

            String resourceKey = SelfApprovalConstants.SA_EVENT_TYPE.getActivityResourceKeyForEventType(
                                                    selfApprovalRequestVO.getSelfApprovalEventType().getValue());
            title = StringEscapeUtils.escapeHtml(getResource().getString(resourceKey, getLocale()));

            clazz = "enableBypassMemoryProtection";
            clazz = clazz + " disableRevokeUpdaterPrivilegeAction ";
        } else {
            clazz = "disableBypassMemoryProtection";
            // Network requests enable the network path action and disable allow, ban and revoke.
            // Reputation-based updaters enable revoke, and all others disable it. Classes are
            // separated by spaces, e.g. "disableBypassMemoryProtection
            // enableRevokeUpdaterPrivilegeAction ".
            if (SelfApprovalRequestUtil.isTheRequestFromNetwork(selfApprovalRequestVO)) {

                clazz = clazz + " enableNetworkPathAction ";
                clazz = clazz + " disableAllowBanBinarAction ";
                clazz = clazz + " disableRevokeUpdaterPrivilegeAction ";
            } else if (SelfApprovalRequestUtil.isReputationBasedUpdater(selfApprovalRequestVO)) {

                clazz = clazz + " enableRevokeUpdaterPrivilegeAction ";
            } else {
                clazz = clazz + " disableRevokeUpdaterPrivilegeAction ";
            }
        }

        // Placeholders are replaced in the order class, title, value. String.replace swaps every
        // occurrence as literal text.
        return CLASS_TITLE_REPLACE_STR
                                .replace("SCOR_REPLACE_CLASS", clazz)
                                .replace("SCOR_REPLACE_TITLE", title)
                                .replace("SCOR_REPLACE_VALUE", value);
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
     * @param trustLevelColorFormatter the trustLevelColorFormatter to set
     */
    public void setTrustLevelColorFormatter(
            CommonColorFormatter trustLevelColorFormatter) {
        this.trustLevelColorFormatter = trustLevelColorFormatter;
    }

    /**
     * @return the trustLevelColorFormatter
     */
    public CommonColorFormatter getTrustLevelColorFormatter() {
        return trustLevelColorFormatter;
    }

    /**
     * @param reputationColorFormatter the reputationColorFormatter to set
     */
    public void setReputationColorFormatter(
            CommonColorFormatter reputationColorFormatter) {
        this.reputationColorFormatter = reputationColorFormatter;
    }

    /**
     * @return the reputationColorFormatter
     */
    public CommonColorFormatter getReputationColorFormatter() {
        return reputationColorFormatter;
    }

}
