/*
 * Lists the systems linked to one application, page by page, with an optional quick search on the
 * system node name. getInvCriteria builds an AND group of an application id equality filter and,
 * when a search string is set, a node name LIKE filter. getResultLength counts with those criteria
 * as they are, while getResult adds paging and a sort that is always on NodeName. The inventory
 * manager and appId are set from outside, and the search string persists between calls through
 * setSearchString.
 */
package com.zenrivio.scor.inventory.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.inventory.db.dao.SystemPropertiesMapper;
import com.zenrivio.scor.inventory.db.model.InventorySystem;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.inventory.ui.vo.InvFilter;
import com.zenrivio.scor.inventory.ui.vo.InvFilterGroup;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class InventoryAppDetailsSystemDS extends CommonDS<InventorySystem> implements QuickSearchable
{

    private InventoryManager inventoryManager;
    /**
     * Defaults to 0 until setAppId is called.
     */
    private int appId;
    private String quickSearchString;

    @SuppressWarnings("static-access")
    @Override
    public String getDisplayName( Locale locale )
    {
        return this.getResource().getString( "scor.inventory.appDetails.systems.ds.displayname",locale );
    }

    public InventoryAppDetailsSystemDS( DisplayAdapter displayAdapter )
    {
        // Rows are mapped with the system mapper from SystemPropertiesMapper, matching the
        // InventorySystem element type.
        super( SystemPropertiesMapper.getInvSystemMapper() , displayAdapter );
    }

    @Override
    protected int getTransactionIsolationLevel()
    {
        // Queries may read rows that other transactions have not committed yet, rather than
        // waiting on their locks.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    @Override
    protected List<InventorySystem> getResult() throws Exception
    {
        // Only the current page is fetched, using the paged and sorted criteria.
        return getInventoryManager().getSystemsForAppId( getPaginatedAndSortedInvCriteria() );
    }

    @Override
    protected int getResultLength() throws Exception
    {
        // The count uses criteria without paging, so it covers every matching system across all
        // pages.
        return getInventoryManager().getSystemCountForAppId( getInvCriteria() );
    }

    @SuppressWarnings("static-access")
    private InvCriteria getPaginatedAndSortedInvCriteria() throws Exception
    {
        InvCriteria invCriteria = getInvCriteria();
        invCriteria.setFetchSize( getNumRowsPerPage() );
        // The start index goes up by one, so 0 is sent as 1.
        invCriteria.setStartIdx( getStartIndex() + 1 );
        invCriteria.setSortCol( getSortColumn() );
        int sortOrder = getSortOrder();
        // An order of 0 maps to ascending, and any other value maps to descending.
        DatabaseMapper.SortOrder order = sortOrder == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
        invCriteria.setSortOrder( order );
        return invCriteria;
    }

    private InvCriteria getInvCriteria() throws Exception
    {
        InvCriteria invCriteria = new InvCriteria();
        List <InvFilter> filterList = new ArrayList<InvFilter>();
        // The filter is qualified with the SCOR_INV_APPS table, so appId 7 becomes
        // SCOR_INV_APPS.APP_ID = "7".
        InvFilter appIdFilter = new InvFilter( "SCOR_INV_APPS.APP_ID", InvFilter.OPKEY.EQUAL, "" + appId + "");
        filterList.add( appIdFilter );
        if( StringUtils.isNotEmpty( quickSearchString ) )
        {
            // This is a contains match on the node name, so "web" gives "%web%". The text is used
            // as typed, and only when it is neither null nor empty.
            InvFilter quickSearchFilter = new InvFilter( "EPOLeafNode.NodeName", InvFilter.OPKEY.LIKE, "%" + quickSearchString + "%");
            filterList.add( quickSearchFilter );
        }
        InvFilterGroup filterGroup = new InvFilterGroup ( InvFilterGroup.Grouping.AND.toString(), filterList);
        invCriteria.addFilterGroup( filterGroup );
        return invCriteria;
    }

    @Override
    public String[] getAvailableColumns()
    {
        // The columns offered for display are fixed here, while sorting is limited to NodeName.
        return new String[]
                {
                    "systemName",
                    "groupPath",
                    "systemTags" };
    }

    @Override
    public DataSourceFilter getFilter()
    {
        // No named filters are offered: both getters return null and setFilter does nothing.
        return null;
    }

    @Override
    public List<DataSourceFilter> getFilters()
    {
        return null;
    }

    @Override
    public void setFilter(String filterID)
    {
    }

    @Override
    public String[] getSortableColumns()
    {
        return new String[]
                { "NodeName" };
    }

    @Override
    public String getSortColumn()
    {
        // The base class sort column is ignored, so every page is sorted on NodeName whatever
        // column was picked, and only the direction still comes from getSortOrder.
        return "NodeName";
    }

    @Override
    public String getSearchString()
    {
        return quickSearchString;
    }

    @Override
    public void setSearchString(String search)
    {
        this.quickSearchString = search;
    }

    public int getAppId()
    {
        return appId;
    }

    public void setAppId(int appId)
    {
        this.appId = appId;
    }

    public InventoryManager getInventoryManager()
    {
        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryService)
    {
        this.inventoryManager = inventoryService;
    }

}
