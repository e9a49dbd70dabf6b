/*
 * Helpers for the autocomplete JSP tags. One publishes the autocomplete action URL as a page
 * attribute. The other reads a string attribute with a default.
 */
package com.zenrivio.scor.ui.tags.autocomplete;

import com.zenrivio.orion.core.servlet.util.JspUtil;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

public class ScorAutoCompleteTagUtil {
	private static final Logger m_log = Logger.getLogger(ScorAutoCompleteTagUtil.class);

	public static void tagInit(PageContext pageContext) throws Exception {
		m_log.debug("tagInit methid called");
		ServletContext context = pageContext.getServletContext();
		m_log.debug("Web-app name" + context.getServletContextName());
		String web_app = pageContext.getServletContext().getServletContextName();
		// For a servlet context name "app", this gives "/app/autocomplete.do".
		String url = "/" + web_app + "/" + "autocomplete.do";
		pageContext.setAttribute("autoCompleteURL", url);
	}

	public static String getString(PageContext context, String attrName, String defaultValue) {
		// The cast means a found attribute that is not a String throws ClassCastException. Only an
		// absent attribute falls back to defaultValue.
		String v = (String) JspUtil.find(attrName, context);
		if (v == null) {
			return defaultValue;
		}
		return v;
	}
}
