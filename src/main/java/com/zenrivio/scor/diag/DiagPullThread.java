/*
 * Runs as a fixed-delay scheduled task that drains diagnostic chunks tagged "SCORDiag" from the
 * staging data channel, one partition at a time. When both observation flags are on, each
 * completed transaction's chunks are fetched in order, joined into one temp XML file and parsed.
 * By diag version, the document goes either to the version 1 path, which replaces the agent's
 * SCOR_DIAG rows, or to the version 2 path, which stores observations, links parents and marks
 * roots under the observation write lock. With either flag off, the chunks are deleted in batches
 * without being read. The temp file, idMap and the filter list are instance state reused from call
 * to call, so the steps for one transaction must run in sequence.
 */
package com.zenrivio.scor.diag;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.StagingDataChannelUtil;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelDAO;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelIdentityDAO;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.datachannel.util.DataChannelChunksAssembler;
import com.zenrivio.scor.diag.db.dao.DiagnosticMapper;
import com.zenrivio.scor.diag.db.model.Diagnostic;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.db.dao.ObservationFilterDAO;
import com.zenrivio.scor.observationmode.db.dao.ObservationModeDAO;
import com.zenrivio.scor.observationmode.db.dao.ObservationStatisticsDao;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationFilter;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationStatisticsManager;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;
import com.zenrivio.scor.observationmode.statistics.ObservationStatisticInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DiagPullThread extends ScorInternalTask {

	private static final Logger logger = SCLogger.getLogger();
	
	/**
	 * Data type that tags diag chunks, used both to fetch completed transactions and to delete
	 * chunks.
	 */
	public static final String DATA_CHANNEL_DATA_TYPE = "SCORDiag";
    /**
     * Rows removed per delete statement; each batch is committed on its own.
     */
    private static final int DATA_CHANNEL_DELETE_BATCH_SIZE = 10000;
    private StagingDataChannelDAO stagingDataChannelDAO;
	private StagingDataChannelIdentityDAO stagingDataChannelIdentityDao;
    private ObservationModeDAO obDAO;
    private ObservationFilterDAO observationFilterDAO;
    /**
     * Per-call index of observations by auto id, replaced at the start of each persistObservations
     * call and read by getById before the database.
     */
    private Map<Integer, Observation> idMap;
    /**
     * One fixed path reused for every transaction; assembleChunks writes it and getDocumentFromXML
     * reads it back.
     */
    private static final String tempDiagXMLFileName = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "diag.xml";
    
    /**
     * Null means not loaded yet; runTask resets it every run, so filterObservationIfFilterExists
     * reloads the filters on first use in each run.
     */
    private List<ObservationFilter> observationFilters;

    private ObservationStatisticsDao observationStatisticsDao;
    
    private ObservationStatisticsManager observationStatisticsManager;
    
    private StagingDataChannelMappingManager stagingDataChannelMappingManager;

	/**
	 * Returns early until migration is complete or when the task is stopped; any Throwable is
	 * logged and swallowed so nothing propagates to the scheduler.
	 */
	@Override
	public void runTask() {
		try {
		    if (!ScorConfig.isMigrationComplete.get()) {
		        logger.info("Migration task is running hence not processing DIAG transactions");
		        return;
		    }
		    if (isStopped()) {
				logger.debug("diag pull thread stopping due to plugin shutdown.. returning.");
				return;
			}
			
			if (ScorConfig.isBackwardCompatibleObservationEnabled.get() && ScorConfig.isObservationGenerationEnabled.get()) {
				// Clearing the cached filters makes them reload from the DAO the first time they
				// are needed in this run, so filter changes take effect each interval.
				setObservationFilters(null);
				
				persistItemsForCompletedTxns();
			} else {
				// With either flag off, diag chunks are discarded rather than left in the staging
				// tables.
				deleteAllDiagChunksFromDataChannel();
			}
		} catch(Throwable e) {
			logger.error("", e);
		}
	}

    /**
     * Processes partitions in turn; a null or empty partition set is thrown as an error, which
     * runTask logs. The stop check before each partition lets a shutdown or a disabled flag end
     * the run between partitions.
     */
    private void persistItemsForCompletedTxns() throws SQLException {
        Set<Integer> allPartitionIds = stagingDataChannelMappingManager.getAllPartitionIds();
        if (CommonUtilities.isNullOrEmpty(allPartitionIds)) {
            logger.error("Partition Ids are null. Cannot proceed furthur");
            throw new ScorException("Partition Ids are null. Cannot proceed furthur");
        }

        for (Integer partitionId : allPartitionIds) {
            if (isDiagPullThreadToBeStopped()) {
                logger.debug("Exiting Diag Pull Thread.");
                return;
            }
            persistItemsForCompletedTxns(partitionId);
        }
    }
    
    /**
     * True when the task has been stopped or observation generation was switched off after the run
     * began; checked between partitions, pages and transactions so a flag change takes effect
     * mid-run.
     */
    private boolean isDiagPullThreadToBeStopped() {
        if (isStopped()) {
            logger.debug("Plugin is shutting down. So, diag pull thread need to be stopped.");
            return true;
        }
        if (!ScorConfig.isObservationGenerationEnabled.get()) {
            logger.debug("Observation generation has been disabled, so Diag Pull thread to be stopped.");
            return true;
        }
        return false;
    }

    /**
     * Same partition walk as persistItemsForCompletedTxns, but only the stopped state ends it
     * early, since this path runs when observation generation is off.
     */
    private void deleteAllDiagChunksFromDataChannel() throws SQLException {
        Set<Integer> allPartitionIds = stagingDataChannelMappingManager.getAllPartitionIds();
        if (CommonUtilities.isNullOrEmpty(allPartitionIds)) {
            logger.error("Partition Ids are null. Cannot proceed furthur");
            throw new ScorException("Partition Ids are null. Cannot proceed furthur");
        }

        for (Integer partitionId : allPartitionIds) {
            if (isStopped()) {
                logger.debug("diag pull thread stopping due to plugin shutdown.. returning.");
                return;
            }
            deleteAllDiagChunksFromDataChannel(partitionId);
        }
    }

    /**
     * Deletes and commits one batch at a time so a large backlog is never held in one transaction,
     * and stops at the first batch that deletes nothing. Example: 25,000 rows go as 10,000,
     * 10,000, 5,000, then 0, and the warning reports 25000. A stop between batches keeps the
     * batches already committed.
     */
    private void deleteAllDiagChunksFromDataChannel(int partitionId) throws SQLException {
		int batchSize = DATA_CHANNEL_DELETE_BATCH_SIZE;
		
		long deletedRows = 0;
		
		while (true) {
			if (isStopped()) {
				logger.debug("Plugin is shutdown so exiting the Diag Pull thread.");
				return;
			}
			
			int rowsDeletedInBatch = stagingDataChannelDAO.deleteChunksWithDataType(DiagPullThread.DATA_CHANNEL_DATA_TYPE, batchSize, partitionId);
			
			getConnection().commit();
			
			if (rowsDeletedInBatch == 0) {
				if (deletedRows > 0) {
					logger.warn("Deleted " + deletedRows + " SCORDiag rows");
				}
				
				return;
			} else {
				deletedRows += rowsDeletedInBatch;
			}
		}
	}
	
	/**
	 * Pages through this partition's completed transactions: each fetch returns at most
	 * maxNumTransLimit, and a full page means more may be waiting, so the loop fetches again.
	 * Example: with a limit of 100, pages of 100, 100 and 37 process 237 transactions and the loop
	 * ends after the third. A fetch error ends only this partition; the outer loop still moves to
	 * the next one.
	 */
	private void persistItemsForCompletedTxns(int partitionId) throws SQLException {
		while (true) {
			if (isDiagPullThreadToBeStopped()) {
				logger.debug("Exiting Diag pull thread.");
				return;
			}
			List<DataChannelParam> transList = null;
			try {
				transList = getStagingDataChannelIdentityDao().getTopNCompletedChunksForAgentGuid(
						DiagPullThread.DATA_CHANNEL_DATA_TYPE,
						ScorConfig.maxNumTransLimit.get().toString(),
						ScorConfig.diagFetchFromDataChannelDelaySeconds.get().toString(),
						ScorConfig.diagFetchFromDataChannelDelaySeconds.get().toString(),partitionId);
			} catch (Exception e) {
				logger.error("Error in retrieving completed txns.", e);
				return;
			}
			
			if (CommonUtilities.isNullOrEmpty(transList)) {
				return;
			}
			List<ObservationStatistics> processedObservationStatistics = new ArrayList<ObservationStatistics>();
			
			// Statistics processed within the last timeLimitInMins minutes are loaded once per
			// page and used to drop matching observations; a limit of zero or less leaves the list
			// empty, so nothing is excluded.
			int timeLimitInMins = ScorConfig.ignoreObsForObsStatsProcessedWithinTimeLimitInMinutes.get();
			
			if (timeLimitInMins > 0) {
				processedObservationStatistics = getObservationStatisticsDao().getProcessedObservationStatistics(timeLimitInMins);
			}
			
			logger.debug("fetched observation statistics for last " + timeLimitInMins + " minutes inside diagpullthread: " + processedObservationStatistics);
			
			// Each transaction is processed and committed separately; a failure is logged inside
			// persistDiagnosticsForAgent and the loop goes on to the next transaction.
			for (DataChannelParam dcParam : transList) {
				if (isDiagPullThreadToBeStopped()) {
					logger.info("Skipping all ongoing Diag transactions");
					return;
				}
				persistDiagnosticsForAgent(dcParam.getAgentGUID(), dcParam.getMachineName(), dcParam.getTransId(), processedObservationStatistics, partitionId);
			}
			logger.info("Processed " + transList.size() + " completed transactions (" + DiagPullThread.DATA_CHANNEL_DATA_TYPE + ") from data channel.");
			if (transList.size() < ScorConfig.maxNumTransLimit.get().intValue()) {
				break;
			} else {
				transList.clear();
			}
		}
	}

	/**
	 * Handles one agent transaction: it loads the chunks in chunk order, writes them to the temp
	 * file, parses that file and dispatches on the diag version. The finally block deletes the
	 * processed chunks and commits on every path, including an unknown version or a parse error,
	 * so a bad transaction is not fetched again.
	 */
	private void persistDiagnosticsForAgent(String agentGUID, String machineName, String tid,
											List<ObservationStatistics> processedObservationStatistics, Integer partitionId) {
		List<DataChannelParam> completedChunks = null;
		Document diagDoc = null;
		boolean doDeleteTxnForHost = true;
		try {
			completedChunks = stagingDataChannelDAO.getAllChunksOrdered(agentGUID, tid,partitionId);

			assembleChunks(completedChunks);

			diagDoc = getDocumentFromXML();

			int diagVersion = DiagPullThreadHelper.getDiagVersion(diagDoc);

			switch(diagVersion) {

				// diag version 1.0
				case 1:
					persistDiag(agentGUID, machineName, diagDoc);
					break;

				// diag version 2.0
				case 2:
					persistObservations(agentGUID, machineName, diagDoc, processedObservationStatistics);
					break;

				default:
					logger.error("Invalid version: " + diagVersion + " found for diag tag");
			}
		}catch(Exception e) {
			// Only a database deadlock keeps the chunks in staging so the transaction is retried
			// on a later run.
			if (JDBCExceptionHandler.isDBDeadlockError(e)) {
				doDeleteTxnForHost = false;
			}
			logger.error("Error occurred while processing Observation (deprecated) or Diag xml-chunks ", e);
            // Rolling back first drops any uncommitted partial writes, so the commit in the
            // finally block covers only the chunk deletion.
            DatabaseUtil.rollback(getConnection());
            return;
		} finally {
			//this method is invoked iteratively for batch of completed transactions, thus we should do the data purging for each host immediately 
			if (ScorUtilities.isNotEmpty(completedChunks) && doDeleteTxnForHost) {
		        List<Integer> ids = StagingDataChannelUtil.getIdsFrom(completedChunks);
		        logger.debug("Removing " + completedChunks.size() + " processed data channel items");
		        getStagingDataChannelDAO().deleteByIds(ids, partitionId);
		        completedChunks.clear();
		    }
			commitCurrentConnection();
			logger.debug("Completed persisting Observation (deprecated) or Diag xml-chunks items for agentguid: " + agentGUID);
		}
	}

	// assumes that the list returned by staging data channel DAO is sorted by chunk number
	private void assembleChunks(List<DataChannelParam> completedChunks) throws UnsupportedEncodingException, IOException {
		// The previous transaction's file is removed first; if that delete fails, opening a
		// FileOutputStream on the path still truncates it.
		File diagFile = new File(tempDiagXMLFileName);
		
		if(diagFile.exists()) {
			boolean fileDeleted = diagFile.delete();
			if (!fileDeleted) {
				logger.warn("unable to delete file - " + diagFile.getName());				
			}
		}
		
		// Chunk payloads are concatenated in UTF-8 with no separator, so the file is well-formed
		// XML only when every chunk is present and in order; a null payload is skipped and logged.
		OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(diagFile), "UTF-8");
		
		String data = null;

		for (DataChannelParam param : completedChunks) {
			data = DataChannelChunksAssembler.extractData(param);
			
			if(data != null) {
				osw.write(data);
			}else{
				logger.debug("Data in DataChannelParam is null. DataChannelParam: " + param.toString());
			}
		}

		ScorUtilities.closeWriter(osw);
	}

	/**
	 * Must follow assembleChunks for the same transaction, since it reads whatever that method
	 * last wrote to the shared temp path.
	 */
	private Document getDocumentFromXML() throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the diag xml comes from agents, so external entities must not be resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder db = factory.newDocumentBuilder();
		FileInputStream fis = new FileInputStream(new File(tempDiagXMLFileName));
		Document doc = null;

		try {
			doc = db.parse(fis);
			// Normalizing merges adjacent text nodes so that element text reads as a single node.
			doc.getDocumentElement().normalize(); 
		}finally {
			ScorUtilities.closeStream(fis);
		}

		return doc;
	}

	//process for version 1.0
	private void persistDiag(String agentGUID, String machineName, Document diagDoc) throws SQLException {
		// Builds Diagnostic rows from every attr_rule and updater_rule element, tagging each with
		// its kind. Nothing is committed here; the caller's finally block commits.
		List<Diagnostic> diagList = new ArrayList<Diagnostic>();

		NodeList nodeLst = diagDoc.getElementsByTagName("attr_rule");
	
		for (int s = 0; s < nodeLst.getLength(); s++) {
	
			Node fstNode = nodeLst.item(s);
	
			if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
	
				Element fstElmnt = (Element) fstNode;
				DiagPullThreadHelper.addNewItem(agentGUID, machineName, diagList, fstElmnt, "attr");
			}
	
		}
	
		nodeLst = diagDoc.getElementsByTagName("updater_rule");
		
		for (int s = 0; s < nodeLst.getLength(); s++) {
	
			Node fstNode = nodeLst.item(s);
	
			if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
	
				Element fstElmnt = (Element) fstNode;
				DiagPullThreadHelper.addNewItem(agentGUID, machineName, diagList, fstElmnt, "updater");
			}
		}

		// The agent's rows are replaced only when at least one rule was found, so a diag without
		// rules leaves the stored rows untouched; deleting before the batch insert makes this a
		// full replacement, not a merge.
		if (!diagList.isEmpty()) {
			ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_DIAG", "AGENTGUID = ?",
					new Object [] {agentGUID});
			DiagnosticMapper.getMapper().addBatch(getConnection(), diagList);
		}
	
		diagList.clear();
	}

	// observations are stored once to get their auto ids, then again after the parent auto ids are filled in
	private void persistObservations(String agentGUID, String machineName, Document diagDoc,
									List<ObservationStatistics> processedObservationStatistics)
			throws SQLException {
		
		// A fresh map per call that storeObservations fills and getById reads; it is cleared at
		// the end of a successful call.
		setIdMap(new HashMap<Integer, Observation>());
		
		List<Observation> obList = DiagPullThreadHelper.parseObservations(agentGUID, machineName, diagDoc);
		
		// Exclusion runs before any store, so observations matching a recently processed statistic
		// are never written.
		removeObservationsForExclusionRules(obList, processedObservationStatistics);
		
		try {
		    // The write lock spans both store passes, parent linking, root marking and the commit,
		    // so these steps run as one unit relative to other users of this lock.
		    ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.aquireWriteLock();
		
		    storeObservations(obList);
		
		    fillParentAutoId(obList);
		
		    // This second pass saves the parent auto ids set by fillParentAutoId.
		    storeObservations(obList);
		
		    markRootObservations(obList);
		
		    getConnection().commit();
		} finally {
		    // Released in finally so an exception does not leave the lock held; the exception then
		    // reaches persistDiagnosticsForAgent, which rolls back.
		    ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.releaseWriteLock();
		}
		
		idMap.clear();
	}

	/**
	 * Drops each observation that matches any of the given statistics, using the matcher that
	 * observationStatisticsManager returns for that statistic; a statistic without a matcher is
	 * logged and skipped. With an empty statistics list nothing is removed.
	 */
	private void removeObservationsForExclusionRules(List<Observation> obList, List<ObservationStatistics> processedObservationStatistics) {
	    logger.debug("removing ignored observations...");
	    
	    Iterator<Observation> iterator = obList.iterator();
	    
	    while(iterator.hasNext()) {
	        Observation observation = iterator.next();
	        
	        for (ObservationStatistics observationStatistic : processedObservationStatistics) {
	            ObservationStatisticInterface obStatInterface = observationStatisticsManager.getObservationStatisticsInterface(observationStatistic);
	            
	            if (obStatInterface == null) {
	                logger.error("Inside Diag Pull Therad, No observation statistics interface found for: " + observationStatistic);
	                continue;
	            }
	            
	            if (obStatInterface.match(observationStatistic, observation)) {
	                iterator.remove();
	                logger.debug("removed observation : " + observation + " for matching statistics: " + observationStatistic);
	                // The break is required: a second iterator.remove for the same element would
	                // throw IllegalStateException.
	                break;
	            }
	        }
	    }
	    logger.debug("done with ignoring matching observations...");
    }

	/**
	 * Sets each observation's parent auto id, choosing the parent key by type: PROCESS_CREATED
	 * uses binary parent id plus process name, PKG_MODIFICATION_PREVENTED uses the binary parent
	 * id alone, ACTX_INSTALL_PREVENTED, PROCESS_HIJACKED and NX_VIOLATION_DETECTED use the process
	 * id alone, and all other types use process id plus process name.
	 */
	private void fillParentAutoId(List<Observation> obList) {
	    // The cache lives for this one list and holds PROCESS_CREATED entries in list order plus
	    // every parent looked up, so an earlier process creation in the same diag is found without
	    // a database query.
	    ObservationMapKey.ObservationCache cache = new ObservationMapKey.ObservationCache();
		for (Observation ob : obList) {
			if("PROCESS_CREATED".equals(ob.getObservationType())) {
				fillParentAutoIdByPPIDAndProcessName(ob, cache);
			} else if("PKG_MODIFICATION_PREVENTED".equals(ob.getObservationType())) {	
				fillParentAutoIdByPPID(ob, cache);
			} else if("ACTX_INSTALL_PREVENTED".equals(ob.getObservationType())
					|| "PROCESS_HIJACKED".equals(ob.getObservationType())
					|| "NX_VIOLATION_DETECTED".equals(ob.getObservationType())) {
				fillParentAutoIdByPID(ob, cache);
			} else {
				fillParentAutoIdByPIDAndProcessName(ob, cache);
			}
		}
	}

	private void fillParentAutoIdByPPIDAndProcessName(Observation observation, ObservationMapKey.ObservationCache cache) {
	    // Registers this process under its own pid and binary name before resolving its parent, so
	    // later observations in the list can resolve to it.
	    cache.put(new ObservationMapKey(observation.getProcessId(), observation.getBinaryName()), observation);
	    
		Integer ppid  = observation.getBinaryParentId();
		
		String parentName = observation.getProcessName();
		
		setParentAutoIdIntoObservation(observation, cache, ppid, parentName);
	}
	
	private void fillParentAutoIdByPIDAndProcessName(Observation observation, ObservationMapKey.ObservationCache cache) {
		// The observation's own process id and process name form the key, so the parent is the
		// process-created record for that same process.
		Integer ppid  = observation.getProcessId();
		String parentName = observation.getProcessName();
		setParentAutoIdIntoObservation(observation, cache, ppid, parentName);
	}

	private void fillParentAutoIdByPPID(Observation observation, ObservationMapKey.ObservationCache cache) {
		// Looks up by binary parent id only, so any cached entry with that pid matches, whatever
		// its name.
		Integer ppid  = observation.getBinaryParentId();
		setParentAutoIdIntoObservation(observation, cache, ppid);
	}
	
	private void fillParentAutoIdByPID(Observation observation, ObservationMapKey.ObservationCache cache) {
		Integer ppid  = observation.getProcessId();
		setParentAutoIdIntoObservation(observation, cache, ppid);
	}
	
	/**
	 * lookup never returns null, so when ppid is present the parent auto id is always set, and it
	 * is 0 when no parent exists in the list or the database. A null ppid leaves the parent auto
	 * id as it was.
	 */
	private void setParentAutoIdIntoObservation(Observation observation, ObservationMapKey.ObservationCache cache, Integer ppid) {
		if(ppid == null) {
			logger.error("binary parent id or process name is null for " + observation);
		} else {
			Observation parentObservation = lookup(ppid, observation, cache);
			logger.debug("setting observation = " + parentObservation + " as parent of observation = " + observation);
			observation.setParentAutoId(parentObservation.getAutoId());
		}
	}

	/**
	 * Same as the pid-only overload, except that a null parent name also skips the lookup and
	 * leaves the parent auto id as it was.
	 */
	private void setParentAutoIdIntoObservation(Observation observation, ObservationMapKey.ObservationCache cache,
			Integer ppid, String parentName) {
		if (ppid == null || parentName == null) {
			logger.error("binary parent id or parent process name is null for " + observation);
		} else {
			Observation parentObservation = lookup(ppid, parentName, observation, cache);
			observation.setParentAutoId(parentObservation.getAutoId());
		}
	}

	/**
	 * A null name selects the pid scan in the cache and the pid-only database query.
	 */
	private Observation lookup(Integer pid, Observation ob, ObservationMapKey.ObservationCache cache) {
		return lookup(pid, null, ob, cache);
	}

	/**
	 * Checks the per-list cache first and falls back to the database. The result, a 0-id
	 * placeholder included, is cached under its own pid and binary name, so repeated misses for
	 * the same parent cost one query. In a pid-only lookup, the first cache entry with that pid in
	 * HashMap order is returned.
	 */
	private Observation lookup(Integer pid, String binaryName, Observation ob, ObservationMapKey.ObservationCache cache) {
		Observation observation = null;
		
		if (binaryName == null) {
		    observation = cache.get(pid.intValue());
		} else {
		    observation = cache.get(new ObservationMapKey(pid, binaryName));
		}
		
		if(observation == null)	{
			observation = getParentObservation(ob,pid,binaryName);
			cache.put(new ObservationMapKey(observation.getProcessId(), observation.getBinaryName()), observation);
		}
		
		return observation;
	}
	
	/**
	 * Queries the DAO by agent and pid, adding the binary name when one is given, and passes the
	 * child's auto id along. When nothing is found, it returns an unsaved placeholder with auto id
	 * 0 that carries the pid and name, so callers need no null check.
	 */
	private Observation getParentObservation(Observation ob, Integer ppid, String parentName) {
		Observation parentObservation = null;
		
        if (parentName == null) {
            parentObservation = obDAO.getLatestProcessCreatedObservationByPID(ob.getAgentGuid(), ppid, ob.getAutoId());
        } else {
            parentObservation = obDAO.getLatestProcessCreatedObservationByPIDAndBinaryName(ob.getAgentGuid(), ppid, parentName, ob.getAutoId());
        }
		logger.debug("fetched latest process created parent: " + parentObservation + " from db for observation = " + ob);

		if(parentObservation == null) {
			logger.debug("No parent observation found for observation = " + ob);
			
			parentObservation = new Observation();
			parentObservation.setAutoId(0);
			parentObservation.setProcessId(ppid);
			parentObservation.setBinaryName(parentName);
		}
		return parentObservation;
	}

	/**
	 * Decides roots for the stored batch. ACTX_INSTALL_PREVENTED, PKG_MODIFICATION_PREVENTED,
	 * PROCESS_HIJACKED, NX_VIOLATION_DETECTED and VASR_VIOLATION_DETECTED are each their own root.
	 * EXECUTION_DENIED and WRITE_DENIED are their own root when they have no parent or the parent
	 * is a critical process; otherwise the root comes from walking up the parent chain. Other
	 * types are not changed here.
	 */
	private void markRootObservations(List<Observation> obList) {
		for(Observation ob : obList) {
			
			if("ACTX_INSTALL_PREVENTED".equals(ob.getObservationType())
					|| "PKG_MODIFICATION_PREVENTED".equals(ob.getObservationType())
					|| "PROCESS_HIJACKED".equals(ob.getObservationType())
					|| "NX_VIOLATION_DETECTED".equals(ob.getObservationType())
					|| "VASR_VIOLATION_DETECTED".equals(ob.getObservationType())) { 
				setRootIgnoreSimilarObsAndFilterObservation(ob);
				ob.setRootAutoId(ob.getAutoId());
				obDAO.addOrUpdate(ob);
			} else if("EXECUTION_DENIED".equals(ob.getObservationType())
					|| "WRITE_DENIED".equals(ob.getObservationType())) {
				if(ob.getParentAutoId() == 0) {
					setRootIgnoreSimilarObsAndFilterObservation(ob);
					ob.setRootAutoId(ob.getAutoId());
					obDAO.addOrUpdate(ob);
				} else {
					// getById reads idMap first, so a parent stored in this same batch is used
					// with its in-memory state.
					Observation parent = getById(ob.getParentAutoId());
					
					if(ObservationUtil.isCriticalProcess(parent.getBinaryName())) {
						setRootIgnoreSimilarObsAndFilterObservation(ob);
						ob.setRootAutoId(ob.getAutoId());
						obDAO.addOrUpdate(ob);
					} else {
						int rootAutoId = markProcessCreatedAsRoot(parent);
						ob.setRootAutoId(rootAutoId);
						obDAO.addOrUpdate(ob);
					}
				}
			}
		}
	}

	/*
	 *  the filter criteria is based on the observation type,
	 *  the base name of the observation binary and the base name of its parent
	 *  Note: if there are more than one installers with the same name, it wont work
	 *   
	 */
	private void filterObservationIfFilterExists(Observation ob) {
	    
		// Loaded once per run, since runTask resets the list to null, and then reused for every
		// observation.
		if(null == getObservationFilters()) {
			setObservationFilters(observationFilterDAO.getAllFilters());
		}
		if(getObservationFilters().isEmpty()) {
			return;
		}
        String binaryBaseName = "";
        String parentBaseName = "";
		if("ACTX_INSTALL_PREVENTED".equals(ob.getObservationType())) {
			// For ActiveX installs the ActiveX name, not the binary name, supplies the filter
			// name.
			binaryBaseName = ScorUtilities.getBaseNameFromFullPath(ob.getActiveXName());
		} else {
			binaryBaseName = ScorUtilities.getBaseNameFromFullPath(ob.getBinaryName());
		}
		// The parent is read directly from the DAO rather than idMap; when no parent is found, the
		// parent base name stays empty.
		Observation parent = obDAO.getById(ob.getParentAutoId());
		if(parent != null) {
			parentBaseName = ScorUtilities.getBaseNameFromFullPath(parent.getBinaryName());
		}
		ObservationFilter filter = new ObservationFilter();
		// The probe carries an empty tag, and matching goes through ObservationFilter equality
		// against the loaded list.
		filter.setFilterTag("");
		filter.setFilterName(binaryBaseName);
		filter.setParentBaseName(parentBaseName);
		filter.setObservationType(ob.getObservationType());
		
		// A match sets the approval status to FILTERED and saves again; otherwise the observation
		// keeps its status.
		if(getObservationFilters().contains(filter)) {
			ob.setApprovalStatus(ObservationModeConstants.APPROVAL_STATUS.FILTERED.ordinal());
			obDAO.addOrUpdate(ob);
		}
	}

	/**
	 * Walks up from the given process observation and stops at one with no parent, one whose
	 * parent cannot be found, or one whose parent is a critical process. Example: start at 12,
	 * whose parent is 7, whose parent 3 is critical. Since 7 is not critical the walk moves to 7,
	 * then finds 3 critical, so 7 is marked root and returned. If an exec-deny sibling of 7 exists
	 * instead, that sibling's id is returned and nothing is marked.
	 */
	private int markProcessCreatedAsRoot(Observation startingObservation) {
		Observation ob = startingObservation;
		
		if(ob.getParentAutoId() == 0) {
			setRootIgnoreSimilarObsAndFilterObservation(ob);
			return ob.getAutoId();
		}

		while(true) {
			Observation parent = getById(ob.getParentAutoId());
			// parent not found, so the child is taken as the root observation
			if(parent == null) {
				setRootIgnoreSimilarObsAndFilterObservation(ob);
				return ob.getAutoId();
			}

			if(ObservationUtil.isCriticalProcess(parent.getBinaryName())) {
				Observation sibling = obDAO.getExecDenySibling(ob);
				if(null == sibling) {
					setRootIgnoreSimilarObsAndFilterObservation(ob);
					return ob.getAutoId();
				} else {
					return sibling.getAutoId();
				}
			} else {
				ob = parent;
			}
		}
	}

	/**
	 * Deletes the pending similar observations, then marks this one root and saves it before
	 * filtering, so the root flag is stored even when no filter matches.
	 */
	private void setRootIgnoreSimilarObsAndFilterObservation(Observation ob) {
		setApprovalStatusSimilarForSimilarObservations(ob); 
		ob.setIsRoot(true);
		obDAO.addOrUpdate(ob);
		filterObservationIfFilterExists(ob);
	}

	/**
	 * Finds observations on the same host that the DAO judges similar to this one and still
	 * PENDING, and deletes them, so the new root takes their place.
	 */
	private void setApprovalStatusSimilarForSimilarObservations(Observation ob) {
		List<Observation> observations = obDAO.getSimilarObservationsForSameHost(ob, ObservationModeConstants.APPROVAL_STATUS.PENDING);
		obDAO.deleteObservations(observations, false);
	}

	/**
	 * Keys idMap by the auto id read after each save, so the entries are the same objects that
	 * later passes modify.
	 */
	private void storeObservations(List<Observation> obList) {
		for(Observation ob : obList) {
			obDAO.addOrUpdate(ob);
			idMap.put(ob.getAutoId(), ob);
		}
	}

	//lookup cache before making call to obdao, if found, then return, otherwise put into cache too
	private Observation getById(Integer id) {
		// Only non-null results are cached, so a missing id is queried again on every call.
		Observation ob = idMap.get(id);
		if(ob == null)	{
			ob = obDAO.getById(id);
			if(ob != null) {
				idMap.put(id, ob);
			}
		}
		return ob;
	}

	/**
	 * Runs as soon as it is scheduled and then at the configured interval in seconds, with
	 * fixed-delay scheduling per getType.
	 */
	@Override
	public long getInitialDelay() {
		return 0;
	}

	@Override
	public TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

	@Override
	public InternalTask.Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}
	
	@Override
	public String getUID() {
		return "diagPullThread";
	}

	@Override
	public long getWaitInterval() {
		return ScorConfig.diagPullThreadIntervalSeconds.get();
	}

	/**
	 * Asks for a dedicated, non-pooled connection; the task commits and rolls back on it
	 * explicitly.
	 */
	@Override
	protected Boolean isPooledConnection() {
		return Boolean.FALSE;
	}

    public StagingDataChannelDAO getStagingDataChannelDAO() {
        return stagingDataChannelDAO;
    }

    public void setStagingDataChannelDAO(StagingDataChannelDAO stagingDataChannelDAO) {
        this.stagingDataChannelDAO = stagingDataChannelDAO;
    }

    public ObservationModeDAO getObDAO() {
        return obDAO;
    }

    public void setObDAO(ObservationModeDAO obDAO) {
        this.obDAO = obDAO;
    }

    private void setIdMap(Map<Integer, Observation> map) {
    	idMap = map;
    }

	public ObservationFilterDAO getObservationFilterDAO() {
		return observationFilterDAO;
	}

	public void setObservationFilterDAO(ObservationFilterDAO observationFilterDAO) {
		this.observationFilterDAO = observationFilterDAO;
	}
	
    public void setObservationFilters(List<ObservationFilter> observationFilters) {
		this.observationFilters = observationFilters;
	}

	public List<ObservationFilter> getObservationFilters() {
		return observationFilters;
	}

    public StagingDataChannelIdentityDAO getStagingDataChannelIdentityDao() {
        return stagingDataChannelIdentityDao;
    }

    public void setStagingDataChannelIdentityDao(
            StagingDataChannelIdentityDAO stagingDataChannelIdentityDao) {
        this.stagingDataChannelIdentityDao = stagingDataChannelIdentityDao;
    }
    
    public void setObservationStatisticsDao(ObservationStatisticsDao observationStatisticsDao) {
    	this.observationStatisticsDao = observationStatisticsDao;
    }
    
    public ObservationStatisticsDao getObservationStatisticsDao() {
    	return this.observationStatisticsDao;
    }

	public ObservationStatisticsManager getObservationStatisticsManager() {
		return this.observationStatisticsManager;
	}

	public void setObservationStatisticsManager(ObservationStatisticsManager observationStatisticsManager) {
		this.observationStatisticsManager = observationStatisticsManager;
	}

    public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
        return stagingDataChannelMappingManager;
    }

    public void setStagingDataChannelMappingManager(
            StagingDataChannelMappingManager stagingDataChannelMappingManager) {
        this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
    }

    /**
     * Cache key made of pid and process name; in equality a null field matches only a null field.
     */
    static class ObservationMapKey {
        private Integer pid;
        private String processName;
        
        public ObservationMapKey(Integer pid, String processName) {
            this.pid = pid;
            this.processName = processName;
        }

        public Integer getPid() {
            return pid;
        }

        public String getProcessName() {
            return processName;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((pid == null) ? 0 : pid.hashCode());
            result = prime * result
                    + ((processName == null) ? 0 : processName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ObservationMapKey other = (ObservationMapKey) obj;
            if (pid == null) {
                if (other.pid != null)
                    return false;
            } else if (!pid.equals(other.pid))
                return false;
            if (processName == null) {
                if (other.processName != null)
                    return false;
            } else if (!processName.equalsIgnoreCase(other.processName))
                return false;
            return true;
        }
        
        /**
         * HashMap keyed by ObservationMapKey with an extra lookup by pid alone.
         */
        static class ObservationCache extends HashMap<ObservationMapKey, Observation> {
            private static final long serialVersionUID = -3125386408927821167L;

            /**
             * Scans every key for a matching pid, so cost grows with the cache size; when several
             * entries share the pid, the one returned follows HashMap iteration order. The int
             * argument is boxed, so equals compares Integer values.
             */
            public Observation get(int pid) {
                Set<ObservationMapKey> keySet = this.keySet();
                for (ObservationMapKey key : keySet) {
                    if (key.getPid() != null && key.getPid().equals(pid)) {
                        return super.get(key);
                    }
                }
                return null;
            }
        }
    }

}
