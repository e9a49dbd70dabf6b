/*
 * Implements the inventory manager as a facade over the binary, application, host-association,
 * path and general inventory DAOs, the system tree, and the task, command, certificate and
 * reputation collaborators. Most collaborators are injected through setters, while the tag and
 * task services are created on first use. Most methods hand the call straight to one DAO. The
 * others combine results, such as merging allowed and banned system counts into binaries, filling
 * group paths into systems, or flattening beans into ordered property maps for detail pages.
 * Application trust-level updates can be deferred as a CSV config value, committed, and later
 * flushed in bulk.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.data.QueryDataSourceFactory;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.query.QueryUtil;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.query.sexp.ops.SexpAnd;
import com.zenrivio.orion.core.query.sexp.ops.SexpEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpIsBlank;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.manager.CertReputationManager;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.cloud.feedback.ApplicationAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.BinaryAvailabilityVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.common.services.ScorEPOServiceFactory;
import com.zenrivio.scor.common.services.TagService;
import com.zenrivio.scor.common.services.TaskService;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.internalevent.manager.InternalEventManager;
import com.zenrivio.scor.inventory.InventoryApplicationUtils;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.datasource.InventoryBinaryDS;
import com.zenrivio.scor.inventory.db.dao.BinaryPathsDAO;
import com.zenrivio.scor.inventory.db.dao.InventoryApplicationDAO;
import com.zenrivio.scor.inventory.db.dao.InventoryBinaryBaseInfo;
import com.zenrivio.scor.inventory.db.dao.InventoryBinaryDAO;
import com.zenrivio.scor.inventory.db.dao.InventoryDAO;
import com.zenrivio.scor.inventory.db.dao.InventoryHostBinaryAssocDAO;
import com.zenrivio.scor.inventory.db.model.BinaryPath;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryApplicationModelConstants;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryExecutionStatus;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryModelConstants;
import com.zenrivio.scor.inventory.db.model.InventoryEmbeddedApplication;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;
import com.zenrivio.scor.inventory.db.model.InventorySystem;
import com.zenrivio.scor.inventory.db.model.SystemProperties;
import com.zenrivio.scor.inventory.treedataprovider.InventoryApplicationTreeDataProvider;
import com.zenrivio.scor.inventory.treedataprovider.InventoryTreeAttributes;
import com.zenrivio.scor.inventory.treedataprovider.InventoryTreeData;
import com.zenrivio.scor.inventory.treedataprovider.InventoryTreeDataProvider;
import com.zenrivio.scor.inventory.treedataprovider.InventoryVendorTreeDataProvider;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.inventory.ui.vo.InvFilter;
import com.zenrivio.scor.inventory.ui.vo.InvFilterGroup;
import com.zenrivio.scor.inventory.ui.vo.InventoryAllowBanBinaryVO;
import com.zenrivio.scor.inventory.ui.vo.InventoryDetailPageDataVO;
import com.zenrivio.scor.normalization.manager.NormalizationService;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.macEtl.MacReputationChangeConsumer;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;
import com.zenrivio.scor.taskcleanup.db.model.TaskCleanUp;
import com.zenrivio.scor.taskcleanup.manager.TaskCleanUpManager;
import com.zenrivio.scor.vo.awl.SearchBinaryVO;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.zenrivio.scor.taskcleanup.TaskCleanUpConstants;

/**
 * The user, locale, connection and connection factory used below come from inherited methods, not
 * from fields of this class, so each call works against whatever session the base manager
 * currently exposes.
 */
public class InventoryManagerImpl extends CommonBaseManager implements InventoryManager {
	
	private static final Logger logger = SCLogger.getLogger();
	
	/**
	 * Source of binary rows, counts, SHA1 lookups and hide/show updates. Several methods read this
	 * field directly instead of going through its getter.
	 */
	private InventoryBinaryDAO inventoryBinaryDAO;
	
	private InventoryApplicationDAO inventoryApplicationDAO;

	/**
	 * Host-to-binary association rows; the allowed and banned system counts and the per-agent
	 * binary paths are read from here.
	 */
	private InventoryHostBinaryAssocDAO inventoryHostBinaryAssocDAO;
	
	private BinaryPathsDAO binaryPathsDAO;
	
	/**
	 * Writes the pending application id list back to the configuration parameter named by
	 * ScorConfig.appIdsPendingForTrustLevelUpdate.
	 */
	private ConfigLoader configLoader;
	
	/**
	 * Builds the pie chart data source returned by getDataSource.
	 */
	private QueryDataSourceFactory factory;
	
	private SystemPropertiesManager systemPropertiesManager;
	
	/**
	 * Persists the per-user unsaved advanced search that updateUnsavedSearch creates or
	 * overwrites.
	 */
	private InventorySavedSearchManager invSavedSearchManager;
	
	private RuleGroupManager ruleGroupManager;
	/**
	 * Filled lazily by getTagService; no setter exists, so it starts null and is only assigned on
	 * first use.
	 */
	private TagService tagService;
	/**
	 * Filled lazily by getTaskService, which in turn needs the tag service, so the first call
	 * builds both.
	 */
	private TaskService taskService;
	private ExtensionInstaller extensionInstaller;
	private CommandInvoker commandInvoker;
	private TaskCleanUpManager taskCleanUpManager;
	/**
	 * Localized text source, used for chart titles, the not-available placeholder, tree providers
	 * and the unsaved search name.
	 */
	private Resource resource;
	/**
	 * Needed when serializing the s-expression conditions of getConditionXML into XML.
	 */
	private TableRegistry tableRegistry;
	private InternalEventManager internalEventManager;
	private SystemTreeManager systemTreeManager;
	/**
	 * Used for the lowest reputation lookup and the short inventory read for an agent.
	 */
	private InventoryDAO inventoryDAO;
	private NormalizationService  normalizationService;
	private CertificateManager certManager;
	
	private CertReputationManager certReputationManager;
	
	/**
	 * Receives sets of SHA1 values with a new reputation; every enterprise trust-level change in
	 * this class ends up here.
	 */
	private MacReputationChangeConsumer macReputationChangeConsumer;
	
	/**
	 * Updates the trust level of the given applications
	 */
	@Override
	public void updateAppTrustLevel(Collection<Integer> appIds, boolean commitAfterBatchUpdate) {
		
		// The commit flag is passed through unchanged: the bulk flush in
		// updateAppTrustLevelAndUpdateConfig passes true, while the direct path in
		// updateApplicationTrustLevels passes false.
		getInventoryApplicationDAO().updateAppTrustLevel(appIds, commitAfterBatchUpdate);
	}
	
	/**
	 * Updates the trust level of the given application
	 */
	@Override
	public void updateAppTrustLevel(int appId){
		
		// Single-id variant without a commit flag; any commit behaviour is decided by the DAO.
		getInventoryApplicationDAO().updateAppTrustLevel(appId);
	}

	@Override
	public com.zenrivio.scor.systemtree.db.model.System getSystem(
			int systemAutoId) {
		// Plain delegation to the system tree; the return type is the system tree model class, not
		// java.lang.System.
		return getSystemTreeManager().getSystem(systemAutoId);
	}
	
	@Override
	public List<InventoryBinary> getBinariesForAppId(InvCriteria crt) {
		return getInventoryBinaryDAO().getBinariesForAppId(crt);		
	}
	
	@Override
	public List<Integer> getAllBinaryUIDs(InvCriteria invCriteria) {		
		return getInventoryBinaryDAO().getAllBinaryUIDs(invCriteria);
	}
	
	@Override
	public int getBinariesCountForAppId(InvCriteria invCriteria) {		
		return getInventoryBinaryDAO().getBinariesCountForAppId(invCriteria);		
	}
	
	/**
	 * This method takes list of {@link InventoryBinary} and sets Allowed System and Banned System count by querying InventoryHostBinaryAssoc table for
	 * binary id and execution status in the list
	 * 
	 * @param inventoryBinaryList List of {@link InventoryBinary}
	 */
	@Override
	public void setExecutionStatusCountForBinaries(List<InventoryBinary> inventoryBinaryList) {
		
		// An empty list yields a zero-length array, and the size check below then skips the count
		// query entirely.
		int binaryIdArray[] = convertBinaryListtoArrayOfBinaryIds(inventoryBinaryList);
		if (binaryIdArray.length > 0) {
			Map<Integer, InventoryBinaryExecutionStatus> executionStatusCountMap = getInventoryHostBinaryAssocDAO().getExecutionStatusCountForBinaries(binaryIdArray);
			
			// Binaries missing from the map, meaning they have no association rows, keep whatever
			// counts they already carried; nothing is reset to zero here.
			for (InventoryBinary inventoryBinary : inventoryBinaryList) {
				InventoryBinaryExecutionStatus inventoryBinaryExecutionStatus = executionStatusCountMap.get(inventoryBinary.getId());
				if (inventoryBinaryExecutionStatus != null) {
					inventoryBinary.setAllowedSystemCount(inventoryBinaryExecutionStatus.getAllowedSystemCount());
					inventoryBinary.setBannedSystemCount(inventoryBinaryExecutionStatus.getBannedSystemCount());
				}
			}
		}
	}

	private int[] convertBinaryListtoArrayOfBinaryIds(List<InventoryBinary> inventoryBinaryList) {
	
		// Ids are copied in list order; binaries with ids 7 and 3 give the array [7, 3]. A
		// duplicate id stays duplicated in the array.
		int binariesCount = inventoryBinaryList.size();
		if (binariesCount == 0) {
			return new int[0];
		}
		
		int[] binaryIdArray = new int[binariesCount];
		for (int i = 0; i < binariesCount; i++) {
			binaryIdArray[i] = inventoryBinaryList.get(i).getId(); 
		}
		
		return binaryIdArray;
	}
	
	/**
	 * Gives the details map for a single binary id
	 */
	@Override
	public Map<String, Object> getBinaryDetailsInMap(int binaryId){
		// A binary id with no row gives null here, which sends the overload into its branch that
		// fills every key with an empty string.
		InventoryBinary binary = getInventoryBinaryDAO().getBinaryDetailsForBinaryId(binaryId);
		return getBinaryDetailsInMap(binary);
		
	}
	/**
	 * @param binary
	 * @return map containing string and object property values.
	 */
	@Override
	public Map<String, Object> getBinaryDetailsInMap(InventoryBinary binary){
		// LinkedHashMap keeps the keys in the order of the constant lists, binary properties first
		// and application properties after, so a page rendering the map sees a stable order.
		LinkedHashMap<String, Object> propertyMap = new LinkedHashMap<String, Object>();
		// With no binary, every binary and application property is still present as a key, mapped
		// to an empty string rather than to the not-available text.
		if(binary == null){
			
			for(String prop : InventoryBinaryModelConstants.LIST_BINARY_PROPERTIES){				
				propertyMap.put(prop, "");
			}
			for(String prop : InventoryApplicationModelConstants.LIST_BINARY_DETAIL_APP_PROPERTIES){
				propertyMap.put(prop, "");
			}
			
		} else {
			
			// A one-element array lets the same batch count query used for whole pages serve a
			// single binary.
			int binaryIdArray[] = {binary.getId()};
			
			Map<Integer, InventoryBinaryExecutionStatus> executionStatusCountMap = getInventoryHostBinaryAssocDAO().getExecutionStatusCountForBinaries(binaryIdArray);
			
			InventoryBinaryExecutionStatus inventoryBinaryExecutionStatus  = executionStatusCountMap.get(binary.getId());
			// The counts are written onto the caller's binary object before it is flattened, so
			// any count properties in the list reflect the current associations.
			if (inventoryBinaryExecutionStatus != null) {
				binary.setAllowedSystemCount(inventoryBinaryExecutionStatus.getAllowedSystemCount());
				binary.setBannedSystemCount(inventoryBinaryExecutionStatus.getBannedSystemCount());
			}
			
			createPropertyMapFromList(InventoryBinaryModelConstants.LIST_BINARY_PROPERTIES,
					propertyMap, binary);
			
			// A binary without an application gets empty strings for all application keys instead
			// of an application lookup.
			if(binary.getAppId() == null){
				for(String prop : InventoryApplicationModelConstants.LIST_BINARY_DETAIL_APP_PROPERTIES){
					propertyMap.put(prop, StringUtils.EMPTY);
				}
			} else {
				// The application must exist for this id; its null-valued properties become the
				// localized not-available text inside createPropertyMapFromList.
				InventoryApplication app = getInventoryApplicationDAO().getApplicationDetailsForAppId(binary.getAppId());
				createPropertyMapFromList(InventoryApplicationModelConstants.LIST_BINARY_DETAIL_APP_PROPERTIES,
						propertyMap, app);
			}
		}
		return propertyMap;
	}
	
	/**
	 * Get binary prevalence (allowed + banned count) of the binary
	 * @param binaryIdArray  array of binary ids
	 * @return Map<Integer, Integer>, key=binaryId, value=binaryPrevalence
	 */
	@Override
	public Map<Integer, Integer> getBinaryPrevalence(int binaryIdArray[]) {
		
		// Every requested id gets an entry, even without association rows: ids [5, 9], where only
		// 5 has 2 allowed and 1 banned, give {5=3, 9=0}. Duplicate ids collapse into one key.
		Map<Integer, InventoryBinaryExecutionStatus> executionStatusCountMap = getInventoryHostBinaryAssocDAO().getExecutionStatusCountForBinaries(binaryIdArray);
		
		Map<Integer, Integer> binaryPrevalenceMap = new HashMap<Integer, Integer>();
		for (int binaryId : binaryIdArray) {
			
			int prevalance = getPrevalenceFromBinaryExecutionStatus(executionStatusCountMap.get(binaryId));
			
			binaryPrevalenceMap.put(binaryId, prevalance);
		}
		return binaryPrevalenceMap;
	}

	private int getPrevalenceFromBinaryExecutionStatus(InventoryBinaryExecutionStatus inventoryBinaryExecutionStatus) {
		
		// binaries without any host association have no execution status
		if (inventoryBinaryExecutionStatus == null) {
			return 0;
		}
		// Prevalence is the total number of systems where the binary is either allowed or banned;
		// a binary allowed on 4 systems and banned on 1 scores 5.
		return inventoryBinaryExecutionStatus.getAllowedSystemCount() + inventoryBinaryExecutionStatus.getBannedSystemCount();
	}
	
	
	/**
	 * @param ids binary ids
	 * @return list containing file name and SHA1 of each binary.
	 */
	@Override
	public List<SearchBinaryVO> getBinaryDetails(
			List<Integer> ids) {
		List<SearchBinaryVO> searchBinaryVOs = new ArrayList<SearchBinaryVO>();
	
		// The id list must not be null; an empty list returns an empty result without any query.
		if(!ids.isEmpty()){		
			// Result order and length follow what the DAO returns, not the input list, so ids
			// without a binary row simply produce no entry.
			List<InventoryBinary> invBinaryDetailsList = getBinariesForBinaryIds(ids);
			for(InventoryBinary invBinary : invBinaryDetailsList){
				
			String fileName = invBinary.getBinaryBaseName();
			String chkSum = invBinary.getBinarySHA1();
			
			SearchBinaryVO searchBinaryVO = new SearchBinaryVO(fileName, chkSum);
			
			searchBinaryVOs.add(searchBinaryVO);				
			}	
			
		}
		
		return searchBinaryVOs;
		
	}
	
	
	
	@Override
	public Map<String, Object> getAppDetailsInMapForAppId(int appId){
		LinkedHashMap<String, Object> propertyMap = new LinkedHashMap<String, Object>();
		// The application must exist for this id before the setters below are called on it.
		InventoryApplication app = getInventoryApplicationDAO().getApplicationDetailsForAppId(appId);
		
		// The binary count and prevalence are computed by separate queries and stored on the bean
		// before flattening, so the map shows live values rather than whatever the row held.
		app.setNumberOfBinaries(getBinaryCountForAppId(appId));
		app.setPrevalence(getSystemCountForAppId(appId));
		
		createPropertyMapFromList(InventoryApplicationModelConstants.LIST_APP_DETAIL_PROPERTIES,
				propertyMap, app);
		
		return propertyMap;
	}
	
	
	/** This is Utility method called from getAppDetailsInMapForAppId and getBinaryDetailsInMap
	 * to convert the list of properties and class object to map containing string and object
	 * @param listProperties
	 * @param propertyMap
	 * @param classObject
	 */
	private void createPropertyMapFromList(List<String> listProperties, LinkedHashMap<String, Object> propertyMap, Object classObject){
		// PropertyUtils reads each named property through its bean getter, and a null value is
		// replaced by the localized not-available text. A property that cannot be read is logged
		// and left out, so the map can hold fewer keys than the list names.
		for(String prop : listProperties){
			try {
				Object propValue = PropertyUtils.getProperty(classObject, prop);
				// The localized text is looked up inside the try for each property; a failure in
				// that lookup also drops the property instead of failing the whole map.
				String notAvailable = getResource().getString("scor.common.key.notAvailable",
		                getUserLocale(getUser()));
				propertyMap.put(prop,propValue == null ? notAvailable : propValue);
			} catch (Exception e) {
				// Only a warning is logged, with the property name, and the loop continues with
				// the next property.
				logger.warn("error getting value for property "+prop, e);
			}
		}
	}
	
	
	/**
	 * Gives the execution status chart for a single binary id
	 */
	@Override
	public QueryChartDataSource getDataSource(OrionUser user, int binaryId){
 		
 		// Builds a pie chart query over the inventory view that counts rows per execution status
 		// for a single binary.
 		OrionQuery query = new OrionQuery();
 		
 		query.setName(getResource().getString("scor.reporting.inventory.binaryDetails.chartTitle", getUserLocale(
				getUser())));
 		
 		// The target view name is also the prefix used in the grouping column and the condition
 		// below; changing one means changing all three.
 		query.setTarget("SCOR_VW_INVENTORY");
 		query.setQueryType("pie.pie");

 		OrionQueryAggregation agg = new OrionQueryAggregation();
 		// A count aggregation grouped by execution status gives one slice per status, ordered
 		// ascending.
 		agg.setType("count");
 		query.addAggreation(agg);

 		OrionQueryGrouping group = new OrionQueryGrouping();
 		group.setGroupByColumn("SCOR_VW_INVENTORY.EXECUTION_STATUS");
 		group.setOrder("asc");
 		query.addGrouping(group);

 		// The binary id is concatenated into the s-expression condition: id 42 gives "(where (eq
 		// SCOR_VW_INVENTORY.BINARY_ID 42 ))". It is an int, so only digits and a sign can appear.
 		query.setCondition("(where (eq SCOR_VW_INVENTORY.BINARY_ID "+binaryId +" ))");

 		// Sets the table columns of the query to the system tree node path and node name.
 		List<String> columnList = new ArrayList<String>();
 		columnList.add("EPOBranchNode.NodeTextPath");
 		columnList.add("EPOLeafNode.NodeName");
 		query.getTableData().setTableColumns(columnList);

 		// The chart is built for the user passed in, while the title above is localized with the
 		// locale of the base manager's current user.
 		return getFactory().createQueryChartDataSource(user, query);
 	}
	
	/**
	 * Gives the data for Host Grid For binary id
	 */
	@Override
	public List<InventoryHostBinaryAssoc> getHostBinaryDetailsForBinaryId(String whereClause,  int startIndex,int numRowsPerPage, String sortColumn, int sortOrder, Object ...args) {		
		// Paging, sorting and the extra arguments are forwarded unchanged; how the where clause
		// uses them is decided by the DAO.
		return getInventoryHostBinaryAssocDAO().getHostsBinaryDetailsforBinaryId(whereClause, startIndex,numRowsPerPage, sortColumn, sortOrder, args);
	}

	/**
	 * Gives the count of Host Grid For binary id
	 */
	@Override
	public int getHostBinaryCountForBinaryId(String whereClause) {	
		// Counts with the same where clause as the grid query, so paging totals match the rows.
		return getInventoryHostBinaryAssocDAO().getHostBinaryCountForBinaryId(whereClause);
	}
	
	/**
	 * Updates the binary list trust level
	 * @param binaryIdList : list of binary ids to update
	 * @param trustLevel : trust level to change
	 */
	@Override
	public void updateEnterpriseTrustLevelforBinaryIds(List<Integer> binaryIdList, int trustLevel){
		// A null or empty id list returns without touching reputation at all.
		if(CommonUtilities.isNullOrEmpty(binaryIdList)){
			return;
		}
		
		// Ids are first reduced to distinct SHA1 values, because the reputation change below is
		// keyed by hash; several binary rows sharing a SHA1 produce one change.
		List<String> binarySha1List = getInventoryBinaryDAO().getUniqueSha1sForBinaryIds(binaryIdList);
		updateEnterpriseTrustLevelforBinarySha1s(binarySha1List, trustLevel);
	}
	
	@Override
	public void updateEnterpriseTrustLevelforBinarySha1s(List<String> binarySha1List, int trustLevel)
	{
		// The HashSet removes duplicate hashes; the list must not be null, since the HashSet
		// constructor reads it directly.
		Set<String> binarySha1Set = new HashSet<String>(binarySha1List);
		// The numeric trust level is boxed and mapped to a REPUTATION constant through the enum's
		// valueOf(Integer) before being handed on with the hash set.
		getMacReputationChangeConsumer().consumeMacReputation(binarySha1Set, ReputationConstants.REPUTATION.valueOf(Integer.valueOf(trustLevel)));
	}
	
	/**
	 * Gives the application id list for given binary sh1.
	 */
	@Override
	public List<Integer> getAppIdsForSha1s(List<String> sha1List) {
		return getInventoryBinaryDAO().getAppIdsForSha1s(sha1List);
	}
	
	@Override
	public List<InventorySystem> getSystemsForAppId(InvCriteria invCriteria){
		
		// Systems come back with only their parent group id; the group path shown in the grid is
		// filled in below.
		List<InventorySystem> listSystem =  getInventoryHostBinaryAssocDAO().getSystemArrayListWithAdvanceFilter(invCriteria);
		List<Integer> autoID= new ArrayList<Integer>();
		for (InventorySystem sys:listSystem){
			autoID.add(sys.getParentID());
		}
		// One lookup for all parent ids avoids a query per system; repeated parent ids are passed
		// as they are.
		List<SystemGroup> systemGroupList=getSystemTreeManager().getSystemGroupListFromAutoIDList(autoID);
		
		// Each system takes the path of the first group whose auto id equals its parent id; a
		// system whose group was not found keeps its existing group path. Every system needs a
		// non-null parent id for the unboxing.
		for (InventorySystem sys:listSystem){
			for(SystemGroup sg:systemGroupList){
				if(sg.getAutoID() == sys.getParentID().intValue()){
					sys.setGroupPath(sg.getSystemGroupNodeTextPath());
					break;
				}
			}  
		}
		return listSystem;
	}
	
	@Override
	public int getSystemCountForAppId(InvCriteria crt){
		
		// Always uses the advanced-filter count query, whatever the criteria's advance filter
		// holds.
		return getInventoryHostBinaryAssocDAO().getAppControlSystemsCountWithAdvanceFilter(crt);
	}
	
	@Override
	public int getSystemCountForAppId(int appId){

		
		// Counts through the system tree rather than the association criteria, so it can differ
		// from the criteria-based overload above.
		return getSystemTreeManager().getSystemCountforInventoryAppId(appId);
	}
	
	@Override
	public int getBinaryCountForAppId(Integer appId){
		return getInventoryBinaryDAO().getBinaryCountForAppId(appId);
	}
	
	@Override
	public boolean doesBinaryExistForRepId(Integer repId) {
	    return getInventoryBinaryDAO().doesBinaryExistForRepId(repId);
	}
	
	
	
	@Override
	public com.zenrivio.scor.systemtree.db.model.System getSystemForAgentGuid(
			String agentGuid) {
		return getSystemTreeManager().getSystemForAgentGuid(agentGuid);
	}
	
	/**
	 * The getters and setters below are the injection points for the collaborators; most methods
	 * read dependencies through these getters.
	 */
	public InventoryBinaryDAO getInventoryBinaryDAO() {
		return inventoryBinaryDAO;
	}

	public void setInventoryBinaryDAO(InventoryBinaryDAO inventoryBinaryDAO) {
		this.inventoryBinaryDAO = inventoryBinaryDAO;
	}

	public InventoryApplicationDAO getInventoryApplicationDAO() {
		return inventoryApplicationDAO;
	}

	public void setInventoryApplicationDAO(
			InventoryApplicationDAO inventoryApplicationDAO) {
		this.inventoryApplicationDAO = inventoryApplicationDAO;
	}

	public InventoryHostBinaryAssocDAO getInventoryHostBinaryAssocDAO() {
		return inventoryHostBinaryAssocDAO;
	}

	public void setInventoryHostBinaryAssocDAO(
			InventoryHostBinaryAssocDAO inventoryHostBinaryAssocDAO) {
		this.inventoryHostBinaryAssocDAO = inventoryHostBinaryAssocDAO;
	}
	
	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	public QueryDataSourceFactory getFactory() {
		return factory;
	}

	public void setFactory(QueryDataSourceFactory factory) {
		this.factory = factory;
	}
	
	public  SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}
		
	public  SystemPropertiesManager getSystemPropertiesManager() {
		return systemPropertiesManager;
	}

	public void setSystemPropertiesManager(
			SystemPropertiesManager systemPropertiesManager) {
		this.systemPropertiesManager = systemPropertiesManager;
	}
	
	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}

	@Override
	public void updateApplicationTrustLevels(Set<Integer> appIdsForSha1s, boolean updateAppIdsFromConfig) {
		
		// With updateAppIdsFromConfig true, the given ids are merged with those already pending in
		// config, written back, committed and then flushed with forceUpdate set. Otherwise a
		// non-empty set is updated directly and config is untouched; an empty or null set does
		// nothing.
		if(updateAppIdsFromConfig){
			
			// The merged set includes the ids left over from earlier calls, so a previous failed
			// flush is retried along with the new ids.
			Set<Integer> appIds = getAllAppIdsToBeUpdatedIncludingConfig(appIdsForSha1s);
			if(CommonUtilities.isNullOrEmpty(appIds)){
				return;
			}
			
			/**
			 * Save all appIds to be updated in config and commit the connection
			 */
			updateAppIdsIntoConfig(appIds);
			// Committing before the update makes the pending list durable: if the trust-level
			// update then fails, the ids remain in config and a later call to
			// updateAppTrustLevelAndUpdateConfig can process them again.
			getScorConnectionFactory().commitCurrentConnection(); //committing db connection for persisting appIds in config
			
			/**
			 * update trust level and after this update config
			 */
			updateAppTrustLevelAndUpdateConfig(true);
		}else if(CommonUtilities.isNotEmpty(appIdsForSha1s)){
			// Passes false for commit-after-batch; only the config-driven path asks the DAO to
			// commit.
			updateAppTrustLevel(appIdsForSha1s, false);			
		}
	}

	
	@Override
	public void updateAppTrustLevelAndUpdateConfig(boolean forceUpdate) {
		
		// The pending ids are stored as a string list in config; an empty or missing value ends
		// the method with only a debug message.
		List<String> appIdStrings = ScorConfig.appIdsPendingForTrustLevelUpdate.get();
		if(CommonUtilities.isNullOrEmpty(appIdStrings)){
			logger.debug("No app ids in config to update trust level.");
			return;
		}
		
		// The string values are converted to integers; a list that converts to nothing is treated
		// the same as no pending ids.
		List<Integer> appIds = CommonUtilities.stringListToIntegerList(appIdStrings);
		if(CommonUtilities.isNullOrEmpty(appIds)){
			logger.debug("No app ids in config to update trust level.");
			return;
		}

		//if number of appIds in config is more than configured maximum number
		//or force update is true then only update
		if(forceUpdate || appIds.size() > ScorConfig.maxNumberOfAppIdsPendingForTrustLevelUpdate.get()){
			
			// The flush only runs when forced or when the pending count is strictly above the
			// configured maximum. With a maximum of 100, 150 pending ids are flushed, while
			// exactly 100 stay pending until a forced call.
			updateAppTrustLevel(appIds, true);
			// An empty set makes updateAppIdsIntoConfig store an empty string, clearing the
			// pending list only after the update has returned.
			updateAppIdsIntoConfig(new HashSet<Integer>());
			// The clear is committed separately, so ids that were already flushed are not
			// processed again on the next call.
			getScorConnectionFactory().commitCurrentConnection(); //committing db connection for persisting emptying of appIds in config 
		}
	}

	private Set<Integer> getAllAppIdsToBeUpdatedIncludingConfig(Set<Integer> appIdsForSha1s) {

		// Returns the union of both sources: given {1, 2} and pending config "2,3", the result is
		// {1, 2, 3}.
		Set<Integer> appIdsToBeUpdated = new HashSet<Integer>();
		
		if(CommonUtilities.isNotEmpty(appIdsForSha1s)){
			appIdsToBeUpdated.addAll(appIdsForSha1s);
		}
		
		List<Integer> appIdsInConfig = CommonUtilities.stringListToIntegerList( ScorConfig.appIdsPendingForTrustLevelUpdate.get());
		if(CommonUtilities.isNotEmpty(appIdsInConfig)){
			appIdsToBeUpdated.addAll(appIdsInConfig);
		}
		
		return appIdsToBeUpdated;
	}

	private void updateAppIdsIntoConfig(Set<Integer> appIdsToUpdate) {
		
		try{
			
			// A null or empty set writes an empty string instead of a CSV, which the reader above
			// then treats as nothing pending.
			if(CommonUtilities.isNullOrEmpty(appIdsToUpdate)){
				
				getConfigLoader().updateConfigParam(ScorConfig.appIdsPendingForTrustLevelUpdate.getName(), StringUtils.EMPTY);
				return;
			}
			
			// CSV order follows HashSet iteration order, not numeric order, so the stored text may
			// list ids in any order.
			String configValue = CommonUtilities.toCSV(appIdsToUpdate); 
			
			getConfigLoader().updateConfigParam(ScorConfig.appIdsPendingForTrustLevelUpdate.getName(), configValue);
			
		}catch (Exception e) {
			
			// Any failure while writing config is logged with the parameter name and rethrown as
			// ScorException wrapping the cause, which stops the caller before its commit.
			logger.error("An error occurred while updating config parameter "+ScorConfig.appIdsPendingForTrustLevelUpdate.getName());
			throw new ScorException("An error occurred while updating config "+ScorConfig.appIdsPendingForTrustLevelUpdate.getName(), e);
		}
	}
	

	/**
	 * Method that returns list of filtered applications based on the search criteria
	 * @param searchCriteria
	 * @param searchString
	 * @return
	 */
	@Override
	public List<InventoryApplication> getApplicationsForSearchCriteria(String searchCriteria,
			String searchString, String advancedFilter) {
		
		final InvCriteria invCriteria = new InvCriteria();
		// Results are sorted by display name ascending for both query paths below.
		invCriteria.setSortCol("APP_DISP_NAME");
		invCriteria.setSortOrder(DatabaseMapper.SortOrder.ASC);
	
		
		// A null criteria or null search string yields no filters, so the group built next is
		// empty and matches all applications.
		List<InvFilter> invFiltersForAppSearch = getInvFiltersForAppSearch(
				searchCriteria, searchString);
		
		
		// The filters are combined with AND; there is only one search filter at most, so the
		// grouping matters only if more are added.
		final InvFilterGroup invFilterGroup = new InvFilterGroup(InvFilterGroup.Grouping.AND.toString(), invFiltersForAppSearch);
		invCriteria.addFilterGroup(invFilterGroup);
		
		// With an advanced filter the generic getApps query is used; without one a separate DAO
		// query handles the plain criteria. Both receive the same sort and filter group.
		if(CommonUtilities.isNotEmpty(advancedFilter)){
			invCriteria.setAdvanceFilter(advancedFilter);
			return getApps(invCriteria);
		}
		
		// Reached only when the advanced filter is empty, so the criteria carry no advance filter
		// here.
		return getInventoryApplicationDAO().getAppsForInvCriteria(invCriteria);

	}
	
	/**
	 * Methods return all the applications in the inventory table
	 * @return
	 */
	@Override
	public List<InventoryApplication> getAllApplications() {
		
		// A null search string produces no search filter and a null advanced filter selects
		// getAppsForInvCriteria, so every application comes back sorted by display name.
		return getApplicationsForSearchCriteria("app_name", null, null);
	}

	/**
	 * Method that returns Map of vendor and count of other binaries which shoould be shown at the bottom of InventoryTree
	 * @param agentGuid
	 * @param searchCriteria
	 * @param searchString
	 * @param advFilterValueAsSql
	 * @return
	 */
	@Override
	public Map<String, Integer> getOtherBinaryCountMap( String agentGuid, String searchCriteria,
			String searchString, String advFilterValueAsSql) {

		// For a non-empty application-name search the criteria are null, and they are passed to
		// the DAO unchanged in that case.
		InvCriteria invCriteria = getInvCriteriaForOtherBinaries(agentGuid,advFilterValueAsSql, searchCriteria, searchString);
		
		// The map's keys and counts come straight from the DAO grouping; nothing is added or
		// filtered here.
		Map<String, Integer> otherBinaryCountMap = getInventoryApplicationDAO().getOtherBinaryCountByGroup(invCriteria);
		
		return otherBinaryCountMap;
	}

	@Override
	public String normalizeUIDs(OrionUser user,String pageSource, String uidStr) {
		// Only null, empty or "-1" triggers rebuilding the list; any other value, such as "4,8",
		// is returned untouched.
		if(!ScorUtilities.isNullOrEmpty(uidStr) && !Integer.toString(-1).equals(uidStr)) {
			// No need to normalise
			return uidStr;
		}

		InventoryBinaryDS ds = null;
		// The page source selects which cached data source on the user session is read; any other
		// value, including the system page source accepted elsewhere, is rejected with a
		// validation failure.
		if("invPageSourceApp".equals(pageSource)) {
			ds = (InventoryBinaryDS)user.getAttribute("scorInventoryBinaryDS");
		} else if("invPageSourceAppSystem".equals(pageSource)) {
			ds = (InventoryBinaryDS)user.getAttribute("scorInventorySystemBinaryDS");
		} else {
			throw new ScorException("Invalid Page Source value: " + pageSource, ScorReturnCodes.VALIDATION_FAILURE);
		}

		// Uids are joined with commas and no spaces, so [11, 12, 13] gives "11,12,13" and an empty
		// list gives an empty string.
		List<String> uids = ds.getAllUids();
		StringBuilder buf = new StringBuilder();
		for(String uid : uids) {
			if(buf.length() != 0) {
				buf.append(',');
			}
			buf.append(uid);
		}

		return buf.toString();
	}

	/**
	 * Returns the criteria for binaries not belonging to any application,
	 * or null when searching by application name.
	 * @param agentGuid
	 * @param advanceFilter
	 * @param searchCriteria
	 * @param searchString
	 * @return
	 */
	@Override
	public InvCriteria getInvCriteriaForOtherBinaries(String agentGuid,
			String advanceFilter, String searchCriteria, String searchString) {
		// Only a non-empty search by application name returns null; vendor searches and empty
		// search strings still build criteria.
		if (StringUtils.isNotEmpty(searchString) && "app_name".equals(searchCriteria)) {
			return null;
		}
		InvCriteria invCriteria = new InvCriteria();
		List<InvFilter> otherBinaryFilterList = new ArrayList<InvFilter>();
		// An IS NULL test on the application id selects binaries not assigned to any application.
		InvFilter otherBinaryFilter = new InvFilter("SCOR_INV_BINARIES.APP_ID",
				InvFilter.OPKEY.IS_NULL);
		otherBinaryFilterList.add(otherBinaryFilter);
		
		// The agent filter is added only for a non-empty guid; unlike
		// getInvFiltersForSystemSearch, a null guid here adds no system filter at all.
		if (StringUtils.isNotEmpty(agentGuid)) {
			InvFilter systemFilter = new InvFilter(
					"SCOR_HOST_BINARY_ASSOC.AGENTGUID",
					com.zenrivio.scor.inventory.ui.vo.InvFilter.OPKEY.EQUAL,
					agentGuid);
			
			otherBinaryFilterList.add(systemFilter);
		}
		
		InvFilterGroup otherBinaryFilterGroup = new InvFilterGroup(InvFilterGroup.Grouping.AND.toString(), otherBinaryFilterList);
		invCriteria.addFilterGroup(otherBinaryFilterGroup);
		// The advance filter is set only when non-empty, so a blank filter leaves the criteria
		// without one.
		if (advanceFilter != null && StringUtils.isNotEmpty(advanceFilter)) {
			invCriteria.setAdvanceFilter(advanceFilter);
		}
		
		return invCriteria;
	}
	
	/**
	 * Method that returns the list of applications on a particular enviornmnet 
	 * for given system and applications criteria
	 * @param agentGuid
	 * @param searchCriteria
	 * @param searchString
	 * @param advanceFilter
	 * @return
	 */
	
	@Override
	public List<InventoryApplication> getSystemSpecificApplicationsForSearchCriteria(
			String agentGuid, String searchCriteria, String searchString, String advanceFilter) {
		
		final InvCriteria invCriteria = new InvCriteria();
		
	
		final List<InvFilter> invFilterList = new ArrayList<InvFilter>();
		
		// A null guid produces an AGENTGUID IS NULL filter rather than no filter, which limits
		// results to rows without an agent.
		List<InvFilter> invFiltersForSystemSearch = getInvFiltersForSystemSearch(
				agentGuid);
		
		invFilterList.addAll(invFiltersForSystemSearch);

		List<InvFilter> invFiltersForAppSearch = getInvFiltersForAppSearch(
				searchCriteria, searchString);
		
		invFilterList.addAll(invFiltersForAppSearch);
		
		// Set only for a non-empty filter, while getRunTimeCustomTrustLevel sets it for any
		// non-null value, so the two criteria can differ for an empty string.
		if(CommonUtilities.isNotEmpty(advanceFilter))
			invCriteria.setAdvanceFilter(advanceFilter);
		
		final InvFilterGroup invFilterGroup = new InvFilterGroup(InvFilterGroup.Grouping.AND.toString(), invFilterList);
		
		invCriteria.addFilterGroup(invFilterGroup);
		invCriteria.setSortCol("APP_DISP_NAME");
		invCriteria.setSortOrder(DatabaseMapper.SortOrder.ASC);

		List<InventoryApplication> invApplicationsList = getInventoryApplicationDAO().getApps(invCriteria);
		
		// An empty result skips the trust-level query and is returned as is.
		if(invApplicationsList.isEmpty())
			return invApplicationsList;
		
		//To set runtime custom trust level to every application object of 
		// returned list
		return getRunTimeCustomTrustLevel(agentGuid, advanceFilter, invApplicationsList);
	}

	/**
	 * Sets the trust level computed for the given system on each application of the list
	 * @param agentGuid
	 * @param advanceFilter
	 * @param invApplicationsList
	 */
	public List<InventoryApplication> getRunTimeCustomTrustLevel(
			String agentGuid, String advanceFilter,
			List<InventoryApplication> invApplicationsList) {
		
		// The second criteria carry only the system filter and the advance filter, not the name or
		// vendor search, so the trust map can cover more applications than the list passed in.
		final InvCriteria invCriteria = new InvCriteria();
		final List<InvFilter> invFilterList = new ArrayList<InvFilter>();
		List<InvFilter> invFiltersForSystemSearch = getInvFiltersForSystemSearch(
				agentGuid);
		invFilterList.addAll(invFiltersForSystemSearch);
		if(advanceFilter !=null)
			invCriteria.setAdvanceFilter(advanceFilter);
		final InvFilterGroup invFilterGroup = new InvFilterGroup(InvFilterGroup.Grouping.AND.toString(), invFilterList);
		invCriteria.addFilterGroup(invFilterGroup);
		// The map is keyed by application id and holds the effective reputation computed for the
		// given system.
		Map<Integer, Integer> customTrustLevelMap = 
				getInventoryApplicationDAO().
				getRunTimeCustomTrustLevelMapForSystemInventory(invCriteria);
		// Reputation codes are converted to application trust levels in one step, keeping the same
		// application ids as keys.
		Map<Integer, InventoryConstants.TRUST_LEVEL> appIdToTrustLevelMap = InventoryApplicationUtils.
				convertEffectiveReputationToAppTrustLevel(customTrustLevelMap);
		
		for(InventoryApplication invApp : invApplicationsList){
			
			// Only applications present in the map are overwritten; the others keep the trust
			// level they were loaded with. The list is changed in place and then returned.
			if(customTrustLevelMap.containsKey(invApp.getId()))
			invApp.setEnterpriseTrustLevel(appIdToTrustLevelMap.get(invApp.getId()).getCode());
		}
		return invApplicationsList;
	}

	/**
	 * Method that returns the list of filters based on the search criteria entered by the user
	 * @param searchCriteria
	 * @param searchString
	 * @return
	 */
	private List<InvFilter> getInvFiltersForAppSearch(String searchCriteria,
			String searchString) {
		// A null criteria or null search string returns an empty list; an empty but non-null
		// string still produces a LIKE filter.
		List<InvFilter> appFilterList = new ArrayList<InvFilter>();
		InvFilter invFilterForAppSearch = null;
		// checks whether the search field is blank		
		if((searchCriteria == null )|| (searchString == null )){
			return appFilterList;
		}
		 //If user selects Vendor combo and enters the search string
		if(searchCriteria.equals("vendor")){
			// Criteria "vendor" matches on the display vendor, and any other value, including
			// "app_name", matches on the display name. The text is escaped for LIKE and then
			// passed through surroundWithPercentSymbol.
			invFilterForAppSearch = new InvFilter("APP_DISP_VENDOR", InvFilter.OPKEY.LIKE, ScorUtilities.surroundWithPercentSymbol(CommonUtilities.escapedStringForLike(searchString)));
			
		}
		else{
			invFilterForAppSearch = new InvFilter("APP_DISP_NAME",InvFilter.OPKEY.LIKE,ScorUtilities.surroundWithPercentSymbol(CommonUtilities.escapedStringForLike(searchString)));
		}
				
		appFilterList.add(invFilterForAppSearch);
		
		return appFilterList;
	}
	
	/**
	 * Builds the display label of an application from its name, its version
	 * (if any) and its vendor.
	 * 
	 * @param appId
	 * @param locale
	 * @return
	 */
	@Override
	public String getAppNodeLabel(int appId, Locale locale) {
		String appDisplayLabel;
		
		// Looked up through the application DAO, the same source getApplicationDetailsForAppId
		// uses.
		InventoryApplication invApplication = getApplicationDetailsForAppId(appId);
		
		// An unknown application gives an empty label rather than an error.
		if (null == invApplication) {
			return StringUtils.EMPTY;
		}
		
		String appDisplayName = (invApplication.getDisplayName() == null) ? "" : invApplication.getDisplayName();
		String appDisplayVersion = (invApplication.getDisplayVersion() == null) ? "" : invApplication.getDisplayVersion();
		String vendorDisplayName = invApplication.getDisplayVendor();
		// An empty vendor is replaced by the localized none text for the given locale, so the
		// label always ends with a vendor in parentheses.
		if (StringUtils.isEmpty(vendorDisplayName)) {
			vendorDisplayName = getResource().getString("scor.reporting.inventory.appView.appTree.vendor.none", locale);
		}
		
		appDisplayLabel = appDisplayName;
		
		// The version part is added only when non-empty: name "Tool", version "2.1" and vendor
		// "Vendor A" give "Tool (2.1) (Vendor A)", and without a version "Tool (Vendor A)".
		if (StringUtils.isNotEmpty(appDisplayVersion)) {
			appDisplayLabel += " (" + appDisplayVersion + ")";
		}
		
		appDisplayLabel += " (" + vendorDisplayName + ")";
		
		return appDisplayLabel;
	}

	/**
	 * Method that returns the list of filter contaning the details of the system 
	 * which is selected from the System Browser treenode of InventoryTree
	 * @param agentGuid
	 * @return
	 */
	private List<InvFilter> getInvFiltersForSystemSearch(String agentGuid) {
		InvFilter systemFilter = null;
		List<InvFilter> systemFilterList = new ArrayList<InvFilter>();
		// Always returns exactly one filter, either an IS NULL test for a null guid or an equality
		// test against the given guid.
		if(agentGuid == null)			
			systemFilter = new InvFilter(
					"SCOR_HOST_BINARY_ASSOC.AGENTGUID",
					com.zenrivio.scor.inventory.ui.vo.InvFilter.OPKEY.IS_NULL);
		else
			systemFilter = new InvFilter(
					"SCOR_HOST_BINARY_ASSOC.AGENTGUID",
					com.zenrivio.scor.inventory.ui.vo.InvFilter.OPKEY.EQUAL,
					agentGuid);
		systemFilterList.add(systemFilter);
		return systemFilterList;
	}
	
	
	
	
	@Override
	public void fetchSystemInventory(String systemAgentGUID) {
		
		//create a client task for Fetch system Inventory task
		String taskTypeId = "Pull Inventory";
		Date startTime=new Date();
		Map<String, String>additionalTaskSettings=null;
		
		// The guid string is split on commas without trimming, so "a, b" looks up " b" with its
		// leading space.
		Object[] listOfSystemAgentGUID = systemAgentGUID.split(",");
        
		// Guids with no system produce no entry, so fewer tasks than guids can be created.
		List<com.zenrivio.scor.systemtree.db.model.System> systems = systemTreeManager.getSystemsForAgentGuids(listOfSystemAgentGUID);
		
		// The ids of all found systems are collected once for the command parameters below.
		List<Integer> serversToSendTask = new ArrayList<Integer>();
		for(com.zenrivio.scor.systemtree.db.model.System system:systems) {
			serversToSendTask.add(system.getId());
			
		}
		
		// Every task created below asks for the agents to be woken up.
		boolean wakeUpAgents=true;
		
		// One client task is created per system, each targeting only that system and all sharing
		// the same start time and null settings.
		for(com.zenrivio.scor.systemtree.db.model.System s:systems) {
			List<Integer> sysForTasks = new ArrayList<Integer>();
			sysForTasks.add(s.getId());
		
			int taskId = getTaskService().createClientTaskForServers(getConnection(), getUser(), 
								"SOLIDCORE_META", taskTypeId, startTime, additionalTaskSettings, sysForTasks, null, wakeUpAgents);
		
			logger.debug("Created Client task Pull Inventory with TaskId: "+taskId);
		
			// Each task is registered for cleanup under the inventory class key, with its start
			// time as the timestamp.
			getTaskCleanUpManager().registerClientTaskForCleanUp(new TaskCleanUp(taskId, TaskCleanUpConstants.INVENTORY_CLASS_KEY, new Timestamp(startTime.getTime())));
		}	
		//Invoke the commands method to trigger the custom request
		Map<String, Object> params  = new LinkedHashMap<String, Object>();
		params.put("serversToSendCommand", serversToSendTask);
		params.put("taskService", getTaskService());
		// The command is invoked once, asynchronously, for all collected systems, with the task
		// service in its parameters.
		try{
		getCommandInvoker().invokeAsync("scor.inventory.command.inventoryUrgentCollectFromEndpointsCmd", params, getUser());
		} catch (CommandException e) {
			// A CommandException is logged as a warning and not rethrown, so the tasks created
			// above stay in place.
			logger.warn("Exception occurred in executing command for urgent collection of inventory from endpoint(s)", e);
			logger.warn("Inventory will be collected at next ASCI.");
		}
		logger.debug("Successfully executed command for urgent collection of inventory from endpoint(s)");
	}
	
	/*****
	 * Initiate Tag Service
	 * @return
	 */
	private TagService getTagService() {
		
		// Created once from the extension installer and command invoker and reused on later calls.
		if(tagService == null)
			tagService = ScorEPOServiceFactory.getTagService(extensionInstaller,getCommandInvoker());
		
		return tagService;
	}
	
	
	/******
	 * Return an instance of TaskService
	 * @return
	 */
	public TaskService getTaskService() {

		// The task service needs the tag service, so getTagService is triggered here on the first
		// call if needed.
		if(taskService == null)
			taskService = ScorEPOServiceFactory.getTaskService(extensionInstaller,getTagService(),getCommandInvoker());
		
		return taskService;
	}

	
	public ExtensionInstaller getExtensionInstaller() {
		
		return extensionInstaller;
	}
	
	public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
		
		this.extensionInstaller = extensionInstaller;
	}

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}
	
	public TaskCleanUpManager getTaskCleanUpManager() {
		return taskCleanUpManager;
	}

	public void setTaskCleanUpManager(TaskCleanUpManager taskCleanUpManager) {
		this.taskCleanUpManager = taskCleanUpManager;
	}
	
	
	public InventoryDAO getInventoryDAO()
	{
		return inventoryDAO;
	}
	
	public void setInventoryDAO(InventoryDAO inventoryDAO)
	{
		this.inventoryDAO=inventoryDAO;
	}
	
	@Override
	public List<InventoryApplication> getApps(InvCriteria invCriteria){
		return getInventoryApplicationDAO().getApps(invCriteria);
	}
	
	@Override
	public List<InventoryBinary> getBinaries(InvCriteria criteria){
		return getInventoryBinaryDAO().getBinaries(criteria);
		
	}
	
	@Override
	public List<InventorySystem> getAppControlSystems(InvCriteria crt) {
		// An empty or null advance filter selects the query without the advanced filter; any other
		// value selects the advanced one.
		String advanceFilter = crt.getAdvanceFilter();
		List<InventorySystem> inventorySystem;
		if (StringUtils.isEmpty(advanceFilter)) {
			inventorySystem = getInventoryHostBinaryAssocDAO().getAppControlSystemsListWithNoAdvanceFilter(crt);
		} else {
			inventorySystem = getInventoryHostBinaryAssocDAO().getAppControlSystemsListWithAdvanceFilter(crt);
		}
		
		// An empty result returns early, which avoids a group lookup with an empty id list.
		if (inventorySystem.isEmpty()) {
			return inventorySystem;
		}
		
		// Parent ids are collected in the same way as in getSystemsForAppId, and the group path is
		// filled by the same first-match loop.
		List<Integer> autoID= new ArrayList<Integer>();
		for (InventorySystem sys:inventorySystem){
			autoID.add(sys.getParentID());
		}
		List<SystemGroup> systemGroupList = getSystemTreeManager().getSystemGroupListFromAutoIDList(autoID);
		
		// A system whose parent group is not found keeps its existing group path; each system
		// needs a non-null parent id.
		for (InventorySystem sys:inventorySystem){
			for(SystemGroup sg:systemGroupList){
				if(sg.getAutoID() == sys.getParentID().intValue()){
					sys.setGroupPath(sg.getSystemGroupNodeTextPath());
					break;
				}
			}
		}
		
		return inventorySystem;
	}

	@Override
	public int getAppControlSystemsCount(InvCriteria crt) {
		// Uses the same empty-filter test as getAppControlSystems, so the count matches that
		// list's query.
		String advanceFilter = crt.getAdvanceFilter();
		if (StringUtils.isEmpty(advanceFilter)) {
			return getInventoryHostBinaryAssocDAO().getAppControlSystemsCountWithNoAdvanceFilter(crt);
		} else {
			return getInventoryHostBinaryAssocDAO().getAppControlSystemsCountWithAdvanceFilter(crt);
		}
	}

	@Override
	public int getBinariesCount(InvCriteria crt) {
		return getInventoryBinaryDAO().getBinariesCount(crt);
	}

	@Override
	public List<InventoryBinary> getBinariesForBinaryIds(List<Integer> binaryIds) {
		return getInventoryBinaryDAO().getBinariesForBinaryIds(binaryIds);
	}
	
	/**
	 * This method returns InventoryTree as per selection for InventoryTree View Type
	 */
	@Override
	public InventoryTreeAttributes getInventoryTreeFromTreeData(String invViewType, Locale locale, String agentGuid,
			String searchCriteria, String searchString, String advFilterValueAsSql) {
		List<InventoryApplication> applicationsList = null;
		// A non-empty agent guid restricts applications to that system; otherwise applications
		// across the whole inventory are listed.
		if(StringUtils.isNotEmpty(agentGuid)){
			applicationsList = getSystemSpecificApplicationsForSearchCriteria(agentGuid, searchCriteria, searchString,
					advFilterValueAsSql);
		} else {
			applicationsList = getApplicationsForSearchCriteria(searchCriteria, searchString,advFilterValueAsSql);
		}
		
		// The other-binary counts are computed in both cases with the same inputs, and can be
		// empty or based on null criteria when searching by application name.
		Map<String, Integer> otherBinaryCount = getOtherBinaryCountMap(agentGuid, searchCriteria, searchString, advFilterValueAsSql);
		return getInventoryTree(applicationsList, invViewType,locale, otherBinaryCount);
	}

	@Override
	public InventoryTreeAttributes getInventoryTree(List<InventoryApplication> applicationsList, String invViewType,
			Locale locale, Map<String, Integer> otherBinaryCountMap) {

		String treeTitleKey = null;
		String showRootNode = null;
		InventoryTreeDataProvider treeDataProvider = null;

		InventoryTreeData invTreeData = new InventoryTreeData();
		invTreeData.setApplicationsList(applicationsList);
		invTreeData.setOtherBinaryCountMap(otherBinaryCountMap);

		// "invVendorView" selects the vendor tree; any other view type, including null-free
		// unknown values, falls back to the application tree. Both leave the root node hidden.
		if (invViewType.equals("invVendorView")) {
			treeTitleKey = "scor.reporting.inventory.appView.vendorTreeTitle";
			showRootNode = Boolean.FALSE.toString();
			treeDataProvider = getVendorTeeDataProvider();
		} else {
			treeTitleKey = "scor.reporting.inventory.appView.appTreeTitle";
			showRootNode = Boolean.FALSE.toString();
			treeDataProvider = getApplicationTreeDataProvider();
		}

		// The tree data must be set before createTree builds the tree; the locale is applied
		// afterwards.
		treeDataProvider.setInventoryTreeData(invTreeData);
		treeDataProvider.createTree();
		treeDataProvider.setLocale(locale);

		InventoryTreeAttributes invTreeAttrs = new InventoryTreeAttributes();
		invTreeAttrs.setTreeDataProvider(treeDataProvider);
		invTreeAttrs.setTreeTitleKey(treeTitleKey);
		invTreeAttrs.setShowRootNode(showRootNode);
		return invTreeAttrs;
	}

	/**
	 * This method checks whether node path exists in the inventory tree
	 * @param invTreeAttr
	 * @return
	 */
	@Override
	public boolean doesNodePathExistsInInventoryTree(InventoryTreeAttributes invTreeAttr,
			String nodePath, String savedNodePathDelimiter) {
		try {
			// Any failure, including a provider of another type, is caught and reported as the
			// path not existing.
			InventoryTreeDataProvider treeDataProvider = (InventoryTreeDataProvider) invTreeAttr.getTreeDataProvider();
			return treeDataProvider.doesNodePathExists(nodePath,
					savedNodePathDelimiter);
		} catch (Exception e) {
			logger.error("An error occurred in calculating existance of saved node path in InventoryTree", e);
			return false;
		}
	}

	/**
	 * This method returns node path for InventoryTree as per application classification level
	 * @param invTreeAttr
	 * @param applicationClassificationLevel
	 * @param nodeKey
	 * @return
	 */
	@Override
	public String getNodePathForInventoryApplicationTree(
			InventoryTreeAttributes invTreeAttr,
			String applicationClassificationLevel, String nodeKey) {
		String nodePath = null;
		// The path always starts at the root and all-applications nodes, with "|" between
		// segments.
		String initialNodePath = "root:root|all_app:all_app";
		StringBuilder nodePathSBuilder = new StringBuilder();
		
		String classificationNodeKey = "";
		nodePathSBuilder.append(initialNodePath);
		
		// "good" and "bad" map to their group keys, and any other non-empty level goes to the
		// unclassified group. Level "good" with no node key gives
		// "root:root|all_app:all_app|group:good".
		if(!StringUtils.isEmpty(applicationClassificationLevel)) {
			if(applicationClassificationLevel.equals("good")){
				classificationNodeKey = "group:good";
			}else if(applicationClassificationLevel.equals("bad")){
				classificationNodeKey = "group:bad";
			}else{
				classificationNodeKey = "group:unclassified";
			}
			
			nodePathSBuilder.append("|").append(classificationNodeKey);
		}
		
		if(!StringUtils.isEmpty(nodeKey)){
			// The provider must be an application tree provider, so this method only works for
			// trees built with the application view.
			InventoryApplicationTreeDataProvider treeDataProvider = (InventoryApplicationTreeDataProvider) invTreeAttr.getTreeDataProvider();
			// The drilled path is appended with no separator, so any delimiter has to come from
			// the string the provider returns.
			String furtherDrilledNodePath = treeDataProvider.getNodePathForNodeKey(classificationNodeKey, nodeKey);
			nodePathSBuilder.append(furtherDrilledNodePath);
		}
		
		// substring(0) returns the whole built text.
		nodePath = nodePathSBuilder.substring(0);
		return nodePath;
	}

	@Override
	public List<InventoryBinary> getBinariesForInventoryBinaryTable(final InvCriteria crt) {
		
		// The page is fetched first and then enriched with allowed and banned counts by one extra
		// query.
		List<InventoryBinary> inventoryBinaryList = getBinaries(crt);
		
		setExecutionStatusCountForBinaries(inventoryBinaryList);
		
		return inventoryBinaryList;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
	
	public InventoryVendorTreeDataProvider getVendorTeeDataProvider(){
		// A new provider is created on each call, so no tree state is shared between calls.
		InventoryVendorTreeDataProvider treeDataProvider = new InventoryVendorTreeDataProvider();
		treeDataProvider.setResource(getResource());
		return treeDataProvider;
	}
	
	public InventoryApplicationTreeDataProvider getApplicationTreeDataProvider(){
		InventoryApplicationTreeDataProvider treeDataProvider = new InventoryApplicationTreeDataProvider();
		treeDataProvider.setResource(getResource());
		return treeDataProvider;
	}

	@Override
	public InventoryAllowBanBinaryVO getInventoryBinaryVOFromAssocId(int assocId) {
		// A missing association gives null; once found, its binary must exist for the value object
		// to be built.
		InventoryHostBinaryAssoc assoc = getInventoryHostBinaryAssocDAO().getById(assocId);
		if(assoc != null) {
			// The value object is keyed by the binary id, not by the association id passed in.
			InventoryBinary binary = getInventoryBinaryDAO().getById(assoc.getBinaryId().intValue());
			return new InventoryAllowBanBinaryVO(binary.getId().intValue(), binary.getBinaryBaseName(), binary.getBinarySHA1(), binary.getBinarySHA256());
		}
		return null;
	}

	@Override
	public List<InventoryAllowBanBinaryVO> getInventoryBinaryVOs(int[] binaryIds, String agentGUID) {
		List<InventoryAllowBanBinaryVO> binaryVOs = new ArrayList<InventoryAllowBanBinaryVO>();
		
		// Each id costs one DAO read, and each id must have a binary row.
		for(int id : binaryIds) {
			InventoryBinary binary = getInventoryBinaryDAO().getById(id);
			binaryVOs.add(new InventoryAllowBanBinaryVO(id, binary.getBinaryBaseName(), binary.getBinarySHA1(), binary.getBinarySHA256()));
		}
		
		// WARNING: As we are getting binary paths from the binaryId directly and not from the assoc Id, we are assuming that the 1st parameter of InventoryAllowBanBinaryVO
		// will have the binaryId and not the assocId.
		
		return binaryVOs;
	}

	@Override
	public String getBinaryPathFromAssoc(int assocId) {
		InventoryHostBinaryAssoc assoc = getInventoryHostBinaryAssocDAO().getById(assocId);
		if(assoc != null) {
			return assoc.getBinaryPath();
		}
		return null;
	}

	@Override
	public List<String> getBinaryPaths(int[] binaryIds, String agentGUID) {
		List<String> binaryPaths = new ArrayList<String>();
		for(int id : binaryIds) {
			// Paths for each binary on the given agent are appended in input order; duplicate
			// paths are kept.
			List<InventoryHostBinaryAssoc> assocs = getInventoryHostBinaryAssocDAO().getHostAssocsForBinary(id, agentGUID);
			for(InventoryHostBinaryAssoc assoc : assocs) {
				binaryPaths.add(assoc.getBinaryPath());
			}
		}
		return binaryPaths;
	}

	@Override
	public void addBinariesToWhitelist(List<String> binaryPaths, String agentGUID) {
		
		String taskTypeId = "Run Commands";
		Date startTime=new Date();
		Map<String, String> additionalTaskSettings = new LinkedHashMap<String, String>();
		
		/* Each binary path becomes a numbered "so" command: cmd_1, cmd_2, ...
		 * with the path quoted.
         */
		for(int i = 0; i < binaryPaths.size(); i++) {
			// Each path becomes a numbered setting: two paths give keys cmd_1 and cmd_2, each
			// holding "so " followed by the quoted path. LinkedHashMap keeps the keys in numbering
			// order.
			additionalTaskSettings.put("cmd_" + (i + 1), "so " + ScorUtilities.getQuotedStr(binaryPaths.get(i)));
		}
		// An unknown guid throws before any task is created, so no partial task is left behind.
		com.zenrivio.scor.systemtree.db.model.System system = systemTreeManager.getSystemForAgentGuid(agentGUID);
		if(system == null) {
			throw new ScorException("AgentGUID: " + agentGUID + " does not belong to any System.", ScorReturnCodes.NO_SYSTEM_FOR_AGENTGUID);
		}
		List<Integer> serversToSendTask = new ArrayList<Integer>();
		serversToSendTask.add(system.getId());
		
		boolean wakeUpAgents=true;
		
		// A single task targets the one system found for the guid, with every command in its
		// settings.
		int taskId = getTaskService().createClientTaskForServers(getConnection(), getUser(), 
				"SOLIDCORE_META", taskTypeId, startTime, additionalTaskSettings, serversToSendTask, null, wakeUpAgents);

		logger.debug("Created Client task Run Commands with TaskId: "+taskId);

		// The task is registered for cleanup under the inventory class key, just like the
		// inventory pull tasks.
		getTaskCleanUpManager().registerClientTaskForCleanUp(new TaskCleanUp(taskId, TaskCleanUpConstants.INVENTORY_CLASS_KEY, new Timestamp(startTime.getTime())));
	}

	@Override
	public InventoryApplication getApplicationDetailsForAppId(int appId) {
		return getInventoryApplicationDAO().getApplicationDetailsForAppId(appId);
	}

	@Override
	public InventoryBinary getBinaryForBinaryId(int binaryId) {
		return getInventoryBinaryDAO().getById(binaryId);
	}

	public void setNormalizationService(NormalizationService normalizationService) {
		this.normalizationService = normalizationService;
	}

	public NormalizationService getNormalizationService() {
		return normalizationService;
	}

	@Override
	public int updateAppTrustLevelToNull(int numberOfRecordsToUpdateInACommit) {
		
		return inventoryApplicationDAO.updateAppTrustLevelToNull(numberOfRecordsToUpdateInACommit);
	}

	@Override
	public int getNumberofBinariesInInventory() {
		
		return inventoryBinaryDAO.getNumberOfBinariesInInventory();
	}


	@Override
	public boolean isInventoryEmpty() {
		return inventoryBinaryDAO.isInventoryEmpty();
	}


	@Override
	public List<BinaryAvailabilityVO> getBinaryAvailabilityByType() {
		
		return inventoryBinaryDAO.getBinaryAvailabilityByType();
	}


	@Override
	public ApplicationAvailabilityVO getApplicationAvailabilityInCloud() {
		
		return inventoryApplicationDAO.getApplicationAvailabilityInCloud();
	}

	@Override
	public InventoryBinary getTopBinaryForSHA1(String sha1) {
		// A null or empty hash returns null without a query.
		if(CommonUtilities.isNullOrEmpty(sha1)){
			return null;
		}
		return getInventoryBinaryDAO().getTopBinaryForSha1(sha1);
	}
	@Override
	public InventoryBinary getTopBinaryForSHA256(String sha256) {
		// Same guard as the SHA1 variant, applied to the SHA256 value.
		if(CommonUtilities.isNullOrEmpty(sha256)){
			return null;
		}
		return getInventoryBinaryDAO().getTopBinaryForSha256(sha256);
	}
	
	@Override
	public InventorySavedSearch updateUnsavedSearch(String conditionXml,String invViewType, String invPageSource) {
		String advFilterAttrName = "";
		String invViewTypeAttrName = "";
		String invSavedSearchNameAttrName = "";
		OrionUser user = getUser();
		// The page source selects three session attribute names; an unknown source leaves all
		// three as empty strings, and the attributes below are then set under those empty names.
		if ("invPageSourceApp".equalsIgnoreCase(invPageSource)) {
			advFilterAttrName = "scorInvAdvancedFilterXML";
			invViewTypeAttrName = "scorInvViewType";
			invSavedSearchNameAttrName = "scorInvSavedSearchName";
		} else if ("invPageSourceSystem".equalsIgnoreCase(invPageSource)) {
			advFilterAttrName = "scorInvAdvancedFilterForSystemXML";
			invViewTypeAttrName = "scorInvViewTypeForSystem";
			invSavedSearchNameAttrName = "scorInvSavedSearchNameForSystem";
		} else if ("invPageSourceAppSystem".equalsIgnoreCase(invPageSource)) {
			advFilterAttrName = "scorInvAdvancedFilterForAppSystemXML";
			invViewTypeAttrName = "scorInvViewTypeForAppSystem";
			invSavedSearchNameAttrName = "scorInvSavedSearchNameForAppSystem";
		}
		
		String advFilterXml = conditionXml;
		
		// There is at most one unsaved search per view type and user; a new one is created under
		// the resource key as its name, and an existing one gets the new view type and filter.
		InventorySavedSearch unsavedSearch = getInvSavedSearchManager().getUnsavedSearch(invViewType, user.getId());
		if (unsavedSearch == null) {
			unsavedSearch = new InventorySavedSearch("scor.inv.aef.unsavedSearchName", invViewType, advFilterXml, user.getId());
		} else {
			unsavedSearch.setViewType(invViewType);
			unsavedSearch.setAdvanceFilter(advFilterXml);
		}
		
		getInvSavedSearchManager().addOrUpdate(unsavedSearch);
		
		// The name stored in the session is the HTML-escaped localized text, not the resource key
		// stored with the search.
		String savedSearchName = getResource().getHtmlString("scor.inv.aef.unsavedSearchName", getUserLocale(user));
		
		user.setAttribute(invSavedSearchNameAttrName, savedSearchName);
		user.setAttribute(invViewTypeAttrName, invViewType);
		user.setAttribute(advFilterAttrName, advFilterXml);
		
		// Only the application page and the application-system page mirror each other; a change
		// from the system page is not propagated.
		if ("invPageSourceApp".equalsIgnoreCase(invPageSource)) {
			String systemInvAdvFilterAttrName = "scorInvAdvancedFilterForAppSystemXML";
			String systemInvViewTypeAttrName = "scorInvViewTypeForAppSystem";
			updateSavedFilterOnOtherInventoryAdvanceFilterPage(conditionXml,systemInvAdvFilterAttrName,invViewType,systemInvViewTypeAttrName);
		} else if ("invPageSourceAppSystem".equalsIgnoreCase(invPageSource)) {
			String invAdvFilterAttrName = "scorInvAdvancedFilterXML";
			String viewTypeAttrName = "scorInvViewType";
			updateSavedFilterOnOtherInventoryAdvanceFilterPage(conditionXml,invAdvFilterAttrName,invViewType,viewTypeAttrName);
		}
		
		// A new object is returned carrying the localized name, not the persisted search, so
		// changes to it do not reach storage.
		return new InventorySavedSearch(savedSearchName, invViewType, conditionXml, user.getId());
	}
	
	
	private void updateSavedFilterOnOtherInventoryAdvanceFilterPage(String conditionXml,
			String otherAdvFilterXmlAttr, String viewType,String otherAdvFilterViewAttr) {
		// For an application-page call, the application page name was just set to the unsaved
		// name, so mirroring happens only if the other page also shows that unsaved name.
		String nameOfSavedFilterForAppPage = (String) getUser().getAttribute("scorInvSavedSearchName");
		String nameOfSavedFilterForAppSystemPage = (String) getUser().getAttribute("scorInvSavedSearchNameForAppSystem");
		
		if (StringUtils.isNotEmpty(nameOfSavedFilterForAppPage)
				&& StringUtils.isNotEmpty(nameOfSavedFilterForAppSystemPage)
				&& nameOfSavedFilterForAppPage.equals(nameOfSavedFilterForAppSystemPage)) {
		
			getUser().setAttribute(otherAdvFilterXmlAttr, conditionXml);
			getUser().setAttribute(otherAdvFilterViewAttr, viewType);
		}
	}

	public InventorySavedSearchManager getInvSavedSearchManager() {
		return invSavedSearchManager;
	}
	
	public void setInvSavedSearchManager(
			InventorySavedSearchManager invSavedSearchManager) {
		this.invSavedSearchManager = invSavedSearchManager;
	}

	@Override
	public String getAppNameForMd5(String binaryMd5) {
		return getInventoryBinaryDAO().getAppNameForMd5(binaryMd5);
	}

	@Override
	public String getConditionXML(String appName, String appVendor, String appVersion) {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<conditions>");

		// The three conditions are combined with AND: the name must match, and the vendor and
		// version must either match or be blank.
		SexpAnd sexpAnd = new SexpAnd();

		SexpEquals appNameEqual = new SexpEquals();
		appNameEqual.addChild(new SexpProp("SCOR_INV_APPS.APP_DISP_NAME"));
		appNameEqual.addChild(new SexpString(appName));
		sexpAnd.addChild(appNameEqual);

		Sexp appVendorCondition;
		// A null or empty vendor becomes an is-blank test instead of an equality with an empty
		// string.
		if (CommonUtilities.isNullOrEmpty(appVendor)) {
			appVendorCondition = new SexpIsBlank(new SexpProp("SCOR_INV_APPS.APP_DISP_VENDOR"));
		} else {
			// SexpEquals is used as a SexpList here, so children are added through that type.
			appVendorCondition = new SexpEquals();
			((SexpList) appVendorCondition).addChild(new SexpProp("SCOR_INV_APPS.APP_DISP_VENDOR"));
			((SexpList) appVendorCondition).addChild(new SexpString(appVendor));
		}
		sexpAnd.addChild(appVendorCondition);
		Sexp appVersionCondition;
		// The version follows the same rule: appName "Tool", an empty vendor and version "1.0"
		// give and(eq name "Tool", blank vendor, eq version "1.0").
		if (CommonUtilities.isNullOrEmpty(appVersion)) {
			appVersionCondition = new SexpIsBlank(new SexpProp("SCOR_INV_APPS.APP_DISP_VERSION"));
		} else {
			appVersionCondition = new SexpEquals();
			((SexpList) appVersionCondition).addChild(new SexpProp("SCOR_INV_APPS.APP_DISP_VERSION"));
			((SexpList) appVersionCondition).addChild(new SexpString(appVersion));
		}
		sexpAnd.addChild(appVersionCondition);

		// The conditions are written as XML into the same buffer, between the opening and closing
		// conditions tags.
		QueryUtil.getXml(sexpAnd, buffer, getTableRegistry(), "");

		buffer.append("</conditions>");
		return buffer.toString();
	}

	public TableRegistry getTableRegistry() {
		return tableRegistry;
	}

	public void setTableRegistry(TableRegistry tableRegistry) {
		this.tableRegistry = tableRegistry;
	}


	public InternalEventManager getInternalEventManager() {
		return internalEventManager;
	}


	public void setInternalEventManager(InternalEventManager internalEventManager) {
		this.internalEventManager = internalEventManager;
	}

	@Override
	public void changeSystemMacEtlToGood(String agentGuid) {
		// Collects the SHA1 values of binaries on the agent whose reputation is unknown or not
		// set; the list must not be null.
		List<String> unverifiedSystemBinarySHA1List = getInventoryHostBinaryAssocDAO().getSystemBinarySHA1ForUnknownAndNotSetReputation(agentGuid);
		
		// The update to known trusted is requested even for an empty list, which only reaches the
		// reputation consumer with an empty set.
		updateEnterpriseTrustLevelforBinarySha1s(unverifiedSystemBinarySHA1List, ReputationConstants.REPUTATION.KNOWN_TRUSTED.getCode());
		//to change MAC TL and rule group TL
        if (CommonUtilities.isNotEmpty(unverifiedSystemBinarySHA1List)) {
        	// The event is raised only when at least one hash was changed, with the known trusted
        	// code as the new level.
        	getInternalEventManager().raiseInvSystemEnterpriseTrustLevelChangeEvent(agentGuid, ReputationConstants.REPUTATION.KNOWN_TRUSTED.getCode()); 
        }
	}

	@Override
	public int getLowestReputationForBinary(String binaryPath) {
		
		// The DAO returns the lowest reputation found for the path, or null when it has none.
		Integer customTrustLevel = getInventoryDAO().getLowestReputationForBinary(binaryPath);
		// No reputation found maps to the unknown code, so callers always get a number.
		if(customTrustLevel == null){
			return ReputationConstants.REPUTATION.UNKNOWN.getCode();
		}
		
		return customTrustLevel;
	}

	@Override
	public List<InventoryBinaryBaseInfo> getBinaryBaseInfos(List<Integer> binaryIdList, int maxNumberOfBinariesToFetch) {
		
		// A null or empty list, or a limit of zero or less, returns an empty list without a query.
		if(CommonUtilities.isNullOrEmpty(binaryIdList) || maxNumberOfBinariesToFetch <= 0){
			return new ArrayList<InventoryBinaryBaseInfo>();
		}
		
		List<Integer> binaryIdsToFetch = null;
		
		//get the minimum length of maxNumberOfBinariesToFetch and binary list size
		if(binaryIdList.size() > maxNumberOfBinariesToFetch){
			
			// Takes the first entries only: ten ids with a limit of three fetch the first three.
			// subList is a view backed by the caller's list.
			binaryIdsToFetch = binaryIdList.subList(0, maxNumberOfBinariesToFetch);
			
		}else{
			
			binaryIdsToFetch = binaryIdList;
		}
		
		return getInventoryBinaryDAO().getBinaryBaseInfos(binaryIdsToFetch);
	}

	@Override
	public Timestamp getLastInventoryFetchTimeForAgent(String agentGUID) throws SQLException {
		
		// May throw SQLException, which is declared and passed to the caller.
		SystemProperties systemProperties = getSystemPropertiesManager().getSystemProperties(agentGUID);
		
		// An agent with no properties row gives null rather than a time.
		if(systemProperties == null){
			return null;
		}
		
		return systemProperties.getInvFetchTime();
	}
	
	@Override
	public List<InventoryItem> getFullInventoryFromDB(String agentGUID){
		//fetch the inventory from the DB
		List<InventoryItem> invItemsFromDb = inventoryDAO.getShortInventory(agentGUID);
		// The item count is logged at info level on every call.
		logger.info("Total inventory items from DB:"+invItemsFromDb.size());
	
		return invItemsFromDb;
	}
	
	@Override
	public void deleteInventoryItemsInDb(List<InventoryItem> delList, String agentGUID) {
		 // A null or empty list returns without deleting anything.
		 if(CommonUtilities.isNullOrEmpty(delList)) {
			 return;
		 }
		 
		 // Items are converted to their uids and removed from the association table in one batch.
		 long[] uids = InventoryUtil.convertUIDs(delList);
		 inventoryHostBinaryAssocDAO.deleteByIdBatch(uids);
	}

	@Override
	public int deleteHostAssocsByAppId(final int appId,
			final int batchSize) {
		return getInventoryHostBinaryAssocDAO().deleteBatchByAppId(
				appId, batchSize);
	}

	@Override
	public List<InventoryEmbeddedApplication> getEmbeddedApplicationsFor(
			int appIdOfDisplayedApp) {
		return getInventoryBinaryDAO().getEmbeddedApplicationsFor(appIdOfDisplayedApp);
	}

	@Override
	public List<InventoryApplication> getApplicationsHavingNameStartWith(String appNameStartingWorlds) {
		return getInventoryApplicationDAO().getApplicationsHavingNameStartWith(appNameStartingWorlds);
	}
	

	@Override
	public List<InventoryApplication> getMicrosoftApplications() {
		return getInventoryApplicationDAO().getMicrosoftApplications();
	}

	@Override
	public List<InventoryApplication> getAppsMarkedForDropingInventoryItems() {
		return getInventoryApplicationDAO().getApplicationsMarkedForFiltering();
	}

	@Override
	public void addOrUpdateApplications(List<InventoryApplication> inventoryApplications) {
		getInventoryApplicationDAO().addOrUpdateBatch(inventoryApplications);
	}

	@Override
	public List<InventoryApplication> getApplicationsForVendor(String vendorDisplayName) {
		return getInventoryApplicationDAO().getApplicationsForVendor(vendorDisplayName);
	}

	@Override
	public List<InventoryApplication> getApplicationsContaining(String[] tokenizedApplicationName, String[] tokenizedVendorName) {
		return getInventoryApplicationDAO().getApplicationsContaining(tokenizedApplicationName, tokenizedVendorName);
	}

	@Override
	public void showHideApplicationsFor(String appDisplayVendor,String appDisplayName, String appVersion, boolean doHide) {
		// Matches apps on vendor, name and version; each app's binaries are hidden or shown first
		// and then the app is flagged.
		List<InventoryApplication> listOfApps = inventoryApplicationDAO.getAppsFor(appDisplayVendor, appDisplayName, appVersion);
		logger.debug("Hiding/showing files for the apps "+ listOfApps);
		for(InventoryApplication app: listOfApps){
			inventoryBinaryDAO.showHideBinariesFor(app.getId(), doHide);
			app.setHidden(doHide);
		}
		// All changed applications are saved in one batch after the loop.
		inventoryApplicationDAO.addOrUpdateBatch(listOfApps);
	}

	@Override
	public void showHideApplicationsFor(String appDisplayVendor, boolean doHide) {
		List<InventoryApplication> appListWithVendor = null;
		// An empty vendor is only logged; the lookup still runs with that value.
		if(CommonUtilities.isNullOrEmpty(appDisplayVendor)){
			logger.debug("Vendor name passed is either null or empty. Unknown vendor");
		}
		appListWithVendor = inventoryApplicationDAO.getApplicationsForVendor(appDisplayVendor);
		for(InventoryApplication application: appListWithVendor){
			inventoryBinaryDAO.showHideBinariesFor(application.getId(), doHide);
		}
		// Here the applications are flagged by a vendor-level DAO update, not by changing the
		// beans and saving a batch.
		inventoryApplicationDAO.showHideApplicationsFor(appDisplayVendor, doHide);
	}

	@Override
	public void showHideApplicationsOfGroupedAppFor(String appDisplayVendor, String appDisplayName, boolean doHide) {
		// Returns only when both the name and the vendor are empty; one of them empty is allowed.
		if(CommonUtilities.isNullOrEmpty(appDisplayName) && CommonUtilities.isNullOrEmpty(appDisplayVendor)){
			logger.error("Vendor name or application name passed is either null or empty");
			return; 
		}
		// The same hide-binaries-then-flag pattern applies to apps of the vendor whose name starts
		// with the given text.
		List<InventoryApplication> listOfApps =getAppIdsForAppNameStartsWith(appDisplayVendor, appDisplayName);
		logger.debug("Hiding files for the appIds "+ listOfApps);
		for(InventoryApplication invApp : listOfApps){
			inventoryBinaryDAO.showHideBinariesFor(invApp.getId(), doHide);
			invApp.setHidden(doHide);
		}
		inventoryApplicationDAO.addOrUpdateBatch(listOfApps);
	}

	@Override
	public void showHideMicrosoftApplications(boolean doHide) {
		// Same pattern for the application list this DAO query returns, saved in one batch at the
		// end.
		List<InventoryApplication> listMicrosoftApps =inventoryApplicationDAO.getMicrosoftApplications();
		for(InventoryApplication invApp : listMicrosoftApps){
			inventoryBinaryDAO.showHideBinariesFor(invApp.getId(), doHide);
			invApp.setHidden(doHide);
		}
		
		inventoryApplicationDAO.addOrUpdateBatch(listMicrosoftApps);
	}

	private List<InventoryApplication> getAppIdsForAppNameStartsWith(String appDisplayVendor, String appDisplayName) {
		// Prefix matching is done in memory over all apps of the vendor.
		List<InventoryApplication> appListWithVendor = inventoryApplicationDAO.getApplicationsForVendor(appDisplayVendor);
		List<InventoryApplication> returnListOfApps =new ArrayList<InventoryApplication>();
		for(InventoryApplication invApp: appListWithVendor){
			// A case-sensitive prefix test; an empty name matches every application of the vendor.
			if(invApp.getDisplayName().startsWith(appDisplayName)){
				returnListOfApps.add(invApp);
			}
		}
		return returnListOfApps;
	}

	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	@Override
	public InventoryDetailPageDataVO getDetailsPageDataForUiD(String selectedIds) {
		InventoryDetailPageDataVO invDetailPageDataVO = new InventoryDetailPageDataVO();
		// Only the first comma-separated id is used: "17,18" reads id 17. A non-numeric first
		// value makes parseInt throw NumberFormatException.
		String[] selectedIdsArray = selectedIds.split(",");
		int id = Integer.parseInt(selectedIdsArray[0]);
		BinaryPath binaryPath = getBinaryPathsDAO().getBinaryPathFor(id);
		// No stored path for the id returns an empty value object instead of null.
		if(binaryPath == null)
			return invDetailPageDataVO;
		invDetailPageDataVO.setBinaryPath(binaryPath.getBinaryPath());
		return  invDetailPageDataVO;
		
	}
	
	public BinaryPathsDAO getBinaryPathsDAO() {
		return binaryPathsDAO;
	}

	public void setBinaryPathsDAO(BinaryPathsDAO binaryPathsDAO) {
		this.binaryPathsDAO = binaryPathsDAO;
	}
	
	@Override
	public CertificateVO getEffectiveCertificateDetail(InventoryBinary binary){
		
		// A null binary, or one without a certificate id, returns null.
		if(binary == null || binary.getCertId() == null){
			return null;
		}
		CertificateVO certVO = new CertificateVO();
		// The certificate must exist for its reputation id to be read; both records are then
		// placed on one value object.
		Certificate cert = getCertManager().getById(binary.getCertId());
		CertReputation certReputation = getCertReputationManager().getById(cert.getCertReputationId());
		certVO.setCert(cert);
		certVO.setCertReputation(certReputation);
		return certVO;
	}
	
	public CertificateManager getCertManager() {
		return certManager;
	}

	public void setCertManager(CertificateManager certManager) {
		this.certManager = certManager;
	}
	
	public CertReputationManager getCertReputationManager() {
		return certReputationManager;
	}

	public void setCertReputationManager(CertReputationManager certReputationManager) {
		this.certReputationManager = certReputationManager;
	}

	public MacReputationChangeConsumer getMacReputationChangeConsumer()
	{
		return macReputationChangeConsumer;
	}

	public void setMacReputationChangeConsumer(MacReputationChangeConsumer macReputationChangeConsumer)
	{
		this.macReputationChangeConsumer = macReputationChangeConsumer;
	}
}
