/*
 * Stores the file uploads that agents send and builds change reports from them. An upload's
 * parameters and compressed bytes are matched to tracked file rows, or a new row is created. Each
 * row is updated, and new revisions get a version number, with a base revision kept and old
 * revisions trimmed. For reports, revision ids grouped by agent GUID are sorted by system name and
 * file path. Each revision is diffed against the one before it through the report helper, and the
 * HTML fragments are joined after a cover page. The result can be copied to an SMB share or
 * emailed. DAOs, managers, resource bundle, report helper and email service all arrive through
 * setters and must be set before any call.
 */
package com.zenrivio.scor.filediff.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.message.email.EmailAddress;
import com.zenrivio.orion.core.message.email.EmailService;
import com.zenrivio.orion.core.message.email.PlainTextMessage;
import com.zenrivio.orion.core.message.email.URLAttachment;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.FileDiffFileStatus;
import com.zenrivio.scor.filediff.FileDiffUtils;
import com.zenrivio.scor.filediff.FileInfoFilePathComparator;
import com.zenrivio.scor.filediff.db.dao.FileDiffDataChannelIdentityParamDAO;
import com.zenrivio.scor.filediff.db.dao.FileDiffDataChannelParamDAO;
import com.zenrivio.scor.filediff.db.dao.FileInfoDAO;
import com.zenrivio.scor.filediff.db.dao.FileRevisionDAO;
import com.zenrivio.scor.filediff.db.dao.FileRevisionInfoDAO;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.db.model.FileRevision;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.filediff.report.FileDiffReportHelper;
import com.zenrivio.scor.filediff.report.FileDiffStatsVO;
import com.zenrivio.scor.filediff.ui.vo.FileDiffCondition;
import com.zenrivio.scor.filediff.ui.vo.FileDiffFilter;
import com.zenrivio.scor.filediff.ui.vo.FileDiffMultipleConditionFilter;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportQueryResult;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportServerTaskVO;
import com.zenrivio.scor.filediff.ui.vo.FileInfoVO;
import com.zenrivio.scor.filediff.ui.vo.FileVO;
import com.zenrivio.scor.inventory.ui.vo.InvFilter;
import com.zenrivio.scor.inventory.ui.vo.InvFilterGroup;
import com.zenrivio.scor.policy.ui.vo.MonFilePolicyUnitVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.systemtree.SystemNameComparator;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import difflib.DiffRow;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class  FileDiffManagerImpl extends CommonBaseManager implements FileDiffManager
{
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Line width passed to stringToLinesWithMaxCharLimit for file content in generateContentDiff
	 * only; generateMetaDiff splits metadata with plain stringToLines and ignores this limit.
	 */
	private static final int MAX_CHAR_COUNT_IN_DIFF_LINE = 55;
	/**
	 * The collaborators below are never created here; each is injected through its setter, and a
	 * method that reaches an unset one fails with a NullPointerException.
	 */
	private FileRevisionInfoDAO fileRevisionInfoDAO;
	private FileRevisionDAO fileRevisionDAO;
	private FileInfoDAO fileInfoDAO;
	private FileDiffDataChannelIdentityParamDAO fileDiffDataChannelIdentityParamDAO;
	private FileDiffDataChannelParamDAO fileDiffDataChannelParamDAO;
	private SystemTreeManager systemTreeManager;
	private RuleGroupManager ruleGroupManager;
	private Resource resource;
	private FileDiffReportHelper fileDiffReportHelper;
	private EmailService emailService;


	@Override
	public FileRevision getFileRevision(int fileRepoId) {
		return fileRevisionDAO.getById(fileRepoId);
	}

	@Override
	public FileInfo getFileInfo(int fileInfoId){
		return getFileInfoDAO().getById(fileInfoId);
	}

	@Override
	public FileRevisionInfo getFileRevisionInfo(int fileRepoId) {
		return fileRevisionInfoDAO.getById(fileRepoId);
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.filediff.manager.FileDiffManager#getPrevFileRevision(int)
	 */
	@Override
	public FileRevision getPrevFileRevision(int fileRepoId) {
		// The DAO picks the revision that precedes the given id; null means the given revision has
		// no predecessor stored.
		FileRevision fileRevision = fileRevisionDAO.getPrevFileRevision(fileRepoId);

		if ( fileRevision == null ) {
			return null;
		}
		// Path and leaf system name are copied from the revision's file info so callers such as
		// the report builder can show them; the file info row is assumed to exist.
		FileInfo fileInfo = getFileInfoDAO().getById(fileRevision.getFileInfoId());
		fileRevision.setFilePath(fileInfo.getFilePath());
		fileRevision.setSystemNameLeafNode(fileInfo.getSystemName());
		return fileRevision;
	}

	@Override
	public FileRevisionInfo getFileRevisionInfo(Event event)
	{
		// Agent GUID, file name and sequence number together form the lookup key, so an event
		// missing any of them yields null without touching the database.
		if( ScorUtilities.isNullOrEmpty(event.getAgentGUID()) ||
				ScorUtilities.isNullOrEmpty(event.getEvtFileName()) ||
				event.getEvtSeqNo() == null )
		{
			return null;
		}

		FileRevisionInfo ret = null;
		// Events whose name FileDiffUtils does not accept as a file-diff event are not looked up
		// and also yield null.
		if( FileDiffUtils.isFileDiffSupported(event.getEvtName()) )
		{
			if( logger.isDebugEnabled() )
			{
				logger.debug("Fetching file revision for event " + event.getEvtName()+"agentguid "+event.getAgentGUID()+
						"file name "+event.getEvtFileName()+" seq no."+event.getEvtSeqNo());
			}
			ret = fileRevisionInfoDAO.getFileRevisionInfo(event.getAgentGUID(),
					event.getEvtFileName(), event.getEvtSeqNo());
		}

		return ret;
	}

	public FileInfoDAO getFileInfoDAO() {
		return fileInfoDAO;
	}

	public void setFileInfoDAO(FileInfoDAO fileInfoDAO) {
		this.fileInfoDAO = fileInfoDAO;
	}


	/* (non-Javadoc)
	 * @see com.zenrivio.scor.filediff.manager.FileDiffManager#getFileInfos(java.lang.String, int, int, java.lang.String, com.zenrivio.orion.core.db.base.DatabaseMapper.SortOrder)
	 */
	@Override
	public List<FileInfo> getFileInfos(String searchStr, int startIndex, int numRowsPerPage, String sortColumn, DatabaseMapper.SortOrder sortOrder)
	{
		return fileInfoDAO.getFileInfos(searchStr, startIndex, numRowsPerPage, sortColumn, sortOrder);
	}

	@Override
	public int getFileInfosCount(String searchStr)
	{
		return fileInfoDAO.getFileInfosCount(searchStr);
	}

	public FileDiffDataChannelIdentityParamDAO getFileDiffDataChannelIdentityParamDAO() {
		return fileDiffDataChannelIdentityParamDAO;
	}

	public void setFileDiffDataChannelIdentityParamDAO(
			FileDiffDataChannelIdentityParamDAO fileDiffDataChannelIdentityParamDAO) {
		this.fileDiffDataChannelIdentityParamDAO = fileDiffDataChannelIdentityParamDAO;
	}

	public FileDiffDataChannelParamDAO getFileDiffDataChannelParamDAO() {
		return fileDiffDataChannelParamDAO;
	}

	public void setFileDiffDataChannelParamDAO(
			FileDiffDataChannelParamDAO fileDiffDataChannelParamDAO) {
		this.fileDiffDataChannelParamDAO = fileDiffDataChannelParamDAO;
	}

	@Override
	public int deleteIncompleteExpiredTxnChunks(int expiryIntervalInMinutes)
	{

		return getFileDiffDataChannelParamDAO().deleteIncompleteExpiredTxnChunks(expiryIntervalInMinutes);
	}

	@Override
	public List<FileDiffDataChannelParam> getCompletedTxnDetailsPerFile(int maxNumTransLimitPerCycle){
		return getFileDiffDataChannelIdentityParamDAO().getCompletedTxnDetailsPerFile(maxNumTransLimitPerCycle);
	}

	@Override
	public List<FileDiffDataChannelParam> getAllChunksOrderedBySeqNum(String agentGUID, String transactionId, int totalChunks){
		return getFileDiffDataChannelParamDAO().getAllChunksOrderedBySeqNum(agentGUID, transactionId, totalChunks);
	}

	@Override
	public List<FileRevision> persistFileDiffDataAndGetRevisions(FileDiffDataChannelParam fileDiffParams, byte[] compressedFileData)
	{
		// Rule-removal results recognised by ignoreFDRuleRemovalXML change nothing; the caller
		// gets an empty list it may add to.
		if( FileDiffUtils.ignoreFDRuleRemovalXML(fileDiffParams.getFileStatus()) )
		{
			logger.debug("Ignoring rule removal error XML, Return code: " + fileDiffParams.getFileStatus());
			return new ArrayList<FileRevision>();
	    }

		// A directory-level status returns every tracked file under that directory; any other
		// status returns at most the one file matching agent GUID and path.
		List<FileInfo> fileInfos = getFileInfosFromDBFor(fileDiffParams);

		// When nothing is tracked yet, a new file info is created and saved, except for a
		// directory-rename status, which only updates files already tracked; an unknown renamed
		// directory yields an empty result.
		if(CommonUtilities.isNullOrEmpty(fileInfos) &&
				FileDiffFileStatus.EP_FD_STATUS_ERR_DIR_RENAME.getFileStatusValue() != fileDiffParams.getFileStatus() )
		{
			FileInfo fileInfo = FileDiffUtils.createFileInfoFrom(fileDiffParams);
			// System name is looked up by agent GUID and is the empty string when the agent has no
			// system.
			setSystemNameIn(fileInfo);
			fileInfoDAO.addOrUpdate(fileInfo);
			fileInfos.add(fileInfo);
			logger.debug("Created and updated file info of file "+fileInfo.getFilePath()+" in DB");
		}
		List<FileRevision> persistedFileRevision = new ArrayList<FileRevision>();
		for(FileInfo fileInfo : fileInfos)
		{
			// Every matched file takes the status derived from this upload, so a directory-level
			// action marks all files under the directory alike.
			fileInfo.setFileStatus(FileDiffUtils.getFileStatus(fileDiffParams));

			//Set the latest file last modified
			fileInfo.setLastModified(FileDiffUtils.getLatestFileLastModified(fileInfo.getLastModified(), fileDiffParams.getDetectedutc()));

			// Saved before the revision is built so the stored status and last-modified time match
			// what createFileRevisionFrom reads from the file info.
			fileInfoDAO.addOrUpdate(fileInfo);
			logger.debug("Updated file status and last modified in DB "+fileInfo.getFilePath());
			FileRevision fileRevisionFromXML = FileDiffUtils.createFileRevisionFrom(fileInfo, fileDiffParams, compressedFileData);

			// Statuses not accepted by isPersistFileRevision stop after the file info update; no
			// revision is stored and nothing is added to the returned list.
			if(FileDiffUtils.isPersistFileRevision(fileInfo.getFileStatus()))
			{
				// Check for duplicate base version
				if(checkAndProcessDuplicateBaseRevisionFromXML(fileRevisionFromXML)) {

					logger.info(" Duplicate base version ");
					continue;
				}

				// The counter rises for every stored revision, whichever branch runs below; the
				// append branch uses the new value directly as the revision's version.
				fileInfo.incrementLatestFileVersion();

				int currentVersion = 0;

				// -1 means the upload belongs after all stored revisions; any other value is the
				// version slot an out-of-order upload should take, found from its detected UTC
				// time and first event sequence number. Example: versions 1 to 3 exist and the
				// counter becomes 4; with -1 the revision gets 4, with 2 it gets 2 and later ones
				// are shifted.
				int probableVersion = fileRevisionInfoDAO.getProbableFileVersion(fileInfo.getFileInfoId(),
						CommonUtilities.getTimestampForUtcComparison(
								fileDiffParams.getDetectedutc(),
								CommonUtilities.getUtcCalendar()),
						fileDiffParams.getFirstEvtSeqNo());

				if(-1 == probableVersion)
				{
					currentVersion = fileInfo.getLatestFileVersion();
					logger.debug("Persist the file revision with last available version number "+currentVersion);
					fileRevisionFromXML.setVersion(currentVersion);
					// Only the first revision of a file becomes base here; later appended
					// revisions never take the flag away from an existing base.
					if (fileRevisionInfoDAO.isBaseRevisionPresent(fileInfo.getFileInfoId()))
					{
						fileRevisionFromXML.setBaseVersion(false);
					}
					else
					{
						logger.debug("Making this version the base version " + currentVersion + " for file "
								+ fileInfo.getFilePath());
						fileRevisionFromXML.setBaseVersion(true);
					}

					//for a directory rename status, set the event type internally to be DIRECTORY_RENAMED
					if(FileDiffFileStatus.EP_FD_STATUS_ERR_DIR_RENAME.equals(fileInfo.getFileStatus()))
					{
						logger.debug("Directory_renamed event hence setting the event type to DIRECTORY_RENAMED");
						fileRevisionFromXML.setEventType("DIRECTORY_RENAMED");
					}

					fileRevisionDAO.addOrUpdate(fileRevisionFromXML);
					logger.debug("File revision updated in DB");
				}
				else
				{
					currentVersion = probableVersion;
					logger.debug("Persist the file revision with version number "+currentVersion);
					fileRevisionFromXML.setVersion(currentVersion);
					// Existing revisions from the probable version upward are shifted before the
					// insert, so the new revision's number does not collide with a stored one.
					fileRevisionInfoDAO.incrementFileVersions(fileInfo.getAgentguid(), fileInfo.getFilePath(), probableVersion);
					fileRevisionDAO.addOrUpdate(fileRevisionFromXML);
					logger.debug("File revision updated in DB");

					//The revision that has come in now is older. Hence set base version of that file false.
					logger.debug("Clearing base version ");
					// An older revision has just been inserted, so the base flag is cleared and
					// given to the oldest revision, which may be the one just stored.
					fileRevisionInfoDAO.clearBaseVersion(fileInfo.getFileInfoId());
					logger.debug("Promoting oldest revision to base version ");
					fileRevisionInfoDAO.promoteOldestRevisionToBaseRevision(fileInfo.getFileInfoId());

				}

				// Saved again to store the incremented latest version, which the earlier save
				// inside the loop did not have.
				fileInfoDAO.addOrUpdate(fileInfo);
				// Trimming runs after every stored revision, so a single upload that touches a
				// whole directory may trim each file in turn.
				performRollover(fileRevisionFromXML.getFileInfoId());
				persistedFileRevision.add(fileRevisionFromXML);
			}
		}

		return persistedFileRevision;
	}

	/**********************************************************************************************************************
	   Handling duplicate base version sent by agent.

		Case 1 :  If a base version comes with an older timestamp than the base version present in DB, the base version
		          in DB is replaced with the new one and the incoming revision is discarded.

		Case 2 :  If a duplicate base version comes with a newer timestamp, the base version in XML is ignored.

	***********************************************************************************************************************/

	private boolean checkAndProcessDuplicateBaseRevisionFromXML(FileRevision fileRevisionFromXML) {

		// True tells the caller to skip storing the incoming revision; false lets it be stored as
		// usual.
		boolean discardBaseRevision = false;

		// Only SUCCESS and ATTRIBUTE_ONLY uploads can duplicate a base; every other status is
		// stored normally.
		if ((FileDiffFileStatus.SUCCESS != fileRevisionFromXML.getFileStatus()) &&
				(FileDiffFileStatus.ATTRIBUTE_ONLY != fileRevisionFromXML.getFileStatus())) {
			return discardBaseRevision;
		}

		FileRevision baseRevisionFromDB = getFileRevisionDAO().getBaseFileRevisionForFdId(
				fileRevisionFromXML.getFileInfoId());

		if (baseRevisionFromDB == null) {
			logger.debug("No base version for file path " + fileRevisionFromXML.getFilePath());
			return discardBaseRevision;
		}

		// Case 1 from above
		else if (fileRevisionFromXML.getDetectedTimestamp().before(baseRevisionFromDB.getDetectedTimestamp())) {
			if(baseRevisionFromDB.isActualBaseRevisionInDB()) {
				// The DB base object receives the incoming data and is saved back, so no new
				// revision row or version number is created for it.
				FileDiffUtils.copyBaseRevisionFromXMLTo(baseRevisionFromDB, fileRevisionFromXML);
				fileRevisionDAO.addOrUpdate(baseRevisionFromDB);
				logger.info(" Replacing base version present in DB with older base version for file path "
						+ fileRevisionFromXML.getFilePath());
				discardBaseRevision = true;
			}
		}

		// Case 2 from above
		else if (fileRevisionFromXML.isActualBaseVersionInXML()) {
			logger.info(" Discarding duplicate base version of file path " + fileRevisionFromXML.getFilePath());
			discardBaseRevision = true;

		}

		return discardBaseRevision;
	}

	private List<FileInfo> getFileInfosFromDBFor(FileDiffDataChannelParam fileDiffParams)
	{
		// Starts as a mutable list because the caller adds a newly created file info to it when no
		// match is found.
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();

		if( FileDiffUtils.isDirectoryLevelAction(fileDiffParams.getFileStatus()) )
		{
			logger.debug("Fetching all file infos of directory " + fileDiffParams.getFilePath());
			fileInfos = fileInfoDAO.getFileInfosForDirectoryPath(fileDiffParams.getAgentguid(), fileDiffParams.getFilePath());
			logger.debug("Number of file infos of a directory is " +fileInfos.size());
		}
		else
		{
			logger.debug("Fetching file info of file  " + fileDiffParams.getFilePath());
			FileInfo fileInfo = fileInfoDAO.getFileInfoFor(fileDiffParams.getAgentguid(), fileDiffParams.getFilePath());
			if( fileInfo != null )
			{
				logger.debug("file info of " + fileDiffParams.getFilePath() + " is found in DB");

				fileInfos.add(fileInfo);
			}
		}
		return fileInfos;
	}

	private void setSystemNameIn(FileInfo fileInfo) {
		// Written with its full package name so it does not clash with java.lang.System, which
		// this class also uses for timestamps.
		com.zenrivio.scor.systemtree.db.model.System system = systemTreeManager.getSystemForAgentGuid(fileInfo.getAgentguid());
		String systemName = "";
		if (system != null) {
			systemName  = system.getSystemName();
		}
		fileInfo.setSystemNameFileInfo(systemName);
	}

	@Override
	public void clearFileDiffDataChannel(List<FileDiffDataChannelParam> list) {
		getFileDiffDataChannelParamDAO().delete(list);
	}

	@Override
	public List<FileRevisionInfo> getFileRevisions(int fileInfoId, String searchString,
	                                               int startIndex, int numRowsPerPage, String sortColumnName, DatabaseMapper.SortOrder sortOrder) {
		return fileRevisionInfoDAO.getFileRevisionInfos(fileInfoId, searchString,
				startIndex, numRowsPerPage, sortColumnName, sortOrder);
	}

	@Override
	public int getFileRevisionsCount(int fileInfoId, String searchString) {
		return fileRevisionInfoDAO.getFileRevisionInfosCount(fileInfoId, searchString);
	}
	@Override
	public FileRevision getBaseFileRevision(int fileRepoId) {
		// Resolves the revision to its file first, because the base revision is looked up per file
		// rather than per revision.
		FileRevisionInfo fileRevisionInfo = getFileRevisionInfo(fileRepoId);
		return getFileRevisionDAO().getBaseFileRevisionForFdId(fileRevisionInfo.getFileInfoId());

	}

	public FileRevisionInfoDAO getFileRevisionInfoDAO() {
		return fileRevisionInfoDAO;
	}

	public FileRevisionDAO getFileRevisionDAO() {
		return fileRevisionDAO;
	}

	public void setFileRevisionInfoDAO(FileRevisionInfoDAO fileRevisionInfoDAO) {
		this.fileRevisionInfoDAO = fileRevisionInfoDAO;
	}

	public void setFileRevisionDAO(FileRevisionDAO fileRevisionDAO) {
		this.fileRevisionDAO = fileRevisionDAO;
	}

	@Override
	public void performRollover(int fileInfoId)
	{
		// With auto-rebase off, revisions accumulate without limit.
		if (ScorConfig.fileDiffAutoRebase.get())
		{
			logger.debug("fetching file revisions for id:" + fileInfoId);
			int numberOfRevisions =  getFileRevisionsCount(fileInfoId, null);
			logger.debug("after fetching file revisions for id:" + fileInfoId+"..revisions found " + numberOfRevisions);
			// The tolerance lets the count go past the maximum before trimming starts. Example:
			// maximum 10, tolerance 2: with 12 revisions nothing is deleted; with 13, one oldest
			// revision is deleted, leaving 12, not 10.
			int extraRevisions = numberOfRevisions -
					(ScorConfig.fileDiffMaxNumberOfFileRevisions.get() + ScorConfig.fileDiffMaxNumOfFileRevToleranceForDeletion.get());

			if( extraRevisions > 0 )
			{
				logger.debug("Found  " + extraRevisions +" extra revision for file info " + fileInfoId + " in DB" );
				fileRevisionDAO.deleteOldestRevisions(fileInfoId, extraRevisions);
				logger.debug("Deleted " + extraRevisions + " from in DB" );

				// Deleting the oldest revisions can remove the base, so the oldest remaining one
				// is promoted in that case.
				if( ! fileRevisionInfoDAO.isBaseRevisionPresent(fileInfoId) )
				{
					logger.debug("Promoting oldest revision to base version ");
					fileRevisionInfoDAO.promoteOldestRevisionToBaseRevision(fileInfoId);
				}
			}
		}
	}

	@Override
	public void promoteToBaseVersion(int fileReposId) {
		FileRevisionInfo revisionInfo = fileRevisionInfoDAO.getById(fileReposId);
		int fileInfoId = revisionInfo.getFileInfoId();
		int version = revisionInfo.getVersion();
		// Older revisions are deleted first, so the chosen revision is the oldest left when it is
		// marked as base.
		fileRevisionInfoDAO.deleteOlderRevisions(fileInfoId, version);
		fileRevisionInfoDAO.promoteToBaseRevision(fileReposId);
	}

	@Override
	public FileRevision getLatestFileRevision(String agentguid, String filePath) {
		// Returns null for a path not tracked on that agent.
		FileInfo fileInfo = fileInfoDAO.getFileInfoFor(agentguid, filePath);
		if(fileInfo == null)
			return null;
		return fileRevisionDAO.getLatestFileRevision(fileInfo.getFileInfoId());
	}

	@Override
	public void promoteOldestRevisionToBaseRevision(int fileInfoId) {

		fileRevisionInfoDAO.promoteOldestRevisionToBaseRevision(fileInfoId);

	}

	@Override
	public List<FileInfo> getFileInfos(FileDiffCondition condition, int startIndex, int numRowsPerPage, String sortColumn,
	                                   DatabaseMapper.SortOrder sortOrder) {

		return getFileInfoDAO().getFileInfosForCondition(condition, startIndex,
				numRowsPerPage, sortColumn, sortOrder);
	}

	@Override
	public List<FileRevisionInfo> getFileRevisionsInfo(int groupId, String systemName, String filePath) {

		List<FileDiffFilter> filterList = new ArrayList<FileDiffFilter>();
		// The IN list holds every subgroup id followed by the group itself. Example: group 3 with
		// subgroups 5 and 7 gives "5,7,3"; appending the group last keeps the list free of a
		// trailing comma.
		List<SystemGroup> group = getSystemTreeManager().getSubGroupsForGroups(groupId);
		StringBuilder groupIdsStr = new StringBuilder();
		for( SystemGroup systemGroup : group) {
			groupIdsStr.append(systemGroup.getAutoID());
			groupIdsStr.append(',');
		}
		groupIdsStr.append(groupId);
		FileDiffFilter groupFilter = new FileDiffFilter("EPOBranchNode.AutoID", InvFilter.OPKEY.IN, groupIdsStr.toString());
		filterList.add(groupFilter);
		FileDiffFilter systemNameFilter = new FileDiffFilter("EPOLeafNode.NodeName", InvFilter.OPKEY.EQUAL,systemName);
		filterList.add(systemNameFilter);
		FileDiffFilter pathFilter = new FileDiffFilter("FILE_NAME_PATH", InvFilter.OPKEY.EQUAL, filePath);
		filterList.add(pathFilter);
		// All three filters must hold, so system name and file path are matched exactly within the
		// group tree.
		FileDiffMultipleConditionFilter multipleConditionFilter = new FileDiffMultipleConditionFilter(filterList, InvFilterGroup.Grouping.AND);

		return getFileRevisionInfoDAO().getFileRevisionsForCondition(multipleConditionFilter);
	}

	public SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}

	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}

	@Override
	public FileRevisionInfo getFileRevisionsInfo(int groupId, String systemName, String filePath, int fileVersion) {
		List<FileDiffFilter> filterList = new ArrayList<FileDiffFilter>();
		// Same group, system and path filters as the list variant, plus an exact version match
		// given as a string.
		List<SystemGroup> group = getSystemTreeManager().getSubGroupsForGroups(groupId);
		StringBuilder groupIdsStr = new StringBuilder();
		for( SystemGroup systemGroup : group) {
			groupIdsStr.append(systemGroup.getAutoID());
			groupIdsStr.append(',');
		}
		groupIdsStr.append(groupId);
		FileDiffFilter groupFilter = new FileDiffFilter("EPOBranchNode.AutoID", InvFilter.OPKEY.IN, groupIdsStr.toString());
		filterList.add(groupFilter);
		FileDiffFilter systemNameFilter = new FileDiffFilter("EPOLeafNode.NodeName", InvFilter.OPKEY.EQUAL,systemName);
		filterList.add(systemNameFilter);
		FileDiffFilter pathFilter = new FileDiffFilter("FILE_NAME_PATH", InvFilter.OPKEY.EQUAL, filePath);
		filterList.add(pathFilter);
		FileDiffFilter revisionFilter = new FileDiffFilter("VERSION", InvFilter.OPKEY.EQUAL, (fileVersion+""));
		filterList.add(revisionFilter);
		FileDiffMultipleConditionFilter multipleConditionFilter = new FileDiffMultipleConditionFilter(filterList, InvFilterGroup.Grouping.AND);
		List<FileRevisionInfo> fileRevisionInfos = getFileRevisionInfoDAO().getFileRevisionsForCondition(multipleConditionFilter);
		// When nothing matches, the caller gets an empty FileRevisionInfo rather than null;
		// otherwise the first match is returned.
		if(fileRevisionInfos.isEmpty()){
			return new FileRevisionInfo();
		}
		return fileRevisionInfos.get(0);
	}

	@Override
	public int deleteFileRevisions(List<Integer> fileRevisionsIds) {
		return getFileRevisionDAO().deleteRevisions(fileRevisionsIds);
	}

	@Override
	public int deleteFiles(List<Integer> fileInfoIds) {
		return getFileInfoDAO().deleteFiles(fileInfoIds);
	}

	@Override
	public boolean isBaseRevisionPresent(int fileInfoId)
	{
		return fileRevisionInfoDAO.isBaseRevisionPresent(fileInfoId);
	}

	@Override
	public Set<Integer> getFileInfoIdsForRulesInRuleGroup(String ruleGroupName,
	                                                      String ruleGroupType, String os, Resource resource)
	{
		// Collects ids in a set, so a file matched by several rules or expanded paths is counted
		// once.
		Set<Integer> setOfIdsForRuleGroup = new HashSet<Integer>();
		RuleGroup ruleGroup =
				ruleGroupManager.getRuleGroupDetailed(ruleGroupName, ruleGroupType, os);
		// A missing rule group returns null, unlike a rule group with no matches, which returns an
		// empty set.
		if( ruleGroup == null )
		{
			logger.error("Rule group for name " + ruleGroupName + " could not be retreived");
			return null;
		}
		// Configured mappings are ';'-separated pairs with '=' between variable and path, used to
		// expand variables in rule paths.
		String mappings = ScorConfig.fileDiffEnvVarsDefaultMappings.get();
		Map<String, String> envVarToPathMap = CommonUtilities.getMapFromDelimitedKeyValuePairString(mappings, ";", "=");

		List<MonFilePolicyUnitVO> monFilePolicyUnitVOs =
				RuleGroupUtil.convertToMonFilePolicyUnitVOFrom(
						ruleGroup.getRuleGroupRulesMapByType(), getUser(), resource,
						getUserLocale(getUser()) );

		for ( MonFilePolicyUnitVO filePolicyUnitVO : monFilePolicyUnitVOs)
		{
			String pathInRule = filePolicyUnitVO.getField();
			logger.debug("path before substituting env var mapping: "+pathInRule);
			// One rule path may expand into several concrete paths, each searched separately.
			List<String> pathsList =FileDiffUtils.replaceEnvVarsWithPathValuesInPath(pathInRule, envVarToPathMap);
			logger.debug("paths after substituting env var mappings: "+pathsList);

			for ( String path : pathsList)
			{
				// Only rules whose file tracking value is "TRUE", in any case, contribute ids; all
				// other rules are only logged.
				if (CommonUtilities.isNotEmpty(filePolicyUnitVO.getFileTracking()) &&
						"TRUE".equalsIgnoreCase(filePolicyUnitVO.getFileTracking())){
					// Boolean.parseBoolean gives false for anything but "true" in any case, null
					// included, so unset flags mean a non-recursive file match.
					boolean isDirectory = Boolean.parseBoolean(filePolicyUnitVO.getIsDirectory()) ;
					boolean isRecursive = Boolean.parseBoolean(filePolicyUnitVO.getIsRecurse());
					List<String> includeList= filePolicyUnitVO.getIncludePatterns();
					List<String> excludeList = filePolicyUnitVO.getExcludePatterns();
					List<Integer> listOfIds =fileInfoDAO.getFileInfoLike(path, isDirectory, isRecursive, includeList, excludeList);
					if (CommonUtilities.isNullOrEmpty(listOfIds))
					{
						logger.debug("unable to fetch file info ids for parameters: path: "+path+" isDir "+isDirectory+" isRecursive: "+isRecursive
								+ " includeList: "+includeList+"excludeList: "+excludeList);
					}
					else
					{
						logger.debug("found file info ids : "+listOfIds+" for parameters: path: "+path+" isDir "+isDirectory+" isRecursive: "+isRecursive
								+ " includEList: "+includeList+"excludeList: "+excludeList);
						setOfIdsForRuleGroup.addAll(listOfIds);
					}

				}

				else
				{
					logger.debug("rule is not of type CCT..File info ids not fetched for path: "+path);
				}
			}
		}
		return setOfIdsForRuleGroup;
	}

	@Override
	public List<FileDiffReportQueryResult> getFileRevisions(String query, Set<Integer> fileInfoIds,
	                                                        String  lastNRevisions) {

		// -1 is passed on when lastNRevisions is blank or not a number; a parse failure is logged,
		// not thrown.
		int numberOfRevisions = -1;
		if(CommonUtilities.isNotEmpty(lastNRevisions))
		{
			try
			{
				numberOfRevisions = Integer.parseInt(lastNRevisions);

			}

			catch (NumberFormatException e)
			{
				logger.error("Number Of last N Revisions to fetch is not a number "+lastNRevisions, e);
			}

		}

		return fileRevisionInfoDAO.getFileRevisionsBatchedByFileInfoIds(query, fileInfoIds,numberOfRevisions);
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	@Override
	public List<String> generateDiffReport(Map<String, Map<Integer, List<Integer>>> agentGuidToFdIDAndReposMap,
	                                       FileDiffReportServerTaskVO serverTaskVO, Date reportGenerationDate, String reportPath) throws Exception {

		logger.info("Started content diff report generation");
		// Input is regrouped by system and file and sorted so the report lists systems by name and
		// files by path.
		Map<com.zenrivio.scor.systemtree.db.model.System, Map<FileInfo, List<Integer>>> systemToFileInfoAndReposSortedMap = getSystemToFileInfoAndReposSortedMap(agentGuidToFdIDAndReposMap);
		FileDiffStatsVO fileDiffStatsVO = FileDiffUtils.getFileDiffStatsVO(systemToFileInfoAndReposSortedMap);
		// The cover page is written even when there is no data, so an empty request still produces
		// a one-page report.
		String coverPageFilePath = createReportCoverPage(serverTaskVO, fileDiffStatsVO, reportGenerationDate);
		List<String> tempFilePathList = createTempFilesForReportGeneration(systemToFileInfoAndReposSortedMap);
		List<String>  concatFilesList  = new ArrayList<String>();
		concatFilesList.add(coverPageFilePath);
		concatFilesList.addAll(tempFilePathList);
		// The cover page goes first in the list, so the helper places it at the start of the
		// joined output.
		List<String> finalFilePathList = getFileDiffReportHelper().concatHtmlFragments(concatFilesList, reportPath);
		logger.info("Completed content diff report generation");

		return finalFilePathList;
	}

	private List<String> createTempFilesForReportGeneration(
			Map<com.zenrivio.scor.systemtree.db.model.System, Map<FileInfo, List<Integer>>> systemToFileInfoAndReposSortedMap) throws Exception
	{
		// No systems means no fragments, and the report is the cover page alone.
		if(systemToFileInfoAndReposSortedMap.isEmpty()) {
			return new ArrayList<String>();
		}

		String fileDiffHtmlContentTemplate = getFileDiffReportHelper().getFileDiffHtmlContentTemplate();
		List<String> tempFilePathList = new ArrayList<String>();

		for (Map.Entry<com.zenrivio.scor.systemtree.db.model.System, Map<FileInfo, List<Integer>>>  entry : systemToFileInfoAndReposSortedMap.entrySet()) {

			com.zenrivio.scor.systemtree.db.model.System system = entry.getKey();
			String systemName = system.getSystemName();
			Map<FileInfo, List<Integer>> fileRevisions = entry.getValue();


			if (fileRevisions.isEmpty()) {
				logger.debug("No files retrieved for system " + systemName);
				continue;
			}

			// Reset per system so the system heading is added once, to the title of the first file
			// entry reached for that system.
			boolean isSystemNameAddedToTitleHtml = false;

			for (Map.Entry<FileInfo, List<Integer>> fileRevisionEntry : fileRevisions.entrySet()) {

				String titleHtml = "";
				List<String> fileRevisionDiffList = new ArrayList<String>();

				if (!isSystemNameAddedToTitleHtml) {
					titleHtml += getSystemNameTitleHtml(systemName);
					isSystemNameAddedToTitleHtml = true;
				}

				FileInfo fileInfo = fileRevisionEntry.getKey();
				List<Integer> fileRevisionIds = fileRevisionEntry.getValue();
				String filePath = fileInfo.getFilePath();

				// A file with no revision ids produces no fragment.
				if (CommonUtilities.isNullOrEmpty(fileRevisionIds)) {
					logger.debug("No file revisions retrieved for file path " + filePath);
					continue;
				}
				int numberOfFileRevisionIds = fileRevisionIds.size();
				titleHtml += getFilePathTitleHtml(CommonUtilities.getUIDisplayableFilePath(filePath,
						ScorConfig.fileDiffFilePathLimit.get()));
				fileRevisionDiffList.add(titleHtml);
				String fileName = getFileNameFromFilePath(filePath);

				logger.debug("Number of revision ids for file " + filePath + " belonging to system " + systemName + " is " + numberOfFileRevisionIds);

				// Reset for each file so one file's revisions are never diffed against another
				// file's.
				FileRevision previousRevision  = null;
				long fileDiffStartTime = System.currentTimeMillis();

				for (int i = 0; i < numberOfFileRevisionIds; i++) {

					Integer revisionId = fileRevisionIds.get(i);
					// A stale id whose revision was trimmed returns null and is skipped;
					// previousRevision stays unchanged, so the next revision is diffed against the
					// last one found.
					FileRevision currentRevision = getFileRevisionDAO().getFileRevisionByIdNoJoin(revisionId);
					// current revision may be null  in race condition where revisionId we retreived latest event is rolled over
					// And stale revisionIds are present in our list
					if(currentRevision != null) {

						//set system name of the leaf node on the revision
						currentRevision.setSystemNameLeafNode(systemName);
						//set system name of the file info on the revision
						currentRevision.setSystemNameFileInfo(systemName);

						// The first revision in the list is diffed against its stored predecessor.
						// When none exists, it is diffed against an empty revision, so all its
						// content shows as added. Each later id pairs with the id before it, so
						// list order decides the pairs.
						if (previousRevision == null) {
							previousRevision = getPrevFileRevision(revisionId);
							if (previousRevision == null) {
								previousRevision = FileDiffUtils.createEmptyFileRevision();
							}
						}

						logger.debug("Started calculation of diff for revision " + revisionId + " of file " + filePath + "belonging to system " + systemName);
						String diff = generateDiffForRevision(currentRevision, previousRevision, fileDiffHtmlContentTemplate);
						logger.debug("Completed calculation of diff for revision " + revisionId + " of file " + filePath + "belonging to system " + systemName);
						fileRevisionDiffList.add(diff);
						previousRevision = currentRevision;

					}
				}

				long fileDiffEndTime = System.currentTimeMillis();
				// The count includes skipped stale ids; it is at least one here because empty
				// lists were skipped, so the division cannot be by zero.
				logMessageForTimePerRevision(fileDiffStartTime, fileDiffEndTime, numberOfFileRevisionIds, filePath);
				// The millisecond suffix keeps fragments of files that share a name apart.
				String fileReportName = fileName + "_" + System.currentTimeMillis();
				String tempXhtmlFilePath = getFileDiffReportHelper().generateDiffHtml(fileRevisionDiffList, fileReportName);
				tempFilePathList.add(tempXhtmlFilePath);
			}
		}

		return tempFilePathList;
	}

	private void logMessageForTimePerRevision(long fileDiffStartTime, long fileDiffEndTime, int numberOfFileRevisionIds,
			String filePath) {

		long fileDiffTimeInterval =	fileDiffEndTime - fileDiffStartTime;
		// Integer division. Example: 2500 ms over 2 revisions gives 1250, logged as a warning;
		// 1800 ms over 2 gives 900, logged at debug.
		long timeTakenPerRevision = fileDiffTimeInterval / numberOfFileRevisionIds;

		String logMessage = "Time taken for calculating diff for file " + filePath + " is " + timeTakenPerRevision + " milliseconds per revision";

		if( timeTakenPerRevision >= 1000 ) {
			logger.warn(logMessage);
		}
		else {
			logger.debug(logMessage);
		}
	}

	private String getSystemNameTitleHtml(String systemName) {
		// The heading label comes from the resource bundle in the current user's locale; the
		// system name is XML-escaped because it is inserted into XHTML.
		String systemTitle = getResource().getString("scor.fileDifftask.server.report.systemHeading", getUserLocale(getUser()));
		return "<div style='width:100%;float:left' ><br></br></div>" +
				"<label class='systemTitlebar'>" + systemTitle + " : "
				+ StringEscapeUtils.escapeXml(systemName) + "</label>";
	}

	private String getFilePathTitleHtml(String filePath) {
		String fileTitle = getResource().getString("scor.fileDifftask.server.report.fileHeading", getUserLocale(getUser()));
		return "<label class='fileTitlebar'>" + fileTitle + " : "
				+ StringEscapeUtils.escapeXml(filePath) + "</label>";
	}

	private String getFileNameFromFilePath(String filePath) {

		String fileName = "fileName";

		try {
			// Text after the last backslash. Example: C:\dir\a.txt gives a.txt. With no backslash,
			// lastIndexOf returns -1 and the whole path is kept; "fileName" is returned only if
			// the path cannot be read, such as null.
			int fileNameStartIndex = filePath.lastIndexOf('\\');
			fileName = filePath.substring(fileNameStartIndex + 1);
		} catch (Exception e) {
			logger.error("Error while retrieving file name from file path ", e);
		}

		return fileName;
	}

	private String generateDiffForRevision(FileRevision currentRevision, FileRevision previousRevision,
	                                       String fileDiffHtmlContentTemplate) throws Exception {

		// Both revisions become display objects with localized values; the empty revision made for
		// a first version goes through the same conversion.
		FileVO currentFileVO = FileDiffUtils.toFileVO(currentRevision, getResource(), getUserLocale(getUser()));
		FileVO previousFileVO = FileDiffUtils.toFileVO(previousRevision, getResource(), getUserLocale(getUser()));
		FileInfoVO currentFileInfo = currentFileVO.getFileInfoVO();
		FileInfoVO previousFileInfo = previousFileVO.getFileInfoVO();
		// Current comes first in both diff calls; the helper receives the lines in that same
		// order.
		String fileContentdiff = generateContentDiff(currentFileVO.getFileData(), previousFileVO.getFileData());
		String metadatadiff = generateMetaDiff(currentFileVO.getMetaData(), previousFileVO.getMetaData());

		Map<String,String> replacements = new HashMap<String, String>();
		// The file details and both diff fragments fill one replacement map, and its tokens are
		// substituted into the shared content template.
		getFileDiffReportHelper().populateReplacementMap(currentFileInfo, previousFileInfo, fileContentdiff, metadatadiff, replacements);
		return getFileDiffReportHelper().replaceTokens(fileDiffHtmlContentTemplate, replacements);
	}


	/**
	 * Sort 1] toplevel order of sort SystemName, 2] Secondary order of sort file path
	 * @param agentGuidToFdIDAndReposMap input to be converted and sorted
	 * @return map of system to its file infos and revision ids, sorted by system name and file path
	 */
	private Map<com.zenrivio.scor.systemtree.db.model.System, Map<FileInfo, List<Integer>>> getSystemToFileInfoAndReposSortedMap
	(Map<String, Map<Integer, List<Integer>>> agentGuidToFdIDAndReposMap)
	{

		// Systems are ordered by SystemNameComparator; the per-system maps below are ordered by
		// file path.
		Map<com.zenrivio.scor.systemtree.db.model.System, Map<FileInfo, List<Integer>>> systemToFileInfoAndReposSortedMap =
				new TreeMap<com.zenrivio.scor.systemtree.db.model.System, Map<FileInfo,List<Integer>>>(new SystemNameComparator());

		// A null or empty input returns the empty sorted map, which the caller turns into a
		// cover-only report.
		if( agentGuidToFdIDAndReposMap == null || agentGuidToFdIDAndReposMap.isEmpty() ) {
			logger.info("No data for report generation. Only cover page of report will be generated.");
			return systemToFileInfoAndReposSortedMap;
		}

		for ( Map.Entry<String, Map<Integer, List<Integer>>> entry : agentGuidToFdIDAndReposMap.entrySet() ) {
			String agentGuid = entry.getKey();
			com.zenrivio.scor.systemtree.db.model.System system = getSystemTreeManager().getSystemForAgentGuid(agentGuid);
			Map<FileInfo, List<Integer>> fileInfoRevisionIdMap = new TreeMap<FileInfo, List<Integer>>(new FileInfoFilePathComparator());
			systemToFileInfoAndReposSortedMap.put(system, fileInfoRevisionIdMap);
			Map<Integer, List<Integer>> fileRevisions = entry.getValue();
			for (Map.Entry<Integer, List<Integer>> fileRevisionEntry : fileRevisions.entrySet()) {
				Integer fileInfoId = fileRevisionEntry.getKey();
				// Each file info id is loaded from the database so its path is available for
				// sorting and display.
				FileInfo fileInfo = getFileInfoDAO().getById(fileInfoId);
				fileInfoRevisionIdMap.put(fileInfo, fileRevisionEntry.getValue());
			}
		}

		return systemToFileInfoAndReposSortedMap;
	}


	/**
	 * Method which generates diff between two strings
	 *
	 * @param current  Current content of file
	 * @param previous Previous revision content of file
	 * @return Html string of diff generated
	 */
	public String generateContentDiff(String current, String previous) throws Exception {

		StringBuilder sb = new StringBuilder();

		// Both sides are cut to lines of at most MAX_CHAR_COUNT_IN_DIFF_LINE characters, then
		// XML-escaped before diffing, so row text can go straight into the HTML.
		List<String> previousLines = getFileDiffReportHelper().stringToLinesWithMaxCharLimit(previous, MAX_CHAR_COUNT_IN_DIFF_LINE);
		List<String> currentLines = getFileDiffReportHelper().stringToLinesWithMaxCharLimit(current, MAX_CHAR_COUNT_IN_DIFF_LINE);
		List<String> xmlEscapedPrevLines = getFileDiffReportHelper().xmlEscapeLines(previousLines);
		List<String> xmlEscapedCurrentLines = getFileDiffReportHelper().xmlEscapeLines(currentLines);
		List<DiffRow> rows = getFileDiffReportHelper().generateDiff(xmlEscapedCurrentLines, xmlEscapedPrevLines);

		// Identical empty inputs produce no rows and an empty fragment.
		if(CommonUtilities.isNullOrEmpty(rows)) {
			return "";
		}

		// The context size decides how many unchanged rows around each change are kept; -1 keeps
		// the whole file.
		int contextSize = ScorConfig.fileDiffContextSize.get();
		boolean[] shouldShowRowInDiff = getSelectionArrayForDiffBasedOnContextSize(rows, contextSize);

		for (int rowNumber = 0 ; rowNumber < rows.size(); rowNumber++) {

			if (shouldShowRowInDiff[rowNumber]) {

				DiffRow diffRow = rows.get(rowNumber);
				// false marks a content row; generateMetaDiff passes true for metadata rows.
				String diffHtml = getFileDiffReportHelper().getDiffHtml(diffRow,false,rowNumber);
				sb.append(diffHtml);
			}
		}

		return sb.toString();
	}


	private boolean[] getSelectionArrayForDiffBasedOnContextSize(List<DiffRow> rows, int contextSize) {

		// Every row starts hidden and is shown only when it is changed or within contextSize rows
		// of a change.
		boolean[] shouldShowRowInDiff = new boolean[rows.size()];

		// Entire Diff is shown for a context size of -1
		if (contextSize == -1 ) {

			// For -1 every row is shown, unchanged ones included.
			for (int i=0; i < shouldShowRowInDiff.length; i++) {
				shouldShowRowInDiff[i] = true;
			}

			return shouldShowRowInDiff;
		}

		for (int rowNumber = 0; rowNumber < rows.size(); rowNumber++) {

			DiffRow diffRow = rows.get(rowNumber);
			DiffRow.Tag diffRowTag = diffRow.getTag();

			// Insert, delete and change rows are always shown; rows tagged otherwise appear only
			// as context.
			if (diffRowTag.equals(DiffRow.Tag.INSERT) || diffRowTag.equals(DiffRow.Tag.DELETE)
					|| diffRowTag.equals(DiffRow.Tag.CHANGE)) {

				shouldShowRowInDiff[rowNumber] = true;

				// Example: ten rows, a change at row 5, context 2: rows 3 to 7 are shown. With
				// context 0, or any negative value other than -1, the loop does not run and only
				// changed rows show.
				for (int j = 1; j <= contextSize; j++) {

					// Bounds checks keep context near the first and last rows inside the array.
					if (rowNumber + j < shouldShowRowInDiff.length) {
						shouldShowRowInDiff[rowNumber + j] = true;
					}

					if (rowNumber - j >= 0) {
						shouldShowRowInDiff[rowNumber - j] = true;
					}
				}
			}
		}

		return shouldShowRowInDiff;
	}

	/**
	 * Method which generates diff between two metadata strings
	 *
	 * @param current  Current metadata of file
	 * @param previous Previous revision metadata of file
	 * @return Html string of diff generated
	 */
	public String generateMetaDiff(String current, String previous) throws Exception {

		StringBuilder sb = new StringBuilder();
		// Metadata is split with plain stringToLines, with no width limit, so each attribute line
		// stays whole.
		List<String> previousLines = getFileDiffReportHelper().stringToLines(previous);
		List<String> currentLines = getFileDiffReportHelper().stringToLines(current);
		List<String> xmlEscapedPrevLines = getFileDiffReportHelper().xmlEscapeLines(previousLines);
		List<String> xmlEscapedCurrentLines = getFileDiffReportHelper().xmlEscapeLines(currentLines);
		List<DiffRow> rows = getFileDiffReportHelper().generateDiff(xmlEscapedCurrentLines, xmlEscapedPrevLines);

		if(CommonUtilities.isNullOrEmpty(rows)) {
			return "";
		}

		for (int rowNumber = 0 ; rowNumber < rows.size(); rowNumber++) {

			DiffRow diffRow = rows.get(rowNumber);

			//add formatting for new line and old line for attribute diff
			String diffRowNewLine = diffRow.getNewLine();
			// Only lines holding ":::" followed by more text are reformatted. String.split drops
			// trailing empty parts, so "a:::" splits into one token and is left as it is.
			String[] diffRowNewLineTokens = diffRowNewLine.split(":::");
			if(diffRowNewLineTokens.length > 1) {
				// Formatting runs after XML escaping, so the XHTML breaks inserted here are kept
				// as markup and not escaped.
				diffRow.setNewLine(addFormattingToDiffRow(diffRowNewLine));
			}

			String diffRowOldLine = diffRow.getOldLine();
			String[] diffRowOldLineTokens = diffRowOldLine.split(":::");
			if(diffRowOldLineTokens.length > 1) {
				diffRow.setOldLine(addFormattingToDiffRow(diffRowOldLine));
			}

			String diffHtml = getFileDiffReportHelper().getDiffHtml(diffRow,true,rowNumber);
			sb.append(diffHtml);

		}

		return sb.toString();
	}

	private String addFormattingToDiffRow(String diffRowLine) {

		String formattedDiffRowLine = "";
		// Each separator becomes an XHTML break, then indentation is added after every break.
		formattedDiffRowLine = FileDiffUtils.replaceSeparatorWithXHTMLBreak(diffRowLine, ":::");
		formattedDiffRowLine = FileDiffUtils.addindentationAfterXHTMLBreak(formattedDiffRowLine);
		return formattedDiffRowLine;
	}


	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	@Override
	public List<String> copyReportToPath(List<String> reportSourceFilePathList, String reportDestPath,
			String domain, String userName, String passwd) throws Exception {

		List<String>  destinationFilePathList = new ArrayList<String>();

		for (String reportSourceFilePath : reportSourceFilePathList) {
			// The report keeps its source file name: the text after the last backslash, or the
			// whole path when there is none.
			String destReportName = reportSourceFilePath.substring(reportSourceFilePath.lastIndexOf('\\') +1);
			SmbFile file = getSmbResourceFor(reportDestPath, domain, userName, passwd, destReportName);
			if (!file.exists()) {
				file.createNewFile();
			}

			OutputStream outputStream = null;
			InputStream inputStream  = null;
			BufferedInputStream bufferedInputStream = null;
			BufferedOutputStream bufferedOutputStream = null;

			try {

				// The stream is opened after the exists/create check above, so the target file
				// exists on the share before data is written.
				outputStream = file.getOutputStream();
				bufferedOutputStream = new BufferedOutputStream(outputStream);
				inputStream = new FileInputStream(reportSourceFilePath);
				bufferedInputStream = new BufferedInputStream(inputStream);

				// Copies in 1 KB blocks until read returns -1 at end of file.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = bufferedInputStream.read(buffer)) > 0) {
					bufferedOutputStream.write(buffer, 0, length);
				}
			} finally {
				// The buffered output is closed before the raw stream, so its remaining bytes are
				// flushed to the share first.
				CommonUtilities.closeStream(bufferedInputStream);
				CommonUtilities.closeStream(inputStream);
				CommonUtilities.closeStream(bufferedOutputStream);
				CommonUtilities.closeStream(outputStream);
			}

			// The returned path joins the given destination and name with a backslash, not the
			// smb: URL used for writing.
			destinationFilePathList.add(reportDestPath+ "\\" + destReportName);
		}

		return destinationFilePathList;
	}


	@Override
	public boolean testRemoteConnection(String binaryPath, String domainName, String userName, String pwdTxt) {

		try {
			// Wrong paths, non-directories and access failures come back as false. Only errors
			// while building the SMB resource, such as a malformed URL, reach the catch and become
			// a ScorException with FD_UNKNOWN_ERROR.
			return isValidPathAndCredentials(binaryPath, domainName, userName, pwdTxt);
		} catch ( Exception e) {
			logger.error("Test connection failed for parameters filePath: " + binaryPath + " domain name: " + domainName + " user name " + userName, e);
			throw new ScorException(e,ScorReturnCodes.FD_UNKNOWN_ERROR);
		}
	}

	private boolean isValidPathAndCredentials (String path, String domain, String userName, String passwd)
			throws Exception {
		SmbFile smbPath = getSmbResourceFor(path, domain, userName, passwd);

		try {
			// Checks that the path both exists and is a directory, because reports are written
			// into it as files.
			if (smbPath.exists() && smbPath.isDirectory()) {
				return true;
			} else {
				logger.error(" Invalid path ");
				return false;
			}
		} catch ( Exception e) {
			logger.error("Test connection failed for parameters filePath: " + path + " domain name: " + domain + " user name " + userName, e);
			return false;
		}

	}


	private SmbFile getSmbResourceFor(String path, String domain, String userName, String passwd) throws MalformedURLException {
		// Passes an empty report name, so the URL points at the path itself.
		return getSmbResourceFor(path, domain, userName, passwd, "");
	}

	private SmbFile getSmbResourceFor(String path, String domain, String userName, String passwd,
	                                  String reportName) throws MalformedURLException {

		// jcifs always expects path strings starting with '//' otherwise it throws a malformed url exception.
		// In Windows paths use backward slashes. Converting the SMB dest path into forward slash to avoid any exceptions.
		String reportDestPathWithForwardSlashes = path.replaceAll("\\\\", "/");
		String url = "smb:" + reportDestPathWithForwardSlashes;

		// The report name is added after a slash, which makes the URL point at a file inside the
		// destination directory.
		if (StringUtils.isNotEmpty(reportName)) {
			url += "/" + reportName;
		}

		SmbFile smbResource = null;

		// Credentials are used only when at least one of domain, user name or password is
		// non-empty; then all three go to the NTLM authentication as given.
		if (StringUtils.isEmpty(domain) && StringUtils.isEmpty(userName) && StringUtils.isEmpty(passwd)) {
			logger.debug("Empty credentials supplied. Connecting directly using destination path.");
			smbResource = new SmbFile(url);
		} else {
			logger.debug("Connecting to the given path " + path + " by authenticating at domain " +
					domain + " using user name " + userName + " and password");
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(domain, userName, passwd);
			smbResource = new SmbFile(url, auth);
		}

		return smbResource;
	}


	@Override
	public void sendFileDiffReportEmail(String mailSubject, String mailContent, boolean isAttachment,
	                                    String attachmentFilePath, String commaSeparatedListOfMailReceipents) throws Exception {

		// Tokens between commas are used as given, without trimming; StringUtils.split drops empty
		// tokens, so "a,,b" yields two addresses.
		List<EmailAddress> mailReceipentList = getMailRecipientList(commaSeparatedListOfMailReceipents);

		// Sending is refused with an exception when no address remains.
		if (CollectionUtils.isEmpty(mailReceipentList)) {
			throw new Exception("No receipent to which mail should be sent.");
		}

		PlainTextMessage message = getEmailService().createNewPlainTextMessage();
		message.setSubject(mailSubject);
		message.setText(mailContent);

		if(isAttachment) {

			// The attachment is read from a local file through its file URL and carries that
			// file's name.
			File attachmentFile = new File(attachmentFilePath);
			message.addAttachment(new URLAttachment(attachmentFile.toURI().toURL(), attachmentFile.getName()));
		}

		for (EmailAddress addr : mailReceipentList) {
			message.addToAddress(addr);
		}

		getEmailService().send(message);
	}

	@Override
	public int getTotalDataChannelRecordsCount() {
		return getFileDiffDataChannelParamDAO().getTotalDataChannelRecordsCount();
	}


	private List<EmailAddress> getMailRecipientList(String commaSeparatedListOfMailReceipents) {

		List<EmailAddress> mailReceipentList = new ArrayList<EmailAddress>();
		String[] mailReceipentListArray = StringUtils.split(commaSeparatedListOfMailReceipents, ",");

		for (String mailReceipent : mailReceipentListArray) {

			mailReceipentList.add(new EmailAddress(mailReceipent));
		}

		return mailReceipentList;
	}

	@Override
	public String createReportCoverPage(FileDiffReportServerTaskVO serverTaskVO,
	                                    FileDiffStatsVO fileDiffStatsVO,
	                                    Date reportGenerationDate) throws Exception {

		// The millisecond suffix separates cover pages of reports generated one after another in
		// the temp report directory.
		String coverPageFileName = "coverPage_" + System.currentTimeMillis();
		String coverPageHtmlFilePath = FileDiffUtils.getFileDiffTempReportDirPath() + File.separator + coverPageFileName + ".html";
		String coverPageTemplate = getFileDiffReportHelper().getFileDiffCoverPageTemplate();
		Map<String,String> replacements = getFileDiffReportHelper().getReplacementMapForCoverPage(serverTaskVO, fileDiffStatsVO, reportGenerationDate);
		String coverPageContent = getFileDiffReportHelper().replaceTokens(coverPageTemplate, replacements);
		File coverPageFile = new File(coverPageHtmlFilePath);
		Writer output = null;
		FileOutputStream diffFileOutputStream = null;

		try {
			diffFileOutputStream = new FileOutputStream(coverPageFile);
			// Written as UTF-8, so localized labels and non-ASCII names survive.
			output = new OutputStreamWriter(diffFileOutputStream, FileDiffUtils.charsetUtf8);
			output.append(coverPageContent);
		} finally {
			// Closing the writer first flushes it. Close errors are logged and not thrown, but an
			// error while writing still propagates after cleanup.
			try {
				if (output != null) {
					output.close();
				}
				if (diffFileOutputStream != null ) {
					diffFileOutputStream.close();
				}
			} catch (IOException e) {
				logger.error("Not able to close file", e);
			}
		}

		return coverPageHtmlFilePath;
	}

	public FileDiffReportHelper getFileDiffReportHelper() {
		return fileDiffReportHelper;
	}

	public void setFileDiffReportHelper(FileDiffReportHelper fileDiffReportHelper) {
		this.fileDiffReportHelper = fileDiffReportHelper;
	}

	public EmailService getEmailService() {
		return emailService;
	}

	public void setEmailService(EmailService emailService) {
		this.emailService = emailService;
	}

	@Override
	public List<Integer> getAllFileInfoIds() {
		return getFileInfoDAO().getAllFileInfoIds();
	}

	@Override
	public List<FileRevisionInfo> getLatestFileRevisionsBatchedByIds(List<Integer> fileInfoIds, boolean isFilterByUser) {
		return getFileRevisionInfoDAO().getLatestFileRevisionsBatchedByIds(fileInfoIds, isFilterByUser);
	}

	@Override
	public void addOrUpdateFileInfos(List<FileInfo> fileInfos) {
		getFileInfoDAO().addOrUpdateBatch(fileInfos);
	}

	@Override
	public List<FileInfo> getAllFileInfos() {
		return getFileInfoDAO().getAll();
	}

}
