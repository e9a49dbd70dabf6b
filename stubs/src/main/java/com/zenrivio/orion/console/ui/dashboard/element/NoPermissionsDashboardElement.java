package com.zenrivio.orion.console.ui.dashboard.element;

import java.util.Locale;

/**
 * Stand-in for the host's dashboard element shown in place of one the user may not see. Its texts
 * are the messages {@value #TITLE_KEY} and {@value #MESSAGE_KEY} of its resource.
 */
public class NoPermissionsDashboardElement extends BaseMessageDashboardElement {

    private static final long serialVersionUID = 1L;

    public static final String TITLE_KEY = "core.dashboard.noPermissions.title";
    public static final String MESSAGE_KEY = "core.dashboard.noPermissions.message";

    public NoPermissionsDashboardElement() {
    }

    @Override
    public String getDisplayName(Locale locale) {
        return getResource() == null ? TITLE_KEY : getResource().getString(TITLE_KEY, locale);
    }

    @Override
    public String getMessage(Locale locale) {
        return getResource() == null ? MESSAGE_KEY : getResource().getString(MESSAGE_KEY, locale);
    }
}
