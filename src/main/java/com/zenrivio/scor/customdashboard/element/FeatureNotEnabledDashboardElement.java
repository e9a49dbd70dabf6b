/*
 * Placeholder dashboard element that shows a feature-not-enabled display name and message. Both
 * are read for the given locale from the resource bundle set on the element.
 */
package com.zenrivio.scor.customdashboard.element;

import com.zenrivio.orion.console.ui.dashboard.element.BaseMessageDashboardElement;

import java.util.Locale;

public class FeatureNotEnabledDashboardElement extends BaseMessageDashboardElement {

	private static final long serialVersionUID = 1L;

	public FeatureNotEnabledDashboardElement() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see com.zenrivio.orion.console.ui.dashboard.element.BaseMessageDashboardElement#getDisplayName(java.util.Locale)
	 */
	@Override
	public String getDisplayName(Locale locale) {
		return getResource().getString("scor.dashboard.FeatureNotEnabled.element", locale);
	}
	
	public String getMessage(Locale locale) {
		// The resource must be set before either getter is called; the factory sets it from its
		// own bundle when it creates this element.
		return getResource().getString("scor.dashboard.FeatureNotEnabled.text", locale);
	}
}
