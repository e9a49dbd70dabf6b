package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.ui.vo.FileDiffCondition;

import java.util.List;

public interface FileInfoDAO extends CommonBaseDAO<FileInfo> {

	/**
	 * The startIndex and maxRecords arguments page through one asset's files, sorted by orderBy.
	 */
	List<FileInfo> getFileInfos(String assetGUID, int startIndex, int maxRecords, String orderBy, DatabaseMapper.SortOrder groupSortOrder);

	/**
	 * Counts all files of the asset, so it can be used as the total for the paged getFileInfos.
	 */
	int getFileInfosCount(String assetGUID);

	FileInfo getFileInfoFor(String assetGUID, String filePath);

	List<FileInfo> getFileInfosForDirectoryPath(String assetGUID, String directoryPath); 

	/**
	 * Matches files against the condition, with paging by start and limit and sorting by the given
	 * column.
	 */
	List<FileInfo> getFileInfosForCondition(FileDiffCondition condition, int start, int limit, String columnName, DatabaseMapper.SortOrder sortOrder);

	int deleteFiles(List<Integer> ids);

	/**
	 * Returns only the IDs of file records matching the path pattern, optionally case sensitive
	 * and limited by the include and exclude name lists.
	 */
	List<Integer> getFileInfoLike(String filePathPattern, boolean excludeSubDirectories, boolean caseSensitive, List<String> fileNamesToInclude, List<String> fileNamesToExclude);
	
	List<Integer> getAllFileInfoIds();	
}
