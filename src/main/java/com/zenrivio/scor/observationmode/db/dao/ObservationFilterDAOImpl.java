/*
 * Implements the observation filter DAO on CommonBaseDAOImpl, giving the base class the
 * SCOR_OBSERVATION_FILTERS mapper. Adding, listing and counting reuse the inherited helpers.
 * Deleting and paged reading call the mapper directly with the base connection, and any
 * SQLException is turned by JDBCExceptionHandler into an unchecked exception, since these methods
 * declare no checked exceptions.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper.SortOrder;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.observationmode.db.model.ObservationFilter;

import java.sql.SQLException;
import java.util.List;

public class ObservationFilterDAOImpl 
extends CommonBaseDAOImpl<ObservationFilter> 
implements ObservationFilterDAO 
{

	/**
	 * Constructor
	 */
	public ObservationFilterDAOImpl(){
		// This mapper fixes the table and columns that the inherited helpers such as
		// addOrUpdateBatch, getAll and countRows work against.
		super(ObservationModeFilterMapper.getMapper());
	}

	@Override
	public void addFilters(List<ObservationFilter> filters) {
		addOrUpdateBatch(filters);
	}
	
	@Override
	public void deleteFilters(int[] filterIds) {
		try {
			// All given ids are handed to the mapper in one batch call instead of one delete per
			// id.
			getMapper().deleteByIdBatch(getConnection(), filterIds);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public List<ObservationFilter> getAllFilters() {
		return getAll();
	}
	
	@Override
	public int getObservationFilterCount() {
		// getTableName comes from the mapper set in the constructor, so this counts rows of
		// SCOR_OBSERVATION_FILTERS, with the second argument left null.
		return countRows(getTableName(), null);
	}

	@Override
	public List<ObservationFilter> getFilters(int startIndex, int numRowsPerPage, String sortColumn,
			SortOrder sortOrder) {
		try{
			// The paging and sort arguments go straight to the mapper; nothing here checks
			// startIndex, numRowsPerPage or sortColumn.
			return getMapper().getAll(getConnection(), startIndex, numRowsPerPage, sortColumn, sortOrder);
		}catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

}
