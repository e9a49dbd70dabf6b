/*
 * Renders cells of a CPE applications table as HTML, choosing the styling from each row's
 * found-method code. formatCell reads that code from the FOUND_METHOD column under the prefix that
 * getDataName returns. For canonical rows, every cell is wrapped in a red span. For other rows,
 * only the FOUND_METHOD column is swapped for a localized label, and all other columns go to the
 * parent renderer. Labels come from the Resource passed to the constructor, in the renderer's
 * locale.
 */
package com.zenrivio.scor.cpe.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.cpe.CPEConstants;

import org.apache.commons.lang.StringEscapeUtils;

public class CpeApplicationCR extends ScorTableCellRenderer
{
    private Resource resource;
    /**
     * Stays empty until setDataName is called; getDataName turns an empty value into the default
     * prefix.
     */
    private String dataName = "";

    public CpeApplicationCR(Resource resource)
    {
        this.resource = resource;
        setShowTooltip(true);
    }

    /**
     * Highlights rows by the method used to find the CPE and renders
     * the found method column as a localized label.
     */
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException
    {
        StringBuilder out = new StringBuilder();
        String propValue = da.getProperty(propName, bean, getContext());
        // Integer.valueOf throws NumberFormatException on a null or non-numeric found-method
        // value, so every row needs a numeric code.
        Integer cpeMethodUsed = Integer.valueOf(da.getProperty((getDataName() + ".FOUND_METHOD"), bean,
            getContext()));
        boolean isCanonical = CPEConstants.CPEMethodUsed.CANONICAL.getCode().equals(cpeMethodUsed);
        boolean isGenerated = CPEConstants.CPEMethodUsed.MCAFEE_GENERATED_CPE.getCode().equals(cpeMethodUsed);
        boolean isCustom = CPEConstants.CPEMethodUsed.CUSTOM_CPE.getCode().equals(cpeMethodUsed);
        boolean isManagedCustom = CPEConstants.CPEMethodUsed.CUSTOM_MANAGED_CPE.getCode().equals(cpeMethodUsed);
        
        // In canonical rows every column is styled red, not only the found-method one. The value
        // is HTML-escaped first, so the localized canonical label is escaped as well.
        if (isCanonical) 
        {
        	if (propName.equals(getDataName() + ".FOUND_METHOD"))
        		propValue = getCanonical();
        	propValue = StringEscapeUtils.escapeHtml(propValue);
     	    out.append("<span style=\"color:");
            out.append("red");
     	    out.append("\" title=\"");
     	    out.append(propValue);
     	    out.append("\">");
     	    out.append(propValue);
     	    out.append("</span>");
        }
        else 
        {
        	// For non-canonical rows, propValue is reset to empty here. A code that matches none
        	// of custom, generated or managed custom appends nothing, so the cell renders as an
        	// empty string.
        	if (propName.equals(getDataName() + ".FOUND_METHOD"))
        	{
        		// initialize property value
        		propValue = "";
            	if (isCustom) 
            	{
            		propValue = getCustom();
         		    out.append("<span style=\"color:");
                    out.append("green");
         		    out.append("\" title=\"");
         		    out.append(propValue);
         		    out.append("\">");
         		    out.append(propValue);
         		    out.append("</span>");
            	}
            	// The generated label is written as plain text with no span, so it has no color
            	// and no tooltip.
            	if (isGenerated) 
            	{
            		propValue = getGenerated();
            		out.append(propValue); 
            	}
            	
            	if (isManagedCustom) 
            	{
            		propValue = getManagedCustom();
         		    out.append("<span style=\"color:");
                    out.append("blue");
         		    out.append("\" title=\"");
         		    out.append(propValue);
         		    out.append("\">");
         		    out.append(propValue);
         		    out.append("</span>");
            	}           
            	return out.toString();
        	}
        	// Every other column of a non-canonical row is rendered by the parent renderer
        	// unchanged.
        	out.append(super.formatCell(da, propName, bean));
        }
        return out.toString();
    }

    public Resource getResource()
    {
        return resource;
    }

    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

    public String getDataName()
    {
        // An empty prefix is replaced with scor_cpe_apps and stored, so calling setDataName("")
        // brings back the default.
        if (dataName.equals(""))
            dataName = "scor_cpe_apps";
        return dataName;
    }

    public void setDataName(String dataName)
    {
        this.dataName = dataName;
    }

    /**
     * Each label getter looks up a fixed key in the current resource for the renderer's locale. It
     * goes through getResource, so a resource replaced by setResource takes effect.
     */
    private String getCustom()
    {
        return getResource().getString("scor.squid.cpe.foundmethod.custom", getLocale());
    }

    private String getManagedCustom()
    {
        return getResource().getString("scor.squid.cpe.foundmethod.managedcustom", getLocale());
    }

    private String getGenerated()
    {
        return getResource().getString("scor.squid.cpe.foundmethod.generated", getLocale());
    }

    private String getCanonical()
    {
        return getResource().getString("scor.squid.cpe.foundmethod.canonical", getLocale());
    }
}
