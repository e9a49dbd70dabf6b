package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.auth.OrionUser;

/**
 * Stand-in for the host's dashboard-management context: the user who is arranging a dashboard.
 */
public class DashboardManagementContext {

    private final OrionUser user;

    public DashboardManagementContext(OrionUser user) {
        this.user = user;
    }

    public OrionUser getUser() {
        return user;
    }
}
