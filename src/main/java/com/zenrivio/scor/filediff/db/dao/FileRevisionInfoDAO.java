/*
 * Declares the reads and updates on file revision info rows. These cover lookup by agent guid,
 * path and event sequence number; a paged and counted listing of one file's revisions; base
 * revision handling; version shifting and pruning; and report queries over many file info ids at
 * once.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.filediff.ui.vo.FileDiffCondition;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportQueryResult;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

public interface FileRevisionInfoDAO extends CommonBaseDAO<FileRevisionInfo>
{

	public FileRevisionInfo getFileRevisionInfo(String agentguid, String filePath, long evtSeqNo);

	public int getLatestFileVersionNumber(String agentguid, String filePath);

	/**
	 * Takes the same fileInfoId and searchString as getFileRevisionInfosCount, plus page index,
	 * page size and sort, so a page and its total can share one filter.
	 */
	public List<FileRevisionInfo> getFileRevisionInfos(int fileInfoId, String searchString, int pageIndex,
			int pageSize, String sortColumn, DatabaseMapper.SortOrder sortOrder);

	public int getFileRevisionInfosCount(int fileInfoId, String searchString);

	public boolean isBaseRevisionPresent(int fileInfoId);

	public void promoteOldestRevisionToBaseRevision(int fileInfoId);

	public int deleteOlderRevisions(int fileInfoId, int version);

	public void clearBaseVersion(int fileInfoId);

	public void promoteToBaseRevision(int fileRevisionId);

	public List<FileRevisionInfo> getFileRevisionsForCondition(FileDiffCondition conditionObj);

	/**
	 * Every file version from version up is incremented.
	 */
	public void incrementFileVersions(String agentguid, String filePath, int version);

	public FileRevisionInfo getLatestFileRevision(int fileInfoId);
	public int getProbableFileVersion(int fileInfoId, Timestamp detectedUTC, Long firstEventSequenceNo);
	/**
	 * Takes the report query text, a set of file info ids and a revision count, the same
	 * parameters as the batched variant below.
	 */
	public List<FileDiffReportQueryResult> getFileRevisionsFor(String query,Set<Integer> fileInfoIds,int numberOfRevisions);
	/**
	 * The file info ids go into the query in batches, so a large set becomes several round trips.
	 */
	public List<FileDiffReportQueryResult> getFileRevisionsBatchedByFileInfoIds(String query,Set<Integer> fileInfoIds,int numberOfRevisions);

	public List<FileRevisionInfo> getLatestFileRevisionsBatchedByIds(List<Integer> fileInfoIds, boolean incFilter);

}
