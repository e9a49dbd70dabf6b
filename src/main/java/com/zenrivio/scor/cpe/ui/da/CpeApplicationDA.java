/*
 * Lists the nine property names shown for a CpeApplication row and hands them to the CommonDA
 * base, which does the datasource work. Formatting passes through to the base unchanged.
 */
package com.zenrivio.scor.cpe.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.datasource.CommonDA;

/**
 * Datasource for CpeApplication
 */
public class CpeApplicationDA extends CommonDA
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

	public CpeApplicationDA(String name, Resource resource) 
	{
		super(name, resource, PROPERTY_NAMES);
	}
	
	public static String[] getProperties()
	{
		// The copy keeps callers from altering the shared static array that the constructor also
		// hands to the base.
		return PROPERTY_NAMES.clone();
	}
	
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext)
	{
		return super.formatPropertyValue(propName, propValue, displayContext);
	}
}
