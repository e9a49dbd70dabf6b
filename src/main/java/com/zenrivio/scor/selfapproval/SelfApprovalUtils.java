package com.zenrivio.scor.selfapproval;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ScorConfig;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Class SelfApprovalUtils
 * 
 *
 */
public class SelfApprovalUtils {
	
	/**
	 * The given event type is returned unchanged except for the follwoing cases
	 * i.e MSI_INSTALLATION_PREVENTED returns PKG_MODIFICATION_PREVENTED and ACTX_BLOCKED event returns ACTX_INSTALL_PREVENTED
	 * @param eventType
	 * @return the actual event type
	 */
	public static String getActualEventType(String eventType) {
		// The match ignores case; a non-matching value, including null, is returned exactly as
		// given.
		if(SelfApprovalConstants.SA_EVENT_TYPE.MSI_INSTALLATION_PREVENTED.getValue().equalsIgnoreCase(eventType)) {
			 return SelfApprovalConstants.SA_EVENT_TYPE.PKG_MODIFICATION_PREVENTED.getValue();
		} else if(SelfApprovalConstants.SA_EVENT_TYPE.ACTX_BLOCKED.getValue().equalsIgnoreCase(eventType)) {
			return SelfApprovalConstants.SA_EVENT_TYPE.ACTX_INSTALL_PREVENTED.getValue();
		}
		return eventType;
	}
	
	/**
	 * If global site admin config is set to true or, - if user is global admin then only give access for global site to admin.
	 * Otherwise not.
	 * 
	 * @param isGlobalAdmin
	 * @return true if access to the global site is allowed
	 */
	public static boolean isGlobalAdminAccessAllowed(boolean isGlobalAdmin) {
		// True for any global admin, or for every user when the site-admin global privilege
		// setting is on; the cast assumes that setting holds a non-null Boolean.
		if(isGlobalAdmin || (boolean)ScorConfig.isGlobalPrivelegeForSiteAdmin.get()) {
			return true;
		}
		return false;
	}

    /**
     * @param sha256
     * @param linkText
     * @param orionUser
     * @return HTML link to the binaries inventory for the given SHA-256
     */
    public static String formLinkToInvforSHA256(final String sha256, final String linkText, OrionUser orionUser) {
        final StringBuilder out = new StringBuilder();
        // The link text and hash are HTML-escaped before being placed in the title, the query and
        // the body. The security token parameter is appended without escaping.
        out.append("<span title=\"").append(StringEscapeUtils.escapeHtml(linkText)).append("\">").append("<a href=\"")
                .append("/SOLIDCORE_META/executeShowBinariesForSha256.do")
                .append("?binarySha256=" + StringEscapeUtils.escapeHtml(sha256) + CommonUtilities.getSecTokenParamLa(orionUser)).append("\">")
                .append(StringEscapeUtils.escapeHtml(sha256)).append("</a>")
                .append("</span>");
        return out.toString();
    }
	
	/**
     * @param sha1
     * @param localizedLinkLabel
     * @param orionUser
     * @return HTML link to the binaries inventory for the given SHA-1
     */
    public static String formLinkToInv(final String sha1, final String localizedLinkLabel, OrionUser orionUser) {

        final StringBuilder out = new StringBuilder();
        // Same layout as the SHA-256 link, but it points to the SHA-1 action with a binarySha1
        // parameter.
        out.append("<span title=\"").append(StringEscapeUtils.escapeHtml(localizedLinkLabel)).append("\">")
                .append("<a href=\"/SOLIDCORE_META/executeShowBinariesForSha1.do")
                .append("?binarySha1="+StringEscapeUtils.escapeHtml(sha1)+CommonUtilities.getSecTokenParamLa(orionUser)).
                append("\">").append(StringEscapeUtils.escapeHtml(sha1))
                .append("</a>").append("</span>");

        return out.toString();
}

	
}
