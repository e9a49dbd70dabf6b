package com.zenrivio.scor.purge.servertask;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.scor.common.ScorFeatureLock;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorServerTask;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.purge.listener.BasePurgeListener;
import com.zenrivio.scor.purge.listener.PurgeTaskListener;
import com.zenrivio.scor.purge.manager.PurgeFeatureStore;
import com.zenrivio.scor.purge.manager.PurgeTaskManager;
import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfig;

import org.apache.log4j.Logger;

/**
 * This class encompasses the logic for doing server actually
 * task like starting the task, fetching the task description
 * etc. for all Purge server tasks.
 * 
 */
public class PurgeServerTask extends ScorServerTask {
	/**
	 * Progress fields below are instance state read by getPercentComplete while invokeTask runs;
	 * totalDeleted is never reset inside this class.
	 */
	private static final Logger logger = Logger.getLogger(PurgeServerTask.class);
	private String  featureId;
	private String  age;
	private String  unit;
	private String  purgeType;
	private String  queryId;
	private PurgeFeatureStore purgeFeatureStore;
	private long totalRecordsToBeDeleted;
	private int totalDeleted;
	
	
	private PurgeTaskManager purgeTaskManager;
	private PurgeFeatureConfig purgeFeatureConfig;
	
	/**
	 * Return the Purge task description
	 */
	public String getDescription() {
		
		// Stays empty when the feature config can no longer be found, so the task still lists with
		// a blank description.
		String description="";
		PurgeFeatureConfig purgeFeatureConfig = 
			getPurgeFeatureStore().getPurgeFeatureConfig(featureId);
				
		// The feature config may no longer be available
		if(purgeFeatureConfig!=null) {
			String purgeFeatureName =
			 getLocalizedMessage(purgeFeatureConfig.getFeatureNameDisplayKey());
			
			// Any purge type other than "query" is described as an age purge, matching the split
			// in purgeData.
			if(getPurgeType().equals("query")){
				//Fetch the query name from the queryID
				String queryName = getPurgeTaskManager().getQueryNameFromQueryId(getQueryId(),getUser());
				description = getLocalizedMessage("scor.task.purge.query.description", purgeFeatureName,queryName);
			} else {
				//for age purge
				String unitLocalizedName = getLocalizedMessage(getUnit());
				description = getLocalizedMessage("scor.task.purge.age.description" , 
						getAge(), unitLocalizedName, purgeFeatureName);
				
			}
		}
		
		return description;
	}
	
	/**
	 * Return the Purge task name
	 */
	public String getDisplayName() {
		return getLocalizedMessage("scor.task.purge.displayName");
	}

	/**
	 * Purges the data
	 */
	public Object invokeTask() throws Exception {
		
		boolean isSuccess = false;
		try {
			//The idea behind setting the feature config object in the class variable is because 
			//this is used at quite a few places - while purging, after purging etc.
			purgeFeatureConfig = getPurgeFeatureStore().getPurgeFeatureConfig(featureId);
			// Purging cannot proceed without the config (table, listener, handler), so a missing
			// one is treated as a failed run.
			if(purgeFeatureConfig == null){
				throw new ScorException("Could not retrieve purge feature from feature id " + featureId);
			}
			 logger.info("Purging of data started.");
			 writeToServerTaskLog("scor.task.purge.started");
			 logger.debug("Purge data: age = " + getAge() 
					 		+ " unit = " + getUnit()
					 		+ " queryId = " + getQueryId() 
					 		+ " featureId = " + getFeatureId()
					 		+ " purgeType = " + getPurgeType());
			
			 // purgeFeatureConfig must be set before this call, because every purge helper and the
			 // listener read it.
			 isSuccess = purgeData();
		} catch(Exception e){
			logger.error("Exception occurred while purging data.", e);
			isSuccess = false;
		}
		
		// Both a false result and any exception end here, so callers only ever see one generic
		// "Purge failed." exception.
		if(!isSuccess){
			logger.info("Purge failed.");
			writeToServerTaskLog("scor.task.purge.failed");
			throw new Exception("Purge failed.");
		}
		
		logger.info("Purge successful.");
		writeToServerTaskLog("scor.task.purge.successful");
		return isSuccess;
	}
	
	private boolean purgeData(){
		boolean result = false;
		if(getPurgeType().equals("query")) {
			 result = purgeRecordsBasedOnQuery();
		} else {
			 result = purgeRecordsBasedOnAge();
		}
		// The listener is told about failure as well as success, but it is skipped entirely if a
		// purge helper throws.
		callPurgeListenerAfterPurgingData(result);
		
		return result;
	}
	
	private void callPurgeListenerAfterPurgingData(boolean result){
		if(purgeFeatureConfig.getPurgeTaskListener() != null){
			// The task logger is handed over before the callback so a BasePurgeListener can write
			// to this task's log.
			injectDependenciesInPurgeTaskListener(purgeFeatureConfig.getPurgeTaskListener());
			if(result){
				purgeFeatureConfig.getPurgeTaskListener().afterPurgeSuccess();
			} else {
				purgeFeatureConfig.getPurgeTaskListener().afterPurgeFailure();
			}
		}
	}
	
	private void injectDependenciesInPurgeTaskListener(PurgeTaskListener purgeTaskListener){
		if(purgeTaskListener instanceof BasePurgeListener){
			BasePurgeListener basePurgeListener = (BasePurgeListener) purgeTaskListener;
			basePurgeListener.setTaskLogger(getTaskLogger());
		}
	}
	
	/**
	 * Deletes the records based on the query
	 */
	private boolean purgeRecordsBasedOnQuery() {
		
		logger.debug("Purge by query.");
		
		OrionQuery query=null;
		
		try {				
			query = getPurgeTaskManager().getQuery(getQueryId(),getUser());
			
			if(query == null){
				logger.error("Query for query id " + getQueryId() + " could not be retreived");
				writeToServerTaskLog("scor.task.server.purge.noQueryExists");
				return false;
			}
			
		} catch (NumberFormatException e) {
			logger.error("NumberFormatException occurred while parsing queryId " + getQueryId(), e);
			writeToServerTaskLog("scor.task.server.purge.noQueryExists");
			return false;
		}

		// A stop request counts as success, not failure, so the run is not reported as failed.
		if(isStopped()){
			logger.warn("The purge server task has been stopped either through plugin shutdown or server task termination. So exiting the server task.");
			return true;
		}
		try {
			// With no lock registered for the feature, batches run unguarded.
			ScorFeatureLock lock = ScorFeatureLocks.PURGE_FEATURE_LOCK_MAP.get(purgeFeatureConfig.getFeatureId());

			//Now get the size of the records to be deleted
			totalRecordsToBeDeleted = getPurgeTaskManager().getCountForPurgeByQuery(query, purgeFeatureConfig);

			// A count of 0 skips the loop, and the log then reports 0 of 0.
			if(totalRecordsToBeDeleted > 0) {
				int recordsDeleted = 0;
				//Now get the total records that has been deleted and 
				//again query when more records can be deleted
				
				 
				while((totalDeleted <  totalRecordsToBeDeleted)){				
					if(isStopped()){
						logger.info("The purge server task has been stopped either through plugin shutdown or server task termination. So exiting the server task.");
						break;
					}
					
					if(lock == null){
						//Call the purge by query to get the total deleted
		   				recordsDeleted = purgeByQueryAndCommit(query);
	   				} else{
	   					try{
	   						// The write lock covers only one batch and its commit, so other lock
	   						// users can run between batches.
	   						lock.aquireWriteLock();
							//Call the purge by query to get the total deleted
			   				recordsDeleted = purgeByQueryAndCommit(query);
	   					}finally{
	   						lock.releaseWriteLock();
	   					}
	   				}
					
   					//case when no records got deleted
					if(recordsDeleted == 0) {
						//This will cause the while loop to be broken
						totalRecordsToBeDeleted = totalDeleted;
						break;
					}
								
					totalDeleted += recordsDeleted;
				}
			}
		} finally{
			// Each batch is committed as it finishes, so this rollback only drops work left
			// uncommitted, for example by a batch that threw.
			getScorConnectionFactory().rollbackCurrentConnection();
		}
		
		//Now write the report and return back true
		writeToServerTaskLog("scor.task.server.purge.log", totalDeleted , totalRecordsToBeDeleted);
		return true;
	}
	
	private int purgeByQueryAndCommit(OrionQuery query){
		int recordsDeleted = 0;
		
		// Use the feature's own purge handler when one is configured
		if(purgeFeatureConfig.getPurgeHandler() == null){
			 recordsDeleted = getPurgeTaskManager().purgeByQuery(query, purgeFeatureConfig);
		} else{
			// A custom handler receives the id-selecting SQL rather than a delete, and does the
			// removal itself.
			String selectSQL = getPurgeTaskManager().getSqlToSelectIdsForPurgeByQuery(query, purgeFeatureConfig);
			recordsDeleted = purgeFeatureConfig.getPurgeHandler().purgeData(purgeFeatureConfig, selectSQL);
		}
		
		// Committing per batch keeps finished batches even if a later one fails.
		getScorConnectionFactory().commitCurrentConnection();
		
		return recordsDeleted;
	}
	
	
	/**
	 * Deletes the records based on the number of days
	 */
	private boolean purgeRecordsBasedOnAge() 
	{
		logger.debug("Purge by age");
		
		int ageIntValue;
		try {
			// Age arrives as a string; a non-numeric value fails the purge before any count or
			// delete.
			ageIntValue = Integer.parseInt(getAge());
		} catch (NumberFormatException e){
			logger.error("Age is not a number " + getAge(), e);
			return false;
		}
		 
		if(isStopped()){
			logger.warn("The purge task has stopped either because of plugin shutdown or server task termination. So, exiting the server task.");
			return true;
		}
		
		try {
			ScorFeatureLock lock = ScorFeatureLocks.PURGE_FEATURE_LOCK_MAP.get(purgeFeatureConfig.getFeatureId());
			

			//Now get the size of records to be deleted
			totalRecordsToBeDeleted = getPurgeTaskManager().getCountForDeleteByAge(ageIntValue,getUnit(),purgeFeatureConfig);
			
			if(totalRecordsToBeDeleted > 0) {
				
				//Now get the total records that has been deleted and 
				//again query when more records can be deleted
			
				int recordsDeleted = 0;
				
				// Unlike the query path, a stop is checked in the loop condition, so the final log
				// is still written.
				while((totalDeleted <  totalRecordsToBeDeleted) && !isStopped() ){
					
					if(lock == null){
						recordsDeleted = purgeByAgeAndCommit(ageIntValue);
					} else{
						try{
							lock.aquireWriteLock();
							//Call the purge by age and get the total count deleted
							recordsDeleted = purgeByAgeAndCommit(ageIntValue);
						} finally{
							lock.releaseWriteLock();
						}
					}
// end of part to be locked
					
					if(recordsDeleted == 0) {
						//Case when no record gets deleted					
						//This will cause infinite loop to be broken
						totalRecordsToBeDeleted = totalDeleted;
						break;
					}

					totalDeleted += recordsDeleted;
				}
			}
		} finally{
			// Discards only uncommitted work; committed batches remain deleted.
			getScorConnectionFactory().rollbackCurrentConnection();
		}

		//Now write the report and return back true
		writeToServerTaskLog("scor.task.server.purge.log", totalDeleted , totalRecordsToBeDeleted);
		return true;
	}
	
	private int purgeByAgeAndCommit(int ageIntValue){
		int recordsDeleted = 0;
		// Use the feature's own purge handler when one is configured
		if(purgeFeatureConfig.getPurgeHandler() == null){
			//Call the purge by age and get the total count deleted
			recordsDeleted = getPurgeTaskManager().purgeByAge(ageIntValue,getUnit(),purgeFeatureConfig);			
		} else{
			String selectSql = getPurgeTaskManager().getSqlToSelectIdsForPurgeByAge(ageIntValue,getUnit(),purgeFeatureConfig);
			recordsDeleted = purgeFeatureConfig.getPurgeHandler().purgeData(purgeFeatureConfig, selectSql);
		}
		
		//Commit after each batch
		getScorConnectionFactory().commitCurrentConnection();
		
		return recordsDeleted;
	
	}
	
	/**
	 * Get % of task completed
	 */
	public double getPercentComplete() {
		double percentComplete=0;
		if(totalRecordsToBeDeleted != 0) {
			// The result is a fraction, not a percentage: 250 deleted of 1000 gives 0.25. A total
			// of 0 gives 0, which avoids dividing by zero.
			percentComplete = (double) totalDeleted/totalRecordsToBeDeleted;
		}
		return percentComplete;
	}
	
	
	public boolean waitForTermination() {
		return true;
	}
	
	public int getPriority() {
		return 1;
	}
	

	public String getConfigURI() {
		return "/purgeConfig.do";
	}

	public String getSummaryURI() {
		return "/purgeSummary.do";
	}
	
	/**
	 * Return the detailed log name
	 */
	public String getDetailLogName() {
		return getLocalizedMessage("scor.task.purge.logName");
	}	
	
	public String getFeatureId() {
		return featureId;
	}
	
	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}
	
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
	
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getPurgeType() {
		return purgeType;
	}

	public void setPurgeType(String purgeType) {
		this.purgeType = purgeType;
	}
	
	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public PurgeFeatureStore getPurgeFeatureStore() {
		return purgeFeatureStore;
	}

	public void setPurgeFeatureStore(PurgeFeatureStore purgeFeatureStore) {
		this.purgeFeatureStore = purgeFeatureStore;
	}

	
	protected String getFeatureLicenseUrl() {
		return "scor.general.common.purge";
	}

	public void setPurgeTaskManager(PurgeTaskManager purgeTaskManager) {
		this.purgeTaskManager = purgeTaskManager;
	}

	public PurgeTaskManager getPurgeTaskManager() {
		return purgeTaskManager;
	}

	
}
