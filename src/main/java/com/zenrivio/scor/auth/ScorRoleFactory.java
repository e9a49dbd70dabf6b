package com.zenrivio.scor.auth;

import com.zenrivio.orion.core.auth.OrionRole;
import com.zenrivio.orion.core.auth.Role;
import com.zenrivio.orion.core.auth.RoleFactory;
import com.zenrivio.orion.core.auth.RoleFactoryBase;
import com.zenrivio.orion.core.auth.ToStringContext;
import com.zenrivio.orion.core.auth.UpdateContext;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds SCOR roles from the role editor's form and renders role names through the injected
 * resource bundle.
 */
public class ScorRoleFactory extends RoleFactoryBase implements RoleFactory{

    private static final Logger logger = Logger.getLogger(ScorRoleFactory.class);

	private Resource mResource = null;

	/**
	 * Language resource injected
	 */
	public Resource getResource() {
		return mResource;
	}

	public void setResource(Resource resource) {
		mResource = resource;
	}

    /**
     * Create the role with the given URI.
     */
    public Role createRole(OrionURI roleURI) {
        return new ScorProductRole(roleURI);
    }


	/**
	 * Process the input parameters from the HTML page in the role manager.
	 */
	public List<OrionRole> handleUpdate (Map<String, String> parameterMap, UpdateContext context) throws URISyntaxException {

        logger.debug("Enter handleUpdate");

		List<OrionRole> roles = new ArrayList<OrionRole>();

		// features must be set before the first update.
		for (ScorProductFeature feature : features) {

            logger.debug("Creating role for feature Id: " + feature.getFeatureId());

            createAndAddRoleToRoleListUsing(parameterMap, feature, roles);

            // Check if the feature has sub features. If it has any then we need to create roles for sub features as well
            if (CommonUtilities.isNotEmpty(feature.getSubFeatures())) {

                logger.debug("Feature Id: " + feature.getFeatureId() + " has sub features");
                
                List<ScorProductFeature> subFeatures = feature.getSubFeatures();
                for (ScorProductFeature subFeature : subFeatures) {

                    logger.debug("Creating role for sub feature Id: " + subFeature.getFeatureId());

                    createAndAddRoleToRoleListUsing(parameterMap, subFeature, roles);
                }
            }
		}

        logger.debug("Exit handleUpdate");

		return roles;
	}

    /**
     * The parameter keyed by the feature id holds the chosen role subject. A missing value, or one
     * ending in "noaccess", adds no role, so that feature grants nothing.
     */
    private void createAndAddRoleToRoleListUsing(Map<String, String> parameterMap, ScorProductFeature feature, List<OrionRole> roles) throws URISyntaxException {
        OrionRole role = new OrionRole();
        String roleValue = parameterMap.get(feature.getFeatureId());

        logger.debug("Selected Feature role: " + roleValue);

        if (roleValue != null && !roleValue.endsWith("noaccess")) {
            // The stored string is "role:" plus the subject, e.g. "role:scor.recon.allow".
            role.setRoleString("role:" + roleValue);
            roles.add(role);
        }
    }

    /**
	 * Convert the role to a string suitable for display. Put it in a resource file to
	 * support localization.
	 */
	public String roleToString(OrionURI roleURI, Locale locale, ToStringContext context) {

		// The role subject is the resource key, so each subject needs an entry in the bundle.
		return getResource().getString(roleURI.getSubject(), locale);
	}

	/**
	 * Return the name that will be displayed for this role factory. Put this in a resource
	 * bundle so it can be localized.
	 */
	public String getDisplayName(Locale locale) {

		return getResource().getString("scor.role.factoryname", locale);
	}

	private ExtensionInstaller extensionInstaller;

	public ExtensionInstaller getExtensionInstaller() {
		return extensionInstaller;
	}

	public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
		this.extensionInstaller = extensionInstaller;
	}


	private List<ScorProductFeature> features;
	public void setFeatures(List<ScorProductFeature> features) {
		this.features = features;
	}

	public List<ScorProductFeature> getFeatures() {
		return this.features;
	}
}
