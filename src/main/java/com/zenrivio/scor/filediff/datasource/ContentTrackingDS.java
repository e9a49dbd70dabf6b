/*
 * Pages file records for the content tracking page out of FileDiffManager, filtered by the
 * quick-search string. getResult fetches one page and getResultLength counts all matches for the
 * same search string, so the two stay consistent. getResult turns the zero-based start index into
 * the manager's first-row argument and maps the UI sort property to a column through
 * getSortColumn. Queries run read-uncommitted on a non-pooled connection, and filter IDs are
 * ignored.
 */
package com.zenrivio.scor.filediff.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.filediff.db.dao.FileInfoMapper;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.filediff.ui.da.ContentTrackingDA;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;

/**
 * @type :
 * ContentTrackingDS
 * 
 * @description
 * The data source container for the File Diff Content Tracking Page.
 */
public class ContentTrackingDS extends CommonDS<FileInfo> implements QuickSearchable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts null, so it must be injected with setFileDiffManager before getResult or
	 * getResultLength runs, because both of them dereference it.
	 */
	private FileDiffManager fileDiffManager = null;
	private String searchString;
	/**
	 * Property names the UI may sort on, and each one has a matching branch in getSortColumn.
	 */
	private static String[] sortableColumns  = {"systemName",
											    "filePath",
											    "fileStatusInt",
											    "lastModified"};
		

	public String getDisplayName(Locale locale) {
		return getResource().getString("scor.fileDiff.files.ds.displayname", locale);
	}
	
	public ContentTrackingDS(DisplayAdapter da) {
		super(FileInfoMapper.MAPPER, da);
	}
	
	@Override
	protected List<FileInfo> getResult() throws Exception {
		// Passes the start index plus one, so a start index of 50 with 25 rows per page is sent as
		// 51 and 25.
		return fileDiffManager.getFileInfos(getSearchString(), 
				getStartIndex() + 1, getNumRowsPerPage(), getSortColumn(),
				getSortOrderEnum());
	}

	@Override
	protected int getResultLength() throws Exception {
		return fileDiffManager.getFileInfosCount(getSearchString());
	}

	@Override
	public String[] getSortableColumns() {
		return sortableColumns;
	}

	@Override
	public String getSortColumn() {
		String sortProp = super.getSortColumn();
		String sortCol  = null;

		// systemName and filePath are qualified with the SCOR_FD_FILE_INFO table, while the other
		// two are bare names. Any other property, including null, falls through and returns null.
		if("systemName".equals(sortProp))
			sortCol = "SCOR_FD_FILE_INFO.SYSTEM_NAME";
		else if("filePath".equals(sortProp)) 
			sortCol = "SCOR_FD_FILE_INFO.FILE_NAME_PATH";
		else if("fileStatusInt".equals(sortProp)) 
			sortCol = "FILE_STATUS";
		else if("lastModified".equals(sortProp)) 
			sortCol = "LAST_MODIFIED_TIME";

		return sortCol;
	}


	// @return set the getResult() query under transaction isolation level
	@Override
	protected int getTransactionIsolationLevel() {
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	@Override
	public DataSourceFilter getFilter() {
		// No filters are offered: getFilters also returns null and setFilter discards its
		// argument.
		return null;
	}

	@Override
	public List<DataSourceFilter> getFilters() {
		return null;
	}

	@Override
	public void setFilter(String filterID) {
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public FileDiffManager getFileDiffManager() {
		return fileDiffManager;
	}

	public void setFileDiffManager(FileDiffManager fileDiffManager) {
		this.fileDiffManager = fileDiffManager;
	}

	@Override
	public String[] getAvailableColumns() {
		// The available columns are the property names that the display adapter class declares.
		return ContentTrackingDA.getPropNames();
	}

	// we don't need to use pooled connection
	@Override
	protected boolean isPooledConnection() {
		return Boolean.FALSE;
	}
	

}
