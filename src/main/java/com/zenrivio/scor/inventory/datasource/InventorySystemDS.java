/*
 * Lists the systems known to the inventory for a paged table with a quick search on system name, a
 * pass-through advanced filter and column sorting. getResultLength sends the bare criteria from
 * getInvCriteria to the manager. getResult sends the same criteria after
 * getPaginatedAndSortedInvCriteria adds the fetch size, a 1-based start row, the mapped sort
 * column and the sort direction. The search string, advanced filter and displayed columns are
 * plain fields set by callers and read again on each query.
 */
package com.zenrivio.scor.inventory.datasource;

import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.inventory.db.model.InventorySystem;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.ui.da.InventorySystemDA;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.inventory.ui.vo.InvFilter;
import com.zenrivio.scor.inventory.ui.vo.InvFilterGroup;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class InventorySystemDS extends CommonListDS<InventorySystem> implements QuickSearchable {

	private static final long serialVersionUID = -5600170102524819777L;

	private InventoryManager inventoryManager;

	private String quickSearchString;

	/**
	 * Starts as the full property list of the display adapter. The setter replaces it with the
	 * caller's array reference.
	 */
	private String[] displayedColumns = InventorySystemDA.getProperties();

	public String getRegisteredTypeName() {
		return getResource().getString("scor.inventory.systems.ds.displayname", getUserLocale(getUser()));
	}

	protected int getTransactionIsolationLevel() {
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	@Override
	protected InventorySystem getByUid(String uid) throws DataSourceException {
		return null;
	}

	protected List<InventorySystem> getResult() throws Exception {
		return getInventoryManager().getAppControlSystems(getPaginatedAndSortedInvCriteria());
	}

	protected int getResultLength() throws Exception {
		return getInventoryManager().getAppControlSystemsCount(getInvCriteria());
	}

	private InvCriteria getPaginatedAndSortedInvCriteria() throws Exception {
		InvCriteria invCriteria = getInvCriteria();
		invCriteria.setFetchSize(getNumRowsPerPage());
		// Converts the parent's zero-based page start to the 1-based row the criteria expect. For
		// example, start index 20 becomes row 21.
		invCriteria.setStartIdx(getStartIndex() + 1);
		invCriteria.setSortCol(getSortColumn());
		int sortOrder = getSortOrder();
		// Sort order 0 means ascending. Any other value sorts descending.
		DatabaseMapper.SortOrder order = (sortOrder == 0) ? DatabaseMapper.SortOrder.ASC
				: DatabaseMapper.SortOrder.DESC;
		invCriteria.setSortOrder(order);
		return invCriteria;
	}

	private InvCriteria getInvCriteria() throws Exception {
		InvCriteria invCriteria = new InvCriteria();
		List<InvFilter> systemFilterList = new ArrayList<InvFilter>();
		
		// The advanced filter is set on the criteria only when it is non-empty. Otherwise the
		// criteria keep their own default.
		if (StringUtils.isNotEmpty(this.advancedFilter)) {
			invCriteria.setAdvanceFilter(this.advancedFilter);
		}
		if (StringUtils.isNotEmpty(this.quickSearchString)) {
			// The search text is escaped for LIKE and wrapped in % signs, so a search for web
			// matches any node name containing web.
			InvFilter quickSearchFilter = new InvFilter("EPOLeafNode.NodeName", InvFilter.OPKEY.LIKE, ("%" + CommonUtilities.escapedStringForLike(quickSearchString) + "%"));
			systemFilterList.add(quickSearchFilter);
		}

		// An AND group is added on every call, even when the list is empty because there is no
		// search string.
		InvFilterGroup systemFilterGroup = new InvFilterGroup(InvFilterGroup.Grouping.AND.toString(), systemFilterList);
		invCriteria.addFilterGroup(systemFilterGroup);
		return invCriteria;
	}

	public String[] getAvailableColumns() {
		return InventorySystemDA.getAvailableProperties();
	}

	public String[] getDisplayedColumns() {
		return displayedColumns;
	}

	@Override
	public String getUID(InventorySystem inventorySystem) {
		return Integer.toString(inventorySystem.getSystemId());
	}

	public void setDisplayedColumns(String[] propertyNames) throws DataSourceException {
		this.displayedColumns = propertyNames;
	}

	@Override
	public String getSortColumn() {
		String tableColumnForSorting = null;
		String sortColumnFromUI = super.getSortColumn();
		/*
		 * "SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME" is selected by
		 * default if condition is not satisfied
		 */
		tableColumnForSorting = "SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME";

		// Name matching ignores case, so SystemName and systemName both map to the node-name
		// column.
		if ("systemName".equalsIgnoreCase(sortColumnFromUI)) {
			tableColumnForSorting = "EPOLeafNode.NodeName";
		} else if ("lastSuccessfulInventoryFetch".equalsIgnoreCase(sortColumnFromUI)) {
			tableColumnForSorting = "SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME";
		} else if ("inventoryFetchStatus".equalsIgnoreCase(sortColumnFromUI)) {
			tableColumnForSorting = "SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_STATUS";
		} else if ("memoryRequired".equalsIgnoreCase(sortColumnFromUI)){
			tableColumnForSorting = "SCOR_INV_SYSTEM_PROPERTIES.JVM_MEMORY_REQUIRED";
		}
		return tableColumnForSorting;
	}

	public String[] getSortableColumns() {
		return new String[] { "systemName", "lastSuccessfulInventoryFetch", "inventoryFetchStatus", "memoryRequired" };
	}

	public String getSearchString() {
		return this.quickSearchString;
	}

	public void setSearchString(String quickSearchString) {
		this.quickSearchString = quickSearchString;
	}

	public String getAdvancedFilter() {
		return this.advancedFilter;
	}

	public void setAdvancedFilter(String advancedFilter) {
		this.advancedFilter = advancedFilter;
	}

	/**
	 * Declared here but read by getInvCriteria. Empty or null means no advanced filter is applied.
	 */
	private String advancedFilter;

	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}

	public void setInventoryManager(InventoryManager inventoryManager) {
		this.inventoryManager = inventoryManager;
	}

}
