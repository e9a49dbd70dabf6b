/*
 * Formats observation statistics grid cells for display. Timestamps are shown in the viewer's
 * locale, action codes and observation types are turned into localized labels, and empty name or
 * type values are replaced by fixed localized messages. All other columns go to the parent
 * adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.ObservationStatisticsUtil;

import java.sql.Timestamp;

/**
 * Display Adapter for observation statistics data grid.
 */

public class ObservationStatisticsSquidDA extends DefaultDisplayAdapter {

	public ObservationStatisticsSquidDA(String name, Resource resource) {
		super(name, resource);
	}

	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
		String formattedValue = "";
		// Null cells are shown as an empty string, and no branch below sees null.
		if (null == propValue) {
			return formattedValue;
		}
		// Both conditions must hold. A LAST_MODIFIED_UTC value of any other type matches none of
		// the later names, so it reaches the parent adapter.
		if ((propValue instanceof Timestamp) && propName.equalsIgnoreCase("LAST_MODIFIED_UTC")) {

			Timestamp lastModifiedUTC = (Timestamp) propValue;
			formattedValue = ScorUtilities.formatTime(lastModifiedUTC, displayContext.getLocale());
			return formattedValue;
		} else if ("ACTION_TAKEN".equalsIgnoreCase(propName)) {
			// The value must be an Integer. The cast and unboxing fail for any other type.
			int actionTakenVal = (Integer) propValue;
			ObservationStatisticsConstants.ACTION_TAKEN action = ObservationStatisticsConstants.ACTION_TAKEN
					.getActionTakenByValue(actionTakenVal);
			return m_resource.getString(action.getResourceKey(), displayContext.getLocale());
		} else if ("OBSERVATION_TYPE".equalsIgnoreCase(propName)) {
			String observationType = (String) propValue;
			// When ObservationStatisticsUtil.isEmpty reports the type as empty, a fixed message is
			// returned instead of an event name.
			if (ObservationStatisticsUtil.isEmpty(observationType)) {
				return getResource().getString(
						"scor.observationstats.multipleFileRelatedObservationTypes",
						displayContext.getLocale());
			}
			// The resource key is "scor.evtDisplayKey." followed by the display string of the
			// event constant named exactly by the cell value.
			String eventKey = ObservationModeConstants.OBSERVATION_EVENTS.valueOf(observationType).getDisplayString();
			String nativeGuiOfEventType = m_resource.getString("scor.evtDisplayKey."
					+ eventKey, displayContext.getLocale());
			return nativeGuiOfEventType;
		} else if ("PARENT_PROCESS_NAME".equalsIgnoreCase(propName)) {
			String parentProcessName = (String) propValue;
			// An empty parent process name is replaced by a fixed localized message.
			if (ObservationStatisticsUtil.isEmpty(parentProcessName)) {
				return getResource().getString(
						"scor.observationstats.multipleParentProcessOrInfoNotAvailable",
						displayContext.getLocale());
			}
			return parentProcessName;
		} else if ("BINARY_NAME".equalsIgnoreCase(propName)) {
			String binaryName = (String) propValue;
			// An empty binary name is replaced by the multiple-child-observations message.
			if (ObservationStatisticsUtil.isEmpty(binaryName)) {
				return getResource().getString(
						"scor.observationstats.multipleChildObservations",
						displayContext.getLocale());
			}
			return binaryName;
		} else {
			return super.formatPropertyValue(propName, propValue, displayContext);
		}
	}

}
