package com.zenrivio.scor.selfapproval.action;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.TabStripAction;
import com.zenrivio.orion.core.ui.TabStripInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Tab strip for Self Approval pages
 */
public class SelfApprovalTabActions extends TabStripAction {

   /**
    * Publishes the tab strip info under the "tabInfo" request attribute before forwarding, so the
    * tab strip JSP can read it from the request.
    */
   public Response executeShowTabs(HttpServletRequest request, HttpServletResponse response) {
      // Add this component's tab info to the page
      TabStripInfo tabStripInfo = getTabInfo(request);
      request.setAttribute("tabInfo", tabStripInfo);

      // go to the JSP to print the tab strip that includes the tab content JSPs
      return new Forward("SOLIDCORE_META", "/tabstrips/SelfApprovalTabStrip.jsp");
   }
   
   /**
    * Saves nothing and moves straight on to the next tab.
    */
   public Response noUpdate(HttpServletRequest req, HttpServletResponse res) {
      return getNextTab(req);
   }

   /**
    * Setter that passes the injected tab info through to the base class.
    */
   public void setTabStripInfo(final TabStripInfo tabStripInfo) {
      setTabInfo(tabStripInfo);
   }
}
