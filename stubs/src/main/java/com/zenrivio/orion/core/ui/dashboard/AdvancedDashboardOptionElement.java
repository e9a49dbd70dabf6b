package com.zenrivio.orion.core.ui.dashboard;

/**
 * Stand-in for the host's dashboard element that is offered among the advanced options, under
 * the factory it names (null for none).
 */
public interface AdvancedDashboardOptionElement {

    String getFactoryId();
}
