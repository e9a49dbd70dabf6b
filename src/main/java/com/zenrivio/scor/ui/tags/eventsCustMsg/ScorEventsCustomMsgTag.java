/*
 * Custom JSP tag that includes scorEventsCustomMsgTag.jsp and passes it the tag's id and events
 * values as include attributes. The include URL is built on first use from the servlet context
 * name and the JSP path, then cached in the tag.
 */
package com.zenrivio.scor.ui.tags.eventsCustMsg;

import com.zenrivio.orion.core.servlet.WebAppUrl;
import com.zenrivio.orion.core.ui.tags.IncludeUrlTag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class ScorEventsCustomMsgTag extends IncludeUrlTag {

	/** JSP included by this tag. */
	private static final String URL_SCOR_CUSTOM_MSG_JSP = "/tags/scorEventsCustomMsgTag.jsp";

	private WebAppUrl includeUrl;
	private String id;
	private String events;

	public ScorEventsCustomMsgTag() {
		super((String) null);
	}

	public WebAppUrl getIncludeUrl() {
		if (includeUrl == null) {
			includeUrl = new WebAppUrl(((PageContext)getJspContext()).getServletContext().getServletContextName(),
					URL_SCOR_CUSTOM_MSG_JSP);
		}
		return includeUrl;
	}

	protected Map<String, Object> getJspIncludeAttributes() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("id", id);
		attributes.put("events", getEvents());
		return attributes;
	}

	protected void reset() {
		// Only id is cleared. Events and the cached include URL keep their values on a reused tag
		// instance.
		id="";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setEvents(String events) {
		this.events = events;
	}

	public String getEvents() {
		return events;
	}
}
