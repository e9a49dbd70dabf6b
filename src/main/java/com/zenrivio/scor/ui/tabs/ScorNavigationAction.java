/*
 * Action handlers that route a user to one SCOR page inside a shared tabbed layout. Each handler
 * sets three request attributes and then returns a Forward named SOLIDCORE_META. The attributes
 * are the content URI with the security token appended for the current user, a section id and a
 * tab id, both from ScorNavigationConstants. The Forward targets either the common tab page or a
 * page-specific tab container. The attributes are placed on the request before the Forward is
 * returned, which is how the target receives the content URI, the section and the tab. Every
 * handler carries the same license feature annotation and the same Forward response type.
 */
package com.zenrivio.scor.ui.tabs;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.URLConstants;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.interceptor.License;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScorNavigationAction extends ScorAction {

    /**
     * Events page: report section, events tab, with content from showEventsData.do.
     */
    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor")
    public Response navigateToEventsPage(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        // The relative action name is passed through appendSecToken with the current user before
        // it is stored as the content URI.
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_CONTENT_URI_ATTRIB, CommonUtilities.appendSecToken("showEventsData.do", getUser()));
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_SECTION_ID_ATTRIB, ScorNavigationConstants.SECTION_ORION_REPORT);
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_TAB_ID_ATTRIB, ScorNavigationConstants.SCOR_TAB_EVENTS);
        // SOLIDCORE_META is the forward name that every handler uses; here the target is the
        // common tab page.
        return new Forward("SOLIDCORE_META", URLConstants.SCOR_COMMON_TAB_PAGE);
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor")
    public Response navigateToAlertsPage(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        // Alerts use the same report section as events and differ only in the content action and
        // the tab id.
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_CONTENT_URI_ATTRIB, CommonUtilities.appendSecToken("showEventAlerts.do", getUser()));
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_SECTION_ID_ATTRIB, ScorNavigationConstants.SECTION_ORION_REPORT);
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_TAB_ID_ATTRIB, ScorNavigationConstants.SCOR_TAB_ALERTS);
        return new Forward("SOLIDCORE_META", URLConstants.SCOR_COMMON_TAB_PAGE);
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor")
    public Response navigateToClientTaskLogPage(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        // The client task log is the only handler placed in the automation section.
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_CONTENT_URI_ATTRIB, CommonUtilities.appendSecToken("showCommandResponse.do", getUser()));
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_SECTION_ID_ATTRIB, ScorNavigationConstants.SECTION_ORION_AUTOMATION);
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_TAB_ID_ATTRIB, ScorNavigationConstants.SCOR_TAB_CLIENT_TASK_LOG);
        return new Forward("SOLIDCORE_META", URLConstants.SCOR_COMMON_TAB_PAGE);
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor")
    public Response navigateToFileDiffPage(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        // File diff is in the report section and uses the common tab page.
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_CONTENT_URI_ATTRIB, CommonUtilities.appendSecToken("showFileDiffStatus.do", getUser()));
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_SECTION_ID_ATTRIB, ScorNavigationConstants.SECTION_ORION_REPORT);
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_TAB_ID_ATTRIB, ScorNavigationConstants.SCOR_TAB_FILE_DIFF);
        return new Forward("SOLIDCORE_META", URLConstants.SCOR_COMMON_TAB_PAGE);
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor")
    public Response navigateToInventoryPage(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        request.setAttribute(URLConstants.COMMON_TAB_PAGE_CONTENT_URI_ATTRIB, CommonUtilities.appendSecToken("showInventoryApplications.do", getUser()));
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_SECTION_ID_ATTRIB, ScorNavigationConstants.SECTION_APP_CONTROL);
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_TAB_ID_ATTRIB, ScorNavigationConstants.SCOR_TAB_INVENTORY);
        // Inventory forwards to its own tab container instead of the common tab page, but it still
        // sets the same three attributes.
        return new Forward("SOLIDCORE_META", "/showInventoryTabs.do");
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor")
    public Response navigateToImageDevPage(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        // Image development history belongs to the app control section and uses the common tab
        // page.
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_CONTENT_URI_ATTRIB, CommonUtilities.appendSecToken("showImageDevHistoryPage.do", getUser()));
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_SECTION_ID_ATTRIB, ScorNavigationConstants.SECTION_APP_CONTROL);
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_TAB_ID_ATTRIB, ScorNavigationConstants.SCOR_TAB_IMAGE_DEV);
        return new Forward("SOLIDCORE_META", URLConstants.SCOR_COMMON_TAB_PAGE);
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor")
    public Response navigateToObservationsPage(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        request.setAttribute(URLConstants.COMMON_TAB_PAGE_CONTENT_URI_ATTRIB, CommonUtilities.appendSecToken("showRootObservations.do", getUser()));
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_SECTION_ID_ATTRIB, ScorNavigationConstants.SECTION_APP_CONTROL);
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_TAB_ID_ATTRIB, ScorNavigationConstants.SCOR_TAB_OBSERVATIONS);
        // Observations, like inventory and CPE, forward to a dedicated tab container page.
        return new Forward("SOLIDCORE_META", "/showObservationTabs.do");
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor")
    public Response navigateToSelfApprovalPage(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        // Self approval uses the app control section together with the common tab page.
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_CONTENT_URI_ATTRIB, CommonUtilities.appendSecToken("showSelfApprovalEvents.do", getUser()));
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_SECTION_ID_ATTRIB, ScorNavigationConstants.SECTION_APP_CONTROL);
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_TAB_ID_ATTRIB, ScorNavigationConstants.SCOR_TAB_SELF_APPROVAL);
        return new Forward("SOLIDCORE_META", URLConstants.SCOR_COMMON_TAB_PAGE);

    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor")
    public Response navigateToCpePage(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        request.setAttribute(URLConstants.COMMON_TAB_PAGE_CONTENT_URI_ATTRIB, CommonUtilities.appendSecToken("showCpePage.do", getUser()));
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_SECTION_ID_ATTRIB, ScorNavigationConstants.SECTION_ORION_REPORT);
        request.setAttribute(URLConstants.COMMON_TAB_PAGE_TAB_ID_ATTRIB, ScorNavigationConstants.SCOR_TAB_CPE);
        // CPE is in the report section but forwards to its own tab container path.
        return new Forward("SOLIDCORE_META", "/showCpeTabs.do");
    }

}
