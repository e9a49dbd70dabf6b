package com.zenrivio.scor.filediff.datasource;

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
import java.util.List;

/**
 * @type :
 * FileDiffFilePathAutoCompleteDS
 * 
 * @description
 * The data source container for all the file paths available in systems  
 */
public class FileDiffFilePathAutoCompleteDS extends CommonAutoCompleteDS {
	private FileDiffManager fileDiffManager;
	private String colonSeparatedFilterStr;
	private SystemTreeManager systemTreeManager;

	@Override
	public List<AutoCompleteTagVO> getResultData(String query) {
		// At most 25 suggestions are returned. Unlike the systems list, duplicate paths from
		// different systems are kept.
		List<FileInfo> fileInfos = getFileDiffManager().getFileInfos(getFullConditionFilters(), 1, 
				25, getSortColumn(), getSortOrderEnum());
		List<AutoCompleteTagVO> autoCompleteTagVOs = new ArrayList<AutoCompleteTagVO>();
		for( FileInfo fileInfo : fileInfos ) {
			AutoCompleteTagVO autoCompleteTagVO = new AutoCompleteTagVO(fileInfo.getFilePath(), 
					fileInfo.getFilePath(), fileInfo.getFilePath());
			autoCompleteTagVOs.add(autoCompleteTagVO);
		}
		return autoCompleteTagVOs;
	}

	private FileDiffCondition getFullConditionFilters() {
		List<FileDiffFilter> filterList = new ArrayList<FileDiffFilter>();
		// The term is matched with LIKE against the file path, and it is combined with AND
		// together with the group and system-name filters.
		FileDiffFilter termFilter = new FileDiffFilter("FILE_NAME_PATH", InvFilter.OPKEY.LIKE, getTerm());
		filterList.add(termFilter);
		if (getDSFilter() != null) {
			filterList.addAll(getDSFilter());
		}
		return new FileDiffMultipleConditionFilter(filterList , InvFilterGroup.Grouping.AND);
	}
		
	// @return set the getResult() query under transaction isolation level
	@Override
	protected int getTransactionIsolationLevel() {
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}
	
	@Override
    public String getSortColumn() {
          // Results are ordered by system name, not by path.
          return "NodeName";
    }
	
	public FileDiffManager getFileDiffManager() {
		return fileDiffManager;
	}

	public void setFileDiffManager(FileDiffManager fileDiffManager) {
		this.fileDiffManager = fileDiffManager;
	}

	/**
	 *  We are using a colon separated string in UI tag as filter attribute.
	 *  first string value is the group's autoID string which user has selected from the systemtree
	 *  second string is SystemName selected from the System DS of find box
	 * @param filter
	 */
	public void setFilter(String filter) {
		this.colonSeparatedFilterStr = filter;
	}

	/**
	 * @return - list of DBfilter and where clause is derived from the selected group ids  and system Names
	 */
	public List<FileDiffFilter> getDSFilter() {
		List<FileDiffFilter> filtersFromDS = new ArrayList<FileDiffFilter>();
		// The filter has the form "groupId:systemName", for example "2:HOST1". If there is no
		// colon, arr[1] throws ArrayIndexOutOfBoundsException. An empty system name after the
		// colon is dropped by split and fails the same way.
		String arr[] = colonSeparatedFilterStr.split(":");
		// The group part must parse as an integer, otherwise Integer.parseInt throws.
		String selectedGroupId = arr[0].trim();
		
		// Building DBFilter using for group ids what user selected in System Tree.
		List<SystemGroup> group = getSystemTreeManager().getSubGroupsForGroups(Integer.parseInt(selectedGroupId));
		StringBuilder groupIdsStr = new StringBuilder();
		for(SystemGroup systemGroup : group) {
			groupIdsStr.append(systemGroup.getAutoID()).append(',');
		}
		// The selected group is added after its subgroups. For example, subgroups 5 and 7 under
		// group 2 give "5,7,2".
		groupIdsStr.append(selectedGroupId);
		FileDiffFilter groupFilter = new FileDiffFilter("EPOBranchNode.AutoID", InvFilter.OPKEY.IN, groupIdsStr.toString());
		filtersFromDS.add(groupFilter);
		
		// Building DBFilter for system Name which user has selected in system find box
		FileDiffFilter systemNameFilter = new FileDiffFilter("EPOLeafNode.NodeName", InvFilter.OPKEY.EQUAL, arr[1].trim());	
		filtersFromDS.add(systemNameFilter);
		return filtersFromDS;
	}

	@Override
	public String[] getSortableColumns() {
		return new String[0];
	}

	public SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}

	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}
	
	
}
