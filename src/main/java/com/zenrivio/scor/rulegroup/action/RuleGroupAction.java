/*
 * Handles servlet action requests for rule groups: listing, viewing, adding, editing, duplicating,
 * renaming and deleting them, importing and exporting them as XML, and editing their owners. Each
 * public action reads request parameters, hands persistence and policy synchronisation to injected
 * managers and services, writes an audit entry when it succeeds, and returns a JSP forward, a
 * redirect, or a result bean typed for Gson. The collaborators live in fields filled through
 * setters, so they must be injected before any action runs. The ownership pages share request
 * attributes named "checkedUser<id>" and "checkedUserIds". The list page falls back to the user
 * attributes "scorGroupType" and "scorGroupPlatform", which setRuleGroupAttributes also writes.
 */
package com.zenrivio.scor.rulegroup.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.tags.html.Option;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.rs.servers.FilteredServerList;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.activedirectory.manager.ActiveDirectoryManager;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorTextResponse;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.comparators.GroupVoComparator;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.common.vo.CheckAssignmentVO;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.installer.manager.InstallerManager;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.datasource.RuleGroupDS;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupImportExportManager;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.ui.cr.RuleGroupCR;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupXmlParser;
import com.zenrivio.scor.rulegroup.util.RuleGroupXmlWriter;
import com.zenrivio.scor.rulegroup.util.RuleGroupsInterface;
import com.zenrivio.scor.rulegroup.vo.AuditLogVO;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.ui.tags.autocomplete.ds.AutoCompleteDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Several helpers called here without a definition in this class (getUser, getResource, getLocale,
 * writeToAuditLog, prepareResponse, setDSAndCRAndFilter, getConnection) are inherited from
 * ScorAction or its ancestors.
 */
public class RuleGroupAction extends ScorAction {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * None of these collaborators is created in this class; each stays null until its setter near
	 * the end of the class is called.
	 */
	private RuleGroupManager ruleGroupManager = null;
	private RuleGroupFactory ruleGroupFactory = null;
    private RuleGroupService ruleGroupService = null;
    private UserLoader userLoader = null;
	/**
	 * getDS and getCR return these two instances whatever attribute name they are asked for.
	 */
	private RuleGroupDS grpDs = null;
	private RuleGroupCR grpCr = null;
	private EventManager eventManager;
	/**
	 * Supplies DOM building, validation and parsing for executeImportPolicyGroups; it is read only
	 * through getGroupsXmlParser.
	 */
	private RuleGroupXmlParser groupsXmlParser; 

	/**
	 * Returned by getAutoCompleteDS for any attribute name, so the list page's autocomplete and
	 * its filter share this one instance.
	 */
	private AutoCompleteDataSource autocompleteds;
	private PublisherManager publisherManager;
	private InstallerManager installerManager;
	private ActiveDirectoryManager activeDirectoryManager;
	private RuleGroupImportExportManager ruleGroupImportExportManager;
	private PolicyCommonManager policyCommonManager;

	/**
	 * Imports rule groups from an uploaded XML file. It parses the file into groups and an AD map,
	 * then passes both to the import manager along with the override flag. Unreadable or invalid
	 * XML yields the localized text for code 903. A failure during the import rolls back the
	 * connection and reports code 901 or the ScorException's own code. Every outcome that does not
	 * throw is returned as a plain text response, which holds either the manager's message or the
	 * error text.
	 */
	@ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
    @License(featureURI = "scor")
    @AuditLogable
	public Response executeImportPolicyGroups(HttpServletRequest req,
			HttpServletResponse res) throws IOException, ParserConfigurationException, SAXException, SQLException, FileUploadException {
		// Boolean.parseBoolean returns true only for "true" in any case, so a missing or different
		// value means shouldOverrideDupGroups is false.
		boolean shouldOverrideDupGroups = Boolean.parseBoolean(req.getParameter("scorShouldImportOverride"));
		Integer returnCode = null;
		String msg = null;
		RuleGroupXmlParser parser = getGroupsXmlParser();
		List<RuleGroup> groupsToImport = null;
		Map<Integer, String> exportedADMap = null;
		
		InputStream is = null;
		try{
			is = RuleGroupUtil.getImportRuleGroupXmlFile(req);
			
			// A null stream from the upload helper is answered the same way as malformed XML,
			// before the parser is ever called.
			if(is == null) { 
				logger.error("Malformed XML File");
				returnCode = 903;
		        // The error key is built from the code, e.g. 903 gives "scor.error.903", and is
		        // looked up in the caller's locale.
		        msg = getResource().getString("scor.error." + returnCode, getLocale());
		        return new ScorTextResponse(msg);
			}
			
			// The DOM is built and validated once and then read twice: once for the groups and
			// once for the AD id-to-name map that goes with them.
			Document dom = parser.buildAndValidateDom(is);
	        groupsToImport = parser.parse(dom);
	        exportedADMap = parser.parseForAD(dom);
		}
		catch(SAXParseException ex) {
			// A SAXParseException from validation or parsing ends the request with the 903 message
			// instead of an exception page.
			logger.error("Malformed XML File", ex);
			returnCode = 903;
	        msg = getResource().getString("scor.error." + returnCode, getLocale());
	        return new ScorTextResponse(msg);
		}
		catch(IOException ex) {  
			// The test is by class-name suffix rather than by catch type, so any IOException whose
			// class name ends in "MalformedByteSequenceException" is also reported as code 903.
			if(ex.getClass().getName().endsWith("MalformedByteSequenceException")) {
				logger.error("Malformed XML File", ex);
				returnCode = 903;
				msg = getResource().getString("scor.error." + returnCode, getLocale());
				return new ScorTextResponse(msg);
			}
			
			// Every other IOException leaves the method, and the finally block still closes the
			// stream first.
			throw ex; // don't know how to recover - propagate this
			
		} finally {
			// Runs on each early return above as well, so the upload stream is closed before the
			// import starts.
			ScorUtilities.closeStream(is);
			is = null;
		}
				
        // This try is kept apart from the parsing one, so only failures inside the import and
        // audit steps trigger the rollback below.
        try {
    		AuditLogVO auditLogVO = getRuleGroupImportExportManager().addGroupsAndSyncToPolicy(groupsToImport, exportedADMap, shouldOverrideDupGroups);
        	msg = auditLogVO.getMsg();
        	
        	// The audit entry is skipped for an empty or missing list, which also keeps
        	// getAuditLogRuleGroupNameString from calling get(0) on an empty list.
        	if(CommonUtilities.isNotEmpty(groupsToImport)) {
        		writeImportRuleGroupAuditLog(groupsToImport, auditLogVO.isSuccess());
        	}
		} catch(Exception ex) { 
			// Rolls back whatever the import manager had already written on this request's
			// connection before the failure.
			getConnection().rollback();
			logger.error("Exception while Importing Rule Groups", ex);
			returnCode = 901;
			// 901 is the default; a ScorException replaces it with its own return code, so its
			// message key is used instead.
			if(ex instanceof ScorException) {
				returnCode = ((ScorException)ex).getRetCode().getCode();
			}
			msg = getResource().getString("scor.error." + returnCode, getLocale());
		}
		return new ScorTextResponse(msg);
	}
	
	/**
	 * Names at most three groups in the audit entry. With three or fewer groups it lists them all
	 * under the plain message key. With more, it lists the first three and passes how many were
	 * left out to the "many" key. For example, five groups give the first three names and 2.
	 */
	private void writeImportRuleGroupAuditLog(List<RuleGroup> groupsToImport, boolean success) {
		int noOfRuleGroups = groupsToImport.size();
		if(noOfRuleGroups <= 3) {
			String ruleGroupNames = getAuditLogRuleGroupNameString(groupsToImport, noOfRuleGroups);
			writeToAuditLog(success, 1, "scor.ruleGroup.import.audit.message",
					new Object[] { ruleGroupNames, getResource().formatString("scor.policy.group.import.task.name", getLocale(), new Object[0]) });
		} else {
			String ruleGroupNames = getAuditLogRuleGroupNameString(groupsToImport, 3);
			int noOfRuleGroupNameNotIncluded = noOfRuleGroups - 3;
			writeToAuditLog(success, 1, "scor.ruleGroup.import.many.audit.message",
					new Object[] { ruleGroupNames, noOfRuleGroupNameNotIncluded, getResource().formatString("scor.policy.group.import.task.name", getLocale(), new Object[0])});
		}
	}
	
	/**
	 * Joins the first noOfNamesInMessage group names with commas and no spaces, e.g. groups A, B,
	 * C with 3 give "A,B,C". The list must hold at least that many entries and at least one.
	 */
	private String getAuditLogRuleGroupNameString(List<RuleGroup> groupsToImport, int noOfNamesInMessage) {
		StringBuilder builder = new StringBuilder();
		builder.append(groupsToImport.get(0).getGroupName());
		
		for(int i=1; i < noOfNamesInMessage; i++) {
			builder.append(',');
			builder.append(groupsToImport.get(i).getGroupName());
		}
		return builder.toString();
	}
	
	/**
	 * Exports the groups whose ids are given as XML, returned as a file download. It first loads
	 * every group and collects two kinds of problem: AD groups referenced by application-control
	 * or change-control groups that are no longer in the AD list, and group names that fail the
	 * name check. Either problem forwards to the common error page. Otherwise it sets download
	 * headers and writes the XML straight to the response.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType=Forward.class, errorPageType = 1)
	@License(featureURI = "scor")
	public Response executeExportPolicyGroups(HttpServletRequest req, HttpServletResponse res) throws Exception{
		
		String groupIdsStr   = req.getParameter("exported-group-ids");        
		String httpUserAgent = req.getHeader("User-Agent");
        RuleGroupXmlWriter xmlWriter = new RuleGroupXmlWriter();
		
        // With no ids the action returns no response body and writes no file.
        if (CommonUtilities.isNullOrEmpty(groupIdsStr)) {
            return ActionResponse.none();
        }
        // Ids are comma separated and each is trimmed before parsing, e.g. "4, 9" gives 4 and 9; a
        // non-numeric id throws NumberFormatException out of the action.
        String[] groupIdsArr = groupIdsStr.split(",");

        // validate AD groups and get list of orphan AD groups.
        StringBuffer orphanADGroupsMsg = new StringBuffer();
        // Fetched once and reused for each group's orphan check, instead of querying the AD list
        // per group.
        List<Integer>existingADIdList = getActiveDirectoryManager().getADIdList();
        List<RuleGroup>groups = new ArrayList<RuleGroup>();
        
		String fileNameForExport = "";
		Boolean isAwlOrCcGroupExists = false;
		List<String> skippedGroups = new ArrayList<String>();
		/*
		 * If more than one group is present all of them will be a part of RuleGroups.xml
		 */
        String ruleGroup = getResource().formatString("scor.policy.group", getLocale(), new Object[0]);
        for (int i = 0; i < groupIdsArr.length; i++) {
			int groupId = Integer.parseInt(groupIdsArr[i].trim());
			RuleGroup group = getRuleGroupManager().getRuleGroupDetailed(groupId);
			String groupName = group.getGroupName();
			
			/*
			 * Validate group name to avoid CSV Vulnerability
			 */
			if(RuleGroupUtil.isAvalidRuleGroupName(groupName)){
				groups.add(group);
			} else{
				skippedGroups.add(groupName);
			}
			
			// Only these two types are checked for AD references. The flag set here also selects
			// the writer overload that includes the LDAP servers.
			if (RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().equals(group.getType()) ||
					RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getValue().equals(group.getType())) {
				isAwlOrCcGroupExists = true;
				List<TrustedGroupVO> orphanADGroups = RuleGroupUtil.checkAndGetOrphanADGroups(group, existingADIdList);
				String orphanADGroupAndDnNames = TrustedGroupUtil.getAllADGroupNamesAndDn(orphanADGroups, getResource(), getUser(), getUserLocale(getUser()));
				if (CommonUtilities.isNotEmpty(orphanADGroupAndDnNames)) {
					// Each offending group adds one bracketed segment of the form "[<group label>:
					// <name> <AD names and DNs>]"; segments are appended with no separator.
					orphanADGroupsMsg.append("[" + ruleGroup + ": " + group.getGroupName() + " " + orphanADGroupAndDnNames + "]");
				}
			}
        }
        
        // Orphan AD groups are checked before skipped names, so when both occur only the orphan
        // message is shown. Both checks happen before any header or byte is written, which keeps
        // the forward to the error page possible.
        if (orphanADGroupsMsg.length() > 0) {
        	logger.error("Error while Exporting Rule Groups");
        	int returnCode = 906;
	 		String msg = getResource().formatString("scor.error." + returnCode, getLocale(), new Object[0])
	 					 + "\n" + getResource().formatString("scor.policy.groups.exportgroups.orphanadgroups.note", getLocale(), new Object[] {orphanADGroupsMsg.toString()});
	 		req.setAttribute("errorMessage", msg);
	 		return ActionResponse.forward("/SOLIDCORE_META", "/exceptions/commonErrorPage.jsp");        
	 	}
        
		if(!skippedGroups.isEmpty()){
        	logger.error("Skipped Rule Groups that presented a name with a CSV Vulnerability.");
        	// skippedGroups is passed twice: as a list object to the warning key and as its
        	// toString text to the names key.
        	String msg = getResource().formatString("scor.rulegroup.warning.csv.vulnerability.msg", getLocale(), new Object[] {skippedGroups})
        					+ "\n" + getResource().formatString("scor.policy.groups.exportgroups.skippedgroups.names", getLocale(), new Object[] {skippedGroups.toString()});
        	
        	req.setAttribute("errorMessage", msg);
        	return ActionResponse.forward("/SOLIDCORE_META", "/exceptions/commonErrorPage.jsp");
        }
        
		// The name depends on how many ids were requested. Because skipped names returned above,
		// groups here holds one entry per id, so a single id gives that group's name, e.g. "Web"
		// becomes "Web.xml".
		if(groupIdsArr.length > 1){
			fileNameForExport = "RuleGroups";
		} else{
			fileNameForExport=groups.get(0).getGroupName();
		}
		fileNameForExport+= ".xml";
		
		res.setContentType("application/xml");
		res.setCharacterEncoding("UTF-8");
		
		// User agents containing "MSIE" after the first character get only a plain filename.
		// Others get a filename* value prefixed with UTF8'' followed by a plain filename.
		// URLEncoder turns spaces into '+', so "My Group.xml" is sent as "My+Group.xml".
		if (httpUserAgent.indexOf("MSIE") > 0) {
			res.setHeader("Content-Disposition",
					"attachment; filename=" + URLEncoder.encode(fileNameForExport, "UTF-8"));
		} else {
			res.setHeader("Content-Disposition",
					"attachment; filename*=UTF8''" + URLEncoder.encode(fileNameForExport, "UTF-8")
                            +" filename="+URLEncoder.encode(fileNameForExport, "UTF-8"));
		}
		// Cache headers are set along with the other headers, before the output stream is taken
		// and written.
		res.setHeader("Pragma", "public");
		res.setHeader("Cache-control", "must-revalidate");
		OutputStream os = res.getOutputStream();
		
		// For application-control or change-control groups, the registered servers of type "ldap"
		// are written into the XML together with the groups.
		if(isAwlOrCcGroupExists) {
		    FilteredServerList filteredServerList = new FilteredServerList();
		    filteredServerList.setServerType("ldap");
		    List<RegisteredServer> regServerList = getActiveDirectoryManager().getRegisteredServersList(filteredServerList);
		    xmlWriter.writeXml(groups, regServerList, os);
		} else {
		    xmlWriter.writeXml(groups, os);
		}
		// The body has already been written directly, so the action returns no further response
		// after flushing.
		os.flush();

		return ActionResponse.none();
	}
	
	/**
	 * Returns the groups of one type, and of one platform when given, as a JSON result sorted with
	 * GroupVoComparator. Groups whose names appear in the JSON array groupNameJSON are left out,
	 * e.g. names ["A"] with groups A and B return only B.
	 */
	@ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
    @License(featureURI = "scor")
	public Response executeGetPolicyGroupsList(HttpServletRequest req,
			HttpServletResponse res) {
			
		String type = req.getParameter("groupType");
		String platform = req.getParameter("groupPlatform");
		String groupNameJSON = req.getParameter("groupNameJSON");
		
		List<String> existingGroupNameList = (List<String>) CommonUtilities.fromJsonStr(groupNameJSON, new TypeToken<List<String>>(){}.getType());
		
		Result<List<PolicyGroupVO>> ret = new Result<List<PolicyGroupVO>>();
		List<RuleGroup> groupsList = new ArrayList<RuleGroup>();
		List<PolicyGroupVO> voList = new ArrayList<PolicyGroupVO>();
		ret.setResult(voList);

		// Only a null platform uses the type-only query; an empty platform string still goes to
		// the two-argument overload.
		if (null == platform) {
			groupsList.addAll(getRuleGroupManager().getRuleGroups(type));
		} else {
			groupsList.addAll(getRuleGroupManager().getRuleGroups(type,
					platform));
		}
		
		// Matches are gathered in a second list and removed after the loop, because removing from
		// groupsList while iterating it would throw ConcurrentModificationException.
		if (CommonUtilities.isNotEmpty(existingGroupNameList)) {
		    List<RuleGroup> existingRuleGroupList = new ArrayList<RuleGroup>();
		    for (RuleGroup ruleGroup : groupsList) {
    		    if (existingGroupNameList.contains(ruleGroup.getGroupName())) {
    		        existingRuleGroupList.add(ruleGroup);
    		    }
            }
		    
		    groupsList.removeAll(existingRuleGroupList);
		}

		voList.addAll(RuleGroup.toVO(groupsList));

		// Sorting happens after the name filter and after conversion to value objects, so the
		// comparator works on PolicyGroupVO entries.
		Collections.sort(voList, new GroupVoComparator());
		Type listType = new TypeToken<Result<List<PolicyGroupVO>>>() {
		}.getType();
		return prepareResponse(ret, listType);

	}	
	
	/**
	 * Shows the rule group list page, or the detail page when viewDetailsPage is present. The type
	 * and platform filter each come from the request parameter, then from the user attribute, then
	 * from the first option of the full list. That filter is serialized to JSON and given to both
	 * the table datasource and the autocomplete datasource.
	 */
	@ScorActionResponse(responseType=Forward.class)
	@ConnectionScope
	@License(featureURI = "scor.general.rulegroup")
	public Response executeShowPolicyGroups(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		
		// Any value of viewDetailsPage, including an empty one, switches to the detail view; the
		// list setup below is then skipped.
		if (req.getParameter("viewDetailsPage") != null) {
			return getDetailedPolicyGroup(req, res);
		}
		
		SelectBeans groupTypesAuthorizedToUser = 
			RuleGroupUtil.getSelectListOfGroupTypeAuthorizedTo(getUser(), getLicenseManager(), getResource(), getLocale());
		
		SelectBeans allGroupTypes = RuleGroupUtil
				.getSelectListOfGroupType(getResource(), getLocale());
		
		SelectBeans groupPlatforms = RuleGroupUtil.getSelectListForGroupPlatforms(
				getResource(), getLocale());

		String type_value = req.getParameter("groupType");
		String os_value = req.getParameter("groupPlatform");

		// The user attributes hold the last type and platform seen, including those written by
		// setRuleGroupAttributes, so the list reopens on them.
		if (CommonUtilities.isNullOrEmpty(type_value)){
			type_value = (String) getUser().getAttribute("scorGroupType");
			
		}
		if (CommonUtilities.isNullOrEmpty(os_value)){
			os_value = (String) getUser().getAttribute("scorGroupPlatform");
		}

		// The final fallback uses the first option of the full type list, not the user's
		// authorized list, so it can pick a type the user may not edit.
		if (CommonUtilities.isNullOrEmpty(type_value)) {
			Option type = (Option) allGroupTypes.getOptionItems().get(0);
			type_value = type.getValue();
		}

		if (CommonUtilities.isNullOrEmpty(os_value)) {
			Option os = (Option) groupPlatforms.getOptionItems().get(0);
			os_value = os.getValue();
		}

		/*
		 * Filters for the Datasource 
		 */
		Type mapType = new TypeToken<Map<String, String>>(){}.getType();
		Gson gson = new Gson();

		Map<String, String> filterMap = new HashMap<String, String>();
		filterMap.put("type", type_value);
		filterMap.put("osType", os_value);

		// The result is a JSON object with the keys "type" and "osType", e.g.
		// {"type":"X","osType":"Y"}, with key order left to HashMap.
		String filterJson = gson.toJson(filterMap, mapType);
		
		// The datasource is read back below under this same attribute name. The page's filter
		// values come from that datasource's getType and getOs, not directly from type_value and
		// os_value.
		setDSAndCRAndFilter("scor-groups-datasource-attr",
				"scor-groups-cellrenderer-attr", filterJson);
		setAutoCompleteDSAndFilter("ruleGroupAutoCompleteds", filterJson);

		RuleGroupDS ds = (RuleGroupDS) getUser().getAttribute(
				"scor-groups-datasource-attr");
		req.setAttribute("groupTypeList", allGroupTypes);
		req.setAttribute("groupTypeListAuthorizedToUser", groupTypesAuthorizedToUser);
		req.setAttribute("groupPlatformList", groupPlatforms);
		req.setAttribute("groupFilterType", ds.getType());
		req.setAttribute("groupFilterPlatform", ds.getOs());
		req.setAttribute("helpPageId", "mcc_mac_810/source/pageref/ref_rule_groups.html");
		return new Forward("SOLIDCORE_META", "/rulegroups/ShowRuleGroups.jsp");
	}
	
	/**
	 * Loads the groups whose ids are given as a JSON integer array, e.g. "[3,7]". The groupType
	 * parameter picks the RuleGroupsInterface implementation, and that implementation builds the
	 * response bean. Event and observation select lists are placed on the request first.
	 */
	@ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
    @License(featureURI = "scor")
	public Response executeGetDetailedPolicyGroups(HttpServletRequest req,
			HttpServletResponse res) {

		String paramIds = req.getParameter("groupIDs");
		String type = req.getParameter("groupType");
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Integer>>() {
		}.getType();
		List<Integer> ids = gson.fromJson(paramIds, listType);
		List<RuleGroup> groupsList = getRuleGroupManager().getRuleGroupDetailed(
				ids);
		
		RuleGroupsInterface intf = null;
		// The implementation depends only on the type parameter; the loaded groups are not
		// filtered by type here.
		intf = getRuleGroupFactory().getPolicyGroup(type);

		SelectBeans beansForSelect = new SelectBeans(RuleGroupUtil
				.getdisplayEventsForSelectTag(getUserLocale(getUser()), getResource(),
						getEventManager().getAllEventInfos()), "id", "name");
		req.setAttribute("eventDisplayKeys", beansForSelect);

		RuleGroupUtil.setAttrsForInvFilter(getUser(), getResource(), req, getUserLocale(getUser()));
		// Observation events get their own select list next to the general event list set above.
		SelectBeans beansForObservationEvents	 = new SelectBeans(ObservationUtil
				.getObservationdisplayEventsForSelectTag(getUserLocale(getUser()), getResource()), "id", "name");
		req.setAttribute("observationDisplayKeyAttr", beansForObservationEvents);
		
		return intf.getBeanResponse(groupsList, getUser(), getResource());

	}
	/**
	 * 
	 * Creates json data of the rule group through the interface for its type
	 * and forwards to the page that shows the rule group.
	 */
	@ScorActionResponse(responseType=Forward.class)
	@ConnectionScope
	@License(featureURI = "scor.general.rulegroup")
	public Response getDetailedPolicyGroup(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		
		String grpJson = "";
		String paramId = req.getParameter("groupID");
		String type = req.getParameter("groupType");

		RuleGroup group = getRuleGroupManager().getRuleGroupDetailed(
				Integer.parseInt(paramId));

		// A group that is not already read-only but that this user may not modify is flagged
		// read-only on the loaded object before the JSON is built, so the page shows it as
		// non-editable.
		if (!group.isReadOnly()
				&& !RuleGroupUtil.isAuthorizedToModifyRuleGroup(group, getUser())) {
			group.setReadOnly("true");
		}

		RuleGroupsInterface intf = getRuleGroupFactory().getPolicyGroup(type);
		grpJson = intf.getPolicyGroupDetailedJSON(group, getUser(),
				getResource());

		req.setAttribute("groupType", type);
		req.setAttribute("groupJson", grpJson);
		req.setAttribute("scorRuleGroupName", group.getGroupName());
		
		// Only the MON and application-control types need the policy select-list attributes on the
		// request.
		if (Constants.POLICY_GROUP_TYPES.MON.getValue().equals(type) || Constants.POLICY_GROUP_TYPES.APPLICATION_CONTROL.getValue().equals(type)) {
			RuleGroupUtil.setAttributesForSelectBeansForPolicy(getUser(), getEventManager(), getResource(), req, getUserLocale(getUser()));
		}
		
		// The group's platform goes on the JSP path as a query string, e.g. "?osType=<platform>".
		String osTypeQuery = "?osType=" + group.getPlatform();
		return new Forward("SOLIDCORE_META", "/rulegroups/ViewEditRuleGroup.jsp" + osTypeQuery);

	}
	
	/**
	 * Saves edited rule data for one group. Application-control data is converted to a
	 * PolicyGroupVO; every other type is converted to a RuleGroupVO, and each goes to its own
	 * manager method. On success it writes an audit entry; on failure it puts SYNC_POLICY_ERROR in
	 * the result. A Result<String> bean is returned in both cases.
	 */
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@ConnectionScope
	@AuditLogable
	@License(featureURI = "scor")
	public Response executeUpdatePolicyGroupRules(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		logger.debug("Started the update of Rule groups");
		Result<String> ret = new Result<String>();
		String data = req.getParameter("groupData");
		String type = req.getParameter("groupType");
		logger.debug("Rule group data "+ data);
		String groupName = null;
		// Stays -1, and groupName stays null, when the application-control conversion returns
		// null; the failure log then shows those values.
		int groupId = -1;
		
		boolean ruleGroupUpdated = false;
		// The type is compared ignoring case here, unlike the exact comparisons used in the other
		// actions.
		if (Constants.POLICY_GROUP_TYPES.APPLICATION_CONTROL.getValue().equalsIgnoreCase(type)) {
			PolicyGroupVO policyGroupVO = RuleGroupUtil.convertToPolicyGroupVO(getRuleGroupFactory(), data, type);
			// A null conversion result skips the update, so ruleGroupUpdated stays false and the
			// error path below runs.
			if (null != policyGroupVO) {
				groupName = policyGroupVO.getGroupName();
				groupId = policyGroupVO.getId();
				ruleGroupUpdated = getRuleGroupManager().updatePolicyGroupVOToRuleGroup(policyGroupVO, type);
			}
		} else {			
			RuleGroupVO  ruleGroupVO = RuleGroupUtil.convertJsonDataToRuleGroupVO(getRuleGroupFactory(), data, type);
			groupName = ruleGroupVO.getName();
			groupId = ruleGroupVO.getId();
			ruleGroupUpdated = getRuleGroupManager().updatePolicyGroupRulesToRuleGroup(ruleGroupVO);
		}
		
		if(ruleGroupUpdated){
			// The audit text uses the type's display name in the server locale; the error text
			// below uses the caller's locale.
			String grpType = getResource().getString(RuleGroupConstants.RULE_GROUP_TYPES.getDisplayKeyByValue(type),getServerLocale());
			writeToAuditLog(true, 2, "scor.policy.groups.update.audit", new Object[] {grpType,
					groupName});
		}
		else{
			logger.error("Could not update RuleGroup with id " + groupId
					+ " name = " + groupName);
			ret.setError(getResource(), getLocale(),
					ScorReturnCodes.SYNC_POLICY_ERROR, new Object[0]);
		}
		logger.debug("Completed the update of Rule group");
		Type stringType = new TypeToken<Result<String>>() {
		}.getType();
		
		return new ScorBeanResponse(ret, stringType);

	}
	
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@ConnectionScope
	@AuditLogable
	@License(featureURI = "scor")
	public Response executeAddPolicyGroup(HttpServletRequest req,
			HttpServletResponse res) {
		// Adds an empty group after checking that no group with the same name, type and platform
		// exists. A duplicate is reported as DUPLICATE_GROUP inside the returned result rather
		// than by throwing, and nothing is written to the audit log for it.
		Result<String> ret = new Result<String>();

		String name = req.getParameter("groupName");
		String type = req.getParameter("groupType");
		String platform = req.getParameter("groupPlatform");
		RuleGroup prevGrp = getRuleGroupManager().getRuleGroup(name, type,
				platform);
		if (null == prevGrp) {
			RuleGroup group = new RuleGroup(name, platform, type, "false");
			getRuleGroupManager().addRuleGroup(group);
			String grpType = getResource().getString(RuleGroupConstants.RULE_GROUP_TYPES.getDisplayKeyByValue(type),getServerLocale());
			writeToAuditLog(true, 2, "scor.policy.groups.add.audit", new Object[] {grpType,
					name});

		} else {
			logger.info("Similar Group already exists");
			ret.setError(getResource(), getLocale(),
					ScorReturnCodes.DUPLICATE_GROUP, new Object[0]);
		}

		Type listType = new TypeToken<Result<String>>() {
		}.getType();
		return new ScorBeanResponse(ret, listType);

	}

	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@ConnectionScope
	@AuditLogable
	@License(featureURI = "scor")
	public Response executeDeletePolicyGroup(HttpServletRequest req,
			HttpServletResponse res) {
		// Deletes each group whose id is in the JSON integer array. Each group is synced to its
		// policies with a DELETE operation before its own delete. A failed sync throws
		// SYNC_POLICY_ERROR and stops the loop, so ids earlier in the array have already been
		// processed in this request.
		Result<String> ret = new Result<String>();				
		String paramIds = req.getParameter("groupIDs");
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Integer>>() {
		}.getType();
		List<Integer> ids = gson.fromJson(paramIds, listType);
		for (int id : ids) {
			// The group is loaded before it is deleted, so its name and type remain available for
			// the failure log and the audit entry.
			RuleGroup group = getRuleGroupManager().getRuleGroup(id);			
			boolean syncResult = getRuleGroupManager().syncRuleGroupToPolicies(id, RuleGroupOperationType.DELETE) ;
			if(!syncResult) {
				logger.error("Failed to perform group sync while deleting group "+group.getGroupName());
				throw new ScorException(ScorReturnCodes.SYNC_POLICY_ERROR) ;
			}
			getRuleGroupManager().deleteRuleGroup(id);
			String grpType = getResource().getString(RuleGroupConstants.RULE_GROUP_TYPES.getDisplayKeyByValue(group.getType()),getServerLocale());
			writeToAuditLog(true, 2, "scor.policy.groups.delete.audit", new Object[] {grpType,
					group.getGroupName()});					
		}
		
		Type listType1 = new TypeToken<Result<String>>() {
		}.getType();
		return new ScorBeanResponse(ret, listType1);
	}

	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@ConnectionScope
	@AuditLogable
	@License(featureURI = "scor")
	public Response executeDuplicatePolicyGroup(HttpServletRequest req,
			HttpServletResponse res) {
		// Copies a group under a new name, keeping the original's type and platform. An existing
		// group with that name, type and platform throws DUPLICATE_GROUP instead of setting an
		// error in the result.
		Result<String> ret = new Result<String>();
		String newGrpName = req.getParameter("groupName");
		int id = Integer.parseInt(req.getParameter("groupID"));
		RuleGroup oldGroup = getRuleGroupManager().getRuleGroup(id);
		if(getRuleGroupManager().isRuleGroupExists(newGrpName, oldGroup.getType(),
				oldGroup.getPlatform() )) {
			logger.info("A Group with similar name type and os exists");
			throw new ScorException(ScorReturnCodes.DUPLICATE_GROUP);
		}
				
		getRuleGroupManager().duplicateRuleGroup(id, newGrpName);
		String grpType = getResource().getString(RuleGroupConstants.RULE_GROUP_TYPES.getDisplayKeyByValue(oldGroup.getType()),getServerLocale());
		writeToAuditLog(true, 2, "scor.policy.groups.duplicate.audit", new Object[] {grpType,
				oldGroup.getGroupName(),newGrpName});
		Type listType = new TypeToken<Result<String>>() {
		}.getType();
		return new ScorBeanResponse(ret, listType);

	}
	
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@ConnectionScope
	@AuditLogable
	@License(featureURI = "scor")
	public Response executeRenamePolicyGroup(HttpServletRequest req,
			HttpServletResponse res) {
		// Renames a group and syncs the new name to policies. A name clash throws DUPLICATE_GROUP.
		// A false result from the manager throws SYNC_POLICY_ERROR, and the audit entry is then
		// not written.
		Result<String> ret = new Result<String>();
		
		String newGrpName = req.getParameter("groupName");
		int groupId = Integer.parseInt(req.getParameter("groupID"));
		// Loaded through the service with the current user and true as its third argument, unlike
		// the ownership actions, which pass false.
		RuleGroup oldGroup = getRuleGroupService().getRuleGroupById(getUser(), groupId, true);
		
		if(getRuleGroupManager().isRuleGroupExists(newGrpName, oldGroup.getType(),
				oldGroup.getPlatform() )) {
			logger.info("A Group with similar name type and os exists so can not rename group");
			throw new ScorException(ScorReturnCodes.DUPLICATE_GROUP);
		}
		
		if(!getRuleGroupManager().renameRuleGroupAndSyncToPolicy(oldGroup, newGrpName)) {
			logger.error("Failed to rename group "+oldGroup.getGroupName());
			throw new ScorException(ScorReturnCodes.SYNC_POLICY_ERROR) ;
		}
		String grpType = getResource().getString(RuleGroupConstants.RULE_GROUP_TYPES.getDisplayKeyByValue(oldGroup.getType()),getServerLocale());
		writeToAuditLog(true, 2, "scor.policy.groups.rename.audit", new Object[] {grpType,
				oldGroup.getGroupName(),newGrpName});
		Type listType = new TypeToken<Result<String>>() {
		}.getType();
		return new ScorBeanResponse(ret, listType);

	}
	
	/**
	 * Opens the ownership editor with the group's current owners checked; the redisplay path is
	 * used only by saveRuleGroupOwnership.
	 */
	@ScorActionResponse(responseType=Forward.class)
	@ConnectionScope
	@AuditLogable
	@License(featureURI = "scor")
	public ActionResponse editRuleGroupOwnership(HttpServletRequest request,HttpServletResponse response) 
		throws Exception {	
		return editRuleGroupOwnershipWithCheck(request, false);
	}
	
	/**
	 * Prepares the ownership page only when a ruleGroupId is given and the user passes isEpoAdmin.
	 * Otherwise the page is forwarded without these attributes. Each listed user first gets
	 * "checkedUser<id>" and "disabledUser<id>" set to "false", and users passing isEpoAdmin are
	 * forced to "true" for both. On redisplay, the posted ids are then checked; otherwise the
	 * group's current owners are.
	 */
	private ActionResponse editRuleGroupOwnershipWithCheck(HttpServletRequest req, boolean errorRedisplay) throws Exception {
		OrionUser loggedInUser = getUser();
		String ruleGroupId = req.getParameter("ruleGroupId");
		RuleGroup selectedRuleGroup = null;
		Collection<OrionUser> listRuleGroupOwners = null;
		List<OrionUser> listOrionUsers = null;

		if( ruleGroupId != null && CommonAuthUtilities.isEpoAdmin(getUser()) ) {			
			selectedRuleGroup = getRuleGroupService().getRuleGroupById(loggedInUser, Integer.parseInt(ruleGroupId), false);
			if(selectedRuleGroup != null) {
				listRuleGroupOwners = selectedRuleGroup.getOwners();
				listOrionUsers = getUsersExcludingSysAdmins();
				
				for (OrionUser oUser : listOrionUsers) {
					// Attribute names carry the user id, e.g. id 12 gives "checkedUser12" and
					// "disabledUser12".
					req.setAttribute("checkedUser" + oUser.getId(), "false");
					req.setAttribute("disabledUser" + oUser.getId(), "false");
					if (CommonAuthUtilities.isEpoAdmin(oUser)) {
						req.setAttribute("checkedUser" + oUser.getId(), "true");
						req.setAttribute("disabledUser" + oUser.getId(), "true");
					}
				}
				
				req.setAttribute("listOrionUsers", CommonUtilities.sortOrionUsersByName(listOrionUsers));
				if (errorRedisplay) {
					// Set by saveRuleGroupOwnership before it calls this method with
					// errorRedisplay true. The ids are strings, but "checkedUser" + "12" builds
					// the same key as the int id 12 above.
					List<String> userIds = (List<String>) req.getAttribute("checkedUserIds");
					for (String userId : userIds) {
						req.setAttribute("checkedUser" + userId, "true");
					}
				} else {
					for (OrionUser ruleGroupOwner : listRuleGroupOwners){
						req.setAttribute("checkedUser" + ruleGroupOwner.getId(), "true");
					}
				}
				
				// The save form posts this count back as numUsers, and saveRuleGroupOwnership
				// loops over indexes 0 to numUsers - 1 with it.
				req.setAttribute("numUsers", listOrionUsers.size());
				setRuleGroupAttributes(req, loggedInUser, selectedRuleGroup);
			}
		}

		return new Forward("/SOLIDCORE_META", "/rulegroups/editRuleGroupOwnership.jsp");
	}
	
	/**
	 * Keeps only users that are both visible and interactive, in the order the loader returns
	 * them; the sorting by name is done by the caller.
	 */
	private List<OrionUser> getUsersExcludingSysAdmins() throws Exception {
		List<OrionUser> allusers = getUserLoader().getAll(getUser(), false);
		List<OrionUser> usersExcludingSysAdmin = new ArrayList<OrionUser>();
		for (OrionUser user : allusers) {
			if (user.isVisible() && user.isInteractive()) {
				usersExcludingSysAdmin.add(user);
			}
		}

		return usersExcludingSysAdmin;
	}
	
	/**
	 * Puts the group's name, its platform and type display texts, and its id on the request. It
	 * also writes the group's type and platform into the user attributes that
	 * executeShowPolicyGroups falls back to.
	 */
	private void setRuleGroupAttributes(HttpServletRequest req, OrionUser loggedInUser, RuleGroup selectedRuleGroup) {
		
		req.setAttribute("ruleGroupName", selectedRuleGroup.getGroupName());
		String platform = selectedRuleGroup.getPlatform();
		RuleGroupConstants.RULE_GROUP_OS platformEnum = RuleGroupConstants.RULE_GROUP_OS.getByValue(platform);
		req.setAttribute("ruleGroupPlatform", getResource().getString(platformEnum.getDisplayKey(), getLocale()));
		
		String groupType = selectedRuleGroup.getType();
		RuleGroupConstants.RULE_GROUP_TYPES groupTypeEnum = RuleGroupConstants.RULE_GROUP_TYPES.getByValue(groupType);
		req.setAttribute("ruleGroupType", getResource().getString(groupTypeEnum.getDisplayKey(), getLocale()));
		req.setAttribute("rulegroupName", selectedRuleGroup.getGroupName());
		req.setAttribute("ruleGroupId", selectedRuleGroup.getId());

		loggedInUser.setAttribute("scorGroupType", selectedRuleGroup.getType());
		loggedInUser.setAttribute("scorGroupPlatform", selectedRuleGroup.getPlatform());
	}
	
	@ScorActionResponse(responseType=ScorBeanResponse.class, errorPageType = 0)
	@ConnectionScope
	@AuditLogable
	@License(featureURI = "scor")
	public Response saveRuleGroupOwnership(HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		// Saves a group's owners from the indexed form fields checkBoxUser_<i> and
		// hiddenUserId_<i>. The first pass collects the checked ids and the names of checked users
		// not allowed to edit this group type; any such name redisplays the editor with nothing
		// saved. The second pass builds the new owner list, which is compared with the current
		// owners to add and remove associations. Any path that does not redisplay ends in a
		// redirect to the user's last anchor page.
		OrionUser loggedInUser = getUser();
		String ruleGroupId = req.getParameter("ruleGroupId");
		RuleGroup selectedRuleGroup = null;
		
		if(ruleGroupId != null && CommonAuthUtilities.isEpoAdmin(loggedInUser)) {
			
			selectedRuleGroup = getRuleGroupService().getRuleGroupById(loggedInUser, Integer.parseInt(ruleGroupId), false);
			if(selectedRuleGroup != null) {
				
				// validate the to be owners for authorization
				StringBuilder invalidUsers = new StringBuilder();
				List<String> checkedUserIds = new ArrayList<String>();
				// The loop condition parses numUsers again on each pass; it must match the count
				// that editRuleGroupOwnershipWithCheck put on the page.
				for(int iIndex = 0; iIndex < Integer.parseInt(req.getParameter("numUsers")); iIndex++) {
					
					String checked = req.getParameter("checkBoxUser_" + iIndex);
					String userID = req.getParameter("hiddenUserId_" + iIndex);
					if (userID != null) {
						OrionUser oUser = userLoader.getById(getUser(), Integer.parseInt(userID), false);
						if ("on".equals(checked)) {
							checkedUserIds.add(userID);
							if (! ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(oUser, RuleGroupConstants.RULE_GROUP_TYPES.getByValue(selectedRuleGroup.getType()))) {
								// A comma goes only between names, e.g. "u1,u2", never before the
								// first one.
								if (0 < invalidUsers.length()) {
									invalidUsers.append(',');
								}
								invalidUsers.append(oUser.getName());
							}
						}
					}
				}
				
				if (0 < invalidUsers.length()) {
					req.setAttribute("checkedUserIds", checkedUserIds); // to view all the users that were already selected by the current user
					req.setAttribute("noPermission", true);
					req.setAttribute("noPermissionUsers", invalidUsers);
					// Returns the redisplayed editor directly, so no association is added or
					// removed when any checked user lacks permission.
					return editRuleGroupOwnershipWithCheck(req, true);
				}
				
				// prepare a list of new owners from the parameter
				List<OrionUser> newOwners = new ArrayList<OrionUser>();
				
				for(int iIndex = 0; iIndex < Integer.parseInt(req.getParameter("numUsers")); iIndex++) {
				
					String checked = req.getParameter("checkBoxUser_" + iIndex);
					String userID = req.getParameter("hiddenUserId_" + iIndex);
					
					if(checked != null && userID != null && "on".equals(checked)) {
						OrionUser oUser = userLoader.getById(getUser(), Integer.parseInt(userID), false);
							newOwners.add(oUser);
					}
				}
				
				// Get owners to be removed from the list of current owners of rulegroup.
				Set<Integer> ownersToBeRemoved = new HashSet<Integer>();
				// Get owners to be added from the list of to be selected owners of rulegroup.
				List<OrionUser> ownersToBeAdded = new ArrayList<OrionUser>();
				// Fills ownersToBeRemoved with the ids of current owners that are not in
				// newOwners, and ownersToBeAdded with the new users that are not current owners.
				RuleGroupUtil.getOwnersToBeAddedOrRemovedFrom(selectedRuleGroup, newOwners, ownersToBeRemoved, ownersToBeAdded);
				
				logger.info("New owners " + ownersToBeAdded + " of rulegroup " + ruleGroupId + " to be added to Db.");
				// Additions are written before removals, both with the group id from the request
				// parameter.
				ruleGroupService.addAssociationsOf(ownersToBeAdded, Integer.parseInt(ruleGroupId));
				
				logger.info("Owners " + ownersToBeRemoved + " to be excluded from ownership of rulegroup " + ruleGroupId + " in Db.");
				ruleGroupService.deleteAssociationsOf(selectedRuleGroup, ownersToBeRemoved);
			}
		}
		
		// Reached even when the user fails the isEpoAdmin check or the group is missing, so those
		// cases also end in a redirect, with the security token appended to the URI.
		String lastAnchorURI = (String) loggedInUser.getAttribute("lastAnchorPage");
		lastAnchorURI = CommonUtilities.appendSecToken(lastAnchorURI, getUser());
		return ActionResponse.redirect(lastAnchorURI);
	}
	
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@ConnectionScope
	@License(featureURI = "scor")
	public Response executeCheckRuleGroupAssignments(HttpServletRequest req,
			HttpServletResponse res) {

		// A null id becomes "" and surrounding spaces are trimmed, e.g. " 7 " gives 7; "" or any
		// non-number makes parseInt throw, which is reported as INVALID_GROUP_ID.
		String groupID = req.getParameter("groupID");
		groupID = groupID == null ? "" : groupID.trim();

		Result<CheckAssignmentVO> checkUsageResult = new Result<CheckAssignmentVO>();
		try {
			List<String> policyNames = getRuleGroupManager()
					.getPolicyAssignments(Integer.parseInt(groupID));

			// The list of policy names using the group is wrapped in the result; its size is what
			// shows where the group is assigned.
			CheckAssignmentVO checkAssVO = new CheckAssignmentVO(policyNames);
			checkUsageResult.setResult(checkAssVO);

		} catch (NumberFormatException e) {
			logger.error("Invalid group Id: " + groupID, e);
			checkUsageResult.setReturnCode(ScorReturnCodes.INVALID_GROUP_ID);
		}

		Type resultType = new TypeToken<Result<CheckAssignmentVO>>() {
		}.getType();
		return prepareResponse(checkUsageResult, resultType);
	}
	

	/**
	 * The sanity-check server task has no settings, so its configuration page is a fixed forward
	 * with its help page id.
	 */
	@ScorActionResponse(responseType=Forward.class, errorPageType = 0)
	@License(featureURI = "scor.general.servertask.rulegroupsanity")
	public Response ruleGroupSanityConfig(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return ActionResponse.forward("/SOLIDCORE_META",
				"/task/NoConfig.jsp?helpPageId=mcc_mac_810/source/pageref/ref_rule_grp_san_chk.html");
	}
	
	@ScorActionResponse(responseType=Forward.class, errorPageType = 0)
	@License(featureURI = "scor.general.servertask.rulegroupsanity")
	public Response ruleGroupSanitySummary(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return ActionResponse.forward("/SOLIDCORE_META", "/task/NoSummary.jsp");
	}
	
    /**
     * Saves AWL rules into a new or existing group and can attach the group to a policy. A groupID
     * of -1 creates an editable Windows group named by groupName; any other id loads that group.
     * The save and the policy link are committed before the asynchronous policy sync is started,
     * and the group id is returned as a JSON result.
     */
    @ScorActionResponse(responseType=ScorBeanResponse.class)
    @ConnectionScope(fromPool=true)
    @License(featureURI = "scor.general.rulegroup")
    @AuditLogable
	public Response executeSaveAWLRulesToRuleGroupAndPolicy(HttpServletRequest request,
			HttpServletResponse response) throws SQLException {
		boolean isNewRuleGroup=false;
		int ruleGroupIdParam=Integer.parseInt(request.getParameter("groupID"));
		String groupData=request.getParameter("groupData");
		RuleGroup ruleGroup=null;
		if(ruleGroupIdParam==-1){
			isNewRuleGroup=true;
			String groupNameParam=request.getParameter("groupName");
			ruleGroup=RuleGroupUtil.createNewEditableAWLRuleGroupForWindowsWith(groupNameParam);
		}else{
			ruleGroup=getRuleGroupManager().getRuleGroupDetailed(ruleGroupIdParam);
		}
		// saveRuleGroup returns the group's id, which a new group only gets at this point, so it
		// is set on the object before the policy link and the audit entry use it.
		int ruleGroupId=getRuleGroupManager().saveRuleGroup(ruleGroup, groupData,isNewRuleGroup);
		
		ruleGroup.setId(ruleGroupId);
		addRuleGroupWithoutRulesToPolicy(request, ruleGroup);
		// Commits explicitly on this connection, so the saved group and its policy link are
		// committed before the sync below is started.
		getConnection().commit();
		logger.debug(" Rule group "+ruleGroup +" saved ");
		getRuleGroupManager().syncRuleGroupToPoliciesAsync(ruleGroupId,RuleGroupOperationType.EDIT);
		logger.debug(" Rule group "+ruleGroup +" is synced with policies ");
		writeToAuditLogOnRuleGroupSave(isNewRuleGroup, ruleGroup);
		Result<Integer> result=new Result();
		result.setResult(ruleGroup.getId());
		Type type = new TypeToken<Result<Integer>>() {}.getType();
		return prepareResponse(result, type);
		
	}

	/**
	 * Chooses the new-group or existing-group audit key; both pass the raw type value rather than
	 * a display name.
	 */
	private void writeToAuditLogOnRuleGroupSave(boolean isNewRuleGroup,
			RuleGroup ruleGroup) {
		if(isNewRuleGroup){
			writeToAuditLog(true, 2, "scor.event.createPolicy.save.newRuleGroup.audit", new Object[] {ruleGroup.getType(),ruleGroup.getGroupName()});
		}else{
			writeToAuditLog(true, 2, "scor.event.createPolicy.save.existingRuleGroup.audit", new Object[] {ruleGroup.getType(),ruleGroup.getGroupName()});
		}
	}

	/**
	 * Adds the group to a policy only when addToExistingPolicy is "true" in any case; policyId
	 * must then be numeric, or parseInt throws.
	 */
	private void addRuleGroupWithoutRulesToPolicy(HttpServletRequest request,
			RuleGroup ruleGroup) {
		String addToExistingPolicy = request.getParameter("addToExistingPolicy");
		String policyId=request.getParameter("policyId");
		if("true".equalsIgnoreCase(addToExistingPolicy)){
			int polId=Integer.parseInt(policyId);
			logger.debug(" Adding "+ruleGroup+"rule group information to policy with id "+polId);
			getPolicyCommonManager().addRuleGroupToPolicy(polId, ruleGroup);
		}
	}
	
	/**
	 * Lets the user edit when ScorPermissionValidationHelper allows it; a URISyntaxException from
	 * that check is logged and treated as not allowed.
	 */
	public boolean authorizeRuleGroupEditAction(HttpServletRequest request) {
		boolean bAllowed=false;
		try {
			bAllowed = ScorPermissionValidationHelper.isUserAllowedToEditRuleGroups(getUser());
		} catch (URISyntaxException e) {
			logger.error("Error authorizing PolicyGroupsAction",e);
			bAllowed = false;
		}
		return bAllowed;
	}
	
	/**
	 * Allows only users for whom CommonAuthUtilities.isEpoAdmin returns true.
	 */
	public boolean authorizedToGlolbalAdmins(HttpServletRequest request) {
	    return CommonAuthUtilities.isEpoAdmin(getUser());
	}
	public RuleGroupXmlParser getGroupsXmlParser() {
		return groupsXmlParser;
	}

	public void setGroupsXmlParser(RuleGroupXmlParser groupsXmlParser) {
		this.groupsXmlParser = groupsXmlParser;
	}
		
	/**
	 * The attribute name is ignored; the same injected RuleGroupDS is always returned, which is
	 * also what executeShowPolicyGroups casts the user attribute to.
	 */
	@Override
	protected CommonDS<RuleGroup> getDS(String dsAttr) {	
		return getGrpDs();
	}
	
	/**
	 * Like getDS, the attribute name is ignored and the injected RuleGroupCR is always returned.
	 */
	protected TableCellRenderer getCR(String crAttr) {
		return getGrpCr();
	}
	

	public EventManager getEventManager() {
		return eventManager;
	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}
	
	public RuleGroupDS getGrpDs() {
		return grpDs;
	}

	public RuleGroupCR getGrpCr() {
		return grpCr;
	}

	public void setGrpCr(RuleGroupCR grpCr) {
		this.grpCr = grpCr;
	}

	public void setGrpDs(RuleGroupDS grpDs) {
		this.grpDs = grpDs;
	}

	public RuleGroupFactory getRuleGroupFactory() {
		return ruleGroupFactory;
	}

	public void setRuleGroupFactory(RuleGroupFactory ruleGroupFactory) {
		this.ruleGroupFactory = ruleGroupFactory;
	}
	
	public PublisherManager getPublisherManager() {
		return publisherManager;
	}

	public void setPublisherManager(PublisherManager publisherManager) {
		this.publisherManager = publisherManager;
	}

	public InstallerManager getInstallerManager() {
		return installerManager;
	}

	public void setInstallerManager(InstallerManager installerManager) {
		this.installerManager = installerManager;
	}

	public void setActiveDirectoryManager(ActiveDirectoryManager activeDirectoryManager) {
		this.activeDirectoryManager = activeDirectoryManager;
	}

	public ActiveDirectoryManager getActiveDirectoryManager() {
		return activeDirectoryManager;
	}

	public void setAutocompleteds(AutoCompleteDataSource autocompleteds) {
		this.autocompleteds = autocompleteds;
	}

	public AutoCompleteDataSource getAutocompleteds() {
		return autocompleteds;
	}
	
	/**
	 * Ignores dsAttr and returns the single injected autocomplete datasource used by the list
	 * page's autocomplete filter.
	 */
	protected AutoCompleteDataSource getAutoCompleteDS(String dsAttr) {
		return getAutocompleteds();
	}

	public RuleGroupImportExportManager getRuleGroupImportExportManager() {
		return ruleGroupImportExportManager;
	}

	public void setRuleGroupImportExportManager(
			RuleGroupImportExportManager ruleGroupImportExportManager) {
		this.ruleGroupImportExportManager = ruleGroupImportExportManager;
	}

    public RuleGroupService getRuleGroupService() {
        return ruleGroupService;
    }

    public void setRuleGroupService(RuleGroupService ruleGroupService) {
        this.ruleGroupService = ruleGroupService;
    }

    /**
     * Read through this getter in getUsersExcludingSysAdmins, while saveRuleGroupOwnership reads
     * the userLoader field directly; both see the same injected instance.
     */
    public UserLoader getUserLoader() {
        return userLoader;
    }

    public void setUserLoader(UserLoader userLoader) {
        this.userLoader = userLoader;
    }

	/**
	 * Used only by addRuleGroupWithoutRulesToPolicy, so the AWL save needs it only when a policy
	 * link is requested.
	 */
	public PolicyCommonManager getPolicyCommonManager() {
		return policyCommonManager;
	}

	public void setPolicyCommonManager(PolicyCommonManager policyCommonManager) {
		this.policyCommonManager = policyCommonManager;
	}


}
