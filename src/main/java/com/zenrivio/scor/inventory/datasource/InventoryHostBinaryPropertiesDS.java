/*
 * Pages through host-to-binary association rows for one binary, picked by SHA-1 hash, SHA-256 hash
 * or numeric id, for a list view with quick search, an execution-status filter and column sorting.
 * getResult and getResultLength both build their WHERE text in getWherePreparedClause and pass it
 * to the inventory manager, so the page and the total count use the same conditions. That text
 * joins three parts with "and": the binary condition, a host-name LIKE from the search string, and
 * the clause of the current filter. getFilters must run before a query, because it fills the
 * filter map and selects the filter that the WHERE builder reads.
 */
package com.zenrivio.scor.inventory.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.filter.ScorFilter;
import com.zenrivio.scor.inventory.db.dao.InventoryHostBinaryAssocMapper;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.ui.da.InventoryHostBinaryAssocDA;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class InventoryHostBinaryPropertiesDS extends CommonDS<InventoryHostBinaryAssoc> implements QuickSearchable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set from outside through setInventoryManager. Every query goes through it, so it must be set
	 * before results are requested.
	 */
	private InventoryManager inventoryManager;
	/**
	 * Used only when neither hash is set. If it is never set it stays 0, which gives the condition
	 * BINARY_ID = 0.
	 */
	private int binaryId;
	private String binarySHA1;
    private String binarySHA256;
	private String searchString;
	
	private List<DataSourceFilter> filters = null;
	private Map<String, ScorFilter> filtersMap = new HashMap<String, ScorFilter>();
	/**
	 * Null until setFilter finds a matching id. getWherePreparedClause calls it without a null
	 * check.
	 */
	private ScorFilter curFilter;

	public InventoryHostBinaryPropertiesDS(DisplayAdapter dAdapter) {
		super(InventoryHostBinaryAssocMapper.MAPPER, dAdapter);
	}

	/**
	 * Uses read-uncommitted isolation, so the list may show rows from transactions that have not
	 * committed yet.
	 */
	protected int getTransactionIsolationLevel() {
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	@Override
	public String getUID(Object o) {
		if (o instanceof InventoryHostBinaryAssoc) {
			InventoryHostBinaryAssoc assoc  = (InventoryHostBinaryAssoc) o;
			if(assoc.getId() == null) {
				return "";
			}
			return assoc.getId().toString();
		}
		return super.getUID(o);
	}
	
	protected List<InventoryHostBinaryAssoc> getResult() throws Exception {
		// The parent's page start is zero-based and the manager expects a 1-based row number, so a
		// first page with start index 0 asks for rows starting at 1.
		return getInventoryManager().getHostBinaryDetailsForBinaryId(getWherePreparedClause(), (getStartIndex()+1), this.getNumRowsPerPage(), getSortColumn(), getSortOrder());					
	}

	protected int getResultLength() throws Exception {
		String wherePrepared = getWherePreparedClause();				
		return getInventoryManager().getHostBinaryCountForBinaryId(wherePrepared);			
	}
	
	private String getWherePreparedClause() {
		// The " 1=1 " placeholders keep the final "and" chain valid when a part has no condition.
		String systemNameFilter = " 1=1 ";		
		if (CommonUtilities.isNotEmpty(this.getSearchString())) {
			// The search text is escaped for LIKE, then escapeSql doubles any single quotes before
			// it is wrapped in % signs. For example, a search for O'Brien ends up inside the
			// quotes as %O''Brien%, assuming the LIKE escaping leaves it unchanged.
			String searchString = CommonUtilities.escapedStringForLike(this.getSearchString());
			searchString = "%" + StringEscapeUtils.escapeSql(searchString) + "%";
			systemNameFilter = "NodeName like '" + searchString + "' ";
		}

		String binaryFilter = " 1 = 1 ";		
		// Precedence is SHA-1, then SHA-256, then the numeric id. If both hashes are set, the
		// SHA-256 value is ignored. Hashes are trimmed before matching.
		if (CommonUtilities.isNotEmpty(getBinarySHA1())) {
			binaryFilter = "BINARY_ID in (select BINARY_ID from SCOR_INV_BINARIES where BINARY_SHA1 = '" + StringEscapeUtils.escapeSql(getBinarySHA1().trim())+"' )";
		} else if(CommonUtilities.isNotEmpty(getBinarySHA256())){
		    binaryFilter = "BINARY_ID in (select BINARY_ID from SCOR_INV_BINARIES where BINARY_SHA256 = '" + StringEscapeUtils.escapeSql(getBinarySHA256().trim())+"' )";
		}
	    else {
			binaryFilter = "BINARY_ID = " + getBinaryId();
		}
				
		// For example, binaryId 7, no search and the allowed filter give " BINARY_ID = 7 and  1=1
		// and EXECUTION_STATUS =1", assuming ScorFilter returns the clause it was given.
		return " " + binaryFilter + " and " + systemNameFilter + " and " + curFilter.getWherePreparedClause();
		
	}

	public DataSourceFilter getFilter() {
		return (DataSourceFilter) curFilter;
	}
	
	 public List<DataSourceFilter> getFilters(){		
		 // The filter list and the id-to-filter map are built only once, on the first call. Later
		 // calls reuse them.
		 if (filters == null){
			 filters = new ArrayList<DataSourceFilter>();
			 
			filters.add(new ScorFilter("scor.inventory.executionStatus.all","scor.inventory.executionStatus.all",getResource(), getLocale())); 
			filters.add(new ScorFilter("scor.inventory.executionStatus.allowed","scor.inventory.executionStatus.allowed",getResource(), getLocale(),"EXECUTION_STATUS =1"));	        
			filters.add(new ScorFilter("scor.inventory.executionStatus.banned","scor.inventory.executionStatus.banned",getResource(), getLocale(),"EXECUTION_STATUS =0"));

	        for (DataSourceFilter filter : filters) {        		        	
	        	filtersMap.put(filter.getId(), (ScorFilter)filter);
	        }		   
		 }	 
		 // Each call resets the selection to the all filter, even if another filter was chosen
		 // before.
		 setFilter("scor.inventory.executionStatus.all");
		 return filters;
	 }
	
	public String getDisplayName(Locale locale) {
		return getResource().getString("scor.inventory.binaryDetails.hosts.ds.displayname",locale);
	}
	
	
	public void setFilter(String filterID){
		// An id that is not in the map sets curFilter to null. This includes any call made before
		// getFilters has filled the map.
		curFilter = filtersMap.get(filterID);
	}
	
	
	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String search) {
		this.searchString = search;
	}
	
	public int getBinaryId() {
		return binaryId;
	}

	public void setBinaryId(int binaryId) {
		this.binaryId = binaryId;
	}

	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}

	public void setInventoryManager(InventoryManager inventoryManager) {
		this.inventoryManager = inventoryManager;
	}

	public String[] getSortableColumns(){
		return new String[] { "systemName", "binaryPath", "executionStatus", "agentGuid",
				              "isAllowedByCert", "isAllowedByChecksum", 
				              "isAllowedByName", "isAllowedByTrustedPath", "isSystemFile",
				              "isUpdater", "fetchTime" , "binaryAdditionTime", "isSolidified"};
	}
	
	@Override	
	public String getSortColumn() {		

		// The check ignores case. Any name not in the list below, including null, falls back to
		// NodeName.
		String sortColumn = super.getSortColumn();
		
		if ("systemName".equalsIgnoreCase(sortColumn)) {
			return "NodeName";
		} else if ("binaryPath".equalsIgnoreCase(sortColumn)) {
			return "BINARY_PATH";
		} else if ("executionStatus".equalsIgnoreCase(sortColumn)) {
			return "EXECUTION_STATUS";
		} else if ("agentGuid".equalsIgnoreCase(sortColumn)) {
			return "AGENTGUID";
		} else if ("isAllowedByCert".equalsIgnoreCase(sortColumn)) {
			return "IS_ALLOWED_BY_CERT";
		} else if ("isAllowedByChecksum".equalsIgnoreCase(sortColumn)) {
			return "IS_ALLOWED_BY_CHECKSUM";
		} else if ("isAllowedByName".equalsIgnoreCase(sortColumn)) {
			return "IS_ALLOWED_BY_NAME";
		} else if ("isAllowedByTrustedPath".equalsIgnoreCase(sortColumn)) {
			return "IS_ALLOWED_BY_TRUSTED_PATH";
		} else if ("isSystemFile".equalsIgnoreCase(sortColumn)) {
			return "IS_SYSTEM_FILE";
		} else if ("isUpdater".equalsIgnoreCase(sortColumn)) {
			return "IS_UPDATER";
		} else if ("fetchTime".equalsIgnoreCase(sortColumn)) {
			return "FETCH_TIME";
		} else if ("binaryAdditionTime".equalsIgnoreCase(sortColumn)) {
			return "BINARY_ADDITION_TIME";
		} else  if ("isSolidified".equalsIgnoreCase(sortColumn)) {
		        return "IS_SOLIDIFIED";
		} else {
			return "NodeName"; // default is set to system name
		}	
		
	}

	public String[] getAvailableColumns() {
		return InventoryHostBinaryAssocDA.getProperties();
	}

	public String getBinarySHA1() {
		return binarySHA1;
	}

	public void setBinarySHA1(String binarySHA1) {
		this.binarySHA1 = binarySHA1;
	}

	public String getBinarySHA256() {
        return binarySHA256;
    }

    public void setBinarySHA256(String binarySHA256) {
        this.binarySHA256 = binarySHA256;
    }
}
