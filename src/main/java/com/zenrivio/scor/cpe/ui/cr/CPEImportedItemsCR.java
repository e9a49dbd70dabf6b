package com.zenrivio.scor.cpe.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.cpe.db.model.ScorImportType;

public class CPEImportedItemsCR extends ScorTableCellRenderer
{
    private Resource resource;

    public CPEImportedItemsCR(Resource resource)
    {
        this.resource = resource;
        setShowTooltip(true);
    }

    /**
     * Renders the import type column as a colored label;
     * other columns use the default rendering.
     */
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException
    {
    	// initialize string for formatted cell
        StringBuilder out = new StringBuilder();
        // Both properties are read before the column check. Integer.valueOf throws
        // NumberFormatException if ImportType is null or not numeric, even for other columns.
        String propValue = da.getProperty(propName, bean, getContext());
        // get the data set property of imported type
        Integer cpeMethodUsed = Integer.valueOf(da.getProperty("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.ImportType", bean,
            getContext()));
        // true if property is a canonical CPE element
        boolean isCanonical = ScorImportType.CPE.getId() == cpeMethodUsed;
        // true if property is a CPE element custom inserted from data set
        boolean isCustom = ScorImportType.CUSTOM_CPE.getId() == cpeMethodUsed;
        // true if property is a CPE element custom managed
        boolean isManagedCustom = ScorImportType.CUSTOM_MANAGED_CPE.getId() == cpeMethodUsed;
        
        // Only the import type column gets a colored label. All other columns fall through to the
        // default rendering.
        if (propName.equals("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.ImportType"))
        {
        	// color of formatted string or element
        	String color = "";
        	
        	// if property is canonical, manage styles and attributes
        	if (isCanonical)
        	{
        		propValue = getCanonical();
        		color= "red";
        	}
        	
        	// if property is managed custom, manage styles and attributes
        	if (isManagedCustom)
        	{
        		propValue = getManagedCustom();
        		color = "blue";
        	}
        	
        	// if property is custom, manage styles and attributes
        	if (isCustom)
        	{
        		propValue = getCustom();
        		color = "green";
        	}
        	
        	// write styled element to string buffer
            out.append("<span style=\"color:");
            out.append(color);
            out.append("\" title=\"");
            // Unlike CpeApplicationCR, propValue is written here without HTML escaping.
            out.append(propValue);
            out.append("\">");
            out.append(propValue);
            out.append("</span>");        
            return out.toString();
        }

        return super.formatCell(da, propName, bean);
    }

    private String getManagedCustom()
    {
        return getResource().getString("scor.cpe.cpeimport.filter.ManagedCustom.text", getLocale());
    }

    private String getCustom()
    {
        return getResource().getString("scor.cpe.cpeimport.filter.Custom.text", getLocale());
    }

    private String getCanonical()
    {
        return getResource().getString("scor.cpe.cpeimport.filter.Canonical.text", getLocale());
    }

    public Resource getResource()
    {
        return resource;
    }

    public void setResource(Resource resource)
    {
        this.resource = resource;
    }
}
