/*
 * Custom JSP tag that includes scorFeaturesTag.jsp and passes it the tag's id and features values
 * as include attributes. The include URL is built on first use from the servlet context name and
 * the JSP path, then cached in the tag.
 */
package com.zenrivio.scor.ui.tags.features;

import com.zenrivio.orion.core.servlet.WebAppUrl;
import com.zenrivio.orion.core.ui.tags.IncludeUrlTag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class ScorFeaturesTag extends IncludeUrlTag {

	/** JSP included by this tag. */
	private static final String URL_SCOR_FEATURES_JSP = "/tags/scorFeaturesTag.jsp";

	private WebAppUrl includeUrl;
	private String id;
	private String features;

	public ScorFeaturesTag() {
		super((String) null);
	}

	public WebAppUrl getIncludeUrl() {
		if (includeUrl == null) {
			includeUrl = new WebAppUrl(((PageContext)getJspContext()).getServletContext().getServletContextName(),
					URL_SCOR_FEATURES_JSP);
		}
		return includeUrl;
	}

	protected Map<String, Object> getJspIncludeAttributes() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("id", id);
		attributes.put("features", getFeatures());
		return attributes;
	}

	protected void reset() {
		// Only id is cleared. Features and the cached include URL keep their values on a reused
		// tag instance.
		id="";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public String getFeatures() {
		return features;
	}
}
