package com.zenrivio.scor.purge.listener;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.SchedulableLogger;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonServiceManager;

import java.util.Locale;

/**
 * Base for purge listeners holding the collaborators shared by every purge feature; each field is
 * set through its setter, and the locale and user fall back to values resolved at call time when
 * left unset.
 */
public abstract class BasePurgeListener implements PurgeTaskListener {
	private Resource resource;
	private SchedulableLogger taskLogger;
	private Locale locale;
	private CommonServiceManager commonServiceManager;
	private OrionUser user;
	private LocaleService localeService = null;

	/**
	 * Returns the server locale as resolved by the locale service.
	 * 
	 * @return the server locale instance.
	 */
	protected Locale getServerLocale() {
		// Throws NullPointerException if no locale service has been set.
		return getLocaleService().resolveLocale();
	}

	/**
	 * Returns the locale resolved by the locale service for the given user.
	 * 
	 * @return the user locale instance.
	 */
	protected Locale getUserLocale(OrionUser user) {
		return getLocaleService().resolveLocale(user);
	}

	/**
	 * @return the localeService
	 */
	public LocaleService getLocaleService() {
		return localeService;
	}

	/**
	 * @param localeService
	 *            the localeService to set
	 */
	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}

	/**
	 * @return the resource
	 */
	public Resource getResource() {
		return resource;
	}

	/**
	 * @param resource
	 *            the resource to set
	 */
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	/**
	 * @return the taskLogger
	 */
	public SchedulableLogger getTaskLogger() {
		return taskLogger;
	}

	/**
	 * @param taskLogger
	 *            the taskLogger to set
	 */
	public void setTaskLogger(SchedulableLogger taskLogger) {
		this.taskLogger = taskLogger;
	}

	/**
	 * An explicitly set locale wins; otherwise the locale is resolved for the current user on
	 * every call, so the locale service must be set.
	 */
	public Locale getLocale() {
		if (this.locale != null) {
			return this.locale;
		} else {
			return getUserLocale(this.getUser());
		}
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setCommonServiceManager(CommonServiceManager commonServiceManager) {
		this.commonServiceManager = commonServiceManager;
	}

	public CommonServiceManager getCommonServiceManager() {
		return commonServiceManager;
	}

	public void setUser(OrionUser user) {
		this.user = user;
	}

	/**
	 * With no explicit user, the user comes from the security context of the common service
	 * manager, which therefore must be set before this is called.
	 */
	public OrionUser getUser() {
		if (this.user != null) {
			return this.user;
		} else {
			return getCommonServiceManager().getSecurityContextHolder()
					.getContext().getOrionUser();
		}
	}

}
