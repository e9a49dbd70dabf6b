package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.filediff.ui.vo.FileDiffCondition;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportQueryResult;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

/**
 * Data access for file revision records seen together with their file info, keyed by agent guid
 * and file path or by file info id.
 */
public interface FileRevisionInfoDAO extends CommonBaseDAO<FileRevisionInfo>
{

	public FileRevisionInfo getFileRevisionInfo(String agentguid, String filePath, long detectedUTC);

	public int getLatestFileVersionNumber(String agentguid, String filePath);

	public List<FileRevisionInfo> getFileRevisionInfos(int fileInfoId, String agentguid, int pageIndex,
			int pageSize, String sortColumn, DatabaseMapper.SortOrder sortOrder);

	public int getFileRevisionInfosCount(int fileInfoId, String agentguid);

	public boolean isBaseRevisionPresent(int fileInfoId);

	public void promoteOldestRevisionToBaseRevision(int fileInfoId);

	public int deleteOlderRevisions(int fileInfoId, int numberOfRevisions);

	public void clearBaseVersion(int fileInfoId);

	public void promoteToBaseRevision(int fileRevisionId);

	public List<FileRevisionInfo> getFileRevisionsForCondition(FileDiffCondition conditionObj);

	/**
	 * limit bounds how many file versions the increment touches.
	 */
	public void incrementFileVersions(String agentguid, String filePath, int limit);

	public FileRevisionInfo getLatestFileRevision(int fileInfoId);
	/**
	 * Returns a version number worked out from detection time and the first event sequence number;
	 * firstEventSequenceNo may be null.
	 */
	public int getProbableFileVersion(int groupPathId, Timestamp detectedUTC, Long firstEventSequenceNo);
	public List<FileDiffReportQueryResult> getFileRevisionsFor(String agentguid,Set<Integer> fileIds,int limit);
	/**
	 * batchsize sets how many file info ids go into each query, so a large set becomes several
	 * round trips.
	 */
	public List<FileDiffReportQueryResult> getFileRevisionsBatchedByFileInfoIds(String agentguid,Set<Integer> fileInfoIds,int batchsize);

	/**
	 * incFilter chooses whether the user filter is applied.
	 */
	public List<FileRevisionInfo> getLatestFileRevisionsBatchedByIds(List<Integer> fileInfoIds, boolean incFilter);

}
