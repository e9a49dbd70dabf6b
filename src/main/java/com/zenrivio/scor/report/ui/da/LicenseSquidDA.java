/*
 * Formats license report rows by turning the stored code in the LicenseType column into a
 * localized license name. A private enum holds the two known codes, and a static map built from it
 * when the class loads links each code to a resource key. formatPropertyValue shows null as empty,
 * shows a code it doesn't know as stored, and sends other columns to the base adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.HashMap;
import java.util.Map;

public class LicenseSquidDA extends DefaultDisplayAdapter {

	/**
	 * The enum only supplies the code strings used as map keys; adding a code needs a matching map
	 * entry before it will be translated.
	 */
	private enum LICENSE {
		CHANGE_CONTROL("license_change_control"), RUN_CONTROL("license_runtime_control");

		private String code;

		private LICENSE(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	};

	// License codes mapped to their resource keys
	private static final Map<String, String> LICENSE_MAP;
	static {
		LICENSE_MAP = new HashMap<String, String>();
		LICENSE_MAP.put(LICENSE.CHANGE_CONTROL.getCode(), "prodprops.license_change_control");
		LICENSE_MAP.put(LICENSE.RUN_CONTROL.getCode(), "prodprops.license_runtime_control");
	}	

	public LicenseSquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	/**
	 * Format value of the column
	 */
	@Override
	public String formatPropertyValue(String propertyName, Object propertyValue, DisplayContext displayContext) {

		if (null == propertyValue) {
			return "";
		} else if (propertyName.equalsIgnoreCase("LicenseType")) {
			// 1. Get key from value
			String licenseCode = (String)propertyValue;
			// 2. Get display string for the key
			if (LICENSE_MAP.containsKey(licenseCode)) {
				return m_resource.getString(LICENSE_MAP.get(licenseCode), displayContext.getLocale());
			} else {
				// A code not in the map appears as its raw text instead of failing the row.
				return licenseCode;
			}
		} else {
			return super.formatPropertyValue(propertyName, propertyValue, displayContext);
		}

	}

}
