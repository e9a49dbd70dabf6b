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
	 * number of hours
	 * 
	 * @param hours
	 *            the number of hours
	 * @return number of records deleted
	 */
	int deleteIncompleteExpiredTxnChunks(int hours);

	/**
	 * Returns txnId, platformIp, filePath and fileName for completed
	 * transactions only.
	 * 
	 * @param fileDiffChunkWaitTimeInHrs
	 *            the chunk wait time in hours
	 * @return the details of the completed transactions
	 */
	List<FileDiffDataChannelParam> getCompletedTxnDetailsPerFile(int fileDiffChunkWaitTimeInHrs);

	/**
	 * Gets all chunks for the specified file ordered by seqNumber
	 * 
	 * @param fileName
	 * @param filePath
	 * @param txnId
	 *            the transaction id assigned to the chunks
	 * @return all chunks for the specified file ordered by seqNumber
	 */
	List<FileDiffDataChannelParam> getAllChunksOrderedBySeqNum(String fileName, String filePath,
			int txnId);

	/**
	 * Perform rollover of the FileRevision records pointed to by the specified
	 * FileDiffChunkRollover record. This method deletes all the FileRevision
	 * pointed to by the rollover and makes sure the related FileInfo's
	 * minRevision are moved to the next record
	 * 
	 * @param rolloverId
	 */
	void performRollover(int rolloverId);

	/**
	 * Joins the chunks for a single file and persists it in the database as a
	 * single FileRevision. This method also persists and deletes the PathRules
	 * if needed
	 * 
	 * @param fileDiffDataChannelParam
	 * @param uncompressedDiffData
	 * @return the persisted FileRevisions
	 * 
	 */
	List<FileRevision> persistFileDiffDataAndGetRevisions(FileDiffDataChannelParam fileDiffDataChannelParam,
			byte[] uncompressedDiffData);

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
	 * @param fileInfo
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
	List<FileRevisionInfo> getFileRevisions(int fileInfo, String searchText, int offset, int limit,
			String sortColumn, DatabaseMapper.SortOrder sortOrder);

	/**
	 * Gets the number of file revisions based on the criteria specified
	 * 
	 * @param fileInfo
	 *            indicates the {@link FileInfo} we are interested with
	 * @param searchText
	 *            filter
	 * @return the number of file revisions satisfying the specified criteria
	 */
	int getFileRevisionsCount(int fileInfo, String searchText);

	/**
	 * Gets the base {@link FileRevision} corresponding to the specified
	 * {@link FileInfo}
	 * 
	 * @param fileInfoId
	 *            {@link FileInfo} indicates the list of file revisions
	 *            requested
	 * @return the base {@link FileRevision} for the specified
	 *         {@link FileInfo}
	 */
	FileRevision getBaseFileRevision(int fileInfoId);

	/**
	 * Gets the latest {@link FileRevision} corresponding to the specified
	 * {@link FileInfo}
	 * 
	 * @param fileName
	 *            of the requested revision
	 * @param filePath
	 *            of the requested revision
	 * @return the latest {@link FileRevision} for the specified
	 *         {@link FileInfo}
	 */
	FileRevision getLatestFileRevision(String fileName, String filePath);
	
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
	 * @param fileInfoId
	 *            the file Id
	 * @param filePathPattern
	 *            the file path pattern
	 * @param fileNamePattern
	 *            the file name pattern
	 * @return the {@link FileRevisionInfo}s satisfying the specified search
	 *         filters
	 */
	List<FileRevisionInfo> getFileRevisionsInfo(int fileInfoId, String filePathPattern, String fileNamePattern);

	/**
	 * Retrieves the FileRevisionInfo for the supplied parameters
	 * 
	 * @param fileInfoId
	 *            the file Id
	 * @param filePath
	 *            the filePath
	 * @param fileName
	 *            the file Name
	 * @param revisionNumber
	 *            the rev number
	 * @return the FileRevisionInfo
	 */
	FileRevisionInfo getFileRevisionsInfo(int fileInfoId, String filePath, String fileName, int revisionNumber);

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
	 * @param fileName
	 *            the file name
	 * @param fileInfoIds
	 *            the set of {@link FileInfo}s
	 * @param filePath
	 *            the file path
	 * @return the file revisions, only the Id, FileInfoId,
	 *         RevisionNumber, IsBaseRevision, and SnippetId fields are populated
	 */
	List<FileDiffReportQueryResult> getFileRevisions(String fileName, Set<Integer> fileInfoIds, String filePath);

	/**
	 * Gets the fileInfoIds corresponding to all files based on ports from the
	 * rules with the specified ruleGroupName
	 * 
	 * @param ruleGroupName
	 *            the rule group name for which the fileBasedOnPort rule
	 *            ruleGroup should have been deployed for the specified
	 *            resource/platformIp
	 * @param ruleName
	 *            the rule name from which the ports are to be obtained
	 * @param ruleGroupPath
	 * @param platform
	 *            the platform against which the ports will be searched for
	 * 
	 * @return the fileInfoIds
	 */
	Set<Integer> getFileInfoIdsForRulesInRuleGroup(String ruleGroupName, String ruleName, String ruleGroupPath,
			Resource platform);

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
	 * @param sourceFile
	 *            the paths to the files whose content will be copied
	 * @param destinationPath
	 *            the destination path
	 * @param username
	 *            the login name if using webdav
	 * @param password
	 *            the password if using webdav
	 * @param domain
	 *            the domain if needed to authenticate with the webdav
	 * @return the copied report paths
	 * @throws Exception
	 */
	List<String> copyReportToPath(List<String> sourceFile, String destinationPath, String username, String password,
			String domain) throws Exception;

	/**
     * Sends the generated report to the destination as email.
     * 
     * @param destination
     *            the report destination
     * @param subject
     *            subject of the email
     * @param includeAttachment
     *            whether to include the generated report as attachment
     * @param attachmentFilePath
     *            the path to the attachment
     * @param message
     *            message of the email
     * @throws Exception
     */
	void sendFileDiffReportEmail(String destination, String subject, boolean includeAttachment,
			String attachmentFilePath, String message) throws Exception;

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
     * @param serverUrl
     *            path to the folder in the share
     * @param username
     *            login name
     * @param password
     *            password
     * @param domain
     *            in case you are using a domain account
     * @return true if the connection is valid
     */
    boolean testRemoteConnection(String serverUrl, String username, String password, String domain);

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
    List<FileRevisionInfo> getLatestFileRevisionsBatchedByIds(List<Integer> fileInfoIds, boolean isLatestRev);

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
