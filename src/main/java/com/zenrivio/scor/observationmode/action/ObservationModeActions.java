/*
 * Handles the observation-mode web requests. These cover listing root observations with their
 * saved search, time and approval filters, drilling into one observation statistic, dismissing or
 * deleting observations and suggestions, and opening the remarks and delete-confirmation pages.
 * Each action reads request parameters, works through injected managers and returns a forward or
 * redirect to a JSP or another .do path. The root observation data source kept in the user's
 * attributes is the shared state: the filtered, dashboard and default-reset paths write its
 * criteria, and executeShowRootObservations copies them into request attributes for the page. A
 * user flag records whether the last list view came from a statistics drill-down, so the next
 * ordinary view can restore default filters.
 */
package com.zenrivio.scor.observationmode.action;

import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.datasource.GroupObservationsDS;
import com.zenrivio.scor.observationmode.datasource.RootObservationDS;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationFilterManager;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.observationmode.manager.ObservationStatisticsManager;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;
import com.zenrivio.scor.observationmode.ui.cr.GroupedObservationsCR;
import com.zenrivio.scor.observationmode.ui.cr.RootObservationCR;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * DynamicAction class for Observation mode
 */

public class ObservationModeActions extends ScorAction {
    private static final Logger logger = SCLogger.getLogger();

    /**
     * The managers, data sources and renderers below are supplied through the public setters. The
     * actions dereference them without null checks, so each must be set before an action that uses
     * it runs.
     */
    private EventManager eventManager = null;
    private ObservationModeManager observationModeManager = null;
    private ObservationFilterManager observationFilterManager = null;

    /**
     * Returned by getDS for the root attribute; the action methods read the root data source from
     * the user's attributes, not from this field.
     */
    private RootObservationDS rootObservationDS = null;

    private RootObservationCR rootObservationCR;

    /**
     * Returned by getDS for the grouped attribute, while executeShowGroupedObservations reads the
     * grouped data source from the user's attributes instead.
     */
    private GroupObservationsDS groupObservationsDS;
    private GroupedObservationsCR groupedObservationsCR;
    
    private ObservationStatisticsManager observationStatisticsManager;
    
    private InventoryManager inventoryManager;

    /**
     * Prepares the root observation list page by possibly resetting filters, updating the
     * drill-down flag and copying the data source's filter and search state into request
     * attributes.
     */
    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.observation")
    public Response executeShowRootObservations(HttpServletRequest req, HttpServletResponse res) throws Exception {
        logger.debug("inside executeShowRootObservations action...");
        setDSAndCR(ObservationModeConstants.ROOT_OBSERVATION_DATA_SOURCE_ATTR, ObservationModeConstants.ROOT_OBSERVATION_CELL_RENDERER_ATTR);

        // This assumes setDSAndCR has left a RootObservationDS under this key, because obDs is
        // cast here and dereferenced below without a check.
        RootObservationDS obDs = (RootObservationDS) getUser().getAttribute(ObservationModeConstants.ROOT_OBSERVATION_DATA_SOURCE_ATTR);

        Object fromStatPageAttr = req.getAttribute(ObservationStatisticsConstants.REQ_ATTR_FROM_STATE_PAGE);
        // A missing or non-Boolean attribute counts as false, so only an explicit Boolean.TRUE set
        // by executeFilteredRootObservations marks a drill-down.
        boolean fromStatPage = (fromStatPageAttr instanceof Boolean && ((Boolean)fromStatPageAttr));
        
        Object isLastDrillDownAttr = getUser().getAttribute("scorObIsLastActionDrilldown");
        boolean isLastActionDrillDown = (isLastDrillDownAttr instanceof Boolean && ((Boolean)isLastDrillDownAttr));

        // Trace: a drill-down sets the flag; the next plain visit finds fromStatPage false and the
        // flag true, so it resets to defaults and removes the flag. Later plain visits find no
        // flag and keep the user's filters.
        if(!fromStatPage && isLastActionDrillDown){
            logger.debug("not from stat page but last action was drill down... hence clearing search and setting approval and time filter to default");
            setFiltersToDefaultInDS();
        }

        if(fromStatPage){
            logger.debug("from stat page hence setting last action drill down attr in user to true");
            getUser().setAttribute("scorObIsLastActionDrilldown", true);
        } else {
            logger.debug("Not from stat page hence removing last action drill down attr from user");
            getUser().removeAttribute("scorObIsLastActionDrilldown");
        }

        // These are read after any reset above, so the page shows the default filter keys whenever
        // the reset ran.
        req.setAttribute("scorTimeFilterAttr", obDs.getTimeFilterStr());
        req.setAttribute("scorApproveFilterAttr", obDs.getApprovalStatusFilterStr());

        String searchCriteriaString = obDs.getSearchCriteriaString();
        setSearchOptionsInReqByCriteria(req, searchCriteriaString);

        return ActionResponse.forward("SOLIDCORE_META", "/observationmode/showRootObservations.jsp");
    }

    /**
     * Switches the root list to a single binary or parent process from the statistics page. It
     * widens the approval and time filters to all, so the exact-match search alone decides what is
     * shown.
     */
    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.observation")
    public Response executeFilteredRootObservations(HttpServletRequest request, HttpServletResponse response) {
    	logger.debug("inside executeFilteredRootObservations action...");
    
    	setDSAndCR(ObservationModeConstants.ROOT_OBSERVATION_DATA_SOURCE_ATTR, ObservationModeConstants.ROOT_OBSERVATION_CELL_RENDERER_ATTR);
    
    	RootObservationDS obDs = (RootObservationDS) getUser().getAttribute(ObservationModeConstants.ROOT_OBSERVATION_DATA_SOURCE_ATTR);
    
    	//set search etc criteria
    	obDs.setApprovalStatusFilterStr("scor.observationmode.approvalfilter.all");
    	obDs.setTimeFilterStr("scor.common.filter.allTimes");
    
    	String binaryName = request.getParameter("obsBinaryName");
    
    	// A present obsBinaryName wins, and the parent process name is used only when the binary
    	// name parameter is absent. For example, obsBinaryName=app.exe gives "binaryName", the
    	// EQUALS code and "app.exe" joined by single spaces.
    	if(binaryName==null){
    		logger.debug("binary name is null");
    		String parentName = request.getParameter("obsParentProcessName");
    		obDs.setSearchCriteriaString("parentName "+
				ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.EQUALS.getCode()+" "+parentName);
    	} else {
    		logger.debug("file name = "+binaryName);
    		obDs.setSearchCriteriaString("binaryName "+
				ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.EQUALS.getCode()+" "+binaryName);
    	}
    
		logger.debug("setting fromStatPage attribute to true");
		// Marks this request as a drill-down so the list action reached through the forward keeps
		// these criteria and sets the user's drill-down flag.
		request.setAttribute(ObservationStatisticsConstants.REQ_ATTR_FROM_STATE_PAGE, Boolean.TRUE);

		logger.debug("exiting executeFilteredRootObservations action...");
		return ActionResponse.forward("SOLIDCORE_META", "/showObservationTabs.do?currentTab=ObservationsTab");
	}

    /**
     * Shows the observations grouped under one observation statistic. The page and title are
     * chosen by whether the statistic is keyed by parent process or by binary.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(fromPool = false, isolationLevel = 1)
    @License(featureURI = "scor.awl.observation")
    public Response executeShowGroupedObservations(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Clearing the attribute first means the data source read back below is whatever
        // setDSAndCR places there for this request, not one left from an earlier drill-down.
        getUser().setAttribute(ObservationModeConstants.GROUPED_OBSERVATION_DATA_SOURCE_ATTR, null);
        setDSAndCR(ObservationModeConstants.GROUPED_OBSERVATION_DATA_SOURCE_ATTR, ObservationModeConstants.GROUPED_OBSERVATION_CELL_RENDERER_ATTR);
        
        int obStatAutoId;
        try{
        	// Integer.parseInt throws NumberFormatException for a null parameter too, so a missing
        	// id and a non-numeric id both become a validation failure.
        	obStatAutoId = Integer.parseInt(req.getParameter(ObservationStatisticsConstants.REQ_ATTR_OBSERVATION_STAT_AUTOID));
        } catch (NumberFormatException e){
        	throw new ScorException("Incorrect Input for autoId",e,ScorReturnCodes.VALIDATION_FAILURE);
        }

        GroupObservationsDS groupObservationsDS = (GroupObservationsDS)getUser().getAttribute(ObservationModeConstants.GROUPED_OBSERVATION_DATA_SOURCE_ATTR);
        ObservationStatistics observationStatistic = getObservationStatisticsManager().getObservationStatisticById(obStatAutoId);
        
        String titleName = "";
        String jspToForward = "";
        // A parent-process statistic lists many binaries under one process, so the title is the
        // process name. Any other type lists many processes for one binary, so the title is the
        // binary name.
        if(ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.PARENT_PROCESS.equals(observationStatistic.getObservationStatisticType())){
        	titleName = observationStatistic.getParentProcessName();
        	jspToForward = "/observationmode/showGroupedObservationsForMultipleBinary.jsp";
        } else {
        	titleName = observationStatistic.getBinaryName();
        	jspToForward = "/observationmode/showGroupedObservationsForMultipleProcess.jsp";
        }        
        
        // The title name is passed as the binary name in both cases, and the page title becomes,
        // for example, "name (localized reputation)".
        int customTrustLevel = getInventoryManager().getLowestReputationForBinary(titleName);
        String localizedCustomTrustLevel = getLocalizedMessage(ReputationConstants.REPUTATION.valueOf(Integer.valueOf(customTrustLevel)).getResourceKey());
        
        req.setAttribute("obStatDrillDownPageTitle",titleName+" ("+localizedCustomTrustLevel+")");
        
        // Stores the statistic on the grouped data source so that later table requests through
        // that data source use this drill-down.
        groupObservationsDS.setObservationStatistics(observationStatistic);
        return new Forward("SOLIDCORE_META", jspToForward);
    }

    /**
     * Dismisses the observations tied to the selected events and returns to the events page.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(fromPool = false, isolationLevel = 1)
    @License(featureURI = "scor.awl.observation")
    public Response executeDismissSuggestions(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String eventIds = req.getParameter("UIDs");
        String remarks = req.getParameter("scorObModeRemarksParam");
        logger.info("EventIDs for dismiss suggestions: " + eventIds);
        
        // With no UIDs parameter nothing is dismissed, but the forward still happens.
        if (null != eventIds) {
            // Boolean.parseBoolean gives false for null or any text other than "true" in any case,
            // so an absent choice means similar observations are left alone.
            boolean dismissSimilarObservations = Boolean.parseBoolean(req.getParameter("scorObModeSimilarSuggestionChoice"));

            List<Event> events = getEventManager().getEventsForIds(CommonUtilities.commaSepStringToLongList(eventIds));
            getObservationModeManager().dismissObservationsForEvents(events, remarks, dismissSimilarObservations);
        }
        
        return new Forward("SOLIDCORE_META", "/navigateToEventsPage.do");
    }

    /**
     * Dismisses the selected observations. When requested, it first adds filters so future
     * occurrences of the same observations are suppressed.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.observation")
    public Response executeDismissObservations(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String observationIds = req.getParameter("UIDs");
        logger.info("To be dismissed observation Ids: " + observationIds);

        String remarks = req.getParameter("scorObModeRemarksParam");
        boolean dismissSimilarObservations = Boolean.parseBoolean(req.getParameter("scorObModeSimilarSuggestionChoice"));
        boolean filterFutureOccurence = Boolean.parseBoolean(req.getParameter("scorObModeFilterFutureChoice"));

        // The ids are parsed before the optional filter step and are used for the dismiss call at
        // the end.
        int[] obIds = CommonUtilities.commaSepStringToIntArray(observationIds);

        if(filterFutureOccurence){
        	
        	List<Observation> observations = getObservationModeManager().getObservationsFromCommaSeparatedIds(observationIds);
        	// The two lists are built in step, so index i of parentObservations holds the parent,
        	// looked up by parentAutoId, of index i of observations, as addFiltersForObservations
        	// receives them.
        	List<Observation> parentObservations = new ArrayList<>(observations.size());

        	for(Observation observation : observations){
        		Observation parentObservation = getObservationModeManager().getObservationById(observation.getParentAutoId());
        		parentObservations.add(parentObservation);
        	}        	
        	
        	// Filters are added before dismissing, while the observations and their parents are
        	// still looked up in their pre-dismiss state.
        	observationFilterManager.addFiltersForObservations(observations, parentObservations);
        }

        getObservationModeManager().dismissObservations(obIds, remarks, dismissSimilarObservations);

        return new Forward("SOLIDCORE_META", "/navigateToObservationsPage.do");
    }

    /**
     * Entry point from the dashboard. It rewrites the root data source to show pending
     * observations of the last day whose binary name ends with the drill-down key, then redirects
     * to the observations page.
     */
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    @License(featureURI = "scor.awl.observation")
    public Response setDashboardParamIntoObservationDS(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String drillDownKey = request.getParameter("drillDownKey");

        setDSAndCR(ObservationModeConstants.ROOT_OBSERVATION_DATA_SOURCE_ATTR, ObservationModeConstants.ROOT_OBSERVATION_CELL_RENDERER_ATTR);
        RootObservationDS obDs = (RootObservationDS) getUser().getAttribute(ObservationModeConstants.ROOT_OBSERVATION_DATA_SOURCE_ATTR);

        // The Java literal " \\" is a space followed by one backslash. A key of app.exe therefore
        // gives "binaryName", the ENDS_WITH code and "\app.exe", matching only names that end with
        // that path component.
        String searchCriteriaString = "binaryName " + ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.ENDS_WITH.getCode() + " \\"
                + drillDownKey;

        obDs.setSearchCriteriaString(searchCriteriaString);
        obDs.setTimeFilterStr("scor.common.filter.lastoneday");
        obDs.setApprovalStatusFilterStr("scor.observationmode.approvalfilter.pending");
        // The free-text search string is emptied so that only the criteria string set above
        // filters the list.
        obDs.setSearchString("");

        // The redirect starts a new request, so state must live in the user's data source rather
        // than in request attributes; the security token parameter is appended to the URL.
        return ActionResponse.redirect("SOLIDCORE_META/navigateToObservationsPage.do?currentTab=ObservationsTab" + CommonUtilities.getSecTokenParamLa(getUser()));
    }

    // this is for dismiss Suggestion
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @License(featureURI = "scor.awl.observation")
    public ActionResponse executeLoadRemarks(HttpServletRequest request, HttpServletResponse response) {

        // Only a null parameter or the events-page value, matched case-insensitively, sets the
        // attribute. Any other value leaves it unset for the JSP.
        String suggestionsSource = request.getParameter("scorSuggestionSourceParam");

        if (null == suggestionsSource) {
            request.setAttribute("scorSuggestionSourceAttr", "");
        } else if (suggestionsSource.equalsIgnoreCase("fromScorEventsPage")) {
            request.setAttribute("scorSuggestionSourceAttr", "fromScorEventsPage");
        }

        return ActionResponse.forward("SOLIDCORE_META", "/observationmode/dismissRemarks.jsp");
    }

    /**
     * Deletes the selected observations and, if chosen, similar ones, then returns to the
     * observations page.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.observation")
    public ActionResponse executeDeleteObservations(HttpServletRequest request, HttpServletResponse response) {

        String observationIds = request.getParameter("UIDs");
        logger.info("delete observation Ids: " + observationIds);

        // As with the other choices, a missing or non-"true" parameter means similar observations
        // are kept.
        boolean deleteSimilarObservations = Boolean.parseBoolean(request.getParameter("scorObModeDeleteSimilarObservationsChoice"));
        List<Observation> observations = getObservationModeManager().getObservationsFromCommaSeparatedIds(observationIds);

        getObservationModeManager().deleteObservations(observations, deleteSimilarObservations);

        return new Forward("SOLIDCORE_META", "/navigateToObservationsPage.do");
    }

    @License(featureURI = "scor.awl.observation")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public ActionResponse executeLoadConfirmDelete(HttpServletRequest request, HttpServletResponse response) {
        return ActionResponse.forward("SOLIDCORE_META", "/observationmode/deleteObservations.jsp");
    }

    /**
     * Splits the stored criteria "<field> <operator> <value>" and fills the request with select
     * beans for the field, operator and observation type lists, plus the text value shown in the
     * search box.
     */
    private void setSearchOptionsInReqByCriteria(HttpServletRequest req, String searchCriteriaString) {
        String searchString = searchCriteriaString;
        if (CommonUtilities.isNullOrEmpty(searchCriteriaString)) {
            logger.debug("search criteria is empty");
            // An empty criteria falls back to the same parent-name EQUALS form with an empty value
            // that setFiltersToDefaultInDS stores.
            searchString = "parentName ";
            searchString += ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.EQUALS.getCode()+" ";
        }
        logger.debug("search criteria is not empty");
        int noOfParamsInCriteriaString = 3;
        // The limit of 3 keeps any spaces inside the search value in the third field, so
        // "binaryName <op> my app.exe" splits into name, operator and "my app.exe". An empty
        // criteria is replaced by "parentName <EQUALS> " first, whose trailing space yields an
        // empty third field. A criteria with no value yet has no third field and an empty value.
        String[] searchCriteriaFields = searchString.split(" ", noOfParamsInCriteriaString);
        String searchValue = searchCriteriaFields.length < noOfParamsInCriteriaString ? "" : searchCriteriaFields[2];

        SelectBeans searchOptionSelectBeans = ObservationUtil.getSearchOptionSelectBeans(searchCriteriaFields[0], getResource(), getLocale());
        req.setAttribute("searchOptions", searchOptionSelectBeans);

        // Unless the criteria searches by observation type, the type list is preselected at ALL.
        String selectedObType = Integer.toString(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.ALL.getCode());

        // For an observationType search, the third field holds an observation type code, not free
        // text, so it selects the type list entry instead.
        if("observationType".equals(searchCriteriaFields[0])){
            // the observation type is chosen from a select list, so the search value stays empty
            if(!ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.EQUALS.getCode().equals(searchCriteriaFields[1])){
                logger.error("In ObservationModeAction: Invalid operator encountered for observation type. operator = "+searchCriteriaFields[1]);
                logger.debug("Setting RootObservationDS filters to default values...");
                // The stored criteria is reset before throwing, so the next list display parses
                // the default parent-name criteria instead of failing again on the same operator.
                setFiltersToDefaultInDS();
                throw new ScorException(ScorReturnCodes.OBSERVATION_INVALID_MATCH_OPERATOR_FOR_OB_TYPE_ERROR);
            }
            selectedObType = searchValue;
            req.setAttribute("obSearchValue", "");
        } else{
            req.setAttribute("obSearchValue", searchValue);
        }

        SelectBeans matchOptionSelectBeans = ObservationUtil.getMatchOperatorSelectBeans(searchCriteriaFields[1], getResource(), getLocale());
        req.setAttribute("searchOperators", matchOptionSelectBeans);

        SelectBeans obTypeOptionSelectBeans = ObservationUtil.getObservationTypeSelectBeans(selectedObType, getResource(), getLocale());
        req.setAttribute("observationTypes", obTypeOptionSelectBeans);
    }

    /**
     * Restores the default list view: pending approval, last hour, and a parent-name EQUALS search
     * with an empty value. This requires the root data source to already be in the user's
     * attributes.
     */
    private void setFiltersToDefaultInDS(){
        RootObservationDS obDs = (RootObservationDS) getUser().getAttribute(ObservationModeConstants.ROOT_OBSERVATION_DATA_SOURCE_ATTR);
        obDs.setApprovalStatusFilterStr("scor.observationmode.approvalfilter.pending");
        obDs.setTimeFilterStr("scor.common.filter.lastonehour");
        String searchString = "parentName ";
        searchString += ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.EQUALS.getCode()+" ";
        obDs.setSearchCriteriaString(searchString);
    }

    /**
     * Plain accessor pair for the root data source that getDS returns.
     */
    public void setRootObservationDS(RootObservationDS rootObservationDS) {
        this.rootObservationDS = rootObservationDS;
    }

    public RootObservationDS getRootObservationDS() {
        return this.rootObservationDS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ListDataSource getDS(String dsAttr) {
        if (ObservationModeConstants.ROOT_OBSERVATION_DATA_SOURCE_ATTR.equalsIgnoreCase(dsAttr)) {
            return getRootObservationDS();
        } else if (ObservationModeConstants.GROUPED_OBSERVATION_DATA_SOURCE_ATTR.equalsIgnoreCase(dsAttr)) {
            return getGroupObservationsDS();
        } else {
            throw new ScorException(" Could not find any dataSource for dataSource attribute " + dsAttr);
        }
    }

    /**
     * Mirrors getDS for cell renderers, matching the same constants the actions pass to
     * setDSAndCR, ignoring case, and throwing ScorException for any unknown attribute.
     */
    protected TableCellRenderer getCR(String crAttr) {
        if (ObservationModeConstants.ROOT_OBSERVATION_CELL_RENDERER_ATTR.equalsIgnoreCase(crAttr)) {
            return getRootObservationCR();
        } else if (ObservationModeConstants.GROUPED_OBSERVATION_CELL_RENDERER_ATTR.equalsIgnoreCase(crAttr)) {
            return getGroupedObservationsCR();
        } else {
            throw new ScorException(" Could not find any cell renderer for attribute " + crAttr);
        }
    }

    /**
     * @param eventManager
     *            the eventManager to set
     */
    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * @return the eventManager
     */
    public EventManager getEventManager() {
        return eventManager;
    }

    /**
     * @param observationModeManager
     *            the observationModeManager to set
     */
    public void setObservationModeManager(ObservationModeManager observationModeManager) {
        this.observationModeManager = observationModeManager;
    }

    /**
     * @return the observationModeManager
     */
    public ObservationModeManager getObservationModeManager() {
        return observationModeManager;
    }

    /**
     * @return the observationFilterManager
     */
    public ObservationFilterManager getObservationFilterManager() {
        return observationFilterManager;
    }

    /**
     * @param observationFilterManager
     *            the observationFilterManager to set
     */
    public void setObservationFilterManager(ObservationFilterManager observationFilterManager) {
        this.observationFilterManager = observationFilterManager;
    }

    /**
     * sets the Root Observation CR.
     * @param rootObservationCR the Root observation CR to set
     */
    public void setRootObservationCR(RootObservationCR rootObservationCR) {
        this.rootObservationCR = rootObservationCR;
    }

    public RootObservationCR getRootObservationCR() {
        return rootObservationCR;
    }

    public void setGroupObservationsDS(GroupObservationsDS groupObservationsDS) {
        this.groupObservationsDS = groupObservationsDS;
    }

    public GroupObservationsDS getGroupObservationsDS() {
        return groupObservationsDS;
    }
    
    /**
     * Supplies the manager that executeShowGroupedObservations uses to load a statistic by its
     * auto id.
     */
    public void setObservationStatisticsManager(ObservationStatisticsManager observationStatisticsManager) {
		this.observationStatisticsManager = observationStatisticsManager;
	}

	public ObservationStatisticsManager getObservationStatisticsManager() {
		return observationStatisticsManager;
	}
    public void setGroupedObservationsCR(GroupedObservationsCR groupedObservationsCR) {
        this.groupedObservationsCR = groupedObservationsCR;
    }

    public GroupedObservationsCR getGroupedObservationsCR() {
        return groupedObservationsCR;
    }

	/**
	 * Supplies the manager that gives the lowest reputation level used in the grouped page title.
	 */
	public void setInventoryManager(InventoryManager inventoryManager) {
		this.inventoryManager = inventoryManager;
	}

	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}
}
