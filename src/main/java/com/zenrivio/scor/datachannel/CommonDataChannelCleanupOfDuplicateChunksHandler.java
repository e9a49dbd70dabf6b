/*
 * Deletes duplicate chunks in one partition in batches, committing after each batch. It stops when
 * a batch comes back empty or short, or when shutdown is requested. The system names from deleted
 * rows are collected only for the trace log.
 */
package com.zenrivio.scor.datachannel;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.StagingDataChannelUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CommonDataChannelCleanupOfDuplicateChunksHandler extends AbstractDataChannelCleanupHandler{
	private static final Logger logger = SCLogger.getLogger();

	@Override
	protected void cleanup(final int partitionId) throws Exception, SQLException, InterruptedException {
		final List<String> systemsWhoseDataIsDeleted = new ArrayList<String>();
		while(true) {
			if (isStopped()) {
				logger.debug(this.getClass().getName() + " Stopping during plugin shutdown.. returning.");
				break;
			}
			
			logger.trace("Performing deletion of duplicate chunks for all data types ");
			final List<DataChannelParam> deletedDataChannelParams = getStagingDataChannelManager().deleteDuplicateChunks(partitionId, getMaxBatchSizeToDelete());
			if (CommonUtilities.isNullOrEmpty(deletedDataChannelParams)) {
				logger.trace("Skipping as no more duplicate chunks exist in DB"); 
				break;
			}
			getConnection().commit();
			logger.debug("Deletion of duplicate chunks is successful");
			systemsWhoseDataIsDeleted.addAll(StagingDataChannelUtil.getSystemNamesFrom(deletedDataChannelParams));
			// With a batch size of 500, a full batch of 500 loops again, while 320 rows means
			// fewer remain than a batch and the loop ends.
			if ( !(getMaxBatchSizeToDelete() <= deletedDataChannelParams.size())){
				break;
			}
		}
		logger.trace("Duplicate chunks are deleted for systems : " + systemsWhoseDataIsDeleted);
	}

	/**
	 * Left empty, so no setting is checked before this handler runs.
	 */
	@Override
	protected void validateProperties() {
		
	}
}
