/*
 * Renders each cell of an inventory binary table as an HTML string, choosing the output by
 * property name. Time columns go to the base class's not-available formatting. Name and system
 * count columns become links to a binary detail page that carry a filter and the security token.
 * Trust level columns are colored by the injected formatter, and the reason column is resolved
 * from a resource key and linked when the reason is TIE. Every other column, and a null reason,
 * falls through to the superclass. The formatter and resource come through setters and are read
 * without null checks, so both must be set before cells are formatted.
 */
package com.zenrivio.scor.inventory.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.ui.color.CommonColorFormatter;

import org.apache.commons.lang.StringEscapeUtils;

public class InventoryBinaryCR extends ScorTableCellRenderer {
	
	/**
	 * Set only through the setter; the four trust level columns dereference it directly.
	 */
	private CommonColorFormatter trustLevelColorFormatter;
	/**
	 * Used for localized reason and tooltip text, and also handed to the base class time
	 * formatter.
	 */
	private Resource resource;
		
	/**
	 * Place holder string values for the title and the value when building the formatted string
	 */
	private static final String CLASS_REPLACE_STR_TITLE = "SCOR_REPLACE_TITLE";
	private static final String CLASS_REPLACE_STR_VALUE = "SCOR_REPLACE_VALUE";
	
	/**
	 * Span template: the title attribute carries the tooltip and the body the value, and both
	 * placeholders are swapped in with String.replace.
	 */
	private static final String TITLE_REPLACE_STR = "<span " + "\" " + "title=\"" +
		CLASS_REPLACE_STR_TITLE + "\">" + CLASS_REPLACE_STR_VALUE +
		"</span>";
	
	/**
	 * Turns on the base renderer's tooltip setting for every cell this renderer draws.
	 */
	public InventoryBinaryCR() {
		super();
		setShowTooltip(true);
	}

	public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
		
		// Time columns are handled before the cast below, so they only need a bean the display
		// adapter can read.
		if ("firstSeenTime".equals(propName)) {
			return formatTimePropertyShowNotAvailableIfNull(da, propName, bean, resource);
		} else if ("gtiTtlExpiryUtc".equals(propName)) {
			return formatTimePropertyShowNotAvailableIfNull(da, propName, bean, resource);
		}
		// Every later column assumes an InventoryBinary with a non-null id; another bean type
		// fails the cast.
		InventoryBinary invBinary = (InventoryBinary)bean;

		// The id becomes the uid parameter of the detail links, e.g. 42 gives "?uid=42".
		String binaryId = Integer.toString(invBinary.getId().intValue());

		// The name link uses the "all" filter; the count columns below pass "allowed" or "banned"
		// so the detail page lists only those systems.
		if ("binaryBaseName".equals(propName)) {
			return createHyperlinkToBinaryDetailsPage(binaryId, invBinary.getBinaryBaseName(), "all");
		}
		
		if ("allowedSystemCount".equals(propName)) {
			return createSystemCountCell(binaryId, invBinary.getAllowedSystemCount(), "allowed");
		}
		
		if ("bannedSystemCount".equals(propName)) {
			return createSystemCountCell(binaryId, invBinary.getBannedSystemCount(), "banned");
		}
		/*
		 * The installer and system file columns are left blank when the
		 * effective reputation is unknown.
		 */
		if(("gtiIsInstaller".equalsIgnoreCase(propName) || "gtiIsSystemFile".equalsIgnoreCase(propName))
				&& invBinary.getEffectiveLevel() != null  && invBinary.getEffectiveLevel().equals(ReputationConstants.REPUTATION.UNKNOWN.getCode()) ) {
			return "";
		}
		
		// The adapter supplies the display text, and the raw level, turned into a string, lets the
		// formatter pick the color; a null level becomes the string "null".
		if("gtiTrustLevel".equalsIgnoreCase(propName)){
			String trustLevel = da.getProperty(propName, bean, getContext());
			return getTrustLevelColorFormatter().getFormattedValue(trustLevel, "" + invBinary.getGtiTrustLevel());
		}
		
		if ("certReputation".equalsIgnoreCase(propName)) {
			String trustLevel = da.getProperty(propName, bean, getContext());
			return getTrustLevelColorFormatter().getFormattedValue(trustLevel, "" + invBinary.getCertReputation());
		}
				
		if ("effectiveLevel".equalsIgnoreCase(propName)) {
			String effectiveTrustLevel = da.getProperty(propName, bean, getContext());
			return getTrustLevelColorFormatter().getFormattedValue(effectiveTrustLevel,""+ invBinary.getEffectiveLevel());
		}
		
		if ("macEtl".equalsIgnoreCase(propName)) {
			String macEtl = da.getProperty(propName, bean, getContext());
			return getTrustLevelColorFormatter().getFormattedValue(macEtl, "" + invBinary.getMacEtl());
		}
		
		// With a null reason no branch returns here, so the cell ends up in the superclass.
		if ("effectiveLevelReason".equalsIgnoreCase(propName)) {
			if (invBinary.getEffectiveLevelReason() != null) {
				// valueOf maps the stored integer code to its enum constant, whose resource key
				// gives the localized text.
				ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON effectiveLevelReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(invBinary.getEffectiveLevelReason().intValue());
				String effectiveLevelReputationString = getResource().formatString(effectiveLevelReason.getResourceKey(), getLocale(),  new Object[] {});
				// The tooltip wrapping happens first, so for TIE the anchor encloses the already
				// wrapped cell.
				effectiveLevelReputationString = toCellWithTooltip(effectiveLevelReputationString);
				// Only the TIE reason links to the reputation page, keyed by the binary's SHA1
				// plus the security token.
				if(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.TIE.getReasonValue() == invBinary.getEffectiveLevelReason().intValue()){
					effectiveLevelReputationString = "<a href=\"" + "/SOLIDCORE_META/invshowReputationOnTIE.do?sha1=" + 
						invBinary.getBinarySHA1() +
						CommonUtilities.getSecTokenParamLa(getUser())  +  "\">" +
								effectiveLevelReputationString + "</a>";
				}
				return effectiveLevelReputationString;
			}
		}
		
		// Unlike the trust columns, this name check is case-sensitive.
		if ("certSubject".equals(propName)) {
			String publisher = da.getProperty(propName, bean, getContext());

			// When the stored subject is empty, the display value is wrapped in a span whose title
			// explains why no certificate is shown.
			if(CommonUtilities.isNullOrEmpty(invBinary.getCertSubject())){
				return getCertificateToolTipWhenNotAvailable(publisher, invBinary);
			}else{
				return StringEscapeUtils.escapeHtml(publisher);  
			}
		}
		
		
						
		return super.formatCell(da, propName, bean);
	}
	
	/**
	 * Picks the tooltip key per binary through InventoryUtil and puts the HTML resource text into
	 * the title; only the publisher is escaped.
	 */
	private String getCertificateToolTipWhenNotAvailable(String publisher, InventoryBinary invBinary) {
		String title = getResource().getHtmlString(InventoryUtil.getCertificateToolTipKeyWhenNotAvailable(invBinary),getLocale());
		return TITLE_REPLACE_STR.replace(CLASS_REPLACE_STR_TITLE, title).replace(CLASS_REPLACE_STR_VALUE, StringEscapeUtils.escapeHtml(publisher));
	}
	
	/**
	 * A zero count stays plain text because there are no systems to list; 0 gives "0", while 5
	 * gives a link labeled "5".
	 */
	private String createSystemCountCell(String binaryId, int systemCount, String filter) {
		
		String label = Integer.toString(systemCount);
		if (systemCount == 0) {
			return label;
		}
		return createHyperlinkToBinaryDetailsPage(binaryId, label, filter);
	}
	
	/**
	 * Builds an unquoted href, e.g. uid 42 and filter "banned" give
	 * "/SOLIDCORE_META/showBinaryDetail.do?uid=42&filter=banned" followed by the token parameter.
	 */
	private String createHyperlinkToBinaryDetailsPage(String uid, String label, String filter) {
		StringBuilder out = new StringBuilder();

		out.append("<a href=").
			append("/SOLIDCORE_META/showBinaryDetail.do").
			append("?uid=" + uid).	
			append("&filter=" + filter + CommonUtilities.getSecTokenParamLa(getUser())).
			append('>');
		
		out.append(toCellWithTooltip(label));
		out.append("</a>");
		
		return out.toString();
	}
	
	public void setTrustLevelColorFormatter(CommonColorFormatter trustLevelColorFormatter) {
		this.trustLevelColorFormatter = trustLevelColorFormatter;
	}

	public CommonColorFormatter getTrustLevelColorFormatter() {
		return trustLevelColorFormatter;
	}
	
	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
	

}
