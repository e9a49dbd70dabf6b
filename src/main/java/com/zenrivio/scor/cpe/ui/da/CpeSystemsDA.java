/*
 * Lists three property names for a CpeSystem row and hands them to the CommonDA base. Value
 * formatting is left to the base unchanged.
 */
package com.zenrivio.scor.cpe.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.datasource.CommonDA;

/**
 * Datasource for CpeSystem
 */
public class CpeSystemsDA extends CommonDA
{		
	private static final String[] PROPERTY_NAMES = new String[]
    {
        "autoid", 
        "nodename",
        "agentguid"         
    };
	
	public CpeSystemsDA(final String name, final Resource resource)
	{
        super(name, resource, PROPERTY_NAMES);
    }
	
	public static String[] getProperties()
	{
		// Returns a copy, so callers cannot change the array the base class was built with.
		return PROPERTY_NAMES.clone();
	}
	
    public String formatPropertyValue(final String propName, final Object propValue, final DisplayContext displayContext)
	{
        return super.formatPropertyValue(propName, propValue, displayContext);
    }
}
