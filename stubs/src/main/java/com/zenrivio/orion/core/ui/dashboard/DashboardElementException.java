package com.zenrivio.orion.core.ui.dashboard;

/**
 * Stand-in for the host's exception for a dashboard element that cannot be built or shown.
 */
public class DashboardElementException extends Exception {

    private static final long serialVersionUID = 1L;

    public DashboardElementException() {
    }

    public DashboardElementException(String message) {
        super(message);
    }
}
