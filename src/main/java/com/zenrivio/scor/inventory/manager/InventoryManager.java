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

/**
 * Inventory operations on applications, binaries and systems, and their associations, trust levels
 * and saved searches.
 */
public interface InventoryManager {

	com.zenrivio.scor.systemtree.db.model.System getSystem(int sysId);

	/**
	 * Paged binaries and their total count for one application, both taken from the same criteria
	 * so pages and totals match.
	 */
	List<InventoryBinary> getBinariesForAppId(InvCriteria criteriaVO);
    int getBinariesCountForAppId(InvCriteria criteriaVO);

    void setExecutionStatusCountForBinaries(List<InventoryBinary> binaries);
    
    String getAppNodeLabel(int appId, Locale locale);

    Map<String, Object> getBinaryDetailsInMap(int binaryId);
    
    Map<String,Object> getBinaryDetailsInMap(InventoryBinary ib);

    List<SearchBinaryVO> getBinaryDetails(List<Integer> binaryIds);

    Map<String, Object> getAppDetailsInMapForAppId(int appId);

    InventoryTreeAttributes getInventoryTree(List<InventoryApplication> applications, String parentNodePath, Locale locale, Map<String, Integer> supercededBinaryCount);

    InventoryTreeAttributes getInventoryTreeFromTreeData(String tree, Locale locale, String fieldNamesCSV, String dummyEntryCSV, String otherLabelCSV, String otherIdCSV);

    boolean doesNodePathExistsInInventoryTree(InventoryTreeAttributes treeAttributes, String rootPath, String groupName);

    String getNodePathForInventoryApplicationTree(InventoryTreeAttributes treeAttributes, String rootPath, String groupName);

    /**
     * Chart data source for the given user; param1 is forwarded as given.
     */
    QueryChartDataSource getDataSource(OrionUser orionUser, int param1);

    /**
     * One page of host associations for a binary, starting at startIndex and holding at most limit
     * rows; the remaining criteria vary by caller.
     */
    List<InventoryHostBinaryAssoc> getHostBinaryDetailsForBinaryId(String binaryId, int startIndex, int limit, String responseHeader, int CM_STARTS_WITH, Object ... criteria);
    int getHostBinaryCountForBinaryId(String responseHeader);
    List<InventorySystem> getSystemsForAppId(InvCriteria criteriaVO);
    int getSystemCountForAppId(InvCriteria criteriaVO);
    int getSystemCountForAppId(int appId);
    int getBinaryCountForAppId(Integer appIdNode);

    com.zenrivio.scor.systemtree.db.model.System getSystemForAgentGuid(String agentGuid);
    
    List<InventoryApplication> getApps(InvCriteria filterCriteriaVO);
    
    List<InventoryApplication> getApplicationsForSearchCriteria(String inventoryName, String vendor, String version);

    Map<String, Integer> getOtherBinaryCountMap(String appName, String appVendor,
			String agentGuid, String excludedBinaryUID);

	String normalizeUIDs(OrionUser orionUser, String binaryUID, String separator);

	InvCriteria getInvCriteriaForOtherBinaries(String appName, String appVendor, String appVersion, String excludedBinaryUID);

	List<InventoryApplication> getSystemSpecificApplicationsForSearchCriteria(String appName,
			String appVendor, String appVersion, String agentGuid);

	/**
	 * Returns prevalence counts keyed by binary id.
	 */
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
    
    List<InventoryBinary> getBinariesForBinaryIds(List<Integer> selectedBinaryIdsList);
    
    InventoryBinary getBinaryForBinaryId(int binaryId);

    /**
     * The updateConfig flag controls whether configuration is updated along with the trust level.
     */
    void updateAppTrustLevel(Collection<Integer> collection, boolean updateConfig);

    void updateAppTrustLevel(int appId);

	List<InventoryBinary> getBinariesForInventoryBinaryTable(
			InvCriteria criteria);

	List<InventoryAllowBanBinaryVO> getInventoryBinaryVOs(int[] binaryIds,
			String separator);

	List<String> getBinaryPaths(int[] binaryIds, String separator);

	void addBinariesToWhitelist(List<String> selectedBinariesPathsList,
			String userName);

	List<Integer> getAllBinaryUIDs(InvCriteria criteria);

	String getBinaryPathFromAssoc(int assocId);

	InventoryAllowBanBinaryVO getInventoryBinaryVOFromAssocId(int assocId);

	/**
	 * Applies one enterprise trust level to every listed binary id.
	 */
	void updateEnterpriseTrustLevelforBinaryIds(List<Integer> binaryIds,
            int fileTrustLevel);

	void updateEnterpriseTrustLevelforBinarySha1s(List<String> sha1s,
			int trustLevel);

	InventoryApplication getApplicationDetailsForAppId(int appId);

    /**
     * Clears an application's trust level and returns the number of rows changed.
     */
    int updateAppTrustLevelToNull(int appId);
    int getNumberofBinariesInInventory();

	boolean isInventoryEmpty();

	List<BinaryAvailabilityVO> getBinaryAvailabilityByType();

	ApplicationAvailabilityVO getApplicationAvailabilityInCloud();

	InventoryBinary getTopBinaryForSHA1(String sha1);

	InventoryBinary getTopBinaryForSHA256(String sha256);

	InventorySavedSearch updateUnsavedSearch(String autosaveLabel, String uuid,
			String username);

	String getConditionXML(String conditionXml, String eName, String eValue);

	void changeSystemMacEtlToGood(String agentGuid);

	String getAppNameForMd5(String md5);

	int getLowestReputationForBinary(String agentGuid);

	/**
	 * At most maxcount entries are returned.
	 */
	List<InventoryBinaryBaseInfo> getBinaryBaseInfos(List<Integer> binaryIds,
			int maxcount);

	/**
	 * Declares SQLException, unlike most methods here, so callers must handle database failures
	 * themselves.
	 */
	Timestamp getLastInventoryFetchTimeForAgent(String srcAgentGuid) throws SQLException;

	List<InventoryItem> getFullInventoryFromDB(String agentGuid);

	/**
	 * Removes the given items, already found missing from the agent's latest data dump, for that
	 * agent.
	 */
	void deleteInventoryItemsInDb(List<InventoryItem> inventoryItemsInDbMissingFromDataDump, String agentGuid);

	List<InventoryEmbeddedApplication> getEmbeddedApplicationsFor(int appId);

	List<InventoryApplication> getApplicationsHavingNameStartWith(String string);

	List<InventoryApplication> getAllApplications();

	List<InventoryApplication> getMicrosoftApplications();

	List<InventoryApplication> getAppsMarkedForDropingInventoryItems();

	void addOrUpdateApplications(List<InventoryApplication> updateList);

	List<InventoryApplication> getApplicationsForVendor(String microsoftVendorName);

	/**
	 * Returns the number of associations deleted for the application on that system.
	 */
	int deleteHostAssocsByAppId(int appId, int sysId);

	List<InventoryApplication> getApplicationsContaining(String[] microsoftVendorNames, String[] internalAppNames);

	/**
	 * The isToHide flag decides whether matching applications are hidden or shown.
	 */
	void showHideApplicationsFor(String getappName, String vendorName,
			String version, boolean isToHide);

	void showHideApplicationsOfGroupedAppFor(String groupedAppName,
			String getappName, boolean isToHide);

	void showHideMicrosoftApplications(boolean isToHide);

	/**
	 * Recomputes application trust levels and pushes them to configuration after a hide or show
	 * change.
	 */
	void updateAppTrustLevelAndUpdateConfig(boolean isToHide);

	void updateApplicationTrustLevels(Set<Integer> trustedAppIds,
			boolean trustLevel);

	List<Integer> getAppIdsForSha1s(List<String> banapplist);

	void showHideApplicationsFor(String getappName, boolean isToHide);

	InventoryDetailPageDataVO getDetailsPageDataForUiD(String uID);

	boolean doesBinaryExistForRepId(Integer reputationId);

	CertificateVO getEffectiveCertificateDetail(InventoryBinary inventoryBinary);
}
