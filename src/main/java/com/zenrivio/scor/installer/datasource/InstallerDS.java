/*
 * Backs a paged, sortable UI table of installer records by turning one "TYPE:value" filter string
 * into a LIKE clause and handing it, with paging and sort settings from CommonDS, to an
 * InstallerManager. setFilter stores the column and pattern text in fields that getResult and
 * getResultLength both read, so the row count and the page contents use the same clause. The
 * manager must be injected through setInstallerManager before either query runs, or the call fails
 * on a null manager.
 */
package com.zenrivio.scor.installer.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.Sortable;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.installer.db.dao.InstallerMapper;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.db.model.InstallerModelConstants;
import com.zenrivio.scor.installer.manager.InstallerManager;
import com.zenrivio.scor.installer.ui.da.InstallerDA;

import java.util.List;
import java.util.Locale;

public class InstallerDS extends CommonDS<Installer> implements Sortable,Filterable{

	private static final long serialVersionUID = 2782730389338321693L;
	private Resource resource;
	private Locale locale;
        /**
         * Empty by default, which makes the pattern "%%", so every non-null value in the filter
         * column matches until setFilter supplies text.
         */
        private String filterValue = "";
        /**
         * Column name concatenated straight into the WHERE clause; setFilter resets it to APP_NAME
         * whenever it gets no usable column.
         */
        private String filterType = "APP_NAME"; 
        private InstallerManager installerManager;
    
    public InstallerManager getInstallerManager() {
        return installerManager;
    }

    public void setInstallerManager(InstallerManager installerManager) {
        this.installerManager = installerManager;
    }

    public InstallerDS() {
        
    }
        
	public InstallerDS(DisplayAdapter dAdapter){
            super(InstallerMapper.MAPPER,dAdapter);
        }
        
	@Override
	public Resource getResource() {
		return resource;
	}

	@Override
	public void setResource(Resource resource) {
		this.resource = resource;

	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * getDisplayName returns the datasource displayName used in the UI tables
	 */
	public String getDisplayName(Locale locale) {
		// The resource must be set through setResource before this is called.
		return getResource().getString(
				"scor.awl.table.applicationDatasource.displayName", locale);
	}
        
        /**
         * Example: after setFilter("VENDOR:acme") this asks the manager for rows matching "VENDOR
         * like ? " with the argument "%acme%", starting one past the base class start index.
         */
        public List<Installer> getResult() throws Exception{
             String valueToMatch ="%"+filterValue+"%";   
             return  getInstallerManager().getInstallers(getWherePreparedClause(),getStartIndex()+1, getNumRowsPerPage(),
                getSortColumn(),getSortOrder(),valueToMatch);          
        } 
        
        public String getWherePreparedClause() {
            return filterType + " like ? ";
        }

         @Override
          public String getSortColumn() {
              // Only the UI property appName is translated to its column; vendor and any other
              // value pass through unchanged.
              String sortColumn = super.getSortColumn();
              if ("appName".equalsIgnoreCase(sortColumn)) {
                  return InstallerModelConstants.COL_APP_NAME;
              }
                  
              return sortColumn;
          } 
            
        /**
         * Uses the same clause and pattern as getResult, so the total count agrees with the rows
         * the pages show.
         */
        public int getResultLength() throws Exception{
            String valueToMatch ="%"+filterValue+"%";
            return getInstallerManager().getInstallerSize(getWherePreparedClause(),valueToMatch);  
        }
        
	/**
	 * Returns an array of sortable columns for the datasource
	 */
	@SuppressWarnings("deprecation")
	public String[] getSortableColumns() {
		// Return the column names seperated in a string array here
		return new String[] {"appName", "vendor"};
	}

	/**
	 * Returns an array of available columns for the datasource
	 */
	public String[] getAvailableColumns() {
		// Return all the column names seperated in a string array here
		return InstallerDA.getPropNames();
	}
	

	/**
	 * Returns null; filtering here is driven only by the state setFilter leaves in filterType and
	 * filterValue.
	 */
	@Override
	public DataSourceFilter getFilter() {
		return null;
	}

	@Override
	public List<DataSourceFilter> getFilters() {
		return null;
	}

    @Override
    public void setFilter(String filter) {
        String newFilterType = null;
        String newFilterValue = null;
        if (filter != null && !filter.trim().isEmpty()){ 
            // "VENDOR:acme" splits into type and value; with no colon only the type is set, and
            // with two or more colons the split yields three or more parts, so the value is
            // dropped.
            String[] args = filter.split(":");
            newFilterType = args[0];
            if(args.length == 2)
                newFilterValue = args[1];
        }
        // A blank or missing value becomes empty, widening the match to every non-null value in
        // the column.
        if (newFilterValue == null || newFilterValue.trim().isEmpty()){ 
            this.filterValue = "";
        } else {  
            this.filterValue = newFilterValue;
        }
        // the filter type is concatenated into SQL, so only plain column identifiers are accepted
        if (newFilterType == null || !newFilterType.trim().matches("\\w+")){ 
            this.filterType = "APP_NAME"; 
        } else {  
            this.filterType = newFilterType;
        }
    }
}
