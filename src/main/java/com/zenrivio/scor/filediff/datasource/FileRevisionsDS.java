/*
 * Pages the revision rows of one tracked file, chosen by fileInfoId, out of FileDiffManager,
 * narrowed by the quick-search string. getResult and getResultLength send the same file id and
 * search string, so the page and the total count match. The UI sort property is mapped to a column
 * name before the query. Queries run read-uncommitted on a non-pooled connection, and filter IDs
 * are ignored.
 */
package com.zenrivio.scor.filediff.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.filediff.db.dao.FileReposMapper;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.filediff.ui.da.FileRevisionsDA;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;

public class FileRevisionsDS extends CommonDS<FileRevisionInfo> implements QuickSearchable{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts null and must be set before paging, because getResult and getResultLength both call
	 * it.
	 */
	private FileDiffManager fileDiffManager = null;
	private String searchString;
	/**
	 * Identifies the file whose revisions are listed. If it is never set, both queries send 0.
	 */
	private int fileInfoId;
	/**
	 * Each entry has a matching branch in getSortColumn, and any other property maps to null.
	 */
	private static String[] sortableColumns  = {"version",
											    "detectedTimestamp",
											    "modifiedBy",
											    "program"};

	public String getDisplayName(Locale locale) {
		return getResource().getString("scor.fileDiff.fileVersions.ds.displayname", locale);
	}	

	public FileRevisionsDS(DisplayAdapter da) {
		super(FileReposMapper.MAPPER_FILE_REVISION_INFO, da);
	}
	
	@Override
	protected List<FileRevisionInfo> getResult() throws Exception {
		// The start index is offset by one, so a start index of 0 with 20 rows per page is sent as
		// 1 and 20.
		return fileDiffManager.getFileRevisions(fileInfoId, getSearchString(), getStartIndex() + 1, getNumRowsPerPage(),
				getSortColumn(), getSortOrderEnum());
	}

	@Override
	public String[] getSortableColumns() {
		return sortableColumns;
	}	
	
	// @return set the getResult() query under transaction isolation level
	@Override
	protected int getTransactionIsolationLevel() {
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	@Override
	public String getSortColumn() {
		String sortProp = super.getSortColumn();
		String sortCol  = null;

		// Maps each UI property to an unqualified column, for example detectedTimestamp to
		// DETECTED_UTC. An unknown or null property leaves sortCol null.
		if("version".equals(sortProp))
			sortCol = "VERSION";
		else if("detectedTimestamp".equals(sortProp)) 
			sortCol = "DETECTED_UTC";
		else if("modifiedBy".equals(sortProp)) 
			sortCol = "MODIFIED_BY";
		else if("program".equals(sortProp)) 
			sortCol = "PROGRAM";
		
		return sortCol;
	}

	@Override
	protected int getResultLength() throws Exception {
		return fileDiffManager.getFileRevisionsCount(fileInfoId, getSearchString());
	}

	@Override
	public DataSourceFilter getFilter() {
		// No filters are offered: getFilters also returns null and setFilter ignores its argument.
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

	public int getFileInfoId() {
		return fileInfoId;
	}

	public void setFileInfoId(int fileInfoId) {
		this.fileInfoId = fileInfoId;
	}

	@Override
	public String[] getAvailableColumns() {
		return FileRevisionsDA.getPropNames();
	}

	// we don't need to use pooled connection
	@Override
	protected boolean isPooledConnection() {
		// Boolean.FALSE auto-unboxes to false for the primitive return type.
		return Boolean.FALSE;
	}

	
}
