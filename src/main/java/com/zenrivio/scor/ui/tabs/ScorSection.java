/*
 * A Section that is shown only when the injected license manager supports the configured feature
 * URI and the parent Section also authorizes the request. Both the license manager and the feature
 * URI are set through setters and must be present before isAuthorized runs.
 */
package com.zenrivio.scor.ui.tabs;

import com.zenrivio.orion.core.ui.Section;
import com.zenrivio.scor.license.manager.LicenseManager;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles authorization for the Section
 */

public class ScorSection extends Section {
    private static final long serialVersionUID = 7691299906775156154L;
    private LicenseManager licenseManager;
    private String featureURI;

    @Override
    public boolean isAuthorized(HttpServletRequest req) {
        // The license test comes first; when it fails, the parent authorization is skipped.
        if(!getLicenseManager().isSupported(featureURI))
            return false;

        return super.isAuthorized(req);
    }

    /**
     * equals and hashCode defer to Section, so licenseManager and featureURI take no part in
     * equality.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    public void setFeatureURI(String featureURI) {
        this.featureURI = featureURI;
    }

    public String getFeatureURI() {
        return featureURI;
    }
}
