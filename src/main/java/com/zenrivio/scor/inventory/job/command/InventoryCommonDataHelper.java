package com.zenrivio.scor.inventory.job.command;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.ScorSecurityManager;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryProcessingDataVO;
import com.zenrivio.scor.inventory.InventoryType;
import com.zenrivio.scor.inventory.db.dao.BinaryPathsDAO;
import com.zenrivio.scor.inventory.db.model.BinaryPath;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.manager.InventoryApplicationManager;
import com.zenrivio.scor.inventory.manager.InventoryBinaryManager;
import com.zenrivio.scor.inventory.manager.InventoryManagerHelper;
import com.zenrivio.scor.inventory.ui.vo.InventoryBinaryKeyVO;
import com.zenrivio.scor.normalization.manager.NormalizationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class InventoryCommonDataHelper
{
    private static final Logger logger = SCLogger.getLogger();

    private BinaryPathsDAO binaryPathsDAO;
    private InventoryBinaryManager inventoryBinaryManager;
    private InventoryApplicationManager inventoryApplicationManager;
    private ScorConnectionUtil scorConnectionUtil;
    private NormalizationService normalizationService;

    private ScorCommonExecutor scorCommonExecutor;
    private ScorSecurityManager scorSecurityManager;

    public InventoryCommonDataHelper()
    {
    }

    public ScorCommonExecutor getScorCommonExecutor()
    {
	return scorCommonExecutor;
    }

    public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor)
    {
	this.scorCommonExecutor = scorCommonExecutor;
    }

    public void insertCommonData(final Map<InventoryBinaryKeyVO, InventoryBinary> mapOfBinariesToBeInserted,
	    final Map<String, BinaryPath> mapOfPathsToBeInserted)
    {
	insertBinaryPaths(mapOfPathsToBeInserted);
	insertBinaries(mapOfBinariesToBeInserted);
    }

    public void insertBinaryPaths(final Map<String, BinaryPath> mapOfPathsToBeInserted)
    {
	final Map<String, BinaryPath> actualBinaryPathsToBeInserted = new HashMap<String, BinaryPath>();
	// Path lookup and insert run under one lock so two batches cannot both see a path as absent
	// and insert it twice.
	synchronized (ScorFeatureLocks.INV_BINARY_PATH_DATA_LOCK)
	{
	    // Read binary paths from DB for current batch
	    final Map<String, Integer> binaryPathToIdMapFromDb = getBinaryPathsDAO().getPathEntriesFor(
		    mapOfPathsToBeInserted.keySet());
	    try
	    {
		getScorCommonExecutor().execute(new ScorCommonExecutorWork()
		{
		    @Override
		    public Object doWork() throws Exception
		    {
			// iterate for up to date path data from DB - paths already in DB get their id set,
			// the rest are collected for insert
			for (Map.Entry<String, BinaryPath> pathToPathIdEntry : mapOfPathsToBeInserted.entrySet())
			{

			    Integer binaryPathId = binaryPathToIdMapFromDb.get(pathToPathIdEntry.getKey());
			    BinaryPath binaryPath = pathToPathIdEntry.getValue();
			    if (binaryPathId == null)
			    {
				// add to new set which is known for actual insert
				actualBinaryPathsToBeInserted.put(pathToPathIdEntry.getKey(), binaryPath);
			    }
			    else
			    {
				// Paths already in the DB keep their existing id so binaries can refer to them
				// without a second lookup.
				binaryPath.setId(binaryPathId);
			    }
			}

			// insert data directly in DB
			getBinaryPathsDAO().addBatch(new ArrayList<BinaryPath>(actualBinaryPathsToBeInserted.values()));
			// The commit happens inside the work so the re-query below, made after the lock is
			// released, sees the new rows.
			getScorConnectionUtil().commitCurrentConnection();
			return null;
		    }
		}, getScorSecurityManager().getLoggedInUser(), Integer.valueOf(-1));
	    }
	    catch (Exception e)
	    {
		logger.error("Error while inserting BinaryPaths ", e);
		// Any failure inside the work surfaces as a ScorException and the re-query below is
		// skipped.
		throw new ScorException("Exception while inseting Binary Path ", e);
	    }
	}
	// re-query recently inserted path data to get paths ID - this is required for binary data which will be
	// subsequently inserted
	final Map<String, Integer> newlyInsertedBinaryPathMap = getBinaryPathsDAO().getPathEntriesFor(
		actualBinaryPathsToBeInserted.keySet());
	// set pathId in BinaryPath
	for (Map.Entry<String, Integer> pathToPathIdEntry : newlyInsertedBinaryPathMap.entrySet())
	{
	    // Ids are written back into the caller's BinaryPath objects, so every entry in the input
	    // map ends with an id once this returns without error.
	    BinaryPath binaryPath = mapOfPathsToBeInserted.get(pathToPathIdEntry.getKey());
	    binaryPath.setId(pathToPathIdEntry.getValue());
	}
    }

    public void insertBinaries(final Map<InventoryBinaryKeyVO, InventoryBinary> mapOfBinariesToBeInserted)
    {
	final Set<InventoryBinary> actualBinariesToBeInserted = new HashSet<InventoryBinary>();
	// The same lock guards updateAppsInBinaries, so binary and application inserts never
	// interleave with app id updates.
	synchronized (ScorFeatureLocks.INV_COMMON_DATA_LOCK)
	{
	    // Read binaries from DB for current batch
	    final Map<InventoryBinaryKeyVO, InventoryBinary> mapOfBinariesFromDB = getInventoryBinaryManager()
		    .getBinariesForBinaryKeys(mapOfBinariesToBeInserted.keySet(), true);
	    try
	    {
		getScorCommonExecutor().execute(new ScorCommonExecutorWork()
		{
		    @Override
		    public Object doWork() throws Exception
		    {
			// iterate for up to date binary data from DB - existing ones replace their entry in
			// mapOfBinariesToBeInserted, the rest are collected for insert
			for (Map.Entry<InventoryBinaryKeyVO, InventoryBinary> binaryEntry : mapOfBinariesToBeInserted
				.entrySet())
			{
			    InventoryBinary inventoryBinaryFromDb = mapOfBinariesFromDB.get(binaryEntry.getKey());
			    if (inventoryBinaryFromDb == null)
			    {
				// Only binaries whose key is absent from the DB are inserted; the rest are swapped
				// for the DB copy below.
				actualBinariesToBeInserted.add(binaryEntry.getValue());
			    }
			    else
			    {
				// override by existing data from DB
				mapOfBinariesToBeInserted.put(binaryEntry.getKey(), inventoryBinaryFromDb);
			    }
			}

			logger.debug("insertInventoryItemsInDb: Extracting tobeAdded Apps list from tobeAdded binaries list");

			Set<String> appNamesSet = new HashSet<String>();
			for (InventoryBinary binaryToBeInserted : actualBinariesToBeInserted)
			{
			    computeAndUpdateApplicationInfoInBinary(appNamesSet, binaryToBeInserted);
			}

			// The set drops duplicate applications returned for the same name before the list is
			// built.
			Set<InventoryApplication> appsFromDbSet = new HashSet<InventoryApplication>(
				getInventoryApplicationManager().getAppsByNames(appNamesSet));
			List<InventoryApplication> appsFromDbList = new ArrayList<InventoryApplication>(appsFromDbSet);

			Set<InventoryApplication> appsToBeInsertedSet = new HashSet<InventoryApplication>();

			// This first pass sets app ids for binaries whose application is already in the DB and
			// gathers the unknown ones into appsToBeInsertedSet.
			InventoryManagerHelper.addAppIdToBinary(appsFromDbList, actualBinariesToBeInserted,
				appsToBeInsertedSet);

			for (InventoryApplication application : appsToBeInsertedSet)
			{
			    // Applications with an empty name are never inserted, so their binaries keep no
			    // app id from this batch.
			    if (CommonUtilities.isNotEmpty(application.getName())) // Don't insert blank
										   // applications.
			    {
				// Replicate the data (name, version, vendor) to the DisplayName, DisplayVersion
				// and DisplayVendor
				application.replicateToDisplayCounterparts();
				getInventoryApplicationManager().addOrUpdate(application);
			    }
			}

			// commit current connection immediately
			getScorConnectionUtil().commitCurrentConnection();

			logger.debug("insertInventoryItemsInDb: Added new Apps into DB");
			// With a null output set, this second pass only assigns ids from the applications just
			// added.
			InventoryManagerHelper.addAppIdToBinary(new ArrayList<InventoryApplication>(
				appsToBeInsertedSet), actualBinariesToBeInserted, null);

			// Reset the reputation sync status of the apps of the binaries to be inserted
			updateAppReputationSyncStatusFor(actualBinariesToBeInserted);

			List<InventoryBinary> binariesToBeInsertedList = new ArrayList<InventoryBinary>(
				actualBinariesToBeInserted);

			// insert data directly in DB
			getInventoryBinaryManager().addBatch(binariesToBeInsertedList);

			getScorConnectionUtil().commitCurrentConnection();

			logger.info(" Total new files added into DB: " + binariesToBeInsertedList.size());

			return null;
		    }

		}, getScorSecurityManager().getLoggedInUser(), Integer.valueOf(-1));
	    }
	    catch (Exception e)
	    {
		logger.error("Error while inserting files ", e);
		throw new ScorException("Exception while inserting files ", e);
	    }
	}
	// re-query recently inserted binary data to get binary ID + binary name (PK)
	Set<InventoryBinaryKeyVO> toBeInsertedBinaryKeys = new HashSet<InventoryBinaryKeyVO>();
	for (InventoryBinary binaryToBeInserted : actualBinariesToBeInserted)
	{
	    InventoryBinaryKeyVO binaryKeyVO = new InventoryBinaryKeyVO(binaryToBeInserted.getBinarySHA1(),
		    binaryToBeInserted.getBinaryBaseName());
	    toBeInsertedBinaryKeys.add(binaryKeyVO);
	}
	// The re-query fetches the generated ids, and putAll leaves every key of the caller's map
	// pointing at a DB-backed binary.
	Map<InventoryBinaryKeyVO, InventoryBinary> newlyInsertedBinariesMap = getInventoryBinaryManager()
		.getBinariesForBinaryKeys(toBeInsertedBinaryKeys, true);

	// Replace existing map objects with the full binary data from DB
	mapOfBinariesToBeInserted.putAll(newlyInsertedBinariesMap);

    }

    /**
     * Application data from XML wins when it has a non-empty name; otherwise the binary's embedded
     * values are used, then normalized.
     */
    private void computeAndUpdateApplicationInfoInBinary(Set<String> appNamesSet, InventoryBinary binaryToBeInserted)
    {
	// Create an InventoryApplication Object using the data from XML if present, otherwise from the binary's
	// embedded application data
	InventoryApplication application = null;
	if (binaryToBeInserted.getApplicationFromXml() != null
		&& !CommonUtilities.isNullOrEmpty(binaryToBeInserted.getApplicationFromXml().getName()))
	{
	    application = new InventoryApplication(binaryToBeInserted.getApplicationFromXml().getName(),
		    binaryToBeInserted.getApplicationFromXml().getVersion(), binaryToBeInserted
			    .getApplicationFromXml().getVendor());
	    logger.trace("found product info for inventory file = " + binaryToBeInserted);
	}
	else
	{
	    // Create from the binary's embedded application data
	    application = new InventoryApplication(binaryToBeInserted.getEmbedAppName(),
		    binaryToBeInserted.getEmbedAppVersion(), binaryToBeInserted.getEmbedAppVendor());
	    logger.trace("product info not found for inventory file = " + binaryToBeInserted);
	}
	getNormalizationService().normalizeApplication(application);

	// Set display version as actual version without any computation
	application.setDisplayVersion(binaryToBeInserted.getEmbedAppVersion());

	// Set normalized application information in binary
	binaryToBeInserted.setNormalizedAppName(application.getName());
	binaryToBeInserted.setNormalizedAppVersion(application.getVersion());
	binaryToBeInserted.setNormalizedAppVendor(application.getVendor());

	// The normalized name is collected so all applications can be fetched in one query.
	appNamesSet.add(binaryToBeInserted.getNormalizedAppName());
    }

    /**
     * Updates the application ids of the binaries of the given inventory data, using the application info from
     * XML, adding applications that are not yet in the DB, and also updates binaries whose MD5 has changed.
     * 
     * @param inventoryDataToBeProcessed
     */
    public void updateAppsInBinaries(final InventoryProcessingDataVO inventoryDataToBeProcessed)
    {
	synchronized (ScorFeatureLocks.INV_COMMON_DATA_LOCK)
	{
	    try
	    {
		getScorCommonExecutor().execute(new ScorCommonExecutorWork()
		{
		    @Override
		    public Object doWork() throws Exception
		    {
			List<InventoryItem> invItemsWithAppInfoFromXml = new ArrayList<InventoryItem>();
			Set<InventoryBinary> binariesToBeUpdatedForMD5 = new HashSet<InventoryBinary>();
			// Binaries flagged for an MD5 update are gathered before the skip checks, so deleted
			// or id-less items still get their update.
			for (InventoryItem inventoryItem : inventoryDataToBeProcessed.getInvItems())
			{
			    String action = inventoryItem.getAction();

			    // Gather files list for which upload data is just arrived and does not have its
			    // MD5 in server DB
			    // and we don't know if this is really newly added file or simple MD5 update
			    // for existing binary in SC DB
			    // So we can't neglect this update
			    if (inventoryItem.isBinaryToBeUpdated())
			    {
				binariesToBeUpdatedForMD5.add(inventoryItem.toInventoryBinary());
			    }

			    // It shall neglect files which are in DIFF XML and its action is delete
			    //
			    if (InventoryType.DIFF.equals(inventoryDataToBeProcessed.getInventoryType())
				    && "delete".equalsIgnoreCase(action))
			    {
				continue;
			    }

			    // It shall neglect the file which have no id
			    //
			    int binaryId = inventoryItem.getBinaryId();
			    // A binary id of 0 marks an item with no stored binary, so it cannot take an
			    // application id.
			    if (binaryId == 0)
			    {
				continue;
			    }

			    InventoryApplication applicationFromXml = inventoryItem.getApplicationFromXml();
			    if (applicationFromXml == null
				    || CommonUtilities.isNullOrEmpty(applicationFromXml.getName()))
			    {
				continue;
			    }
			    invItemsWithAppInfoFromXml.add(inventoryItem);

			}

			logger.trace("files to be updated for MD5: " + binariesToBeUpdatedForMD5);

			// create set of application name
			Set<String> appNames = new HashSet<String>();
			Set<InventoryBinary> binarySetToBeUpdatedForAppId = new HashSet<InventoryBinary>();

			for (InventoryItem inventoryItem : invItemsWithAppInfoFromXml)
			{
			    if (inventoryItem.getApplicationFromXml().getName() != null)
				appNames.add(inventoryItem.getApplicationFromXml().getName());
			}

			logger.debug("getting apps from db for app names: " + appNames);

			List<InventoryApplication> appsFromDb = getInventoryApplicationManager().getAppsByNames(appNames);

			logger.debug("apps retrieved from db : " + appsFromDb);

			for (InventoryItem inventoryItem : invItemsWithAppInfoFromXml)
			{
			    // It should neglect the meta-data with zero binary ID
			    if (inventoryItem.getBinaryId() == 0)
				continue;

			    InventoryApplication applicationFromXml = inventoryItem.getApplicationFromXml();
			    // The match relies on InventoryApplication equality; a found index returns the DB
			    // copy with its id.
			    int index = appsFromDb.indexOf(applicationFromXml);

			    if (index == -1)
			    {
				// Now XML based application is new
				// - write this application in Application table
				// - Update application ID in Binary table for current application
				if (CommonUtilities.isNotEmpty(applicationFromXml.getName()))
				{
				    // Replicate the data (name, version, vendor) to the DisplayName,
				    // DisplayVersion and DisplayVendor
				    applicationFromXml.replicateToDisplayCounterparts();

				    logger.debug("adding application in db: " + applicationFromXml);
				    getInventoryApplicationManager().addOrUpdate(applicationFromXml);

				    logger.debug("setting application id = " + applicationFromXml.getId()
					    + " in binary id = " + inventoryItem.getBinaryId() + " with app id = "
					    + inventoryItem.getAppId());

				    inventoryItem.setAppIdBinaryTableFk(applicationFromXml.getId());
				    binarySetToBeUpdatedForAppId.add(inventoryItem.toInventoryBinary());
				    // Adding the new application to the list lets later items with the same
				    // application reuse it instead of inserting it again.
				    appsFromDb.add(applicationFromXml);
				    inventoryItem.setHidden(false);

				}
			    }
			    else
			    {
				// XML Based File's application exists in DB - No need to write this
				// application in Application table
				// But the Application Id from DB shall be set in Binary table

				InventoryApplication appFromDb = appsFromDb.get(index);
				copyApplicationDataToInventoryItem(appFromDb, inventoryItem);

				// The binary is rewritten only when its stored app id differs from the one in the
				// DB.
				if (!appFromDb.getId().equals(inventoryItem.getAppId()))
				{
				    logger.debug("setting application id = " + appFromDb.getId() + " in binary id = "
					    + inventoryItem.getBinaryId() + " with app id = "
					    + inventoryItem.getAppId());
				    inventoryItem.setAppIdBinaryTableFk(appFromDb.getId());
				    binarySetToBeUpdatedForAppId.add(inventoryItem.toInventoryBinary());
				}

			    }

			}

			// update the Application Reputation Status for all apps for which we have got
			// application Id set in their binaries
			updateAppReputationSyncStatusFor(binarySetToBeUpdatedForAppId);

			logger.trace("files to be updated for new application ids: "
				+ binarySetToBeUpdatedForAppId);

			List<InventoryBinary> binariesToBeUpdated = new ArrayList<InventoryBinary>(
				binarySetToBeUpdatedForAppId);

			// add those binaries for which MD5 is updated from upload service
			for (InventoryBinary binary : binariesToBeUpdatedForMD5)
			{
			    // A binary already queued for an app id change is not added twice; that update is
			    // expected to carry its changed MD5 as well.
			    if (!binarySetToBeUpdatedForAppId.contains(binary))
			    {
				binariesToBeUpdated.add(binary);
			    }
			}

			logger.trace("List of files to be updated for (MD5 + new application ids): "
				+ binariesToBeUpdated);

			getInventoryBinaryManager().updateAppIdsAndChangedData(binariesToBeUpdated);

			// Application inserts, reputation resets and binary updates all land in this one
			// commit.
			getScorConnectionUtil().commitCurrentConnection();
			return null;
		    }
		}, getScorSecurityManager().getLoggedInUser(), Integer.valueOf(-1));
	    }
	    catch (Exception e)
	    {
		logger.error("Error while updating Apps in Binaries ", e);
		throw new ScorException("Exception while updating Apps in Binaries ", e);
	    }
	}
    }

    private void updateAppReputationSyncStatusFor(Set<InventoryBinary> binarySetToBeUpdatedForAppId)
    {
	List<Integer> appIdList = new ArrayList<Integer>();

	for (InventoryBinary invBinary : binarySetToBeUpdatedForAppId)
	{
	    // Each app id is passed only once, even if many binaries share it.
	    if (!appIdList.contains(invBinary.getAppId()))
	    {
		appIdList.add(invBinary.getAppId());
	    }
	}

	// Passing false marks these applications as not synced for reputation.
	getInventoryApplicationManager().updateAppReputationSyncStatus(appIdList, false);

    }

    private void copyApplicationDataToInventoryItem(InventoryApplication application, InventoryItem inventoryItem)
    {
	// Only the hidden flag is copied from the DB application to the item.
	inventoryItem.setHidden(application.getHidden());
    }

    public Map<InventoryBinaryKeyVO, InventoryBinary> getBinariesForBinaryKeys(
	    Set<InventoryBinaryKeyVO> binaryKeysForInsertItems)
    {
	return getInventoryBinaryManager().getBinariesForBinaryKeys(binaryKeysForInsertItems);
    }

    public Map<String, Integer> getPathEntriesFor(Set<String> binaryPathsForInsertItems)
    {
	return getBinaryPathsDAO().getPathEntriesFor(binaryPathsForInsertItems);
    }

    public BinaryPathsDAO getBinaryPathsDAO()
    {
	return binaryPathsDAO;
    }

    public void setBinaryPathsDAO(BinaryPathsDAO binaryPathsDAO)
    {
	this.binaryPathsDAO = binaryPathsDAO;
    }

    public InventoryBinaryManager getInventoryBinaryManager()
    {
	return inventoryBinaryManager;
    }

    public void setInventoryBinaryManager(InventoryBinaryManager inventoryBinaryManager)
    {
	this.inventoryBinaryManager = inventoryBinaryManager;
    }

    public InventoryApplicationManager getInventoryApplicationManager()
    {
	return inventoryApplicationManager;
    }

    public void setInventoryApplicationManager(InventoryApplicationManager inventoryApplicationManager)
    {
	this.inventoryApplicationManager = inventoryApplicationManager;
    }

    public ScorConnectionUtil getScorConnectionUtil()
    {
	return scorConnectionUtil;
    }

    public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil)
    {
	this.scorConnectionUtil = scorConnectionUtil;
    }

    public NormalizationService getNormalizationService()
    {
	return normalizationService;
    }

    public void setNormalizationService(NormalizationService normalizationService)
    {
	this.normalizationService = normalizationService;
    }

    public ScorSecurityManager getScorSecurityManager()
    {
	return scorSecurityManager;
    }

    public void setScorSecurityManager(ScorSecurityManager scorSecurityManager)
    {
	this.scorSecurityManager = scorSecurityManager;
    }

}
