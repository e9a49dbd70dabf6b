/*
 * Builds a single-choice dropdown of event display types. EventManager.getAllDistinctDisplayTypes
 * supplies EventInfo rows, and each row's display key becomes an option key labelled with the
 * resource string scor.evtDisplayKey.<key> in the user's locale. The select and the instanceId
 * parameter are stored as request attributes, and the request is forwarded to the event-name JSP
 * under SOLIDCORE_META. EventManager and Resource come in through setters and must be set before
 * the action runs.
 */
package com.zenrivio.scor.event.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.ui.tags.html.IOptionItem;
import com.zenrivio.orion.core.ui.tags.html.Option;
import com.zenrivio.orion.core.ui.tags.html.Select;
import com.zenrivio.orion.core.ui.tags.html.SingleSelect;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.event.manager.EventManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EventNameDisplayTypeAction extends ScorAction {
	protected Resource resource;

	private EventManager eventManager;
	private LocaleService localeService = null;

	
	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}

	@ConnectionScope
	public ActionResponse showEventNameDisplayType(
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		OrionUser user = (OrionUser) request.getUserPrincipal();
		Locale locale = getUserLocale(user);

			// Option order follows the list order returned by the manager; an empty list renders a
			// select with no options.
			List<EventInfo> scorEventsInfo = eventManager.getAllDistinctDisplayTypes();
			Iterator<EventInfo> itr = scorEventsInfo.iterator();
			
			Select eventNames = new SingleSelect();
			List<IOptionItem> optionItems = new ArrayList<IOptionItem>();
			while (itr.hasNext()) {
				EventInfo scorEventInfo = itr.next();
				String eventDisplayKey = scorEventInfo.getEvtDisplayKey();
				// For example, display key FOO is labelled with the text of resource key
				// scor.evtDisplayKey.FOO, while the bare FOO stays the option's key.
				optionItems.add(new Option(eventDisplayKey,resource.getString("scor.evtDisplayKey."+eventDisplayKey, locale)));
			}
			eventNames.setOptionItems(optionItems);
			request.setAttribute("eventNames", eventNames);
			// Echoes the instanceId request parameter to the JSP unchanged; it is null when the
			// parameter is absent.
			request.setAttribute("instanceId", request.getParameter("instanceId"));
			return ActionResponse.forward("SOLIDCORE_META", "/displaytype/EventNameDisplayType.jsp");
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
