package com.zenrivio.scor.filediff.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.db.model.FileRevision;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.filediff.report.FileDiffStatsVO;
import com.zenrivio.scor.filediff.ui.vo.FileDiffCondition;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportQueryResult;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportServerTaskVO;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles CRUD operations for FileInfo, FileDiffDataChannel and FileRevision
 * entities.
 */
public interface FileDiffManager {

	/**
	 * Retrieves the FileRevisionInfo object for the supplied Event
	 * 
	 * @param event
	 *            the event instance
	 * @return the FileRevisionInfo object
	 */
	FileRevisionInfo getFileRevisionInfo(Event event);

	/**
	 * Retrieves the object corresponding to the supplied fileRevisionId
	 * 
	 * @param fileRevisionId
	 *            id of the FileRevision
	 * @return FileRevisionInfo object corresponding to the supplied
	 *         fileRevisionId
	 */
	FileRevisionInfo getFileRevisionInfo(int fileRevisionId);

	/**
	 * Retrieves the object corresponding to the supplied fileId
	 * 
	 * @param fileId
	 *            id of the FileInfo
	 * @return FileInfo object corresponding to the supplied fileId
	 */
	FileInfo getFileInfo(int fileId);

	/**
	 * Gets the previous {@link FileRevision} corresponding to the specified
	 * fileRevisionId
	 * 
	 * @param fileRevionId
	 *            The Id of the FileRevision for which the previous
	 *            FileRevision should be returned
	 * @return the previous FileRevision
	 */
	FileRevision getPrevFileRevision(int fileRevionId);

	/**
	 * Returns {@link FileRevision} object corresponding to the specified id
	 * 
	 * @param fileRevionId
	 *            Id of the FileRevision
	 * @return FileRevision corresponding to the fileRevision Id
	 */
	FileRevision getFileRevision(int fileRevionId);

	/**
	 * Returns {@link java.util.List<FileInfo>} based on the specified filter
	 * or all if no filter specified
	 * 
	 * @param filter
	 *            Search filter
	 * @param offset
	 *            the offset of the first result
	 * @param limit
	 *            the number of distinct results to be fetched
	 * @param sortOrder
	 *            ASC or DSC
	 * @param sortColumn
	 *            the column to sort by
	 * @return FileInfo list
	 */
	List<FileInfo> getFileInfos(String filter, int offset, int limit, String sortColumn,
			DatabaseMapper.SortOrder sortOrder);

	/**
	 * Returns the list of {@link FileInfo} based on the specified
	 * {@link FileDiffCondition} or all if no condition specified
	 * 
	 * @param filter
	 *            the search filters
	 * @param offset
	 *            the offset of the first expected result
	 * @param limit
	 *            the number of distinct results expected
	 * @param sortColumn
	 *            the column to sort by
	 * @param sortOrder
	 *            ASC or DSC
	 * @return the list of {@link FileInfo} matching the specified
	 *         {@link FileDiffCondition}
	 */
	List<FileInfo> getFileInfos(FileDiffCondition filter, int offset, int limit, String sortColumn,
			DatabaseMapper.SortOrder sortOrder);

	/**
	 * Returns total number of file info based on the specified filter
	 * 
	 * @param filter
	 *            Search filter
	 * @return number of FileInfo
	 */
	int getFileInfosCount(String filter);

	/**
	 * Deletes all the incomplete chunk transactions older than the specified
	 * number of minutes
	 * 
	 * @param expiryIntervalInMinutes
	 *            the number of minutes
	 * @return number of records deleted
	 */
	int deleteIncompleteExpiredTxnChunks(int expiryIntervalInMinutes);

	/**
	 * Returns txnId, platformIp, filePath and fileName for completed
	 * transactions only.
	 * 
	 * @param maxNumTransLimitPerCycle
	 *            the maximum number of transactions returned
	 * @return the details of the completed transactions
	 */
	List<FileDiffDataChannelParam> getCompletedTxnDetailsPerFile(int maxNumTransLimitPerCycle);

	/**
	 * Gets all chunks for the specified file ordered by seqNumber
	 * 
	 * @param agentGUID
	 * @param transactionId
	 *            the transaction id assigned to the chunks
	 * @param totalChunks
	 * @return all chunks for the specified file ordered by seqNumber
	 */
	List<FileDiffDataChannelParam> getAllChunksOrderedBySeqNum(String agentGUID, String transactionId,
			int totalChunks);

	/**
	 * Perform rollover of the FileRevision records pointed to by the specified
	 * FileDiffChunkRollover record. This method deletes all the FileRevision
	 * pointed to by the rollover and makes sure the related FileInfo's
	 * minRevision are moved to the next record
	 * 
	 * @param fileInfoId
	 */
	void performRollover(int fileInfoId);

	/**
	 * Joins the chunks for a single file and persists it in the database as a
	 * single FileRevision. This method also persists and deletes the PathRules
	 * if needed
	 * 
	 * @param fileDiffDataChannelParam
	 * @param compressedFileData
	 * @return the persisted FileRevisions
	 * 
	 */
	List<FileRevision> persistFileDiffDataAndGetRevisions(FileDiffDataChannelParam fileDiffDataChannelParam,
			byte[] compressedFileData);

	/**
	 * Clears all the chunks for the specified FileDiffDataChannelParam
	 * 
	 * @param fileDiffChunks
	 *            the chunks to be cleared
	 */
	void clearFileDiffDataChannel(List<FileDiffDataChannelParam> fileDiffChunks);

	/**
	 * Gets list of file revisions based on the criteria specified
	 * 
	 * @param fileInfoId
	 *            indicates the {@link FileInfo} we are interested with
	 * @param searchText
	 *            filter
	 * @param offset
	 *            the offset of the first expected result
	 * @param limit
	 *            the number of distinct results expected
	 * @param sortColumn
	 *            the column to sort by
	 * @param sortOrder
	 *            ASC or DSC
	 * @return the list of FileRevisionInfo satisfying the criteria
	 */
	List<FileRevisionInfo> getFileRevisions(int fileInfoId, String searchText, int offset, int limit,
			String sortColumn, DatabaseMapper.SortOrder sortOrder);

	/**
	 * Gets the number of file revisions based on the criteria specified
	 * 
	 * @param fileInfoId
	 *            indicates the {@link FileInfo} we are interested with
	 * @param searchText
	 *            filter
	 * @return the number of file revisions satisfying the specified criteria
	 */
	int getFileRevisionsCount(int fileInfoId, String searchText);

	/**
	 * Gets the base {@link FileRevision} of the {@link FileInfo} of the
	 * specified {@link FileRevision}
	 * 
	 * @param fileRepoId
	 *            id of a {@link FileRevision} of the file
	 * @return the base {@link FileRevision} for the specified
	 *         {@link FileInfo}
	 */
	FileRevision getBaseFileRevision(int fileRepoId);

	/**
	 * Gets the latest {@link FileRevision} corresponding to the specified
	 * {@link FileInfo}
	 * 
	 * @param agentguid
	 *            of the requested revision
	 * @param filePath
	 *            of the requested revision
	 * @return the latest {@link FileRevision} for the specified
	 *         {@link FileInfo}
	 */
	FileRevision getLatestFileRevision(String agentguid, String filePath);
	
	/**
	 * Promotes the specified {@link FileRevision} to base revision
	 * 
	 * @param fileRevisionId
	 *            the id of the {@link FileRevision} to be promoted
	 **/
	void promoteToBaseVersion(int fileRevisionId);

	/**
	 * Promotes the oldest revision to base revision
	 * 
	 * @param fileInfoId
	 *            the {@link FileInfo}
	 */
	void promoteOldestRevisionToBaseRevision(int fileInfoId);

	/**
	 * Returns the {@link FileRevisionInfo}s satisfying the specified search
	 * filters
	 * 
	 * @param groupId
	 *            the system group Id
	 * @param systemName
	 *            the system name
	 * @param filePath
	 *            the file path
	 * @return the {@link FileRevisionInfo}s satisfying the specified search
	 *         filters
	 */
	List<FileRevisionInfo> getFileRevisionsInfo(int groupId, String systemName, String filePath);

	/**
	 * Retrieves the FileRevisionInfo for the supplied parameters
	 * 
	 * @param groupId
	 *            the system group Id
	 * @param systemName
	 *            the system name
	 * @param filePath
	 *            the filePath
	 * @param fileVersion
	 *            the rev number
	 * @return the FileRevisionInfo
	 */
	FileRevisionInfo getFileRevisionsInfo(int groupId, String systemName, String filePath, int fileVersion);

	/**
	 * Deletes the {@link FileRevision}s with the supplied ids
	 * 
	 * @param fileRevisionIds
	 *            the list of file revisions ids to be deleted
	 * @return the number of records deleted
	 */
	int deleteFileRevisions(List<Integer> fileRevisionIds);

	/**
	 * Deletes files
	 * 
	 * @param fileIds
	 *            the list of file ids to be deleted
	 * @return the number of records deleted
	 */
	int deleteFiles(List<Integer> fileIds);
	
	/**
     * Checks if there is a base revision
     * 
     * @param fileId The file id to check for base revisions
     * @return true if a base revision is present
     */
    boolean isBaseRevisionPresent(int fileId);

	/**
	 * Gets the file revisions, only the Id, FileInfoId, RevisionNumber,
	 * IsBaseRevision, and SnippetId fields are populated
	 * 
	 * @param query
	 *            the query that selects the revisions
	 * @param fileInfoIds
	 *            the set of {@link FileInfo}s
	 * @param lastNRevisions
	 *            the number of latest revisions per file
	 * @return the file revisions, only the Id, FileInfoId,
	 *         RevisionNumber, IsBaseRevision, and SnippetId fields are populated
	 */
	List<FileDiffReportQueryResult> getFileRevisions(String query, Set<Integer> fileInfoIds, String lastNRevisions);

	/**
	 * Gets the fileInfoIds corresponding to all files based on ports from the
	 * rules with the specified ruleGroupName
	 * 
	 * @param ruleGroupName
	 *            the rule group name for which the fileBasedOnPort rule
	 *            ruleGroup should have been deployed for the specified
	 *            resource/platformIp
	 * @param ruleGroupType
	 *            the type of the rule group
	 * @param os
	 *            the platform of the rule group
	 * @param resource
	 * 
	 * @return the fileInfoIds
	 */
	Set<Integer> getFileInfoIdsForRulesInRuleGroup(String ruleGroupName, String ruleGroupType, String os,
			Resource resource);

	/**
	 * Generates difference report for all files in the filesReportInfo
	 * 
	 * @param filesReportInfo
	 *            the mapping of the files with their respective revisions to be
	 *            included in the report
	 * @param task
	 *            the FileDiffReportServerTaskVO representing a report task
	 * @param startTime
	 *            the start time of the report
	 * @param reportPath
	 *            the report path
	 * 
	 * @return the paths of the generated reports
	 * @throws Exception
	 */
	List<String> generateDiffReport(Map<String, Map<Integer, List<Integer>>> filesReportInfo,
			FileDiffReportServerTaskVO task, Date startTime, String reportPath) throws Exception;

	/**
	 * Copies the content of the source files to the destinationPath
	 * 
	 * @param reportSourceFilePathList
	 *            the paths to the files whose content will be copied
	 * @param reportDestPath
	 *            the destination path
	 * @param domain
	 *            the domain if needed to authenticate with the webdav
	 * @param userName
	 *            the login name if using webdav
	 * @param passwd
	 *            the password if using webdav
	 * @return the copied report paths
	 * @throws Exception
	 */
	List<String> copyReportToPath(List<String> reportSourceFilePathList, String reportDestPath, String domain, String userName,
			String passwd) throws Exception;

	/**
     * Sends the generated report to the destination as email.
     * 
     * @param mailSubject
     *            subject of the email
     * @param mailContent
     *            message of the email
     * @param isAttachment
     *            whether to include the generated report as attachment
     * @param attachmentFilePath
     *            the path to the attachment
     * @param commaSeparatedListOfMailReceipents
     *            the report destination
     * @throws Exception
     */
	void sendFileDiffReportEmail(String mailSubject, String mailContent, boolean isAttachment,
			String attachmentFilePath, String commaSeparatedListOfMailReceipents) throws Exception;

	/**
	 * Creates the report cover page from the specified VO
	 * 
	 * @param task
	 *            the task being executed
	 * @param stats
	 *            the stats to be used in generating the cover page
	 * @param startTime
	 *            the start time of the report
	 * @return the cover page
	 * @throws Exception
	 */
	public String createReportCoverPage(FileDiffReportServerTaskVO task, FileDiffStatsVO stats, Date startTime)
			throws Exception;

	/**
	 * Gets the number of all file diff data channel records
	 * 
	 * @return the number of all file diff data channel records
	 */
	public int getTotalDataChannelRecordsCount();
	
	/**
     * Tests connection to the specified smb share using the specified credentials
     * 
     * @param binaryPath
     *            path to the folder in the share
     * @param domainName
     *            in case you are using a domain account
     * @param userName
     *            login name
     * @param pwdTxt
     *            password
     * @return true if the connection is valid
     */
    boolean testRemoteConnection(String binaryPath, String domainName, String userName, String pwdTxt);

    /**
     * Gets file info ids
     * 
     * @return  file info ids
     */
    List<Integer> getAllFileInfoIds();
    
     /**
     * Get latest file revisions for the FileInfoIds input list in batch, by sending search some search terms to the IN cause
     * it batches the searching items, so if there are a lot of the searching items,  it will speed up the performance
     * 
     * @param fileInfoIds the input search terms
     * @return  List of FileRevisionInfo
     */
    List<FileRevisionInfo> getLatestFileRevisionsBatchedByIds(List<Integer> fileInfoIds, boolean isFilterByUser);

    /**
     * Batched insert or update method using transactions
     * 
     * @param fileInfos the collection of file infos
     */
    void addOrUpdateFileInfos(List<FileInfo> fileInfos);
    
    /**
     * Gets all file infos
     * 
     * @return all file infos
     */
    List<FileInfo> getAllFileInfos();
   
}
