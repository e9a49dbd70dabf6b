/*
 * Serves a paged, read-only list of grouped observations belonging to one ObservationStatistics
 * record. Rows and the total count both come from the GroupedObservationsManager, scoped to the
 * current statistic. When no statistic is set, the list is empty and no manager call is made. The
 * list title is chosen from the statistic's type, and each row is keyed by its row number.
 */
package com.zenrivio.scor.observationmode.datasource;

import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.db.model.GroupedObservations;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.GroupedObservationsManager;
import com.zenrivio.scor.observationmode.ui.da.GroupedObservationsDA;

import java.util.Arrays;
import java.util.List;

public class GroupObservationsDS extends CommonListDS<GroupedObservations> {


	/** Generated serial version UID */
	private static final long serialVersionUID = -848595469076980839L;

	/**
	 * Supplies each page and the total count; it must be set before listing whenever
	 * observationStatistics is non-null.
	 */
	private GroupedObservationsManager groupedObservationsManager;
	
	/**
	 * Scopes every query; null gives an empty result, a count of 0 and the default title.
	 */
	private ObservationStatistics observationStatistics;
	
	/**
	 * Starts as the DA's default property list; setDisplayedColumns replaces the whole array
	 * rather than merging into it.
	 */
	private String[] displayedColumns = GroupedObservationsDA.getProperties();
	
	public GroupedObservationsManager getGroupedObservationsManager() {
		return groupedObservationsManager;
	}

	public void setGroupedObservationsManager(
			GroupedObservationsManager groupedObservationsManager) {
		this.groupedObservationsManager = groupedObservationsManager;
	}

	public ObservationStatistics getObservationStatistics() {
		return observationStatistics;
	}

	public void setObservationStatistics(ObservationStatistics observationStatistics) {
		this.observationStatistics = observationStatistics;
	}

	@Override
	protected GroupedObservations getByUid(String uid) throws DataSourceException {
		// DESC : Lookup by UID is not supported; rows are identified through 'getUID'.
		return null;
	}

	/**
	 * DESC : Uses the row number of the grouped observation as its unique string.
	 */	
	@Override
	public String getUID(GroupedObservations groupedObservations) {
		// The key is the row number as a decimal string, e.g. row 7 gives "7", so two rows with
		// the same row number would share a key.
		return Integer.toString(groupedObservations.getRowNum());
	}

	public String[] getDisplayedColumns() {
		return displayedColumns;
	}

	public String[] getAvailableColumns() {
		return GroupedObservationsDA.getAvailableProperties();
	}

	public void setDisplayedColumns(String[] propertyNames) throws DataSourceException {
		displayedColumns = propertyNames;
	}

	/**
	 * Picks the title from the statistic type: a parent-process statistic names its parent
	 * process, the two binary-centred types name the binary, and anything else gets the default
	 * string.
	 */
	public String getRegisteredTypeName() {
		if (observationStatistics == null) {
			return getResource().getString("scor.groupedObservations.default.ds.name", getUserLocale(getUser()));
		} else if (ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.PARENT_PROCESS.equals(observationStatistics.getObservationStatisticType())) {
			// Only the base name returned by ScorUtilities for the stored parent process path is
			// put into the message.
			String processName = ScorUtilities.getBaseNameFromFullPath(observationStatistics.getParentProcessName());
			return getResource().formatString("scor.groupedObservations.multiplebinary.ds.name", getUserLocale(getUser()), new Object[]{processName});
		} else if(ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.NON_PC_AND_NON_ACTX.equals(observationStatistics.getObservationStatisticType()) 
				 || ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.ACTIVEX.equals(observationStatistics.getObservationStatisticType()) ) {
			// Both of these types share one message and are filled with the binary's base name.
			String binaryName = ScorUtilities.getBaseNameFromFullPath(observationStatistics.getBinaryName());
			return getResource().formatString("scor.groupedObservations.multipleprocess.ds.name", getUserLocale(getUser()), new Object[]{binaryName});			
		} else {
			// A null type also lands here, because calling equals on the constant with a null
			// argument returns false.
			return getResource().getString("scor.groupedObservations.default.ds.name", getUserLocale(getUser()));
		}
	}

	public String[] getSortableColumns() {
		// With an empty array, no column of this list can be sorted.
		return new String[]{};
	}

	protected List<GroupedObservations> getResult() throws Exception {
        if (observationStatistics == null) {
            // Returns an empty, fixed-size list without touching the manager.
            return Arrays.asList(new GroupedObservations[0]);
        } else {
        	// The start index is shifted by one before it reaches the manager, e.g. a first page
        	// at index 0 with 20 rows per page asks for start 1 and 20 rows.
        	return groupedObservationsManager.getGroupedObservationsForObStat(observationStatistics, getStartIndex()+1, getNumRowsPerPage());
        }
	}

	protected int getResultLength() throws Exception {
        if (observationStatistics == null) {
            return 0;
        } else {
        	// The count covers the whole statistic, not just the current page, so paging can work
        	// out how many pages there are.
        	return groupedObservationsManager.getGroupedObservationsCountForObStat(this.observationStatistics);
        }
	}

}
