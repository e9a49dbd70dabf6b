/*
 * Serves system tags a page at a time, with their total count, for a server task dialog, taking
 * both from a SystemTreeManager. setFilter splits the filter string into a begins-with string and
 * a JSON list of tag ids to exclude. getResult and getResultLength then pass those two values to
 * the manager, adding the inherited start index and page size only for the page, so the manager
 * must be set before either is called.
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
import com.zenrivio.scor.imagedev.ui.da.ImageDevServerTaskSystemTagDA;
import com.zenrivio.scor.systemtree.db.dao.SystemTreeSystemTagMapper;
import com.zenrivio.scor.systemtree.db.model.SystemTag;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 
 * This is a DS class that for server task system tag dialog that provides sorting and pagination capability.
 */
public class ImageDevServerTaskSystemTagDS extends CommonDS<SystemTag> 
implements Sortable,Filterable {

	private static final long serialVersionUID = 7924371695599325925L;
	
	/**
	 * Text before the first colon of the last filter, empty for a blank filter, null before
	 * setFilter is called.
	 */
	private String beginsWithFilter;
	/**
	 * Tag ids excluded from both the page and the count; setFilter always leaves this non-null
	 * when it completes.
	 */
	private Integer[] tobeExcludedTagIds;
	private SystemTreeManager systemTreeManager;

	public ImageDevServerTaskSystemTagDS() {
	};

	public ImageDevServerTaskSystemTagDS(ImageDevServerTaskSystemTagDA displayAdapter) {
		super(SystemTreeSystemTagMapper.getMapper(), displayAdapter);
	}
	
	@ConnectionScope
	@Override
	public List<SystemTag> getResult() throws Exception {
		
		// Same filter arguments as getSystemTagCount below, keeping the page and the total
		// consistent.
		return getSystemTreeManager().getSystemTags(getBeginsWithFilter(), getTobeExcludedTagIds(), 
								getStartIndex(), getNumRowsPerPage());
		
	}

	@ConnectionScope
	@Override
	public int getResultLength() throws Exception {
		
		return getSystemTreeManager().getSystemTagCount(getBeginsWithFilter(), getTobeExcludedTagIds());
	
	}

	@Override
	public DataSourceFilter getFilter() {
		
		// No DataSourceFilter objects are kept; the filter is held only as the parsed fields.
		return null;
	
	}

	@Override
	public List<DataSourceFilter> getFilters() {
		return null;
	}

	@Override
	public void setFilter(String filter) {
		
		// Blank input resets both criteria instead of leaving the previous filter in place.
		if (filter == null || filter.trim().isEmpty()) {
			setBeginsWithFilter("");
			setTobeExcludedTagIds(new Integer[0]);
		}
		else{
			// Example: app:["12"] yields app as the begins-with text and ["12"] as the exclusion
			// list.
			String[] args = filter.split(":");
			setBeginsWithFilter(args[0]);
			
			
			// Without a colon, the whole string is the begins-with text and nothing is excluded.
			if(args.length < 2){
				setTobeExcludedTagIds(new Integer[0]);
			}
			else{
				Gson gson = new Gson();
				Type type = new TypeToken<List<String>>() {}.getType();
				
				// Gson parses the second part as a JSON array of strings.
				List<String> excludedAutoIdList = gson.fromJson(args[1], type);
				
				if(excludedAutoIdList.isEmpty()){
					setTobeExcludedTagIds(new Integer[0]);
				}
				else{
					// The string ids become Integer objects, so ["12"] excludes tag id 12.
					setTobeExcludedTagIds(CommonUtilities.stringArrayToIntObjArray(excludedAutoIdList.toArray(new String[excludedAutoIdList.size()])));
				}
			}
		}
		
	}

	public String getBeginsWithFilter() {
		
		return beginsWithFilter;
	
	}
	
	public Integer[] getTobeExcludedTagIds() {
		return tobeExcludedTagIds;
	}

	public void setBeginsWithFilter(String beginsWithFilter) {
		
		this.beginsWithFilter = beginsWithFilter;
		
	}


	/**
	 * @param tobeExcludedSystemTagIds the tobeExcludedSystemTagIds to set
	 */
	public void setTobeExcludedTagIds(Integer[] tobeExcludedSystemTagIds) {
		this.tobeExcludedTagIds = tobeExcludedSystemTagIds;
	}

	public SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}

	
	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}
	
}
