/*
 * Checks the navigation actions in two ways: over HTTP without a licence, and by calling the
 * action bean directly to inspect the forward it builds and the request attributes it sets for the
 * common tab page.
 */
package com.zenrivio.scor.ui.tabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The menu pages: gated by the licence; behind the check they set up the common tab page. */
class ScorNavigationActionTest {

    @Test
    void withoutALicenceTheFeatureIsNotSupported() throws Exception {
        HttpResponse<String> page = TestHost.get("/SOLIDCORE_META/navigateToEventsPage.do", null);
        assertEquals(200, page.statusCode());
        // Without a licence the page still answers 200; the refusal is carried in the page text.
        assertTrue(page.body().contains("not supported by the installed licence"), page.body());
    }

    @Test
    void behindTheCheckTheEventsPageIsForwardedWithItsContent() throws Exception {
        ScorNavigationAction action = (ScorNavigationAction) TestHost.core().getPluginContext()
                .getBean("scor.action.navigation");
        OrionUser admin = TestHost.core().getUserLoader().getByName("admin");
        // The action is called directly rather than over HTTP, so the user has to be set on it by
        // hand before navigating.
        action.setUser(admin);
        MockHttpServletRequest request = new MockHttpServletRequest();

        Forward forward = (Forward) action.navigateToEventsPage(request, new MockHttpServletResponse());

        assertEquals("/common/scorCommonTabPage.jsp", forward.getPath());
        String content = (String) request.getAttribute("contentURI");
        // The content URI points at the events data action and embeds the admin's security token.
        assertTrue(content.startsWith("showEventsData.do?") && content.contains(admin.getSecurityToken()), content);
        // The tab id attribute tells the common tab page which tab is selected, here the events
        // tab.
        assertEquals(ScorNavigationConstants.SCOR_TAB_EVENTS, request.getAttribute("tabId"));
    }
}
