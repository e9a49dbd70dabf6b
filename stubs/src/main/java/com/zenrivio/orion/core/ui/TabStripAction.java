package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the host's base of tab-strip actions: it holds the strip and tracks which tab is
 * current.
 * <p>
 * The current tab is the request parameter {@value #CURRENT_TAB_PARAMETER} when it names a tab
 * of the strip, else the one last set for the strip in the session, else the first tab. It is
 * also put in the request attribute {@value #CURRENT_TAB_PARAMETER}.
 */
public abstract class TabStripAction {

    /** Request parameter and attribute naming the current tab. */
    public static final String CURRENT_TAB_PARAMETER = "currentTab";

    /** Request parameter naming the tab to switch to. */
    public static final String NEXT_TAB_PARAMETER = "nextTab";

    private TabStripInfo tabInfo;

    /** Sets the strip (the plug-in's bean definitions call this). */
    public void setTabStripInfo(TabStripInfo tabStripInfo) {
        setTabInfo(tabStripInfo);
    }

    public void setTabInfo(TabStripInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    /** The strip; the request's current tab is put in the request attribute "currentTab". */
    public TabStripInfo getTabInfo(HttpServletRequest request) {
        if (request != null && tabInfo != null) {
            request.setAttribute(CURRENT_TAB_PARAMETER, getCurrentTabId(request));
        }
        return tabInfo;
    }

    /** Whether the request's user may use this strip's actions: any signed-in user. */
    public boolean authorizeActions(HttpServletRequest request) {
        return UserUtil.getOrionUser(request) != null;
    }

    /** The name of the current tab (see the class comment), or null for an empty strip. */
    public String getCurrentTabId(HttpServletRequest request) {
        String id = request.getParameter(CURRENT_TAB_PARAMETER);
        if (id != null && tabInfo != null && tabInfo.getTabInfo(id) != null) {
            return id;
        }
        Object attr = request.getAttribute(CURRENT_TAB_PARAMETER);
        if (attr instanceof String && tabInfo != null && tabInfo.getTabInfo((String) attr) != null) {
            return (String) attr;
        }
        HttpSession session = request.getSession(false);
        if (session != null && session.getAttribute(sessionKey()) instanceof String) {
            return (String) session.getAttribute(sessionKey());
        }
        if (tabInfo != null && !tabInfo.getTabs().isEmpty()) {
            return tabInfo.getTabs().get(0).getName();
        }
        return null;
    }

    /** Makes {@code tabId} the current tab for this request and later ones of the session. */
    public void setCurrentTabId(HttpServletRequest request, String tabId) {
        request.setAttribute(CURRENT_TAB_PARAMETER, tabId);
        request.getSession().setAttribute(sessionKey(), tabId);
    }

    /**
     * Switches to the tab named by the request parameter {@value #NEXT_TAB_PARAMETER} (else keeps
     * the current one) and forwards to the page of that tab; nothing is rendered when the tab is
     * unknown, not allowed or has no page.
     */
    public Response getNextTab(HttpServletRequest request) {
        String next = request.getParameter(NEXT_TAB_PARAMETER);
        if (next == null || tabInfo == null || tabInfo.getTabInfo(next) == null) {
            next = getCurrentTabId(request);
        }
        TabStripTabInfo tab = tabInfo == null || next == null ? null : tabInfo.getTabInfo(next);
        if (tab == null || !tab.isAuthorized(request) || tab.getUrl() == null) {
            return new NoResponse();
        }
        setCurrentTabId(request, next);
        return new Forward(tab.getContext(), tab.getUrl());
    }

    private String sessionKey() {
        String strip = tabInfo == null || tabInfo.getName() == null ? getClass().getName() : tabInfo.getName();
        return "orion.tabstrip." + strip + ".currentTab";
    }
}
