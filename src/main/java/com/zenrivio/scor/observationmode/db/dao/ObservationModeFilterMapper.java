/*
 * Builds, once at class load, the shared DatabaseMapper that ties the ObservationFilter model to
 * the SCOR_OBSERVATION_FILTERS table. AUTO_ID is an int column, and filter tag, filter name,
 * observation type and parent base name are string columns. ObservationFilterDAOImpl passes this
 * instance to its base class.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.scor.observationmode.db.model.ObservationFilter;

public class ObservationModeFilterMapper {
	public static final DatabaseMapper<ObservationFilter> mapper;

	static {
		mapper = new DatabaseMapper<ObservationFilter>(ObservationFilter.class, "SCOR_OBSERVATION_FILTERS",
				new Column[] { new IntColumn("AUTO_ID", "autoId", 11),
				new StringColumn("FILTER_TAG", "filterTag", 0, 1024),
				new StringColumn("FILTER_NAME", "filterName", 0, 256),
				new StringColumn("OBSERVATION_TYPE", "observationType", 0, 256),
				new StringColumn("PARENT_BASE_NAME", "parentBaseName", 0, 256),				
		});		
	}

	/**
	 * Get the mapper to facilitate database mapping
	 * 
	 * @return Mapper
	 */
	public static DatabaseMapper<ObservationFilter> getMapper() {
		return mapper;
	}
}
