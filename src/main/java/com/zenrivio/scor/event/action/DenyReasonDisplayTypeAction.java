/*
 * Builds a single-choice dropdown of deny reasons for a display-type page. Each key from
 * EventConstants.DENY_REASON becomes an option whose value is the key and whose label is that key
 * localized through the injected Resource in the user's locale. The select and the incoming
 * instanceId parameter are placed on the request before forwarding to the deny-reason JSP under
 * SOLIDCORE_META.
 */
package com.zenrivio.scor.event.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.ui.tags.html.IOptionItem;
import com.zenrivio.orion.core.ui.tags.html.Option;
import com.zenrivio.orion.core.ui.tags.html.Select;
import com.zenrivio.orion.core.ui.tags.html.SingleSelect;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.event.manager.EventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DenyReasonDisplayTypeAction  extends ScorAction {
	/**
	 * Must be set before showDenyReasonDisplayType runs, because it supplies every option label;
	 * if it is null, the first deny-reason key throws a NullPointerException.
	 */
	protected Resource resource;

	private EventManager eventManager;

	@ConnectionScope
	public ActionResponse showDenyReasonDisplayType(
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		OrionUser user = (OrionUser) request.getUserPrincipal();
		Locale locale = getUserLocale(user);
		Select denyReasons = new SingleSelect();
		List<IOptionItem> optionItems = new ArrayList<IOptionItem>();
		// Options keep the order in which the keys are returned, and an empty key list yields a
		// select with no options.
		for (String denyReasonResourceKey : EventConstants.DENY_REASON
				.getDenyReasonResourceKeys()) {
			optionItems.add(new Option(denyReasonResourceKey, resource
					.getString(denyReasonResourceKey, locale)));
		}
		denyReasons.setOptionItems(optionItems);
		request.setAttribute("denyReasons", denyReasons);
		// Echoes the instanceId request parameter back to the JSP unchanged; it is null when the
		// request has no such parameter.
		request.setAttribute("instanceId", request.getParameter("instanceId"));
		return ActionResponse.forward("SOLIDCORE_META", "/displaytype/DenyReasonDisplayType.jsp");
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	@Override
	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
