package com.zenrivio.scor.tab;

import com.zenrivio.orion.core.ui.TabStripTabInfo;
import com.zenrivio.scor.license.manager.LicenseManager;

import javax.servlet.http.HttpServletRequest;

public class ScorTabStripTabInfo extends TabStripTabInfo {

	private LicenseManager licenseManager;
	private String featureURI;

	/**
	 * Overriding the isAuthorized in TabStripTabInfo.java to support adding new property "featureURI" for checking the tab access based on Feature access 
	 **/
	@Override
	public boolean isAuthorized(HttpServletRequest request) {

		// check thru license manager
		if (!licenseManager.isSupported(featureURI)) {
			return false;
		}

		// Also check user's permissions
		return super.isAuthorized(request);
	}

	public void setLicenseManager(LicenseManager licenceManager) {
		this.licenseManager = licenceManager;
	}

	public LicenseManager getLicenseManager() {
		return this.licenseManager;
	}

	public void setFeatureURI(String featureURI) {
		this.featureURI = featureURI;
	}

	public String getFeatureURI() {
		return this.featureURI;
	}
}
