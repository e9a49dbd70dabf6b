/*
 * The Tab counterpart of ScorSection: it is visible only if the license manager supports
 * featureURI and the parent Tab authorizes the request. The subclasses in this package run their
 * own checks first and then call this one.
 */
package com.zenrivio.scor.ui.tabs;

import com.zenrivio.orion.core.ui.Tab;
import com.zenrivio.scor.license.manager.LicenseManager;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles authorization for the Tabs
 */

public class ScorTab extends Tab {
    private static final long serialVersionUID = 7691299906475156154L;
    private LicenseManager licenseManager;
    private String featureURI;

    @Override
    public boolean isAuthorized(HttpServletRequest req) {
        // featureURI is passed exactly as set. This license test runs before the parent check and
        // short-circuits it.
        if(!getLicenseManager().isSupported(featureURI))
            return false;

        return super.isAuthorized(req);
    }

    /**
     * Equality is left to Tab; the license manager and the feature URI are not compared.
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
