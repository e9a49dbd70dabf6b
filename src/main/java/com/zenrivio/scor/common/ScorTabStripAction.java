package com.zenrivio.scor.common;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.TabStripInfo;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Base class for the TabStrip actions
 *
 */
public class ScorTabStripAction extends CommonTabStripAction{
	
	private LicenseManager licenseManager;
	
	private ConfigLoader configLoader;
	
	/**
	 * One shared forward to the feature-not-supported error page.
	 */
	private final Response featureNotSupportedResponse = new Forward("SOLIDCORE_META",
																			"/exceptions/ErrorPageFeatureNotSupportedException.jsp");
		
	public void setTabStripInfo(TabStripInfo tabStripInfo) {
		setTabInfo(tabStripInfo);
	}


	@Override
	protected Response prepareResponse(Result<?> result, Type type) {
		
		ReturnCode returnCode = result.getReturnCode();
        // Only non-success results get a localized error message attached before being returned to
        // the UI.
        if(!ScorReturnCodes.SUCCESS.equals(returnCode)){
        	result.setError(getResource(), getLocale(), result.getReturnCode());
        }
        //UI response back
        return new ScorBeanResponse(result, type);
	}
		
	/**
	 * Checks whether the feature having the given featureUri is supported by the current epo server license
	 * 
	 * @param featureURI
	 * @return true,  if  feature exists in the license and is  enabled in license
	 * 
	 */
	public boolean isFeatureSupported(String featureURI) {
		// Delegates to the license manager; the manager must be injected before this is called.
		return getLicenseManager().isSupported(featureURI);
	}
	
	/**
	 * @param licenseManager the licenseManager to set
	 */
	public void setLicenseManager(LicenseManager licenseManager) {
		this.licenseManager = licenseManager;
	}

	/**
	 * @return the licenseManager
	 */
	public LicenseManager getLicenseManager() {
		return licenseManager;
	}

	/**
	 * @return the featureNotSupportedResponse
	 */
	public Response getFeatureNotSupportedResponse() {
		return featureNotSupportedResponse;
	}

	/**
	 * Gets the message with the given displaykey from the locale specific resource bundle. 
	 * messageValues provided, if required, will get substituted in the placeholders.
	 * @param displayKey
	 * @param messageValues
	 * @return the localized message
	 */
	protected String getLocalizedMessage(String displayKey, Object... messageValues) {
		String localizedMessage;
		if (messageValues.length > 0) {
			localizedMessage = getResource().formatString(displayKey, getLocale(), messageValues);
		}
		else {
			localizedMessage = getResource().getString(displayKey, getLocale());
		}
		return localizedMessage;
	}
	
	/**
	 * @return the locale associated with the user session
	 */
	public Locale getLocale() {
		// Locale comes from the current user on each call, not from a stored field.
		return getUserLocale(getUser());
	}
	
	/**
	 * @return an async UI action response carrying the localized message for messageKey
	 */
	protected AsyncUIActionMessageResponse createResponse(String messageKey, MessageType msgType, 
			ResultCategory resultCategory) {
		// The message is resolved now in the user's locale, so the response carries the final
		// text.
		return new AsyncUIActionMessageResponse(ScorUtilities.getMsg(getResource(), getLocale(), messageKey),
	            msgType,  resultCategory);
	}
	
	/**
	 * @param configLoader configLoader
	 */
	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	/**
	 * @return the configLoader
	 */
	public ConfigLoader getConfigLoader() {
		return configLoader;
	}
}
