/*
 * Serves a paged, sortable list of self-approval requests for one agent. Both the page query and
 * the total count are handed to SelfApprovalRequestManager. Callers set the manager, agent GUID,
 * time filter and duration first. getResult and getResultLength then pass the same time values and
 * build the same filter map, so the page and the count cover the same rows. Sort direction comes
 * from the base list state, and the sort column is narrowed to one of two database columns.
 */
package com.zenrivio.scor.selfapproval.datasource;

import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalRequestManager;
import com.zenrivio.scor.selfapproval.ui.da.SimilarRequestsDA;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SelfApprovalRequestDS extends CommonListDS<SelfApprovalRequest>{
    /** logger instance */
    private static final Logger logger = SCLogger.getLogger();

    private SelfApprovalRequestManager selfApprovalRequestManager;

    /**
     * Starts with the SimilarRequestsDA column set; setDisplayedColumns replaces the array
     * reference with the caller's array as given, with no check against getAvailableColumns.
     */
    private String[] displayedColumns = SimilarRequestsDA.getProperties();
    private String agentGUID = "";
    private Timestamp timeFilter = null;
    /**
     * Day count passed with timeFilter to both the page query and the count query; it stays 7
     * unless setTimeDurationInDays changes it.
     */
    private int timeDurationInDays = 7;
    private String mode = "";

    /**
     * generated serial version id
     */
    private static final long serialVersionUID = -2117356087197711025L;

    /**
     * Added to the base start index before the manager call, so a page starting at UI index 20
     * asks the manager for rows from 21.
     */
    public static final int ADJUST_START_INDEX_UI_TO_DB = 1;

    public SelfApprovalRequestManager getSelfApprovalRequestManager() {
        return selfApprovalRequestManager;
    }

    public void setSelfApprovalRequestManager(SelfApprovalRequestManager selfApprovalRequestManager) {
        this.selfApprovalRequestManager = selfApprovalRequestManager;
    }

    public String getAgentGUID() {
        return agentGUID;
    }

    public void setAgentGUID(String agentGUID) {
        this.agentGUID = agentGUID;
    }

    public Timestamp getTimeFilter() {
        return timeFilter;
    }

    public void setTimeFilter(Timestamp timeFilter) {
        this.timeFilter = timeFilter;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String getUID(SelfApprovalRequest t) {
        return null;
    }

    @Override
    public String[] getDisplayedColumns()
    {
       return displayedColumns;
    }

    @Override
    public String[] getAvailableColumns()
    {
        return SimilarRequestsDA.getAvailableProperties();
    }

    @Override
    public void setDisplayedColumns(String[] propertyNames) throws DataSourceException
    {
        displayedColumns = propertyNames;
    }

    @Override
    public String getRegisteredTypeName() {
       return null;
    }

    @Override
    protected List<SelfApprovalRequest> getResult() throws Exception {
        // sort order 0 means ascending
        DatabaseMapper.SortOrder order = getSortOrder() == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
        logger.debug("Timestamp value to be queried in Db " + timeFilter);
        // Page size comes from getNumRowsPerPage. For example, start index 0 with 25 rows per page
        // asks for 25 rows from position 1, filtered by the map built just below.
        List<SelfApprovalRequest> requests = getSelfApprovalRequestManager().getRequests(timeFilter, timeDurationInDays,
                getSortColumn(), order, getStartIndex() + ADJUST_START_INDEX_UI_TO_DB, getNumRowsPerPage(), getMoreFiltersColumnToValueMap());
        return requests;
    }


    /**
     * Builds a fresh map on every call, keyed by database column name. AGENTGUID holds only the
     * current agent GUID. MODE holds the ENABLE and OBSERVE values, so rows in either mode match.
     * Both getResult and getResultLength call this, so a new setAgentGUID value reaches the page
     * and the count alike, and callers that change the returned map do not affect later queries.
     */
    public Map<String, List<Object>> getMoreFiltersColumnToValueMap() {
        Map<String, List<Object>> moreFilters_ColumnToValueMap = new HashMap<String, List<Object>>();
        List<Object> agentGUID = new ArrayList<Object>();
        logger.debug("Value of agentGUID in DS " + getAgentGUID());
        agentGUID.add(getAgentGUID());
        moreFilters_ColumnToValueMap.put("AGENTGUID", agentGUID);
        List<Object> mode = new ArrayList<Object>();
        mode.add(RuleDiscoveryConstants.MODE.ENABLE.getValue());
        mode.add(RuleDiscoveryConstants.MODE.OBSERVE.getValue());
        moreFilters_ColumnToValueMap.put("MODE", mode);
        return moreFilters_ColumnToValueMap;
    }


	@Override
	public String[] getSortableColumns() {
		return new String[] { "DETECTED_UTC", "ACTIVITY" };
	}

    /**
     * Any base sort column other than DETECTED_UTC, compared ignoring case, falls back to
     * ACTIVITY, and so does null. For example, "detected_utc" yields DETECTED_UTC and "userName"
     * yields ACTIVITY.
     */
    @Override
    public String getSortColumn() {
    	String sortColumn = super.getSortColumn();
    	if("DETECTED_UTC".equalsIgnoreCase(sortColumn)){
    		return "DETECTED_UTC";
    	}
        else{
        	return "ACTIVITY";
        }
    }

    @Override
    protected SelfApprovalRequest getByUid(String uid) throws DataSourceException {
        return null;
    }

    @Override
    protected int getResultLength() throws Exception {
    	// Uses the same time values and filter map as getResult but no sort or paging, so it gives
    	// the total row count that the pager splits into pages.
    	return getSelfApprovalRequestManager().getRequestCount(timeFilter, timeDurationInDays, getMoreFiltersColumnToValueMap());
    }

    public int getTimeDurationInDays() {
        return timeDurationInDays;
    }

    public void setTimeDurationInDays(int timeDurationInDays) {
        this.timeDurationInDays = timeDurationInDays;
    }
}
