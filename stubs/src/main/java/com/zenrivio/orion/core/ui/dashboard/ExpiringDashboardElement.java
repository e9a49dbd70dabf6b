package com.zenrivio.orion.core.ui.dashboard;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's dashboard element whose data goes stale and must then be redrawn.
 */
public interface ExpiringDashboardElement {

    Boolean hasExpired(HttpServletRequest request);
}
