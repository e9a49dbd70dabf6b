/*
 * Supplies system groups a page at a time, plus their total count, for a server task dialog,
 * reading both from a SystemTreeManager. A caller sets the manager and passes a filter string to
 * setFilter, which splits it into a begins-with string and a JSON list of group auto ids to leave
 * out. getResult and getResultLength then hand those same two values to the manager, with the
 * inherited start index and page size used only for the page.
 */
package com.zenrivio.scor.imagedev.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.Sortable;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.imagedev.ui.da.ImageDevServerTaskSystemGroupDA;
import com.zenrivio.scor.systemtree.db.dao.SystemTreeSystemGroupMapper;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 
 * This is a DS class that for server task system group dialog that provides sorting and pagination capability.
 */
public class ImageDevServerTaskSystemGroupDS extends CommonDS<SystemGroup> implements Sortable,Filterable  {

	private static final long serialVersionUID = 7924371695599325925L;

	/**
	 * Text before the first colon of the last filter, or empty when the filter was blank; null
	 * until setFilter runs.
	 */
	private String beginsWithFilter;
	/**
	 * Group auto ids left out of both the page and the count; an empty array rather than null
	 * after setFilter completes.
	 */
	private Integer[] tobeExcludedGroupAutoIds;
	/**
	 * Must be set before getResult or getResultLength, which call it with no null check.
	 */
	private SystemTreeManager systemTreeManager;

	public ImageDevServerTaskSystemGroupDS() {
	};

	public ImageDevServerTaskSystemGroupDS(ImageDevServerTaskSystemGroupDA displayAdapter) {
		super(SystemTreeSystemGroupMapper.getMapper(), displayAdapter);
	}

	@ConnectionScope
	@Override
	public List<SystemGroup> getResult() throws Exception {
		// Passes the same filter values as getResultLength, so the count describes the same rows
		// being paged.
		return getSystemTreeManager().getSystemGroups(getBeginsWithFilter(), getTobeExcludedGroupAutoIds(),
				getStartIndex(), getNumRowsPerPage());
	}

	@ConnectionScope
	@Override
	public int getResultLength() throws Exception {
		return getSystemTreeManager().getSystemGroupCount(getBeginsWithFilter(), getTobeExcludedGroupAutoIds());
	}

	@Override
	public DataSourceFilter getFilter() {
		// Filter state lives only in the two fields set by setFilter, so no DataSourceFilter is
		// returned here or by getFilters.
		return null;
	}

	@Override
	public List<DataSourceFilter> getFilters() {
		return null;
	}

	@Override
	public void setFilter(String filter) {
		
		// A null, empty or whitespace-only filter clears both criteria.
		if (filter == null || filter.trim().isEmpty()) {
			setBeginsWithFilter("");
			setTobeExcludedGroupAutoIds(new Integer[0]);
		}
		else{
			// Example: web:["3","7"] splits into web and ["3","7"]; any part after a second colon
			// is ignored.
			String[] args = filter.split(":");
			setBeginsWithFilter(args[0]);
			
			
			if(args.length < 2){
				setTobeExcludedGroupAutoIds(new Integer[0]);
			}
			else{
				Gson gson = new Gson();
				Type type = new TypeToken<List<String>>() {}.getType();
				
				// Reads the second part as a JSON array of strings.
				List<String> excludedAutoIdList = gson.fromJson(args[1], type);
				
				if(excludedAutoIdList.isEmpty()){
					setTobeExcludedGroupAutoIds(new Integer[0]);
				}
				else{
					// Turns the string ids into the Integer[] the manager queries take, giving 3
					// and 7 in the example.
					setTobeExcludedGroupAutoIds(CommonUtilities.stringArrayToIntObjArray(excludedAutoIdList.toArray(new String[excludedAutoIdList.size()])));
				}
			}
		}
		
		
	}

	public String getBeginsWithFilter() {
		return beginsWithFilter;
	}

	public void setBeginsWithFilter(String beginsWithFilter) {
		this.beginsWithFilter = beginsWithFilter;
	}
	
	/**
	 * @return the tobeExcludedGroupAutoIds
	 */
	public Integer[] getTobeExcludedGroupAutoIds() {
		return tobeExcludedGroupAutoIds;
	}

	/**
	 * @param tobeExcludedGroupAutoIds the tobeExcludedGroupAutoIds to set
	 */
	public void setTobeExcludedGroupAutoIds(Integer[] tobeExcludedGroupAutoIds) {
		this.tobeExcludedGroupAutoIds = tobeExcludedGroupAutoIds;
	}


	public SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}

	
	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}
	
}
