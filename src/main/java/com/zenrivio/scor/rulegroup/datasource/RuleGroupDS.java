/*
 * Serves paged, sortable lists of rule groups for a table view. getResult and getResultLength both
 * pass the same four criteria (name text, type, os, user-defined flag) to the injected manager, so
 * the page rows and the total count agree. setFilter fills those criteria from a JSON string, and
 * getSortColumn maps the single sortable property to its database column. The manager must be set
 * through its setter before either query runs.
 */
package com.zenrivio.scor.rulegroup.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.Paginated;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.dao.RuleGroupMapper;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.ui.da.GroupsDisplayAdapter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RuleGroupDS extends CommonDS<RuleGroup> implements Paginated,
        Filterable {

    private static final long serialVersionUID = -7085163686922239291L;
    
    /**
     * Empty name criterion, used when no name filter is given.
     */
    private final static String DEFAULT_CRIT = "";

    private Resource resource;
    /**
     * Defaults are the MON type and WIN os values until a filter replaces them.
     */
    private String      type        = RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue();
    private String      os          = RuleGroupConstants.RULE_GROUP_OS.WIN.getValue();
    private Locale locale;

    private RuleGroupManager ruleGroupManager;
    private String grpNameCrit = DEFAULT_CRIT;
    /**
     * Passed unchanged to the manager as a string.
     */
    private String userDefinedOnly = "false";

    public RuleGroupDS() {
        super();
    }

    public RuleGroupDS(DisplayAdapter dAdapter) {
        // Hands the rule group column mapping and the display adapter to the common base.
        super(RuleGroupMapper.groupMapper, dAdapter);
    }

    @ConnectionScope
    @Override
    protected List<RuleGroup> getResult() throws Exception {
        // sort order 0 means ascending
        DatabaseMapper.SortOrder order = getSortOrder() == 0 ? DatabaseMapper.SortOrder.ASC
                : DatabaseMapper.SortOrder.DESC;
        
        // The start index is passed plus one. For example, the first page with 25 rows per page
        // gives start 0 and is requested as start 1, count 25. Any sort order other than 0 gives
        // DESC.
        return ruleGroupManager.getRuleGroupsLike(getGrpNameCrit(), getType(),
                getOs(), getUserDefinedOnly(), getStartIndex() + 1,
                getNumRowsPerPage(), getSortColumn(), order);
    }

    @ConnectionScope
    @Override
    protected int getResultLength() throws Exception {
        // Uses the same criteria as getResult, so the pager's total matches the rows listed.
        return ruleGroupManager.getRuleGroupCount(getGrpNameCrit(), getType(), getOs(), getUserDefinedOnly());
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public Resource getResource() {
        return this.resource;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public String getDisplayName(Locale locale) {
        // The resource must be set before this is called.
        return getResource()
                .getString(
                        "scor.policy.groups.datasource.groupsDatasource.displayName",
                        locale);
    }

    @Override
    public DataSourceFilter getFilter() {
        // No filter objects are offered; filtering comes only through the JSON string given to
        // setFilter.
        return null;
    }

    @Override
    public List<DataSourceFilter> getFilters() {

        return null;
    }

    @Override
    public void setFilter(String filterStr) {
        
        // A null or empty string leaves every criterion unchanged.
        if (!CommonUtilities.isNullOrEmpty(filterStr)) {
            Type mapType = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> filterMap = new Gson().fromJson(filterStr, mapType);
            // If "type" or "osType" is missing, the field becomes null and the default is
            // replaced.
            setType(filterMap.get("type"));
            setOs(filterMap.get("osType"));
    
            String grpName = filterMap.get("ruleGroupName");
            
            // A missing or blank name resets to the empty criterion rather than keeping an earlier
            // one.
            if (grpName == null || grpName.trim().isEmpty()) {
                this.grpNameCrit = DEFAULT_CRIT;
            } else {
                this.grpNameCrit = grpName;
            }
            
            String userDefinedRuleGrpOnly = filterMap.get("userDefinedRuleGroupsOnly");
            
            // Same rule for the flag: missing or blank becomes "false".
            if (userDefinedRuleGrpOnly == null || userDefinedRuleGrpOnly.trim().isEmpty()) {
                this.userDefinedOnly = "false";
            } else {
                this.userDefinedOnly = userDefinedRuleGrpOnly;
            }
            
        }
    }

    @Override
    public String[] getSortableColumns() {
        // groupName is the only property offered for sorting.
        return new String[] { "groupName" };
    }

    @Override
    public String getSortColumn() {
        String sortProp = super.getSortColumn();
        String sortCol = null;
        // The match ignores case, so "GROUPNAME" also maps to GROUP_NAME. Any other property, or
        // none, gives null.
        if ("groupName".equalsIgnoreCase(sortProp)) {
            sortCol = "GROUP_NAME";
        }

        return sortCol;
    }

    @Override
    public String[] getAvailableColumns() {
        // Column names come from the display adapter that renders the groups.
        return GroupsDisplayAdapter.getPropNames();
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }

    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

    public String getGrpNameCrit() {
        return grpNameCrit;
    }

    public void setGrpNameCrit(String grpNameCrit) {
        this.grpNameCrit = grpNameCrit;
    }

    public String getUserDefinedOnly() {
        return userDefinedOnly;
    }

    public void setUserDefinedOnly(String userDefinedOnly) {
        this.userDefinedOnly = userDefinedOnly;
    }
}
