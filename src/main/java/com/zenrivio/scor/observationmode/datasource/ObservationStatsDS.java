/*
 * Lists the top pending observation statistics, up to a limit set in ScorConfig, with rows fetched
 * from ObservationStatisticsManager. Unlike the other list sources here, it supports lookup by
 * key: the key string is parsed back into the statistic's auto id. The reported length is capped
 * by the same limit, so paging never goes past the fetched rows.
 */
package com.zenrivio.scor.observationmode.datasource;

import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationStatisticsManager;
import com.zenrivio.scor.observationmode.ui.da.ObservationStatsDA;

import java.util.List;
import java.util.Locale;

/**
 * Data Source implementation for Observation Statistics List Data Source. 
 */
public class ObservationStatsDS extends CommonListDS<ObservationStatistics> {
    private static final long serialVersionUID = 9173467642836792528L;

    /**
     * Must be injected before use; every data method calls it.
     */
    private ObservationStatisticsManager observationStatsManager = null;

    private String[] displayedColumns = ObservationStatsDA.getProperties();

    public boolean isGetByUidRequired() {
        // Declares that lookup by key is needed, so getByUid is expected to be called.
        return Boolean.TRUE;
    }

    @Override
    protected ObservationStatistics getByUid(String uid) throws DataSourceException {
        // Parses the key as a decimal int, so a non-numeric key throws NumberFormatException
        // before the manager is called.
        return getObservationStatsManager().getObservationStatisticById(Integer.parseInt(uid));
    }

    public String[] getAvailableColumns() {
        return ObservationStatsDA.getAvailablePropertyNames();
    }

    public String[] getDisplayedColumns() {
        return displayedColumns;
    }

    @Override
    public String getUID(ObservationStatistics obsStats) {
        // The inverse of getByUid: the auto id as a decimal string.
        return String.valueOf(obsStats.getAutoId());
    }

    public void setDisplayedColumns(String[] columns) throws DataSourceException {
        this.displayedColumns = columns;
    }

    public String getRegisteredTypeName() {
        // Uses the JVM's default locale, not the current user's locale as the other list sources
        // do.
        return getResource().getString("scor.observations.obsstats.ds.name", Locale.getDefault());
    }

    public String[] getSortableColumns() {
        return new String[0];
    }

    protected List<ObservationStatistics> getResult() throws Exception {
    	// Returns the whole capped list in one call; the start index and page size are not passed
    	// to the manager.
    	return getObservationStatsManager().getTopPendingObservationStatistics (ScorConfig.numberOfActionableObservationsToDisplay.get());
    }

    protected int getResultLength() throws Exception {
    	// The smaller of the limit and the pending count, e.g. a limit of 10 with 4 pending gives
    	// 4, and with 25 pending gives 10.
    	return Math.min(ScorConfig.numberOfActionableObservationsToDisplay.get(), 
    			observationStatsManager.getCountOfObservationStats(ObservationStatisticsConstants.ACTION_TAKEN.PENDING));
    }

	public ObservationStatisticsManager getObservationStatsManager() {
		return observationStatsManager;
	}

	public void setObservationStatsManager(
			ObservationStatisticsManager observationStatsManager) {
		this.observationStatsManager = observationStatsManager;
	}
}
