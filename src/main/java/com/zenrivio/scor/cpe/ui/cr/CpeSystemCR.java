/*
 * Renders two special columns of the CPE systems view as HTML and hands every other column to the
 * parent renderer. The actions column becomes a link to the system's CPE applications page, keyed
 * by the row's agent GUID, followed by the column's own value. The inventory fetch status column
 * holds a number and is shown as a localized description.
 */
package com.zenrivio.scor.cpe.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.inventory.db.model.InventoryFetchStatus;

import org.apache.commons.lang.StringEscapeUtils;

public class CpeSystemCR extends ScorTableCellRenderer
{
    private Resource resource;

    public CpeSystemCR(Resource resource)
    {
        this.resource = resource;
        setShowTooltip(true);
    }

    /**
     * Renders the actions column as a link to the system's CPE applications
     * and the inventory fetch status as a localized description.
     */
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException
    {
        StringBuilder out = new StringBuilder();
        String propValue = da.getProperty(propName, bean, getContext());
        
        // Both sides are lower-cased, so the column name match ignores case; the same holds for
        // the status check below.
        if (propName.toLowerCase().equals("SCOR_VW_CPE_SYSTEMS.actions".toLowerCase()))
        {
        	String agentguidvalue = da.getProperty("SCOR_VW_CPE_SYSTEMS.agentguid",  bean, getContext());
        	// The link label is localized once and HTML-escaped once, then used for both the
        	// tooltip and the visible text.
        	String displayLabel = getResource().getString("scor.cpe.da.ViewCpe", getLocale());
        	String escapedValue = StringEscapeUtils.escapeHtml(displayLabel);
        	// The agent GUID goes into the link HTML-escaped, and a security token parameter is
        	// appended.
        	String hlnkpath="/SOLIDCORE_META/showCpeSystemApps.do?agentGuid=" + StringEscapeUtils.escapeHtml(agentguidvalue) + CommonUtilities.getSecTokenParamLa(getUser());

            out.append("<a href=\"" + hlnkpath + "\">");
            out.append("<span title=\"" + escapedValue + "\">" + escapedValue + "</span>");
            out.append("</a>");
            // The cell's own value, as read from the row, is appended after the closing link tag.
            out.append(propValue);
        	
            return out.toString();
        }
        
        if (propName.toLowerCase().equals("SCOR_VW_CPE_SYSTEMS.INVENTORY_FETCH_STATUS".toLowerCase()))
        {
        	// Integer.valueOf needs a numeric status value. The description returned for that
        	// number serves as a resource key, so the text shown is its localized form.
        	propValue = getResource().getString(InventoryFetchStatus.getDescriptionForValue(Integer.valueOf(propValue)),
            			getLocale());
        	out.append(propValue);
            return out.toString();
        }
        return super.formatCell(da, propName, bean);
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
