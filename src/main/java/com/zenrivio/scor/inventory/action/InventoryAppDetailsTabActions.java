/*
 * Tab-strip actions for an application's details, listing the systems and binaries of the
 * application whose id is in the user attribute "scorAppId". Each show action calls setDS with a
 * data source name. It then reads the data source stored under that name in the user attributes,
 * gives it the app id, and forwards to the list JSP. getDS maps the same two names to the injected
 * data sources.
 */
package com.zenrivio.scor.inventory.action;

import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.ScorTabStripAction;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.inventory.datasource.InventoryAppDetailsBinaryDS;
import com.zenrivio.scor.inventory.datasource.InventoryAppDetailsSystemDS;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InventoryAppDetailsTabActions extends ScorTabStripAction {

    public InventoryAppDetailsTabActions() {
	}

    /**
     * Injected through its setter and returned by getDS for "scorInventoryAppDetailsSystemDS".
     */
    private InventoryAppDetailsSystemDS inventoryAppDetailsSystemDS;

    /**
     * Injected through its setter and returned by getDS for "scorInventoryAppDetailsBinaryDS".
     */
    private InventoryAppDetailsBinaryDS inventoryAppDetailsBinaryDS;

    public Response noUpdateConfig(HttpServletRequest req,
            HttpServletResponse res) {
        // Do nothing, just go on to next tab
        return getNextTab(req);

    }

    @ConnectionScope
    @ScorActionResponse(responseType=Forward.class, errorPageType=0)
    public Response showAppSystems(HttpServletRequest req,
            HttpServletResponse res) {
        Integer appId = (Integer)getUser().getAttribute("scorAppId");
        // -1 stands in for "no application" so the data source still receives an id.
        if(appId==null){// no application selected
            appId = -1;
        }
        setDS("scorInventoryAppDetailsSystemDS");
        // The cast and setAppId assume a data source of this type is held under the same name
        // passed to setDS just above; otherwise this fails at runtime.
        InventoryAppDetailsSystemDS datasource = (InventoryAppDetailsSystemDS)getUser().getAttribute("scorInventoryAppDetailsSystemDS");
        datasource.setAppId(appId);
        return new Forward("SOLIDCORE_META", "/inventory/showSystemList.jsp");
    }

    @ConnectionScope
    @ScorActionResponse(responseType=Forward.class, errorPageType=0)
    public Response showAppBinaries(HttpServletRequest req,
            HttpServletResponse res) {
        Integer appId = (Integer)getUser().getAttribute("scorAppId");
        if(appId==null){// no application selected
            appId = -1;
        }
        setDS("scorInventoryAppDetailsBinaryDS");
        // Same assumption as for systems: the attribute must hold a binary data source under the
        // name given to setDS.
        InventoryAppDetailsBinaryDS datasource = (InventoryAppDetailsBinaryDS)getUser().getAttribute("scorInventoryAppDetailsBinaryDS");
        datasource.setAppId(appId);
        return new Forward("SOLIDCORE_META", "/inventory/showBinaryList.jsp");
    }

    /**
     * Names match case-insensitively; any other name throws RuntimeException. The cast to the
     * caller's T is unchecked.
     */
    protected <T> ListDataSource<T> getDS(String dsAttr) {

        if (dsAttr.equalsIgnoreCase("scorInventoryAppDetailsSystemDS")) {
            return (ListDataSource<T>) getInventoryAppDetailsSystemDS();
        } else if (dsAttr.equalsIgnoreCase("scorInventoryAppDetailsBinaryDS")) {
            return (ListDataSource<T>) getInventoryAppDetailsBinaryDS();
        } else
            throw new RuntimeException("Method should return the specified DS ");
    }

    public InventoryAppDetailsSystemDS getInventoryAppDetailsSystemDS() {
        return inventoryAppDetailsSystemDS;
    }

    public void setInventoryAppDetailsSystemDS(
            InventoryAppDetailsSystemDS inventoryAppDetailsSystemDS) {
        this.inventoryAppDetailsSystemDS = inventoryAppDetailsSystemDS;
    }

    public InventoryAppDetailsBinaryDS getInventoryAppDetailsBinaryDS() {
        return inventoryAppDetailsBinaryDS;
    }

    public void setInventoryAppDetailsBinaryDS(
            InventoryAppDetailsBinaryDS inventoryAppDetailsBinaryDS) {
        this.inventoryAppDetailsBinaryDS = inventoryAppDetailsBinaryDS;
    }

}
