/*
 * Lists the property names for a CpeApplicationSystem row, the same nine as CpeApplicationDA, and
 * hands them to the CommonDA base. Value formatting is left entirely to the base.
 */
package com.zenrivio.scor.cpe.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.datasource.CommonDA;

/**
 * Datasource for CpeApplicationSystem
 */
public class CpeApplicationSystemDA extends CommonDA
{	
	private static final String[] PROPERTY_NAMES = new String[]
	{
		"id", 
		"name",
		"version", 
		"vendor", 
		"displayName",
		"displayVersion",
		"displayVendor",
		"enterpriseTrustLevel",
		"cpeName"
	};

	public CpeApplicationSystemDA(String name, Resource resource) 
	{
		super(name, resource, PROPERTY_NAMES);
	}
	
	public static String[] getProperties()
	{
		// Returns a copy, so edits by a caller cannot reach the array the base class was built
		// with.
		return PROPERTY_NAMES.clone();
	}
	
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext)
	{
		return super.formatPropertyValue(propName, propValue, displayContext);
	}
}
