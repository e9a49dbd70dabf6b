/*
 * Backs the system, system group and tag search pages of the image deviation server task. Each
 * load action copies the caller's parentIndex parameter into a request attribute and tags the
 * request with a selectType value. It then registers a data source and cell renderer by name with
 * the filter "*", and forwards to the shared searchImgDev.jsp page. getDS and getCR turn those
 * registered names back into the injected data sources or into new renderers.
 */
package com.zenrivio.scor.imagedev.action;

import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.imagedev.datasource.ImageDevServerTaskSystemDS;
import com.zenrivio.scor.imagedev.datasource.ImageDevServerTaskSystemGroupDS;
import com.zenrivio.scor.imagedev.datasource.ImageDevServerTaskSystemTagDS;
import com.zenrivio.scor.imagedev.ui.cr.ImageDevServerTaskSystemCR;
import com.zenrivio.scor.imagedev.ui.cr.ImageDevServerTaskSystemGroupCR;
import com.zenrivio.scor.imagedev.ui.cr.ImageDevServerTaskSystemTagCR;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageDevServerTaskActions extends ScorAction {
    /**
     * The three data sources stay null until their setters run, and getDS hands them out as they
     * are, so a missing injection shows up as a null data source rather than an error here.
     */
    private ImageDevServerTaskSystemDS systemDS = null;
    private ImageDevServerTaskSystemGroupDS systemGroupDS = null;
    private ImageDevServerTaskSystemTagDS systemTagDS = null;

    /**
     * Forwards to the task configuration page with parentIndex passed through. Unlike the load
     * actions, it has no ScorActionResponse annotation and sets no selectType or data source.
     */
    public Response imageDevServerTaskConfig(HttpServletRequest req, HttpServletResponse res) {
        req.setAttribute("parentIndex", req.getParameter("parentIndex"));
        return ActionResponse.forward("SOLIDCORE_META", "/task/ImageDeviationConfig.jsp");
    }

    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response executeLoadGoldSystem(HttpServletRequest req, HttpServletResponse res) {

        // Get the parameter from request
        req.setAttribute("parentIndex", req.getParameter("parentIndex"));
        // GoldSystem here and System in executeLoadTargetSystems lead to the same system search,
        // so this attribute alone tells the page which kind of pick is being made.
        req.setAttribute("selectType", "GoldSystem");
        return executeLoadSystems();
    }

    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response executeLoadTargetSystems(HttpServletRequest req, HttpServletResponse res) {
        req.setAttribute("parentIndex", req.getParameter("parentIndex"));
        req.setAttribute("selectType", "System");
        return executeLoadSystems();
    }

    /**
     * The names passed here must match the strings getDS and getCR accept, or those methods throw
     * RuntimeException.
     */
    private Response executeLoadSystems() {
        String filter = "*";
        // set the datasource and CR
        setDSAndCRAndFilter("scorImageDevServerTaskSystemDS","scorImageDevServerTaskSystemCR",filter);
        return new Forward("SOLIDCORE_META", "/task/searchImgDev.jsp");
    }

    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response executeLoadSystemGroups(HttpServletRequest req, HttpServletResponse res) {
        // Same steps as executeLoadSystems, written inline for the group data source and renderer.
        String filter = "*";
        req.setAttribute("parentIndex", req.getParameter("parentIndex"));
        req.setAttribute("selectType", "SystemGroup");
        setDSAndCRAndFilter("scorImageDevServerTaskSystemGroupDS","scorImageDevServerTaskSystemGroupCR",filter);
        return new Forward("SOLIDCORE_META", "/task/searchImgDev.jsp");
    }

    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response executeLoadIncludedTags(HttpServletRequest req, HttpServletResponse res) {
        req.setAttribute("parentIndex", req.getParameter("parentIndex"));
        // IncludeSystemTag and ExcludeSystemTag both use the tag data source, so only this marker
        // separates the two lists.
        req.setAttribute("selectType", "IncludeSystemTag");
        return executeLoadTags();
    }

    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response executeLoadExcludedTags(HttpServletRequest req, HttpServletResponse res) {
        req.setAttribute("parentIndex", req.getParameter("parentIndex"));
        req.setAttribute("selectType", "ExcludeSystemTag");
        return executeLoadTags();
    }

    private Response executeLoadTags() {
        String filter = "*";
        setDSAndCRAndFilter("scorImageDevServerTaskSystemTagDS","scorImageDevServerTaskSystemTagCR",filter);
        return new Forward("SOLIDCORE_META", "/task/searchImgDev.jsp");
    }

    @Override
    public <T> CommonDS<T> getDS(String dsAttr) {
        // A zero from compareTo is an exact, case-sensitive match, the same as equals. A null name
        // throws NullPointerException and an unknown one throws RuntimeException. The unchecked
        // cast lets one method serve every element type.
        if (dsAttr.compareTo("scorImageDevServerTaskSystemDS") == 0) {
            return (CommonDS<T>) getSystemDS();
        } else if (dsAttr.compareTo("scorImageDevServerTaskSystemGroupDS") == 0) {
            return (CommonDS<T>) getSystemGroupDS();
        } else if (dsAttr.compareTo("scorImageDevServerTaskSystemTagDS") == 0) {
            return (CommonDS<T>) getSystemTagDS();
        }else
            throw new RuntimeException("Invalid param value");
    }

    @Override
    public TableCellRenderer getCR(String crAttr) {
        // Unlike getDS, each call builds a new renderer, so renderer state is never shared between
        // calls.
        if (crAttr.compareTo("scorImageDevServerTaskSystemCR") == 0) {
            return new ImageDevServerTaskSystemCR();
        } else if (crAttr.compareTo("scorImageDevServerTaskSystemGroupCR") == 0){
            return new ImageDevServerTaskSystemGroupCR();
        }
        else if (crAttr.compareTo("scorImageDevServerTaskSystemTagCR") == 0){
            return new ImageDevServerTaskSystemTagCR();
        }
        else
            throw new RuntimeException("Invalid param value");
    }

    public void setSystemDS(ImageDevServerTaskSystemDS systemDS) {
        this.systemDS = systemDS;
    }

    public ImageDevServerTaskSystemDS getSystemDS() {
        return systemDS;
    }

    public void setSystemGroupDS(ImageDevServerTaskSystemGroupDS systemGroupDS) {
        this.systemGroupDS = systemGroupDS;
    }

    public ImageDevServerTaskSystemGroupDS getSystemGroupDS() {
        return systemGroupDS;
    }

    public void setSystemTagDS(ImageDevServerTaskSystemTagDS tagDS) {
        this.systemTagDS = tagDS;
    }

    public ImageDevServerTaskSystemTagDS getSystemTagDS() {
        return systemTagDS;
    }
}
