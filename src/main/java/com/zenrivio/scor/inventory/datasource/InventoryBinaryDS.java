/*
 * Backs the file inventory table and builds one filter set from several inputs: the view type, an
 * application id or file category in appIdString, an agent GUID, a quick search on the base name,
 * a search criteria with its text, and an advanced filter string. getInvCriteria joins every
 * filter into one AND group, and getResult (paged and sorted), getResultLength (the count) and
 * getAllUids (every matching UID) all share it. getResult first fills invViewType from
 * searchCriteria when none is set, and it returns an empty list without querying when the view
 * needs an application that is not chosen. The filter helpers read invViewType directly, so it
 * must be set, by setInvViewType or an earlier getResult, before getResultLength or getAllUids
 * runs.
 */
package com.zenrivio.scor.inventory.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.data.UIDDataSource;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.db.dao.InventoryBinaryMapper;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.inventory.ui.vo.InvFilter;
import com.zenrivio.scor.inventory.ui.vo.InvFilterGroup;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class InventoryBinaryDS extends CommonDS<InventoryBinary> implements
        QuickSearchable, UIDDataSource {

    private static final long serialVersionUID = -2063694572074898671L;
    private static final Logger logger = Logger
            .getLogger(InventoryBinaryDS.class);
    private InventoryManager inventoryManager;
    /**
     * The default app_name matches none of the cases in getSearchSpecificFilters, so it adds no
     * search filter. It is also the key used to look up invViewType.
     */
    private String searchCriteria = "app_name";
    private String searchText = "";
    /**
     * An empty value means no system filter is added.
     */
    private String agentGuid = "";
    /**
     * This is always turned into a LIKE filter, even when it is empty.
     */
    private String quickSearchString = "";
    /**
     * It is passed to the criteria only when non-empty, and as a string outside the AND group.
     */
    private String advancedFilter;
    /**
     * Null until setInvViewType is called or getResult fills it from searchCriteria.
     */
    private String invViewType = null;
    /**
     * Holds either an application id as text or a marker: notAppId by default, or one of the file
     * categories otherbinaries, goodBinaries, badBinaries or unclassifiedBinaries.
     */
    private String appIdString = "notAppId";

    @SuppressWarnings("static-access")
    @Override
    public String getDisplayName(Locale locale) {
        return this.getResource().getString(
                "scor.inventory.binaries.ds.displayname", locale);
    }

    public InventoryBinaryDS(DisplayAdapter displayAdapter) {
        super(InventoryBinaryMapper.MAPPER, displayAdapter);
    }

    @Override
    protected int getTransactionIsolationLevel() {
        // Read-uncommitted isolation lets queries see rows that other transactions have not
        // committed yet.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    @Override
    protected List<InventoryBinary> getResult() throws Exception {
        // Logs every input that shapes the filter set, before any of them is checked.
        logger.debug("Searching files for search criteria ="
                + searchCriteria + " Search text = " + searchText
                + " AgentGuid = " + agentGuid + " Quick search = "
                + quickSearchString + " Advanced filter =" + advancedFilter
                + " App id = " + appIdString);
        // The view type is filled only when empty, so one set earlier, by setInvViewType or a
        // previous call, wins over searchCriteria.
        if (StringUtils.isEmpty(invViewType)) {
            invViewType = InventoryConstants.INVENTORY_VIEW_MAP
                    .get(searchCriteria);
        }
        // Returns a new empty list without calling the manager, for example in invAppView while
        // appIdString is still notAppId.
        if (isEmptyInventoryBinaryList()) {
            logger.debug("No files found for given search criteria.");
            return new ArrayList<InventoryBinary>();
        }
        // Only the current page comes back, sorted by the column that getSortColumn maps.
        return getInventoryManager().getBinariesForInventoryBinaryTable(
                getPaginatedAndSortedInvCriteria());
    }

    public List<String> getAllUids() {
        List<String> uidStrings = new ArrayList<String>();
        // Uses the unpaged criteria, so UIDs of every matching binary across all pages come back,
        // each turned into its decimal string, for example 1042 into "1042".
        List<Integer> binaryUids = getInventoryManager()
                .getAllBinaryUIDs(getInvCriteria());
        for (Integer uid : binaryUids) {
            uidStrings.add(uid.toString());
        }
        return uidStrings;
    }

    @SuppressWarnings("static-access")
    private InvCriteria getPaginatedAndSortedInvCriteria() {
        InvCriteria invCriteria = getInvCriteria();
        invCriteria.setFetchSize(getNumRowsPerPage());
        // The start index goes up by one, so a start of 20 is sent as 21.
        invCriteria.setStartIdx(getStartIndex() + 1);
        invCriteria.setSortCol(getSortColumn());
        int sortOrder = getSortOrder();
        // A sort order of 0 maps to ascending, and any other value maps to descending.
        DatabaseMapper.SortOrder order = sortOrder == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
        invCriteria.setSortOrder(order);
        return invCriteria;
    }

    /**
     * Returns null when appIdString is not a number, such as the no-application marker. In that
     * case no application filter is added, and the error is logged.
     */
    private Integer getAppIdFromAppIdString() {
        Integer appId = null;
        try {
            // For example, "42" gives 42, while a category or marker string throws and leaves
            // appId null.
            appId = Integer.parseInt(appIdString);
        } catch (NumberFormatException e) {
            logger.error(
                    "Exception occured while parsing application id string.", e);
        }
        return appId;
    }

    /**
     * In application, vendor or system view an empty inventory binary list
     * is returned when no application is selected, or when a file category
     * (other, good, bad, unclassified) is selected together with a search
     * text.
     */
    private boolean isEmptyInventoryBinaryList() {
        if (invViewType.equals("invAppView")
                || invViewType.equals("invVendorView")
                || invViewType.equals("invSystemView")) {
            if (appIdString.equals("notAppId")) {
                return true;
            } else if ((appIdString
                    .equals("otherbinaries")
                    || appIdString
                            .equals("goodBinaries")
                    || appIdString
                            .equals("badBinaries") || appIdString
                        .equals("unclassifiedBinaries"))
                    && StringUtils.isNotEmpty(searchText)) {
                return true;
            }
        }
        // Any view type other than these three always goes on to the query.
        return false;
    }

    private InvCriteria getInvCriteria() {
        InvCriteria invCriteria = new InvCriteria();
        List<InvFilter> invFilterList = new ArrayList<InvFilter>();
        // The order here only sets the order of the list. All filters are ANDed, so an app id, an
        // agent GUID and a name search together keep only files that match all three.
        invFilterList.addAll(getApplicationSpecificFilters());
        invFilterList.addAll(getSystemSpecificFilters());
        invFilterList.addAll(getQuickSearchSpecificFilters());
        // Apply the advanced filter only if one is set
        if (StringUtils.isNotEmpty(advancedFilter)) {
            invCriteria.setAdvanceFilter(advancedFilter);
        }
        invFilterList.addAll(getSearchSpecificFilters());
        InvFilterGroup invFilterGroup = new InvFilterGroup(
                InvFilterGroup.Grouping.AND.toString(), invFilterList);
        invCriteria.addFilterGroup(invFilterGroup);
        return invCriteria;
    }

    /**
     * In application, vendor or system view the appIdString holds either a
     * file category (other, good, bad, unclassified), whose files have no
     * application and, but for other, are filtered by effective trust level,
     * or the id of the application whose files are to be shown.
     */
    private List<InvFilter> getApplicationSpecificFilters() {
        List<InvFilter> invFilterList = new ArrayList<InvFilter>();
        if (invViewType.equals("invAppView")
                || invViewType.equals("invVendorView")
                || invViewType.equals("invSystemView")) {
            // File categories select files with no application, split by effective trust level
            // but for other files, which are all of them. Anything else is parsed as an
            // application id.
            if (appIdString.equals("otherbinaries")) {
                // Each category returns its own list at once, so no application id filter is
                // combined with it.
                return getOtherBinaryFilter(InventoryConstants.TRUST_LEVEL.NOT_APPLICABLE.getCode());
            } else if (appIdString.equals("goodBinaries")) {
                return getOtherBinaryFilter(InventoryConstants.TRUST_LEVEL.GOOD
                        .getCode());
            } else if (appIdString
                    .equals("badBinaries")) {
                return getOtherBinaryFilter(InventoryConstants.TRUST_LEVEL.BAD
                        .getCode());
            } else if (appIdString
                    .equals("unclassifiedBinaries")) {
                return getOtherBinaryFilter(InventoryConstants.TRUST_LEVEL.UNKNOWN
                        .getCode());
            } else {
                // A value that is not numeric, such as the no-application marker, adds no filter
                // here. In these views that lists files of all applications.
                Integer appId = getAppIdFromAppIdString();
                if (appId != null) {
                    // Qualified with the SCOR_INV_BINARIES table, so "42" becomes
                    // SCOR_INV_BINARIES.APP_ID = "42".
                    InvFilter appIdFilter = new InvFilter(
                            "SCOR_INV_BINARIES.APP_ID",
                            InvFilter.OPKEY.EQUAL, "" + appId);
                    invFilterList.add(appIdFilter);
                }
            }
        }
        // For other view types this stays empty, whatever appIdString holds.
        return invFilterList;
    }

    /**
     * Filters for files without application whose effective trust level is
     * good, bad or unclassified, depending on the given level.
     */
    private List<InvFilter> getOtherBinaryFilter(int entTrustLevel) {
        List<InvFilter> invFilterList = new ArrayList<InvFilter>();
        InvFilter appIdFilter = new InvFilter(
                "SCOR_INV_BINARIES.APP_ID", InvFilter.OPKEY.IS_NULL);
        invFilterList.add(appIdFilter);
        // Good keeps effective levels at or above the might-be-trusted code, and bad keeps levels
        // at or below the might-be-malicious code.
        if (InventoryConstants.TRUST_LEVEL.GOOD.getCode() == entTrustLevel) {
            InvFilter trustBinaryFilter = new InvFilter(
                    "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL",
                    InvFilter.OPKEY.GREATER_THAN_EQUALS,
                    ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode()
                            + "");
            invFilterList.add(trustBinaryFilter);
        } else if (InventoryConstants.TRUST_LEVEL.BAD.getCode() == entTrustLevel) {
            InvFilter trustBinaryFilter = new InvFilter(
                    "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL",
                    InvFilter.OPKEY.LESS_THAN_EQUALS,
                    ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode()
                            + "");
            invFilterList.add(trustBinaryFilter);
        } else if (InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode() == entTrustLevel) {
            // Unclassified keeps levels strictly between those two bounds, so a level equal to
            // either bound counts as good or bad, not unclassified. A code matching none of the
            // three adds no level filter, leaving only APP_ID IS NULL.
            InvFilter trustBinaryFilterLessThan = new InvFilter(
                    "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL",
                    InvFilter.OPKEY.LESS_THAN,
                    ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode()
                            + "");
            InvFilter trustBinaryFilterGreaterThan = new InvFilter(
                    "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL",
                    InvFilter.OPKEY.GREATER_THAN,
                    ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode()
                            + "");
            invFilterList.add(trustBinaryFilterLessThan);
            invFilterList.add(trustBinaryFilterGreaterThan);
        }
        return invFilterList;
    }

    /**
     * Finds binaries for particular system if agent Guid has been specified.
     */
    private List<InvFilter> getSystemSpecificFilters() {
        List<InvFilter> invFilterList = new ArrayList<InvFilter>();
        if (StringUtils.isNotEmpty(agentGuid)) {
            InvFilter singleSystemFilter = new InvFilter(
                    "SCOR_HOST_BINARY_ASSOC.AGENTGUID",
                    InvFilter.OPKEY.EQUAL, agentGuid);
            invFilterList.add(singleSystemFilter);
        }
        return invFilterList;
    }

    /**
     * For given search string perform a like search on binary name. This
     * enables DA to filter out only matching file names.
     */
    private List<InvFilter> getQuickSearchSpecificFilters() {
        List<InvFilter> invFilterList = new ArrayList<InvFilter>();
        InvFilter quickSearchFilter = new InvFilter(
                "SCOR_INV_BINARIES.BINARY_BASE_NAME",
                InvFilter.OPKEY.LIKE,
                "%" + CommonUtilities.escapedStringForLike(quickSearchString)
                        + "%");
        invFilterList.add(quickSearchFilter);
        return invFilterList;
    }

    /**
     * Builds a filter on file name, SHA1, SHA256, MD5 or effective trust
     * level, depending on the selected search criteria.
     */
    private List<InvFilter> getSearchSpecificFilters() {
        List<InvFilter> invFilterList = new ArrayList<InvFilter>();
        // Criteria are compared with equals, so the match is case-sensitive. Any value not listed,
        // such as the default app_name, adds nothing.
        if (searchCriteria
                .equals("binary_name")) {
            InvFilter binaryNameSearchFilter = new InvFilter(
                    "SCOR_INV_BINARIES.BINARY_BASE_NAME",
                    InvFilter.OPKEY.LIKE,
                    "%"
                            + CommonUtilities
                                    .escapedStringForLike(searchText) + "%");
            invFilterList.add(binaryNameSearchFilter);
        } else if (searchCriteria
                .equals("binary_sha1")) {
            InvFilter binarySha1SearchFilter = new InvFilter(
                    "SCOR_INV_BINARIES.BINARY_SHA1",
                    InvFilter.OPKEY.LIKE,
                    "%"
                            + CommonUtilities
                                    .escapedStringForLike(searchText) + "%");
            invFilterList.add(binarySha1SearchFilter);
        } else if (searchCriteria
                .equals("binary_sha256")) {
            InvFilter binarySha2SearchFilter = new InvFilter(
                    "SCOR_INV_BINARIES.BINARY_SHA256",
                    InvFilter.OPKEY.LIKE,
                    "%"
                            + CommonUtilities
                                    .escapedStringForLike(searchText) + "%");
            invFilterList.add(binarySha2SearchFilter);
        } else if (searchCriteria
                .equals("binary_md5")) {
            InvFilter binaryMD5SearchFilter = new InvFilter(
                    "SCOR_INV_BINARIES.BINARY_MD5",
                    InvFilter.OPKEY.LIKE,
                    "%"
                            + CommonUtilities
                                    .escapedStringForLike(searchText) + "%");
            invFilterList.add(binaryMD5SearchFilter);
        } else if (searchCriteria
                .equals("ent_trust_level")) {
            // The effective level is compared for equality with searchText as given, without
            // escaping or % wrapping, unlike the hash and name searches.
            InvFilter trustLevelSearchFilter = new InvFilter(
                    "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL",
                    InvFilter.OPKEY.EQUAL, searchText);
            invFilterList.add(trustLevelSearchFilter);
        }
        return invFilterList;
    }

    @Override
    protected int getResultLength() throws Exception {
        // Counts with the unpaged criteria, so the total covers every matching file, not just one
        // page.
        return getInventoryManager().getBinariesCount(getInvCriteria());
    }

    @Override
    public DataSourceFilter getFilter() {
        // No named filters are listed: getFilter and getFilters return null, while setFilter
        // reuses its id as the application id or category.
        return null;
    }

    @Override
    public List<DataSourceFilter> getFilters() {
        return null;
    }

    @Override
    public void setFilter(String filter) {
        // A null or empty id is ignored and keeps the previous appIdString, while any other value
        // replaces it, for example "goodBinaries" or "42".
        if (StringUtils.isNotEmpty(filter)) {
            appIdString = filter;
        }
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryService) {
        inventoryManager = inventoryService;
    }

    @Override
    public String getSearchString() {
        return quickSearchString;
    }

    @Override
    public void setSearchString(String quickSearchString) {
        this.quickSearchString = quickSearchString;
    }

    @Override
    public String[] getSortableColumns() {
        // These UI property names each map to a database column in getSortColumn.
        return new String[] { "binaryBaseName",
                "gtiScoreMapped",
                "firstSeenTime",
                "firstSeenHost",
                "effectiveLevel",
                "gtiTrustLevel",
                "effectiveLevelReason",
                "certSubject" };
    }

    @Override
    public String getSortColumn() {
        // Maps UI property names in any letter case to columns, for example gtiScoreMapped to
        // SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED. Unknown names pass through unchanged.
        String sortColumn = super.getSortColumn();
        if ("binaryBaseName"
                .equalsIgnoreCase(sortColumn)) {
            return "BINARY_BASE_NAME";
        } else if ("gtiScoreMapped"
                .equalsIgnoreCase(sortColumn)) {
            return "SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED";
        } else if ("firstSeenTime"
                .equalsIgnoreCase(sortColumn)) {
            return "FIRST_SEEN_TIME";
        } else if ("firstSeenHost"
                .equalsIgnoreCase(sortColumn)) {
            return "FIRST_SEEN_HOST";
        } else if ("effectiveLevel"
                .equalsIgnoreCase(sortColumn)) {
            return "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL";
        } else if ("gtiTrustLevel"
                .equalsIgnoreCase(sortColumn)) {
            return "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL";
        } else if ("effectiveLevelReason"
                .equalsIgnoreCase(sortColumn)) {
            return "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON";
        } else if ("certSubject"
                .equalsIgnoreCase(sortColumn)) {
            return "SCOR_CERTIFICATE.SUBJECT";
        }
        return sortColumn;
    }

    public String getAdvancedFilter() {
        return advancedFilter;
    }

    public void setAdvancedFilter(String advancedFilter) {
        this.advancedFilter = advancedFilter;
    }

    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(String searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public String getAgentGuid() {
        return agentGuid;
    }

    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getAppIdString() {
        return appIdString;
    }

    public void setAppIdString(String appIdString) {
        this.appIdString = appIdString;
    }

    public String getInvViewType() {
        return invViewType;
    }

    public void setInvViewType(String invViewType) {
        // A view type set here skips the lookup from searchCriteria in getResult.
        this.invViewType = invViewType;
    }

}
