/*
 * Decides whether the configuration tab is visible. It is hidden at once when the license manager
 * reports all features disabled. Otherwise it is shown only if the permission helper approves the
 * user taken from the request. The license manager must be injected before isAuthorized runs; the
 * extension installer is only stored.
 */
package com.zenrivio.scor.ui.tabs;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.Tab;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ScorConfigurationTab extends Tab {

    private LicenseManager licenseManager;
    private ExtensionInstaller extensionInstaller;
    private static final Logger logger = Logger.getLogger(ScorConfigurationTab.class);

    @Override
    public boolean isAuthorized(HttpServletRequest req) {
        boolean bAllowed = false;
        // This is checked before the user is looked up, so when every feature is disabled no
        // permission check is made.
        boolean isAllFeatureDisabled = licenseManager.isAllFeaturesDisabled();
        if (isAllFeatureDisabled) {
            return false;
        }
        OrionUser user = UserUtil.getOrionUser(req);
        try {
            bAllowed = ScorPermissionValidationHelper.isAuthorizedToViewConfigurationTab(user);
        } catch (URISyntaxException e) {
            logger.error("Error authorizing Solidcore Configuration Tab", e);
        }
        return bAllowed;
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }


    public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
        this.extensionInstaller = extensionInstaller;
    }


    public ExtensionInstaller getExtensionInstaller() {
        return extensionInstaller;
    }

}
