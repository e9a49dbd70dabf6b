package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.db.model.BinaryInformationModelConstants;

/**
 * SelfApprovalBinaryInfoSquidDA is used to translate and display the headers for self approval grids using the resource bundle file.
 */

public class SelfApprovalBinaryInfoSquidDA  extends InventoryBinarySquidDA {
	
	/**
	 * Creates a new SelfApprovalBinaryInfoSquidDA instance.
	 *
	 * @param name
	 * @param resource
	 */
	public SelfApprovalBinaryInfoSquidDA(String name, Resource resource) {
		super(name, resource);
	}//end of constructor-1

	/**
	 * Returns the header value corresponding to header keys specified in BinaryInformationModelConstants class and translated from resource file 
	 *
	 * @param headerKey
	 * @param context
	 * @return String headerValue
	 */
	@Override
	public String getHeader(String headerKey, DisplayContext context)
    {
		
		// Header keys are first turned into property names, and an unmapped key is passed on as it
		// is, so the inherited header lookup still resolves it.
		String colProp = BinaryInformationModelConstants.colsToPropMap.get(headerKey);
		
		if(null == colProp){
			colProp = headerKey;
		}
		return super.getHeader(colProp, context);
    }//end of getHeader
}//end of SelfApprovalBinaryInfoSquidDA
