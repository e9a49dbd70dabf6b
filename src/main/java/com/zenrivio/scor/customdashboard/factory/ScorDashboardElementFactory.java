/*
 * Supplies dashboard elements to the dashboard framework from a map of element URI base strings to
 * bean ids, fetching each element bean from ServiceLocator on every call. Listing and the
 * selection menu include only elements whose feature flag is on. The get method looks up one
 * element by URI. It returns the element only if its feature is enabled and the user passes both
 * the optional authorization bean and the table service check; otherwise it returns a
 * feature-disabled or no-permissions placeholder.
 */
package com.zenrivio.scor.customdashboard.factory;

import com.zenrivio.orion.console.ui.dashboard.element.AbstractDashboardElementFactory;
import com.zenrivio.orion.console.ui.dashboard.element.NoPermissionsDashboardElement;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.query.table.TableService;
import com.zenrivio.orion.core.ui.DashboardManagementContext;
import com.zenrivio.orion.core.ui.dashboard.DashboardElement;
import com.zenrivio.orion.core.ui.dashboard.DashboardElementException;
import com.zenrivio.orion.core.ui.tags.html.ISelect;
import com.zenrivio.orion.core.ui.tags.html.Option;
import com.zenrivio.orion.core.ui.tags.html.SingleSelect;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.services.ServiceLocator;
import com.zenrivio.scor.customdashboard.element.FeatureNotEnabledDashboardElement;
import com.zenrivio.scor.customdashboard.element.ScorDashboardElement;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class ScorDashboardElementFactory extends AbstractDashboardElementFactory {

	private static final Logger logger = Logger.getLogger(ScorDashboardElementFactory.class);

	private String factoryDisplayNameKey;

	/**
	 * Keys are matched against an element URI's base string in get; values are bean ids passed to
	 * ServiceLocator.
	 */
	private Map<String, String>deBeanIdsMap = new HashMap<String,String>();

	private TableService tableService;

	private Resource consoleResource;

	public static final String ID = "solidcore";

	private LocaleService localeService = null;

	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}

	/**
	 * Requires localeService to be set; otherwise this throws NullPointerException.
	 */
	protected Locale getUserLocale(OrionUser user) {
		return getLocaleService().resolveLocale(user);
	}

	public Resource getConsoleResource() {
		return consoleResource;
	}

	public void setConsoleResource(Resource consoleResource) {
		this.consoleResource = consoleResource;
	}


	public TableService getTableService() {
		return tableService;
	}

	public void setTableService(TableService tableService) {
		this.tableService = tableService;
	}


	public Map<String, String> getDeBeanIdsMap() {
		return deBeanIdsMap;
	}

	public void setDeBeanIdsMap(Map<String, String> deBeanIdsMap) {
		this.deBeanIdsMap = deBeanIdsMap;
	}

	/**
	 * @return the factoryDisplayNameKey
	 */
	public String getFactoryDisplayNameKey() {
		return factoryDisplayNameKey;
	}

	/**
	 * @param factoryDisplayNameKey
	 *            the factoryDisplayNameKey to set
	 */
	public void setFactoryDisplayNameKey(String factoryDisplayNameKey) {
		this.factoryDisplayNameKey = factoryDisplayNameKey;
	}

	public String getDisplayName(Locale locale) {
		return getResource().getString(factoryDisplayNameKey, locale);
	}

	/**
	 * The context is not used; every call builds a fresh list.
	 */
	public List<DashboardElement> getDashboardElements(DashboardManagementContext context) throws DashboardElementException {
		return getDashboardElementsFromMap();
	}

	private List<DashboardElement> getDashboardElementsFromMap() {
		List<DashboardElement> dashboardElements = new ArrayList<DashboardElement>();
		for(Map.Entry<String, String> entry : this.getDeBeanIdsMap().entrySet()) {

			// Each mapped bean must be a ScorDashboardElement, or the cast throws
			// ClassCastException.
			ScorDashboardElement de = (ScorDashboardElement) (ServiceLocator.getInstance().getBean(entry.getValue()));

			// Disabled elements are left out, so an empty or all-disabled map yields an empty
			// list.
			if (de.isFeatureEnabled()){
				dashboardElements.add(de);
			}
		}
		return dashboardElements;
	}

	public ISelect getDashboardElementSelect(DashboardManagementContext context) throws DashboardElementException {

		getDashboardElementsFromMap();

		SingleSelect select = new SingleSelect();

		// Options follow the map's iteration order, which a HashMap does not fix. Each option
		// pairs the element's URI base string with its display name in the user's locale.
		for (DashboardElement dashboard : this.getDashboardElementsFromMap()) {

			String dashboardURI = dashboard.getURI().getURIBaseString();
			String displayName = dashboard.getDisplayName(this.getUserLocale(context.getUser()));

			select.addOptionItem(
					new Option(dashboardURI, displayName));
		}

		return select;
	}

	public DashboardElement get(OrionUser user, OrionURI elementURI) throws DashboardElementException {

		ScorDashboardElement de = null;

		if (this.getDeBeanIdsMap().containsKey(elementURI.getURIBaseString())) {

			String dashboardElementBeanId = this.getDeBeanIdsMap().get(elementURI.getURIBaseString());

			de = (ScorDashboardElement) (ServiceLocator.getInstance().getBean(dashboardElementBeanId));
	
			// The feature check comes first, so a disabled element yields the feature-disabled
			// placeholder whatever the user's permissions.
			if ( !de.isFeatureEnabled() )
				return createFeatureDisabledDashboardElement(user);
			else {
				// The user is set before authorization, so the element returned carries the
				// requesting user.
				de.setUser(user);
				if (isAllowed(user, de)) {
					return de;
				} else {
					logger.warn("User is not authorized for dashboard element " + de.getURI());
					return createNoPermissionsDashboardElement(user);
				}
			}
		}
		// URIs not in the map return null rather than a placeholder.
		return null;
	}

	private boolean isAllowed(OrionUser user, ScorDashboardElement de) {


		// A missing user is always denied.
		if ( user == null ) {
			return false;
		}

		try {

			//perform custom authorization for this dashboard element
			if( de.getAuthorizationBean() != null && !de.getAuthorizationBean().authorize(user) ){
				return false;
			}

			//Perform sql table authorization
			if ( tableService.isAuthorized(user, de.getTableName()) ){
				return true;
			}
			else {
				return false;
			}
		}
		catch (URISyntaxException e) {
			logger.warn("Error authorizing this dashboard element " + de.getURI(), e);
			return false;
		}
	}

	private DashboardElement createNoPermissionsDashboardElement(OrionUser user) {
		NoPermissionsDashboardElement de = new NoPermissionsDashboardElement();
		de.setUser(user);
		de.setResource(getConsoleResource());
		// This placeholder gets a fixed URI with an empty argument array and the console resource
		// bundle. The feature-disabled placeholder instead uses this factory's resource and is
		// given no URI.
		de.setURI(new OrionURI("core.queryFactory", "nopermissions", new String[]{}));
		return de;
	}


	private DashboardElement createFeatureDisabledDashboardElement(OrionUser user) {
		FeatureNotEnabledDashboardElement de = new FeatureNotEnabledDashboardElement();
		de.setUser(user);
		de.setResource(getResource());
		return de;
	}
}
