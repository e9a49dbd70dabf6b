/*
 * Formats rows that link hosts to binaries. getHeader translates a column name through
 * hostBinaryAssocColsToPropMap, keeping the column name when it is not mapped. formatPropertyValue
 * returns "" for null, formats the two time columns in the viewer's locale, and turns the integer
 * status, allow and solidified codes into localized text, each through its own lookup map. Other
 * columns go to DefaultDisplayAdapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssocModelConstants;
import com.zenrivio.scor.report.ReportConstants;

import java.sql.Timestamp;

public class InventoryHostBinaryAssocSquidDA extends DefaultDisplayAdapter {

	public InventoryHostBinaryAssocSquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	@Override
	public String getHeader(String columnName, DisplayContext displayContext) {
		String headerKey = InventoryHostBinaryAssocModelConstants.hostBinaryAssocColsToPropMap.get(columnName);
		if (null == headerKey) {
			headerKey = columnName;
		}
		return super.getHeader(headerKey, displayContext);
	}
	
	@Override
	public String formatPropertyValue(String propertyName, Object propertyValue, DisplayContext context) {

		if (null == propertyValue) {
			return "";
		} else if ((propertyValue instanceof Timestamp)
				&& (propertyName.equalsIgnoreCase("LAST_UPDATED_TIME") ||
						propertyName.equalsIgnoreCase("FETCH_TIME"))) {
			// LAST_UPDATED_TIME and FETCH_TIME are matched regardless of case and need a Timestamp
			// value.
			Timestamp ts = (Timestamp) propertyValue;
			return ScorUtilities.formatTime(ts, context.getLocale()) ;
		} 
		else if ("EXECUTION_STATUS".equals(propertyName)
				||
				propertyName.equalsIgnoreCase("EXECUTION_STATUS")
			) {
			// Each coded column follows one pattern: cast the value to Integer, unbox it, use it
			// as a key into a static map from ReportConstants or InventoryConstants, and read the
			// resulting resource key in the display locale. A value that is not an Integer throws
			// ClassCastException.
			Integer exitCode = (Integer) propertyValue;
			String exitCodeKey = ReportConstants.EXECUTION_STATUS_MAP.get(exitCode.intValue());
			return getResource().getString(exitCodeKey, context.getLocale());
		} 
		else if ("IS_ALLOWED_BY_CHECKSUM".equals(propertyName)
				||
				propertyName.equalsIgnoreCase("IS_ALLOWED_BY_CHECKSUM")
			) {
			Integer allowByChecksumCode = (Integer) propertyValue;
			// A code absent from ALLOW_BY_CKSUM_MAP yields a null key passed to getString. The
			// same holds for the name, certificate, trusted-path and solidified maps below.
			String allowByChecksumKey = InventoryConstants.ALLOW_BY_CKSUM_MAP.get(allowByChecksumCode.intValue());
			return getResource().getString(allowByChecksumKey, context.getLocale());
		} 
		else if ("IS_ALLOWED_BY_NAME".equals(propertyName)
				||
				propertyName.equalsIgnoreCase("IS_ALLOWED_BY_NAME")
			) {
			Integer allowByNameCode = (Integer) propertyValue;
			String allowByNameKey = InventoryConstants.ALLOW_BY_NAME_MAP.get(allowByNameCode.intValue());
			return getResource().getString(allowByNameKey, context.getLocale());
		} 
		else if ("IS_ALLOWED_BY_CERT".equals(propertyName)
					||
					propertyName.equalsIgnoreCase("IS_ALLOWED_BY_CERT")
				) {
			Integer allowByCertCode = (Integer) propertyValue;
			String allowByCertKey = InventoryConstants.ALLOW_BY_CERT_MAP.get(allowByCertCode.intValue());
			return getResource().getString(allowByCertKey, context.getLocale());
		} 
		else if ("IS_ALLOWED_BY_TRUSTED_PATH".equals(propertyName)
				||
				propertyName.equalsIgnoreCase("IS_ALLOWED_BY_TRUSTED_PATH")
			) {
			Integer allowByTrustedPathCode = (Integer) propertyValue;
			String allowByTrustedPathKey = InventoryConstants.ALLOW_BY_TRUSTEDPATH_MAP.get(allowByTrustedPathCode.intValue());
			return getResource().getString(allowByTrustedPathKey, context.getLocale());
		} 
		else if ("IS_SOLIDIFIED".equals(propertyName)
				||
				propertyName.equalsIgnoreCase("IS_SOLIDIFIED")
				) {
			Integer isSolidifiedCode = (Integer) propertyValue;
			String isSolidifiedKey = InventoryConstants.IS_SOLIDIFIED_MAP.get(isSolidifiedCode.intValue());
			return getResource().getString(isSolidifiedKey, context.getLocale());
		} 
		else {
			// Every other column, whatever its value type, gets the base adapter's default
			// formatting.
			return super.formatPropertyValue(propertyName, propertyValue, context);
		}
	}
	

}
