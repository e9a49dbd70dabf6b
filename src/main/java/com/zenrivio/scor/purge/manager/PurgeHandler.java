package com.zenrivio.scor.purge.manager;

import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfig;

/**
 * Strategy for deleting the records selected by a SQL statement, used by features that need extra
 * work around the delete.
 */
public interface PurgeHandler {
	/** 
	 * This method should accept a sql and should purge into all the corresponding purge tables
	 * and also implement any post purge logic, returning the # of rows deleted
	 * @param purgeFeatureConfig the configuration of the feature being purged
	 * @param sqlToSelectIdsForDeletion sql selecting the ids of the records to delete
	 * @return the number of rows deleted
	 */
	public int purgeData(PurgeFeatureConfig purgeFeatureConfig, String sqlToSelectIdsForDeletion);

}
