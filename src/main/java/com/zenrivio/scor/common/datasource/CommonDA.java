/*
 * Display adapter that formats Timestamp values with CommonUtilities.formatTimeProperty in the
 * display context's locale, and leaves every other value to the default formatting.
 */
package com.zenrivio.scor.common.datasource;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;

import java.sql.Timestamp;

public class CommonDA extends DefaultDisplayAdapter {
   
	public CommonDA(String dataKey, Resource displayResource,
			String[] displayPropNames) {
		super(dataKey, displayResource, displayPropNames);
	}
    @Override
    public String formatPropertyValue(String propertyName, Object propertyValue,
            DisplayContext displayContext) {

			// A null value fails instanceof and falls through to the parent; subclasses of
			// Timestamp are formatted here too.
			if (propertyValue instanceof Timestamp) {
	            Timestamp dateTime = (Timestamp) propertyValue;
	            return CommonUtilities.formatTimeProperty(dateTime, displayContext.getLocale());
				
				
			}
	    
        return super.formatPropertyValue(propertyName, propertyValue, displayContext);
     
    }
}
