/*
 * Formats raw values of the image deviation history rows. In group node paths, the root prefix is
 * replaced with localized text from a second resource. The four deviation counts become
 * label:count strings, which ImageDevHistoryCR splits on the colon. The actions column always
 * shows a fixed localized label. epoResource must be injected before any node path is formatted.
 */
package com.zenrivio.scor.imagedev.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;

/**
 * Display adapter for "Image Dev History" table.
 */
public class ImageDevHistoryDA extends DefaultDisplayAdapter {

	/**
	 * Separate resource that supplies the localized Directory text. It is set through its setter.
	 */
	private Resource epoResource;
    private static final String[]PROPERTY_NAMES = {
            "goldSystemName",
            "targetSystemName",
            "goldSystemGroupNodePath",
            "targetSystemGroupNodePath",
            "goldAgentGUID",
            "targetAgentGUID",
            "goldInvFetchTime",
            "targetInvFetchTime",
            "imageDevRunTime",
            "deviations",
            "actions"
    };

    public ImageDevHistoryDA(String name, Resource resource) {
        super(name, resource, PROPERTY_NAMES);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zenrivio.orion.core.ui.DefaultDisplayAdapter#formatPropertyValue(java.lang.String,
     * java.lang.Object, com.zenrivio.orion.core.ui.DisplayContext)
     */
    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if ("goldSystemGroupNodePath".equalsIgnoreCase(propName) ||
                "targetSystemGroupNodePath".equalsIgnoreCase(propName)) {
            //change GlobalRoot\\Directory, Directory will change according to locale
        	String myOrganization = getEpoResource().getString("Directory", displayContext.getLocale());
        	// The regex matches the literal text GlobalRoot\Directory and replaces only its first
        	// occurrence. With localized text T, GlobalRoot\Directory\Lab becomes T\Lab. The value
        	// must be a String.
        	return ((String)propValue).replaceFirst("GlobalRoot\\\\Directory", myOrganization);
        }else if("numAdded".equalsIgnoreCase(propName)){
        	// Label and count are joined by a colon, so label L and count 3 give L:3.
        	// ImageDevHistoryCR splits on that colon, so the localized label must not contain one.
        	return getResource().getHtmlString("scor.imgdev.added", displayContext.getLocale()) + ':' + propValue;
        }
        else if("numModified".equalsIgnoreCase(propName)){
        	return getResource().getHtmlString("scor.imgdev.modified", displayContext.getLocale()) + ':' + propValue;
        }
        else if("numExecAllowedMismatch".equalsIgnoreCase(propName)){
        	return getResource().getHtmlString("scor.imagedev.execmismatch", displayContext.getLocale()) + ':' + propValue;
        }
        else if("numDeleted".equalsIgnoreCase(propName)){
        	return getResource().getHtmlString("scor.imgdev.deleted", displayContext.getLocale()) + ':' + propValue;
        }
        else if("actions".equalsIgnoreCase(propName)){
        	// The raw value is ignored, and every row shows the same localized action text.
        	return getResource().getHtmlString("scor.imagedev.history.actions.value", displayContext.getLocale());
        }


        return super.formatPropertyValue(propName, propValue, displayContext);
    }

    public static String[] getProperties(){

        // Returns a copy so callers cannot change the shared column list.
        return PROPERTY_NAMES.clone();
    }

	public Resource getEpoResource() {
		return epoResource;
	}

	public void setEpoResource(Resource epoResource) {
		this.epoResource = epoResource;
	}
}
