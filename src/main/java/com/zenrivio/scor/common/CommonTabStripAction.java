package com.zenrivio.scor.common;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.TabStripAction;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.datasource.CommonListDS;

import java.lang.reflect.Type;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Base of the plug-in's tab strip actions: the host tab strip behaviour plus the user, the
 * message bundle, the locale and the data sources kept in the user's session, as CommonAction
 * gives them to the other actions. The user, resource and locale service are injected before an
 * action method runs.
 */
public abstract class CommonTabStripAction extends TabStripAction implements UserAware {

	private static final Logger logger = SCLogger.getLogger();

	private OrionUser user = null;
	private Resource resource = null;
	private LocaleService localeService = null;

	/**
	 * Turns the result of an action into the response sent to the UI.
	 *
	 * @param result the result
	 * @param type   type of the result, keeping its generic parameters
	 * @return the response
	 */
	protected abstract Response prepareResponse(Result<?> result, Type type);

	/**
	 * Makes sure the user's session holds the data source named dataSourceAttr; the first call
	 * for a user creates it through getDS and gives it the user's locale, the resource and the
	 * user.
	 *
	 * @param dataSourceAttr name of the data source attribute on the user
	 */
	@SuppressWarnings("unchecked")
	public final <T> void setDS(String dataSourceAttr) {
		OrionUser orionUser = getUser();
		// The cast is unchecked: whatever was stored under this name comes back as it is, so one
		// attribute name must always hold one kind of data source.
		ListDataSource<T> ds = (ListDataSource<T>) orionUser.getAttribute(dataSourceAttr);
		// Only the first call for a user builds the data source; later calls keep it, with the
		// locale, resource and user it got then.
		if (ds == null) {
			logger.debug("Setting datasource attribute " + dataSourceAttr + " in User scope");
			ds = getDS(dataSourceAttr);
			// Needs the locale service to be injected already; with none set, getUserLocale throws
			// a NullPointerException.
			ds.setLocale(getUserLocale(orionUser));
			if (ds instanceof CommonDS) {
				((CommonDS) ds).setResource(getResource());
				((CommonDS) ds).setUser(orionUser);
			} else if (ds instanceof CommonListDS) {
				((CommonListDS) ds).setResource(getResource());
				((CommonListDS) ds).setUser(orionUser);
			}
			// Stored only once it is fully set up, so later calls find it with its locale,
			// resource and user in place.
			orionUser.setAttribute(dataSourceAttr, ds);
		}
	}

	/**
	 * Subclasses that call setDS return here the data source bean for the attribute name; the
	 * base version always throws.
	 */
	protected <T> ListDataSource<T> getDS(String dataSourceAttr) {
		throw new RuntimeException("Method should be overridden to return the data source " + dataSourceAttr);
	}

	/**
	 * @return the locale configured for the user
	 */
	protected Locale getUserLocale(OrionUser orionUser) {
		return getLocaleService().resolveLocale(orionUser);
	}

	public OrionUser getUser() {
		return user;
	}

	@Override
	public void setUser(OrionUser user) {
		this.user = user;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}
}
