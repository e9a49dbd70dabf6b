/*
 * Server task command that, for each application marked for dropping inventory data, deletes its
 * host-binary associations. Staging rows go first, then inventory rows, in batches with a commit
 * after each. invokeTask calls performDeletion, which walks the applications under the inventory
 * write lock and runs the two batch loops. A single task log entry, created lazily on first use,
 * collects messages and gets status 0 on success or 1 on failure before the finally block closes
 * it. Stop requests are checked before starting and before each application.
 */
package com.zenrivio.scor.inventory.command;

import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocManager;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocMappingManager;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;

public class DropInventoryItemsOfFilteredAppsCommand extends ScorCommand {

	 private static final Logger logger = SCLogger.getLogger();

	 public static final String COMMAND_BEAN_ID = "scor.inventory.command.dropInventoryItemsOfFilteredAppsCommand";

	 private InventoryManager inventoryManager;

	 private StagingHostBinaryAssocManager stagingHostBinaryAssocManager;
	 private StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager;

	 /**
	  * Injected; if null, the message helpers write nothing.
	  */
	 private TaskLogWriter taskLogWriter = null;
	 /**
	  * Created by getTaskLogEntry and shared by all log writes and the status update of one run.
	  */
	 private TaskLogEntry taskLogEntry = null;


	    @Override
	    public boolean authorizeUser() throws URISyntaxException {
	        // Only a non-null user that is an ePO admin is authorized.
	        if (getUser() != null && CommonAuthUtilities.isEpoAdmin(getUser())) {
	            return true;
	        } else {
	            return false;
	        }
	    }

	    /**
	     * Performing deletion of inventory items
	     */
	    @Override
	    public Object invokeTask() throws Exception {
	        try {
	        	 // This early return skips the status update, but the finally block still runs, so
	        	 // getTaskLogEntry starts an entry only for it to be closed.
	        	 if (isStopped()) {
	                 logger.debug( "request recieved for stopping deletion of inventory data command.. returning.");
	                 return null;
	             }
	        	logger.info("Droping inventory items for filtered applications");
	             performDeletion();
	            getTaskLogWriter().updateStatus(getTaskLogEntry(),
	                    0);
	            return Boolean.TRUE;
	        } catch (Exception e) {
	            // Any exception marks the entry as failed (status 1) and is rethrown wrapped in
	            // ScorException.
	            getTaskLogWriter().updateStatus(getTaskLogEntry(),
	                    1);
	            throw new ScorException(
	                    "Droping inventory items for filtered applications command is failed", e);
	        	}
	        finally{
	        	getTaskLogWriter().closeEntry(getTaskLogEntry());
	        	}
	        }

	 public void performDeletion() throws SQLException{

		 List<InventoryApplication> appsMarkedForDropingInventoryItems = getInventoryManager().getAppsMarkedForDropingInventoryItems();
		 // A null or empty list returns early, before any start or finish message is written.
		 if(CommonUtilities.isNullOrEmpty(appsMarkedForDropingInventoryItems)){
			 logger.info("No application found for dropping inventory Data");
			 return;
		 }
		 deleteHostBinaryAssocsOf(appsMarkedForDropingInventoryItems);
	 }
	 private void deleteHostBinaryAssocsOf(List<InventoryApplication> inventoryApplications) throws SQLException{
		 // The finished message is written only if the loop completes; a stop request returns
		 // before it.
		 writeMessageToServerTaskLog("scor.inventory.command.dropInventoryOfFiltereApps.started");
		 for(InventoryApplication inventoryApplication:inventoryApplications){
        	 if (isStopped()) {
                 logger.debug( "request recieved for stopping deletion of inventory data command.. returning.");
                 return ;
             }
        	logger.debug("Deleting host binary associations from InventoryHostBinaryAssoc & StagingHostBinaryAssoc for application : "+inventoryApplication);
        	 try {
        		  // The write lock is taken per application, so other inventory work can run
        		  // between applications.
        		  ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireWriteLock();
			      // Both loops read the batch size from configuration for each application.
			      int totalRecordsDeletedFromStagingAssocs = deleteStagingHostAssocsByAppId(inventoryApplication.getId(), ScorConfig.hostAssocDeletionBatchSizeOnAppFiltering.get());
			      int totalRecordsDeletedFromAssocs = deleteInvHostAssocsByAppId(inventoryApplication.getId(), ScorConfig.hostAssocDeletionBatchSizeOnAppFiltering.get());
			      getConnection().commit();
			      writeMessageToServerTaskLog("Application Name: " + inventoryApplication.getDisplayName()+" | "+"Application Vendor: "+inventoryApplication.getDisplayVendor());
			      logger.debug("total records deleted from StagingHostBinaryAssoc are " + totalRecordsDeletedFromStagingAssocs);
			      logger.debug("total records deleted from InventoryHostBinaryAssoc are " + totalRecordsDeletedFromAssocs);
			      logger.debug("Deleted host binary associations from InventoryHostBinaryAssoc & StagingHostBinaryAssoc for application : "+inventoryApplication);
        		 }
			      finally {
			    	  ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseWriteLock();
			    	  // After the commits, this rollback only discards work left uncommitted if a
			    	  // delete threw partway.
			    	  getConnection().rollback();
			    	  }
		 		}
		 writeMessageToServerTaskLog("scor.inventory.command.dropInventoryOfFiltereApps.finished");
	 }

	 /**
	  * Deletes up to batchSize rows per call and commits each batch, repeating while a full batch
	  * came back. With 1000 per batch and 2250 rows, calls return 1000, 1000 and 250 for a total
	  * of 2250. With exactly 2000 rows, a third call returns 0 and ends the loop.
	  */
	 private int  deleteInvHostAssocsByAppId(int appId, int batchSize) throws SQLException{
		int totalRecordsDeleted  = 0;
		int recordsDeletedInOneIteration = 0;
		do{
		 recordsDeletedInOneIteration = getInventoryManager().deleteHostAssocsByAppId(appId, batchSize);
		 getConnection().commit();
		 totalRecordsDeleted += recordsDeletedInOneIteration;
		}while(recordsDeletedInOneIteration == batchSize);

		return totalRecordsDeleted;
	}

	 /**
	  * Same batched loop as for inventory associations, run against the staging table through the
	  * staging manager.
	  */
	 private int  deleteStagingHostAssocsByAppId(int appId, int batchSize) throws SQLException{
		 int totalRecordsDeleted  = 0;
		 int recordsDeletedInOneIteration = 0;
		do{
		 recordsDeletedInOneIteration = getStagingHostBinaryAssocManager().deleteStagingHostAssocsByAppId(appId, batchSize);
		 getConnection().commit();
		 totalRecordsDeleted  += recordsDeletedInOneIteration;

		}while(recordsDeletedInOneIteration == batchSize);
		return totalRecordsDeleted;
	}

	 /**
	  * Formats the resource key in the command's locale with the given params and adds it under
	  * the caller's log type; does nothing without a writer.
	  */
	 public void writeToServerTaskLog(String key, int logType, Object... params) {
	        if (getTaskLogWriter() == null) {
	            return;
	        }
	        String message = getResource().formatString(key, getLocale(), params);
	        getTaskLogWriter().addMessage(getTaskLogEntry(), logType, message);
	    }
	 /**
	  * Like writeToServerTaskLog, but always uses log type 6.
	  */
	 private void writeMessageToServerTaskLog(String key, Object... params) {
	        if (getTaskLogWriter() == null) {
	            return;
	        }
	        String message = getResource().formatString(key, getLocale(), params);
	        getTaskLogWriter().addMessage(getTaskLogEntry(), 6, message);
	    }
	 /**
	  * On first call, starts an entry named from the resource bundle, under the internal task
	  * source, with type 10 and the current user. Later calls reuse it.
	  */
	 private TaskLogEntry getTaskLogEntry() {
	        if (taskLogEntry == null) {
	            String taskName = getResource().formatString(
	        			"scor.inventory.command.dropInventoryOfFiltereApps.name", getLocale(), new Object[0]);
	            TaskInfo taskInfo = new TaskInfo(taskName, ScorInternalTaskTaskSource.SCOR_INTERNAL_TASK_TASK_SOURCE_ID);
	            taskLogEntry = getTaskLogWriter().startNewEntry(taskInfo,
	                    10, getUser());
	        }
	        return taskLogEntry;
	    }

	 public String getDescription() {

	     return ScorUtilities.getMsg(getResource(), getLocale(), "scor.inventory.command.dropInventoryItemsOfFilteredAppsCommand.description"
	    		 );
	 }

	  @Override
	  public String getDisplayName() {
	 	return ScorUtilities.getMsg(getResource(), getLocale(), "scor.inventory.command.dropInventoryItemsOfFilteredAppsCommand.displayName"
	 					);
	  }

	 public void setInventoryManager(InventoryManager inventoryManager) {
	        this.inventoryManager = inventoryManager;
	    }

	 public InventoryManager getInventoryManager() {
	        return inventoryManager;
	    }

	 public void setStagingHostBinaryAssocManager(StagingHostBinaryAssocManager stagingHostBinaryAssocManager){
		  this.stagingHostBinaryAssocManager = stagingHostBinaryAssocManager;
	  }

	  public StagingHostBinaryAssocManager getStagingHostBinaryAssocManager(){
		  return stagingHostBinaryAssocManager;
	  }

	 public void setStagingHostBinaryAssocMappingManager(StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager) {
	     this.stagingHostBinaryAssocMappingManager = stagingHostBinaryAssocMappingManager;
	 }
	      public StagingHostBinaryAssocMappingManager getStagingHostBinaryAssocMappingManager(){
		  return stagingHostBinaryAssocMappingManager;
	  }
	  public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
	        this.taskLogWriter = taskLogWriter;
	    }

	    public TaskLogWriter getTaskLogWriter() {
	        return taskLogWriter;
	    }


}
