/*
 * Supplies paged, sortable rows of self-approval requests joined with binary details, narrowed by
 * an approval-status key, a quick-find string and one of five time-range filters. getFilters must
 * run before any data call, because it builds the filters, indexes them by id in filtersMap and
 * sets curFilter, which getResult and getResultLength both read. Both data methods pass status
 * codes, a prepared time clause and its parameters to SelfApprovalRequestManager. getResult also
 * sends paging, with the UI start index shifted by one, and a sort column that getSortColumn has
 * turned from a UI property name into a database column.
 */
package com.zenrivio.scor.selfapproval.datasource;

import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.filter.LastOneMonthFilter;
import com.zenrivio.scor.filter.LastOneYearFilter;
import com.zenrivio.scor.filter.LastSevenDaysFilter;
import com.zenrivio.scor.filter.LastThreeMonthFilter;
import com.zenrivio.scor.filter.ScorFilter;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfo;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalRequestManager;
import com.zenrivio.scor.selfapproval.ui.da.AuditRequestsDA;
import com.zenrivio.scor.selfapproval.ui.da.SelfApprovalDA;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuditRequestsDS extends
        CommonListDS<SelfApprovalRequestWithBinaryInfo> implements
        QuickSearchable, Filterable {
    private SelfApprovalRequestManager selfApprovalRequestManager;
    /**
     * Added to the zero-based UI start index before it reaches the manager, so a page starting at
     * UI row 0 is requested from row 1, and one starting at row 20 from row 21.
     */
    public static final int ADJUST_START_INDEX_UI_TO_DB = 1;
    /**
     * Built once by getFilters; while it is null, filtersMap is still empty and curFilter has not
     * been set.
     */
    private List<DataSourceFilter> filters = null;
    /**
     * Filter id to filter, filled by getFilters and read by setFilter; if two filters shared an
     * id, only the one added last would stay reachable.
     */
    private Map<String, ScorFilter> filtersMap = new HashMap<String, ScorFilter>();
    /**
     * Active time filter; it stays null until getFilters or setFilter assigns it, and getResult
     * and getResultLength dereference it without a check.
     */
    private ScorFilter curFilter = null;

    /**
     * Compared with curFilter's id in getResultLength; on a match the count query gets no time
     * clause and no parameters.
     */
    private String allString = "scor.sa.auditpage.filter.all";

    private static final long serialVersionUID = -2117356087197711025L;

    private String[] displayedColumns = SelfApprovalDA.getProperties();

    private String quickFindString;

    /**
     * Approval status key that getApprovalStatusCrit turns into numeric status codes for both the
     * row query and the count query.
     */
    private String approvalStatusFilterStr = "scor.selfapproval.approvalfilter.all";

    public String getRegisteredTypeName() {
        return getResource().getString(
                "scor.selfApproval.auditRequests.ds.displayname",
                getUserLocale(getUser()));
    }

    @Override
    public String getUID(SelfApprovalRequestWithBinaryInfo selfApprovalRequestWithBinaryInfo) {
        return Integer.toString(selfApprovalRequestWithBinaryInfo.getId());
    }

    /**
     * Lookup by UID is not supported by this datasource.
     * 
     * @param bUID
     *                  SCOR_SA_REQ UID
     *                  
     * @return always null
     */
    @Override
    protected SelfApprovalRequestWithBinaryInfo getByUid(String bUID)
            throws DataSourceException {
        return null;
    }

    public String[] getDisplayedColumns() {
        return displayedColumns;
    }

    public String[] getAvailableColumns() {
        return AuditRequestsDA.getAvailableProperties();
    }

    public void setDisplayedColumns(String[] propertyNames)
            throws DataSourceException {
        this.displayedColumns = propertyNames;
    }

    @Override
    public String[] getSortableColumns() {
        return new String[] {
                "detectedUTC",
                "binaryBaseName",
                "binaryAppName",
                "customTrustLevelInt",
                "parentProcessName",
                "hostName",
                "userName",
                "filesChanged" };
    }

    @SuppressWarnings("null")
    @Override
    protected List<SelfApprovalRequestWithBinaryInfo> getResult()
            throws Exception {
        // A sort order of 0 means ascending; any other value, such as 1, means descending.
        DatabaseMapper.SortOrder order = getSortOrder() == 0 ? DatabaseMapper.SortOrder.ASC
                : DatabaseMapper.SortOrder.DESC;

        String valueToMatch = getSearchString();
        // The prepared WHERE fragment and its parameter array come from the same filter, so the
        // placeholders and their values stay matched.
        String timeFilterCriteria = curFilter.getWherePreparedClause();
        Object[] timeFilterArgs = curFilter.getPreparedParams();

        // Rows start at the UI index plus one. For example, a second page of 25 rows has start
        // index 25, so the manager is asked for rows from 26.
        List<SelfApprovalRequestWithBinaryInfo> listOfSelfApprovalRequests = selfApprovalRequestManager
                .getRequestsWithBinaryInfoLike(getApprovalStatusCrit(),
                        timeFilterCriteria, getStartIndex()
                                + ADJUST_START_INDEX_UI_TO_DB,
                        getNumRowsPerPage(), getSortColumn(), order,
                        valueToMatch, timeFilterArgs);

        return listOfSelfApprovalRequests;
    }

    @SuppressWarnings("null")
    @Override
    protected int getResultLength() throws Exception {
        String valueToMatch = getSearchString();
        String timeFilterCriteria = null;
        Object[] timeFilterArgs = null;

        // Only a filter whose id differs from allString adds a time clause; for a filter with that
        // id, both values stay null.
        if (!curFilter.getId().equals(allString)) {
            timeFilterCriteria = curFilter.getWherePreparedClause();
            timeFilterArgs = curFilter.getPreparedParams();
        }

        return selfApprovalRequestManager
                .getRequestsWithBinaryInfoCountLike(getApprovalStatusCrit(),
                        timeFilterCriteria, valueToMatch, timeFilterArgs);
    }

    @Override
    public void setFilter(String filterID) {
        // An id that is not in filtersMap, or a call made before getFilters has filled the map,
        // sets curFilter to null.
        curFilter = filtersMap.get(filterID);
    }

    public String getApprovalStatusFilterStr() {
        return approvalStatusFilterStr;
    }

    public void setApprovalStatusFilterStr(String approvalStatusFilterStr) {
        this.approvalStatusFilterStr = approvalStatusFilterStr;
    }

    public String getSearchString() {
        return quickFindString;
    }

    public void setSearchString(String searchString) {
        this.quickFindString = searchString;
    }

    @Override
    public DataSourceFilter getFilter() {
        return null;
    }

    @Override
    public String getSortColumn() {
        // Matches UI property names case-insensitively and returns database columns, qualifying
        // the binary-info ones with their table name; detectedUTC, null and unknown names all fall
        // through to DETECTED_UTC.
        String sortColumn = super.getSortColumn();
        if ("binaryBaseName".equalsIgnoreCase(sortColumn))
            return "SCOR_COMMON_BINARY_INFO.BINARY_BASE_NAME";
        if ("userName".equalsIgnoreCase(sortColumn))
            return "USER_NAME";
        if ("customTrustLevelInt".equalsIgnoreCase(sortColumn))
            return "SCOR_COMMON_BINARY_INFO.CUSTOM_TRUST_LEVEL";
        if ("binaryAppName".equalsIgnoreCase(sortColumn))
            return "SCOR_COMMON_BINARY_INFO.BINARY_APP_NAME";
        if ("parentProcessName".equalsIgnoreCase(sortColumn))
            return "PARENT_PROCESS_NAME";
        if ("hostName".equalsIgnoreCase(sortColumn))
            return "HOST_NAME";
        if ("filesChanged".equalsIgnoreCase(sortColumn))
            return "FILES_CHANGED";

        return "DETECTED_UTC";
    }

    @Override
    protected int getTransactionIsolationLevel() {
        // Listing and counting may see changes that other transactions have not yet committed.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    @Override
    public List<DataSourceFilter> getFilters() {
        // The filters are built only on the first call; later calls return the same list and leave
        // curFilter as it is.
        if (filters == null) {

            ScorFilter allFilter = null;
            ScorFilter lastSevenDaysFilter = null;
            filters = new ArrayList<DataSourceFilter>();

            allFilter = new ScorFilter(getResource(), getLocale());
            // Each of the four time-range filters gets its resource key twice and restricts the
            // column from getTimeFilterColumn.
            lastSevenDaysFilter = new LastSevenDaysFilter(
                    "scor.sa.auditpage.filter.last7Days",
                    "scor.sa.auditpage.filter.last7Days",
                    getResource(), getLocale(), getTimeFilterColumn());

            filters.add(allFilter);
            filters.add(lastSevenDaysFilter);

            filters.add(new LastOneMonthFilter(
                    "scor.sa.auditpage.filter.last1Month",
                    "scor.sa.auditpage.filter.last1Month",
                    getResource(), getLocale(), getTimeFilterColumn()));

            filters.add(new LastThreeMonthFilter(
                    "scor.sa.auditpage.filter.last3Months",
                    "scor.sa.auditpage.filter.last3Months",
                    getResource(), getLocale(), getTimeFilterColumn()));

            filters.add(new LastOneYearFilter(
                    "scor.sa.auditpage.filter.last1Year",
                    "scor.sa.auditpage.filter.last1Year",
                    getResource(), getLocale(), getTimeFilterColumn()));

            // Indexes every filter by id so that setFilter can find it; each entry is cast to
            // ScorFilter on the way in.
            for (DataSourceFilter dsFilter : filters) {
                filtersMap.put(dsFilter.getId(), (ScorFilter) dsFilter);
            }

            // Makes the first filter built the initial curFilter, so data calls made after
            // getFilters have a filter to read.
            setFilter(allFilter.getId());

        }
        return filters;

    }

    public void setSelfApprovalRequestManager(
            SelfApprovalRequestManager selfApprovalRequestManager) {
        this.selfApprovalRequestManager = selfApprovalRequestManager;
    }

    public SelfApprovalRequestManager getSelfApprovalRequestManager() {
        return selfApprovalRequestManager;
    }

    /**
     * Converts the status key into the list of status codes that both manager queries receive.
     */
    private List<Integer> getApprovalStatusCrit() {
        return SelfApprovalRequestUtil
                .getStatusCodesFromString(approvalStatusFilterStr);
    }

    /**
     * DETECTED_UTC is both the default sort column and the column the time-range filters restrict.
     */
    private String getTimeFilterColumn() {
        return "DETECTED_UTC";
    }
}
