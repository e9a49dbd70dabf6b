/*
 * Localizes solidifier feature status values through
 * ReportConstants.SOLIDIFIER_FEATURES_STATUS_MAP, for whichever column they come from. Null cells
 * are shown as an empty string.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.report.ReportConstants;

/**
 * Display adapter for solidifier features status grid. Exends the default display adapter
 *
 */
public class SolidifierFeaturesStatusSquidDA extends DefaultDisplayAdapter {

	/**
	 * constructor
	 * @param name
	 * @param resource
	 */
	public SolidifierFeaturesStatusSquidDA(String name, Resource resource) {
		super(name, resource);
	}
	 
	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
		if(propValue == null) {
			return "";
		}
		// Every non-null value is cast to String whatever the column, so a non-String value throws
		// ClassCastException. propName matters only on the fallback path.
		String solFeaturesStatus = (String) propValue;
		if (ReportConstants.SOLIDIFIER_FEATURES_STATUS_MAP.containsKey(solFeaturesStatus)) {
			return m_resource.getString(ReportConstants.SOLIDIFIER_FEATURES_STATUS_MAP.get(solFeaturesStatus), displayContext.getLocale());
		} else {
			// A value with no map entry is formatted by the parent adapter.
			return super.formatPropertyValue(propName, propValue, displayContext);
		}
		
	}
}
