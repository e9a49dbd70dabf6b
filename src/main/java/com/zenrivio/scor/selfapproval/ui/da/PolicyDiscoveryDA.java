package com.zenrivio.scor.selfapproval.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;

import org.apache.log4j.Logger;

/**
 * Display adapter with no extra formatting; every value goes through the default adapter.
 */
public class PolicyDiscoveryDA extends DefaultDisplayAdapter {
	
	private static final Logger logger = SCLogger.getLogger();
	
	/**
	 * Constructor.
	 *
	 * @param name name of display adapter
	 * @param resource resource which to use.
	 *
	 */
	public PolicyDiscoveryDA(String name, Resource resource) {
	    // No column list is passed, so the superclass defaults apply.
	    super(name, resource);
	}
}
