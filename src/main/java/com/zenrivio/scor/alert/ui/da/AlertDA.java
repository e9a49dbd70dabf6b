/*
 * Base display adapter for alert beans. It registers the five alert property names with the parent
 * adapter and turns the dismissed and severity codes into localized text from its resource. All
 * other properties are left to the parent. Subclasses supply the timestamp formatting through
 * formatTimeProperty.
 */
package com.zenrivio.scor.alert.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;

import java.sql.Timestamp;
import java.util.Locale;

public abstract class AlertDA extends DefaultDisplayAdapter {
	/**
	 * Order and spelling match the Alert fields; getPropNames returns a clone, so a caller that
	 * edits the returned array does not change the one passed to the parent constructor.
	 */
	static final String[] PROPERTY_NAMES = { "alertId", "alertMessage", "alertTimestamp", "severity", "dismissed" };

	public AlertDA(String name, Resource resource) {
		super(name, resource, PROPERTY_NAMES);
	}

	public static String[] getPropNames() {
		return PROPERTY_NAMES.clone();
	}

	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
		if (propName.equalsIgnoreCase("dismissed") || propName.equalsIgnoreCase("DISMISSED")) {

			// propValue must be an Integer here. A value of 0 maps to the scor.n text, and any
			// other value, such as 1 or 5, maps to scor.y.
			int dismissed = (Integer) propValue;
			if (dismissed == 0) {
				return m_resource.getString("scor.n", displayContext.getLocale());
			} else {
				return m_resource.getString("scor.y", displayContext.getLocale());
			}
		} else if (propName.equalsIgnoreCase("severity") || propName.equalsIgnoreCase("SEVERITY")) {
			int severity = (Integer) propValue;
			// Severity 1, 2 and 3 map to the critical, warning and info texts; any other code,
			// such as 0 or 4, yields null.
			if (severity == 1) {
				return m_resource.getString("scor.eventalerts.severity.critical", displayContext.getLocale());
			} else if (severity == 2) {
				return m_resource.getString("scor.eventalerts.severity.warning", displayContext.getLocale());
			} else if (severity == 3) {
				return m_resource.getString("scor.eventalerts.severity.info", displayContext.getLocale());
			} else {
				return null;
			}
		} else {
			return super.formatPropertyValue(propName, propValue, displayContext);
		}
	}

	/**
	 * Subclasses render a timestamp for the given locale here.
	 */
	public abstract String formatTimeProperty(Timestamp dateSrc, Locale locale);
}
