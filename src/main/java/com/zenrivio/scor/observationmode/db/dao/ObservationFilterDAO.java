package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper.SortOrder;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.observationmode.db.model.ObservationFilter;

import java.util.List;

/**
 * Data access for the SCOR_OBSERVATION_FILTERS table; each filter row is keyed by its auto id.
 */
public interface ObservationFilterDAO 
extends CommonBaseDAO<ObservationFilter> 
{

	/**
	 * Adds new records to the table where each record contains a filter key/code and filter value. Updates current values if already exists
	 * @param filters a key/code - value pairs not null object
	 */
	void addFilters(List<ObservationFilter> filters);

	/**
	 * Deletes all the filter based on a list of filter ids
	 * 
	 * @param filterIds list of filter ids to be deleted
	 */
	void deleteFilters(int[] filterIds);

	/**
	 * Gets all the fields for all the filters
	 * 
	 * @return filters list of filters
	 */
	List<ObservationFilter> getAllFilters();
	
	/**
	 * Returns the total number of observation filters
	 * 
	 * @return total number of filters
	 * @throws ScorException
	 */
	int getObservationFilterCount();
	
	/**
	 * Gets the details of the filters for requested start index, number of records, sort column and sort order.
	 * 
	 * @param startIndex the index from which the records need to be retrieved, not negative value
	 * @param numRowsPerPage number of rows per page, not negative value
	 * @param sortColumn the column based on which sorting should happen
	 * @param sortOrder the sort order; asc (or) desc
	 * @return filters
	 * @throws ScorException
	 */
	List<ObservationFilter> getFilters(int startIndex, int numRowsPerPage, String sortColumn,
			SortOrder sortOrder);
}
