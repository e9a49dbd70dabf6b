/*
 * Serves the file-diff pages of a servlet action class: viewing one tracked file revision,
 * comparing two revisions, promoting a revision to base, deleting revisions or whole files, and
 * the advanced comparison form. Each compare entry point resolves two FileRevision objects through
 * fileDiffManager and passes them to compare, which serializes both to JSON request attributes and
 * forwards to FileDiffView.jsp. Table pages register shared data sources and cell renderers
 * through setDSAndCR, and the base class resolves them by attribute key through the getDS and
 * getCR overrides. Mutating actions catch manager failures and return an error message response,
 * and they write an audit entry only after success.
 */
package com.zenrivio.scor.filediff.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.message.email.ConfigurableEmailService;
import com.zenrivio.orion.core.message.email.Importance;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.BeanResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.tags.html.Option;
import com.zenrivio.orion.core.ui.tags.html.Select;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.ui.tags.html.SingleSelect;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.datasource.CommonAutoCompleteDS;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.filediff.FileDiffUtils;
import com.zenrivio.scor.filediff.datasource.ContentTrackingDS;
import com.zenrivio.scor.filediff.datasource.FileDiffEnabledSystemsAutoCompleteDS;
import com.zenrivio.scor.filediff.datasource.FileDiffFilePathAutoCompleteDS;
import com.zenrivio.scor.filediff.datasource.FileRevisionsDS;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.db.model.FileRevision;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.filediff.ui.cr.ContentTrackingCR;
import com.zenrivio.scor.filediff.ui.cr.FileRevisionsCR;
import com.zenrivio.scor.filediff.ui.vo.FileAttrsForAdvancedCompVO;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;
import com.zenrivio.scor.ui.SelectBeanItem;

import java.lang.reflect.Type;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * This class handles the actions related to File Diff.
 */

public class FileDiffActions extends ScorAction {

	/**
	 * Shared by every request this action handles.
	 */
	private static final Logger logger = SCLogger.getLogger();
    /**
     * Reads, promotes and deletes revisions. Most actions reach it both directly and through
     * getFileDiffManager, and both return the same field.
     */
    private FileDiffManager fileDiffManager;
	private ContentTrackingDS contentTrackingDS;
	private ContentTrackingCR contentTrackingCR;
	
	/**
	 * Data source for the revisions table. It is shared across requests, and
	 * executeShowFileRevisions narrows it to one file before forwarding.
	 */
	private FileRevisionsDS fileRevisionsDS;
	private FileRevisionsCR fileRevisionsCR;
	private FileDiffEnabledSystemsAutoCompleteDS enabledSystemsAutoCompleteDS;
	private FileDiffFilePathAutoCompleteDS filePathAutoCompleteDS;
	/**
	 * Localized strings for the send-email page: the importance labels and the mail configuration
	 * messages.
	 */
	private Resource responseResource;
	private SystemTreeManager systemTreeManager;
    /**
     * Supplies the localized label that replaces the directory root prefix in the group paths
     * built by getSelectBeanForGroups.
     */
    private Resource epoResource;
	  /**
     * Render jsp for sending email.
     * 
     * @param request
     * @param response
     * @return Forward the response
     * @throws Exception
     */
	@ScorActionResponse(responseType=Forward.class, errorPageType = 0)
    @License(featureURI="scor.mon.filediff")
    public Response executeSendFileDiffEmail(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // instanceId must be present and numeric, or parseInt throws before the page is built.
        request.setAttribute("instanceId", Integer.parseInt(request.getParameter("instanceId")));
        request.setAttribute("importanceItems", getImportanceSelect());
        // A null value here means a mail server is configured, and the page can then offer
        // sending.
        request.setAttribute("emailConfigMessage", getEmailServiceConfigurationMessage());
        
        return ActionResponse.forward("SOLIDCORE_META", "/filediff/fileDiffSendEmailConfig.jsp");
    }
    /**
	 * Fetches file details for a particular FileRevision event and compares it
	 * with previous/Base Version
	 * 
	 * @param req
	 *            , res
	 * @return Response
	 * @throws Exception
	 */
	@ConnectionScope(fromPool=false, isolationLevel= Connection.TRANSACTION_READ_UNCOMMITTED)
	@ScorActionResponse(responseType=Forward.class, errorPageType = 1)
	@License(featureURI="scor.mon.filediff")
	public Response executeShowComparisionForEvent(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		// The revision to show is the right-hand side of the comparison.
		Integer curFileReposId = Integer.parseInt(req.getParameter("scorFileDiffFileReposId"));
		FileRevision curFile = fileDiffManager.getFileRevision(curFileReposId);

		FileRevision prevFile = null;
		// A base version has nothing earlier to diff against, so an empty FileRevision is compared
		// instead. The whole file then shows as new content.
		if (curFile.getBaseVersion()) {
			// No diff as current is base version
			prevFile = new FileRevision();
		} else {
			prevFile = fileDiffManager
					.getPrevFileRevision(curFile.getReposId());
			// With no earlier revision on record, the empty FileRevision gives the same all-new
			// view as a base version.
			if (prevFile == null) {
				prevFile = new FileRevision();
			}
		}
		return compare(req, curFile, prevFile);
	}

	/**
	 * Sets necessary attributes for file comparison
	 * 
	 * @param req, rightFile, leftFile
	 * @return Forward
	 * @throws Exception
	 */
	private Response compare(HttpServletRequest req, FileRevision rightFile,
			FileRevision leftFile) throws Exception {
		
		boolean expandFileContentSection = false;
		boolean expandFileAttributeSection = false;
		// leftFile can be null when a caller could not resolve a left revision. In that case
		// scorleftFileJSON is simply not set, while the right side is still rendered.
		if(null != leftFile){
			req.setAttribute("scorleftFileJSON",
				FileDiffUtils.convertToGson(leftFile, getResource(),
						getLocale()));
        }
		req.setAttribute("scorrightFileJSON",
				FileDiffUtils.convertToGson(rightFile, getResource(),
						getLocale()));
		req.setAttribute("scorShowAdvancedButton", "true");
		// Exactly one section starts expanded. Event types listed in the
		// fileDiffExpandAttributeSectionForEvents setting open the attribute section, and any
		// other event type opens the content section.
		if(ScorConfig.fileDiffExpandAttributeSectionForEvents.get().contains(rightFile.getEventType())){
			expandFileAttributeSection = true;
		}
		else{
			expandFileContentSection = true;
		}
		req.setAttribute("expandFileContentSection", expandFileContentSection);
		req.setAttribute("expandFileAttributeSection", expandFileAttributeSection);
		return new Forward("SOLIDCORE_META",
				"/filediff/FileDiffView.jsp");
	}

	/**
	 * Forward to the promote to base confirm page
	 * @param req, res
	 * @return Forward response
	 * @throws Exception
	 */
	@ScorActionResponse(responseType=Forward.class, errorPageType = 0)
	@License(featureURI="scor.mon.filediff")
	public Response executePromoteToBaseConfirm(HttpServletRequest req, HttpServletResponse res) 
		throws Exception {
		return new Forward("SOLIDCORE_META", "/filediff/promoteToBaseConfirm.jsp");
	}

	/**
	 * Handles promoting arbitrary file revision provided by the user to base
	 * version
	 * 
	 * @param req, res
	 * @return Response
	 * @throws Exception
	 */
	@ConnectionScope(fromPool=false)
	@ScorActionResponse(responseType=AsyncUIActionMessageResponse.class, errorPageType = 1)
	@License(featureURI="scor.mon.filediff")
	@AuditLogable
	public Response executePromoteToBase(HttpServletRequest req, HttpServletResponse res)
		throws Exception {
	    	// UIDs must hold a single numeric id here. A comma-separated list from a multi-select
	    	// fails parseInt.
	    	int fileReposId = Integer.parseInt(req.getParameter("UIDs"));
	    	try{
	    		fileDiffManager.promoteToBaseVersion(fileReposId);
	    	} catch(Exception e) {
	    		logger.error(" Failed to promote to base fileReposId="+fileReposId, e);
	    		// Promotion failures are logged and turned into a NO_CHANGE error message rather
	    		// than rethrown. The audit entry below is then skipped.
	    		return createResponse(ScorReturnCodes.FD_PROMOTION_TO_BASE_VERSION_FAILED.getDisplayKey(), MessageType.ERROR, ResultCategory.NO_CHANGE);
	    	}
	    	// Reloaded after the promotion so the audit entry records the path, version and system
	    	// name of the revision that is now base.
	    	FileRevisionInfo fileRevisionInfo =  getFileDiffManager().getFileRevisionInfo(fileReposId);
	    	writeToAuditLog(true,
	    			2,
	    			"scor.filediff.uia.fileRevision.promoteToBase.setBase.audit",
	    			new Object[] { fileRevisionInfo.getFilePath(), fileRevisionInfo.getVersion(), fileRevisionInfo.getSystemName() });
	    	return createResponse("scor.filediff.uia.fileRevision.promoteToBase.success", MessageType.PLAIN, ResultCategory.UPDATE_OCCURRED);
	}

	/**
	 * View full file content with appropriate highlighting by default
	 * 
	 * @param req, res
	 * @return Forward
	 * @throws Exception
	 */
	@ConnectionScope(fromPool=false, isolationLevel= Connection.TRANSACTION_READ_UNCOMMITTED)
	@ScorActionResponse(responseType=Forward.class, errorPageType = 1)
	@License(featureURI="scor.mon.filediff")
	public Response executeViewFileRevision(HttpServletRequest req, HttpServletResponse res)
		throws Exception {
		
		// The content section is always open on this page. Unlike compare, the attribute section
		// may also open, so both can be expanded at once.
		boolean expandFileContentSection = true;
    	boolean expandFileAttributeSection = false;
    	
    	Integer curFileReposId = Integer.parseInt(req.getParameter("scorFileDiffFileReposId"));
        FileRevision curFile = fileDiffManager.getFileRevision(curFileReposId);
        
        // Only one revision is serialized here, under fileDataGson, because this page shows a
        // single file rather than a diff.
        String gsonStr = FileDiffUtils.convertToGson(curFile, getResource(), getLocale());
        req.setAttribute("fileDataGson", gsonStr);
        if(ScorConfig.fileDiffExpandAttributeSectionForEvents.get().contains(curFile.getEventType())){
            expandFileAttributeSection = true;
        }
        req.setAttribute("expandFileContentSection", expandFileContentSection);
        req.setAttribute("expandFileAttributeSection", expandFileAttributeSection);
    	return new Forward("SOLIDCORE_META", "/filediff/displayFileRevision.jsp");
    }


    /**
     * Show file comparision with base version
     * 
     * @param req, res
     * @return Response jsp
     * @throws Exception
     * 
     */
	@ConnectionScope(fromPool=false, isolationLevel=Connection.TRANSACTION_READ_UNCOMMITTED)
	@ScorActionResponse(responseType=Forward.class, errorPageType = 1)
	@License(featureURI="scor.mon.filediff")
	public Response executeShowComparisionWithBaseVersion(HttpServletRequest req, HttpServletResponse res)
		throws Exception{

        Integer curFileReposId = Integer.parseInt(req.getParameter("scorFileDiffFileReposId"));
		FileRevision curFile = fileDiffManager.getFileRevision(curFileReposId);

		// The base revision is looked up relative to the current revision's repository id.
		FileRevision baseFile = fileDiffManager.getBaseFileRevision(curFile.getReposId());
		
		// With no base recorded for this file, the oldest revision is promoted to base and the
		// lookup is repeated. If the current revision is itself the oldest, it ends up compared
		// against itself.
		if (baseFile == null) {
            // fix Base Version
			fileDiffManager.promoteOldestRevisionToBaseRevision(curFile.getFileInfoId());
			baseFile = fileDiffManager.getBaseFileRevision(curFileReposId);
        }
		
		return compare(req, curFile, baseFile);
	}
	
	/**
	 * Fetches file details for the File Revisions selected from the multi select
	 * table and compares them, the higher version on the right side (Applicable
	 * only if 2 versions are selected).
	 * 
	 * @param req
	 *            , res
	 * @return Forward, response jsp showing the comparison
	 * @throws Exception
	 */
	@ConnectionScope(fromPool=false, isolationLevel= Connection.TRANSACTION_READ_UNCOMMITTED)
    @ScorActionResponse(responseType=Forward.class, errorPageType = 1)
    @License(featureURI="scor.mon.filediff")
    public Response executeComparisonOfFilesByCompareOption(HttpServletRequest req, HttpServletResponse res)
		throws Exception{

	// UIDs holds comma-separated repository ids from the multi-select table, for example "17,42".
	String uids = req.getParameter("UIDs");
    logger.debug("File Repo id(s) of File Repository table is  : " + uids);

	List<Integer> fileRepoIds = new ArrayList<Integer>();
    for(String id : uids.split(",")) fileRepoIds.add(Integer.parseInt(id));

	// Any selection other than exactly two ids returns an error message instead of a comparison
	// page. For example, "5" or "5,6,7" is rejected.
	if(CommonUtilities.isNullOrEmpty(fileRepoIds) || (fileRepoIds.size() != 2)){
	    return createResponse("scor.filediff.fileRevision.comparison.failure", MessageType.ERROR, ResultCategory.NO_CHANGE);
    }

	// The ids are loaded in request order, and the order in which the user ticked rows does not
	// matter because the versions are compared next.
	FileRevision fileOne = fileDiffManager.getFileRevision(fileRepoIds.get(0));
	FileRevision fileTwo = fileDiffManager.getFileRevision(fileRepoIds.get(1));

	//Highest number indicates recent
	if(fileOne.getVersion() > fileTwo.getVersion())
	    return compare(req, fileOne, fileTwo);
	else
	    return compare(req, fileTwo, fileOne);
	}
    
    /**
	 * Show all the different versions of file along with its details
	 * 
	 * @param req, res
	 * @return Response jsp showing "/filediff/fileRevisions.jsp"
	 * @throws Exception
	 */
    @ConnectionScope(fromPool=false, isolationLevel= Connection.TRANSACTION_READ_UNCOMMITTED)
    @ScorActionResponse(responseType=Forward.class, errorPageType = 1)
    @License(featureURI="scor.mon.filediff")
    public Response executeShowFileRevisions(HttpServletRequest req, HttpServletResponse res)
		throws Exception{
    	// Longer paths are shortened by getUIDisplayableFilePath for the page header, while
    	// scorFileInfo keeps the full path.
    	int maxDisplayPathLength = 150;
    	int fileInfoId = Integer.parseInt(req.getParameter("fileInfoId"));
    	FileInfo fileInfo = getFileDiffManager().getFileInfo(fileInfoId);
    	
    	req.setAttribute("scorFileInfo", fileInfo);
    	req.setAttribute("displayFilePath", CommonUtilities.getUIDisplayableFilePath(fileInfo.getFilePath(), maxDisplayPathLength));
    	req.setAttribute("helpPageId", "mcc_mac_810/source/pageref/ref_file_versions.html");
    	// This registers the data source and renderer, and the data source is then read back from
    	// the user's attributes under the same key. That order matters, because the lookup depends
    	// on setDSAndCR having stored it first.
    	setDSAndCR(FILE_REVISIONS_DS_ATTR, FILE_REVISIONS_CR_ATTR);
		FileRevisionsDS fileRevisionsDS = (FileRevisionsDS)getUser().getAttribute(FILE_REVISIONS_DS_ATTR);
		// Scopes the table to this file's revisions. Without it, the table would use whatever
		// fileInfoId an earlier request left on the data source.
		fileRevisionsDS.setFileInfoId(fileInfoId);

    	return new Forward("SOLIDCORE_META", "/filediff/fileRevisions.jsp");
    }

    @ScorActionResponse(responseType=Forward.class, errorPageType = 0)
    @License(featureURI="scor.mon.filediff")
    public Response executeShowFileDiffStatus(HttpServletRequest req, HttpServletResponse res) 
    	throws Exception {
    	// Registers the content tracking table's data source and renderer so the page's table can
    	// load them by key.
    	setDSAndCR(CONTENT_TRACKING_DS_ATTR, CONTENT_TRACKING_CR_ATTR);
    	req.setAttribute("helpPageId", "mcc_mac_810/source/pageref/ref_content_change_track.html");
    	return ActionResponse.forward("SOLIDCORE_META", "/filediff/fileDiffStatus.jsp");
    }

    @ConnectionScope(fromPool=false, isolationLevel= Connection.TRANSACTION_READ_UNCOMMITTED)
    @ScorActionResponse(responseType=Forward.class, errorPageType = 0)
    @License(featureURI="scor.mon.filediff")
    public Response executeAdvancedComparison(HttpServletRequest req, HttpServletResponse res) 
    	throws Exception {
    	// Group choices for both sides of the advanced form.
    	req.setAttribute("fdGroupSelect", getSelectBeanForGroups());
    	req.setAttribute("helpPageId", "mcc_mac_810/source/pageref/ref_adv_file_comp.html");
    	// Four auto-complete keys are registered, for the system and path fields on the left and
    	// right sides. getCommonAutoCompleteDS maps each left and right pair to one shared data
    	// source.
    	setCommonAutoCompleteDS(LEFT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR);
    	setCommonAutoCompleteDS(RIGHT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR);
    	setCommonAutoCompleteDS(LEFT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR);
    	setCommonAutoCompleteDS(RIGHT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR);
    	
    	return new Forward("SOLIDCORE_META", "/filediff/FileDiffAdvanced.jsp");
    }

    @Override
	protected CommonAutoCompleteDS getCommonAutoCompleteDS(String dsAttr) {
		// Left and right keys share a single data source instance per field type, so the two sides
		// of the form differ only by key.
		if (LEFT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR.equals(dsAttr) ||
				RIGHT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR.equals(dsAttr)) {
			return getEnabledSystemsAutoCompleteDS();
		} else if (LEFT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR.equals(dsAttr) ||
				RIGHT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR.equals(dsAttr)) {
			return getFilePathAutoCompleteDS();
		} else {
			// Any other key is rejected with an unchecked exception instead of returning null,
			// unlike getDS and getCR.
			throw new RuntimeException("Method should be overrided");
		}
	}

    /**
     * Gets all the groups under the Directory node and constructs SelectBean
     * using those groups to be used to create the Group selectDrop down control
     * @return SelectBeans
     */
    private SelectBeans getSelectBeanForGroups() {
    	// Every group is fetched, and only those under the directory root are kept.
    	List<SystemGroup> systemGroups = getSystemTreeManager().getAllGroups();
		List<SelectBeanItem> groupSelectList = new ArrayList<SelectBeanItem>();
		String myOrganization = getEpoResource().getString("Directory", getLocale());
		for (SystemGroup systemGroup : systemGroups) {

				// The Java literal is the path text GlobalRoot\Directory with one backslash.
				// Groups whose path lacks it are left out of the drop-down.
				if(systemGroup.getSystemGroupNodeTextPath().contains("GlobalRoot\\Directory"))
				{
					
				// replaceFirst takes a regex, so four backslashes in source match one literal
				// backslash. For example, GlobalRoot\Directory\Servers becomes the localized
				// Directory label followed by \Servers.
				String localizedGroupName = systemGroup.getSystemGroupNodeTextPath().replaceFirst("GlobalRoot\\\\Directory", myOrganization);
				 // The option value is the group's auto id as a string, which
				 // executeGetFileRevisionsForHostAndFile later parses back with parseInt.
				 SelectBeanItem groupSelectItem = new SelectBeanItem("" + systemGroup.getAutoID(),localizedGroupName);
				 groupSelectList.add(groupSelectItem);
				 
				}
		}
		// The items expose their value and label through the properties named id and name.
		return new SelectBeans(groupSelectList, "id", "name");
	}

    /**
     * Returns the list of version numbers
     *  corresponding to the particular GroupId, SystemName and FileName
     */
    @ConnectionScope(fromPool=false, isolationLevel= Connection.TRANSACTION_READ_UNCOMMITTED)
    @ScorActionResponse(responseType=ScorBeanResponse.class, errorPageType = 0)
    @License(featureURI="scor.mon.filediff")
	public Response executeGetFileRevisionsForHostAndFile(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
    	String groupId = req.getParameter(FILE_DIFF_GROUP_ID_STR);
    	String systemName = req.getParameter(FILE_DIFF_SYSTEM_NAME_STR);
    	String filePath = req.getParameter(FILE_DIFF_FILE_PATH_STR);
    	// groupId must be numeric, or parseInt throws. The manager returns the revisions matching
    	// the group, system name and path.
    	List<FileRevisionInfo> fileRevisionInfoList = getFileDiffManager().getFileRevisionsInfo(Integer.parseInt(groupId), 
    			systemName, filePath);
    	
    	// The version list is sent back as a bean response for the form's version drop-down, not
    	// as a page forward.
    	SelectBeans versionSelectBean = new SelectBeans(createVersionList(fileRevisionInfoList), "id", "name");
 		return new BeanResponse(versionSelectBean);
	}

	/**
	 * Builds one option per revision in list order, using the version number as both value and
	 * label. For example, version 4 gives value "4" and label "4", and an empty input gives an
	 * empty list.
	 */
	private List<SelectBeanItem> createVersionList( List<FileRevisionInfo> fileRevisionInfoList) {
		List<SelectBeanItem> versionList = new ArrayList<SelectBeanItem>();
		
		for(FileRevisionInfo fileRevisionInfo : fileRevisionInfoList){
			SelectBeanItem version = new SelectBeanItem("" + fileRevisionInfo.getVersion(), "" + fileRevisionInfo.getVersion());
			versionList.add(version);
		}
		return versionList;
	}
	
	/**
	 * Fetches file details for File Revisions selected by using Advanced comparison.
	 * 
	 * @param req
	 *            , res
	 * @return Forward, response jsp showing the comparison
	 * @throws Exception
	 */
	@ConnectionScope(fromPool=false, isolationLevel= Connection.TRANSACTION_READ_UNCOMMITTED)
    @ScorActionResponse(responseType=Forward.class, errorPageType = 1)
    @License(featureURI="scor.mon.filediff")
    public Response executeComparisonOfFilesByAdvancedComparison(HttpServletRequest req, HttpServletResponse res)
		throws Exception{
	    	
	    	String jsonLeftAttrStr = req.getParameter("leftAttributes");
	    	String jsonRightAttrStr = req.getParameter("rightAttributes");
	    	Gson gson = new Gson();
	    	// A TypeToken for the concrete VO class lets both JSON strings be parsed with the same
	    	// Type.
	    	Type collectionType = new TypeToken<FileAttrsForAdvancedCompVO>(){}.getType();
	    	FileAttrsForAdvancedCompVO leftFileAttrVO = gson.fromJson(jsonLeftAttrStr,collectionType);
	    	FileAttrsForAdvancedCompVO rightFileAttrVO = gson.fromJson(jsonRightAttrStr,collectionType);
	    	
	    	// Each side is found by its group, system, path and revision, and only its repository
	    	// id is used afterwards to load the full FileRevision.
	    	FileRevisionInfo leftFileRevisionInfo = getFileDiffManager().getFileRevisionsInfo(leftFileAttrVO.getGroupId(),
	    			leftFileAttrVO.getSystemName(), leftFileAttrVO.getFilePath(), leftFileAttrVO.getFileRevision());
	    	
	    	FileRevisionInfo rightFileRevisionInfo = getFileDiffManager().getFileRevisionsInfo(rightFileAttrVO.getGroupId(),
	    			rightFileAttrVO.getSystemName(), rightFileAttrVO.getFilePath(), rightFileAttrVO.getFileRevision());
	    	
	    	FileRevision rightFile = fileDiffManager.getFileRevision(rightFileRevisionInfo.getReposId());
	    	FileRevision leftFile = fileDiffManager.getFileRevision(leftFileRevisionInfo.getReposId());
	    	
	    	// The arguments are in compare's order, right before left, so the right-hand form
	    	// selection appears on the right.
	    	return compare(req, rightFile, leftFile);       
	    }
	
    /**
     * Deletes file revisions provided by the user
     * 
     * @param req, res
     * @return Response
     * @throws Exception
     */
	@ConnectionScope(fromPool=false)
	@ScorActionResponse(responseType=AsyncUIActionMessageResponse.class, errorPageType = 0)
	@License(featureURI="scor.mon.filediff")
	@AuditLogable
	public Response executeDeleteRevisions(HttpServletRequest req, HttpServletResponse res)
		throws Exception {
	    String uids = req.getParameter("UIDs");
	    logger.debug("File Revisions that has to be deleted  : " + uids);
	    // These are the revision ids chosen in the table.
	    List<Integer> fileInfoIds = CommonUtilities.commaSepStringToList(uids);
	    // Only the first id is looked up, and it is fetched before the delete while that revision
	    // still exists. Its fileInfoId is the only file checked for a missing base below.
	    FileRevisionInfo fileRevisionInfo =  getFileDiffManager().getFileRevisionInfo(fileInfoIds.get(0));
	    int deletedRevisions = 0;
	    try {
		// The manager returns how many revisions it removed, and that count goes into the audit
		// entry.
		deletedRevisions = getFileDiffManager().deleteFileRevisions(fileInfoIds);
	    	logger.debug("Deleted revisions  : " + deletedRevisions);
	    	/* If the base version was deleted, promote the oldest remaining version to base version */
	    	if (!getFileDiffManager().isBaseRevisionPresent(fileRevisionInfo.getFileInfoId())) {
		    
	    		logger.debug("Promoting least version to base version for File ID " + fileRevisionInfo.getFileInfoId());
	    		getFileDiffManager().promoteOldestRevisionToBaseRevision(fileRevisionInfo.getFileInfoId());
	    	}
	    } catch(Exception e) {
	    	logger.error(" Failed to delete the selected file versions = "+uids, e);
	    	// The delete and the repair share one try, so a failure in either is reported as a
	    	// failed delete with NO_CHANGE and no audit entry is written.
	    	return createResponse(ScorReturnCodes.FD_DELETE_FILE_VERSIONS_OPERATION_FAILED.getDisplayKey(), MessageType.ERROR, ResultCategory.NO_CHANGE);
	    }
		// The audit entry records the number of revisions deleted, not their ids.
		writeToAuditLog(true,
					2, "scor.filediff.uia.fileRevision.deleteRevisions.audit",
					new Object[] { deletedRevisions });
	    return createResponse("scor.filediff.uia.fileRevision.deleteRevision.success", MessageType.PLAIN, ResultCategory.DELETE_OCCURRED);
	}

    /**
     * Forward to the delete revisions confirm page
     * @param req, res
     * @return Forward
     * @throws Exception
     */
	@ScorActionResponse(responseType=Forward.class, errorPageType = 0)
	@License(featureURI="scor.mon.filediff")
    public Response executeDeleteRevisionsConfirm(HttpServletRequest req, HttpServletResponse res) 
		throws Exception {
		return new Forward("SOLIDCORE_META", "/filediff/deleteRevisionConfirm.jsp");
	}
    
    /**
     * Deletes files provided by the user
     * 
     * @param req, res
     * @return Response
     * @throws Exception
     */
	@ConnectionScope(fromPool=true)
    @ScorActionResponse(responseType=AsyncUIActionMessageResponse.class, errorPageType = 0)
    @License(featureURI="scor.mon.filediff")
    @AuditLogable
    public Response executeDeleteFiles(HttpServletRequest req, HttpServletResponse res)
		throws Exception {
	    String uids = req.getParameter("UIDs");
	    logger.debug("Files that has to be deleted  : " + uids);
    	int deletedFiles = 0;
	    try {
		// File ids are parsed from the comma-separated UIDs. The returned count feeds the audit
		// entry below.
		deletedFiles = getFileDiffManager().deleteFiles(CommonUtilities.commaSepStringToList(uids));
	    	logger.debug("Deleted files  : " + deletedFiles);
	    } catch(Exception e) {
	    	logger.error(" Failed to delete the selected files = "+uids, e);
	    	// The failure is logged with the raw UIDs string and reported as a NO_CHANGE error
	    	// message. No audit entry is written.
	    	return createResponse(ScorReturnCodes.FD_DELETE_FILES_OPERATION_FAILED.getDisplayKey(), MessageType.ERROR, ResultCategory.NO_CHANGE);
	    }
	    writeToAuditLog(true,
				2, "scor.filediff.uia.contentTracking.deleteFiles.audit",
				new Object[] { deletedFiles });
	    return createResponse("scor.filediff.uia.contentTracking.deleteFiles.success", MessageType.PLAIN, ResultCategory.DELETE_OCCURRED);
	}

    /**
     * Forward to the delete file confirm page
     * @param req, res
     * @return Forward
     * @throws Exception
     */
	@ScorActionResponse(responseType=Forward.class, errorPageType = 0)
	@License(featureURI="scor.mon.filediff")
    public Response executeDeleteFilesConfirm(HttpServletRequest req, HttpServletResponse res) 
		throws Exception {
		return new Forward("SOLIDCORE_META", "/filediff/deleteFilesConfirm.jsp");
	}

    /**
     * The base class calls this with a key to find a table data source. Keys other than the two
     * shown return null.
     */
    @Override
	protected CommonDS getDS(String dsAttr) {
		CommonDS ret = null;
		if(CONTENT_TRACKING_DS_ATTR.equals(dsAttr)) {
			ret = getContentTrackingDS();
		} else if(FILE_REVISIONS_DS_ATTR.equals(dsAttr))  {
			ret = getFileRevisionsDS();
		}
		return ret;
	}
	
	/**
	 * This matches getDS for the renderers. An unknown key returns null.
	 */
	@Override
	protected TableCellRenderer getCR(String crAttr) {
		TableCellRenderer ret = null;
		if(CONTENT_TRACKING_CR_ATTR.equals(crAttr)) {
			ret = getContentTrackingCR();
		} else if(FILE_REVISIONS_CR_ATTR.equals(crAttr)) {
			ret = getFileRevisionsCR();
		}
		return ret;
	}

	/**
	 * Builds the importance drop-down in the order high, medium, low. Each option's value is the
	 * Importance enum name and its label is the localized string.
	 */
	private Select getImportanceSelect() {
        SingleSelect ss = new SingleSelect();
        ss.addOptionItem(new Option(Importance.HIGH.name(), 
	        	getResponse_resource().formatString(
	        			"response.command.sendemail.importance.high", getLocale(), new Object[0])));
        ss.addOptionItem(new Option(Importance.MEDIUM.name(), 
	        	getResponse_resource().formatString(
	        			"response.command.sendemail.importance.medium", getLocale(), new Object[0])));
        ss.addOptionItem(new Option(Importance.LOW.name(), 
	        	getResponse_resource().formatString(
	        			"response.command.sendemail.importance.low", getLocale(), new Object[0])));
        return ss;
    }
    
    /**
     * Returns null when a mail server is configured, otherwise a message telling why email can't be sent.
     */
    protected String getEmailServiceConfigurationMessage()
    {
    	// Reading the configuration may throw. The catch turns that into a distinct localized
    	// message, so the page shows why sending is unavailable instead of failing.
    	try {
    		if (service.getConfig() != null) return null;
    		return getResponse_resource().getString("response.command.sendmail.error.noMailServer", getLocale());
		} 
    	catch (Exception ex) {
    		logger.error("error reading email service configuration", ex);
    		return getResponse_resource().getString("response.command.sendmail.error.cantReadMailConfig", getLocale());
		}
    }
	
    /**
     * Email service whose configuration getEmailServiceConfigurationMessage checks. It is set
     * through setEmailService.
     */
    private ConfigurableEmailService service;
    
    public void setEmailService(ConfigurableEmailService service)
    {
        this.service = service;
    }
	
	public FileDiffManager getFileDiffManager()
    {
        return fileDiffManager;
    }

    public void setFileDiffManager(FileDiffManager fileDiffManager)
    {
        this.fileDiffManager = fileDiffManager;
    }

	/**
	 * These public keys are shared with the base class helpers, which store and look up the table
	 * data sources and renderers under them.
	 */
	public static final String CONTENT_TRACKING_DS_ATTR = "scor_CONTENT_TRACKING_DS_ATTR";
	public static final String CONTENT_TRACKING_CR_ATTR = "scor_CONTENT_TRACKING_CR_ATTR";
	
	public static final String FILE_REVISIONS_DS_ATTR = "scor_FILE_REVISIONS_DS_ATTR";
	public static final String FILE_REVISIONS_CR_ATTR = "scor_FILE_REVISIONS_CR_ATTR";
	
	/**
	 * These private keys are used only by executeAdvancedComparison and getCommonAutoCompleteDS,
	 * one per side of each auto-complete field.
	 */
	private static final String LEFT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR = "scor_LEFT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR";
	private static final String RIGHT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR = "scor_RIGHT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR";
	
	private static final String LEFT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR = "scor_LEFT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR";
	private static final String RIGHT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR = "scor_RIGHT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR";
	
	
	/**
	 * These are the request parameter names read by executeGetFileRevisionsForHostAndFile.
	 */
	private static final String FILE_DIFF_SYSTEM_NAME_STR = "systemName";
	private static final String FILE_DIFF_FILE_PATH_STR = "filePath";
	private static final String FILE_DIFF_GROUP_ID_STR = "groupId";
	private static final String FILE_DIFF_GROUP_SELECT_ATTR = "fdGroupSelect";
    
    public ContentTrackingDS getContentTrackingDS()
    {
        return contentTrackingDS;
    }
    
    public ContentTrackingCR getContentTrackingCR()
    {
        return contentTrackingCR;
    }

    public void setContentTrackingDS(ContentTrackingDS contentTrackingDS)
    {
        this.contentTrackingDS = contentTrackingDS;
    }

    public void setContentTrackingCR(ContentTrackingCR contentTrackingCR)
    {
        this.contentTrackingCR = contentTrackingCR;
    }

    public FileRevisionsDS getFileRevisionsDS()
    {
        return fileRevisionsDS;
    }

    public FileRevisionsCR getFileRevisionsCR()
    {
        return fileRevisionsCR;
    }

    public void setFileRevisionsDS(FileRevisionsDS fileRevisionsDS)
    {
        this.fileRevisionsDS = fileRevisionsDS;
    }

    public void setFileRevisionsCR(FileRevisionsCR fileRevisionsCR)
    {
        this.fileRevisionsCR = fileRevisionsCR;
    }
    
    /**
     * Sets the resource read through getResponse_resource for the importance labels and mail
     * messages.
     */
    public void setResponse_resource(Resource response_resource) {
		this.responseResource = response_resource;
	}

	public Resource getResponse_resource() {
		return responseResource;
	}
	
	public FileDiffEnabledSystemsAutoCompleteDS getEnabledSystemsAutoCompleteDS() {
		return enabledSystemsAutoCompleteDS;
	}

	public void setEnabledSystemsAutoCompleteDS(
			FileDiffEnabledSystemsAutoCompleteDS enabledSystemsAutoCompleteDS) {
		this.enabledSystemsAutoCompleteDS = enabledSystemsAutoCompleteDS;
	}
	

    public FileDiffFilePathAutoCompleteDS getFilePathAutoCompleteDS() {
		return filePathAutoCompleteDS;
	}

	public void setFilePathAutoCompleteDS(
			FileDiffFilePathAutoCompleteDS filePathAutoCompleteDS) {
		this.filePathAutoCompleteDS = filePathAutoCompleteDS;
	}
	
	public SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}

	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}
	
	/**
	 * Sets the resource that getSelectBeanForGroups uses for the localized directory label.
	 */
	public void setEpoResource(Resource epoResource) {
		this.epoResource = epoResource;
	}
	
	public Resource getEpoResource() {
		return epoResource;
	}
}
