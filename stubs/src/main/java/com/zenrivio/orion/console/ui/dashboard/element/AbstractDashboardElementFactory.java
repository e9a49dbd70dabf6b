package com.zenrivio.orion.console.ui.dashboard.element;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DashboardManagementContext;
import com.zenrivio.orion.core.ui.dashboard.DashboardElement;
import com.zenrivio.orion.core.ui.dashboard.DashboardElementException;
import com.zenrivio.orion.core.ui.tags.html.ISelect;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's base of dashboard element factories: a plug-in's source of dashboard
 * monitors.
 */
public abstract class AbstractDashboardElementFactory {

    private Resource resource;

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /** The factory's name, in {@code locale}. */
    public abstract String getDisplayName(Locale locale);

    /** The elements the factory offers. */
    public abstract List<DashboardElement> getDashboardElements(DashboardManagementContext context)
            throws DashboardElementException;

    /** The elements the factory offers, as a select list. */
    public abstract ISelect getDashboardElementSelect(DashboardManagementContext context)
            throws DashboardElementException;

    /** The element named {@code elementURI} as the user may see it, or null. */
    public abstract DashboardElement get(OrionUser user, OrionURI elementURI) throws DashboardElementException;
}
