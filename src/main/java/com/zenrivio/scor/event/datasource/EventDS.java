/*
 * A data source that pages, counts and labels events for one organization group. It applies a time
 * filter, a group-inclusion filter and an optional free-text advanced filter. setFilter,
 * setOrgGroupId and setAdvancedFilter hold the filter state, and getResult and getResultLength
 * pass that same state to the EventManager, so the page and the total stay consistent.
 * setEventManager must be called before either method runs. getWhereClause builds the matching SQL
 * condition itself from the time, group and advanced-filter parts.
 */
package com.zenrivio.scor.event.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.event.db.dao.EventMapper;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.event.ui.da.EventDA;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;

public class EventDS extends CommonDS<Event> implements Filterable {

    private static final long serialVersionUID = 2780739248408837135L;
    private Resource resource;
    /**
     * Kept as a string and parsed to a long only when the group clause is built, so "-1" is what
     * reaches the SQL if no group is ever set.
     */
    private String orgGroupId = "-1";
    /**
     * The default matches the first branch of getTimeWhereClause, giving a one-hour window.
     */
    private String timeFilterStr = "scor.SCOR_EVENTS.timeFitler.lastOneHour";
    private String groupInclusionFilterStr = "scor.SCOR_EVENTS.filter.thisgrouponly";
    private String advancedFilter;
    private EventManager eventManager;
    protected static final int RESULT_LENGTH = java.lang.Integer.MAX_VALUE;

    /**
     * Hands EventMapper's shared mapper to CommonDS together with the display adapter.
     */
    public EventDS(DisplayAdapter dAdapter) {
        super(EventMapper.getMapper(), dAdapter);
    }

    /**
     * Reported as the isolation level, so event reads can see rows that other transactions have
     * not yet committed.
     */
    protected int getTransactionIsolationLevel() {
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    public List<Event> getResult() throws Exception {
        // A sort order of 0 means ascending and any other value means descending.
        DatabaseMapper.SortOrder order = getSortOrder() == 0 ? DatabaseMapper.SortOrder.ASC
                : DatabaseMapper.SortOrder.DESC;
        // The start index is sent one higher, so a start index of 20 goes to the manager as 21.
        return getEventManager().getEventsAsPerOrgGroupId(orgGroupId, timeFilterStr, advancedFilter, isSubGroupIncluded(),
                getSortColumn(), order, getStartIndex() + 1, getNumRowsPerPage());
    }

    /**
     * Returns true only for the all-subgroups key, compared ignoring case; the this-group key, any
     * other value and null all give false.
     */
    public boolean isSubGroupIncluded() {
        boolean isSubgroupsIncluded = false;
        if ("scor.SCOR_EVENTS.filter.thisgrouponly".equalsIgnoreCase(groupInclusionFilterStr)) {
            isSubgroupsIncluded = false;
        } else if ("scor.SCOR_EVENTS.filter.thisgroupandallsubgroups".equalsIgnoreCase(groupInclusionFilterStr)) {
            isSubgroupsIncluded = true;
        }
        return isSubgroupsIncluded;
    }

    /**
     * Uses the same four filter values as getResult, so the total counts exactly the rows that
     * paging walks through.
     */
    protected int getResultLength() throws Exception {
        return getEventManager().getEventCount(orgGroupId, timeFilterStr, advancedFilter, isSubGroupIncluded());
    }

    /**
     * Example: with the default filters and group 5 the result is the one-hour DETECTEDUTC test
     * AND "SCOR_EVENTS.AGENTGUID IN (SELECT ... ParentID =5 )". The advanced part is appended only
     * when it is non-empty.
     */
    public String getWhereClause() {
        String finalWhereClause = getTimeWhereClause() + " AND " + getOrgGroupInclusionWhereClause();

        if(getAdvFilterWhereClause() != null && !getAdvFilterWhereClause().equals("")) {
            finalWhereClause = finalWhereClause + " AND " + getAdvFilterWhereClause();
        }

        return finalWhereClause;
    }

    protected String getAdvFilterWhereClause() {
        String advancedFilter = getAdvancedFilter();

        // A null or blank filter gives "", which getWhereClause treats as no advanced filter.
        if (advancedFilter == null || advancedFilter.trim().equals("")) {
            return "";
        }

        // Strip the WHERE keyword (any case) together with the whitespace after it
        advancedFilter = advancedFilter.replaceAll("(?i)where(\\s)+", "");

        // replaceAll removes every match in the string, not only a leading one; "WHERE
        // HOST_NAME='a'" becomes "HOST_NAME='a'".
        return advancedFilter;
    }

    /**
     * DATEADD and getutcdate are SQL Server functions, so each window is measured back from the
     * database's current UTC time.
     */
    protected String getTimeWhereClause() {
        String whereClause = "";

        if ("scor.SCOR_EVENTS.timeFitler.lastOneHour".equalsIgnoreCase(timeFilterStr)) {
            whereClause = "(DETECTEDUTC > DATEADD(hour, -1, getutcdate()))";
        } else if ("scor.SCOR_EVENTS.timeFitler.lastOneDay".equalsIgnoreCase(timeFilterStr)) {
            whereClause = "(DETECTEDUTC > DATEADD(day, -1, getutcdate()))";
        } else if ("scor.SCOR_EVENTS.timeFilter.lastSevenDays".equalsIgnoreCase(timeFilterStr)) {
            whereClause = "(DETECTEDUTC > DATEADD(day, -7, getutcdate()))";
        } else if ("scor.SCOR_EVENTS.timeFilter.lastThirtyDays".equalsIgnoreCase(timeFilterStr)) {
            whereClause = "(DETECTEDUTC > DATEADD(day, -30, getutcdate()))";
        }
        else {
            // An unrecognized key yields an always-true term, so the " AND " joins in
            // getWhereClause still produce valid SQL.
            whereClause = "(1=1)";
        }

        return whereClause;
    }

    protected String getOrgGroupInclusionWhereClause() {
        boolean isSubgroupsIncluded = false;
        String groupClause = "";
        if ("scor.SCOR_EVENTS.filter.thisgrouponly".equalsIgnoreCase(groupInclusionFilterStr)) {
            isSubgroupsIncluded = false;
        } else if ("scor.SCOR_EVENTS.filter.thisgroupandallsubgroups".equalsIgnoreCase(groupInclusionFilterStr)) {
            isSubgroupsIncluded = true;
        }

        // A null value throws NullPointerException and a non-numeric one throws
        // NumberFormatException. Only the reformatted number is concatenated, so " 12 " becomes
        // 12.
        long groupId = Long.parseLong(orgGroupId.trim());
        if (isSubgroupsIncluded) {
            // With subgroups, agents whose parent is any id in the manager's comma-separated list
            // qualify. Otherwise only agents directly under this group qualify.
            groupClause = "SELECT EPOLeafNode.AgentGUID from EPOLeafNode " + "WHERE EPOLeafNode.ParentID IN ("
                    + getEventManager().getCommaSeperatedGroupIds(String.valueOf(groupId)) + ") ";
        } else {
            groupClause = "SELECT EPOLeafNode.AgentGUID from EPOLeafNode " + "WHERE EPOLeafNode.ParentID ="
                    + groupId + " ";
        }
        return "SCOR_EVENTS.AGENTGUID IN (" + groupClause + ")";
    }


    public void setOrgGroupId(String groupId) {
        this.orgGroupId = groupId;
    }

    public String getOrgGroupId() {
        return this.orgGroupId;
    }

    public DataSourceFilter getFilter() {
        return null;
    }

    public List<DataSourceFilter> getFilters() {
        return null;
    }

    /**
     * One space-separated token sets only the time filter and leaves group inclusion unchanged.
     * Two or more tokens set the time filter and then the group filter, and any further tokens are
     * ignored; a null argument throws.
     */
    public void setFilter(String filterStr) {
        String args[] = filterStr.split(" ");
        if (args.length == 1) {
            this.timeFilterStr = filterStr;
        } else {
            this.timeFilterStr = args[0];
            this.groupInclusionFilterStr = args[1];
        }
    }

    public String getAdvancedFilter() {
        return advancedFilter;
    }

    public void setAdvancedFilter(String advancedFilter) {
        this.advancedFilter = advancedFilter;
    }

    public String getDisplayName(Locale locale) {
        return getResource().getString("scor.event.datasource.eventsDatasource.displayName", locale);
    }

    public String getTimeFilterStr() {
        return this.timeFilterStr;
    }

    public String getGroupInclusionFilterStr() {
        return this.groupInclusionFilterStr;
    }

    /**
     * These are the property names that getSortColumn translates to database columns.
     */
    public String[] getSortableColumns() {
        String[] sortableColumns = {"detectedUTC", "hostName", "evtOrigUserName", "evtFileName", "evtDisplayKey",
                "userComments"};
        return sortableColumns;
    }

    @Override
    public Resource getResource() {
        return resource;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public EventManager getEventManager() {
        return this.eventManager;
    }

    /**
     * Column names as present in {@link EventDA#PROPERTY_NAMES}
     */
    public String[] getAvailableColumns() {
        return EventDA.PROPERTY_NAMES;
    }

    /**
     * Maps UI property names to event table columns, ignoring case; "evtFileName" becomes
     * EVT_OBJECT. A null or unknown name, including "detectedUTC", falls back to DETECTEDUTC.
     */
    @Override
    public String getSortColumn() {
        String sortColumn;
        String dataSourceSortColumn = super.getSortColumn();

        if ("hostName".equalsIgnoreCase(dataSourceSortColumn))
            sortColumn = "HOST_NAME";
        else if ("evtOrigUserName".equalsIgnoreCase(dataSourceSortColumn))
            sortColumn = "EVT_ORIG_USER_NAME";
        else if ("evtFileName".equalsIgnoreCase(dataSourceSortColumn))
            sortColumn = "EVT_OBJECT";
        else if ("evtDisplayKey".equalsIgnoreCase(dataSourceSortColumn))
            sortColumn = "EVT_DISPLAY_KEY";
        else if ("userComments".equalsIgnoreCase(dataSourceSortColumn))
            sortColumn = "USER_COMMENT";
        else
            sortColumn = "DETECTEDUTC";

        return sortColumn;

    }

}
