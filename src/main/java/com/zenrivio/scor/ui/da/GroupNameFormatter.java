/*
 * Turns a stored group path into display text. The first database-root prefix is replaced by the
 * organization name, localized for the caller's locale.
 */
package com.zenrivio.scor.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;

/**
 * Formats the group tree path for a group name, replacing the database root with the localized organization name.
 */
public class GroupNameFormatter {
	public static final String EPO_MYORGANIZATION_DB_STR = "GlobalRoot\\Directory";
	private Resource epoResource;

	public String getLocalizedGroupTextPath(DisplayContext context, String groupPath) {
		// The lookup runs before the empty check, so epoResource must be set even when groupPath
		// is empty.
		String myOrganization = getEpoResource().getString("Directory", context.getLocale());
		if (CommonUtilities.isNullOrEmpty(groupPath)) {
			return "";
		}
		if (groupPath.contains(EPO_MYORGANIZATION_DB_STR)) {
			// The regex doubles each backslash so it matches the constant's literal backslash. For
			// example, "GlobalRoot\Directory\Sales" becomes the localized name followed by
			// "\Sales".
			return groupPath.replaceFirst("GlobalRoot\\\\Directory", myOrganization);
		}
		return groupPath;
	}

	public void setEpoResource(Resource epoResource) {
		this.epoResource = epoResource;
	}

	public Resource getEpoResource() {
		return epoResource;
	}
}
