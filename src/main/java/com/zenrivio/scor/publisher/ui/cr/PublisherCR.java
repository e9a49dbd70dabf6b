/*
 * Renders table cells for publisher rows. The lastMod and expDate properties go through the time
 * formatter, and every other property uses the inherited cell formatting.
 */
package com.zenrivio.scor.publisher.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;

public class PublisherCR extends ScorTableCellRenderer
{
    public PublisherCR( )
    {
        super( true );
    }
    
    @Override
    public String formatCell( DisplayAdapter da, String propName, Object bean) throws PropertyAccessException
    {
        // The name match ignores case, so "LASTMOD" or "ExpDate" also take the time path.
        if ( ("lastMod".equalsIgnoreCase(propName) ||
              "expDate".equalsIgnoreCase(propName)))
        {
            return formatTimeProperty(da, propName, bean);
        }
        
        return super.formatCell(da, propName, bean);
    }

}
