/*
 * Serves the servlet actions behind an events page: listing events filtered by organization group
 * and by an advanced filter, showing one event's description and its detail links, returning
 * reputation values for a file hash, and preparing a page that builds custom application-control
 * rules from an event. Filter state lives in the user's session, in the events data source stored
 * under SCOR_EVENTS_DATASOURCE_ATTR and the condition XML stored under
 * EVENT_ADVANCED_FILTER_XML_ATTR. The save, remove and show actions write that state, and
 * executeShowEventsData reads it back. Several actions build an S-expression tree of conditions,
 * render it to XML, turn that into SQL and set it as the data source's advanced filter before
 * forwarding to the events page. getObservationAndSuggestionsForEvent puts the event into the
 * request as "eventObject", and the rule-page helpers read it from there.
 */
package com.zenrivio.scor.event.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.epo.computermgmt.auth.EPODirPermissionEnum;
import com.zenrivio.epo.computermgmt.ui.util.EPOGroupsProvider;
import com.zenrivio.epo.core.model.EPODirNode;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.epo.core.services.EPOGroupService;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.QueryUtil;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpLong;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.query.sexp.ops.SexpAnd;
import com.zenrivio.orion.core.query.sexp.ops.SexpEndsWith;
import com.zenrivio.orion.core.query.sexp.ops.SexpEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpNewerThanAbsolute;
import com.zenrivio.orion.core.query.sexp.ops.SexpOlderThanAbsolute;
import com.zenrivio.orion.core.query.sexp.ops.SexpStartsWith;
import com.zenrivio.orion.core.query.table.Table;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.orion.core.query.table.TableService;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.BeanResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.ui.BasicDisplayContext;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.Verbosity;
import com.zenrivio.orion.core.ui.control.criteriabuilder.CriteriaPropertyItem;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.list.DefaultListData;
import com.zenrivio.orion.core.ui.list.DefaultListGroup;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.event.datasource.EventDS;
import com.zenrivio.scor.event.db.dao.EventMapper;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.db.model.EventDataFieldMapping;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.event.ui.cr.EventCR;
import com.zenrivio.scor.event.ui.da.EventDA;
import com.zenrivio.scor.event.ui.da.EventMapperDA;
import com.zenrivio.scor.event.ui.vo.EventAttributesVO;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.manager.ReputationManager;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupsInterface;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/** Action bean for the Events page. */
public class EventActions extends ScorAction
{
    private static final Logger logger = Logger.getLogger(EventActions.class);
    private static final String EVENT_DA_NAME = "eventDisplayAdapter";
    private DisplayAdapter evtMapperDa;
    /**
     * Joins a node id and its node type into keys such as "12_3". getEvents builds such keys, and
     * setOrganizationGroupId splits them again, keeping only the part before the first separator
     * ("12").
     */
    private static final String ORG_GROUP_KEY_SEPARATOR = "_";
    /**
     * getEvents sets this on the data source when the chosen group cannot be found, or when the
     * chosen group is the root and the user is not allowed on the root.
     */
    private static final String INVALID_GROUP_ID = "-1";
    private EPOGroupService epoGroupService = null;
    /**
     * Injected default data source. getDS returns it for every attribute name, and
     * executeShowEventsData falls back to it when the session holds no events data source.
     */
    private EventDS eventsDs;
    private TableRegistry tableRegistry;
    private TableService tableService;
    private EventManager eventManager;
    private ReputationManager reputationManager;
    /**
     * getCR returns this renderer whatever renderer attribute is requested.
     */
    private EventCR eventCR;
    private EventActionsHelper eventActionsHelper;
    private SystemTreeManager systemTreeManager;
    private LicenseManager licenseManager;
    private ObservationModeManager observationModeManager;
    private PolicyCommonManager policyCommonManager;

    /**
     * The three rule-group collaborators below are injected through setters. Only the factory and
     * the service are called in this class, when the rule-creation page is prepared.
     */
    private RuleGroupFactory ruleGroupFactory;
    private RuleGroupManager ruleGroupManager;
    private RuleGroupService ruleGroupService;

    //MAX Length of the string
    private static final int MAX_STRING_LENGTH = 100;

    /**
     * Takes one sha1 from the request parameter eventReqSha1Param and returns a map of display
     * values for its binary reputation and for its effective certificate, wrapped in a Result.
     * Only the first reputation returned by the lookup is used. An empty lookup leaves the
     * reputation null, so the map gets the not-available defaults and no certificate keys.
     */
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @ConnectionScope
    @License(featureURI = "scor.general.event")
    public Response executeGetReputationPropertiesForSHA1(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // A missing parameter gives null, which then becomes the single element of the set passed
        // to the lookup.
        String sha1 = request.getParameter("eventReqSha1Param");
        Set<String> sha1s = new HashSet<String>();
        sha1s.add(sha1);

        List<BinaryReputation> binaryReputations = getReputationManager()
                .getBinaryReputationForSHA1s(sha1s);

        // The value object to be set in result.
        Map<String, Object> propertyMap = new HashMap<String, Object>();
        BinaryReputation binaryReputationForSha1 = null;
        if (CommonUtilities.isNotEmpty(binaryReputations))
        {
            binaryReputationForSha1 = binaryReputations.get(0);
        }

        // The flag starts as true. setDefaultValuesInBinaryReputationPropertiesUsing overwrites it
        // with false, so it stays true only when a reputation was found.
        propertyMap.put("reqBinaryReputationAvailable", true);
        setBinaryReputationPropertiesIn(propertyMap, binaryReputationForSha1);

        // This runs after the binary values are set. It adds certificate keys only when a
        // reputation exists, and returns early at each missing level.
        setCertReputationPropertiesIn(propertyMap, binaryReputationForSha1);

        Result<Map<String, Object>> result = new Result<Map<String, Object>>();
        result.setResult(propertyMap);

        // The anonymous TypeToken subclass keeps the full generic type Result<Map<String,Object>>,
        // so the response is built with the exact type and not the erased raw type.
        Type type = new TypeToken<Result<Map<String, Object>>>()
        {
        }.getType();

        return prepareResponse(result, type);
    }

    /**
     * Set the binary reputation properties in the property map.
     *
     * @param propertyMap the map containing all attributes for UI.
     * @param binaryReputationForSha1 binary reputation for the sha1.
     */
    private void setBinaryReputationPropertiesIn(Map<String, Object> propertyMap,
            BinaryReputation binaryReputationForSha1)
    {

        // Without a reputation, every key gets the not-available text. The early return keeps the
        // enum lookups below from reading fields of a null object.
        if (binaryReputationForSha1 == null)
        {
            setDefaultValuesInBinaryReputationPropertiesUsing(propertyMap);
            return;
        }

        // The effective level maps to a REPUTATION constant. Its resource key supplies the
        // localized label, and its numeric code supplies the color through getReputationColor.
        ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION
                .valueOf(binaryReputationForSha1.getEffectiveLevel());
        String reputationResourceKey = reputation.getResourceKey();
        Integer reputationCode = reputation.getCode();
        String color = ReputationUtil.getReputationColor(reputationCode);

        // The source is looked up by the effective level reason, not by the level itself, and its
        // own resource key gives the label.
        ReputationUtil.REPUTATION_SOURCE reputationSource = ReputationUtil.REPUTATION_SOURCE
                .getByValue(binaryReputationForSha1.getEffectiveLevelReason());
        String reputationSourceResourceKey = reputationSource.getResourceKey();

        // The color is stored as getReputationColor returns it. Only the two labels go through
        // localization and JavaScript escaping.
        propertyMap.put("reqBinaryReputationColor", color);
        propertyMap.put("reqBinaryReputationValue",
                getJavascriptEscapedLocalizedMessage(reputationResourceKey));
        propertyMap.put("reqBinaryReputationSource",
                getJavascriptEscapedLocalizedMessage(reputationSourceResourceKey));
    }

    /**
     * Set the default values for binary reputation if reputation is null for the sha1.
     *
     * @param propertyMap the map containing all attributes for UI.
     */
    private void setDefaultValuesInBinaryReputationPropertiesUsing(
            Map<String, Object> propertyMap)
    {
        // Even the color key receives the localized not-available text rather than a color value.
        // Any consumer of reqBinaryReputationColor must therefore handle plain text.
        propertyMap.put("reqBinaryReputationAvailable", false);
        propertyMap.put("reqBinaryReputationColor", getJavascriptEscapedLocalizedMessage(
                "scor.event.property.notAvailable"));
        propertyMap.put("reqBinaryReputationValue", getJavascriptEscapedLocalizedMessage(
                "scor.event.property.notAvailable"));
        propertyMap.put("reqBinaryReputationSource", getJavascriptEscapedLocalizedMessage(
                "scor.event.property.notAvailable"));
    }

    /**
     * Set the effective certificate details for the UI.
     *
     * @param propertyMap the map containing all attributes for UI.
     * @param binaryReputation binary reputation information
     */
    private void setCertReputationPropertiesIn(Map<String, Object> propertyMap,
            BinaryReputation binaryReputation)
    {
        // When there is no binary reputation, none of the certificate keys, including
        // scorEffectiveCertDetail, are added to the map.
        if (binaryReputation == null)
        {
            return;
        }
        // Get the cert reputation for effective certificate
        getReputationManager().populateEffectiveCertificatesInformationIn(binaryReputation);

        CertificateVO certVO = binaryReputation.getEffectiveCertificateVO();
        // If the cert is not available then no need to show the cert details.
        if (certVO == null)
        {
            return;
        }

        // The whole certificate value object goes into the map. It is stored even when the
        // certificate reputation below turns out to be null.
        propertyMap.put("scorEffectiveCertDetail", certVO);

        CertReputation certReputation = certVO.getCertReputation();
        // When the certificate has no reputation, the map keeps scorEffectiveCertDetail but gets
        // no color, value, source or validity keys.
        if (certReputation == null)
        {
            return;
        }
        // The same effective reputation code drives both the color and the REPUTATION constant
        // whose label is shown.
        String certReputationTextColor = ReputationUtil
                .getReputationColor(certReputation.getEffectiveReputation());

        propertyMap.put("reqEffectiveCertReputationColor", certReputationTextColor);
        ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION
                .valueOf(certReputation.getEffectiveReputation());

        propertyMap.put("reqEffectiveCertReputationValue", getJavascriptEscapedLocalizedMessage(
                reputation.getResourceKey()));

        // The reason is optional. When it is null, only the source key is left out; the value,
        // color and validity dates are still set.
        if (certReputation.getEffectiveReputationReason() != null) {
            ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON reputationReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(
                    certReputation.getEffectiveReputationReason().intValue());
            propertyMap.put("reqEffectiveCertReputationSourceValue",
                    getJavascriptEscapedLocalizedMessage(reputationReason.getResourceKey()));
        }
        // Both validity dates are formatted with the current user's locale. The certificate's
        // dates are read through getCert, so the certificate value object must carry a
        // certificate.
        propertyMap.put("reqEffectiveCertValidFromValue", CommonUtilities
                .formatTimeProperty(certVO.getCert().getValidFrom(), getUserLocale(getUser())));
        propertyMap.put("reqEffectiveCertValidToValue", CommonUtilities
                .formatTimeProperty(certVO.getCert().getValidTo(), getUserLocale(getUser())));
    }

    /**
     * Fills the request with everything the custom-rule JSP needs and forwards there. The request
     * must already carry the Event under "eventObject"; getObservationAndSuggestionsForEvent sets
     * it and forwards here, and the event helpers below read it from the request.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope
    @License(featureURI = "scor.general.event")
    public ActionResponse executeCreateCustomPolicyForAWLEvent(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {

        // These first three helpers do not touch the event. The last two helpers read
        // "eventObject" from the request.
        setRequestAttributesForRuleGroup(request);

        setRequestAttributesForRuleGroupNameSelection(request);

        setRequestAttributesForPolicies(request);

        // Fixes the help link for this page to a single help page, with the tabbed help switched
        // off.
        request.setAttribute("changeHelpPageWithTabs", "false");
        request.setAttribute("helpPageId",
                "mcc_mac_810/source/pageref/ref_events_create_custom_rules.html");

        setEventAttributesInRequest(request);

        setRulesMapInRequest(request);

        // The user's locale is put in the request for the JSP, next to the values already
        // formatted for that locale.
        request.setAttribute("locale", getUserLocale(getUser()));
        return ActionResponse.forward("SOLIDCORE_META",
                "/events/showRulesPageForAWLEvents.jsp");
    }

    /**
     * Set RulesMap in request to be used on JSP.
     * 
     * @param request the request object to set above mentioned attribute.
     */
    private void setRulesMapInRequest(HttpServletRequest request)
    {
        // Reads the same request attribute that setEventAttributesInRequest reads. Both rely on
        // the caller having stored an Event there.
        Event event = (Event) request.getAttribute("eventObject");
        Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToPolicyVo = null;
        String actionToRulesMapJson = null;

        String actionToPopulate = null;

        // Rules are generated only when the event has a sha1, or its file name begins with two
        // backslashes, or it is an MP event, and also only when its deny reason is not the
        // ban-rule-exists reason. Otherwise neither scorActionToRulesMap nor scorAllowAction is
        // set.
        if ((CommonUtilities.isNotEmpty(EventUtil.getSha1From(event))
                || event.getEvtFileName().startsWith("\\\\") || event.isMPEvent())
                && !EventConstants.DENY_REASON.isBanRuleExists(event.getEvtDenyReasonId()))
        {
            List<SelfApprovalGroupedRequest> allPendingPDRequests = getEventManager()
                    .getAllPendingPDRequestsFor(event);

            // With pending requests, the rules come from all of them. The first request supplies
            // both the id exposed as scorSARequestIdAttr and the activity used to pick the
            // preselected action.
            if (CommonUtilities.isNotEmpty(allPendingPDRequests))
            {
                actionToPolicyVo = getEventManager().generateRulesForEvent(event,
                        allPendingPDRequests);

                request.setAttribute("scorSARequestIdAttr", allPendingPDRequests.get(0).getId());

                actionToPopulate = getActionToPopulateOnUI(event, allPendingPDRequests.get(0));
            }
            else
            {
                // Without pending requests, the preselected action is always ALLOW_CUSTOM, and
                // getActionToPopulateOnUI is not consulted.
                actionToPolicyVo = getEventManager().generateRulesForEvent(event, null);
                actionToPopulate = SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_CUSTOM.name();
            }
            // The TypeToken keeps the enum-keyed map type, so Gson serializes the action-to-policy
            // map with its declared key and value types.
            Type mapType = new TypeToken<Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>>()
            {
            }.getType();

            Gson gson = new Gson();
            actionToRulesMapJson = gson.toJson(actionToPolicyVo, mapType);

            request.setAttribute("scorActionToRulesMap", actionToRulesMapJson);
            request.setAttribute("scorAllowAction", actionToPopulate);
        }
    }

    /**
     * Returns action to be populated on UI on execution event.
     * 
     * @logic Memory protection events get bypass memory protection; ActiveX events or requests for
     * an ActiveX installation get allow publisher; everything else gets allow.
     * 
     * @param event the event to get the action for.
     * @param selfApprovalGroupedRequest the pending self approval request, may be null.
     */
    private String getActionToPopulateOnUI(Event event,
            SelfApprovalGroupedRequest selfApprovalGroupedRequest)
    {
        // The MP check comes first, so an event that is both MP and ActiveX gets the
        // memory-protection action. A null request counts as not an ActiveX installation, so a
        // non-ActiveX event with a null request gets ALLOW_CUSTOM.
        if (event.isMPEvent())
        {
            return SelfApprovalRequestConstants.SelfApprovalRequestAction.BYPASS_MEMORY_PROTECTION_CUSTOM.name();
        }
        if (!event.isActiveXEvent()
                && (selfApprovalGroupedRequest == null || !SelfApprovalConstants.SA_ACTIVITY.ACTIVEX_INSTALLATION
                        .equals(selfApprovalGroupedRequest.getActivity())))
        {
            return SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_CUSTOM.name();
        }
        return SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_PUBLISHER_CUSTOM.name();
    }

    /**
     * Set event attributes in request to be used on JSP
     * 
     * @param request the request object to set above mentioned attribute.
     */
    private void setEventAttributesInRequest(HttpServletRequest request)
    {

        // The Event must already be in the request under "eventObject"; every value below is read
        // from it.
        Event event = (Event) request.getAttribute("eventObject");

        // One localized not-available string is reused for every path, program and hash value that
        // is missing.
        String notAvailableStr = getLocalizedMessage("scor.event.property.notAvailable");

        // The display name key is built by appending the event's display key. For example, display
        // key "x" looks up "scor.evtDisplayKey.x".
        String eventDisplayName = getLocalizedMessage("scor.evtDisplayKey."
                + event.getEvtDisplayKey());

        request.setAttribute("eventDisplayNameValue", eventDisplayName);

        request.setAttribute("hostNameValue", event.getHostName());

        request.setAttribute("userNameValue", event.getEvtUserName());

        // Each backslash in the path is doubled, so C:\a\b becomes C:\\a\\b. The program and
        // parent-process values below get the same treatment, while the host and user names are
        // set unchanged.
        request.setAttribute("objectNameValue", event.getEvtFileName().replace("\\", "\\\\"));

        // For execution-control events, the program shown is the event's file name instead of
        // evtProgName.
        String processName = event.getEvtProgName();
        if (EventUtil.isExecutionControlEvent(event))
        {
            processName = event.getEvtFileName();
        }

        request.setAttribute("programNameValue", CommonUtilities.isNotEmpty(processName)
                ? processName.replace("\\", "\\\\") : notAvailableStr);

        request.setAttribute("parentProcessNameValue",
                CommonUtilities.isNotEmpty(event.getEvtParProcName())
                        ? event.getEvtParProcName().replace("\\", "\\\\") : notAvailableStr);
        // There are three cases. A null id shows not applicable. An id in the valid range shows
        // its own resource. Any other id shows the not-applicable text, formatted with the id
        // passed as an argument.
        Integer denyReasonId = event.getEvtDenyReasonId();

        String denyReasonString = null;
        if (denyReasonId == null)
        {
            denyReasonString = getLocalizedMessage("scor.event.prop.notApplicable");

        }
        else if (EventConstants.DENY_REASON.isValidDenyReasonId(denyReasonId))
        {
            denyReasonString = getLocalizedMessage(
                    EventConstants.DENY_REASON.getResourceKeyFor(event.getEvtDenyReasonId()));
        }
        else
        {
            // Deny Reason ID out of the valid range
            denyReasonString = getLocalizedMessage("scor.event.prop.notApplicable", denyReasonId);
        }

        request.setAttribute("denyReasonValue", denyReasonString);

        request.setAttribute("eventID", event.getAutoID());

        // Reputation of the file at the time of event generation. A NOT_AVAILABLE reputation is
        // shown as not applicable.
        ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION
                .valueOf(event.getEvtReputationScore());
        // The label may be swapped for not applicable, but the color below still comes from the
        // reputation's own code.
        String resourceKey = reputation.getResourceKey();
        if (ReputationConstants.REPUTATION.NOT_AVAILABLE.equals(reputation))
        {
            resourceKey = "scor.event.prop.notApplicable";
        }

        request.setAttribute("reputationAtTimeOfEventValue", getLocalizedMessage(resourceKey));
        // The color is derived from the REPUTATION constant, so a NOT_AVAILABLE reputation keeps
        // that constant's color while its label reads not applicable.
        request.setAttribute("reputationAtTimeOfEventColorValue",
                ReputationUtil.getReputationColor(reputation.getCode()));

        String cksum = null, cksum256 = null;
        // Write-denied events take their hashes from the process that acted, through the process
        // sha1, sha256 and md5 fields. All other events use the file hash fields.
        // isWriteDeniedEvent is true only in this branch.
        if (EventUtil.isWriteDeniedEvent(event))
        {
            cksum = event.getEvtProcessSha1();
            cksum256 = event.getEvtProcessSha256();
            request.setAttribute("sha1Value", CommonUtilities.isNotEmpty(cksum) ? cksum
                    : notAvailableStr);
            request.setAttribute("sha256Value", CommonUtilities.isNotEmpty(cksum256) ? cksum256
                    : notAvailableStr);
            request.setAttribute("md5Value", CommonUtilities.isNotEmpty(event.getEvtProcessMd5())
                    ? event.getEvtProcessMd5() : notAvailableStr);
            request.setAttribute("isWriteDeniedEvent", EventUtil.isWriteDeniedEvent(event));

        }
        else
        {
            cksum = event.getEvtFileSha1();
            cksum256 = event.getEvtFileSha256();
            request.setAttribute("sha1Value", CommonUtilities.isNotEmpty(cksum) ? cksum
                    : notAvailableStr);
            request.setAttribute("sha256Value", CommonUtilities.isNotEmpty(cksum256) ? cksum256
                    : notAvailableStr);
            request.setAttribute("md5Value", CommonUtilities.isNotEmpty(event.getEvtFileMd5())
                    ? event.getEvtFileMd5() : notAvailableStr);
            request.setAttribute("isWriteDeniedEvent", false);
        }

        // ckSumFound starts true and becomes false only when the sha1 is empty; the sha256 and md5
        // do not affect it. The not-found message is added only for the three named event types,
        // which are compared ignoring case.
        request.setAttribute("ckSumFound", true);
        if (CommonUtilities.isNullOrEmpty(cksum))
        {
            request.setAttribute("ckSumFound", false);
            if ("WRITE_DENIED".equalsIgnoreCase(event.getEvtName())
                    || "EXECUTION_DENIED".equalsIgnoreCase(event.getEvtName())
                    || "PKG_MODIFICATION_PREVENTED"
                            .equalsIgnoreCase(event.getEvtName()))
            {
                request.setAttribute("ckSumNotFoundMsg",
                        getHTMLEscapedLocalizedMessage("scor.event.cksumNotFoundMsg"));
            }
        }

        // Check if ban rule creation was denied because of existing ban rules.
        if (EventConstants.DENY_REASON.isBanRuleExists(event.getEvtDenyReasonId()))
        {
            // This message is HTML-escaped, while the values in the custom-rule map elsewhere in
            // the page are JavaScript-escaped.
            request.setAttribute("banRuleExistsMsg",
                    getHTMLEscapedLocalizedMessage("scor.event.banRuleExistsMsg"));
        }
    }

    /**
     * Sets the required attributes for poicies to be used in JSP.
     * 
     * @param request the request object to set above mentioned attribute.
     */
    private void setRequestAttributesForPolicies(HttpServletRequest request)
    {
        // Only policy objects that the current user may edit, for the SCOR_AWL feature and the
        // AWL_RULES_WINDOWS category, become options under "policyItems".
        List<PolicyObject> pobjects = getPolicyCommonManager().getEditablePolicyObjectsBy(
                getUser(), Constants.POLICY_FEATURE_TEXT_ENUM.SCOR_AWL.toString(),
                Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_RULES_WINDOWS.getValue());

        SelectBeans selectBeans = PolicyHelper.createSelectBeanFrom(pobjects);

        request.setAttribute("policyItems", selectBeans);
    }

    /**
     * Sets the required attributes for rule group name selection to be used in JSP.
     * 
     * @param request the request object to set above mentioned attribute.
     */
    private void setRequestAttributesForRuleGroupNameSelection(HttpServletRequest request)
    {
        // Lists the application-control rule groups owned by the user on the WIN platform, sorted
        // by group name, as select options for choosing a group name.
        List<RuleGroup> ruleGroups = getRuleGroupService().getRuleGroupsOwnedBy(getUser(),
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL,
                RuleGroupConstants.RULE_GROUP_OS.WIN);
        RuleGroupUtil.sortWithRuleGroupName(ruleGroups);
        SelectBeans selectListForGroupNames = RuleGroupUtil.getSelectListForGroupNames(ruleGroups);
        request.setAttribute("scorSelectListForGroupNames", selectListForGroupNames);
    }

    /**
     * Sets the required attributes for rule group to be used in JSP.
     * 
     * @param request the request object to set above mentioned attribute.
     */
    private void setRequestAttributesForRuleGroup(HttpServletRequest request)
    {
        // A new, empty WIN application-control group seeds the group editor. Its empty name
        // becomes scorRuleGroupName, and its JSON comes from the factory's handler for the
        // application-control type.
        RuleGroup blankGroup = new RuleGroup("", RuleGroupConstants.RULE_GROUP_OS.WIN.getValue(),
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "false");
        RuleGroupsInterface intf = getRuleGroupFactory()
                .getPolicyGroup(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());

        String grpJson = intf.getPolicyGroupDetailedJSON(blankGroup, getUser(), getResource());

        request.setAttribute("hideFooterInRuleGroup", "true");
        request.setAttribute("groupType",
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());

        request.setAttribute("groupJson", grpJson);
        request.setAttribute("scorRuleGroupName", blankGroup.getGroupName());
        // The rule-group utility adds its own policy select-bean attributes, using the user, the
        // event manager, the resources and the user's locale.
        RuleGroupUtil.setAttributesForSelectBeansForPolicy(this.getUser(), this.getEventManager(),
                getResource(), request, getUserLocale(getUser()));

        // The editor page URL carries the blank group's platform value as the osType query
        // parameter.
        String osTypeQuery = "?osType=" + blankGroup.getPlatform();
        request.setAttribute("scorRuleGroupPageUrlAttr", "/rulegroups/ViewEditRuleGroup.jsp"
                + osTypeQuery);
    }

    /**
     * Shows the Systems related to the Events.
     * 
     * @return the ActionResponse.
     */
    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope(isolationLevel = 1)
    public Response executeShowEventsRelatedSystems(HttpServletRequest request,
            HttpServletResponse res)
    {
        // Shows the systems linked to the selected events. The comma-separated ids in UIDs are
        // remembered in the session under scorEventRelatedSystems, so a later call without UIDs
        // reuses the last set.
        OrionUser user = this.getUser();
        String eventIds = request.getParameter("UIDs");

        if (CommonUtilities.isNullOrEmpty(eventIds))
        {
            eventIds = (String) user.getAttribute("scorEventRelatedSystems");
        }
        else
        {
            user.setAttribute("scorEventRelatedSystems", eventIds);
        }

        EventManager mgr = this.getEventManager();
        // Event ids are turned into leaf node ids, and those ids into a query builder over
        // systems. That builder is what the generic table page renders.
        String leafNodeIds = mgr.getLeafNodeIds(eventIds);
        QueryBuilder qb = mgr.getQueryBuilderForSystems(leafNodeIds);

        request.setAttribute("queryBuilder", qb);
        request.setAttribute("titleKey", "related.systems.text");
        // datasourceAttr gets a fresh random integer on every call, so consecutive displays never
        // share a fixed value.
        request.setAttribute("datasourceAttr", new SecureRandom().nextInt());
        request.setAttribute("rendererResponse", new Forward("/CommonEvents",
                "/AssociatedSystems.jsp"));

        // Forwards to the shared query-builder table page. The request carries the builder, the
        // title key and the forward the page uses for rendering.
        return ActionResponse.forward("/core", "/showQueryBuilderInTable.do");
    }

    /**
     * Shows the Filter Creiteria for Events.
     * 
     * @param request the current HTTP servlet request.
     * @param res the current HTTP servlet response.
     * @return the ActionResponse.
     */
    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response displayEventFilters(HttpServletRequest request, HttpServletResponse res)
    {

        // Copies the saved filter XML from the session into the request, so the criteria page
        // opens with the current conditions.
        OrionUser user = this.getUser();

        request.setAttribute(EventConstants.EVENT_ADVANCED_FILTER_XML_ATTR,
                user.getAttribute(EventConstants.EVENT_ADVANCED_FILTER_XML_ATTR));
        request.setAttribute("helpPageId",
                "mcc_mac_810/source/pageref/ref_edit_filter_criteria.html");

        return ActionResponse.forward("SOLIDCORE_META",
                "/events/EventFilterCriteria.jsp");
    }

    /**
     * Saves the Filter Creiteria for Events.
     * 
     * @param request the current HTTP servlet request.
     * @param res the current HTTP servlet response.
     * @return the ActionResponse.
     */
    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    public Response saveEventFilterCriteria(HttpServletRequest request, HttpServletResponse res)
    {

        // conditionXML carries the edited criteria. The filter changes only when shouldDoIt equals
        // "true", ignoring case; otherwise the call only resets the starting page and redirects.
        String conditionXml = request.getParameter("conditionXML");
        String shouldDoIt = request.getParameter("shouldDoIt");

        OrionUser user = this.getUser();

        EventDS ds = (EventDS) user.getAttribute(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR);

        // The starting page is reset before and regardless of the shouldDoIt check, so the events
        // list reopens at its starting page either way.
        getEventActionsHelper().setStartingPage(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR, user, EventConstants.EVENTS_TABLE_ID);

        if (shouldDoIt != null && shouldDoIt.equalsIgnoreCase("true"))
        {

            String advFilterValueAsSql;
            try
            {
                // A SexpException from parsing the XML is rethrown as a ScorException. In that
                // case neither the data source filter nor the session XML changes.
                advFilterValueAsSql = getEventActionsHelper().getAdvFilterValueAsSql(conditionXml,
                        user, ds, this.getTableRegistry());
            }
            catch (SexpException e)
            {
                throw new ScorException(e);
            }

            // A null SQL clears the filter. The session XML is then set to empty, so the criteria
            // page shows no conditions; otherwise it keeps the submitted XML.
            ds.setAdvancedFilter(advFilterValueAsSql);
            if (advFilterValueAsSql == null)
            {
                user.setAttribute(EventConstants.EVENT_ADVANCED_FILTER_XML_ATTR, "");
            }
            else
            {
                user.setAttribute(EventConstants.EVENT_ADVANCED_FILTER_XML_ATTR, conditionXml);
            }
        }

        // The redirect URL has the user's security token parameter appended by getSecTokenParamLq.
        return ActionResponse.redirect("/SOLIDCORE_META/navigateToEventsPage.do"
                + CommonUtilities.getSecTokenParamLq(user));

    }

    /**
     * Removes the Filter Creiteria for Events.
     * 
     * @param request the current HTTP servlet request.
     * @param res the current HTTP servlet response.
     * @return the ActionResponse.
     */
    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    public Response removeEventFilterCriteria(HttpServletRequest request, HttpServletResponse res)
    {
        OrionUser user = this.getUser();

        // Clears the saved XML, clears the data source's SQL filter and resets the starting page.
        // The session must already hold an events data source, because it is used without a null
        // check.
        user.setAttribute(EventConstants.EVENT_ADVANCED_FILTER_XML_ATTR, "");

        EventDS ds = (EventDS) user.getAttribute(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR);
        ds.setAdvancedFilter(null);

        getEventActionsHelper().setStartingPage(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR, user, EventConstants.EVENTS_TABLE_ID);

        return ActionResponse.redirect("/SOLIDCORE_META/navigateToEventsPage.do"
                + CommonUtilities.getSecTokenParamLq(user));
    }

    /**
     * Loads the Filter Creiteria for Events.
     * 
     * @param request the current HTTP servlet request.
     * @param res the current HTTP servlet response.
     * @return the ActionResponse.
     */
    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = BeanResponse.class)
    public Response loadEventFilterCriteria(HttpServletRequest request, HttpServletResponse res)
    {

        // The list takes its name from the "name" parameter and holds a single group. That group
        // is labelled with the SCOR_EVENTS table's display name in the current locale.
        DefaultListData listData = new DefaultListData();

        listData.setListName(request.getParameter("name"));
        DefaultListGroup group = new DefaultListGroup();
        listData.addGroup(group);

        OrionUser user = this.getUser();

        DisplayContext dc = new BasicDisplayContext(this.getLocale(), Verbosity.LONG);

        Table table = this.getTableService().getTable(user, "SCOR_EVENTS");
        String groupLabel = table.getDisplayName(this.getLocale());
        group.setLabel(groupLabel);

        // Each criteria item describes one column of the table for the filter builder. They are
        // added in the order the helper returns them.
        List<CriteriaPropertyItem> items = getEventActionsHelper().getCompleteColInfo(table,
                this.getLocale(), this.getTableRegistry(), dc);
        for (CriteriaPropertyItem item : items)
        {
            group.addItem(item);
        }

        return new BeanResponse(listData);
    }

    /**
     * Sets the current selected Organization Group ID in session.
     * 
     * @param req the current HTTP servlet request.
     * @param res the current HTTP servlet response.
     * @return the ActionResponse.
     */
    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response setOrganizationGroupId(HttpServletRequest req, HttpServletResponse res)
    {
        OrionUser user = this.getUser();
        String nodeKey = req.getParameter("orgGroupKey");

        // The key looks like "12_3", and only "12" is kept. A key without the separator is used
        // whole. The orgGroupKey parameter must be present, since split is called on it.
        String[] tokens = nodeKey.split(ORG_GROUP_KEY_SEPARATOR);

        String orgGroupId = tokens[0];

        logger.debug("Organization Group Key for monitoring events" + nodeKey);
        logger.debug("Organization Group Id for monitoring events" + orgGroupId);

        EventDS ds = (EventDS) user.getAttribute(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR);

        // The id is written both to the session data source and to the session attribute.
        // getEvents reads the attribute on the next page load.
        ds.setOrgGroupId(orgGroupId);

        user.setAttribute(EventConstants.SCOR_ORG_GROUP_ID_ATTR, orgGroupId);

        // The reply is an empty Result string that only acknowledges the change.
        Result<String> ret = new Result<String>("");

        Type listType = new TypeToken<Result<String>>()
        {
        }.getType();

        return new ScorBeanResponse(ret, listType);

    }

    /**
     * Sets the flag in session for showing Always in Actions Drop down.
     * 
     * @param req the current HTTP servlet request.
     * @param res the current HTTP servlet response.
     * @return the ActionResponse.
     */
    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response setSessionForAllowExecutionEvent(HttpServletRequest req, HttpServletResponse res)
    {
        OrionUser user = this.getUser();
        // Stores the raw parameter value, or null when it is absent, under
        // scorExecutionAllowedAction in the session.
        user.setAttribute("scorExecutionAllowedAction", req.getParameter("scorRemberMEForAllowExec"));

        Result<String> ret = new Result<String>("");

        Type listType = new TypeToken<Result<String>>()
        {
        }.getType();

        return new ScorBeanResponse(ret, listType);
    }

    /**
     * Shows the Events data.
     * 
     * @param req the current HTTP servlet request.
     * @param res the current HTTP servlet response.
     * @return the ActionResponse.
     */
    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope(isolationLevel = 1)
    public Response executeShowEventsData(HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        // The recon flag is passed to the JSP as the string "true" or "false", not as a Boolean.
        String isReconLicenseSupported = "true";
        OrionUser user = this.getUser();

        // Entry point of the page, so set up the data source and cell renderer
        setDSAndCR(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR, EventConstants.SCOR_EVENTS_CELL_RENDERER_ATTR);
        // getEvents reads the events data source from the session and sets its organization group,
        // so it runs after setDSAndCR has prepared the data source and renderer.
        getEvents(req, user);
        EventDS datasource = (EventDS) user.getAttribute(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR);

        // When the session has no events data source, the injected one supplies the time and group
        // filter strings.
        if (datasource == null)
        {
            datasource = this.getEventsDs();
        }

        if (!getLicenseManager().isSupported("scor.recon"))
        {
            isReconLicenseSupported = "false";
        }
        req.setAttribute(EventConstants.EVENT_ADVANCED_FILTER_XML_ATTR,
                user.getAttribute(EventConstants.EVENT_ADVANCED_FILTER_XML_ATTR));
        req.setAttribute("scorTimeFilterAttr", datasource.getTimeFilterStr());
        req.setAttribute("scorGroupSubgroupFilterAttr", datasource.getGroupInclusionFilterStr());
        // The page number comes from the helper for the events data source attribute, matching the
        // starting page that the filter actions reset.
        req.setAttribute("PageNumber",
                getEventActionsHelper().getCurrentPageNoForDS(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR, user));
        req.setAttribute("isReconLicenseSupported", isReconLicenseSupported);

        ScorUtilities.setWhatsFinalReputationLinkIn(req);
        return ActionResponse.forward("SOLIDCORE_META", "/events/ShowEventsData.jsp");
    }

    /**
     * Sets up the system tree and selected organization group for the Events page.
     * 
     * @param req the current HTTP servlet request.
     * @param user the current user.
     */
    @SuppressWarnings("unchecked")
    private void getEvents(HttpServletRequest req, OrionUser user) throws Exception
    {
        //Orgnaization Group ID
        String oNodeID = (String) user.getAttribute(EventConstants.SCOR_ORG_GROUP_ID_ATTR);
        // Picks the organization group for the events list. It tries the session id first, then
        // the root; it falls back to the root if that group does not exist; and if the user lacks
        // ACCESS on the chosen node, it moves to the closest child of the root returned by
        // findClosestChild, when there is one.
        int iNodeID = -1;
        EPOGroup dirRoot = this.getSystemTreeManager().getDirRoot();
        boolean isAllowed = getSystemTreeManager().isUserAllowedOnThisGroup(user, dirRoot);
        // The system-tree provider is built over the root with the user's root permission, then
        // stored in the session for the tree display.
        EPOGroupsProvider oProvider = new EPOGroupsProvider(dirRoot, user, true, isAllowed,
                this.getEpoGroupService());
        user.setAttribute("Scor-MonitoringEvents-SystemTree", oProvider);

        // Only an all-digit id is used. For example, "-1" fails isNumeric because of the minus
        // sign, so it falls back to the root node.
        if (oNodeID != null && StringUtils.isNumeric(oNodeID))
        {
            iNodeID = Integer.parseInt(oNodeID);
        }
        else
        {
            iNodeID = dirRoot.getNodeID();
        }

        if (!this.getEpoGroupService().doesGroupExist(user, this.getConnection(), iNodeID))
        {
            iNodeID = dirRoot.getNodeID();
        }

        // The ACCESS check receives the candidate node id through a "nodeID" parameter map.
        Map<String, Integer> params = new TreeMap<String, Integer>();
        params.put("nodeID", iNodeID);

        if (!user.isAllowed(EPODirPermissionEnum.ACCESS.getId(), params))
        {
            EPODirNode oNode = this.getSystemTreeManager().findClosestChild(user,
                    dirRoot.getNodeID());
            if (oNode != null)
            {
                iNodeID = oNode.getNodeID();
            }

        }

        EPOGroup group = this.getSystemTreeManager().getEpoGroupById(iNodeID);
        EventDS datasource = (EventDS) user.getAttribute(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR);
        String selectedNodeKey = "";
        // The data source gets -1 when the group is not found, or when the chosen node is the root
        // and the user is not allowed on the root. Otherwise it gets the node id, and the selected
        // key becomes id_type, for example "12_3".
        if ((group == null)
                || !(isAllowed || (dirRoot.getNodeID() != iNodeID)))
        {
            datasource.setOrgGroupId(INVALID_GROUP_ID);
        }
        else
        {
            int iNodeType = group.getNodeType();
            datasource.setOrgGroupId(iNodeID + "");
            selectedNodeKey = iNodeID + ORG_GROUP_KEY_SEPARATOR + iNodeType;
        }

        String nodeExpandPath = this.getSystemTreeManager().createDirNodeTreePath(group);
        // The request always receives the resolved node id, even when the data source was given
        // -1. The selected key is empty in that case.
        req.setAttribute(EventConstants.SCOR_ORG_GROUP_ID_ATTR, iNodeID);
        req.setAttribute("scorSelectedNodeKey", selectedNodeKey);
        req.setAttribute("scorNodeExpandPath", nodeExpandPath);

    }

    /**
     * Forwards to the Events Page filtered by the event attributes given in the request.
     * 
     * @param req the current HTTP servlet request.
     * @param res the current HTTP servlet response.
     * @return the ActionResponse.
     */
    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(isolationLevel = 1)
    public Response executeShowEvents(HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        // Builds an AND of conditions from those known event attributes present as request
        // parameters, then stores the XML in the session and clears the organization group. Next
        // it resets the data source with the all-time and this-group-and-subgroups filters,
        // applies the SQL, and forwards to the events page.
        Map<String, EventAttributesVO> allEventAttributesMap = getAllEventAttributesMap(req);
        SexpAnd sexpAnd = new SexpAnd();
        for (Map.Entry<String, EventAttributesVO> entry : allEventAttributesMap.entrySet())
        {
            EventAttributesVO eventAttributesVO = entry.getValue();
            if (eventAttributesVO.getValue() == null)
            {
                continue;
            }
            else if (eventAttributesVO.getType().equals(EventAttributesVO.TYPE.STRING))
            {
                populateStringConditionExpression(sexpAnd, eventAttributesVO, req);
            }
            else if (eventAttributesVO.getType().equals(EventAttributesVO.TYPE.LONG))
            {
                // LONG values are parsed with Integer.parseInt. A non-numeric value, or one
                // outside the int range, throws NumberFormatException.
                SexpEquals equals = new SexpEquals();
                equals.addChild(new SexpProp(eventAttributesVO.getColumnName()));
                equals.addChild(new SexpLong(Integer.parseInt(eventAttributesVO.getValue())));
                sexpAnd.addChild(equals);
            }
            else if (eventAttributesVO.getType().equals(EventAttributesVO.TYPE.DATETIME))
            {
                // DATETIME values are epoch milliseconds matched within plus or minus 600000 ms,
                // which is ten minutes. For example, 1000000000 becomes newer than 999400000 and
                // older than 1000600000.
                SexpAnd sexpAndTime = new SexpAnd();
                SexpNewerThanAbsolute newerThan = new SexpNewerThanAbsolute();
                newerThan.addChild(new SexpProp(eventAttributesVO.getColumnName()));
                newerThan.addChild(new SexpLong(Long.parseLong(eventAttributesVO.getValue())
                        - 600000));
                sexpAndTime.addChild(newerThan);
                SexpOlderThanAbsolute olderThan = new SexpOlderThanAbsolute();
                olderThan.addChild(new SexpProp(eventAttributesVO.getColumnName()));
                olderThan.addChild(new SexpLong(Long.parseLong(eventAttributesVO.getValue())
                        + 600000));
                sexpAndTime.addChild(olderThan);
                sexpAnd.addChild(sexpAndTime);
            }
        }
        // The conditions are wrapped in a conditions root element. The session receives the
        // StringBuffer object itself, while the SQL conversion below works on its String copy.
        StringBuffer clientXml = new StringBuffer();
        clientXml.append("<conditions>");
        QueryUtil.getXml(sexpAnd, clientXml, this.getTableRegistry(), "");
        clientXml.append("</conditions>");
        this.getUser().setAttribute(EventConstants.EVENT_ADVANCED_FILTER_XML_ATTR, clientXml);
        // Clearing the session group id makes the next getEvents fall back to the root node.
        this.getUser().setAttribute(EventConstants.SCOR_ORG_GROUP_ID_ATTR, null);
        this.setDSAndCRAndFilter(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR, null,
                "scor.SCOR_EVENTS.timeFilter.all scor.SCOR_EVENTS.filter.thisgroupandallsubgroups");
        EventDS datasource = (EventDS) this.getUser().getAttribute(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR);
        // The SQL is applied after setDSAndCRAndFilter, on the data source that call leaves in the
        // session.
        String qry = CommonUtilities.getAdvFilterValueAsSql(clientXml.toString(),
                this.getTableRegistry());
        datasource.setAdvancedFilter(qry);

        return new Forward("SOLIDCORE_META", "/navigateToEventsPage.do");
    }

    /**
     * Adds one string condition. For values over 100 characters, it matches on a 99-character
     * prefix alone, or on that prefix together with a 99-character suffix. Shorter values are
     * matched exactly. For binaryPath only, the request flag applyStartsWithCondition switches to
     * a starts-with match on the prefix or on the whole value.
     */
    private void populateStringConditionExpression(SexpAnd sexpAnd,
            EventAttributesVO eventAttributesVO, HttpServletRequest req)
    {
        if (eventAttributesVO.getValue().length() > MAX_STRING_LENGTH)
        {
            String[] value = breakLengthyStrings(eventAttributesVO.getValue());
            // Binary path may be matched with a "startsWith" condition on request
            if ("binaryPath".equalsIgnoreCase(eventAttributesVO.getName()))
            {
                String applyStartsWithCondition = req.getParameter("applyStartsWithCondition");

                // The flag is trimmed and parsed with Boolean.parseBoolean, so only "true" in any
                // case turns it on.
                if (CommonUtilities.isNotEmpty(applyStartsWithCondition)
                        && Boolean.parseBoolean(applyStartsWithCondition.trim()))
                {
                    SexpStartsWith startsWith = new SexpStartsWith();
                    startsWith.addChild(new SexpProp(eventAttributesVO.getColumnName()));
                    startsWith.addChild(new SexpString(value[0]));
                    sexpAnd.addChild(startsWith);
                    return;
                }
            }
            // A 150-character value becomes a starts-with on characters 0 to 98 and an ends-with
            // on characters 51 to 149. The two parts overlap in the middle.
            SexpAnd sexpAndStrings = new SexpAnd();
            SexpStartsWith startsWith = new SexpStartsWith();
            startsWith.addChild(new SexpProp(eventAttributesVO.getColumnName()));
            startsWith.addChild(new SexpString(value[0]));
            sexpAndStrings.addChild(startsWith);

            SexpEndsWith endsWith = new SexpEndsWith();
            endsWith.addChild(new SexpProp(eventAttributesVO.getColumnName()));
            endsWith.addChild(new SexpString(value[1]));
            sexpAndStrings.addChild(endsWith);
            sexpAnd.addChild(sexpAndStrings);
        }
        else
        {
            // Binary path may be matched with a "startsWith" condition on request
            if ("binaryPath".equalsIgnoreCase(eventAttributesVO.getName()))
            {
                String applyStartsWithCondition = req.getParameter("applyStartsWithCondition");

                if (CommonUtilities.isNotEmpty(applyStartsWithCondition)
                        && Boolean.parseBoolean(applyStartsWithCondition.trim()))
                {
                    SexpStartsWith startsWith = new SexpStartsWith();
                    startsWith.addChild(new SexpProp(eventAttributesVO.getColumnName()));
                    startsWith.addChild(new SexpString(eventAttributesVO.getValue()));
                    sexpAnd.addChild(startsWith);
                    return;
                }
            }
            // Values of 100 characters or fewer, other than a flagged binaryPath, use an exact
            // equality match.
            SexpEquals equals = new SexpEquals();
            equals.addChild(new SexpProp(eventAttributesVO.getColumnName()));
            equals.addChild(new SexpString(eventAttributesVO.getValue()));
            sexpAnd.addChild(equals);
        }
    }

    /**
     * Redirects to the TIE page after performing the given action.
     * 
     * @param req the HttpServletRequest object.
     * @param res the HttpServletResponse object.
     * @return the Response object.
     * @throws Exception if the API call fails.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @License(featureURI = "scor.general.event")
    public Response executeShowReputationOnTIE(HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        // The raw sha1 parameter is passed unchanged to redirectToTIE, which builds the response.
        String sha1 = req.getParameter("sha1");

        return redirectToTIE(sha1);
    }

    /**
     * Redirects to the certificate reputation page on TIE.
     * 
     * @param req the HttpServletRequest object.
     * @param res the HttpServletResponse object.
     * @return the Response object.
     * @throws Exception if the API call fails.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @License(featureURI = "scor.general.event")
    public Response executeShowCertReoutationOnTIE(HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        // The certificate sha1 comes from reqCertSha1 and is passed unchanged to
        // redirectToCertReputationOnTIE.
        String certSha1 = req.getParameter("reqCertSha1");
        return redirectToCertReputationOnTIE(certSha1);
    }

    /**
     * Returns two parts of a long value: the first 99 characters and the last 99 characters. The
     * value must be at least 99 characters long for both substring calls; the only caller passes
     * values longer than 100.
     */
    private String[] breakLengthyStrings(String value)
    {
        String[] valArr = new String[2];
        String startsWithStr = value.substring(0, MAX_STRING_LENGTH - 1);
        valArr[0] = startsWithStr;

        String endsWithStr = value.substring(value.length() - (MAX_STRING_LENGTH - 1),
                value.length());
        valArr[1] = endsWithStr;

        return valArr;
    }

    /*
     * Private method to read all event attributes from request.
     */
    private Map<String, EventAttributesVO> getAllEventAttributesMap(HttpServletRequest req)
    {
        // Only attributes listed in EventConstants.eventAttributesMap are read. Each one present
        // becomes a new value object that keeps the listed column, type and name and carries the
        // request value, even an empty string. Other parameters are ignored.
        Map<String, EventAttributesVO> eventAttributesMapFromRequest = new HashMap<String, EventAttributesVO>();
        for (Map.Entry<String, EventAttributesVO> entry : EventConstants.eventAttributesMap
                .entrySet())
        {
            String attributeName = entry.getKey();
            EventAttributesVO eventAttributesVO = entry.getValue();
            String attributeValueFromRequest = req.getParameter(entry.getKey());
            if (attributeValueFromRequest == null)
            {
                continue;
            }
            EventAttributesVO eventAttributesVOForReq = new EventAttributesVO(
                    eventAttributesVO.getColumnName(), eventAttributesVO.getType(),
                    eventAttributesVO.getName(), attributeValueFromRequest);
            eventAttributesMapFromRequest.put(attributeName, eventAttributesVOForReq);
        }

        return eventAttributesMapFromRequest;
    }

    @License(featureURI = "scor.general.event")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(isolationLevel = 1)
    public Response executeShowThrottlingEventsDescription(HttpServletRequest request,
            HttpServletResponse res) throws Exception
    {
        // uid is found through ServletUtil.find and parsed as a long. A missing or non-numeric uid
        // throws.
        String uid = (String) ServletUtil.find("uid", request);
        long eventId = Long.parseLong(uid);
        Event event = getEventManager().getEventForID(eventId);

        if (event == null)
        {
            // A missing event is reported as a validation failure, not as an empty page.
            throw new ScorException("Event not available for event id : " + eventId,
                    CommonReturnCodes.VALIDATION_FAILURE);
        }

        Long detectedUtcInMillis = event.getDetectedUTC().getTime();
        String agentGUID = event.getAgentGUID();

        // The filter matches events from the same agent GUID whose detected time falls in the
        // seven days before this event's detected time.
        SexpAnd sexpAnd = new SexpAnd();
        SexpEquals agentGuidSexp = new SexpEquals();
        agentGuidSexp.addChild(new SexpProp("SCOR_EVENTS.AGENTGUID"));
        agentGuidSexp.addChild(new SexpString(agentGUID));
        sexpAnd.addChild(agentGuidSexp);

        SexpAnd detectedUtcSExp = new SexpAnd();
        SexpNewerThanAbsolute newerThan = new SexpNewerThanAbsolute();
        newerThan.addChild(new SexpProp("SCOR_EVENTS.DETECTEDUTC"));

        // 7*24*60*60*1000 is computed in int as 604800000, below the int maximum of 2147483647. It
        // is then subtracted from the long millisecond value.
        newerThan.addChild(new SexpLong(detectedUtcInMillis - (7 * 24 * 60 * 60 * 1000)));
        detectedUtcSExp.addChild(newerThan);
        SexpOlderThanAbsolute olderThan = new SexpOlderThanAbsolute();
        olderThan.addChild(new SexpProp("SCOR_EVENTS.DETECTEDUTC"));
        // The upper bound is the event's own detected time, so the window ends at this event.
        olderThan.addChild(new SexpLong(detectedUtcInMillis));
        detectedUtcSExp.addChild(olderThan);

        sexpAnd.addChild(detectedUtcSExp);
        StringBuffer clientXml = new StringBuffer();
        clientXml.append("<conditions>");
        QueryUtil.getXml(sexpAnd, clientXml, this.getTableRegistry(), "");
        clientXml.append("</conditions>");
        this.getUser().setAttribute(EventConstants.EVENT_ADVANCED_FILTER_XML_ATTR, clientXml);

        // Clearing the session group id makes the next events page fall back to the root group, as
        // in executeShowEvents.
        this.getUser().setAttribute(EventConstants.SCOR_ORG_GROUP_ID_ATTR, null);

        setDSAndCRAndFilter(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR, null,
                "scor.SCOR_EVENTS.timeFilter.all scor.SCOR_EVENTS.filter.thisgroupandallsubgroups");

        EventDS datasource = (EventDS) this.getUser().getAttribute(EventConstants.SCOR_EVENTS_DATASOURCE_ATTR);

        String qry = CommonUtilities.getAdvFilterValueAsSql(clientXml.toString(),
                this.getTableRegistry());

        datasource.setAdvancedFilter(qry);

        return new Forward("SOLIDCORE_META", "/navigateToEventsPage.do");

    }

    protected TableCellRenderer getCR(String crAttr)
    {
        // The attribute name is ignored; the injected events renderer is always returned.
        return getEventCR();
    }

    /**
     * Builds a map from localized label to value for the event's applicable properties, then
     * rewrites the reason and some entries depending on the display key. When no event is found,
     * it forwards without eventKeySet or eventMap.
     */
    @ConnectionScope(isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class)
    public ActionResponse showEventDescription(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        String uid = (String) ServletUtil.find("uid", request);
        long eventId = Long.parseLong(uid);
        Event event = getEventManager().getEventForID(eventId);

        // A new display adapter is created on each call, and its property names drive which values
        // can appear.
        EventDA displayAdapter = new EventMapperDA("eventDisplayAdapter", getResource());

        String[] propertyNames = displayAdapter.getPropertyNames();

        DisplayContext displayContext = new BasicDisplayContext(getLocale());
        Map<String, String> eventMap = new HashMap<String, String>();

        if (event != null)
        {
            // Applicability comes from the data field mappings for the event name, together with
            // the mappings shared by all events.
            Set<String> applicableProperties = getApplicableProperties(event.getEvtName());

            for (String propertyName : propertyNames)
            {
                if (applicableProperties.contains(propertyName))
                {
                    // Entries are keyed by the localized label of "scor.SCOR_EVENTS.da." plus the
                    // property name, with the adapter's formatted value.
                    String keyString = getResource().getString("scor.SCOR_EVENTS.da." + propertyName,
                            displayContext.getLocale());
                    String valueString = displayAdapter.getProperty(propertyName, event,
                            displayContext);
                    eventMap.put(keyString, valueString);
                }
            }

            // The default reason key comes from the display key. A deny reason other than the
            // default one replaces it. An unknown deny reason code is logged, and the default key
            // is kept.
            String reasonKey = "scor.evtReason." + event.getEvtDisplayKey();
            Integer denyReasonCode = event.getEvtDenyReasonId();

            // Check for deny reason
            if (denyReasonCode != null
                    && !denyReasonCode.equals(EventConstants.DEFAULT_DENY_REASON_ID))
            {

                try
                {
                    reasonKey = EventConstants.DENY_REASON.getDescResourceKeyFor(denyReasonCode);
                }
                catch (Exception e)
                {
                    logger.error("No deny reason exists for the supplied deny reason code", e);
                }
            }

            String reasonDisplayValue = getResource().getString(reasonKey,
                    displayContext.getLocale());

            // For local_cli_access_disabled, the evtValue1 entry is relabelled as wrong password
            // attempts and the evtComment entry as lockdown time. If an entry was absent, null is
            // stored under the new label. The reason is formatted with both raw values,
            // HTML-escaped.
            if ("local_cli_access_disabled".equalsIgnoreCase(event.getEvtDisplayKey()))
            {
                String value1KeyString = getResource().getString("scor.SCOR_EVENTS.da.evtValue1",
                        displayContext.getLocale());

                String value1ValueString = eventMap.get(value1KeyString);
                // Removing key-value from event map
                eventMap.remove(value1KeyString);
                String attemptsKeyString = getResource().getString(
                        "scor.SCOR_EVENTS.da.wrongPasswordAttempts", displayContext.getLocale());

                eventMap.put(attemptsKeyString, value1ValueString);
                String commentKeyString = getResource().getString("scor.SCOR_EVENTS.da.evtComment",
                        displayContext.getLocale());

                String commentValueString = eventMap.get(commentKeyString);
                // Removing key-value from event map
                eventMap.remove(commentKeyString);
                String lockdownTimeKeyString = getResource().getString(
                        "scor.SCOR_EVENTS.da.lockdownTimeInMinutes", displayContext.getLocale());

                eventMap.put(lockdownTimeKeyString, commentValueString);

                reasonDisplayValue = getResource().formatString(reasonKey,
                        displayContext.getLocale(), new String[]
                        { StringEscapeUtils.escapeHtml(event.getEvtValue1()),
                                StringEscapeUtils.escapeHtml(event.getEvtComment()) });
            }
            else if ("inventory_corrupted".equalsIgnoreCase(event.getEvtDisplayKey())
                    || "inventory_recovery_failed".equalsIgnoreCase(event
                            .getEvtDisplayKey()))
            {
                reasonDisplayValue = getResource().formatString(reasonKey,
                        displayContext.getLocale(), new String[]
                        { StringEscapeUtils.escapeHtml(event.getEvtVolumeName()) });
            }
            else if ("inventory_recovered".equalsIgnoreCase(event.getEvtDisplayKey()))
            {
                // For inventory_recovered, evtValue1 holds epoch milliseconds. It is removed from
                // the table and shown as a formatted time inside the reason text, so a non-numeric
                // value throws here.
                String value1KeyString = getResource().getString("scor.SCOR_EVENTS.da.evtValue1",
                        displayContext.getLocale());

                eventMap.remove(value1KeyString);
                String inventoryBackUpTime = ScorUtilities.formatTime(
                        new Timestamp(Long.parseLong(event.getEvtValue1())),
                        displayContext.getLocale(), false);

                reasonDisplayValue = getResource().formatString(reasonKey,
                        displayContext.getLocale(), new String[]
                        { StringEscapeUtils.escapeHtml(event.getEvtVolumeName()),
                                StringEscapeUtils.escapeHtml(inventoryBackUpTime) });
            }
            else
            {
                reasonDisplayValue = getResource().getString(reasonKey, displayContext.getLocale());
            }

            // For prevented or observed file execution with a comment, the comment entry is
            // replaced by the comment wrapped in the rule-string prefix resource, with the comment
            // HTML-escaped.
            if (CommonUtilities.isNotEmpty(event.getEvtComment())
                    && ("PREVENTED_FILE_EXECUTION".equalsIgnoreCase(event
                            .getEvtDisplayKey()) || "OBSERVED_FILE_EXECUTION"
                            .equalsIgnoreCase(event.getEvtDisplayKey())))
            {
                String commentKeyString = getResource().getString("scor.SCOR_EVENTS.da.evtComment",
                        displayContext.getLocale());

                String commentValueString = eventMap.get(commentKeyString);

                // Removing the key-value from event map
                eventMap.remove(commentKeyString);

                commentValueString = getResource()
                        .formatString("scor.event.comment.ruleString.prefix",
                                displayContext.getLocale(), new String[]
                                { StringEscapeUtils.escapeHtml(event.getEvtComment()) });
                eventMap.put(commentKeyString, commentValueString);

            }
            // The reason row is added only when the display value differs from the key itself,
            // compared ignoring case.
            if (!reasonKey.equalsIgnoreCase(reasonDisplayValue))
            {
                String reasonLabelString = getResource().getString("scor.SCOR_EVENTS.da.evtReason",
                        displayContext.getLocale());
                eventMap.put(reasonLabelString, reasonDisplayValue);
            }
            String userComment = event.getUserComments();
            // The user-comment row is always present, and a null comment is shown as an empty
            // string.
            if (userComment == null)
            {
                userComment = "";
            }

            String userCommentString = getResource().getString("scor.SCOR_EVENTS.da.userComments",
                    displayContext.getLocale());
            eventMap.put(userCommentString, userComment);

        }

        if (event != null)
        {
            // The TreeSet sorts the labels alphabetically, so the JSP can list the HashMap entries
            // in a stable order.
            request.setAttribute("eventKeySet", new TreeSet<String>(eventMap.keySet()));
            request.setAttribute("eventMap", eventMap);
        }

        return ActionResponse.forward("SOLIDCORE_META",
                "/events/ScorEventDescription.jsp");
    }

    @ConnectionScope(isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @License(featureURI = "scor.awl", errorCode = 2000)
    public Response getObservationAndSuggestionsForEvent(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // Users without permission to create application-control policy rules get a ScorException
        // before anything is loaded.
        if (!EventUtil.canCreateAWLPolicy(getUser()))
        {
            throw new ScorException("No permission to create Application Control policy rules",
                    ScorReturnCodes.NO_PERMISSION_TO_CREATE_APP_CONTROL_RULES);
        }
        String uid = (String) ServletUtil.find("uid", request);
        // Zero means no observation was found or looked up, and that leads to the plain
        // rule-creation forward below.
        int observationId = 0;
        Event event = null;
        // The setting is read as an Integer, which falls back to its default, so it is never null.
        int eventCreatePolicyLinkSetting = ScorConfig.eventCreatePolicyLinkSettings
                .get();
        // The observation lookup runs only when the configured setting asks for filled suggestions
        // and the user may view observations.
        boolean obModePerms = ObservationModeHelper.doesUserHaveObservationViewPerms(getUser());
        if (!CommonUtilities.isNullOrEmpty(uid))
        {
            logger.debug(" Getting Solidcore event details for event ID : " + uid);
            event = getEventManager().getEventForID(Long.parseLong(uid));

        }

        if (event != null)
        {
            // The event is stored under "eventObject" before either forward. Because a forward
            // shares the request, the rule-creation action can read it there.
            request.setAttribute("eventObject", event);
            if (EventConstants.EVENT_CREATE_POLICY_SETTINGS_CONFIG
                    .showSuggestionsFilled(eventCreatePolicyLinkSetting) && obModePerms)
            {
                observationId = getObservationModeManager().getObservationIdForEvent(event);
                logger.debug(" Found observation for event with Id : " + observationId);
            }
        }

        if (obModePerms && observationId != 0)
        {
            final String source = "scorSuggestionSourceParam=fromScorEventsPage";
            // The suggestions page receives the observation id as ROOT_OBSERVATION_ID and a fixed
            // source parameter naming the events page.
            return ActionResponse.forward("SOLIDCORE_META",
                    "/showDetailedSuggestionsAndObservations.do" + "?ROOT_OBSERVATION_ID="
                            + observationId + "&" + source);
        }
        return ActionResponse.forward("SOLIDCORE_META",
                "/createCustomPolicyForAWLEvent.do");
    }

    @ConnectionScope(isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor.general.event")
    public ActionResponse showEventDetailActions(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // Every flag starts false, the id starts at 0 and the hashes start null. An empty uid
        // leaves them that way, and the JSP then shows no links.
        String uid = (String) ServletUtil.find("uid", request);
        boolean showLinkOnUI = false;
        boolean showPDLinkOnUI = false;
        boolean showInventoryLinkOnUI = false;
        boolean showThrottlingEventsLink = false;
        boolean showInventoryForThrottlingEventLink = false;
        boolean showPDRequestsForThrottlingEventLink = false;
        boolean showLinkToTIE = false;
        long eventId = 0;
        String evtSHA1 = null;
        String evtSHA256 = null;
        if (CommonUtilities.isNotEmpty(uid))
        {
            // A non-empty uid must name an existing event, because its id is read without a null
            // check.
            Event event = getEventManager().getEventForID(Long.parseLong(uid));

            if (EventUtil.showCreatePolicyLink(event))
            {
                showLinkOnUI = true;
            }

            eventId = event.getAutoID();

            // The three throttling checks are independent, so more than one of their links can be
            // shown for the same event.
            if (EventConstants.THROTTLING_EVENTS_OBJECTS.isThrottlingEventOfEvents(event))
            {
                showThrottlingEventsLink = true;
            }

            if (EventConstants.THROTTLING_EVENTS_OBJECTS.isThrottlingEventOfInventory(event))
            {
                showInventoryForThrottlingEventLink = true;
            }

            if (EventConstants.THROTTLING_EVENTS_OBJECTS.isThrottlingEventOfObservations(event))
            {
                showPDRequestsForThrottlingEventLink = true;
            }

            if (EventUtil.showPDLink(event))
            {
                showPDLinkOnUI = true;
            }

            // The hashes are exposed only when the inventory link is shown; otherwise evtFileSHA1
            // and evtFileSHA256 stay null.
            if (EventUtil.showInventoryLink(event))
            {
                showInventoryLinkOnUI = true;
                evtSHA1 = EventUtil.getSha1From(event);
                evtSHA256 = EventUtil.getSha256From(event);
            }
            showLinkToTIE = EventUtil.showLinkToTIE(event);
        }
        request.setAttribute("showLinkOnUI", showLinkOnUI);
        request.setAttribute("showPDLinkOnUI", showPDLinkOnUI);
        request.setAttribute("showInventoryLinkOnUI", showInventoryLinkOnUI);
        request.setAttribute("showThrottlingEventsLink", showThrottlingEventsLink);
        request.setAttribute("showInventoryForThrottlingEventLink",
                showInventoryForThrottlingEventLink);
        request.setAttribute("showPDRequestsForThrottlingEventLink",
                showPDRequestsForThrottlingEventLink);
        request.setAttribute("showLinkToTIE", showLinkToTIE);
        request.setAttribute("eventId", eventId);
        request.setAttribute("evtFileSHA1", evtSHA1);
        request.setAttribute("evtFileSHA256", evtSHA256);

        return ActionResponse.forward("SOLIDCORE_META",
                "/events/showEventDetailSubPage.jsp");
    }

    private Set<String> getApplicableProperties(String evtType)
    {

        // Returns the union of property names whose mapping is marked "Y" for the event, from the
        // shared "*" mappings and those for this event type. A mapping's table field is matched to
        // mapper columns ignoring case. The TreeSet removes duplicates and sorts the names.
        Set<String> applicableProperties = new TreeSet<String>();

        DatabaseMapper.Column[] allColumns = EventMapper.getMapper().getColumns();
        List<EventDataFieldMapping> commonDfms = getEventManager().getDataFieldMappingsFor("*");
        for (EventDataFieldMapping dataFieldMapping : commonDfms)
        {
            if ("Y".equalsIgnoreCase(dataFieldMapping.getForScorEvent()))
            {
                for (DatabaseMapper.Column column : allColumns)
                {
                    if (column.getColumnName().equalsIgnoreCase(dataFieldMapping.getTableField()))
                    {
                        applicableProperties.add(column.getPropertyName());
                    }
                }
            }
        }

        // The event-specific mappings go through the same checks as the shared ones, so a column
        // listed in both appears once.
        List<EventDataFieldMapping> eventSpecificDfms = getEventManager().getDataFieldMappingsFor(
                evtType);
        for (EventDataFieldMapping dataFieldMapping : eventSpecificDfms)
        {
            if ("Y".equalsIgnoreCase(dataFieldMapping.getForScorEvent()))
            {
                for (DatabaseMapper.Column column : allColumns)
                {
                    if (column.getColumnName().equalsIgnoreCase(dataFieldMapping.getTableField()))
                    {
                        applicableProperties.add(column.getPropertyName());
                    }
                }
            }
        }

        return applicableProperties;
    }

    public boolean authorizeCreateCustomAWLPolicyActions(HttpServletRequest request) throws Exception
    {
        // With no user, the answer is false without further checks.
        if (getUser() == null)
        {
            logger.debug("null value encountered for orion user.");
            return false;
        }
        try
        {
            // All four checks must pass, and evaluation stops at the first false, starting with
            // the scor.awl.policy license. Any exception is logged and treated as a denial.
            return getLicenseManager().isSupported("scor.awl.policy")
                    && ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(getUser(),
                            RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL)
                    && ScorPermissionValidationHelper.isUserAWLPolicyAdmin(getUser())
                    && ScorPermissionValidationHelper.isUserAllowedToEditAppControlRules(getUser());
        }
        catch (Exception e)
        {
            logger.error("An Exception occurred while authorizing PolicyGroupsAction", e);
            return false;
        }
    }

    @ConnectionScope
    @License(featureURI = "scor.general.event")
    public Response handleUserComments(HttpServletRequest request, HttpServletResponse res)
    {
        String eventIds = request.getParameter("UIDs");
        List<Long> evtIdsArr = CommonUtilities.commaSepStringToLongList(eventIds);
        String userComments = "";
        // Comments are prefilled only when exactly one id is given, and that id must name an
        // existing event. With several ids, the form starts empty.
        if (evtIdsArr.size() == 1)
        {
            Event event = eventManager.getEventForID(evtIdsArr.get(0));
            userComments = event.getUserComments();
        }
        request.setAttribute("userComments", userComments);

        return ActionResponse.forward("SOLIDCORE_META",
                "/events/userComments.jsp");
    }

    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @License(featureURI = "scor.general.event")
    @ConnectionScope
    public Response updateUserComments(HttpServletRequest request, HttpServletResponse res)
    {
        String eventIds = request.getParameter("UIDs");
        String userComments = request.getParameter("userComments");
        // The comma-separated ids string and the comment text are passed unchanged to the manager,
        // which applies the comment to those events.
        eventManager.updateUserCommentsInEvents(eventIds, userComments);
        String responseMessage = getLocalizedMessage("scor.event.userComments.updated");
        // The reply is a localized plain message marked UPDATE_OCCURRED.
        return new AsyncUIActionMessageResponse(responseMessage, MessageType.PLAIN,
                ResultCategory.UPDATE_OCCURRED);
    }

    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @License(featureURI = "scor.general.event")
    @ConnectionScope
    public Response updateUserCommentsFromLink(HttpServletRequest request, HttpServletResponse res)
    {
        String eventIds = request.getParameter("UIDs");
        String userComments = request.getParameter("userComments");
        // This is the same update as updateUserComments, but it answers with an empty Result bean
        // instead of a message.
        eventManager.updateUserCommentsInEvents(eventIds, userComments);
        Result<String> ret = new Result<String>();

        Type listType = new TypeToken<Result<String>>()
        {
        }.getType();

        return new ScorBeanResponse(ret, listType);
    }

    /**
     * @return the evtMapperDa
     */
    public DisplayAdapter getEvtMapperDa()
    {
        return evtMapperDa;
    }

    /**
     * @param displayAdapter the evtMapperDa to set
     */
    public void setEvtMapperDa(DisplayAdapter displayAdapter)
    {
        this.evtMapperDa = displayAdapter;
    }

    public EPOGroupService getEpoGroupService()
    {
        return epoGroupService;
    }

    public void setEpoGroupService(EPOGroupService epoGroupService)
    {
        this.epoGroupService = epoGroupService;
    }

    /**
     * Gets the event data source
     * 
     * @return the event data source
     */
    public EventDS getEventsDs()
    {
        return this.eventsDs;
    }

    /**
     * sets the events data source
     * 
     * @param eventsDs the events data source
     */
    public void setEventsDs(EventDS eventsDs)
    {
        this.eventsDs = eventsDs;
    }

    /**
     * gets the table registry.
     * 
     * @return the table registry.
     */
    public TableRegistry getTableRegistry()
    {
        return tableRegistry;
    }

    /**
     * sets the table registry.
     * 
     * @param tableRegistry - table registry.
     */
    public void setTableRegistry(TableRegistry tableRegistry)
    {
        this.tableRegistry = tableRegistry;
    }

    /**
     * gets the table service.
     * 
     * @return the table service
     */
    public TableService getTableService()
    {
        return tableService;
    }

    /**
     * sets the table service.
     * 
     * @param tableService the table service to set.
     */
    public void setTableService(TableService tableService)
    {
        this.tableService = tableService;
    }

    /**
     * @return the eventManager
     */
    public EventManager getEventManager()
    {
        return eventManager;
    }

    /**
     * @param eventManager the eventManager to set
     */
    public void setEventManager(EventManager eventManager)
    {
        this.eventManager = eventManager;
    }

    /**
     * @return the eventActionsHelper
     */
    public EventActionsHelper getEventActionsHelper()
    {
        return eventActionsHelper;
    }

    /**
     * @param eventActionsHelper the eventActionsHelper to set
     */
    public void setEventActionsHelper(EventActionsHelper eventActionsHelper)
    {
        this.eventActionsHelper = eventActionsHelper;
    }

    public SystemTreeManager getSystemTreeManager()
    {
        return systemTreeManager;
    }

    public void setSystemTreeManager(SystemTreeManager systemTreeManager)
    {
        this.systemTreeManager = systemTreeManager;
    }

    /**
     * @return the licenseManager
     */
    @Override
    public LicenseManager getLicenseManager()
    {
        // Overrides the inherited accessor, so the license checks in this class use the injected
        // manager.
        return licenseManager;
    }

    /**
     * @param licenseManager the licenseManager to set
     */
    @Override
    public void setLicenseManager(LicenseManager licenseManager)
    {
        this.licenseManager = licenseManager;
    }

    @Override
    protected CommonDS getDS(String dsAttr)
    {
        // Overrides the base lookup so that every data source attribute name resolves to the
        // injected events data source.
        return getEventsDs();
    }

    public void setObservationModeManager(ObservationModeManager observationModeManager)
    {
        this.observationModeManager = observationModeManager;
    }

    public ObservationModeManager getObservationModeManager()
    {
        return observationModeManager;
    }

    public void setRuleGroupFactory(RuleGroupFactory ruleGroupFactory)
    {
        this.ruleGroupFactory = ruleGroupFactory;
    }

    public RuleGroupFactory getRuleGroupFactory()
    {
        return ruleGroupFactory;
    }

    public void setPolicyCommonManager(PolicyCommonManager policyCommonManager)
    {
        this.policyCommonManager = policyCommonManager;
    }

    public PolicyCommonManager getPolicyCommonManager()
    {
        return policyCommonManager;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager)
    {
        this.ruleGroupManager = ruleGroupManager;
    }

    public RuleGroupManager getRuleGroupManager()
    {
        return ruleGroupManager;
    }

    public void setEventCR(EventCR eventCR)
    {
        this.eventCR = eventCR;
    }

    public EventCR getEventCR()
    {
        // This is the same renderer that getCR returns for every attribute.
        return this.eventCR;
    }

    public RuleGroupService getRuleGroupService()
    {
        return ruleGroupService;
    }

    public void setRuleGroupService(RuleGroupService ruleGroupService)
    {
        this.ruleGroupService = ruleGroupService;
    }

    public ReputationManager getReputationManager()
    {
        // Used to fetch binary reputations by sha1 and to fill effective-certificate details for
        // the reputation response.
        return reputationManager;
    }

    public void setReputationManager(ReputationManager reputationManager)
    {
        this.reputationManager = reputationManager;
    }

}
