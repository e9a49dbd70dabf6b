package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.servlet.util.UserUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's description of one tab of a tab strip: its name (id), the message key
 * of its title, the page that fills it (a path in a web app) and the permission it needs.
 */
public class TabStripTabInfo {

    private String name;
    private String titleKey;
    private String context;
    private String url;
    private String permission;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    /** The web app of {@link #getUrl()}, e.g. the plug-in's web app. */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /** The page that fills the tab, a path in {@link #getContext()}, e.g. "/showX.do". */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** Whether the request's user may see this tab. */
    public boolean isAuthorized(HttpServletRequest request) {
        return PermissionCheck.allows(request == null ? null : UserUtil.getOrionUser(request), permission);
    }
}
