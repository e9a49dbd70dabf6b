/*
 * A contract for inventory reads and writes over applications, binaries, host associations and
 * systems. It also covers building the inventory tree for the UI, saved searches, trust level and
 * reputation updates, and cleanup of an agent's inventory items. Many queries come in pairs: a
 * list method and a count method that take the same InvCriteria, so a paged view can get its total
 * from the count and its rows from the list. Trust levels can be recomputed for one application,
 * for a collection of applications, or from the IDs pending in configuration.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.cloud.feedback.ApplicationAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.BinaryAvailabilityVO;
import com.zenrivio.scor.inventory.db.dao.InventoryBinaryBaseInfo;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryEmbeddedApplication;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;
import com.zenrivio.scor.inventory.db.model.InventorySystem;
import com.zenrivio.scor.inventory.treedataprovider.InventoryTreeAttributes;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.inventory.ui.vo.InventoryAllowBanBinaryVO;
import com.zenrivio.scor.inventory.ui.vo.InventoryDetailPageDataVO;
import com.zenrivio.scor.vo.awl.SearchBinaryVO;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public interface InventoryManager {

	/**
	 * Uses the fully qualified systemtree System type, which keeps it from clashing with
	 * java.lang.System.
	 */
	com.zenrivio.scor.systemtree.db.model.System getSystem(int sysId);

	List<InventoryBinary> getBinariesForAppId(InvCriteria criteriaVO);
    int getBinariesCountForAppId(InvCriteria criteriaVO);

    void setExecutionStatusCountForBinaries(List<InventoryBinary> binaries);
    
    String getAppNodeLabel(int appId, Locale locale);

    /**
     * There are two overloads: one looks the binary up by its ID, and the other reads an
     * InventoryBinary the caller has already loaded.
     */
    Map<String, Object> getBinaryDetailsInMap(int binaryId);
    
    Map<String,Object> getBinaryDetailsInMap(InventoryBinary binary);

    List<SearchBinaryVO> getBinaryDetails(List<Integer> binaryIds);

    Map<String, Object> getAppDetailsInMapForAppId(int appId);

    /**
     * otherBinaryCountMap maps a String key to a binary count. getOtherBinaryCountMap returns a
     * map of this shape from the same agent GUID and search inputs that
     * getInventoryTreeFromTreeData takes.
     */
    InventoryTreeAttributes getInventoryTree(List<InventoryApplication> applications, String invViewType, Locale locale, Map<String, Integer> otherBinaryCountMap);

    InventoryTreeAttributes getInventoryTreeFromTreeData(String invViewType, Locale locale, String agentGuid, String searchCriteria, String searchString, String advFilterValueAsSql);

    boolean doesNodePathExistsInInventoryTree(InventoryTreeAttributes treeAttributes, String nodePath, String savedNodePathDelimiter);

    String getNodePathForInventoryApplicationTree(InventoryTreeAttributes treeAttributes, String applicationClassificationLevel, String nodeKey);

    /**
     * Chart data source of the execution status of the given binary.
     */
    QueryChartDataSource getDataSource(OrionUser orionUser, int binaryId);

    /**
     * One page of host associations matching the where clause, starting at startIndex and holding
     * at most numRowsPerPage rows.
     */
    List<InventoryHostBinaryAssoc> getHostBinaryDetailsForBinaryId(String whereClause, int startIndex, int numRowsPerPage, String sortColumn, int sortOrder, Object ... args);
    /**
     * This is the count for the paged host association query above; it takes only the where
     * clause, with no paging, sort or argument parameters.
     */
    int getHostBinaryCountForBinaryId(String whereClause);
    List<InventorySystem> getSystemsForAppId(InvCriteria criteriaVO);
    /**
     * There are two overloads: one filters by criteria, and the other takes a bare application ID.
     */
    int getSystemCountForAppId(InvCriteria criteriaVO);
    int getSystemCountForAppId(int appId);
    int getBinaryCountForAppId(Integer appId);

    com.zenrivio.scor.systemtree.db.model.System getSystemForAgentGuid(String agentGuid);
    
    List<InventoryApplication> getApps(InvCriteria filterCriteriaVO);
    
    List<InventoryApplication> getApplicationsForSearchCriteria(String searchCriteria, String searchString, String advancedFilter);

    Map<String, Integer> getOtherBinaryCountMap(String agentGuid, String searchCriteria,
			String searchString, String advFilterValueAsSql);

	String normalizeUIDs(OrionUser orionUser, String pageSource, String uidStr);

	InvCriteria getInvCriteriaForOtherBinaries(String agentGuid, String advanceFilter, String searchCriteria, String searchString);

	List<InventoryApplication> getSystemSpecificApplicationsForSearchCriteria(String agentGuid,
			String searchCriteria, String searchString, String advanceFilter);

	Map<Integer, Integer> getBinaryPrevalence(int[] binaryIds);

    void fetchSystemInventory(String agentGuid);
    
    /*Fetches all binaries from DB based on InventoryCriteria Object passed*/
    List<InventoryBinary> getBinaries(InvCriteria criteria);
    
    /**This method returns List of InventorySystem matching to InvCriteria object*/
    List<InventorySystem> getAppControlSystems(InvCriteria criteria);
    
    /**Returns count of Binaries matching to InvCriteria object */
    int getBinariesCount(InvCriteria criteria);
    
    /**Returns count of AppControl Systems matching to InvCriteria object */
    int getAppControlSystemsCount( InvCriteria criteria);
    
    /**
     * The list form takes binary IDs as a List, while getBinaryForBinaryId returns one binary for
     * a single int ID.
     */
    List<InventoryBinary> getBinariesForBinaryIds(List<Integer> selectedBinaryIdsList);
    
    InventoryBinary getBinaryForBinaryId(int binaryId);

    /**
     * The commitAfterBatchUpdate flag commits the connection after each batch of applications.
     */
    void updateAppTrustLevel(Collection<Integer> appIds, boolean commitAfterBatchUpdate);

    /**
     * The single-application form of updateAppTrustLevel, which takes no commit flag.
     */
    void updateAppTrustLevel(int appId);

	List<InventoryBinary> getBinariesForInventoryBinaryTable(
			InvCriteria criteria);

	/**
	 * Both methods take an int array of binary IDs together with an agent GUID.
	 */
	List<InventoryAllowBanBinaryVO> getInventoryBinaryVOs(int[] binaryIds,
			String agentGuid);

	List<String> getBinaryPaths(int[] binaryIds, String agentGuid);

	void addBinariesToWhitelist(List<String> selectedBinariesPathsList,
			String agentGuid);

	List<Integer> getAllBinaryUIDs(InvCriteria criteria);

	String getBinaryPathFromAssoc(int assocId);

	InventoryAllowBanBinaryVO getInventoryBinaryVOFromAssocId(int assocId);

	/**
	 * Enterprise trust can be set by binary ID here or by SHA-1 digest in the next method.
	 */
	void updateEnterpriseTrustLevelforBinaryIds(List<Integer> binaryIds,
            int fileTrustLevel);

	void updateEnterpriseTrustLevelforBinarySha1s(List<String> sha1s,
			int trustLevel);

	InventoryApplication getApplicationDetailsForAppId(int appId);

    /**
     * Sets a good or bad trust level to unknown on at most the given number of applications and
     * returns the number of rows changed.
     */
    int updateAppTrustLevelToNull(int numberOfRecordsToUpdateInACommit);
    int getNumberofBinariesInInventory();

	boolean isInventoryEmpty();

	List<BinaryAvailabilityVO> getBinaryAvailabilityByType();

	ApplicationAvailabilityVO getApplicationAvailabilityInCloud();

	/**
	 * There are lookups by SHA-1 and by SHA-256 digest, and each returns a single binary for the
	 * digest.
	 */
	InventoryBinary getTopBinaryForSHA1(String sha1);

	InventoryBinary getTopBinaryForSHA256(String sha256);

	InventorySavedSearch updateUnsavedSearch(String conditionXml, String invViewType,
			String invPageSource);

	String getConditionXML(String appName, String appVendor, String appVersion);

	void changeSystemMacEtlToGood(String agentGuid);

	String getAppNameForMd5(String md5);

	int getLowestReputationForBinary(String binaryPath);

	List<InventoryBinaryBaseInfo> getBinaryBaseInfos(List<Integer> binaryIds,
			int maxcount);

	/**
	 * This is the only method in the interface that declares SQLException, so callers must handle
	 * it.
	 */
	Timestamp getLastInventoryFetchTimeForAgent(String srcAgentGuid) throws SQLException;

	List<InventoryItem> getFullInventoryFromDB(String agentGuid);

	/**
	 * The parameter is a list of items that are in the database but missing from the data dump. It
	 * pairs with getFullInventoryFromDB, which loads the agent's stored items for that comparison.
	 */
	void deleteInventoryItemsInDb(List<InventoryItem> inventoryItemsInDbMissingFromDataDump, String agentGuid);

	List<InventoryEmbeddedApplication> getEmbeddedApplicationsFor(int appId);

	List<InventoryApplication> getApplicationsHavingNameStartWith(String appNamePrefix);

	List<InventoryApplication> getAllApplications();

	List<InventoryApplication> getMicrosoftApplications();

	List<InventoryApplication> getAppsMarkedForDropingInventoryItems();

	void addOrUpdateApplications(List<InventoryApplication> updateList);

	List<InventoryApplication> getApplicationsForVendor(String vendorDisplayName);

	/**
	 * Deletes at most batchSize host associations of the application's binaries and returns the
	 * number deleted.
	 */
	int deleteHostAssocsByAppId(int appId, int batchSize);

	/**
	 * Takes the application name and the vendor name as arrays of tokens rather than as whole
	 * strings.
	 */
	List<InventoryApplication> getApplicationsContaining(String[] tokenizedApplicationName, String[] tokenizedVendorName);

	/**
	 * Hiding or showing works at several scopes: vendor, name and version here; vendor and name
	 * across a grouped application; vendor alone; or all Microsoft applications. In each case
	 * isToHide picks the direction.
	 */
	void showHideApplicationsFor(String appDisplayVendor, String appDisplayName,
			String appVersion, boolean isToHide);

	void showHideApplicationsOfGroupedAppFor(String appDisplayVendor,
			String appDisplayName, boolean isToHide);

	void showHideMicrosoftApplications(boolean isToHide);

	/**
	 * Recomputes the trust levels of the applications pending in configuration, when forced or when
	 * too many are pending, and then empties the pending list.
	 */
	void updateAppTrustLevelAndUpdateConfig(boolean forceUpdate);

	void updateApplicationTrustLevels(Set<Integer> appIds,
			boolean updateAppIdsFromConfig);

	/**
	 * Returns a flat list of application IDs for the given SHA-1 digests; the list is not keyed by
	 * digest.
	 */
	List<Integer> getAppIdsForSha1s(List<String> sha1List);

	void showHideApplicationsFor(String appDisplayVendor, boolean isToHide);

	InventoryDetailPageDataVO getDetailsPageDataForUiD(String uID);

	boolean doesBinaryExistForRepId(Integer reputationId);

	CertificateVO getEffectiveCertificateDetail(InventoryBinary inventoryBinary);
}
