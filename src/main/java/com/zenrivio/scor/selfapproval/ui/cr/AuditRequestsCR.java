/*
 * Formats audit-table cells for self-approval requests, choosing a rendering by property name and
 * passing every other property to the ScorTableCellRenderer base. Time columns go to the inherited
 * time formatter and the trust-level column to an injected color formatter. Blocked-event binary
 * names and user comments become cells with tooltips.
 */
package com.zenrivio.scor.selfapproval.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfo;
import com.zenrivio.scor.ui.color.CommonColorFormatter;

public class AuditRequestsCR extends ScorTableCellRenderer {
    private Resource resource;
    private CommonColorFormatter trustLevelColorFormatter;
    
    public AuditRequestsCR()
    {
        super( true );
    }
    
    @Override
    public String formatCell( DisplayAdapter da, String propName, Object bean )
        throws PropertyAccessException
    {
        // Time columns match case-insensitively and are handled before the cast below, so they do
        // not depend on the bean's type.
        if ( "detectedUTC".equalsIgnoreCase( propName ) ||
             "receivedUTC".equalsIgnoreCase( propName ) )
        {
            return formatTimeProperty( da, propName, bean );
        }
        
        // Every other property needs a SelfApprovalRequestWithBinaryInfo bean; any other type
        // throws ClassCastException here.
        SelfApprovalRequestWithBinaryInfo request = (SelfApprovalRequestWithBinaryInfo) bean;
        // This name matches case-sensitively. setTrustLevelColorFormatter must have been called
        // before such a cell is formatted.
        if ( "customTrustLevelInt".equals(propName) )
        {
            String propVal = da.getProperty( propName, bean, getContext() );
            // Passes both the displayed property text and the request's raw trust level, which
            // string concatenation turns into text.
            return getTrustLevelColorFormatter().getFormattedValue( propVal, ""+request.getCustomTrustLevelInt() );
        }
        else if (("binaryBaseName".equalsIgnoreCase(propName))) 
        {
            String eventType = request.getEventType();
            // The object name is shown only for the ACTX_BLOCKED event type; any other event type
            // falls through to the base formatting.
            if ("ACTX_BLOCKED".equalsIgnoreCase(eventType))
            {
                return toCellWithTooltip(request.getObjectName());
            }
        }
        else if ("usersComments".equals(propName)) {
        	String usersComments = request.getUsersComments();
	    	// The cell shows the text formatStringForLength returns for a limit of 25, while the
	    	// tooltip holds the full comment.
	    	String prettyName = CommonUtilities.formatStringForLength(usersComments, 25);
			String toolTipValue = usersComments;
			return ScorUtilities.toCellWithTooltip(prettyName, toolTipValue);
        }
       
        return super.formatCell( da, propName, bean );
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

	public void setTrustLevelColorFormatter(
        CommonColorFormatter trustLevelColorFormatter )
    {
        this.trustLevelColorFormatter = trustLevelColorFormatter;
    }

    public CommonColorFormatter getTrustLevelColorFormatter()
    {
        return trustLevelColorFormatter;
    }
}
