/*
 * Adds a settable ConfigLoader to the chart dashboard element base. Subclasses read it through
 * getConfigLoader, for example to look up feature switches.
 */
package com.zenrivio.scor.customdashboard.element;

import com.zenrivio.orion.console.ui.dashboard.element.AbstractChartDashboardElement;
import com.zenrivio.scor.config.ConfigLoader;

public abstract class AbstractScorDashboardElement extends AbstractChartDashboardElement {

	private static final long serialVersionUID = 1L;
	private ConfigLoader configLoader;

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	public ConfigLoader getConfigLoader() {
		return configLoader;
	}
}
