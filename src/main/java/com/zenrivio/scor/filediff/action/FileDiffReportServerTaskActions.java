/*
 * Serves the pages of a file-difference report server task: configuration, rule-group and query
 * lookup dialogs, a post-creation summary, and a remote connection test. config and the two
 * search-dialog handlers hand JSON filter strings to the rule-group and queries autocomplete
 * sources and forward to JSPs. The search dialogs keep their list data source as a user attribute,
 * so it is set up on first use and reused on later requests. summary parses the submitted task
 * back out of JSON, and executeTestConnection delegates to the file-diff manager and wraps the
 * outcome in a Result.
 */
package com.zenrivio.scor.filediff.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.OrionQueryService;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.queries.datasource.QueriesAutoCompleteDs;
import com.zenrivio.scor.queries.datasource.QueriesDS;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.datasource.RuleGroupDS;
import com.zenrivio.scor.rulegroup.ui.cr.RuleGroupCR;
import com.zenrivio.scor.ui.tags.autocomplete.ds.AutoCompleteDataSource;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Server task actions for File difference report
 * 
 */
public class FileDiffReportServerTaskActions extends ScorAction {

	
	/**
	 * Returned by getAutoCompleteDS for the name "ruleGroupAutoCompleteds"; set through its
	 * setter.
	 */
	private AutoCompleteDataSource  			ruleGroupAutocompleteDatasource;
	private AutoCompleteDataSource  			queriesAutoCompleteDatasource;
	private OrionQueryService 					queryService;
	private RuleGroupDS 						ruleGroupDs;
	private QueriesDS 							queriesDs;
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Used twice: as the userDefinedRuleGroupsOnly value in the config filter JSON, and as a
	 * request attribute for the rule-group search dialog.
	 */
	private static final String	userDefinedRuleGroupsOnly = "true";
	private FileDiffManager                     fileDiffManager;
	
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	@ConnectionScope
	public Response config(HttpServletRequest request, HttpServletResponse response) throws SQLException {
		
		//Supply filter criteria for rule group
		Map<String, String> filterMapRuleGroup = new HashMap<String, String>();
		filterMapRuleGroup.put("type",RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue()); //show only MON type rule groups
		filterMapRuleGroup.put("osType",RuleGroupConstants.RULE_GROUP_OS.WIN.getValue());  //show only windows groups
		// A single space is sent rather than an empty string; the search dialog treats a name that
		// trims to empty as no name and sets groupName to "".
		filterMapRuleGroup.put("ruleGroupName", " "); 
		filterMapRuleGroup.put("userDefinedRuleGroupsOnly", userDefinedRuleGroupsOnly); 

		// The anonymous TypeToken subclass keeps the generic type Map<String, String> for Gson,
		// which the erased Map.class could not carry. The resulting JSON key order follows the
		// HashMap and is not fixed.
		final Type mapType = new TypeToken<Map<String, String>>() {}.getType();
		Gson gson = new Gson();
		String filterRuleGroupJson = gson.toJson(filterMapRuleGroup, mapType);
		setAutoCompleteDSAndFilter("ruleGroupAutoCompleteds", filterRuleGroupJson);
		
		//Supply filter criteria for Queries
		Map<String, String> filterMap = new HashMap<String, String>();	
		filterMap.put("type", "SCOR_FD_FILE_REPOS");
		String filterJson = gson.toJson(filterMap, mapType);
		setAutoCompleteDSAndFilter("queriesAutoCompleteds", filterJson);
		((QueriesAutoCompleteDs) queriesAutoCompleteDatasource).setUser(UserUtil.getInternalAdminUser(getConnection()));
		return ActionResponse.forward("SOLIDCORE_META", "/task/FileDiffReportConfig.jsp");
	}
	
	/**
	 * Shows the list of rule groups in the lookup dialog 
	 */
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	public Response executeShowRuleGroupSearchDialog(final HttpServletRequest req, HttpServletResponse res) {

		OrionUser user = getUser();
		// On first use the user attribute is absent, so the injected instance is given locale,
		// resource and user. Later calls take the stored object and skip that setup.
		RuleGroupDS ruleGroupDS = (RuleGroupDS)getUser().getAttribute("scor-groups-datasource-attr");
		if (ruleGroupDS == null) {
			logger.debug("Setting datasource attribute in User scope");
			ruleGroupDS = getRuleGroupDs();
			ruleGroupDS.setLocale(this.getUserLocale(user));
			ruleGroupDS.setResource(getResource());
			ruleGroupDS.setUser(user);
		}
		
		// The filter may be null or absent; it is still passed to the data source and the
		// autocomplete source unchanged.
		final String filter = req.getParameter("filter");
		ruleGroupDS.setFilter(filter);
		setAutoCompleteDSAndFilter("ruleGroupAutoCompleteds", filter);
		// The source is stored back every call, so the most recent filter is what later requests
		// for this user see.
		user.setAttribute("scor-groups-datasource-attr", ruleGroupDS);

		RuleGroupCR ruleGroupCr = new RuleGroupCR(getResource());
		ruleGroupCr.setLicenseManager(getLicenseManager());
		user.setAttribute("scor-groups-cellrenderer-attr", ruleGroupCr);

		Map<String, String> filterMap = null;
		// With a null or empty filter nothing is parsed and groupName is never set on the request.
		// Malformed JSON makes Gson throw JsonSyntaxException.
		if (!CommonUtilities.isNullOrEmpty(filter)) {
			logger.debug("Filter String is: "+filter);
			final Type mapType = new TypeToken<Map<String, String>>() {}.getType();
			filterMap = new Gson().fromJson(filter, mapType);
			String grpName = filterMap.get("ruleGroupName");
			// Example: {"ruleGroupName":"  "} trims to empty and gives groupName "", while
			// {"ruleGroupName":"Web"} gives "Web".
			if(grpName != null && !grpName.trim().isEmpty())
				req.setAttribute("groupName", filterMap.get("ruleGroupName"));
			else
				req.setAttribute("groupName", "");
		}
		req.setAttribute("userDefinedGroupsOnly", userDefinedRuleGroupsOnly);
		req.setAttribute("filter", filter);
		return new Forward("SOLIDCORE_META", "/widgets/SearchGroups.jsp");
	}
	
	/**
	 * Shows the available queries in the system
	 */
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	@ConnectionScope
	public Response executeShowQueriesSearchDialog(final HttpServletRequest req, HttpServletResponse res) throws SQLException{
		
		OrionUser user = getUser();
		// Kept under a different user attribute from the rule-group source, so both dialogs can be
		// open for the same user without sharing state.
		QueriesDS queriesDs = (QueriesDS)getUser().getAttribute("scor-queriesDatasourceAttr");		
		if(queriesDs == null) {
			logger.debug("Setting datasource attribute in User scope");
			queriesDs = getQueriesDs();
			queriesDs.setLocale(this.getUserLocale(user));
			queriesDs.setResource(getResource());
			// Unlike the rule-group source, this one runs as the internal admin user, not the
			// session user.
			queriesDs.setUser(UserUtil.getInternalAdminUser(getConnection()));
		}
		

		final String filter = req.getParameter("filter");
		queriesDs.setFilter(filter);
		setAutoCompleteDSAndFilter("queriesAutoCompleteds", filter);
		((QueriesAutoCompleteDs) queriesAutoCompleteDatasource).setUser(UserUtil.getInternalAdminUser(getConnection()));
		user.setAttribute("scor-queriesDatasourceAttr", queriesDs);

		Map<String, String> filterMap = null;
		if (!CommonUtilities.isNullOrEmpty(filter)) {
			logger.debug("Filter String is: "+filter);
			final Type mapType = new TypeToken<Map<String, String>>() {}.getType();
			filterMap = new Gson().fromJson(filter, mapType);			
			// If the filter JSON has no queryNameCrit key, queryName is set to null.
			req.setAttribute("queryName", filterMap.get("queryNameCrit"));

		}
		
		req.setAttribute("filter", filter);
		return new Forward("SOLIDCORE_META", "/widgets/SearchQueries.jsp");
	
	}
	
	/**
	 * Displays summary of task after creation
	 *
	 */	
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	public Response summary(HttpServletRequest request, HttpServletResponse response) {
		// Requires a commandSummaryMap findable from the request with a jsonTaskVO entry holding a
		// JSON object of string values; otherwise a NullPointerException follows.
		final Map<String, String> commandSummaryMap = (Map<String, String>) ServletUtil.find("commandSummaryMap", request);
		final Type mapType = new TypeToken<Map<String, String>>() {}.getType();
		final String jsonTaskVO = commandSummaryMap.get("jsonTaskVO");
		final Map<String, String> paramsMap = new Gson().fromJson(jsonTaskVO, mapType);
		request.setAttribute("queryName", paramsMap.get("queryName"));
		request.setAttribute("revisions", paramsMap.get("revisions"));
		request.setAttribute("mailTo", paramsMap.get("mailTo"));
		request.setAttribute("ruleGroupName", paramsMap.get("ruleGroupName"));
		String isCopyOnNetwork = paramsMap.get("copyOnNetwork");
		// The match ignores case, so "TRUE" exposes pathToSave while "yes" or a missing key leaves
		// path unset.
		if("true".equalsIgnoreCase(isCopyOnNetwork)){
			request.setAttribute("path", paramsMap.get("pathToSave"));
		}
		request.setAttribute("mailSubj", paramsMap.get("mailSubject"));

		return ActionResponse.forward("SOLIDCORE_META", "/task/FileDiffReportSummary.jsp");
	}
	
	@Override
	protected AutoCompleteDataSource getAutoCompleteDS(final String dsAttr) {
			
		// Maps the two names used with setAutoCompleteDSAndFilter in this class to the injected
		// sources; any other name gives null.
		if ("ruleGroupAutoCompleteds".equals(dsAttr)) {
			return getRuleGroupAutocompleteDatasource();
		}else if("queriesAutoCompleteds".equals(dsAttr)) {
			return getQueriesAutoCompleteDatasource();
		}
				
		return null;
	}
	
	/**
	 * tests the connection to remote location
	 */
	@ScorActionResponse(responseType = ScorBeanResponse.class)
	public Response executeTestConnection(HttpServletRequest req, HttpServletResponse res) {
		Result<String> testConResult = new Result<String>();
		final Type resultType = new TypeToken<Result<String>>(){}.getType();
		final String binaryPath = req.getParameter("BINARY_PATH");
		// A missing or empty BINARY_PATH returns the error code at once, without calling the
		// manager.
		if(binaryPath == null || binaryPath.isEmpty()){
			testConResult.setReturnCode(ScorReturnCodes.FD_ERROR_EMPTY_BINARY_PATH);
			return prepareResponse(testConResult,resultType);
		}
		final String domainName = req.getParameter("DOMAIN");
		final String userName = req.getParameter("USER");
		final String pwdTxt = req.getParameter("PWD");
		// DOMAIN, USER and PWD are not checked and may be null when the request omits them.
		final boolean istestConnSuccessful = getFileDiffManager().testRemoteConnection(binaryPath, domainName, userName, pwdTxt);
		
		if(istestConnSuccessful){
			// On success only the result is set; the return code stays at whatever Result starts
			// with.
			testConResult.setResult("SUCCESS");	
		}else{
			testConResult.setReturnCode(ScorReturnCodes.FD_ERROR_INVALID_PATH_OR_CREDENTIALS);
		}
			
		return prepareResponse(testConResult, resultType);		
	}
	
	/**
	 * The setters let the data sources, query service and manager be injected; the handlers read
	 * them through the getters.
	 */
	public void setRuleGroupDs(RuleGroupDS ruleGroupDs) {
		this.ruleGroupDs = ruleGroupDs;
	}

	public RuleGroupDS getRuleGroupDs() {
		return ruleGroupDs;
	}
	
	public AutoCompleteDataSource getQueriesAutoCompleteDatasource() {
		return queriesAutoCompleteDatasource;
	}

	public void setQueriesAutoCompleteDatasource(
			AutoCompleteDataSource queriesAutoCompleteDatasource) {
		this.queriesAutoCompleteDatasource = queriesAutoCompleteDatasource;
	}
	public AutoCompleteDataSource getRuleGroupAutocompleteDatasource() {
		return ruleGroupAutocompleteDatasource;
	}

	public void setRuleGroupAutocompleteDatasource(
			AutoCompleteDataSource ruleGroupAutocompleteds) {
		this.ruleGroupAutocompleteDatasource = ruleGroupAutocompleteds;
	}
	public void setQueriesDs(QueriesDS queriesDs) {
		this.queriesDs = queriesDs;
	}

	public QueriesDS getQueriesDs() {
		return queriesDs;
	}
	public void setQueryService(OrionQueryService queryService) {
		this.queryService = queryService;
	}

	public OrionQueryService getQueryService() {
		return queryService;
	}

	public FileDiffManager getFileDiffManager() {
		return fileDiffManager;
	}

	public void setFileDiffManager(FileDiffManager fileDiffManager) {
		this.fileDiffManager = fileDiffManager;
	}
}
