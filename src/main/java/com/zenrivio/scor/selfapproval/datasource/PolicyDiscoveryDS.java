/*
 * Presents the SCOR_VW_PD_INFO_FILTER query target as a searchable table with eleven system
 * columns, all shown by default, and SelfApprovalDS takes its query builder from here.
 */
package com.zenrivio.scor.selfapproval.datasource;

import com.zenrivio.epo.computermgmt.ui.datasource.QueryTableSearchableDS;
import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.query.sexp.SexpException;

public class PolicyDiscoveryDS extends QueryTableSearchableDS
{
    /**
     * Starts equal to availableNames; setDisplayedColumns replaces the whole array.
     */
    private String[] displayedColumns = new String[] { "GROUP", "IP_ADDRESS_V4", "IP_ADDRESS_V6", "LAST_COMMUNICATION",
            "MANAGED_STATE", "OS_PLATFORM", "OS_TYPE", "OS_VERSION", "SYSTEM_NAME", "TAG", "USER_NAME" };
    private String[] availableNames = new String[] { "GROUP", "IP_ADDRESS_V4", "IP_ADDRESS_V6", "LAST_COMMUNICATION",
            "MANAGED_STATE", "OS_PLATFORM", "OS_TYPE", "OS_VERSION", "SYSTEM_NAME", "TAG", "USER_NAME" };

    public PolicyDiscoveryDS() throws SexpException
    {
        super("SCOR_VW_PD_INFO_FILTER");
    }

    public String[] getDisplayedColumns()
    {
        return this.displayedColumns;
    }

    public void setDisplayedColumns(String[] propertyNames) throws DataSourceException
    {
        this.displayedColumns = propertyNames;
    }

    public String[] getAvailableColumns()
    {
        return this.availableNames;
    }

    @Override
    public String[] getSortableColumns()
    {
        return new String[] { "DETECTED_UTC", "ACTIVITY" };
    }

    @Override
    public String getSortColumn()
    {
        String sortColumn = super.getSortColumn();
        // Matches case-insensitively; any other value, including null, sorts by ACTIVITY.
        if ("DETECTED_UTC".equalsIgnoreCase(sortColumn)) { return "DETECTED_UTC"; }
        return "ACTIVITY";
    }
}
