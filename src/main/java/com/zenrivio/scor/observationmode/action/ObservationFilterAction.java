/*
 * Lists, confirms and deletes observation filters. executeShowObservationFilters names the data
 * source and renderer attributes for the filter table and forwards to its JSP. getDS and getCR
 * supply those objects from the injected ObservationFilterDS and a new renderer. Deletion runs in
 * two steps: a confirmation page is shown first, and then executeDeleteObservationFilters passes
 * the posted ids to ObservationFilterManager before returning to the listing.
 */
package com.zenrivio.scor.observationmode.action;

import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.observationmode.datasource.ObservationFilterDS;
import com.zenrivio.scor.observationmode.db.model.ObservationFilter;
import com.zenrivio.scor.observationmode.manager.ObservationFilterManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ObservationFilterAction extends ScorAction {

    /**
     * Injected through its setter; getDS returns this same instance for every attribute name.
     */
    private ObservationFilterDS observationFilterDS;

    private ObservationFilterManager observationFilterManager;

    private static final Logger logger = SCLogger.getLogger();

    /**
     * @return the observationFilterDS
     */
    public ObservationFilterDS getObservationFilterDS() {
        return observationFilterDS;
    }

    /**
     * @param observationFilterDS the observationFilterDS to set
     */
    public void setObservationFilterDS(ObservationFilterDS observationFilterDS) {
        this.observationFilterDS = observationFilterDS;
    }

    /**
     * @return the observationFilterManager
     */
    public ObservationFilterManager getObservationFilterManager() {
        return observationFilterManager;
    }

    /**
     * @param observationFilterManager the observationFilterManager to set
     */
    public void setObservationFilterManager(ObservationFilterManager observationFilterManager) {
        this.observationFilterManager = observationFilterManager;
    }

    /**
     * The dsAttr argument is ignored, so any attribute name yields the one filter data source.
     */
    @Override
    protected ListDataSource<ObservationFilter> getDS(String dsAttr) {
        return getObservationFilterDS();
    }

    /**
     * Builds a new renderer on each call, whatever crAttr holds.
     */
    protected TableCellRenderer getCR(String crAttr) {
        return new TableCellRendererImpl(true);
    }
    
    @ScorActionResponse(responseType = Forward.class,
                        errorPageType = 1)
    @ConnectionScope
    @License(featureURI = "scor.awl.observation")
    public Response executeShowObservationFilters(HttpServletRequest req, HttpServletResponse res) throws Exception {

        // The attribute names given here are not consulted by getDS or getCR, which always return
        // the filter data source and a fresh renderer.
        setDSAndCR("scorObservationFilterDataSource", "scorObservationFilterCellRenderer");
        // help links
        req.setAttribute("scorObExclusionHelpPageAttr", "mcc_mac_810/source/pageref/ref_observation_excl_filt.html");
        
        return ActionResponse.forward("SOLIDCORE_META", "/observationmode/observationFilter.jsp");
    }

    /**
     * executeDeleteObservationFilters - deletes the filters whose ids are given
     * comma separated in the UIDs parameter
     */
    @ScorActionResponse(responseType = Forward.class,
                        errorPageType = 1)
    @ConnectionScope
    @License(featureURI = "scor.awl.observation")
    public Response executeDeleteObservationFilters(HttpServletRequest req,
                                                  HttpServletResponse res) throws Exception {
        String filterIds = req.getParameter("UIDs");
        logger.info("To be deleted observation filter Ids: " + filterIds);
        // UIDs holds comma-separated filter ids; for example "3,7" becomes {3, 7} before the
        // manager deletes those filters.
        int[] observationFilterIds = CommonUtilities.commaSepStringToIntArray(filterIds);
        getObservationFilterManager().deleteFilters(observationFilterIds);
        
        // Forwards to the listing action path rather than the JSP, so the filter table is rendered
        // again after the deletion.
        return new Forward("SOLIDCORE_META", "/showObservationFilter.do");
    }

    @License(featureURI = "scor.awl.observation")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public ActionResponse executeLoadConfirmDeleteFilter(HttpServletRequest request,
                                                   HttpServletResponse response) {
        // Only shows the confirmation page; nothing is deleted until
        // executeDeleteObservationFilters runs with the UIDs parameter.
        return ActionResponse.forward("SOLIDCORE_META", "/observationmode/deleteObservationFilters.jsp");
    }
}
