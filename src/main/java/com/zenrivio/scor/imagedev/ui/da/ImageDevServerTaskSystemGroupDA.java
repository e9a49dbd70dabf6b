/*
 * Formats the server task system group rows and declares three column properties. Only the node
 * text path is changed: its root prefix is replaced with localized text from epoResource, which
 * must be injected first. All other values use the inherited formatting.
 */
package com.zenrivio.scor.imagedev.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;

/**
 *	Display adapter for system group page
 */
public class ImageDevServerTaskSystemGroupDA extends DefaultDisplayAdapter {
	
	private static final String[]PROPERTY_NAMES = {
		"systemGroupName",
		"systemGroupNodeTextPath",
		"autoID"
	};

	private Resource epoResource;

	public ImageDevServerTaskSystemGroupDA(String name, Resource resource) {
		super(name, resource, PROPERTY_NAMES);
	}
	
	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
		// Property matching is case sensitive here, unlike in the history adapter.
		if ("systemGroupNodeTextPath".equals(propName)){
			//change GlobalRoot\\Directory, Directory will change according to locale
        	String myOrganization = getEpoResource().getString("Directory", displayContext.getLocale());
        	// Replaces only the first literal GlobalRoot\Directory with the localized Directory
        	// text, so GlobalRoot\Directory\Lab becomes T\Lab for text T. The value must be a
        	// String.
        	return ((String)propValue).replaceFirst("GlobalRoot\\\\Directory", myOrganization);
		}
		else{
			return super.formatPropertyValue(propName, propValue, displayContext);
		}
	}

	public void setEpoResource(Resource epoResource) {
		this.epoResource = epoResource;
	}

	public Resource getEpoResource() {
		return epoResource;
	}

}
