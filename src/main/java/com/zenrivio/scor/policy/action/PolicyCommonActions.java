/*
 * Serves the policy pages: each load action reads the policy object placed on the request under
 * "epoPolicyObject", asks PolicyCommonManager for its view objects, serializes them with Gson into
 * request attributes and forwards to a JSP. Each load action also stores a policy object id or
 * settings id in a user attribute, and the matching save action reads that attribute back, so a
 * load must run in the same user session before its save. Save actions parse the posted JSON or
 * form fields and run a private length, range or pattern check. On failure they set
 * EPO_VALIDATE_ERROR on a Result; otherwise they pass the data to the manager, then return the
 * Result as typed JSON.
 */
package com.zenrivio.scor.policy.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.servlet.BeanResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.list.DefaultListData;
import com.zenrivio.orion.core.ui.list.DefaultListGroup;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.attr.AttributeVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.PolicyGroupVoComparator;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlOptionPolicyVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.CCPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.EventMessageAttrVo;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlVO;
import com.zenrivio.scor.policy.ui.vo.GeneralPolicyVO;
import com.zenrivio.scor.policy.ui.vo.InvAefConfigVO;
import com.zenrivio.scor.policy.ui.vo.MonFilePolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.MonPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.SelfApprovalVO;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;
import com.zenrivio.scor.vo.awl.AWLDiagnosticVO;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Policy resource related REST call.
 */

public class PolicyCommonActions extends ScorAction {
	/**
	 * Static, so one logger serves every instance; load and save actions log the policy object or
	 * the posted JSON through it.
	 */
	private final static Logger logger = SCLogger.getLogger();

	/**
	 * Every load and save action reaches this through getPolicyManager rather than the field; it
	 * is set only through setPolicyManager.
	 */
	private PolicyCommonManager policyManager;
	/**
	 * Puts monitoring event attributes on the request and maps event names to license support
	 * flags for the custom message options page.
	 */
	private EventManager eventManager;
	private InventoryManager invManager;

	/**
	 * Loads the monitoring policy for the request's policy object and forwards to its page with
	 * the groups as JSON under scorMonPolicyDataJSON. The id saved under scorMonPolicyPoid is what
	 * executeSaveFimPolicy later saves against.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	@License(featureURI = "scor.mon.policy")
	public Response executeLoadFimPolicy(HttpServletRequest req,
			HttpServletResponse res) {

		// Read from a request attribute, not a parameter, so it must be put on the request before
		// this action runs.
		PolicyObject po = (PolicyObject) req
				.getAttribute("epoPolicyObject");
		// we need to set this policy object id into session so that when save
		// action is fired, we can extract this

		// try to load the policy for monitor
		List<MonPolicyDetailedVO> monPolicyDetailedVOs = getPolicyManager()
				.loadFimPolicy(po);
		// Sorting before serialization fixes the order in which the page receives the groups,
		// because Gson writes the list in its iteration order.
		Collections.sort(monPolicyDetailedVOs, new PolicyGroupVoComparator());
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
		// so Gson serializes each element as MonPolicyDetailedVO.
		Type collectionType = new TypeToken<List<MonPolicyDetailedVO>>() {
		}.getType();
		String pdVOJson = gson.toJson(monPolicyDetailedVOs, collectionType);
		// put the user name list in the request
		RuleGroupUtil.setAttributesForMonPolicy(getUser(), getEventManager(),
				getResource(), req, getUserLocale(getUser()));
		// string is now ready for set as an attribute
		// setting extra data on request
		req.setAttribute("scorMonPolicyDataJSON", pdVOJson);
		// Stored per user, so executeSaveFimPolicy reads it back under the same key. A second load
		// in the same session replaces it, so a save applies to the policy loaded most recently.
		getUser().setAttribute("scorMonPolicyPoid", po.getId());
		return new Forward("SOLIDCORE_META",
				"/monpolicy/PolicyPage.jsp");
	}

	/**
	 * Loads the change control policy the same way as the monitoring load, with JSON under
	 * scorCCPolicyDataJSON and the id under scorCcPolicyPoid. Unlike the monitoring and
	 * application control loads, it adds no rule group attributes to the request.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	@License(featureURI = "scor.changecontrol.policy")
	public Response executeLoadCcPolicy(HttpServletRequest req,
			HttpServletResponse res) {
		PolicyObject po = (PolicyObject) req
				.getAttribute("epoPolicyObject");
		// we need to set this policy object id into session so that when save
		// action is fired, we can extract this
		// try to load the policy for change control
		List<CCPolicyDetailedVO> ccPolicyVOs = getPolicyManager().loadCcPolicy(
				po);
		// sort on Name.
		Collections.sort(ccPolicyVOs, new PolicyGroupVoComparator());

		Type listType = new TypeToken<List<CCPolicyDetailedVO>>() {
		}.getType();
		Gson gson = new Gson();
		String pdVOJson = gson.toJson(ccPolicyVOs, listType);
		req.setAttribute("scorCCPolicyDataJSON", pdVOJson);
		// executeSaveCcPolicy unboxes this value into an int, so the save depends on this load
		// having run first in the session.
		getUser().setAttribute("scorCcPolicyPoid", po.getId());
		return new Forward("SOLIDCORE_META", "/ccpolicy/CCPolicyPage.jsp");
	}

	/**
	 * Loads the application control policy. The sorted groups go out as JSON under scorAwlPolData,
	 * and the policy object id is kept under scorAwlPolicyPoid for executeSaveAwlPolicy.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	@License(featureURI = "scor.awl.policy")
	public Response executeLoadAwlPolicy(HttpServletRequest req,
			HttpServletResponse res) {
		PolicyObject po = (PolicyObject) req
				.getAttribute("epoPolicyObject");
		// we need to set this policy object id into session so that when save
		// action is fired, we can extract this
		// try to load the policy for application control
		List<ApplicationControlPolicyVO> awlPolicyVOs = getPolicyManager()
				.loadAwlPolicy(po);
		Collections.sort(awlPolicyVOs, new PolicyGroupVoComparator());
		// string is now ready for set as an attribute
		Type listType = new TypeToken<List<ApplicationControlPolicyVO>>() {
		}.getType();
		Gson gson = new Gson();
		String pdVOJson = gson.toJson(awlPolicyVOs, listType);
		// put the user name list in the request
		RuleGroupUtil.setAttributesForMonPolicy(getUser(), getEventManager(),
				getResource(), req, getUserLocale(getUser()));
		// Adds the inventory filter attributes on top of the monitoring attributes set just above;
		// the monitoring policy page receives only the latter.
		RuleGroupUtil.setAttrsForInvFilter(getUser(), getResource(), req,
				getUserLocale(getUser()));

		// setting extra data on request
		req.setAttribute("scorAwlPolData", pdVOJson);
		getUser().setAttribute("scorAwlPolicyPoid", po.getId());
		return new Forward("SOLIDCORE_META",
				"/monpolicy/AWLPolicyPage.jsp");
	}

	/**
	 * Loads the single application control options VO. Unlike the other loads, it stores the VO's
	 * settings id rather than the policy object id. executeSaveAwlOptionPolicy writes that id back
	 * into the posted VO before saving.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	@License(featureURI = "scor.awl.policy")
	public Response executeLoadAwlOptionPolicy(HttpServletRequest req,
			HttpServletResponse res) {
		PolicyObject po = (PolicyObject) req
				.getAttribute("epoPolicyObject");
		// we need to set this policy settings id into session so that when save
		// action is fired, we can extract this
		// try to load the application control options policy

		ApplicationControlOptionPolicyVO awlPolicyOptionVO = getPolicyManager()
				.loadAwlOptionPolicy(po);

		Gson gson = new Gson();
		String pdVOJson = gson.toJson(awlPolicyOptionVO);
		// string is now ready for set as an attribute
		// setting extra data on request
		req.setAttribute("scorAwlPolOptionData", pdVOJson);
		// The feature list and the event list reach the page as single strings built by
		// ScorUtilities.listToString, with "," as the separator.
		req.setAttribute("feature_list_attr",
				ScorUtilities.listToString(awlPolicyOptionVO.getFeatures(),
						","));
		getUser().setAttribute("scorAwlPolicyOptionPoid",
				awlPolicyOptionVO.getPsoid());

		// Generates configurable behavior in custom message policy page
		Map<String, Boolean> eventsSupportedMap = getEventManager()
				.getIsSupportedByLicenseMappingForEvents(
						awlPolicyOptionVO.getEventsList());

		// Serializing visibility List using google json api
		Type mapVisibiltyType = new TypeToken<Map<String, Boolean>>() {
		}.getType();
		// Gson writes the map as a JSON object of booleans, one property per event name, under
		// events_custom_messages_visibilty.
		String jsonEventsCustomMsgVisibilityStr = gson.toJson(
				eventsSupportedMap, mapVisibiltyType);

		req.setAttribute("events_custom_messages_events_list",
				ScorUtilities.listToString(awlPolicyOptionVO.getEventsList(),
						","));
		req.setAttribute("events_custom_messages_visibilty",
				jsonEventsCustomMsgVisibilityStr);

		// Supporting new Reputation type for UI
		req.setAttribute("trustedReputationSelectItems",
				this.getTrustedReputationSelectBean());
		req.setAttribute("maliciousReputationSelectItems",
				this.getMaliciousReputationSelectBean());
		req.setAttribute("reputationATDSelectItems",
				this.getATDReputationSelectBean());
		ScorUtilities.setWhatsFinalReputationLinkIn(req);

		return new Forward("SOLIDCORE_META",
				"/monpolicy/AWLOptionPolicyPage.jsp");
	}

	/**
	 * Generates a selectable reputations and list items with multiple types to
	 * be consumed by newer reputation tag
	 */
	private SelectBeans getTrustedReputationSelectBean() {

		// Delegates entirely to ReputationUtil; resource and locale are passed so labels are built
		// in the user's language.
		return ReputationUtil.getSelectBeanForTrustedReputationsForUIDisplay(

		this.getResource(), this.getLocale());
	}

	private SelectBeans getMaliciousReputationSelectBean() {

		// Same delegation as the trusted helper, for the malicious reputation choices.
		return ReputationUtil.getSelectBeanForMaliciousReputationsForUIDisplay(

		this.getResource(), this.getLocale());
	}

	private SelectBeans getATDReputationSelectBean() {

		// Same delegation as the trusted helper, for the ATD reputation choices.
		return ReputationUtil.getSelectBeanForATDReputationsForUIDisplay(

		this.getResource(), this.getLocale());
	}

	/**
	 * Loads the general policy settings and spreads them into individual request attributes rather
	 * than one JSON object. It also sends tab visibility as JSON and setting visibility as
	 * separate Boolean attributes. The settings id is stored under scorGeneralPolicyPsoid for
	 * executeSaveGeneralPolicy.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	@License(featureURI = "scor.general.common.policy")
	public Response executeLoadGeneralPolicy(HttpServletRequest req,
			HttpServletResponse res) {

		PolicyObject po = (PolicyObject) req
				.getAttribute("epoPolicyObject");

		logger.info("epoPolicyObject: " + po.toString());

		// try to load the general policy
		Collection<PolicySettings> psoList = getPolicyManager()
				.loadGeneralPolicy(po);

		// Stays 0 when the manager returns no settings, and that 0 is still stored for the save
		// action below.
		int psoid = 0;
		// With this counter the loop breaks before its second pass, so only the first
		// PolicySettings in the collection's iteration order is read and any others are ignored.
		int i = 0;
		for (PolicySettings pso : psoList) {
			if (i > 0)
				break;
			psoid = pso.getId();

			// populate possible missing settings with config, as in case where
			// new setting comes up in upgrade,
			// this populates it in both policy objects and in list.
			getPolicyManager().checkAndAddMissingConfigSettingsWithDefaultValuesIn(
					pso);

			// Only sections whose names begin with General_Rule_ are read. Each section's type
			// field picks which branch decodes it; sections of other types set nothing.
			Set<String> sectionNames = pso.getSectionNameSet();
			for (String sectionName : sectionNames) {
				// Note: A lot of policy settings are stored in table
				// headeronly, which is config, hence additional logic
				// needed to distinguish among those configs as well.
				// This data is stored in table pefeatures and not
				// headeronly so config_type is needed more to identify
				// when looping among all these settings.
				// config is for table header-only and other types are
				// for pefeatures.
				if (sectionName.startsWith("General_Rule_")
						&& pso.getSetting(sectionName, "type").equals("config")) {
					// These name checks are separate ifs, not else-ifs, so every config section is
					// compared against every known name. A section matches at most one name and
					// copies its value into one request attribute. Comparisons here are case
					// sensitive, unlike the features branch.
					if (pso.getSetting(sectionName, "name").equals(
							"FileDiffMaxSize")) {
						req.setAttribute("fileDiffMaxFileSize",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"FileDiffAttrOnlyTypes")) {
						req.setAttribute("fileDiffAttrOnlyTypes",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"FileDiffMaxFiles")) {
						req.setAttribute("fileDiffMaxFilesPerRule",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"InvDiffConfig")) {
						req.setAttribute("invDiffConfig",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"InvDiffConfig2")) {
						req.setAttribute("invDiffConfig2",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"logFileNum")) {
						req.setAttribute("logFileNum",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"logFileSize")) {
						req.setAttribute("logFileSize",
								pso.getSetting(sectionName, "value"));
					}

					if (pso.getSetting(sectionName, "name").equals(
							"invMergeTimeout")) {
						req.setAttribute("invMergeTimeout",
								pso.getSetting(sectionName, "value"));
					}

					if (pso.getSetting(sectionName, "name").equals(
							"invMergeBySizePeriod")) {
						req.setAttribute("invMergeBySizePeriod",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"checkCertTrustWithVTP")) {
						req.setAttribute("checkCertTrustWithVTP",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"allowFailedCertTrustWithVTP")) {
						req.setAttribute("allowFailedCertTrustWithVTP",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"catalogCertExtractionDisabled")) {
						req.setAttribute("catalogCertExtractionDisabled",
								pso.getSetting(sectionName, "value"));
					}
					if (pso.getSetting(sectionName, "name").equals(
							"embeddedCertExtractionDisabled")) {
						req.setAttribute("embeddedCertExtractionDisabled",
								pso.getSetting(sectionName, "value"));
					}
					// Throttling names take a different path: the request attribute key is looked
					// up in PolicyConstants.throttlingSettingsToRequestAttrMapping instead of
					// being written literally. A setting named AgentEventsThresholdOnWakeup is
					// therefore stored under whatever key that map gives for it.
					String settingName = pso.getSetting(sectionName, "name");
					String settingValue = pso
							.getSetting(sectionName, "value");
					// A null or empty name skips the throttling lookup.
					if (!(CommonUtilities.isNullOrEmpty(settingName))) {
						if ((settingName
								.equals("AgentEventsThresholdOnWakeup"))
								|| (settingName
										.equals("SupplierCacheSizeOnWakeup"))
								|| (settingName
										.equals("InvDiffAgentEventsThreshold"))
								|| (settingName
										.equals("ObAgentEventsThresholdOnWakeup"))
								|| (settingName
										.equals("ObSupplierCacheSizeOnWakeup"))) {

							req.setAttribute(
									PolicyConstants.throttlingSettingsToRequestAttrMapping
											.get(settingName), settingValue);
						}
					}

					// features stored in pefeatures table, so need to
					// check for
					// type and name.
				} else if (sectionName.startsWith("General_Rule_")
						&& "features".equalsIgnoreCase(pso.getSetting(
								sectionName, "type"))) {
					// Feature sections carry a status rather than a value, so the status field is
					// copied. Names are compared ignoring case, so a section named "Throttle" also
					// sets scorThrottle.
					if ("throttle".equalsIgnoreCase(pso.getSetting(
							sectionName, "name"))) {
						req.setAttribute("scorThrottle",
								pso.getSetting(sectionName, "status"));
					}
					if ("throttle-evt".equalsIgnoreCase(pso.getSetting(
							sectionName, "name"))) {
						req.setAttribute("throttleEvt",
								pso.getSetting(sectionName, "status"));
					}

					if ("throttle-ob".equalsIgnoreCase(pso.getSetting(
							sectionName, "name"))) {
						req.setAttribute("throttleOb",
								pso.getSetting(sectionName, "status"));
					}
					if ("throttle-inv".equalsIgnoreCase(pso.getSetting(
							sectionName, "name"))) {
						req.setAttribute("throttleInv",
								pso.getSetting(sectionName, "status"));
					}
				} else if (sectionName.startsWith("General_Rule_")
						&& "local-cli-lock".equalsIgnoreCase(pso.getSetting(
								sectionName, "type"))) {
					// Copies the four lock fields, whose keys are status, attempts,
					// lockdowntime_minutes and attempts_within_minutes, into the request
					// attributes that executeSaveGeneralPolicy reads back as form parameters of
					// the same names.
					logger.debug("loading cli lockdown settings");
					req.setAttribute("cliAccessCkbox",
							pso.getSetting(sectionName, "status"));
					req.setAttribute("cliAccessNumFailedAttempts",
							pso.getSetting(sectionName, "attempts"));
					req.setAttribute("cliAccessLockdownMinutes",
							pso.getSetting(sectionName, "lockdowntime_minutes"));
					req.setAttribute("cliAttemptsWithinMinutes",
							pso.getSetting(sectionName,
									"attempts_within_minutes"));
				}

			}
			i++;
		}
		// Tab visibility goes to the page as one JSON map, while setting visibility is spread into
		// separate request attributes further down.
		Map<String, Boolean> uiTabsVisibilityMap = getGeneralPolicyUITabsVisibiltyMap();
		Gson gson = new Gson();

		Type mapVisibiltyType = new TypeToken<Map<String, Boolean>>() {
		}.getType();
		String jsonUITabsVisibiltyStr = gson.toJson(uiTabsVisibilityMap,
				mapVisibiltyType);
		getUser().setAttribute("scorGeneralPolicyPsoid", psoid);

		Map<String, Boolean> uiSettingsVisibilityMap = getGeneralPolicyUISettingsVisibiltyMap();
		// Each key, such as isInvDiffConfig, becomes its own request attribute holding a Boolean
		// that the page can test directly.
		for (Map.Entry<String, Boolean> uiSettingsVisibilityEntry : uiSettingsVisibilityMap.entrySet()) {
			req.setAttribute(uiSettingsVisibilityEntry.getKey(), uiSettingsVisibilityEntry.getValue());
		}

		req.setAttribute("general_configpolicy_tabs_visibilty_list",
				jsonUITabsVisibiltyStr);

		return new Forward("SOLIDCORE_META",
				"/generalpolicy/LoadGeneralPolicy.jsp");
	}

	 /**
	  * This method checks whether a particular console setting should be shown
	  * 
	  * Following is the condition used to ascertain when to show the setting:
	  * 1. Enable file diff max file size, attr only file types, max files per rule, if change control is licensed
	  * 2. Enable Inventory alert control, only for awl
	  * 3. Enable Accepting event throttling settings(on wake up threshold and cache size), for awl or change control
	  * 4. Enable inventory throttling, only for awl
	  * 5. Enable discover throttling settings, only for awl
	  * 
	  * @return map of UI settings and their visibility(true/false)
	  */
	private Map<String, Boolean> getGeneralPolicyUISettingsVisibiltyMap() {
		// Every value is recomputed from the license manager on each call, so a license change
		// shows on the next page load without any cached state.
		Map<String, Boolean> uiSettingsVisibilityMap = new HashMap<String, Boolean>();
		uiSettingsVisibilityMap.put("isMiscFileDiffMaxFileSize", getLicenseManager().isSupported("scor.changecontrol"));
		uiSettingsVisibilityMap.put("isFileDiffAttrOnlyFileTypes", getLicenseManager().isSupported("scor.changecontrol"));
		uiSettingsVisibilityMap.put("isFileDiffMaxFilesPerRule", getLicenseManager().isSupported("scor.changecontrol"));
		uiSettingsVisibilityMap.put("isInvDiffConfig", getLicenseManager().isSupported("scor.awl"));
		
		// Event throttling shows if either feature is licensed. With only scor.changecontrol
		// licensed, this flag is true while the two awl-only throttling flags below are false.
		boolean isAwlOrCCSupported = getLicenseManager().isSupported("scor.awl") || getLicenseManager().isSupported("scor.changecontrol");
		uiSettingsVisibilityMap.put("isEventThrottlingSupported", isAwlOrCCSupported);
		
		uiSettingsVisibilityMap.put("isInvDiffThrottlingSupported", getLicenseManager().isSupported("scor.awl"));
		uiSettingsVisibilityMap.put("isPolicyDiscoveryThrottlingSupported", getLicenseManager().isSupported("scor.awl"));
		
		return uiSettingsVisibilityMap;
	}

	/**
	 * Builds a map from tab id to a license flag by checking each tab's feature URI. The three tab
	 * ids become the keys of the JSON object sent to the page.
	 */
	private Map<String, Boolean> getGeneralPolicyUITabsVisibiltyMap() {
		// Map between uiTabIdentifiers and their respective feature uris
		Map<String, String> tabIdToFeatureUriMap = new HashMap<String, String>();

		tabIdToFeatureUriMap.put("cliPassword",
				"scor.general.common.policy.configuration.cli");
		tabIdToFeatureUriMap.put("scorMiscellaneousSettings",
				"scor.general.policy.configuration.misc");

		tabIdToFeatureUriMap.put("throttlingSettings",
				"scor.general.common.policy");

		Map<String, Boolean> uiTabsVisibilityMap = new HashMap<String, Boolean>();
		for (Map.Entry<String, String> tabIdToFeatureURI : tabIdToFeatureUriMap.entrySet()) {
			uiTabsVisibilityMap.put(tabIdToFeatureURI.getKey(), getLicenseManager().isSupported(tabIdToFeatureURI.getValue()));
		}

		return uiTabsVisibilityMap;
	}

	/**
	 * Loads the attribute policy for the operating system named by the osType parameter. That same
	 * value is appended to the JSP path as a query string, so osType=WIN forwards to
	 * "/attr/Attributes.jsp?osType=WIN".
	 */
	@ConnectionScope
	@License(featureURI = "scor.general.policy.exceptionrules")
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	public Response executeLoadAttributePolicy(HttpServletRequest req,
			HttpServletResponse res) {
		PolicyObject po = (PolicyObject) req
				.getAttribute("epoPolicyObject");


		String osType = req.getParameter("osType");
		String osTypeQuery = "?osType=" + osType;

		AttributeVO attrVo = getPolicyManager().loadAttributePolicy(po, osType);

		Gson gson = new Gson();
		String attrVoJson = gson.toJson(attrVo);
		logger.info("Get Attribute Policy data: " + attrVoJson);
		req.setAttribute("scorAttrPolicyDataJSON", attrVoJson);
		// executeSaveAttributePolicy unboxes this into an int, so the attribute load must run
		// first in the session.
		getUser().setAttribute("scorAttrPolicyPoid", po.getId());

		return new Forward("SOLIDCORE_META",
				"/attr/Attributes.jsp" + osTypeQuery);
	}

	/**
	 * Wraps the manager's attribute diagnostics in a Result and returns it through
	 * prepareResponse, using the TypeToken so Gson keeps the generic result type.
	 */
	@ConnectionScope
	@License(featureURI = "scor.general.policy")
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	public Response executeLoadDiagnosticsAttr(HttpServletRequest req,
			HttpServletResponse res)

	{

		Result<AWLDiagnosticVO> resultObj = new Result<AWLDiagnosticVO>();
		Type resType = new TypeToken<Result<AWLDiagnosticVO>>() {
		}.getType();

		AWLDiagnosticVO diagnosticVO = getPolicyManager()
				.loadDiagnosticsAttr();
		resultObj.setResult(diagnosticVO);

		return prepareResponse(resultObj, resType);
	}

	/**
	 * Parses the posted "data" parameter into the monitoring policy list, checks field lengths,
	 * and saves against the id stored by executeLoadFimPolicy. A failed check only sets the return
	 * code, so nothing is saved.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@License(featureURI = "scor.mon.policy")
	public Response executeSaveFimPolicy(HttpServletRequest req,
			HttpServletResponse res) {

		Result<String> ret = new Result<String>();
		String jsonData = req.getParameter("data");
		// TODO this parse should not happen here but in the manager layer
		Gson gson = new Gson();
		Type collectionType = new TypeToken<List<MonPolicyDetailedVO>>() {
		}.getType();
		List<MonPolicyDetailedVO> monPolicyDetailedVOs = gson.fromJson(
				jsonData, collectionType);

		// validation should take place here
		boolean isValidationSuccess = validateFImPolicy(monPolicyDetailedVOs);
		if (!isValidationSuccess) {
			ret.setReturnCode(ScorReturnCodes.EPO_VALIDATE_ERROR);
		} else {
			// Kept as an Integer and passed to the manager without unboxing.
			Integer poId = (Integer) getUser().getAttribute("scorMonPolicyPoid");

			getPolicyManager().saveFimPolicy(monPolicyDetailedVOs, poId);
		}
		Type listType = new TypeToken<Result<String>>() {
		}.getType();
		return prepareResponse(ret, listType);
	}

	/**
	 * Returns false as soon as any field in an entry's path, registry, extension, process or user
	 * list is longer than 1024 characters. Null fields and null path, registry or extension lists
	 * pass. For example, one 1025-character path field makes the save return EPO_VALIDATE_ERROR
	 * and nothing is saved.
	 */
	private boolean validateFImPolicy(
			List<MonPolicyDetailedVO> profileDetailedVOs) {

		for (MonPolicyDetailedVO monPolicyDetailedVO : profileDetailedVOs) {
			List<MonFilePolicyUnitVO> path = monPolicyDetailedVO.getPath();
			if (null != path) {
				for (MonFilePolicyUnitVO p : path) {
					String field = p.getField();
					if (field != null && field.length() > 1024) {
						return false;
					}

				}
			}
			List<PolicyUnitVO> registry = monPolicyDetailedVO.getRegistry();
			if (null != registry) {
				for (PolicyUnitVO pvo : registry) {
					String field = pvo.getField();
					if (field != null && field.length() > 1024) {
						return false;
					}
				}
			}

			List<PolicyUnitVO> ext = monPolicyDetailedVO.getExtensions();
			if (null != ext) {
				for (PolicyUnitVO pvo : ext) {
					String field = pvo.getField();
					if (field != null && field.length() > 1024) {
						return false;
					}
				}
			}

			List<PolicyUnitVO> process = monPolicyDetailedVO.getProcess();
			for (PolicyUnitVO p : process) {
				String field = p.getField();
				if (field != null && field.length() > 1024) {
					return false;
				}
			}

			List<PolicyUnitVO> users = monPolicyDetailedVO.getUsers();
			for (PolicyUnitVO u : users) {
				String field = u.getField();
				if (field != null && field.length() > 1024) {
					return false;
				}
			}

		}

		return true;
	}


	/**
	 * Parses the posted change control JSON, checks the Windows-style file and registry paths, and
	 * saves against the id stored by executeLoadCcPolicy.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@License(featureURI = "scor.changecontrol.policy")
	public Response executeSaveCcPolicy(HttpServletRequest req,
			HttpServletResponse res) {
		Result<String> ret = new Result<String>();
		String simpleData = req.getParameter("scorCCPolicyDataJSON");

		Gson gson = new Gson();
		Type listType = new TypeToken<List<CCPolicyDetailedVO>>() {
		}.getType();
		List<CCPolicyDetailedVO> profileDetailedVOs = gson.fromJson(simpleData,
				listType);

		boolean isValidationSuccess = validateCCPolicy(profileDetailedVOs);

		if (!isValidationSuccess) {
			ret.setReturnCode(ScorReturnCodes.EPO_VALIDATE_ERROR);
		} else {
			int poid = (Integer) getUser().getAttribute("scorCcPolicyPoid");

			getPolicyManager().saveCcPolicy(profileDetailedVOs, poid);
		}

		Type resultType = new TypeToken<Result<String>>() {
		}.getType();

		return prepareResponse(ret, resultType);

	}

	/**
	 * Validates the file and registry paths of the non-UNIX change control
	 * policies.
	 * 
	 * @param policyList
	 * @return false if any path is invalid
	 */
	public boolean validateCCPolicy(List<CCPolicyDetailedVO> policyList) {

		// here we will check if wpfiles, rpfiles are having a drive letter,
		// and if wpregs start with a registry root key.

		for (CCPolicyDetailedVO detailedVO : policyList) {
			// Entries whose platform starts with UNIX are skipped entirely. Every other platform
			// has its write-protected and read-protected files and its write-protected registry
			// keys checked as Windows paths.
			String platform = detailedVO.getPlatform();
			if (platform.startsWith("UNIX")) {
				continue;
			} else {
				List<PolicyUnitVO> wpFiles = detailedVO.getWpFiles();
				List<PolicyUnitVO> rpFiles = detailedVO.getRpFiles();
				List<PolicyUnitVO> wpRegs = detailedVO.getWpRegs();
				detailedVO.getUpdaters();

				// Accepts three prefixes: a drive letter followed by a backslash, as in
				// "C:\Windows"; a double backslash, as in "\\server\share"; or a percent-delimited
				// variable name that may end in "(x86)", followed by a backslash or the end of the
				// string, as in "%ProgramFiles(x86)%\app".
				String regex = "(^[^\\/\\\\:\\*\"<>|]:\\\\)|(^\\\\\\\\)|(^%[a-zA-Z0-9_ ]+(\\([xX]{1}86\\))?%(\\\\|$))";

				if (null != wpFiles) {

					for (PolicyUnitVO wpFile : wpFiles) {

						String filePath = wpFile.getField();
						// lookingAt anchors the match only at the start, so text after the
						// accepted prefix is not examined. "C:\anything" passes, while "temp\file"
						// makes the whole check return false.
						Pattern pattern = Pattern.compile(regex);
						Matcher matcher = pattern.matcher(filePath);
						boolean isValidPattern = matcher.lookingAt();
						if (!isValidPattern) {
							return false;
						}
					}
				}

				if (null != rpFiles) {
					for (PolicyUnitVO rpFile : rpFiles) {
						String filePath = rpFile.getField();
						Pattern pattern = Pattern.compile(regex);
						Matcher matcher = pattern.matcher(filePath);
						boolean isValidPattern = matcher.lookingAt();
						if (!isValidPattern) {
							return false;
						}
					}
				}

				if (null != wpRegs) {
					for (PolicyUnitVO wpReg : wpRegs) {
						// A registry path fails if any of the three star patterns matches from its
						// first character, or if the path does not begin with one of the listed
						// root keys or \REGISTRY. For example, "HKEY_USERS\x" passes the root
						// check, while "SOFTWARE\x" fails it.
						String regexChkStarAtEnd = "((.\\*)$)|((.\\*\\\\)$)";
						String regexChkStarInBetween1 = "([^\\\\]\\*)";
						String regexChkStarInBetween2 = "(\\*[^\\\\])";
						String regexChkKeysStart = "^(HKEY_CLASSES_ROOT|HKEY_CURRENT_CONFIG|HKEY_CURRENT_USER|HKEY_LOCAL_MACHINE|HKEY_USERS|\\\\REGISTRY)";
						String filePath = wpReg.getField();
						Pattern pattern1 = Pattern.compile(regexChkStarAtEnd);
						Matcher matcher1 = pattern1.matcher(filePath);

						Pattern pattern2 = Pattern
								.compile(regexChkStarInBetween1);
						Matcher matcher2 = pattern2.matcher(filePath);

						Pattern pattern3 = Pattern
								.compile(regexChkStarInBetween2);
						Matcher matcher3 = pattern3.matcher(filePath);

						Pattern pattern4 = Pattern.compile(regexChkKeysStart);
						Matcher matcher4 = pattern4.matcher(filePath);

						// invalid pattern(like a* or *a), is found to be valid
						// in this check.
						boolean isInValidPattern1 = matcher1.lookingAt();

						// invalid pattern(like a*\\b), is found to be valid in
						// this check.
						boolean isInValidPattern2 = matcher2.lookingAt();

						// In fact valid pattern(like aa\\b) but comes as
						// invalid in this regex.
						boolean isInValidPattern3 = matcher3.lookingAt();

						// invalid pattern(like aa\\b) comes as valid in this
						// check.
						boolean isValidPattern = matcher4.lookingAt();

						if (isInValidPattern1 || isInValidPattern2
								|| isInValidPattern3 || !isValidPattern) {
							return false;
						}
					}
				}

			}
		}
		return true;
	}

	/**
	 * Parses the posted application control JSON, checks field lengths and the allow/ban values,
	 * and saves against the id stored by executeLoadAwlPolicy.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@License(featureURI = "scor.awl.policy")
	public Response executeSaveAwlPolicy(HttpServletRequest req,
			HttpServletResponse res) {
		Result<String> ret = new Result<String>();
		String simpleData = req.getParameter("scorAwlPolData");
		logger.debug("Save AWL Policy data: " + simpleData);
		Gson gson = new Gson();
		Type listType = new TypeToken<List<ApplicationControlPolicyVO>>() {
		}.getType();
		List<ApplicationControlPolicyVO> polVOs = gson.fromJson(simpleData,
				listType);
		boolean isValidationSuccess = validateSaveAwlPolicy(polVOs);
		if (!isValidationSuccess) {
			ret.setReturnCode(ScorReturnCodes.EPO_VALIDATE_ERROR);
		} else {
			// Unboxed into an int, so this relies on executeLoadAwlPolicy having stored the
			// attribute in this session.
			int poid = (Integer) getUser().getAttribute("scorAwlPolicyPoid");

			getPolicyManager().saveAwlPolicy(polVOs, poid);
		}

		Type resultType = new TypeToken<Result<String>>() {
		}.getType();

		return prepareResponse(ret, resultType);
	}

	/**
	 * Limits differ per field: 255 characters for updater, trusted directory, trusted user and
	 * binary fields, 1024 for installer tags, and 260 for execution control process names and
	 * descriptions. Null lists and null fields pass, and the first field over its limit returns
	 * false.
	 */
	private boolean validateSaveAwlPolicy(List<ApplicationControlPolicyVO> apCoVo) {
		for (ApplicationControlPolicyVO apco : apCoVo) {
			List<UpdaterUnitVO> upd = apco.getUpdaters();
			if (null != upd) {
				for (UpdaterUnitVO u : upd) {
					String updaterValue = u.getUpdaterValue();
					if (updaterValue != null && updaterValue.length() > 255) {
						return false;
					}
					String tag = u.getTag();
					if (tag != null && tag.length() > 255) {
						return false;
					}
					String binaryPath = u.getBinaryPath();
					if (binaryPath != null && binaryPath.length() > 255) {
						return false;
					}
				}
			}

			List<InstallerUnitVO> installerUnitVOs = apco.getApps();
			if (null != installerUnitVOs) {
				for (InstallerUnitVO ins : installerUnitVOs) {
					String instag = ins.getTag();
					if (instag != null && instag.length() > 1024) {
						return false;
					}
				}
			}

			List<TrustedDirectoriesVO> trustedDirectoriesVOs = apco
					.getTrustedDirectories();
			if (null != trustedDirectoriesVOs) {
				for (TrustedDirectoriesVO tus : trustedDirectoriesVOs) {
					String path = tus.getPath();
					if (path != null && path.length() > 255) {
						return false;
					}
				}
			}

			
			List<TrustedUserVO> trustedUserVOs = apco.getTrustedUsers();
			if (null != trustedUserVOs) {
				for (TrustedUserVO tus : trustedUserVOs) {
					String displayKeyValue = tus.getDisplayKeyValue();
					if (displayKeyValue != null
							&& displayKeyValue.length() > 255) {
						return false;
					}
					String displayName = tus.getDisplayName();
					if (displayName != null && displayName.length() > 255) {
						return false;
					}
					String userName = tus.getUserName();
					if (userName != null && userName.length() > 255) {
						return false;
					}
					String key =tus.getKey();
					if(key!=null && key.length()>255){
					return false;
					}
					
				}

			}
			
			List<AllowBanBinaryVO> allowBanBinaryVOs = apco.getBinaries();
			if (null != allowBanBinaryVOs) {
				for (AllowBanBinaryVO allow : allowBanBinaryVOs) {
					
					if (allow.getRuleName() != null && allow.getRuleName().length() > 255) {
						return false;
					}
					if (allow.getKey() != null && allow.getKey().length() > 255) {
						return false;
					}
					// The allow/ban value is compared case sensitively, so only exactly "Allow" or
					// "Ban" passes; "allow" returns false, while null passes.
					if (allow.getAllowBan() != null && allow.getAllowBan().equals("Ban") == false && allow.getAllowBan().equals("Allow") == false) {
						return false;
					}
					
				}
			}

			List<ExecutionControlVO> exec = apco.getExecControlVOs();
			if(null != exec)
			{
				for (ExecutionControlVO ex : exec) {
					
					String processName = ex.getProcessName();
					if (processName != null && processName.length() > 260) {
						return false;
					}
					
					String ruleDescription = ex.getRuleDescription();
					if (ruleDescription != null && ruleDescription.length() > 260) {
						return false;
					}
					
				}
			}
			
		}
		
		return true;
	}

	/**
	 * Parses the posted options JSON into one VO, validates it, and saves it under the settings id
	 * stored by executeLoadAwlOptionPolicy.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@License(featureURI = "scor.awl.policy")
	public Response executeSaveAwlOptionPolicy(HttpServletRequest req,
			HttpServletResponse res) {
		Result<String> ret = new Result<String>();
		String simpleData = req.getParameter("scorAwlPolOptionData");
		logger.debug("Save AWL Policy data: " + simpleData);

		// This id must have been stored by executeLoadAwlOptionPolicy in the same session, and it
		// is read before the JSON is parsed.
		int poid = (Integer) getUser()
				.getAttribute("scorAwlPolicyOptionPoid");

		Gson gson = new Gson();
		ApplicationControlOptionPolicyVO polVO = gson.fromJson(simpleData,
				ApplicationControlOptionPolicyVO.class);
		
		
		boolean isValidationSuccess = validateSaveAwlOptionPolicy(polVO);
		if (!isValidationSuccess) {
			ret.setReturnCode(ScorReturnCodes.EPO_VALIDATE_ERROR);
		} else {
			// The id comes from the session rather than the posted JSON, replacing any psoid the
			// client sent.
			polVO.setPsoid(poid);
			getPolicyManager().saveAwlOptionPolicy(polVO);
		}

		Type resultType = new TypeToken<Result<String>>() {
		}.getType();

		return prepareResponse(ret, resultType);
	}

	/**
	 * The approval text may be at most 1500 characters. A timeout, when present, must parse to a
	 * number from 1 to 180, so "0" or "181" returns false. A mail target must match the email
	 * pattern, and the inventory timeouts must fall within their ranges.
	 */
	private boolean validateSaveAwlOptionPolicy(
			ApplicationControlOptionPolicyVO polVO) {
		
		SelfApprovalVO selfApprovalVO = polVO.getSelfApprovalVo();
		
		if(null != selfApprovalVO && selfApprovalVO.getApprovalText()!=null &&  selfApprovalVO.getApprovalText().length() > 1500){
			return false;
		}
		
		String timeout = null != selfApprovalVO? selfApprovalVO.getTimeout():null;
		if(timeout != null){
		Integer timeoutInt = Integer.valueOf(timeout);
		if(timeoutInt<1||timeoutInt>180){
			return false;
		}
		}
		
		EventMessageAttrVo eventMessageAttrVo = polVO.getAttrVo();
		if(eventMessageAttrVo != null)
		{
			if(null != eventMessageAttrVo.getMailto())
			{
				if(!isValidEmail(eventMessageAttrVo.getMailto()))
				{
					return false;
				}
			}
		}
		
		
		InvAefConfigVO inventory=polVO.getInvAefConfigVO();
		if(inventory != null)
		{
			// Pull timeout must be 86400 to 15552000 seconds, which is 1 to 180 days. The diff
			// timeout must be 3600 to 648000 seconds, which is 1 hour to 7.5 days. A pull timeout
			// of 3600 therefore fails.
			if(inventory.getInvPullTimeOutInSeconds()<86400 ||inventory.getInvPullTimeOutInSeconds()>15552000 )
			{
				return false;
			}
			if(inventory.getInvdiffTimeoutInSeconds()<3600 || inventory.getInvdiffTimeoutInSeconds()>648000 )
			{
				return false;
			}

		}
		
		
		return true;
	}

	/**
	 *  This method saves all the settings of tab general policy tab.
	 * 
	 * @param req
	 * @param res
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@License(featureURI = "scor.general.common.policy")
	public Response executeSaveGeneralPolicy(HttpServletRequest req,	HttpServletResponse res) {
		// Builds the VO from individual form parameters rather than JSON. A parameter missing from
		// the form leaves its field null, which the validator treats as the value 1.
		GeneralPolicyVO generalPolicyVO = new GeneralPolicyVO();
		Result<String> result = new Result<String>();
		
		// This is the id stored by executeLoadGeneralPolicy, which is 0 when no settings were
		// loaded.
		Integer psoId = (Integer) getUser().getAttribute("scorGeneralPolicyPsoid");
		
		generalPolicyVO.setCliPassword(req.getParameter("localclipasswd"));
		generalPolicyVO.setFileDiffMaxSize(req.getParameter("fileDiffMaxFileSize"));
		generalPolicyVO.setFileDiffAttrOnlyTypes(req.getParameter("fileDiffAttrOnlyTypes"));
		generalPolicyVO.setFileDiffMaxFilesPerRule(req.getParameter("fileDiffMaxFilesPerRule"));
		generalPolicyVO.setInvDiffConfig(req.getParameter("invDiffConfig"));
		generalPolicyVO.setInvDiffConfig2(req.getParameter("invDiffConfig2"));
		
		generalPolicyVO.setEventThrottleLimit(req.getParameter("AgentEventsThresholdOnWakeup"));
		generalPolicyVO.setEventThrottleCacheSize(req.getParameter("SupplierCacheSizeOnWakeup"));
		
		generalPolicyVO.setInvDiffThrottleLimit(req.getParameter("InvDiffAgentEventsThreshold"));
		
		generalPolicyVO.setPolicyDiscoveryThrottleLimit(req.getParameter("ObAgentEventsThresholdOnWakeup"));
		generalPolicyVO.setPolicyDiscoveryThrottleCacheSize(req.getParameter("ObSupplierCacheSizeOnWakeup"));
		
		
		generalPolicyVO.setThrottleStatus( req.getParameter("scorThrottle"));
		generalPolicyVO.setThrottleEvt( req.getParameter("throttleEvt"));
		generalPolicyVO.setThrottleInv(req.getParameter("throttleInv"));
		generalPolicyVO.setThrottleOb(req.getParameter("throttleOb"));
		generalPolicyVO.setCliAccessCkbox(req.getParameter("cliAccessCkbox"));
		generalPolicyVO.setCliAccessNumFailedAttempts(req.getParameter("cliAccessNumFailedAttempts"));
		generalPolicyVO.setCliAccessLockdownMinutes(req.getParameter("cliAccessLockdownMinutes"));
		generalPolicyVO.setCliAttemptsWithinMinutes(req.getParameter("cliAttemptsWithinMinutes"));
		generalPolicyVO.setLogFileNum(req.getParameter("logFileNum"));
		generalPolicyVO.setLogFileSize(req.getParameter("logFileSize"));
		generalPolicyVO.setInvMergeTimeout(req.getParameter("invMergeTimeout"));
		generalPolicyVO.setInvMergeBySizePeriod(req.getParameter("invMergeBySizePeriod"));
		generalPolicyVO.setCheckCertTrustWithVTP(req.getParameter("checkCertTrustWithVTP"));
		generalPolicyVO.setAllowFailedCertTrustWithVTP(req.getParameter("allowFailedCertTrustWithVTP"));
		generalPolicyVO.setCatalogCertExtractionDisabled(req.getParameter("catalogCertExtractionDisabled"));
		generalPolicyVO.setEmbeddedCertExtractionDisabled(req.getParameter("embeddedCertExtractionDisabled"));
		
		boolean isValidationSuccess = validateGeneralPolicyInputs(generalPolicyVO);
		if (!isValidationSuccess) {
			result.setReturnCode(ScorReturnCodes.EPO_VALIDATE_ERROR);
		} else {
			getPolicyManager().saveGeneralPolicy(generalPolicyVO,psoId);
		}
		
		Type listType = new TypeToken<Result<String>>() {
		}.getType();
		return prepareResponse(result, listType);
	}
	

	/**
	 * A missing number defaults to 1, which lies inside every range, so missing fields pass. A
	 * value that does not parse, such as "12a", throws NumberFormatException inside the try, and
	 * the method returns false.
	 */
	private boolean validateGeneralPolicyInputs(GeneralPolicyVO generalPolicyVO) {

		try {

			if (null != generalPolicyVO.getCliPassword()
					&& generalPolicyVO.getCliPassword().length() > 100) {
				return false;
			}

			// The failed attempt count must be 1 to 100. The lockdown time and the attempt window
			// must each be 1 to 1440, so "0" or "1441" returns false.
			int failedAttempts = (generalPolicyVO
					.getCliAccessNumFailedAttempts() == null) ? 1 : Integer
					.parseInt(generalPolicyVO.getCliAccessNumFailedAttempts());
			if (failedAttempts < 1 || failedAttempts > 100) {
				return false;
			}
			
			int lockedDownMins = ((generalPolicyVO
					.getCliAccessLockdownMinutes() == null) ? 1 : Integer
					.parseInt(generalPolicyVO.getCliAccessLockdownMinutes()));
			
			if(lockedDownMins<1 || lockedDownMins > 1440)
			{
				return false;
			}
			
			int cliAttemptsInMin = ((generalPolicyVO.getCliAttemptsWithinMinutes() == null) ? 1 : Integer.parseInt(generalPolicyVO.getCliAttemptsWithinMinutes()));
			
			if (cliAttemptsInMin < 1 || cliAttemptsInMin > 1440) {
				return false;
			}
			
			// Throttle counts and cache sizes are parsed as long and must be 1 to 999999.
			// "1000000" fails the range check, while a digit string too large even for a long
			// fails the parse and is caught.
			long eventThrottleCacheSize = ((generalPolicyVO.getEventThrottleCacheSize() == null) ? 1 : Long.parseLong(generalPolicyVO.getEventThrottleCacheSize()));
			long eventThrotteLimit = ((generalPolicyVO.getEventThrottleLimit() == null) ? 1 : Long.parseLong(generalPolicyVO.getEventThrottleLimit()));
			long invThrottleLimit = ((generalPolicyVO.getInvDiffThrottleLimit() == null) ? 1 : Long.parseLong(generalPolicyVO.getInvDiffThrottleLimit()));
			long policyDiscCacheSize = ((generalPolicyVO.getPolicyDiscoveryThrottleCacheSize() == null) ? 1 : Long.parseLong(generalPolicyVO.getPolicyDiscoveryThrottleCacheSize()));
			long policyDiscThrottleLimit = ((generalPolicyVO.getPolicyDiscoveryThrottleLimit() == null) ? 1 : Long.parseLong(generalPolicyVO.getPolicyDiscoveryThrottleLimit()));
			
			if(eventThrottleCacheSize<1 || eventThrottleCacheSize > 999999 || eventThrotteLimit<1 || eventThrotteLimit > 999999 || invThrottleLimit <1 || invThrottleLimit > 999999){
				return false;
			}
			
			if(policyDiscCacheSize<1 || policyDiscCacheSize > 999999 || policyDiscThrottleLimit < 1 || policyDiscThrottleLimit > 999999 ){
				return false;
			}
			
			// File diff size and files per rule must each be 1 to 10000; "10001" for either
			// returns false.
			int maxFileSize = ((generalPolicyVO.getFileDiffMaxSize() == null) ? 1 : Integer.parseInt(generalPolicyVO.getFileDiffMaxSize()));
			int maxFilesDiffPerRule = ((generalPolicyVO.getFileDiffMaxFilesPerRule() == null) ? 1 : Integer.parseInt(generalPolicyVO.getFileDiffMaxFilesPerRule()));
			if (maxFileSize < 1 || maxFileSize > 10000 || maxFilesDiffPerRule<1 || maxFilesDiffPerRule>10000) {
				return false;
			}
						
						
	
		} catch (Exception e) {
			return false;
		}

		return true;
	}


	/**
	 * Parses the posted attribute JSON and saves it for the given osType. Any exception sets
	 * ATTRIBUTE_ERROR_SAVE_PUBLISHER and is logged. The Result is returned directly as a
	 * ScorBeanResponse rather than through prepareResponse.
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@License(featureURI = "scor.general.policy.exceptionrules")
	public Response executeSaveAttributePolicy(HttpServletRequest req,
			HttpServletResponse res) {
		String jsonData = req.getParameter("attrData");
		String osType = req.getParameter("osType");
		logger.info("Attribute Date: " + "\n" + jsonData);
		Gson gson = new Gson();
		Result<String> resultStr = new Result<String>();

		Type resultType = new TypeToken<Result<String>>() {
		}.getType();

		try {
			AttributeVO attrVo = gson.fromJson(jsonData, AttributeVO.class);

			int poid = (Integer) getUser().getAttribute("scorAttrPolicyPoid");
			
			// Read as an Integer and passed to the manager without unboxing, alongside the policy
			// object id stored by executeLoadAttributePolicy.
			Integer psoId = (Integer) getUser().getAttribute("scorAttrDefPsoId");
			
			boolean isValidationSuccess = validateAttributePolicy(attrVo);
			if (!isValidationSuccess) {
				resultStr.setReturnCode(ScorReturnCodes.EPO_VALIDATE_ERROR);
			} else {
				getPolicyManager().saveAttributePolicy(attrVo, poid,psoId,osType);
			}

		} catch (Exception ex) {
			resultStr
					.setReturnCode(ScorReturnCodes.ATTRIBUTE_ERROR_SAVE_PUBLISHER);
			logger.error("Error saving attribute policy ", ex);
		} finally {
			// in attribute policy "Overall" can also be saved with other esm
			// policy sections.
			// And sometimes error occurs saving one setting and so no overall
			// setting gets saved, so we have to rollback,
			// else further save operations for other settings do commit action
			// even though some setting failed due to these subsequent
			// operations.
			DatabaseUtil.rollback(getConnection());
		}
		return new ScorBeanResponse(resultStr, resultType);

	}

	/**
	 * Rejects any attribute whose file, module or parent path is longer than 255 characters. Null
	 * paths and a null attribute list pass.
	 */
	private boolean validateAttributePolicy(AttributeVO attrVo) {
		List<AttributeUnitVO> attributes = attrVo.getAttributes();
		if (null != attributes) {
			for (AttributeUnitVO attributeUnitVO : attributes) {
				String filePath = attributeUnitVO.getFilePath();
				if (null != filePath && filePath.length() > 255) {
					return false;
				}
				String modulePath = attributeUnitVO.getModulePath();
				if (null != modulePath && modulePath.length() > 255) {
					return false;
				}
				String parentPath = attributeUnitVO.getParentPath();
				if (null != parentPath && parentPath.length() > 255) {
					return false;
				}
			}
		}

		return true;
	}


	/**
	 * Returns list data named policyNamesList with one group labelled "Policy List"; no items are
	 * added to that group here.
	 */
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	@License(featureURI = "scor")
	public Response executeGetPolicyNamesList(HttpServletRequest req,
			HttpServletResponse res)

	{
		DefaultListData list = new DefaultListData();
		list.setListName("policyNamesList");

		DefaultListGroup listGroup = new DefaultListGroup();
		listGroup.setLabel("Policy List");
		list.addGroup(listGroup);

		return new BeanResponse(list);
	}

	/**
	 * Same shape as executeLoadDiagnosticsAttr, but it wraps loadDiagnostics and is declared under
	 * the scor.awl.policy feature.
	 */
	@ConnectionScope
	@License(featureURI = "scor.awl.policy")
	@ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	public Response executeLoadDiagnostics(HttpServletRequest req,
			HttpServletResponse res)

	{

		Result<AWLDiagnosticVO> resultObj = new Result<>();
		Type resType = new TypeToken<Result<AWLDiagnosticVO>>() {
		}.getType();

		AWLDiagnosticVO diagnosticVO = getPolicyManager()
				.loadDiagnostics();
		resultObj.setResult(diagnosticVO);

		return prepareResponse(resultObj, resType);
	}

	/**
	 * Matches a local part of letters, digits and ._%+-, then "@", then a domain whose final label
	 * has 2 to 6 letters, ignoring case. Because the pattern is anchored at both ends, find()
	 * behaves as a whole-string match.
	 */
	public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern
			.compile(
					"^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
					Pattern.CASE_INSENSITIVE);

	/**
	 * Pattern.matcher throws on null, so callers must pass a non-null string;
	 * validateSaveAwlOptionPolicy checks for null before calling.
	 */
	public static boolean isValidEmail(String emailStr) {
		Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
		return matcher.find();
	}

	public static final Pattern VALID_WEBSITE_ADDRESS_REGEX = Pattern
			.compile(
					"<\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]>",
					Pattern.CASE_INSENSITIVE);

	/**
	 * find() returns true if the bracketed pattern occurs anywhere in the string, since the
	 * pattern has no start or end anchors.
	 */
	public static boolean isValidWebsite(String validWebsite) {
		Matcher matcher = VALID_WEBSITE_ADDRESS_REGEX.matcher(validWebsite);
		return matcher.find();
	}

	public PolicyCommonManager getPolicyManager() {
		return policyManager;
	}

	public void setPolicyManager(PolicyCommonManager policyManager) {
		this.policyManager = policyManager;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	public InventoryManager getInvManager() {
		return invManager;
	}

	public void setInvManager(InventoryManager invManager) {
		this.invManager = invManager;
	}

}
