/*
 * Renders a property list for one item through the inherited tag logic and wraps the produced
 * markup in a single-row table, also carrying the user and locale for callers.
 */
package com.zenrivio.scor.ui;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.tags.PropertyListTag;

import java.util.Locale;
import java.util.Map;

public class ScorPropertyList extends PropertyListTag {
	private static final String PRE_HTML = "<table class=\"orionPList\" " +
			"cellpadding=\"0\" cellspacing=\"0\"><tbody><tr>";

	private static final String POST_HTML = "</tr></tbody></table>";
	
	private OrionUser orionUser = null;
	
	private Locale locale;
	
	public ScorPropertyList(String htmlId, Object item, DisplayAdapter displayAdapter, 
			OrionUser orionUser, Locale locale)
	{
		setId(htmlId);
		setItem(item);
		setDisplayAdapter(displayAdapter);
		this.orionUser = orionUser;
		this.locale = locale;
	}
	
	public String getPropertyListHtml()
	{
		Map<String, Object> jspIncludeAttributes = this.getJspIncludeAttributes();
		// Relies on the inherited include attributes holding an "html" entry; if that entry is
		// absent, calling toString on null throws NullPointerException.
		String propertyTagHtmlString = jspIncludeAttributes.get("html").toString();
		return PRE_HTML + propertyTagHtmlString + POST_HTML;
	}

	public OrionUser getOrionUser()
	{
		return orionUser;
	}
	
	public Locale getLocale()
	{
		return locale;
	}
}
