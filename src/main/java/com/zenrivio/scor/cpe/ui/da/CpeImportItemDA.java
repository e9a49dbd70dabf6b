/*
 * Lists the seven property names for a CpeImportItem row and hands them to the CommonDA base,
 * which does the datasource work. Formatting passes through to the base unchanged.
 */
package com.zenrivio.scor.cpe.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.datasource.CommonDA;

/**
 * Datasource for CpeImportItem
 */
public class CpeImportItemDA extends CommonDA
{	
	private static final String[] PROPERTY_NAMES = new String[]
	{
		"id", 
		"name",
		"cpe23Name", 
		"cpeAttributeVendor", 
		"cpeAttributeProduct",
		"cpeAttributeVersion",
		"ImportType"
	};

	public CpeImportItemDA(String name, Resource resource) 
	{
		super(name, resource, PROPERTY_NAMES);
	}
	
	public static String[] getProperties()
	{
		// The copy protects the shared static array that the constructor also passes to the base.
		return PROPERTY_NAMES.clone();
	}
	
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext)
	{
		return super.formatPropertyValue(propName, propValue, displayContext);
	}
}
