/*
 * Paged list of saved observation filters, loaded page by page from ObservationFilterManager. Each
 * filter is keyed by its auto id. The sort column is fixed to the filter name, and only the
 * direction follows the user's choice.
 */
package com.zenrivio.scor.observationmode.datasource;

import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.observationmode.db.model.ObservationFilter;
import com.zenrivio.scor.observationmode.manager.ObservationFilterManager;
import com.zenrivio.scor.observationmode.ui.da.ObservationFilterDA;

import java.util.List;

public class ObservationFilterDS extends CommonListDS<ObservationFilter>{

	/**
	 * Starts from the DA's available properties and is replaced wholesale by setDisplayedColumns.
	 */
	private String[] displayedColumns = ObservationFilterDA.getAvailableProperties();
	private ObservationFilterManager observationFilterManager;

	public String getRegisteredTypeName() {
        return getResource().getString("scor.obmode.observation.filters.ds.displayname", getUserLocale(getUser()));
	}
	
	
	public ObservationFilterManager getObservationFilterManager() {
		return observationFilterManager;
	}

	public void setObservationFilterManager(ObservationFilterManager observationFilterManager) {
		this.observationFilterManager = observationFilterManager;
	}

	@Override
	protected ObservationFilter getByUid(String uid) throws DataSourceException {
		// DESC : Lookup by UID is not supported; rows are identified through 'getUID'.
		return null;
	}

	/**
	 * DESC : Uses the auto id of the filter as its unique string.
	 */	
	@Override
	public String getUID(ObservationFilter filter) {
		return Integer.toString(filter.getAutoId());
	}
	
    public String[] getDisplayedColumns() {
        return displayedColumns;
    }

	public String[] getAvailableColumns() {
		return ObservationFilterDA.getAvailableProperties();
	}

	public void setDisplayedColumns(String[] propertyNames) throws DataSourceException {
		displayedColumns = propertyNames;
	}

	public String[] getSortableColumns() {
		// filterName is the only column offered for sorting, which matches the fixed column
		// returned by getSortColumn.
		return new String[]{"filterName"};
	}

	protected List<ObservationFilter> getResult() throws Exception {
		// A sort order of 0 means descending and any other value means ascending, e.g. 1 gives
		// ASC.
		DatabaseMapper.SortOrder order = getSortOrder() == 0 ? DatabaseMapper.SortOrder.DESC : DatabaseMapper.SortOrder.ASC;
		// The start index is shifted by one before the call, e.g. index 0 is sent as 1.
		return observationFilterManager.getFilters(getStartIndex()+1, getNumRowsPerPage(), getSortColumn(), order);
	}

	protected int getResultLength() throws Exception {
		return observationFilterManager.getObservationFilterCount();
	}
	
	@Override
	public String getSortColumn() {
		// Always returns this column, so whatever column was requested, results are ordered by the
		// filter name column.
		return "FILTER_NAME";
	}

}
