/*
 * Serves the inventory tab strip behind a single permission. executeShowTabs stores the strip's
 * TabStripInfo in the request and forwards to the inventory tab strip JSP. noUpdate advances with
 * getNextTab and makes no changes. authorizeActions permits the actions only when the current
 * OrionUser holds the inventory permission.
 */
package com.zenrivio.scor.common.action;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.TabStripAction;
import com.zenrivio.orion.core.ui.TabStripInfo;
import com.zenrivio.scor.common.services.AccessValidationService;

import java.net.URISyntaxException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class InventoryTabActions extends TabStripAction {

    private static final Logger logger = Logger.getLogger(InventoryTabActions.class);    
    /**
     * Permission string checked by authorizeActions through OrionUser.isAllowed.
     */
    private static String INVENTORY ="perm:scor.inventory.allow" ;
    private AccessValidationService accessValidationService;
    
    public Response executeShowTabs(HttpServletRequest req, 
                                    HttpServletResponse res) 
                                            throws SQLException, EpoValidateException {
        TabStripInfo tabStripInfo = getTabInfo(req);               
        // Must be set before the forward, because the inventory JSP reads the strip from
        // "tabInfo".
        req.setAttribute("tabInfo", tabStripInfo);
        return new Forward("SOLIDCORE_META", "/tabstrips/InventoryTabStrip.jsp");
    }    

    public Response noUpdate(HttpServletRequest req, HttpServletResponse res){
      return getNextTab(req);
    }
 
    
    @Override
    public boolean authorizeActions(HttpServletRequest request) {
        OrionUser user = UserUtil.getOrionUser(request);
        // Defaults to false, so a URISyntaxException in the check denies access; the exception is
        // only logged.
        boolean bAllowed = false;
        try {
            bAllowed = user.isAllowed(INVENTORY);            
        } catch (URISyntaxException e) {
            logger.error("Error authorizing Solidcore Reporting Tab", e);
        }
        return bAllowed;
    }
    
    @Override
    public void setTabStripInfo(TabStripInfo tabStripInfo) {
      // Passes the injected strip configuration to the base class's setTabInfo.
      setTabInfo (tabStripInfo);
    }

    public AccessValidationService getAccessValidationService() {
        return accessValidationService;
    }

    public void setAccessValidationService(AccessValidationService accessValidationService) {
        this.accessValidationService = accessValidationService;
    }       
}
