package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.ui.vo.FileDiffCondition;

import java.util.List;

public interface FileInfoDAO extends CommonBaseDAO<FileInfo> {

	/**
	 * The startIndex and maxRecords arguments page through the files matching searchStr, sorted by
	 * orderBy.
	 */
	List<FileInfo> getFileInfos(String searchStr, int startIndex, int maxRecords, String orderBy, DatabaseMapper.SortOrder groupSortOrder);

	/**
	 * Counts the files matching searchStr, so it can be used as the total for the paged getFileInfos.
	 */
	int getFileInfosCount(String searchStr);

	FileInfo getFileInfoFor(String assetGUID, String filePath);

	List<FileInfo> getFileInfosForDirectoryPath(String assetGUID, String directoryPath); 

	/**
	 * Matches files against the condition, with paging by start and limit and sorting by the given
	 * column.
	 */
	List<FileInfo> getFileInfosForCondition(FileDiffCondition condition, int start, int limit, String columnName, DatabaseMapper.SortOrder sortOrder);

	int deleteFiles(List<Integer> ids);

	/**
	 * Returns only the IDs of file records matching the path pattern, taken as a file or as a
	 * directory (recursive or not), and limited by the include and exclude name lists.
	 */
	List<Integer> getFileInfoLike(String filePathPattern, boolean isDirectory, boolean isRecursive, List<String> fileNamesToInclude, List<String> fileNamesToExclude);
	
	List<Integer> getAllFileInfoIds();	
}
