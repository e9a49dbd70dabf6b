package com.zenrivio.scor.common.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.TabStripAction;
import com.zenrivio.orion.core.ui.TabStripInfo;
import com.zenrivio.orion.core.ui.TabStripTabInfo;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Execute the configuration tab actions
 */
public class SolidcoreConfigTabActions extends TabStripAction {

  private static final Logger logger = Logger.getLogger(SolidcoreConfigTabActions.class);

  /**
   * Forwards control to the configuration tab jsp when the user navigates to Solidcore tree's configuration nodes
   * 
   * @param req
   * @param res
   */
  public Response executeShowConfigTabs(HttpServletRequest req, HttpServletResponse res) {
    TabStripInfo tabInfo = getTabInfo(req);
    final String currentTab = getCurrentTabId(req);
    // getTabInfo(currentTab) must resolve to a tab, or this throws NullPointerException.
    if (!tabInfo.getTabInfo(currentTab).isAuthorized(req)) {
      // jump to the first authorized tab
      for (TabStripTabInfo tab : tabInfo.getTabs()) {
        if (tab.isAuthorized(req)) {
          setCurrentTabId(req, tab.getName());
          break;
        }
      }
    }
    req.setAttribute("tabInfo", tabInfo);
    return new Forward("SOLIDCORE_META", "/tabstrips/ConfigTabStrip.jsp");
  }

  /**
   * Moves on to the next tab without any update.
   * 
   * @param req
   * @param res
   */
  public Response noUpdateConfig(HttpServletRequest req, HttpServletResponse res) {
    return getNextTab(req);
  }

  /**
   * Access depends on the configuration tab check; a URISyntaxException is logged and treated as a
   * denial.
   */
  @Override
  public boolean authorizeActions(HttpServletRequest request) {
    OrionUser user = UserUtil.getOrionUser(request);
    boolean bAllowed = false;
    try {
      bAllowed = ScorPermissionValidationHelper.isAuthorizedToViewConfigurationTab(user);
    } catch (URISyntaxException e) {
      logger.error("Error authorizing Solidcore Configuration Tab", e);
    }
    return bAllowed;
  }

  /**
   * Routes the injected tab strip into the base class's tab info.
   */
  @Override
  public void setTabStripInfo(TabStripInfo tabStripInfo) {
    setTabInfo (tabStripInfo);
  }
}
