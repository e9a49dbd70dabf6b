/*
 * Formats file-repository report cells. A null value becomes an empty cell, DETECTED_UTC and
 * RECEIVED_UTC timestamps go through ScorUtilities.formatTime in the caller's locale, and every
 * other value goes to the DefaultDisplayAdapter formatter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;

import java.sql.Timestamp;

public class FileRepoSquidDA extends DefaultDisplayAdapter {

	public FileRepoSquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	@Override
	public String formatPropertyValue(String propertyName, Object propertyValue, DisplayContext context) {

		if (null == propertyValue) {
			return "";
		} else if ((propertyValue instanceof Timestamp)
				&& (propertyName.equalsIgnoreCase("DETECTED_UTC")
						|| propertyName.equalsIgnoreCase("RECEIVED_UTC"))) {
			// The name test ignores case, but a value under these columns that is not a Timestamp
			// is left to the superclass.
			Timestamp ts = (Timestamp) propertyValue;
			return ScorUtilities.formatTime(ts, context.getLocale()) ;
		} else {
			return super.formatPropertyValue(propertyName, propertyValue, context);
		}

	}

}
