package com.zenrivio.scor.filediff.datasource;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.datasource.CommonAutoCompleteDS;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.filediff.ui.vo.FileDiffCondition;
import com.zenrivio.scor.filediff.ui.vo.FileDiffFilter;
import com.zenrivio.scor.filediff.ui.vo.FileDiffMultipleConditionFilter;
import com.zenrivio.scor.inventory.ui.vo.InvFilter;
import com.zenrivio.scor.inventory.ui.vo.InvFilterGroup;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;
import com.zenrivio.scor.ui.tags.autocomplete.vo.AutoCompleteTagVO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * @type :
 * FileDiffEnabledSystemsAutoCompleteDS
 * 
 * @description
 * The data source container for all the systems which has FileDiff Agent extension 
 */
public class FileDiffEnabledSystemsAutoCompleteDS extends CommonAutoCompleteDS {
	private FileDiffManager fileDiffManager;
	private String dsFilterStr;
	private SystemTreeManager systemTreeManager;

	@Override
	public List<AutoCompleteTagVO> getResultData(String query) {
		// Fetches at most 25 rows starting at row 1, which is enough for one suggestion list.
		List<FileInfo> fileInfos = getFileDiffManager().getFileInfos(getFullConditionFilters(), 1, 
				25, getSortColumn(), getSortOrderEnum());
		// Several FileInfo rows can belong to the same system, so a LinkedHashSet is used to keep
		// the first-seen order. Duplicates are dropped only if AutoCompleteTagVO defines equality.
		Set<AutoCompleteTagVO> autoCompleteTagVOs = new LinkedHashSet<AutoCompleteTagVO>();
		for( FileInfo fileInfo : fileInfos ) {
			AutoCompleteTagVO autoCompleteTagVO = new AutoCompleteTagVO(fileInfo.getAgentguid(), 
					fileInfo.getSystemName(), fileInfo.getSystemName());
			autoCompleteTagVOs.add(autoCompleteTagVO);
		}
		return new ArrayList<AutoCompleteTagVO>(autoCompleteTagVOs);
	}

	private FileDiffCondition getFullConditionFilters() {
		List<FileDiffFilter> filterList = new ArrayList<FileDiffFilter>();
		// The typed term is matched with LIKE against the system name, and every condition is
		// combined with AND.
		FileDiffFilter termFilter = new FileDiffFilter("EPOLeafNode.NodeName", InvFilter.OPKEY.LIKE, getTerm());
		filterList.add(termFilter);
		// getDSFilter never returns null, but it does throw when no filter string was set, so
		// setFilter must run before a search.
		if (getDSFilter() != null) {
			filterList.addAll(getDSFilter());
		}
		return new FileDiffMultipleConditionFilter(filterList , InvFilterGroup.Grouping.AND);
	}

	/**
	 *  Maps the numeric sort order to the sort order enum: 0 is ascending, anything else descending.
	 */
	@Override
	public DatabaseMapper.SortOrder getSortOrderEnum() {
		// Sort order 0 means ascending and every other value means descending.
		return getSortOrder() == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
	}

	// @return set the getResult() query under transaction isolation level
	@Override
	protected int getTransactionIsolationLevel() {
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	public String getSortColumn() {
		return "NodeName" ;
	}	
			
	public FileDiffManager getFileDiffManager() {
		return fileDiffManager;
	}

	public void setFileDiffManager(FileDiffManager fileDiffManager) {
		this.fileDiffManager = fileDiffManager;
	}

	/**
	 *  The filter attribute of the UI tag is the autoID of the group
	 *  which the user has selected from the systemtree.
	 * @param filter
	 */
	public void setFilter(String filter) {
		this.dsFilterStr = filter;
	}

	/**
	 * @return - list of DBfilter and where clause is derived from the selected group ids 
	 */
	public List<FileDiffFilter> getDSFilter() {
		List<FileDiffFilter> filtersFromDS = new ArrayList<FileDiffFilter>();
		// The filter must be an integer group id; a null, blank or non-numeric value throws.
		String selectedGroupId = dsFilterStr.trim();
		// Getting the subgroups for this group
		List<SystemGroup> group = getSystemTreeManager().getSubGroupsForGroups(Integer.parseInt(selectedGroupId));
		StringBuilder groupIdsStr = new StringBuilder();
		for(SystemGroup systemGroup : group) {
			groupIdsStr.append(systemGroup.getAutoID()).append(',');
		}
		// The selected group is added last, after its subgroups. For example, subgroups 5 and 7
		// under group 2 give "5,7,2", and a group with no subgroups gives just "2".
		groupIdsStr.append(selectedGroupId);
		// Matches systems whose branch node is the selected group or any of its subgroups.
		FileDiffFilter groupFilter = new FileDiffFilter("EPOBranchNode.AutoID", InvFilter.OPKEY.IN, groupIdsStr.toString());
		filtersFromDS.add(groupFilter);
		return filtersFromDS;
	}

	@Override
	public String[] getSortableColumns() {
		// No column can be sorted from the UI; the sort column is always NodeName.
		return new String[0];
	}

	public SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}

	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}
	
	
}
