/*
 * Shows image-deviation detail rows: it turns the stored DEVIATION_TYPE number into the localized
 * name of the matching ImageDevDeviationType constant, and leaves other columns to the base
 * adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;

public class ImageDevDetailsSquidDA extends DefaultDisplayAdapter {

	public ImageDevDetailsSquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	@Override
	public String formatPropertyValue(String propertyName, Object propertyValue, DisplayContext context) {

		if (null == propertyValue) {
			return "";
		} else if (propertyName.equalsIgnoreCase("DEVIATION_TYPE")) {
			// The integer is used as an enum ordinal, so constant order is part of the stored
			// data. For example, 0 picks the first constant, and a value outside the range throws
			// ArrayIndexOutOfBoundsException.
			int ordinal = ((Integer)propertyValue).intValue();
			ImageDevDeviationType devType = ImageDevDeviationType.values()[ordinal];
			return m_resource.getString(devType.getResourceKey(), context.getLocale());
		} else {
			return super.formatPropertyValue(propertyName, propertyValue, context);
		}

	}

}
