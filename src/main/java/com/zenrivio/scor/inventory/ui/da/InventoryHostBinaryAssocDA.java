/*
 * Formats the columns of a host-to-binary association table. Execution status, permission and the
 * allow-by flags become localized labels through InventoryConstants lookups. All other columns,
 * such as agentGuid, binaryPath and the times, go to DefaultDisplayAdapter. Each handled column
 * expects a specific value type, as noted at its branch.
 */
package com.zenrivio.scor.inventory.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.inventory.InventoryConstants;

public class InventoryHostBinaryAssocDA extends DefaultDisplayAdapter {
	static final String[] PROPERTY_NAMES = { "agentGuid",	
											 "binaryPath",	
											 "executionStatus",
											 "fetchTime",	
											 "binaryAdditionTime",
											 "isAllowedByCert",
											 "isAllowedByChecksum",
											 "isAllowedByName",
											 "isAllowedByTrustedPath",
											 "isSolidified",
											 "isSystemFile",
											 "isUpdater",
											 "systemName",
											 "executionPermission",
											 "action"};

	public InventoryHostBinaryAssocDA(String resourcePath, Resource resource) {
		super(resourcePath, resource, PROPERTY_NAMES);
	}

	@Override
	public String formatPropertyValue(String propName, Object propValue,
			DisplayContext displayContext) {
		if ("executionStatus".equals(propName)) {
			// The value is cast to boolean, so it must be a non-null Boolean; EXECUTION_STATUS
			// chooses the status and supplies its resource key.
			String status =
					InventoryConstants.EXECUTION_STATUS.getStatusForCode(
							(boolean) propValue).getResourceKey();
			return getResource().getString(status, displayContext.getLocale());
		}
		else if ("executionPermission".equals(propName)) {
			// The value itself is the resource key
			String val = (String) propValue;
			return getResource().getString(val, displayContext.getLocale());
		}
		else if ("isAllowedByChecksum".equals(propName)) {
		    // Checksum, name and solidified flags arrive as Integer codes and key their maps
		    // directly.
		    int value = (Integer) propValue;
		    String resourceKey = InventoryConstants.ALLOW_BY_CKSUM_MAP.get(value);
		    return getResource().getString(resourceKey, displayContext.getLocale());
		}
		else if ("isAllowedByName".equals(propName)) {
		    int value = (Integer) propValue;
		    String resourceKey = InventoryConstants.ALLOW_BY_NAME_MAP.get(value);
            return getResource().getString(resourceKey, displayContext.getLocale());
        }
		else if ("isAllowedByCert".equals(propName)) {
		    // Cert and trusted-path flags arrive as Boolean, but their maps are keyed by int, so
		    // true becomes 1 and false becomes 0; for example true looks up
		    // ALLOW_BY_CERT_MAP.get(1).
		    int value = ((Boolean) propValue) ? 1 : 0;
            String resourceKey = InventoryConstants.ALLOW_BY_CERT_MAP.get(value);
            return getResource().getString(resourceKey, displayContext.getLocale());
        }
		else if ("isAllowedByTrustedPath".equals(propName)) {
		    int value = ((Boolean) propValue) ? 1 : 0;
            String resourceKey = InventoryConstants.ALLOW_BY_TRUSTEDPATH_MAP.get(value);
            return getResource().getString(resourceKey, displayContext.getLocale());
        }
		else if ("isSolidified".equals(propName)) {
		    int value = (Integer) propValue;
            String resourceKey = InventoryConstants.IS_SOLIDIFIED_MAP.get(value);
            return getResource().getString(resourceKey, displayContext.getLocale());
        }

		// Columns without a branch, isUpdater and isSystemFile among them, get the default
		// formatting.
		return super.formatPropertyValue(propName, propValue, displayContext);
	}
	
    public static String[] getProperties() {
	    return PROPERTY_NAMES.clone();
	}

}
