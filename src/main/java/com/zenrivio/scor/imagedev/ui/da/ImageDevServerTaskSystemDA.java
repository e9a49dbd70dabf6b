/*
 * Display adapter for the server task system table. It declares its two column properties, system
 * name and agent GUID, and keeps all value formatting inherited.
 */
package com.zenrivio.scor.imagedev.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;

/**
 *	Display adapter for system page
 */
public class ImageDevServerTaskSystemDA extends DefaultDisplayAdapter {
	
	private static final String[]PROPERTY_NAMES = {
		"systemName",
		"agentGuid"
	};

	public ImageDevServerTaskSystemDA(String name, Resource resource) {
		super(name, resource, PROPERTY_NAMES);
	}
	
}
