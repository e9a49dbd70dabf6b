/*
 * JSP tag that renders the autocomplete text box. It includes a fixed JSP from the current web
 * application and passes it the id, data source attribute name and minimum length as include
 * attributes.
 */
package com.zenrivio.scor.ui.tags.autocomplete;

import com.zenrivio.orion.core.servlet.WebAppUrl;
import com.zenrivio.orion.core.ui.tags.IncludeUrlTag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class ScorAutoCompleteTextBoxTag extends IncludeUrlTag {

	private static final String URL_SCOR_AUTO_COMPLETE_JSP = "/tags/scorAutoCompleteTextBoxTag_jquery.jsp";
	private WebAppUrl includeUrl;

	private String id;
	private String datasourceAttr;

	/**
	 * This is kept as a string and passed to the included JSP unchanged. It defaults to "1" when
	 * the page gives no value.
	 */
	private String minLength = "1";

	public ScorAutoCompleteTextBoxTag() {
		// A null URL is passed because getIncludeUrl builds the real one on first use.
		super((String) null);
	}

	public WebAppUrl getIncludeUrl() {
		// The URL is built once per instance from the servlet context name and cached. Later calls
		// reuse it even if the context changes.
		if (includeUrl == null) {
			includeUrl = new WebAppUrl(((PageContext) this.getJspContext()).getServletContext().getServletContextName(),
					URL_SCOR_AUTO_COMPLETE_JSP);
		}

		return includeUrl;
	}

	protected Map<String, Object> getJspIncludeAttributes() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("id", id);
		attributes.put("datasourceAttr", datasourceAttr);
		attributes.put("minLength", minLength);
		return attributes;
	}

	/**
	 * Only id is cleared. datasourceAttr and minLength keep their last values on a reused
	 * instance.
	 */
	protected void reset() {
		id = "";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setDatasourceAttr(String datasourceAttr) {
		this.datasourceAttr = datasourceAttr;
	}

	public String getDatasourceAttr() {
		return datasourceAttr;
	}

	public void setMinLength(String minLength) {
		this.minLength = minLength;
	}

	public String getMinLength() {
		return minLength;
	}

}
