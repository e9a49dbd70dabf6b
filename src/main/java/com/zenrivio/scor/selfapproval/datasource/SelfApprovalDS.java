/*
 * Lists grouped self-approval requests page by page for a table that supports quick search, a
 * JSON-encoded set of filters and an advanced query filter. setFilter decodes the JSON into the
 * time, approval-status, activity, trust-level, system-name and visibility fields, and their
 * setters replace empty values with defaults. getResult and getResultLength then give
 * SelfApprovalRequestManager the same criteria, so the rows and the total count agree. The
 * advanced filter is a Sexp set through setSecondaryFilter, and its query executor is taken from
 * the PolicyDiscovery datasource.
 */
package com.zenrivio.scor.selfapproval.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.DataSourceUtil;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.data.SecondaryFilterable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.QueryDataSource;
import com.zenrivio.orion.core.query.QueryExecutor;
import com.zenrivio.orion.core.query.QueryListDataSource;
import com.zenrivio.orion.core.query.sexp.ColumnInfo;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.ops.SexpSelect;
import com.zenrivio.orion.core.servlet.WebAppUrl;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalRequestManager;
import com.zenrivio.scor.selfapproval.ui.da.SelfApprovalDA;

import java.lang.reflect.Type;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Datasource for the self approval messages.  Provides APIs to perform a search on 
 * all Self Approval Messages. Provide multiple APIs for the various 
 * filters
 */
public class SelfApprovalDS extends CommonListDS<SelfApprovalGroupedRequest> implements QuickSearchable, Filterable, SecondaryFilterable, QueryDataSource {
    private SelfApprovalRequestManager selfApprovalRequestManager;
    /**
     * Added to the zero-based UI start index, so a page starting at UI row 50 is fetched from row
     * 51.
     */
    public static final int ADJUST_START_INDEX_UI_TO_DB = 1;

    private static final Logger logger = SCLogger.getLogger();
    
    @SuppressWarnings("unused")
    private static final long serialVersionUID = -2117356087197711025L;

    private String[] displayedColumns = SelfApprovalDA.getProperties();

    private String quickFindString;

    /**
     * Default approval status key; the setter restores it whenever it receives null or an empty
     * string.
     */
    private String approvalStatusFilterStr = "scor.selfapproval.approvalfilter.pending";

    /**
     * Time filter key, passed unchanged to the manager; it defaults to the last-hour key and
     * returns to it on empty input.
     */
    private String timeFilterStr = "scor.common.filter.lastonehour";
    /**
     * Empty means no activity restriction, and getActivityCodes then returns null.
     */
    private String activityResourceKey = "";
    
    /**
     * Trust level and system name each go into the more-filters map as a one-element list, holding
     * an empty string when unset.
     */
    private String trustLevel = "";
    private String systemName = "";
    
    /**
     * Set from the scorShowMoreFilters JSON value; the queries here do not read it.
     */
    private boolean filtersVisible = false;
    /**
     * Secondary query expression passed to both manager calls; it is null until setSecondaryFilter
     * is called.
     */
    private Sexp advancedFilter;
    /**
     * Executor from the last successful PolicyDiscovery lookup, kept between calls to
     * getQueryBuilder.
     */
    private QueryExecutor queryExecutor;

    public String getRegisteredTypeName() {
        return getResource().getString("scor.selfApproval.events.ds.displayname", getUserLocale(getUser()));
    }

    public boolean isGetByUidRequired() {
        // Always true, unboxed from Boolean.TRUE.
        return Boolean.TRUE;
    }
    
    @Override
    protected SelfApprovalGroupedRequest getByUid(String rUID) throws DataSourceException {
        // Parses the UID as a decimal int and looks up the grouped request. A non-numeric UID such
        // as "abc" is logged and returns null instead of throwing.
        try {
            int groupedReqid = Integer.parseInt(rUID);
            return this.selfApprovalRequestManager.getSAGroupedRequestById(groupedReqid);
        } catch (NumberFormatException e) {
           logger.error("error converting string uid: " + rUID + " to integer", e);
           return null;
        }
    }

    @Override
    public String getUID(SelfApprovalGroupedRequest selfApprovalEvent) {
        return selfApprovalEvent.getTableId();
    }

    public String[] getDisplayedColumns() {
        return this.displayedColumns;
    }

    public String[] getAvailableColumns() {
        return SelfApprovalDA.getAvailableProperties();
    }

    public void setDisplayedColumns(String[] propertyNames) throws DataSourceException {
        this.displayedColumns = propertyNames;
    }

    @Override
    public String[] getSortableColumns() {
        return new String[] {
                "detectedUTC",
                "fileName",
                "reputationInt",
                "appName",
                "prevalance",
                "issuedTo",
                "activity",
                "effectiveLevelReason",
                "userComments",
                "OSType" };
    }

    @SuppressWarnings("null")
    @Override
    protected List<SelfApprovalGroupedRequest> getResult() throws Exception {
        // 0 selects ascending order; anything else selects descending.
        DatabaseMapper.SortOrder order = getSortOrder() == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;

        String valueToMatch = getSearchString();
        SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus = getGroupedRequestApprovalStatus();
        
        // getResultLength counts with the same five criteria: status, time key, search string,
        // more-filters map and advanced filter. This keeps the total in line with the pages, and
        // only sorting and paging are added here.
        List<SelfApprovalGroupedRequest> groupedRequests = this.selfApprovalRequestManager.getGroupedRequestsFor(approvalStatus,
                timeFilterStr, valueToMatch, getSortColumn(), order, getStartIndex() + ADJUST_START_INDEX_UI_TO_DB,
                getNumRowsPerPage(), getMoreFiltersColumnToValueMap(), advancedFilter);

        return groupedRequests;
    }

    private SelfApprovalConstants.REQ_APPROVAL_STATUS getGroupedRequestApprovalStatus() {
        String statusFilter = getApprovalStatusFilterStr();
        // Maps the status key to its enum value; the setter never stores null or empty, so a key
        // is always present.
        return SelfApprovalConstants.REQ_APPROVAL_STATUS.getStatusForString(statusFilter);
    }

    @SuppressWarnings("null")
    @Override
    protected int getResultLength() throws Exception {
        String valueToMatch = getSearchString();
        return this.selfApprovalRequestManager.getGroupedRequestCountFor(getGroupedRequestApprovalStatus(), timeFilterStr,
                valueToMatch, getMoreFiltersColumnToValueMap(), advancedFilter);
    }

    @Override
    public void setFilter(String filterId) {
    	// Null or empty input leaves every filter field unchanged.
    	if(!CommonUtilities.isNullOrEmpty(filterId)) {
    		logger.debug("Filter String is: " + filterId);
    		Type mapType = new TypeToken<Map<String, String>>() {}.getType();
    		// Expects a JSON object of string values, e.g.
    		// {"scorTimeFilter":"k1","scorShowMoreFilters":"true"}. Absent keys come back null, so
    		// here the status resets to pending and activity, trust level and system name are
    		// cleared.
    		Map<String, String> filterMap = new Gson().fromJson(filterId, mapType);
    		setTimeFilterStr(filterMap.get("scorTimeFilter"));
    		setApprovalStatusFilterStr(filterMap.get("scorApprovalStatus"));
    		setActivityResourceKey(filterMap.get("scorActivityFilter"));
    		setTrustLevel(filterMap.get("scorTrustLevelFilter"));
    		setSystemName(filterMap.get("scorSystemNameFilter"));
    		String filterVisibleStr = filterMap.get("scorShowMoreFilters");
    		// Boolean.valueOf returns true only for "true" in any letter case, so a missing or
    		// different value hides the extra filters.
    		setFiltersVisible(Boolean.valueOf(filterVisibleStr));
    	}
    }

    public String getApprovalStatusFilterStr() {
        return approvalStatusFilterStr;
    }

    public void setApprovalStatusFilterStr(String approvalStatusFilterStr) {
    	if(CommonUtilities.isNullOrEmpty(approvalStatusFilterStr)) {
    		this.approvalStatusFilterStr = "scor.selfapproval.approvalfilter.pending";
    	} else {
        this.approvalStatusFilterStr = approvalStatusFilterStr;
    	}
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
        // Matches UI property names case-insensitively and returns database columns; detectedUTC,
        // null and unknown names all sort by DETECTED_UTC.
        String sortColumn = super.getSortColumn();
        if ("fileName".equalsIgnoreCase(sortColumn))
            return "FILE_NAME";
        if ("reputationInt".equalsIgnoreCase(sortColumn))
            return "EFFECTIVE_LEVEL";
        if ("effectiveLevelReason".equalsIgnoreCase(sortColumn))
            return "EFFECTIVE_LEVEL_REASON";
        if ("appName".equalsIgnoreCase(sortColumn))
            return "APP_NAME";
        if ("prevalance".equalsIgnoreCase(sortColumn))
            return "PREVALANCE";
        if ("issuedTo".equalsIgnoreCase(sortColumn))
            return "SUBJECT";
        if ("activity".equalsIgnoreCase(sortColumn))
            return "ACTIVITY";
        if ("userComments".equalsIgnoreCase(sortColumn))
            return "USER_COMMENT";
        if ("OSType".equalsIgnoreCase(sortColumn))
            return "OSType";
        
        return "DETECTED_UTC";
    }

    @Override
    protected int getTransactionIsolationLevel() {
        // Queries may see changes that other transactions have not yet committed.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    @Override
    public List<DataSourceFilter> getFilters() {
        // No predefined filter list is offered; the filter state arrives as the JSON string passed
        // to setFilter.
        return null;
    }

    public void setSelfApprovalRequestManager(SelfApprovalRequestManager selfApprovalRequestManager) {
        this.selfApprovalRequestManager = selfApprovalRequestManager;
    }

    public SelfApprovalRequestManager getSelfApprovalRequestManager() {
        return this.selfApprovalRequestManager;
    }

    public String getTimeFilterStr() {
        return timeFilterStr;
    }

    public void setTimeFilterStr(String timeFilterStr) {
    	if(CommonUtilities.isNullOrEmpty(timeFilterStr)) {
    		this.timeFilterStr = "scor.common.filter.lastonehour";
    	} else {
        this.timeFilterStr = timeFilterStr;
    	}
    }

    public Map<String, List<Object>> getMoreFiltersColumnToValueMap() {

        // Always holds exactly three keys. With no activity, trust level "2" and no system name,
        // the map is ACTIVITY→null, EFFECTIVE_LEVEL→["2"] and HOST_NAME→[""]; the manager decides
        // how null or empty entries apply.
        Map<String, List<Object>> moreFilters_ColumnToValueMap = new HashMap<String, List<Object>>();
        moreFilters_ColumnToValueMap.put("ACTIVITY", getActivityCodes());

        List<Object> trustLevel = new ArrayList<Object>();
        trustLevel.add(getTrustLevel());
        moreFilters_ColumnToValueMap.put("EFFECTIVE_LEVEL", trustLevel);

        List<Object> systemName = new ArrayList<Object>();
        systemName.add(getSystemName());
        moreFilters_ColumnToValueMap.put("HOST_NAME", systemName);

        return moreFilters_ColumnToValueMap;
    }

    public List<Object> getActivityCodes() {
        // Returns null, not an empty list, when no activity key is set.
        if (CommonUtilities.isNullOrEmpty(getActivityResourceKey()))
            return null;

        List<Integer> activityCodesInt = SelfApprovalConstants.SA_ACTIVITY.getActivityCodeListFor(getActivityResourceKey());
        List<Object> activityCodes = new ArrayList<Object>();
        // Copies the Integer codes into a List<Object> to match the value type of the more-filters
        // map.
        for (Integer activityCodeInt : activityCodesInt) {
            activityCodes.add(activityCodeInt);
        }

        return activityCodes;
    }

    public void setActivityResourceKey(String activityResourceKey) {
    	if(CommonUtilities.isNullOrEmpty(activityResourceKey)) {
    		this.activityResourceKey = "";
    	} else {
    		this.activityResourceKey = activityResourceKey;
    	}
    }

    public String getActivityResourceKey() {
        return activityResourceKey;
    }

    public void setTrustLevel(String trustLevel) {
    	// Null becomes an empty string, so the trust-level list in the more-filters map never
    	// holds null; setSystemName does the same for host names.
    	if(CommonUtilities.isNullOrEmpty(trustLevel)) {
    		this.trustLevel = "";
    	} else {
    		this.trustLevel = trustLevel;
    	}
    }

    public String getTrustLevel() {
        return trustLevel;
    }

    public void setSystemName(String systemName) {
    	if(CommonUtilities.isNullOrEmpty(systemName)) {
    		this.systemName = "";
    	} else {
    		this.systemName = systemName;
    	}

    }

    public String getSystemName() {
        return systemName;
    }

    public void setFiltersVisible(boolean filtersVisible) {
        this.filtersVisible = filtersVisible;
    }

    public boolean isFiltersVisible() {
        return filtersVisible;
    }

	@Override
	public void setSecondaryFilter(Sexp sexp) {
		// Stored as given and read by the next getResult and getResultLength calls.
		this.advancedFilter = sexp;
		
	}

	@Override
	public Sexp getSecondaryFilter() {
		return this.advancedFilter;
	}

	@Override
	public WebAppUrl getSecondaryFilterEditingUri() {
		return QueryListDataSource.SECONDARY_FILTER_URL;

	}

	@Override
	public QueryExecutor getQueryBuilder() {
		 PolicyDiscoveryDS policyDiscoveryDS = null;
		 
		// Each call looks up the PolicyDiscovery datasource again by URI. If the lookup or the
		// cast throws, the stack trace is printed and the executor from an earlier successful
		// call, or null, is returned.
		try {
			policyDiscoveryDS = (PolicyDiscoveryDS) DataSourceUtil.getListDataSource(new OrionURI("datasource:scor.selfapproval.datasource.PolicyDiscovery"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(null != policyDiscoveryDS){
			this.queryExecutor = policyDiscoveryDS.getQueryBuilder();
		}
		return this.queryExecutor;
	}

	public static QueryBuilder createSelectableQueryBuilder(String target)
	   {
	      // Builds a UID-using builder for the named target that selects, by full name, every
	      // column the target marks selectable; a null column list leaves the selection empty.
	      QueryBuilder builder = new QueryBuilder();
	      builder.setUseUID(true);
	      try
	      {
	         // A SexpException from setting the target or reading its columns is rethrown
	         // unchecked.
	         builder.setTargetName(target);
	         SexpSelect select = new SexpSelect();
	         List<ColumnInfo> columns = builder.getDetailsColumnInfo();
	         if (columns != null)
	         {
	            for (ColumnInfo targetColumnInfo : columns)
	            {
	               if (targetColumnInfo.isSelectable())
	               {
	                  String fullName = targetColumnInfo.getFullName();
	                  select.addChild(new SexpProp(fullName));
	               }
	            }
	         }
	         builder.setSelection(select);
	      }
	      catch (SexpException e)
	      {
	         // This should only happen if we messed up the targetType...
	         throw new RuntimeException(e);
	      }
	      return builder;
	   }
	   
}
