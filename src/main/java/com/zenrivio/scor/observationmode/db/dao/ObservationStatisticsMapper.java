/*
 * Maps SCOR_OBSERVATION_STATISTICS columns to ObservationStatistics properties through one shared
 * DatabaseMapper. The DAO hands this mapper to its base class and uses it to read both table rows
 * and aggregate query results. For that to work, each column name here must match an alias the
 * DAO's queries produce, such as COUNT or PARENT_PROCESS_NAME.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;

public class ObservationStatisticsMapper {
	/**
	 * A single static instance; getMapper() always returns this same object, so every DAO shares
	 * it.
	 */
	public static final DatabaseMapper<ObservationStatistics> mapper = new DatabaseMapper<ObservationStatistics>(
			ObservationStatistics.class, "SCOR_OBSERVATION_STATISTICS",
			new DatabaseMapper.Column[] {
			new DatabaseMapper.IntColumn("AUTO_ID",
					"autoId", 11),

			new DatabaseMapper.StringColumn(
					"PARENT_PROCESS_NAME",
					"parentProcessName", 0, 256),

			new DatabaseMapper.StringColumn("BINARY_NAME",
					"binaryName", 0, 256),

			new DatabaseMapper.StringColumn(
					"OBSERVATION_TYPE",
					"observationType", 0, 256),

			new DatabaseMapper.IntColumn("COUNT",
					"count", 0),

			new DatabaseMapper.IntColumn("SUGGESTION",
					"suggestion", 0),

			new DatabaseMapper.StringColumn(
					"BINARY_INFO",
					"binaryInfo", 0),

			new DatabaseMapper.IntColumn(
					"ACTION_TAKEN",
					"actionTaken", 0),

			new DatabaseMapper.TimestampColumn("LAST_MODIFIED_UTC", "lastModifiedUTC", 0, Constants.TIMEZONE_UTC)

	});

	public static DatabaseMapper<ObservationStatistics> getMapper() {
		return mapper;
	}

}
