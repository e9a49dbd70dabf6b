/*
 * Concrete alert display adapter whose only addition is timestamp formatting, which it delegates
 * to ScorUtilities.formatTimeProperty with the caller's locale.
 */
package com.zenrivio.scor.alert.ui.da;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;

import java.sql.Timestamp;
import java.util.Locale;

public class AlertMapperDA extends AlertDA {
	public AlertMapperDA(String name, Resource resource) {
		super(name, resource);
	}

	public String formatTimeProperty(Timestamp dateSrc, Locale locale) {
		return ScorUtilities.formatTimeProperty(dateSrc, locale);
	}
}
