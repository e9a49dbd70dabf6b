/*
 * Formats publisher property values for display and exposes the fixed list of property names the
 * adapter is built with. An intendedPurpose value is split into purposes by PublisherUtil. Each
 * purpose is looked up as a message key in the adapter's resource for the caller's locale, and the
 * texts are joined with commas. Every other property falls through to the inherited formatting.
 */
package com.zenrivio.scor.publisher.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.publisher.manager.PublisherUtil;

import java.util.Locale;

public class PublisherDA extends DefaultDisplayAdapter
{
    /**
     * getAvailablePropertyNames returns a clone, so callers cannot change this shared array
     * through it.
     */
    static final String[] PROPERTY_NAMES = { "issuedTo", "issuedBy", "expDate",
            "friendlyName", "lastMod", "binaryName" }; // NOT Modifiable
    
    /** 
     *  Creates a display adapter with the given resource bundle
     *  name and base resource bundle.  
     */
    public PublisherDA( String name, Resource res) 
    {
        super( name, res, PROPERTY_NAMES );
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue,
            DisplayContext displayContext)
    {
        // intendedPurpose is not in PROPERTY_NAMES but is still handled here. Its value is cast to
        // String, so a non-String value ends in ClassCastException.
        if ("intendedPurpose".equals(propName))
            return getPurposeString((String)propValue, displayContext.getLocale());
        return super.formatPropertyValue(propName, propValue, displayContext);
    }
    
    private String getPurposeString (String propValue, Locale locale)
    {
        final String[] purposes = PublisherUtil.getPurposeArray(propValue);
        // No purposes gives an empty string without any message lookup.
        if (purposes.length == 0)  return "";
        
        final StringBuilder purposeBuilder = new StringBuilder();
        for (String purpose : purposes)
        {
            // A comma goes before every entry but the first, so purposes A and B give
            // "textA,textB" with no space.
            if (purposeBuilder.length() != 0)
                purposeBuilder.append(',');
            purposeBuilder.append(ScorUtilities.getMsg(getResource(), locale, purpose));
        }
        return purposeBuilder.toString();
    }

    /**
     * Gets the available property names.
     * 
     * @return String[] of property names
     */
    public final static String[] getAvailablePropertyNames()
    {
        return PROPERTY_NAMES.clone();
    }
}
