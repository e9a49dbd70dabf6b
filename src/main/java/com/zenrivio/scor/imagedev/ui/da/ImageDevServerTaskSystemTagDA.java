/*
 * Display adapter for the server task tag table. It declares its tag name and tag id properties
 * and keeps all formatting inherited.
 */
package com.zenrivio.scor.imagedev.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;

/**
 *	Display adapter for system tag page
 */
public class ImageDevServerTaskSystemTagDA extends DefaultDisplayAdapter {
	
	private static final String[]PROPERTY_NAMES = {
		"tagName",
		"tagID"
	};

	public ImageDevServerTaskSystemTagDA(String name, Resource resource) {
		super(name, resource, PROPERTY_NAMES);
	}
	
}
