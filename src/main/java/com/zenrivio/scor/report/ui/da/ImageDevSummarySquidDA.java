/*
 * Formats image-deviation summary cells. GOLD_INV_FETCH_TIME, TARGET_INV_FETCH_TIME and
 * IMAGE_DEV_RUN_TIME are rendered in the viewer's locale through ScorUtilities, null values become
 * empty strings, and the rest go to DefaultDisplayAdapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;

import java.sql.Timestamp;

public class ImageDevSummarySquidDA extends DefaultDisplayAdapter {

	public ImageDevSummarySquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	@Override
	public String formatPropertyValue(String propertyName, Object propertyValue, DisplayContext context) {

		if (null == propertyValue) {
			return "";
		} else if ((propertyValue instanceof Timestamp)
				&& ((propertyName.equalsIgnoreCase("GOLD_INV_FETCH_TIME"))
				|| (propertyName.equalsIgnoreCase("TARGET_INV_FETCH_TIME")) || (propertyName.equalsIgnoreCase("IMAGE_DEV_RUN_TIME")))) {
			// Both conditions must hold: a Timestamp in another column, or a value that is not a
			// Timestamp in one of these columns, reaches the superclass.
			Timestamp ts = (Timestamp) propertyValue;
			return ScorUtilities.formatTime(ts, context.getLocale()) ;
		} else {
			return super.formatPropertyValue(propertyName, propertyValue, context);
		}

	}

}
