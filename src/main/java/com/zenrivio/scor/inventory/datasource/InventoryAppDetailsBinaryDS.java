/*
 * Lists the binaries of one application, page by page, with an optional quick search on the base
 * file name. getInvCriteria ANDs an APP_ID equality filter with the optional name LIKE filter.
 * getResultLength counts with those criteria as they are, while getResult adds paging and sorting
 * and then asks the manager to set execution status counts on the fetched page. The inventory
 * manager and appId are set from outside before any query runs, and the quick search string
 * persists between calls through setSearchString.
 */
package com.zenrivio.scor.inventory.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.inventory.db.dao.InventoryBinaryMapper;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.ui.da.InventoryBinaryDA;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.inventory.ui.vo.InvFilter;
import com.zenrivio.scor.inventory.ui.vo.InvFilterGroup;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class InventoryAppDetailsBinaryDS extends CommonDS<InventoryBinary> implements QuickSearchable
{
    /**
     * Every query goes through this manager, so it must be set before getResult or getResultLength
     * runs.
     */
    private InventoryManager inventoryManager;
    /**
     * Defaults to 0 until setAppId is called, and is written into the APP_ID filter as text.
     */
    private int appId;
    /**
     * Null or empty means no name filter is added.
     */
    private String quickSearchString;

    @SuppressWarnings("static-access")
    @Override
    public String getDisplayName( Locale locale )
    {
        return this.getResource().getString( "scor.inventory.appDetails.binaries.ds.displayname",locale );
    }

    public InventoryAppDetailsBinaryDS( DisplayAdapter displayAdapter )
    {
        super( InventoryBinaryMapper.MAPPER , displayAdapter );
    }

    @Override
    protected int getTransactionIsolationLevel()
    {
        // Read-uncommitted isolation lets the listing see rows that other transactions have not
        // committed yet, instead of waiting on them.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    @Override
    protected List<InventoryBinary> getResult() throws Exception
    {
        // Only the current page is fetched, and the same list is then handed to the manager to set
        // execution status counts before it is returned.
        List<InventoryBinary> inventoryBinaryList = getInventoryManager().getBinariesForAppId( getPaginatedAndSortedInvCriteria() );
        getInventoryManager().setExecutionStatusCountForBinaries( inventoryBinaryList );

        return inventoryBinaryList;
    }

    @SuppressWarnings("static-access")
    private InvCriteria getPaginatedAndSortedInvCriteria() throws Exception
    {
        InvCriteria invCriteria = getInvCriteria();
        invCriteria.setFetchSize( getNumRowsPerPage() );
        // The base class start index goes up by one, so a start of 20 is sent as 21.
        invCriteria.setStartIdx( getStartIndex() + 1 );
        invCriteria.setSortCol( getSortColumn() );
        int sortOrder = getSortOrder();
        // A sort order of 0 maps to ascending, and any other value, such as 1, maps to descending.
        DatabaseMapper.SortOrder order = sortOrder == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
        invCriteria.setSortOrder( order );
        return invCriteria;
    }

    private InvCriteria getInvCriteria() throws Exception
    {
        InvCriteria invCriteria = new InvCriteria();
        List <InvFilter> filterList = new ArrayList<InvFilter>();
        // The id is turned into a string for the equality filter, so appId 42 gives APP_ID = "42".
        InvFilter appIdFilter = new InvFilter( "APP_ID", InvFilter.OPKEY.EQUAL, "" + appId + "");
        filterList.add( appIdFilter );
        if( StringUtils.isNotEmpty( quickSearchString ) )
        {
            // This is a contains match, so "note" becomes "%note%", with the text used as typed.
            InvFilter quickSearchFilter = new InvFilter( "BINARY_BASE_NAME", InvFilter.OPKEY.LIKE, "%" + quickSearchString + "%");
            filterList.add( quickSearchFilter );
        }
        // All filters share one AND group, so a row must match the app id and, when present, the
        // name.
        InvFilterGroup filterGroup = new InvFilterGroup ( InvFilterGroup.Grouping.AND.toString(), filterList);
        invCriteria.addFilterGroup( filterGroup );
        return invCriteria;
    }

    @Override
    public String[] getAvailableColumns()
    {
        return InventoryBinaryDA.getProperties();
    }

    @Override
    protected int getResultLength() throws Exception
    {
        // The count uses criteria without paging or sorting, so the total covers every matching
        // row, not just one page.
        return getInventoryManager().getBinariesCountForAppId( getInvCriteria() );
    }

    @Override
    public DataSourceFilter getFilter()
    {
        // No named filters are offered: both getters return null and setFilter ignores its
        // argument.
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
        // The file name is the only sortable column.
        return new String[]
                {
                "binaryBaseName"
                };
    }

    @Override
    public String getSortColumn()
    {
        String sortColumn = super.getSortColumn();
        // The UI property binaryBaseName, in any letter case, is mapped to its BINARY_BASE_NAME
        // column, and other values pass through unchanged.
        if ( "binaryBaseName".equalsIgnoreCase( sortColumn ) )
        {
            return "BINARY_BASE_NAME";
        }
        return sortColumn;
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

    public InventoryManager getInventoryManager()
    {
        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryService)
    {
        this.inventoryManager = inventoryService;
    }

    public int getAppId()
    {
        return appId;
    }

    public void setAppId(int appId)
    {
        this.appId = appId;
    }

}
