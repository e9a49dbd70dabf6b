/*
 * Converts the properties of grouped self-approval requests into display text for a grid.
 * getProperty runs first on each bean and supplies the not-available text for a blank issuer;
 * otherwise the base adapter reads the value. formatPropertyValue then maps it, either by
 * localizing enum and lookup-table values or by substituting fixed resource strings for empty,
 * managed-state and secure-communication values. Several branches catch conversion errors, log
 * them and return an empty string rather than failing. The static getters hand out copies of the
 * default and selectable column lists.
 */
package com.zenrivio.scor.selfapproval.ui.da;

import com.zenrivio.epo.core.util.EPOIPUtil;
import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class SelfApprovalDA extends DefaultDisplayAdapter {
	
	private static final Logger logger = SCLogger.getLogger();
	
	
	/**
	 * Columns a user can add to the grid; every entry of the default list below also appears here.
	 */
	private static final String[] PROPERTY_NAMES_AVAILABLE = { "activity", "fileName", "appName", "prevalance", "hostPrevalence", 
                                                "reputationInt", "effectiveLevelReason", "issuedTo", "detectedUTC", "userComments",
												"checksum" ,"checksum256" , "displayName", "displayVersion", "displayVendor", 
												"enterpriseTrustLevel", "processName", "certHash", "nodeName", "lastCommSecure", "lastUpdate", "managedState",
												"tags", 	"IPV6","IPXAddress","OSType", "OSPlatform", "OSVersion"
											  };

	private static final String[] PROPERTY_NAMES = { "activity", "fileName", "appName", "prevalance", 
									    			"reputationInt", "effectiveLevelReason", "issuedTo", "userComments", "OSVersion" 
									    			};

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            name of display adapter
	 * @param resource
	 *            resource which to use.
	 * 
	 */
	public SelfApprovalDA(String name, Resource resource) {
		super(name, resource, PROPERTY_NAMES);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrivio.orion.core.ui.DefaultDisplayAdapter#getProperty(java.
	 * lang.String, java.lang.Object,
	 * com.zenrivio.orion.core.ui.DisplayContext)
	 */
	@Override
	public String getProperty(String propName, Object bean,
			DisplayContext displayContext) throws PropertyAccessException {

		// The bean must be a SelfApprovalGroupedRequest for every property, not only issuedTo,
		// because the cast happens before the name check.
		SelfApprovalGroupedRequest groupedRequest = (SelfApprovalGroupedRequest) bean;

		// A null or empty issuer is replaced by the not-available text here, before the base
		// adapter reads the value.
		if ("issuedTo".equals(propName)
				&& (CommonUtilities.isNullOrEmpty(groupedRequest.getIssuedTo()))) {
			return getResource().getString("scor.common.key.notAvailable",
					displayContext.getLocale());
		}
		return super.getProperty(propName, bean, displayContext);
	}

	/**
	 * After fetching the raw data tag/lanugage specific prperties.
	 */
	@Override
	public String formatPropertyValue(String propName, Object propValue,
			DisplayContext displayContext) {

		if ("reputationInt".equals(propName)) {
			// A missing reputation shows the not-applicable text instead of being looked up in the
			// map.
			if (propValue == null) {
				return getResource().getString(
						"scor.inventory.trustlevel.notapplicable",
						displayContext.getLocale());

			}

			String reputationKey = InventoryConstants.REPUTATION_RESOURCE_KEY_MAP
					.get(propValue);
			return getResource().getString(reputationKey,
					displayContext.getLocale());
		}
		if ("effectiveLevelReason".equals(propName)) {
			if (propValue == null) {
				return getResource().getString(
						"scor.reputation.trustLevelReason.notApplicable",
						displayContext.getLocale());

			}
			// The value must be an Integer reason code; it is converted to the reason constant
			// whose resource key is then localized.
			ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON reputationReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON
					.valueOf(((Integer) propValue).intValue());

			String reputationKey = reputationReason.getResourceKey();
			return getResource().getString(reputationKey,
					displayContext.getLocale());
		}

		else if ("IPV6".equalsIgnoreCase(propName)) {
			if (propValue == null) {
				return getResource().getString("scor.common.key.notAvailable",
						displayContext.getLocale());
			}
			String ipv6 = "";
			try {
				// The address arrives as raw bytes; if conversion throws, the bytes are logged and
				// the cell shows an empty string.
				ipv6 = EPOIPUtil.getIPString((byte[]) propValue);
			} catch (Exception e) {
				logger.error("Exception formatting IPV6 value " + Arrays.toString((byte[])propValue));
			}
			
			return ipv6;
		}
		
		else if ("managedState".equalsIgnoreCase(propName)) {
			
			// Comparing the text form accepts both an Integer 1 and a String "1"; any other value,
			// null included (which becomes "null"), shows as unmanaged.
			if("1".equals(String.valueOf(propValue))){
				return getResource().getString("scor.selfApproval.da.stateManaged",
								  displayContext.getLocale());
			}
			
			return getResource().getString("scor.selfApproval.da.stateUnmanaged",
									  displayContext.getLocale());
		}
		
		else if ("lastCommSecure".equalsIgnoreCase(propName)) {
			
			if("1".equals(String.valueOf(propValue))){
				return getResource().getString("scor.selfApproval.da.lastCommSecure.true",
								  			    displayContext.getLocale());
			}
			else if("0".equals(String.valueOf(propValue))){
				return getResource().getString("scor.selfApproval.da.lastCommSecure.false",
					    						displayContext.getLocale());
	
			}
			else{
				// Values other than 1 and 0 are shown as their plain text, so a null value appears
				// as "null".
				return String.valueOf(propValue);
			}
		}
		else if("activity".equalsIgnoreCase(propName)) {
			
			if (propValue == null) {
				return getResource().getString("scor.common.key.notAvailable",
												displayContext.getLocale());
			}
			String activity = "";
			try {
				 // A value that is not an SA_ACTIVITY makes the cast throw; the error is logged
				 // and the empty string set above is returned.
				 SelfApprovalConstants.SA_ACTIVITY enumAct = (SelfApprovalConstants.SA_ACTIVITY)propValue;
				 String key = enumAct.getResourceKey();
				 activity = getResource().getString(key, displayContext.getLocale() );
			} catch (Exception e) {
				logger.error("Exception formatting activity.");
			}
			
			return activity;
		}
		else if ("enterpriseTrustLevel".equalsIgnoreCase(propName)) {
			
			String enterpriseTrustLevel = (String) propValue;

			if (CommonUtilities.isNullOrEmpty(enterpriseTrustLevel)) {
				return getResource().getString("scor.common.key.notAvailable",
												displayContext.getLocale());
			}
			
			try {
				// The level is stored as text, so "2" is parsed to Integer 2 before the map
				// lookup; a non-numeric value such as "x" throws, is logged, and falls through to
				// the empty string below.
				String trustLevelKey = InventoryConstants.TRUST_LEVEL_RESOURCE_KEY_MAP.get(Integer.valueOf(enterpriseTrustLevel));
				return getResource().getString(trustLevelKey,
						displayContext.getLocale());
			} catch (Exception e) {
				logger.error("Exception formatting custom trust level.");
			}
			
			return "";
			
		}
		// For an empty or Not Available value
		if ("appName".equalsIgnoreCase(propName)
				|| "issuedTo".equalsIgnoreCase(propName)
				|| "checksum".equalsIgnoreCase(propName)
				|| "checksum256".equalsIgnoreCase(propName)
				|| "displayName".equalsIgnoreCase(propName)
				|| "displayVendor".equalsIgnoreCase(propName)
				|| "displayVersion".equalsIgnoreCase(propName)
				|| "certHash".equalsIgnoreCase(propName)) 
		{
			
			// Each of these string columns shows the not-available text when null or empty; a
			// non-empty value continues to the base formatting.
			String appname = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(appname)) {

				return getResource().getString("scor.common.key.notAvailable",
						displayContext.getLocale());
			}
		}

		// Reached by the listed string columns when they hold a value, and by every property not
		// handled above.
		return super.formatPropertyValue(propName, propValue, displayContext);

	}

	/**
	 * Get grid properties (Ones that are shown in the grid by default)
	 */
	public static String[] getProperties() {

		// Copy so callers cannot change the shared default list.
		return PROPERTY_NAMES.clone();
	}

	/**
	 * Get Properties that can be shown on the grid
	 */
	public static final String[] getAvailableProperties() {

		return PROPERTY_NAMES_AVAILABLE.clone();
	}

}
