package com.zenrivio.scor.common;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

/**
 * Base of the formatter that turns the product settings an agent reports into display text.
 * Subclasses format the values and may name particular settings; every other setting name is
 * looked up in the message bundle under "prodprops." followed by the setting name.
 */
public class CommonProductSettings {

	private static final String SETTING_NAME_KEY_PREFIX = "prodprops.";

	private Resource resource;

	/**
	 * @param sectionName section of the setting
	 * @param settingName name of the setting
	 * @param locale      locale of the text
	 * @return the display name of the setting
	 */
	public String formatSettingName(String sectionName, String settingName, Locale locale) {
		// The section is not part of the key, so a name reads the same text in every section:
		// "Foo" looks up "prodprops.Foo". The resource must be set first.
		return getResource().getString(SETTING_NAME_KEY_PREFIX + settingName, locale);
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
