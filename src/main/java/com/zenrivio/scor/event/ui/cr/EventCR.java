/*
 * Renders HTML for the cells of an event table, handles a few columns itself and leaves every
 * other column to the parent renderer. Time columns go to formatTimeProperty. The actions column
 * becomes a row of links separated by '|', each gated by an EventUtil check. The reputation score
 * is colored through an injected CommonColorFormatter, and user comments become a clickable link
 * that carries the event id. Link labels come from the Resource in the renderer's locale, and each
 * action link URL gets the user's security token parameter appended.
 */
package com.zenrivio.scor.event.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;
import com.zenrivio.scor.event.EventNames;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.ui.color.CommonColorFormatter;

import org.apache.commons.lang.StringEscapeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EventCR extends ScorTableCellRenderer {

	/**
	 * Source of the localized link labels; set by the constructor and read for every link built.
	 */
	private Resource resource;

	private EventManager eventManager;

	/**
	 * Must be injected through the setter before any evtReputationScore cell is rendered, because
	 * formatCell calls it without a null check.
	 */
	private CommonColorFormatter trustLevelColorFormatter;

	public EventCR(Resource resource) {
		super(true);
		this.resource = resource;
	}

	@Override
	public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
		// Time columns are matched case-insensitively and handled before the cast below, so they
		// are formatted without the bean needing to be an Event.
		if("detectedUTC".equalsIgnoreCase(propName)  || "receivedUTC".equalsIgnoreCase(propName)){

			return formatTimeProperty(da, propName, bean);
		}
		// Every other column needs an Event bean; a bean of another type throws ClassCastException
		// here.
		Event item = (Event) bean;
		if ("actions".equals(propName)) {

			return createLinkForEventActions(item);
		}

		if("evtReputationScore".equalsIgnoreCase(propName)){

			// The display adapter's value for this column is read as a String trust level that
			// picks the color, while the raw numeric score becomes the shown text, e.g. a score of
			// 85 is displayed as "85".
			String effectiveTrustLevel = (String)da.getProperty(propName, bean, getContext());
			return getTrustLevelColorFormatter().getFormattedValue(effectiveTrustLevel, ""+item.getEvtReputationScore());

		}

		if("userComments".equalsIgnoreCase(propName)){

			return createLinkForUserComments(item);

		}

		return super.formatCell(da, propName, bean);

	}

	private String createLinkForUserComments(Event event) {

		StringBuilder out = new StringBuilder();
		String userComment = event.getUserComments();
		// A null or empty comment shows the localized 'add' label with hrefcomment 0; an existing
		// comment becomes the label with hrefcomment 1, so the attribute marks whether a comment
		// exists.
		if(CommonUtilities.isNullOrEmpty(userComment)){
			out.append("<a onclick=\"scor.event.handleUserComments(event,this)\" hrefattr="+event.getAutoID()+" hrefcomment=\"0\" href=\"#\">");
			String userCommentStr  = resource.getString("scor.event.addUserCommnets", getLocale());
			out.append(userCommentStr);
		}
		else{
			out.append("<a onclick=\"scor.event.handleUserComments(event,this)\" hrefattr="+event.getAutoID()+" hrefcomment=\"1\"  href=\"#\">");
			// HTML-escaping makes user-entered text display as text inside the anchor instead of
			// being parsed as markup.
			out.append(StringEscapeUtils.escapeHtml(userComment));
		}
		out.append("</a>");
		return out.toString();


	}
	private String createLinkForEventActions(Event item) {
		int reposid = item.getFileRepoId();
		long eventId = item.getAutoID();
		// Set once any link has been written, so each later link is preceded by a ' | ' label and
		// separators appear only between links, e.g. TIE and inventory links alone give 'TIE |
		// inventory'. When no condition holds, the cell is an empty string.
		boolean columnContainsALink = false;
		StringBuilder out = new StringBuilder();
		if (showCreatePolicyLink(item)) {
			String createPolicyStr = resource.getString("scor.event.link.createPolicy", getLocale());
			out.append(
					"<a class=\"showSuggestionClass\" onmouseover=\"getTitleForActionColumn(this)\" href=/SOLIDCORE_META/getObservationAndSuggestionsForEvent.do?uid=" + eventId
							+ "" + CommonUtilities.getSecTokenParamLa(getUser()) + ">");
			out.append(createPolicyStr);
			out.append("</a>");
			columnContainsALink = true;
		}

		if (EventUtil.showLinkToTIE(item)) {
			if (columnContainsALink) {
				out.append("<label> | </label>");
			}
			String showClassForMaliciousEvent="defaultEventClass";
			// Events whose name is in EventNames.mailicousEvents get a separate CSS class on the
			// TIE link.
			if(isMailicousEvents(item.getEvtName())){
				showClassForMaliciousEvent="showClassForMaliciousEvent";
			}
			// The SHA-1 is URL-encoded; a null SHA-1 comes back null from encodeParam and is
			// concatenated as the text null.
			out.append("<a class=\""+showClassForMaliciousEvent+"\" onmouseover=\"getTitleForActionColumn(this)\" href=" + "/SOLIDCORE_META/evtShowReputationOnTIE.do" +"?"
					+ "sha1" + "=" + encodeParam(item.getEvtFileSha1()) + ""
					+ CommonUtilities.getSecTokenParamLa(getUser()) + ">");

			out.append(resource.getString("scor.event.view.viewTIEReputation", getLocale()));
			out.append("</a>");
			columnContainsALink = true;
		}

		if (EventUtil.showPDLink(item)) {
			if (columnContainsALink) {
				out.append("<label> | </label>");
			}

			out.append("<a onmouseover=\"getTitleForActionColumn(this)\" href=/SOLIDCORE_META/showSimilarPolicyDiscoveryRequestsForEvent.do?reqParamEventId=" + eventId + ""
					+ CommonUtilities.getSecTokenParamLa(getUser()) + ">");
			out.append(resource.getString("scor.event.view.similarPolicyRequests", getLocale()));
			out.append("</a>");
			columnContainsALink = true;
		}

		if (EventUtil.showInventoryLink(item)) {
			if (columnContainsALink) {
				out.append("<label> | </label>");
			}
			// The inventory link uses the hash chosen by
			// EventUtil.getEventSHA1ForInventoryAndPDLink, not evtFileSha1 directly.
			String sha1 = EventUtil.getEventSHA1ForInventoryAndPDLink(item);

			out.append("<a  href=/SOLIDCORE_META/executeShowBinariesForSha1.do?binarySha1=" + encodeParam(sha1) + "" + CommonUtilities.getSecTokenParamLa(getUser()) + ">");
			out.append(resource.getString("scor.event.view.inventory", getLocale()));
			out.append("</a>");
			columnContainsALink = true;
		}

		// A file repository id of 0 leaves out the file diff link.
		if (showFileDiffLink(reposid)) {
			if (columnContainsALink) {
				out.append("<label> | </label>");
			}
			out.append("<a onmouseover=\"getTitleForActionColumn(this)\" href=/SOLIDCORE_META/executeShowComparisionForEvent.do?scorFileDiffFileReposId=" + reposid
					+ CommonUtilities.getSecTokenParamLa(getUser()) + ">");
			out.append(resource.getString("scor.SCOR_EVENTS.view.filediff", getLocale()));
			out.append("</a>");
			columnContainsALink = true;
		}

		return out.toString();

	}
	private boolean showFileDiffLink(int reposid) {
		return reposid != 0;
	}
	/**
	 * Returns null for null input; the catch returns an empty string, although every Java platform
	 * must support UTF-8.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	private boolean isMailicousEvents(String evtName){
		return  EventNames.mailicousEvents.contains(evtName);
	}
	private boolean showCreatePolicyLink(Event item) {
		return EventUtil.showCreatePolicyLink(item);
	}
	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}
	public EventManager getEventManager() {
		return eventManager;
	}
	public CommonColorFormatter getTrustLevelColorFormatter() {
		return trustLevelColorFormatter;
	}
	public void setTrustLevelColorFormatter(CommonColorFormatter trustLevelColorFormatter) {
		this.trustLevelColorFormatter = trustLevelColorFormatter;
	}

}
