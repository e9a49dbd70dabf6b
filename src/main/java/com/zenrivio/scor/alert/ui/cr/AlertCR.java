/*
 * Table cell renderer for alert rows that sends the alert timestamp column to the inherited time
 * formatting and every other column to the default cell formatting.
 */
package com.zenrivio.scor.alert.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.scor.alert.db.model.AlertModelConstants;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;

public class AlertCR extends ScorTableCellRenderer {
	public AlertCR() {
		super(true);
	}

	public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
		// The property name match ignores case, so "ALERTTIMESTAMP" also takes the time path.
		if (AlertModelConstants.PROP_TIMESTAMP.equalsIgnoreCase(propName)) {
			return formatTimeProperty(da, propName, bean);
		} else {
			return super.formatCell(da, propName, bean);
		}
	}

}
