/*
 * Decides whether the reporting tab is visible, in the same way as the configuration tab except
 * that the user check goes through ScorUtilities.authorizeReportingTab. When the license reports
 * all features disabled, the tab is hidden at once. The license manager must be injected first;
 * the extension installer is only held.
 */
package com.zenrivio.scor.ui.tabs;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.Tab;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ScorReportingTab extends Tab {

    private LicenseManager licenseManager;
    private ExtensionInstaller extensionInstaller;
    private static final Logger logger = Logger.getLogger(ScorReportingTab.class);

    @Override
    public boolean isAuthorized(HttpServletRequest req) {
        boolean bAllowed = false;
        // licenseManager is dereferenced without a null check, so it must be injected before the
        // first request.
        boolean isAllFeatureDisabled = licenseManager.isAllFeaturesDisabled();
        if (isAllFeatureDisabled) {
            return false;
        }
        OrionUser user = UserUtil.getOrionUser(req);
        try {
            bAllowed = ScorUtilities.authorizeReportingTab(user);
        } catch (URISyntaxException e) {
            logger.error("Error authorizing Solidcore Reporting Tab", e);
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
