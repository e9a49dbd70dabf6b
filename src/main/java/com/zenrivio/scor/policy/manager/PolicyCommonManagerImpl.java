/*
 * Converts policy settings objects, which hold named sections of key/value settings, to and from
 * the view objects used by the FIM, change control, application control, application control
 * options, attribute and general policy screens. It also saves, copies, assigns and deletes policy
 * objects through the injected policy services. Load methods walk every section of each settings
 * object, dispatch on its lower-cased type setting and fill per-feature lists. Save methods work
 * the other way: they number rule sections General_Rule_1, General_Rule_2 and so on by passing a
 * running index through helpers, each of which returns the next free number. Two lazily built maps
 * translate event types to display keys and back, so Event filter items are shown by display key
 * and stored as comma-separated event types. Some save paths commit the connection from
 * CommonBaseManager themselves, while others leave the commit to the caller.
 */
package com.zenrivio.scor.policy.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.policy.model.PolicyAssignment;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyAssignmentService;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cert.Obfuscator;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.attr.AttributeHelper;
import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.attr.AttributeVO;
import com.zenrivio.scor.awl.helper.AllowBanBinaryHelper;
import com.zenrivio.scor.awl.helper.TrustedDirectoriesHelper;
import com.zenrivio.scor.awl.helper.UpdaterHelper;
import com.zenrivio.scor.cloud.manager.CloudFeedbackManager;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.ProfileUnitVOReverseComparator;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.diag.db.dao.DiagnosticDAO;
import com.zenrivio.scor.diag.db.model.Diagnostic;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.gti.GTIRegisteredServerInfoHelper;
import com.zenrivio.scor.gti.GTIServerInfo;
import com.zenrivio.scor.installer.manager.InstallerUtil;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.policy.AdvancedFilterManager;
import com.zenrivio.scor.policy.GeneralPolicyUtils;
import com.zenrivio.scor.policy.PolicyCommonUtils;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlOptionPolicyVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.CCPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.EventMessageAttrVo;
import com.zenrivio.scor.policy.ui.vo.EventMessageVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlItemVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlVO;
import com.zenrivio.scor.policy.ui.vo.FeatureVO;
import com.zenrivio.scor.policy.ui.vo.GeneralPolicyVO;
import com.zenrivio.scor.policy.ui.vo.InvAefConfigVO;
import com.zenrivio.scor.policy.ui.vo.InvAefItemVO;
import com.zenrivio.scor.policy.ui.vo.InvAefVO;
import com.zenrivio.scor.policy.ui.vo.MonAefItemVO;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.policy.ui.vo.MonFilePolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.MonPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.ReputationFeatureVO;
import com.zenrivio.scor.policy.ui.vo.SelfApprovalVO;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.TrustedUserUtil;
import com.zenrivio.scor.trusteduser.manager.TrustedUserManager;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;
import com.zenrivio.scor.vo.awl.AWLDiagnosticVO;
import com.zenrivio.scor.vo.awl.SearchBinaryVO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * PolicyCommonManagerImpl contains utility methods used for Policy operations.
 *
 */
public class PolicyCommonManagerImpl extends CommonBaseManager implements
		PolicyCommonManager {

	private static final Logger logger = Logger
			.getLogger(PolicyCommonManagerImpl.class);

	/**
	 * Built on first use by addToAdvancedSettingsForEventKey through getEventTypes and never reset
	 * afterwards, so it reflects the event catalogue as it was when this instance first saved an
	 * Event filter item; maps a display key to all event types that share it.
	 */
	private Map<String, List<String>> eventTypesMap = null;
	/**
	 * Reverse of eventTypesMap: event type to display key, built on the first Event filter load by
	 * getDisplayKeysFor and then reused unchanged for the life of this instance.
	 */
	private Map<String, String> displayKeysMap = null;
	/**
	 * Each collaborator from here down is assigned only through the setters at the end of the
	 * class; nothing in this class creates them, so the methods that use them depend on the
	 * container having set them first.
	 */
	private PolicyObjectService policyObjectService;
	private PolicyTypeService policyTypeService;
	private PolicyAssignmentService policyAssignmentService;
	private EventManager eventManager;
	private PublisherManager publisherManager;
	private DiagnosticDAO diagnosticDAO;
	private TrustedUserManager trustedUserManager;
	private com.zenrivio.scor.inventory.manager.InventoryManager invManager;
	private Resource resource;
	private com.zenrivio.scor.cloud.manager.CloudFeedbackManager feedbackManager;
	private com.zenrivio.scor.rulegroup.manager.RuleGroupManager ruleGroupManager;
	private com.zenrivio.orion.core.auth.UserLoader userLoader;
	private GTIRegisteredServerInfoHelper gtiRegisteredServerInfoHelper;

	/**
	 * Used only by addGtiPasswordConfigSettings to turn the GTI password into the value stored in
	 * the options policy.
	 */
	private Obfuscator obfuscator;

	/**
	 * Produces one MonPolicyDetailedVO per settings object of the given policy object. The group
	 * header comes from PolicyHelper.getPolicyGroup, and setRuleGroupIdTo gives it a rule group
	 * id. Each remaining section is routed by its type into the extension, path, registry, user,
	 * process or advanced list. A section whose type PolicyConstants.Type does not recognise is
	 * logged and skipped, so one bad section never aborts the whole load.
	 */
	@Override
	public List<MonPolicyDetailedVO> loadFimPolicy(
			com.zenrivio.epo.policy.model.PolicyObject policyObjectToLoadFrom) {
		com.zenrivio.epo.policy.model.PolicyObject po = policyObjectToLoadFrom;
		logger.info("FIM epoPolicyObject: " + po.toString());
		Collection<com.zenrivio.epo.policy.model.PolicySettings> policySettings = po
				.getPolicySettingsList();
		logger.info("FIM PolicySettings size: " + policySettings.size());

		List<MonPolicyDetailedVO> fimPolicyVOs = new ArrayList<MonPolicyDetailedVO>();

		for (com.zenrivio.epo.policy.model.PolicySettings policySetting : policySettings) {
			logger.info("FIM iterating policySettings > "
					+ policySetting.getId());
			PolicyGroupVO groupVO = PolicyHelper.getPolicyGroup(policySetting);
			setRuleGroupIdTo(groupVO);

			List<PolicyUnitVO> extensions = new ArrayList<PolicyUnitVO>();
			List<MonFilePolicyUnitVO> monFilePolicyUnitList = new ArrayList<MonFilePolicyUnitVO>();
			List<PolicyUnitVO> registries = new ArrayList<PolicyUnitVO>();
			List<PolicyUnitVO> users = new ArrayList<PolicyUnitVO>();
			List<PolicyUnitVO> processes = new ArrayList<PolicyUnitVO>();
			List<MonAefVO> advancedList = new ArrayList<MonAefVO>();

			Set<String> sectionNames = policySetting.getSectionNameSet();
			for (String section : sectionNames) {

				// The scor_info section carries the group header that getPolicyGroup has already
				// read; it is not a rule, so it is left out of the feature lists.
				if (section.equalsIgnoreCase("scor_info")) {
					continue;
				}

				// The type is lower-cased before lookup, so a stored value in any letter case
				// resolves to the same feature.
				String typeString = policySetting.getSetting(section,
						"type").toLowerCase();
				PolicyConstants.Type policyFeature = null;
				// getRuleTypeFrom reports an unrecognised string with IllegalArgumentException;
				// catching it here turns that into a log entry and moves on to the next section.
				try {
					policyFeature = PolicyConstants.Type
							.getRuleTypeFrom(typeString);
				} catch (IllegalArgumentException ex) {
					logger.error("Unknown policy feature found: " + typeString,
							ex);
					continue;
				}
				logger.info("FIM Checking policyFeatue type: " + policyFeature);
				switch (policyFeature) {
				case EXTENSION:
					extensions.add(PolicyHelper.getProfileUnitVO(section,
							policySetting));
					break;
				// FILE and DIRECTORY_TRACKING sections both go into the same path list; the
				// current user's locale and the resource bundle are passed so the helper can build
				// localized text for the unit.
				case FILE:
					monFilePolicyUnitList.add(PolicyHelper
							.getMonFileUnitVOFrom(policySetting, section,
									getUser(), resource, getUserLocale(getUser())));
					break;
				case DIRECTORY_TRACKING:
					monFilePolicyUnitList.add(PolicyHelper
							.getDirectoryDiffMonUnitVOFrom(policySetting,
									section, getUser(), resource, getUserLocale(getUser())));
					break;
				case REGISTRY:
					registries.add(PolicyHelper.getProfileUnitVO(section,
							policySetting));
					break;
				case USER:
					users.add(PolicyHelper.getProfileUnitVO(section,
							policySetting));
					break;
				case PROCESS:
					processes.add(PolicyHelper.getProfileUnitVO(section,
							policySetting));
					break;
				// Event filter sections are appended through poplulateEventFilterPolicyVO, which
				// adds to and returns the same list, so the reassignment keeps the reference
				// unchanged.
				case ADVANCED:
					advancedList = poplulateEventFilterPolicyVO(policySetting,
							advancedList, section);
					break;
				// Reached for types that PolicyConstants.Type knows but FIM does not use, for
				// example a WP_FILE section found in a FIM policy; such sections are logged and
				// dropped.
				default:
					logger.error("Unknown policy feature found in fim: "
							+ typeString);
				}
			}
			// Only the path and registry lists are ordered, with ProfileUnitVOReverseComparator;
			// extensions, users, processes and advanced rules keep the order in which
			// getSectionNameSet returned their sections.
			Collections
					.sort(monFilePolicyUnitList, new ProfileUnitVOReverseComparator());
			Collections.sort(registries, new ProfileUnitVOReverseComparator());
			MonPolicyDetailedVO fimPolicyVO = new MonPolicyDetailedVO(groupVO,
					monFilePolicyUnitList, registries, extensions, users,
					processes, advancedList);
			fimPolicyVOs.add(fimPolicyVO);
		}
		return fimPolicyVOs;
	}

	/**
	 * Produces one CCPolicyDetailedVO per settings object, in the same way as loadFimPolicy but
	 * with the change control buckets: write-protected files and registry keys, read-protected
	 * files, updaters, trusted users and trusted groups. Unknown or unparseable types are logged
	 * and skipped.
	 */
	@Override
	public List<CCPolicyDetailedVO> loadCcPolicy(
			com.zenrivio.epo.policy.model.PolicyObject policyObjectToLoadFrom) {
		com.zenrivio.epo.policy.model.PolicyObject po = policyObjectToLoadFrom;
		logger.info("CC epoPolicyObject: " + po.toString());
		Collection<com.zenrivio.epo.policy.model.PolicySettings> policySettings = po
				.getPolicySettingsList();

		List<CCPolicyDetailedVO> ccPolicyVOs = new ArrayList<CCPolicyDetailedVO>();

		for (com.zenrivio.epo.policy.model.PolicySettings policySetting : policySettings) {
			PolicyGroupVO groupVO = PolicyHelper.getPolicyGroup(policySetting);
			setRuleGroupIdTo(groupVO);

			List<PolicyUnitVO> wpFiles = new ArrayList<PolicyUnitVO>();
			List<PolicyUnitVO> wpRegs = new ArrayList<PolicyUnitVO>();
			List<PolicyUnitVO> rpFiles = new ArrayList<PolicyUnitVO>();
			List<UpdaterUnitVO> updaters = new ArrayList<UpdaterUnitVO>();
			List<TrustedGroupVO> trustedGroups = new ArrayList<TrustedGroupVO>();
			List<TrustedUserVO> trustedUsers = new ArrayList<TrustedUserVO>();

			Set<String> sectionNames = policySetting.getSectionNameSet();
			for (String section : sectionNames) {

				if (section.equalsIgnoreCase("scor_info")) {
					continue;
				}

				String typeString = policySetting.getSetting(section,
						"type").toLowerCase();
				PolicyConstants.Type policyFeature = null;
				try {
					policyFeature = PolicyConstants.Type
							.getRuleTypeFrom(typeString);
				} catch (IllegalArgumentException ex) {
					logger.error("Unknown policy feature found: " + typeString,
							ex);
					continue;
				}

				switch (policyFeature) {
				case WP_FILE:
					wpFiles.add(PolicyHelper.getProfileUnitVO(section,
							policySetting));
					break;
				case RP_FILE:
					rpFiles.add(PolicyHelper.getProfileUnitVO(section,
							policySetting));
					break;
				case WP_REG:
					wpRegs.add(PolicyHelper.getProfileUnitVO(section,
							policySetting));
					break;
				case UPDATER_BINARY:
					updaters.add(PolicyHelper.getUpdaterBinaryVO(section,
							policySetting));
					break;
				// An installer section counts here only when its showas setting is updater,
				// case-insensitively; it is then shown among the updaters. Any other installer
				// section is left out of the change control view, while loadAwlPolicy shows it as
				// an app.
				case INSTALLER:
					String showAs = policySetting.getSetting(section,
							"showas");
					if ("updater".equalsIgnoreCase(showAs)) {
						updaters.add(PolicyHelper.getUpdaterBinaryVO(section,
								policySetting));
					}
					break;
				case UPDATER_USER:
					// TrustedGroupUtil.removeTrustedUsersFromGroup receives the whole list after
					// every add, so it runs once for each trusted user section, not once at the
					// end.
					trustedUsers.add(TrustedUserUtil.getUpdaterUserVO(section,
							policySetting));
					TrustedGroupUtil.removeTrustedUsersFromGroup(trustedUsers);
					break;
				case UPDATER_USER_GROUP:
					trustedGroups.add(TrustedGroupUtil.getTrustedGroupVO(
							section, policySetting));
					break;

				default:
					logger.error("Unknown policy feature found in cc: "
							+ typeString);
				}
			}
			// The three profile lists are ordered with ProfileUnitVOReverseComparator; updaters,
			// trusted users and trusted groups keep section order.
			Collections.sort(wpFiles, new ProfileUnitVOReverseComparator());
			Collections.sort(wpRegs, new ProfileUnitVOReverseComparator());
			Collections.sort(rpFiles, new ProfileUnitVOReverseComparator());
			CCPolicyDetailedVO ccobject = new CCPolicyDetailedVO(groupVO,
					wpFiles, wpRegs, rpFiles, updaters, trustedUsers,
					trustedGroups);
			ccPolicyVOs.add(ccobject);
		}
		return ccPolicyVOs;
	}

	/**
	 * Reads the application control options policy into one VO. Every sub-object is created and
	 * attached before reading starts, so the caller always gets non-null self-approval, inventory,
	 * reputation, feature and event-message parts, even when the settings list is null. Each
	 * section is tested against several independent rules keyed on the General_Rule_ prefix and
	 * the section's type and name settings. saveAwlOptionPolicy writes the same layout back.
	 */
	@Override
	public ApplicationControlOptionPolicyVO loadAwlOptionPolicy(
			PolicyObject po) {

		logger.info("Awl epoPolicyObject: " + po.toString());
		Collection<PolicySettings> policySettings = po.getPolicySettingsList();

		ApplicationControlOptionPolicyVO awlPolicyOptionVO = new ApplicationControlOptionPolicyVO();
		SelfApprovalVO selfApprovalVO = new SelfApprovalVO();
		List<FeatureVO> featureVOs = new ArrayList<FeatureVO>();
		List<EventMessageVO> eventMessagesVOs = new ArrayList<EventMessageVO>();
		List<String> eventsList = new ArrayList<String>();
		EventMessageAttrVo attrVo = new EventMessageAttrVo();
		InvAefConfigVO invAefConfigVO = new InvAefConfigVO();
		ReputationFeatureVO reputationFeatureVO = new ReputationFeatureVO();

		// set default settings if not present.
		awlPolicyOptionVO.setSelfApprovalVo(selfApprovalVO);
		awlPolicyOptionVO.setInvAefConfigVO(invAefConfigVO);
		awlPolicyOptionVO.setFeatureVO(featureVOs);
		awlPolicyOptionVO.setAttrVo(attrVo);
		awlPolicyOptionVO.setReputationConfigVO(reputationFeatureVO);
		awlPolicyOptionVO.setEventMessagesVOs(eventMessagesVOs);
		awlPolicyOptionVO.setEventsList(eventsList);

		// i counts sections read so far, and the break is tested before each settings object.
		// Reading therefore stops once a settings object with at least one section has been
		// processed. Example: if the first object has 12 sections, i becomes 12 and the second
		// object is never read. An object with no sections leaves i at 0, so the next object is
		// read instead.
		int i = 0;
		if (policySettings != null) {
			for (PolicySettings pso : policySettings) {
				if (i > 0)
					break;
				int psoid = pso.getId();
				// The id of the settings object that was read is kept in the VO;
				// saveAwlOptionPolicy loads that same object again by this id to overwrite it.
				awlPolicyOptionVO.setPsoid(psoid);
				Set<String> sectionNames = pso.getSectionNameSet();

				for (String sectionName : sectionNames) {
					// scor_meta holds only the enforce-features-from-policy flag that
					// saveAwlOptionPolicy writes; it is copied as a raw string.
					if (sectionName.startsWith("scor_meta"))
						awlPolicyOptionVO.setEnforceFeatures(pso.getSetting(
								sectionName,
								"enforce-features-from-policy"));
					// If self approval found, then get details
					if (sectionName.startsWith("General_Rule_")
							&& pso.getSetting(sectionName, "type")
									.equals(PolicyConstants.Type.FEATURES.getValue())
							&& pso.getSetting(sectionName, "name")
									.equals("self-approval")) {
						// A status of "1" becomes "true", and any other value becomes "false";
						// this is the inverse of the mapping saveAwlOptionPolicy applies when it
						// writes the self-approval feature.
						String featureName = pso.getSetting(sectionName,
								"name");
						String featueStatus = pso.getSetting(sectionName,
								"status").equals(
								"1") ? "true"
								: "false";

						selfApprovalVO.setFeature(featureName);
						selfApprovalVO.setStatus(featueStatus);
					}

					if (sectionName.startsWith("General_Rule_")
							&& pso.getSetting(sectionName, "type")
									.equals(PolicyConstants.Type.CONFIG.getValue())
							&& pso.getSetting(sectionName, "name")
									.equals("SelfApprovalOptions")) {
						// The SelfApprovalOptions config stores "1" when no-popup allow is on;
						// anything else reads back as "false".
						String noPopupAllowAction = pso.getSetting(
								sectionName, "value").equals(
								"1") ? "true"
								: "false";
						selfApprovalVO.setNoPopupAllowAction(noPopupAllowAction);
					}

					if (sectionName.startsWith("General_Rule_")
							&& pso.getSetting(sectionName, "type")
									.equals(PolicyConstants.Type.CONFIG.getValue())
							&& pso.getSetting(sectionName, "name")
									.equals("SaDlgConfig")) {
						// The stored value is compared only with the optional constant. A match
						// gives "false"; any other value, including the mandatory constant or an
						// unexpected one, gives "true".
						String justificationMessageMandatory = pso
								.getSetting(sectionName, "value")
								.equals(PolicyConstants.SA_DLG_CONFIG.JUSTIFICATION_MESSAGE_OPTIONAL
										.getConfigValue()) ? "false"
										: "true";
						selfApprovalVO
								.setJustificationMsgMandatory(justificationMessageMandatory);
					}

					if (sectionName.startsWith("General_Rule_")
							&& PolicyConstants.Type.SA_DIALOG.getValue().equals(
									pso.getSetting(sectionName,
											"type"))) {
						// The SA_DIALOG test puts the constant first, so a section with no type
						// setting simply fails it. The banner text and timeout are copied as
						// stored, without parsing.
						String selfApprovalText = pso.getSetting(sectionName,
								"banner_msg");
						selfApprovalVO.setApprovalText(selfApprovalText);

						String timeout = pso.getSetting(sectionName,
								"timeout");
						selfApprovalVO.setTimeout(timeout);
					}

					// other features
					if (sectionName.startsWith("General_Rule_")
							&& pso.getSetting(sectionName, "type")
									.equals(PolicyConstants.Type.FEATURES.getValue())
							&& !pso.getSetting(sectionName, "name")
									.equals("self-approval")
							&& !pso.getSetting(sectionName, "name")
									.equals("gti-reputation")
							&& !pso.getSetting(sectionName, "name")
									.equals("tie-reputation")) {
						// self-approval is read above, and gti-reputation and tie-reputation are
						// written by addReputationBasedConfigSettings when saving, so all three
						// are kept out of this generic feature list. Otherwise they would be
						// written a second time by the feature loop in saveAwlOptionPolicy.
						String featureName = pso.getSetting(sectionName,
								"name");
						String featueStatus = pso.getSetting(sectionName,
								"status").equals(
								"1") ? "true"
								: "false";

						FeatureVO featureVO = new FeatureVO();
						featureVO.setFeatureName(featureName);
						featureVO.setStatus(featueStatus);
						featureVOs.add(featureVO);

					}

					// Called for every section; getInvAefSettings checks the prefix, type and name
					// itself and ignores sections that do not match.
					getInvAefSettings(pso, sectionName, invAefConfigVO);

					// Get Reputation based settings
					PolicyHelper.populateReputationBasedSettings(pso,
							sectionName, reputationFeatureVO);

					// If events custom message, then get received details
					if (sectionName.startsWith("General_Rule_")
							&& pso.getSetting(sectionName, "type")
									.equals(PolicyConstants.Type.EVENT_CUST_MSG.getValue())) {
						// Event custom message section: one EventMessageVO is built per section,
						// with a map from localized attribute label to the placeholder that can be
						// used in the message text.
						String event_name = pso.getSetting(sectionName,
								"event_name");
						String event_message = pso.getSetting(sectionName,
								"event_msg");
						Boolean showInPopup = Boolean.valueOf(pso.getSetting(
								sectionName, "show_in_popup"));

						// The field list comes from the event manager for this event name, after
						// PolicyHelper.removeExtraEventAttr has filtered it.
						Set<String> fields = PolicyHelper
								.removeExtraEventAttr(eventManager
										.getEventSpecificFields(event_name));
						Map<String, String> attrMap = new TreeMap<String, String>();
						for (String field : fields) {

							// Two field names are rewritten before they are used both as
							// placeholder and as resource key suffix: faulting_ip_addr becomes
							// faulting_addr and filename becomes file_name.
							if ("faulting_ip_addr"
									.equalsIgnoreCase(field)) {
								field = "faulting_addr";
							}

							if ("filename".equalsIgnoreCase(field)) {
								field = "file_name";
							}

							// Fields excluded per event: workflow_id for any event whose name
							// starts with ACTX, and target_addr for VASR_VIOLATION_DETECTED;
							// neither gets a label or placeholder.
							if ((event_name.startsWith("ACTX") && "workflow_id"
									.equalsIgnoreCase(field))
									|| ("VASR_VIOLATION_DETECTED"
											.equalsIgnoreCase(event_name) && "target_addr"
												.equalsIgnoreCase(field))) {
								continue;
							}
							// attrMap is a TreeMap keyed by the localized label, so entries come
							// out in alphabetical label order for the user's language, and two
							// fields with the same label keep only the later one. Example: field
							// file_name is stored as its label mapped to "{file_name}".
							Locale locale = getUserLocale(getUser());
							String localizedField = getResource()
									.getString(
											"scor.policy.general.tab.eventsCustomMessage.eventAttributes."
													+ field, locale);

							attrMap.put(localizedField, "{" + field + "}");
						}

						EventMessageVO vo = new EventMessageVO(event_name,
								event_message, showInPopup, attrMap);
						eventMessagesVOs.add(vo);
						eventsList.add(event_name);
						// mailto, subject, website, raise_immediately and epo_url are stored in
						// every event section but land in one shared attrVo, so the values of the
						// last event section read are the ones kept. saveAwlOptionPolicy then
						// writes these shared values into every event section.
						attrVo.setMailto(pso
								.getSetting(sectionName, "mailto"));
						attrVo.setSubject(pso
								.getSetting(sectionName, "subject"));
						attrVo.setWebsite(pso
								.getSetting(sectionName, "website"));
						attrVo.setRaise_immediately(Boolean.valueOf(pso
								.getSetting(sectionName,
										"raise_immediately")));
						// Only the host part of the stored event URL is kept; createEventURL
						// rebuilds the full URL from it when the policy is saved.
						attrVo.setEpoUrl(extractEpoUrl(pso.getSetting(
								sectionName, "epo_url")));
					}// End of Events custom messages

					i = i + 1;

				}// End of section name reader
			}
			// Only the event name list is sorted; eventMessagesVOs keeps the order in which
			// sections were read.
			Collections.sort(eventsList);
			return awlPolicyOptionVO;
		}
		return awlPolicyOptionVO;
	}

	/**
	 * Fills the inventory exclusion options from one section: the base OS file exclusion flag,
	 * which is an internal setting, and the two inventory timeouts, which are config settings
	 * named PullInvTimeout and InvDiffTimeout. Sections that match none of these leave the VO
	 * unchanged.
	 */
	private void getInvAefSettings(PolicySettings pso, String sectionName,
			InvAefConfigVO invAefConfigVO) {
		if (sectionName.startsWith("General_Rule_")
				&& pso.getSetting(sectionName, "type").equals(
						PolicyConstants.Type.INTERNAL_SETTING.getValue())
				&& pso.getSetting(sectionName, "name").equals(
						"inv-exclude-base-os-files")) {
			String value = pso.getSetting(sectionName, "value");
			// Only a case-insensitive "true" turns the flag on; any other value, including a
			// missing one, gives false.
			boolean excludeBaseOSFiles = "true".equalsIgnoreCase(value);
			invAefConfigVO.setExcludeBaseOSFiles(excludeBaseOSFiles);
		}

		if (sectionName.startsWith("General_Rule_")
				&& pso.getSetting(sectionName, "type").equals(
						PolicyConstants.Type.CONFIG.getValue())) {
			if (pso.getSetting(sectionName, "name").equals(
					"PullInvTimeout")) {
				String value = pso.getSetting(sectionName, "value");
				// The timeout must be a whole number of seconds. A value such as "30s" or a
				// missing value makes Long.parseLong throw NumberFormatException, which is logged,
				// and the VO keeps its earlier timeout.
				try {
					long pullInvTimeOutInsecends = Long.parseLong(value);
					invAefConfigVO
							.setInvPullTimeOutInSeconds(pullInvTimeOutInsecends);
				} catch (NumberFormatException e) {
					logger.error("Error in parsing pullInv timout", e);
				}
			}
			if (pso.getSetting(sectionName, "name").equals(
					"InvDiffTimeout")) {
				String value = pso.getSetting(sectionName, "value");
				try {
					long invdiffTimeoutInSeconds = Long.parseLong(value);
					invAefConfigVO
							.setInvdiffTimeoutInSeconds(invdiffTimeoutInSeconds);
				} catch (NumberFormatException e) {
					logger.error("Error in parsing invdiff timeout", e);
				}
			}
		}
	}

	private String extractEpoUrl(String setting) {
		String result = StringUtils.EMPTY;
		try {
			String[] arr1 = setting.split("/");
			result = arr1[2];
		} catch (Exception ex) {
			logger.error("Not able to spilt the URL", ex);
		}

		return result;
	}

	/**
	 * Non-comparison load: attribute option strings stay as stored keys and are not converted to
	 * localized text.
	 */
	@Override
	public List<ApplicationControlPolicyVO> loadAwlPolicy(PolicyObject policyObjectToLoadFrom) {
		return loadAwlPolicy(policyObjectToLoadFrom, false);
	}

	/**
	 * Produces one ApplicationControlPolicyVO per settings object, sorting each section by type
	 * into updaters, trusted users and groups, trusted directories, publishers, apps, binaries,
	 * attributes, filters and execution control rules. When isComparison is true, attribute option
	 * keys are replaced by localized labels, so the result is meant for display rather than for
	 * saving back.
	 */
	@Override
	public List<ApplicationControlPolicyVO> loadAwlPolicy(
            PolicyObject policyObjectToLoadFrom, boolean isComparison) {
		com.zenrivio.epo.policy.model.PolicyObject po = policyObjectToLoadFrom;
		logger.info("Awl epoPolicyObject: " + po.toString());
		Collection<com.zenrivio.epo.policy.model.PolicySettings> policySettings = po
				.getPolicySettingsList();

		List<ApplicationControlPolicyVO> awlPolicyVOs = new ArrayList<ApplicationControlPolicyVO>();

		for (com.zenrivio.epo.policy.model.PolicySettings policySetting : policySettings) {
			PolicyGroupVO groupVO = PolicyHelper.getPolicyGroup(policySetting);
			setRuleGroupIdTo(groupVO);

			List<UpdaterUnitVO> updaters = new ArrayList<UpdaterUnitVO>();
			List<TrustedGroupVO> trustedGroups = new ArrayList<TrustedGroupVO>();
			List<TrustedUserVO> trustedUsers = new ArrayList<TrustedUserVO>();
			List<InstallerUnitVO> apps = new ArrayList<InstallerUnitVO>();
			List<TrustedDirectoriesVO> trustedDirectories = new ArrayList<TrustedDirectoriesVO>();
			List<PublisherUnitVO> publishers = new ArrayList<PublisherUnitVO>();
			List<AllowBanBinaryVO> binaries = new ArrayList<AllowBanBinaryVO>();
			List<AttributeUnitVO> attributes = new ArrayList<AttributeUnitVO>();
			List<MonAefVO> obFilterList = new ArrayList<MonAefVO>();
			List<MonAefVO> eventFilterList = new ArrayList<MonAefVO>();
			List<InvAefVO> invFilterList = new ArrayList<InvAefVO>();
			List<ExecutionControlVO> execControlVOList = new ArrayList<ExecutionControlVO>();

			Set<String> sectionNames = policySetting.getSectionNameSet();
			for (String section : sectionNames) {

				if (section.equalsIgnoreCase("scor_info")) {
					continue;
				}

				String typeString = policySetting.getSetting(section,
						"type").toLowerCase();
				PolicyConstants.Type policyFeature = null;
				try {
					policyFeature = PolicyConstants.Type
							.getRuleTypeFrom(typeString);
				} catch (IllegalArgumentException ex) {
					logger.error("Unknown policy feature found: " + typeString,
							ex);
					continue;
				}

				switch (policyFeature) {
				case ADVANCED:
					// Event filter sections are gathered apart from observation filter sections;
					// the two lists are merged into one advanced list after all sections have been
					// read.
					eventFilterList = poplulateEventFilterPolicyVO(
							policySetting, eventFilterList, section);
					break;
				case UPDATER_BINARY:
					updaters.add(PolicyHelper.getUpdaterBinaryVO(section,
							policySetting));
					break;
				// An installer section shown as updater is listed with the updaters; every other
				// installer section becomes an app entry.
				case INSTALLER:
					String showAs = policySetting.getSetting(section,
							"showas");
					if ("updater".equalsIgnoreCase(showAs)) {
						UpdaterUnitVO updaterUnitVO = PolicyHelper
								.getUpdaterBinaryVO(section, policySetting);
						updaters.add(updaterUnitVO);
					} else {
						InstallerUnitVO installerUnitVO = PolicyHelper
								.getInstallerUnitVO(section, policySetting);
						apps.add(installerUnitVO);
					}
					break;
				case UPDATER_USER:
					trustedUsers.add(TrustedUserUtil.getUpdaterUserVO(section,
							policySetting));
					TrustedGroupUtil.removeTrustedUsersFromGroup(trustedUsers);
					break;
				case UPDATER_USER_GROUP:
					trustedGroups.add(TrustedGroupUtil.getTrustedGroupVO(
							section, policySetting));
					break;
				case SERVICE_AS_UPDATER:
					updaters.add(PolicyHelper.getServiceAsUpdater(section,
							policySetting));
					break;
				case TRUSTED:
					trustedDirectories.add(PolicyHelper.getTrustedDirectoriesVO(
							section, policySetting));
					break;
				case BINARY_FILE:
					// BINARY_FILE sections are used three ways. General attribute sections become
					// attributes. Block-interactive sections become execution control rules; this
					// mirrors createExecControlRules, which stores that action as a BINARY_FILE
					// section. All others become binaries searched by file name.
					if (PolicyHelper.isGeneralAttr(section, policySetting)) {
						AttributeUnitVO attrUnitVO = AttributeHelper
								.getAttributeVO(section, policySetting,
										groupVO.getPlatform());
						if (isComparison) {
                            convertOptionKeysToValues(attrUnitVO, false);
                        }
						attributes.add(attrUnitVO);
					} else if (PolicyHelper.isBlockInteractiveAtttr(section,
							policySetting)) {
						execControlVOList
								.add(PolicyHelper
										.getExecControlVOFromBlockInteractive(
												section, policySetting));
					} else {
						binaries.add(PolicyHelper
								.getBinaryVOForSearchTypeFileName(section,
										policySetting));
					}
					break;
				case SKIPLIST:
					// Skiplist sections are shown as attributes too; the skiplist flag only
					// changes which resource prefix convertOptionKeysToValues uses.
					AttributeUnitVO attrUnitVO = AttributeHelper
							.getAttributeVOForSkiplist(section, policySetting,
									groupVO.getPlatform());
					if (isComparison) {
                        convertOptionKeysToValues(attrUnitVO, true);
                    }
					attributes.add(attrUnitVO);
					break;
				case BINARY_CHKSUM:
					binaries.add(PolicyHelper.getBinaryVOForSearchTypeCkSum(
							section, policySetting));
					break;
				case CERT:
					String publisherId = policySetting.getSetting(section,
							"id");
					String updater = policySetting.getSetting(section,
							"updater");
					String updaterTag = policySetting.getSetting(section,
							"tag");

					// The publisher is looked up by its stored id together with the updater flag
					// and tag; a null result means no publisher is added, and nothing is logged.
					PublisherUnitVO pubUnit = getPublisherManager()
							.getPublisherUnitVO(publisherId, updater,
									updaterTag);

					if (pubUnit != null) {
						publishers.add(pubUnit);
					}
					break;
				case OBSERVAION_EXCLUSION:
					obFilterList = poplulateObFilterPolicyVO(policySetting,
							obFilterList, section);
					break;
				case INVENTORY_EXCLUSION:
					invFilterList.add(populateInvFilterPolicyVO(
							policySetting, section));
					break;
				case EXECUTOIN_CONTROL:
					execControlVOList.add(populateExecControlPolicyVO(
							policySetting, section));
					break;
				default:
					logger.error("Unknown policy feature found in awl: "
							+ typeString);
				}
			}
			// Publishers are ordered by PublisherUtil.sortPublisherList. The event filter and
			// observation filter lists are merged by
			// AdvancedFilterManager.createAefRuleFromMerging into the single advanced list the VO
			// carries.
			PublisherUtil.sortPublisherList(publishers);
			List<MonAefVO> advancedList = AdvancedFilterManager
					.createAefRuleFromMerging(obFilterList, eventFilterList);
			ApplicationControlPolicyVO awlPolicyVO = new ApplicationControlPolicyVO(
					groupVO, updaters, trustedGroups, trustedUsers,
					trustedDirectories, publishers, apps, binaries, attributes,
					advancedList, invFilterList, execControlVOList);
			awlPolicyVOs.add(awlPolicyVO);
		}
		return awlPolicyVOs;
	}

	/**
	 * Replaces the comma-separated option keys of an attribute with localized labels joined by ",
	 * ". Example: a skiplist attribute with "a,b" looks up scor.skiplist.options.a and
	 * scor.skiplist.options.b and stores "<label a>, <label b>". An empty or null option string
	 * leaves the VO untouched.
	 */
	private void convertOptionKeysToValues(AttributeUnitVO attrUnitVO,
			boolean skipList) {
		String typePrepend = "scor.skiplist.options.";
		String optionString = attrUnitVO.getOptionString();
		StringBuffer optionValueString = new StringBuffer();
		if (CommonUtilities.isNullOrEmpty(optionString)) {
            return;
        }

		if (!skipList) {
            typePrepend = "scor.attr.options.";
        }
		int attrCount = 0;
		String[] optionArr = optionString.split(",");
		for (String option : optionArr) {
			// attrCount only decides whether a separator goes before the current label, so the
			// result has no leading or trailing ", ".
			if (attrCount != 0) {
                optionValueString.append(", ");
            }
			optionValueString.append(getResource().getString(
					typePrepend + option.trim(), getUserLocale(getUser())));
			attrCount++;
		}

		attrUnitVO.setOptionString(optionValueString.toString());

	}

	/**
	 * Sets the group id: "My Rules", in any letter case, is the policy's own group and gets 0. Any
	 * other group is looked up by name, type and normalised platform and gets the rule group's id,
	 * or -1 when none exists. Callers can therefore tell own rules (0), rule groups (positive) and
	 * missing groups (-1) apart.
	 */
	private void setRuleGroupIdTo(PolicyGroupVO groupVO) {
		if ("My Rules".equalsIgnoreCase(groupVO.getGroupName())) {
			groupVO.setId(0);
		} else {
			String platform = getRuleGroupPlatform(groupVO);
			RuleGroup ruleGroup = getRuleGroupManager().getRuleGroup(
					groupVO.getGroupName(), groupVO.getType(), platform, false,
					false);
			if (ruleGroup == null) {
				logger.error("Rule group not found with group name " + groupVO);
				groupVO.setId(-1);
			} else {
				groupVO.setId(ruleGroup.getId());
			}
		}
	}

	/**
	 * Reduces the group platform to one of two values by prefix: anything starting with the WIN
	 * value maps to WIN, and anything starting with the UNIX value maps to UNIX. Any other
	 * platform throws ScorException, which stops the whole load that called setRuleGroupIdTo.
	 */
	private String getRuleGroupPlatform(PolicyGroupVO groupVO) {
		if (groupVO.getPlatform().startsWith(
				PolicyConstants.POLICY_OS.WIN.getValue())) {
			return PolicyConstants.POLICY_OS.WIN.getValue();
		}
		if (groupVO.getPlatform().startsWith(
				PolicyConstants.POLICY_OS.UNIX.getValue())) {
			return PolicyConstants.POLICY_OS.UNIX.getValue();
		}
		throw new ScorException("Wrong OS platfrom");
	}

	/**
	 * Non-comparison load: option strings stay as stored keys.
	 */
	@Override
	public AttributeVO loadAttributePolicy(
			com.zenrivio.epo.policy.model.PolicyObject policyObjectToLoadFrom,
			String osType) {
		return loadAttributePolicy(policyObjectToLoadFrom, osType, false);
	}

	/**
	 * Collects every attr and skiplist section of every settings object into one AttributeVO;
	 * sections of any other type are ignored. osType is passed to AttributeHelper for each unit,
	 * so the caller decides the platform rather than the stored group.
	 */
	@Override
	public AttributeVO loadAttributePolicy(
            com.zenrivio.epo.policy.model.PolicyObject policyObjectToLoadFrom,
            String osType, boolean isComparison) {
		com.zenrivio.epo.policy.model.PolicyObject po = policyObjectToLoadFrom;
		Collection<com.zenrivio.epo.policy.model.PolicySettings> psoList = po
				.getPolicySettingsList();

		List<AttributeUnitVO> attrVoList = new ArrayList<AttributeUnitVO>();

		if (psoList != null) {
			for (com.zenrivio.epo.policy.model.PolicySettings pso : psoList) {
				// The user attribute scorAttrDefPsoId is set once for each settings object in
				// turn, so with several objects the last id read is the one set last.
				getUser().setAttribute(
						"scorAttrDefPsoId", pso.getId());
				Set<String> sectionNames = pso.getSectionNameSet();
				for (String sectionName : sectionNames) {
					String type = pso.getSetting(sectionName, "type");
					if ("attr".equals(type)) {
						AttributeUnitVO attrVo = AttributeHelper
								.getAttributeVO(sectionName, pso, osType);
						if (isComparison) {
                            convertOptionKeysToValues(attrVo, false);
                        }
						attrVoList.add(attrVo);
					} else if ("skiplist".equals(type)) {
						AttributeUnitVO attrVo = AttributeHelper
								.getAttributeVOForSkiplist(sectionName, pso,
										osType);
						if (isComparison) {
                            convertOptionKeysToValues(attrVo, true);
                        }
						attrVoList.add(attrVo);
					}
				}
			}
		}

		return new AttributeVO(attrVoList);
	}

	/**
	 * Loads attribute diagnostics from DiagnosticDAO.getAttr and lower-cases their three bypass
	 * fields before wrapping them, so callers can compare those fields without worrying about
	 * letter case. A null list is wrapped as it is.
	 */
	@Override
	public AWLDiagnosticVO loadDiagnosticsAttr() {

		List<Diagnostic> diagnosticsList = null;

		diagnosticsList = getDiagnosticDAO().getAttr();

		if (diagnosticsList != null) {
			for (Diagnostic diag : diagnosticsList) {
				diag.setManglingBypass(diag.getManglingBypass().toLowerCase());
				diag.setDepBypass(diag.getDepBypass().toLowerCase());
				diag.setCaspBypass(diag.getCaspBypass().toLowerCase());
			}
		}

		return new AWLDiagnosticVO(diagnosticsList);
	}

	/**
	 * Creates Event filter rules
	 */
	public List<MonAefVO> poplulateEventFilterPolicyVO(PolicySettings ps,
			List<MonAefVO> varAdvanced, String section) {
		// The number of rule items is derived from the section's setting count. Each item takes
		// three settings (condition-type_n, match-type_n, pattern_n), on top of action and type,
		// plus rule-uuid when present.
		MonAefVO advancedVO = new MonAefVO();
		List<MonAefVO> advanced = varAdvanced;

		int size;
		if (CommonUtilities.isNotEmpty(ps.getSetting(section,
				"rule-uuid"))) {
			// Example: a section with action, type, rule-uuid and two items has 9 settings, so (9
			// - 3) / 3 = 2; without rule-uuid it would have 8 settings, and (8 - 2) / 3 = 2.
			size = (ps.getSettingNamesForSection(section).size() - 3) / 3;
			String ruleUUID = ps.getSetting(section, "rule-uuid");
			advancedVO.setRuleUUID(ruleUUID);
		} else {
			size = (ps.getSettingNamesForSection(section).size() - 2) / 3;
		}

		List<MonAefItemVO> ruleItemsVO = getFilterRules(ps, section, size);

		advancedVO.setRuleItems(ruleItemsVO);
		advancedVO.setIsEventFilter(true);
		advancedVO.setIsObFilter(false);
		advanced.add(advancedVO);
		return advanced;
	}

	/**
	 * Creates observation filter rules
	 */
	public List<MonAefVO> poplulateObFilterPolicyVO(PolicySettings ps,
			List<MonAefVO> observationExclusions, String section) {
		// Builds one observation filter rule from a section and appends it to the given list,
		// which is also returned. The section carries action, type and rule-uuid, an optional
		// ignore flag, and three settings per item.
		MonAefVO observationExclusionSingleRuleVO = new MonAefVO();
		List<MonAefVO> observationExclusionMultiRuleVO = observationExclusions;
		// Integer division absorbs the optional ignore setting. Example: two items with ignore
		// gives 10 settings, and (10 - 3) / 3 = 2; without ignore it gives 9 settings, and (9 - 3)
		// / 3 = 2.
		int ruleItemsPerObRule = (ps.getSettingNamesForSection(section).size() - 3) / 3;
		List<MonAefItemVO> ruleItemsVO = getFilterRules(ps,
				section, ruleItemsPerObRule);
		observationExclusionSingleRuleVO.setRuleItems(ruleItemsVO);
		observationExclusionSingleRuleVO.setIsObFilter(true);
		observationExclusionSingleRuleVO.setIsEventFilter(false);
		String ruleUUID = ps.getSetting(section, "rule-uuid");
		observationExclusionSingleRuleVO.setRuleUUID(ruleUUID);
		String ignoreRule = ps.getSetting(section, "ignore");
		// Boolean.valueOf gives true only for a case-insensitive "true", so a missing ignore
		// setting reads as false; addIgnoreRuleSettingIfApplicable writes the setting only when it
		// is true.
		observationExclusionSingleRuleVO.setIsIgnoreRule(Boolean
				.valueOf(ignoreRule));

		observationExclusionMultiRuleVO.add(observationExclusionSingleRuleVO);
		return observationExclusionMultiRuleVO;
	}

	/**
	 * Builds one inventory exclusion rule. Its section has action, type and rule-uuid plus three
	 * settings per item, so 9 settings give 2 items.
	 */
	private InvAefVO populateInvFilterPolicyVO(
			com.zenrivio.epo.policy.model.PolicySettings ps, String section) {
		InvAefVO invAefVO = new InvAefVO();
		int size = (ps.getSettingNamesForSection(section).size() - 3) / 3;

		String ruleUUID = ps.getSetting(section, "rule-uuid");
		invAefVO.setRuleUUID(ruleUUID);

		List<InvAefItemVO> ruleItemsVO = getInvFilterRules(ps, section, size);
		invAefVO.setRuleItems(ruleItemsVO);

		return invAefVO;

	}

	/**
	 * Reads items 0 to ruleItemsPerRule - 1 by suffix; the items are copied as stored, with no
	 * Event key translation.
	 */
	private List<InvAefItemVO> getInvFilterRules(PolicySettings ps,
			String section, int ruleItemsPerRule) {
		List<InvAefItemVO> ruleParamsVO = new ArrayList<InvAefItemVO>();
		for (int i = 0; i < ruleItemsPerRule; i++) {
			String key = ps.getSetting(section, "condition-type_"
					+ i);
			String criteria = ps.getSetting(section, "match-type_"
					+ i);
			String value = ps.getSetting(section, "pattern_" + i);
			ruleParamsVO.add(new InvAefItemVO(key, criteria, value));
		}
		return ruleParamsVO;
	}

	/**
	 * Create and get filter rules; Event keys are mapped to their display keys
	 */
	private List<MonAefItemVO> getFilterRules(PolicySettings ps,
			String section, int ruleItemsPerRule) {
		List<MonAefItemVO> ruleParamsVO = new ArrayList<MonAefItemVO>();
		for (int i = 0; i < ruleItemsPerRule; i++) {
			String matchKey = ps.getSetting(section, "condition-type_"
					+ i);
			String criteria = ps.getSetting(section, "match-type_"
					+ i);
			String value = ps.getSetting(section, "pattern_" + i);
			// An Event item stores a comma-separated list of event types, but is shown as one item
			// per distinct display key. Example: pattern "T1,T2", where both types share display
			// key D, gives a single item with value D. Types with different keys give one item
			// each.
			if (matchKey.equalsIgnoreCase("Event")) {
				Set<String> displayKeys = getDisplayKeysFor(value);
				for (String displayKey : displayKeys) {
					ruleParamsVO.add(new MonAefItemVO(matchKey, criteria,
							displayKey));
				}
			} else {
				ruleParamsVO.add(new MonAefItemVO(matchKey, criteria, value));
			}
		}
		return ruleParamsVO;
	}

	/**
	 * Builds one execution control rule. Its section holds process-name, action, rule-description
	 * and type plus three settings per item, so 10 settings give (10 - 4) / 3 = 2 items.
	 */
	private ExecutionControlVO populateExecControlPolicyVO(PolicySettings ps,
			String section) {
		ExecutionControlVO execControlVO = new ExecutionControlVO();
		int size = (ps.getSettingNamesForSection(section).size() - 4) / 3;

		String processName = ps.getSetting(section, "process-name");
		execControlVO.setProcessName(processName);
		String action = ps.getSetting(section, "action");
		execControlVO.setAction(action);
		String ruleDescription = ps.getSetting(section,
				"rule-description");
		execControlVO.setRuleDescription(ruleDescription);

		List<ExecutionControlItemVO> ruleItemsVO = getExecControlRules(ps,
				section, size);
		execControlVO.setRuleItems(ruleItemsVO);

		return execControlVO;
	}

	private List<ExecutionControlItemVO> getExecControlRules(PolicySettings ps,
			String section, int ruleItemsPerRule) {
		List<ExecutionControlItemVO> ruleParamsVO = new ArrayList<ExecutionControlItemVO>();
		for (int i = 0; i < ruleItemsPerRule; i++) {
			String key = ps.getSetting(section, "condition-type_"
					+ i);
			String criteria = ps.getSetting(section, "match-type_"
					+ i);
			String value = ps.getSetting(section, "pattern_" + i);
			ruleParamsVO.add(new ExecutionControlItemVO(key, criteria, value));
		}
		return ruleParamsVO;
	}

	/**
	 * Given the comma separated event types will return the set of display
	 * keys
	 */
	private Set<String> getDisplayKeysFor(String criteria) {
		Set<String> eventsValues = new HashSet<String>();

		String[] splits = criteria.split(",");
		for (String key : splits) {
			// The map is filled on the first call and reused for every later lookup.
			if (displayKeysMap == null) {
				displayKeysMap = getDisplayKeys();
			}
			String value = displayKeysMap.get(key);
			eventsValues.add(value);
		}
		return eventsValues;
	}

	/**
	 * Maps each event type to its display key, skipping the "*" entry. If the catalogue lists one
	 * type twice, the later entry's display key wins.
	 */
	private Map<String, String> getDisplayKeys() {
		Map<String, String> eventMap = new HashMap<String, String>();
		List<EventInfo> eventInfos = getEventManager().getAllEventInfos();
		for (EventInfo eventInfo : eventInfos) {
			if ("*".equals(eventInfo.getEventType())) {
                continue;
            }
			eventMap.put(eventInfo.getEventType(),
					eventInfo.getEvtDisplayKey());
		}
		return eventMap;

	}

	/**
	 * Rebuilds the FIM policy object from the given VOs and saves it with one commit.
	 * getPolicyObjectById empties the object's in-memory settings list first, so afterwards it
	 * holds only the settings objects built here, one per VO. Inside each, sections are numbered
	 * from 1 in a fixed order: extensions, paths, registry, users, processes, advanced.
	 */
	@Override
	public void saveFimPolicy(List<MonPolicyDetailedVO> policyList, Integer poId) {

		PolicyObject po = getPolicyObjectById(poId);

		for (MonPolicyDetailedVO monPolicyDetailedVO : policyList) {
			// Numbering restarts at 1 for each group because every VO gets its own settings
			// object.
			int i = 1;
			PolicyGroupVO groupVO = new PolicyGroupVO(
					monPolicyDetailedVO.getGroupName(),
					monPolicyDetailedVO.getPlatform(),
					monPolicyDetailedVO.getReadOnly(),
					monPolicyDetailedVO.getType());

			PolicySettings policySettingsObj = PolicyHelper.getNewPso(po,
					groupVO);
			// Each helper writes its sections starting at i and returns the next unused number, so
			// sections never share a number; the order of these calls fixes the section numbers.
			i = PolicyHelper.addToSettings(i, policySettingsObj,
					monPolicyDetailedVO.getExtensions(),
					PolicyConstants.Type.EXTENSION);
			i = PolicyHelper.addMonFilePoliciesTo(policySettingsObj, i,
					monPolicyDetailedVO.getPath());
			i = PolicyHelper.addToSettings(i, policySettingsObj,
					monPolicyDetailedVO.getRegistry(),
					PolicyConstants.Type.REGISTRY);
			i = PolicyHelper.addToSettings(i, policySettingsObj,
					monPolicyDetailedVO.getUsers(),
					PolicyConstants.Type.USER);
			i = PolicyHelper.addToSettings(i, policySettingsObj,
					monPolicyDetailedVO.getProcess(),
					PolicyConstants.Type.PROCESS);
			i = addToAdvancedSettings(i, policySettingsObj,
					monPolicyDetailedVO.getAdvanced());
			// If a settings object cannot be attached, the failure is logged and that group is
			// left out, while the remaining groups are still processed and saved.
			try {
				po.addPolicySettings(policySettingsObj);
			} catch (Exception ex) {
				logger.error(
						"Missing type id in policy -  "
								+ monPolicyDetailedVO.getGroupName(), ex);
			}

		}
		savePoAndCommitConn(po, "Error saving Fim policy");
	}

	/**
	 * Writes each advanced VO as one or two sections. An event filter section comes first, then an
	 * observation filter section, each at its own index. A VO with both flags therefore uses two
	 * numbers, and both sections carry the same UUID. Returns the next free index.
	 */
	private int addToAdvancedSettings(int index, PolicySettings pso,
			List<MonAefVO> advanced) {
		int i = index;
		for (MonAefVO advancedVO : advanced) {
			List<MonAefItemVO> ruleItemVOList = advancedVO.getRuleItems();
			// A fresh UUID is generated for every rule on every save; the rule UUID read at load
			// time is not reused here.
			String ruleUUID = CommonUtilities.generateUUID();
			if (BooleanUtils.isTrue(advancedVO.getIsEventFilter())) {
				createEventFilterRules(i, pso, ruleUUID, ruleItemVOList);
				i++;
			}
			if (BooleanUtils.isTrue(advancedVO.getIsObFilter())) {
				createObservationFilterRules(i, pso, ruleUUID,
						ruleItemVOList);
				// The ignore flag is written into the same section as the observation filter it
				// belongs to.
				addIgnoreRuleSettingIfApplicable(i, pso,
						advancedVO.getIsIgnoreRule());
				i++;
			}
		}
		return i;
	}

	private int addToInvAefSettings(int index, PolicySettings pso,
			List<InvAefVO> invAefVOList) {

		// A null or empty list writes nothing and returns the index unchanged, so the next helper
		// continues at the same number.
		if (CommonUtilities.isNullOrEmpty(invAefVOList)) {
			return index;
		}
		int i = index;
		for (InvAefVO invAefVO : invAefVOList) {
			List<InvAefItemVO> ruleItemVOList = invAefVO.getRuleItems();
			String ruleUUID = CommonUtilities.generateUUID();
			// Each rule gets a new UUID and one section; an empty item list still produces a
			// section with only action, type and rule-uuid.
			createInvFilterRules(i, pso, ruleUUID, ruleItemVOList);
			i++;
		}
		return i;
	}

	private int addToExecControlSettings(int index, PolicySettings pso,
			List<ExecutionControlVO> execControlVOList) {

		// A null or empty list writes nothing and returns the index unchanged.
		if (CommonUtilities.isNullOrEmpty(execControlVOList)) {
			return index;
		}
		int i = index;
		for (ExecutionControlVO execControlVO : execControlVOList) {
			List<ExecutionControlItemVO> execControlItemVOList = execControlVO
					.getRuleItems();

			String processsName = execControlVO.getProcessName();
			String action = execControlVO.getAction();
			String ruleDescription = execControlVO.getRuleDescription();
			createExecControlRules(i, processsName, action, ruleDescription,
					pso, execControlItemVOList);
			i++;
		}
		return i;
	}

	private void addIgnoreRuleSettingIfApplicable(int i,
			com.zenrivio.epo.policy.model.PolicySettings pso, Boolean isIgnoreRule) {
		// isTrue treats null as false, so the setting is written only for an explicit true;
		// loading reads a missing setting back as false.
		if (BooleanUtils.isTrue(isIgnoreRule)) {
			pso.addSetting("General_Rule_" + i, "ignore",
					isIgnoreRule.toString());
		}
	}

	/**
	 * Writes three fixed settings plus three per item. This is the layout whose count
	 * poplulateEventFilterPolicyVO divides by three on load.
	 */
	private void createEventFilterRules(int i,
			com.zenrivio.epo.policy.model.PolicySettings pso, String ruleUUID,
			List<MonAefItemVO> ruleItemVOList) {
		pso.addSetting("General_Rule_" + i, "action",
				"exclude");
		pso.addSetting("General_Rule_" + i, "type",
				PolicyConstants.Type.ADVANCED.toString());
		pso.addSetting("General_Rule_" + i, "rule-uuid",
				ruleUUID);
		createFilterRules(pso, i, ruleItemVOList);

	}

	/**
	 * Same layout as an event filter apart from the type, which is OBSERVAION_EXCLUSION, so
	 * poplulateObFilterPolicyVO can subtract the same three fixed settings.
	 */
	private void createObservationFilterRules(int i,
			com.zenrivio.epo.policy.model.PolicySettings pso, String ruleUUID,
			List<MonAefItemVO> ruleItemVOList) {
		pso.addSetting("General_Rule_" + i, "action",
				"exclude");
		pso.addSetting("General_Rule_" + i, "type",
				PolicyConstants.Type.OBSERVAION_EXCLUSION.toString());
		pso.addSetting("General_Rule_" + i, "rule-uuid",
				ruleUUID);
		createFilterRules(pso, i, ruleItemVOList);

	}

	/**
	 * Writes an inventory exclusion section with the given UUID.
	 * createBaseOSInvExclusionPolicySettings passes the UUID stored in server configuration here
	 * rather than a new one.
	 */
	private void createInvFilterRules(int i, PolicySettings pso,
			String ruleUUID, List<InvAefItemVO> ruleItemVOList) {
		pso.addSetting("General_Rule_" + i, "action",
				"exclude");
		pso.addSetting("General_Rule_" + i, "type",
				PolicyConstants.Type.INVENTORY_EXCLUSION.toString());
		pso.addSetting("General_Rule_" + i, "rule-uuid",
				ruleUUID);
		createInvFilterRules(pso, i, ruleItemVOList);

	}

	/**
	 * A block-interactive action is stored in a different form: a BINARY_FILE section with
	 * block_interactive=true and the process as file. Its items and description are not written,
	 * and loadAwlPolicy turns it back into an execution control rule. Any other action uses four
	 * fixed settings plus three per item.
	 */
	private void createExecControlRules(int i, String processsName,
			String action, String ruleDescription,
			com.zenrivio.epo.policy.model.PolicySettings pso,
			List<ExecutionControlItemVO> ruleItemVOList) {
		if (PolicyConstants.EXEC_CONTROL_ACTION.BLOCK_INTERACTIVE.getKey()
				.equalsIgnoreCase(action)) {
			pso.addSetting("General_Rule_" + i, "type",
					PolicyConstants.Type.BINARY_FILE.toString());
			pso.addSetting("General_Rule_" + i, "block_interactive",
					Boolean.TRUE.toString());
			pso.addSetting("General_Rule_" + i, "file",
					processsName);
			return;
		}
		pso.addSetting("General_Rule_" + i, "process-name",
				processsName);
		pso.addSetting("General_Rule_" + i, "action", action);
		pso.addSetting("General_Rule_" + i, "rule-description",
				ruleDescription);
		pso.addSetting("General_Rule_" + i, "type",
				PolicyConstants.Type.EXECUTOIN_CONTROL.toString());
		createExecControlRules(pso, i, ruleItemVOList);

	}

	/**
	 * j numbers items inside the section. It advances by one per stored item, including Event
	 * items, which addToAdvancedSettingsForEventKey numbers and returns, so suffixes stay 0, 1, 2
	 * without gaps.
	 */
	private void createFilterRules(
			com.zenrivio.epo.policy.model.PolicySettings pso, int i,
			List<MonAefItemVO> ruleItemVOList) {
		int j = 0;
		for (MonAefItemVO ruleItem : ruleItemVOList) {
			if (ruleItem.getKey().equalsIgnoreCase("Event")) {
				j = addToAdvancedSettingsForEventKey(pso, ruleItem, i, j);
				continue;
			}
			pso.addSetting("General_Rule_" + i,
					"condition-type_" + j, ruleItem.getKey());
			pso.addSetting("General_Rule_" + i,
					"match-type_" + j, ruleItem.getCriteria());
			pso.addSetting("General_Rule_" + i,
					"pattern_" + j, ruleItem.getValue());
			j++;
		}

	}

	/**
	 * Stores inventory items as given, three settings each, with suffixes starting at 0.
	 */
	private void createInvFilterRules(PolicySettings pso, int i,
			List<InvAefItemVO> ruleItemVOList) {
		int j = 0;
		for (InvAefItemVO ruleItem : ruleItemVOList) {
			pso.addSetting("General_Rule_" + i,
					"condition-type_" + j, ruleItem.getKey());
			pso.addSetting("General_Rule_" + i,
					"match-type_" + j, ruleItem.getCriteria());
			pso.addSetting("General_Rule_" + i,
					"pattern_" + j, ruleItem.getValue());
			j++;
		}

	}

	/**
	 * Stores execution control items as given, three settings each, with suffixes starting at 0.
	 */
	private void createExecControlRules(PolicySettings pso, int i,
			List<ExecutionControlItemVO> ruleItemVOList) {
		int j = 0;
		for (ExecutionControlItemVO ruleItem : ruleItemVOList) {
			pso.addSetting("General_Rule_" + i,
					"condition-type_" + j, ruleItem.getKey());
			pso.addSetting("General_Rule_" + i,
					"match-type_" + j, ruleItem.getCriteria());
			pso.addSetting("General_Rule_" + i,
					"pattern_" + j, ruleItem.getValue());
			j++;
		}

	}

	/**
	 * Creates EVENT key rules whose pattern is the comma separated list of
	 * event types mapped to the item's display key.
	 */
	private int addToAdvancedSettingsForEventKey(
			com.zenrivio.epo.policy.model.PolicySettings pso, MonAefItemVO item,
			int i, int index) {

		int j = index;
		pso.addSetting("General_Rule_" + i,
				"condition-type_" + j, item.getKey());
		pso.addSetting("General_Rule_" + i,
				"match-type_" + j, item.getCriteria());
		// Built on the first Event item saved by this instance and reused afterwards.
		if (eventTypesMap == null) {
			eventTypesMap = getEventTypes();
		}

		// The item value is a display key, which is stored as every event type behind it joined by
		// commas. Example: display key D with types [T1, T2] is stored as pattern "T1,T2"; a key
		// with one type stores just that type.
		String value = item.getValue();
		List<String> eventTypes = eventTypesMap.get(value);
		StringBuilder stringBuilder = new StringBuilder(
				StringUtils.EMPTY);
		Iterator<String> iter = eventTypes.iterator();
		while (iter.hasNext()) {
			stringBuilder.append(iter.next());
			if (iter.hasNext()) {
                stringBuilder.append(',');
            }
		}
		pso.addSetting("General_Rule_" + i,
				"pattern_" + j, stringBuilder.toString());
		j++;
		return j;
	}

	/**
	 * Saves the application control rule groups of one policy object with a single commit at the
	 * end. "My Rules" is built from the VO's own lists. Any other group takes its content from the
	 * rule group stored on the server, and is skipped without saving when that rule group does not
	 * exist.
	 */
	@Override
	public void saveAwlPolicy(List<ApplicationControlPolicyVO> policyList,
			Integer poId) {
		PolicyObject po = getPolicyObjectById(poId);

		for (ApplicationControlPolicyVO polVO : policyList) {
			PolicySettings pso = null;
			if ("My Rules".equalsIgnoreCase(polVO.getGroupName())) {
				pso = preparePolicySettingsUsingPolicyVO(polVO, po);
			} else {
				pso = preparePolicySettingsUsingRuleGroup(polVO, po);
			}
			// A null result means preparePolicySettingsUsingRuleGroup found no rule group; that
			// group is left out of the saved object.
			if (pso == null) {
				continue;
			}
			try {
				po.addPolicySettings(pso);
			} catch (Exception ex) {
				logger.error(
						"Missing type id in policy -  " + polVO.getGroupName(),
						ex);
			}
		}
		logger.debug("Going to save the PO with id: " + poId + " name: "
                + po.getName());
		savePoAndCommitConn(po, "Error saving AWL policy");
		logger.debug("Saved the PO");
	}

	/**
	 * Reuses the settings object already holding this group in the policy object, with its
	 * sections cleared, or makes a new one without a scor_info header.
	 * PolicyHelper.preparePolicySetting then fills it from the detailed rule group. Returns null
	 * only when the rule group cannot be found.
	 */
	private PolicySettings preparePolicySettingsUsingRuleGroup(
			ApplicationControlPolicyVO polVO, PolicyObject po) {
		RuleGroup ruleGroup = getRuleGroupManager().getRuleGroupDetailed(
				polVO.getGroupName(), polVO.getType(), polVO.getPlatform());
		if (ruleGroup == null) {
			logger.debug("No RuleGroup exists with name: "
					+ polVO.getGroupName() + " type: "
                    + polVO.getType() + " platform: "
					+ polVO.getPlatform());
			return null;
		}

		// A positive id means this policy object already has settings whose scor_info group_name
		// equals the group name.
		int policySettingId = getPolicySettingId(po, polVO);

		PolicySettings pso = null;
		if (policySettingId > 0) {
			pso = getPolicySettingsById(policySettingId);
		} else {
			pso = PolicyHelper.getNewPsoWithoutScorInfo(po, polVO);
		}
		com.zenrivio.scor.policy.PolicyHelper.preparePolicySetting(ruleGroup,
				pso);
		logger.debug("Completed preparing Policy Settings using RuleGroup "
				+ polVO.getGroupName());
		return pso;
	}

	/**
	 * Loads a settings object by id and clears all its sections, so the caller refills it from
	 * scratch; database and permission failures become ScorException with a matching return code.
	 */
	private PolicySettings getPolicySettingsById(int policySettingId) {
		PolicySettings pso;
		try {
			pso = getPolicyObjectService().getPolicySettingsById(getConnection(),
					getUser(), policySettingId, true);
			pso.clearSections();
		} catch (SQLException e) {
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (EpoValidateException e) {
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		}
		return pso;
	}

	/**
	 * Finds the settings object of the given policy object whose scor_info section has group_name
	 * equal to the VO's group name, by querying the settings value tables directly. Returns -1
	 * when the lookup throws ScorException; a SQLException is converted and rethrown.
	 */
	private int getPolicySettingId(PolicyObject po,
			ApplicationControlPolicyVO polVO) {
		// Check if PS exisits in Policy
		int policySettingId = -1;
		final String query = "select psv.PolicySettingsID from "
				+ "EPOPolicySettingValues as psv "
				+ "inner join "
				+ "EPOPolicyObjectToSettings pots on psv.PolicySettingsID = pots.PolicySettingsID "
				+ "where "
				+ "psv.SectionName = ? and psv.SettingName = ? and psv.SettingValue = ? and pots.PolicyObjectID = ?";
		try {
			policySettingId = ScorDatabaseUtils
					.executePreparedIntQuery(
							getConnection(),
							query,
                            new Object[]{
									"scor_info",
									"group_name",
									polVO.getGroupName(), po.getId()});
		} catch (ScorException e) {
			logger.trace(
					"No policy setting exists for PolicObject " + po.getName()
					+ " type " + po.getTypeID()
                            + " and rulegroup name " + polVO.getGroupName(), e);
			policySettingId = -1;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return policySettingId;
	}

	/**
	 * Builds the "My Rules" settings object from the VO. An existing object is reused with its
	 * sections cleared and its scor_info header added again by PolicyHelper.addPolicyInfoSection;
	 * otherwise getNewPso creates a new one.
	 */
	private PolicySettings preparePolicySettingsUsingPolicyVO(
			ApplicationControlPolicyVO polVO, PolicyObject po) {
		PolicySettings pso = null;
		int psId = getPolicySettingId(po, polVO);
		if (psId > 0) {
			pso = getPolicySettingsById(psId);
			PolicyHelper.addPolicyInfoSection(pso, polVO);
		} else {
			pso = PolicyHelper.getNewPso(po, polVO);
		}
		// The rule sections are numbered from 1 in this fixed order: updaters, trusted users,
		// trusted groups, installers, trusted directories, publishers, binaries, attributes,
		// advanced filters, inventory filters, execution control. Each helper receives the next
		// free number and returns the one after its last section.
		int i = 1;

		i = UpdaterHelper.addUpdaterBinary(i, pso, polVO.getUpdaters());
		i = TrustedUserUtil.addTrustedUsersToPso(pso, polVO.getTrustedUsers(), i);
		i = TrustedGroupUtil.addTrustedGroupsToPso(pso,
                polVO.getTrustedGroups(), i);
		i = InstallerUtil.addInstallersToPSO(pso, polVO.getApps(), i);
		i = TrustedDirectoriesHelper.addTrustedDirectoriesToPso(pso,
				polVO.getTrustedDirectories(), i);
		i = getPublisherManager().addPublishersToPSO(pso,
				polVO.getPublishers(), i);
		i = AllowBanBinaryHelper.addBinary(i, pso, polVO.getBinaries());
		i = AttributeHelper.addAttributesToPSO(pso, polVO.getAttributes(),
				polVO.getPlatform(), i);
		i = addToAdvancedSettings(i, pso, polVO.getAdvanced());
		i = addToInvAefSettings(i, pso, polVO.getInvFilters());
		i = addToExecControlSettings(i, pso, polVO.getExecControlVOs());
		logger.debug("Created the pso for " + polVO.getGroupInfo());
		return pso;
	}

	/**
	 * Saves the settings object, assigns it to the policy object and commits before attaching it
	 * to the in-memory policy object. If any step fails, the in-memory object stays unchanged.
	 */
	private void savePSAssociateToPOAndCommit(PolicySettings pso, PolicyObject po) {
		try {
			logger.debug("Going to save ePO policy settings.");
			getPolicyObjectService().savePolicySettings(getConnection(),
					getUser(), pso, true, false);
			getPolicyObjectService().assignPolicySettings(getConnection(),
					po.getId(), pso.getId());
			getConnection().commit();
			po.addPolicySettings(pso);
		} catch (EpoValidateException e) {
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (EpoPermissionException e) {
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		}
	}

	/**
	 * Same steps as savePSAssociateToPOAndCommit but without the commit, so the caller decides
	 * when the save and the assignment are committed.
	 */
	@Override
    public void savePSAndAssociateToPO(PolicySettings pso, PolicyObject po) {
		try {
			logger.debug("Going to save ePO policy settings.");
			getPolicyObjectService().savePolicySettings(getConnection(),
					getUser(), pso, true, false);
			getPolicyObjectService().assignPolicySettings(getConnection(),
					po.getId(), pso.getId());
			po.addPolicySettings(pso);
		} catch (EpoValidateException e) {
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (EpoPermissionException e) {
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		}
	}

	/**
	 * Attaches an empty settings object for the rule group to the policy object and saves the
	 * policy object, unless RuleGroupManager reports that the group is already associated. No
	 * commit is made here.
	 */
	@Override
	public void addRuleGroupToPolicy(int poId, RuleGroup ruleGroup) {
		if (getRuleGroupManager().isRuleGroupAssociatedWithPolicy(ruleGroup,
				poId)) {
			logger.debug("The rulegroup with id " + ruleGroup.getId()
					+ " is already associated with policy with id " + poId);
			return;
		}
		// This load keeps the existing settings list, unlike getPolicyObjectById, so the new
		// settings object is added next to the current ones.
		PolicyObject po = getPolicyObjectWithSettings(poId);

		if (po == null) {
			throw new ScorException("No PolicyObject found with id = " + poId,
					ScorReturnCodes.EPO_VALIDATE_ERROR);
		}

		PolicyGroupVO groupVO = new PolicyGroupVO(ruleGroup.getGroupName(),
				ruleGroup.getPlatform(), ruleGroup.getReadOnly(),
				ruleGroup.getType());
		PolicySettings pso = PolicyHelper.getNewPso(po, groupVO);
		addPolicySettigToPO(pso, po);
	}

	/**
	 * Loads a policy object with its settings; a SQLException is converted by
	 * JDBCExceptionHandler, and any other failure is wrapped with INTERNAL_ERROR.
	 */
	private PolicyObject getPolicyObjectWithSettings(int policyObjectId) {
		try {
			return getPolicyObjectService().getPolicyObjectById(
					getConnection(), getUser(), policyObjectId, true);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (Exception e) {
			throw new ScorException("Error in geting policyObject with ID: "
					+ policyObjectId, e, ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * Rebuilds the change control policy object from the VOs, with one settings object per group
	 * and a single save and commit at the end. Sections are numbered from 1 in this order:
	 * write-protected files, write-protected registry, read-protected files, updaters, trusted
	 * users, trusted groups.
	 */
	@Override
	public void saveCcPolicy(List<CCPolicyDetailedVO> policyList, Integer poId) {
		PolicyObject po = getPolicyObjectById(poId);
		for (CCPolicyDetailedVO detailedVO : policyList) {
			PolicyGroupVO groupVO = new PolicyGroupVO(
					detailedVO.getGroupName(), detailedVO.getPlatform(),
					detailedVO.getReadOnly(), detailedVO.getType());
			PolicySettings pso = PolicyHelper.getNewPso(po, groupVO);

			int i = 1;
			i = PolicyHelper.addToSettings(i, pso, detailedVO.getWpFiles(),
					PolicyConstants.Type.WP_FILE);
			i = PolicyHelper.addToSettings(i, pso, detailedVO.getWpRegs(),
					PolicyConstants.Type.WP_REG);
			i = PolicyHelper.addToSettings(i, pso, detailedVO.getRpFiles(),
					PolicyConstants.Type.RP_FILE);
			i = UpdaterHelper.addUpdaterBinary(i, pso, detailedVO.getUpdaters());
			List<TrustedUserVO> trustedUserList = new ArrayList<TrustedUserVO>();
			RuleGroup ruleGroupDetailed = ruleGroupManager.getRuleGroupDetailed(groupVO.getGroupName(), groupVO.getType(), groupVO.getPlatform());
			// Trusted users come from the VO only when no rule group matches this group. Otherwise
			// they are taken from the rule group's UPDATER_USER rules, and the VO's list is not
			// used.
			if (ruleGroupDetailed == null) {
				trustedUserList.addAll(detailedVO.getTrustedUsers());
			} else {
				Map<String, Map<Integer, List<RuleGroupRule>>> rulesMap = ruleGroupDetailed.getRuleGroupRulesMapByType();
				List<TrustedUserVO> trustedUsers = TrustedUserUtil.toVOs2(rulesMap.get(PolicyConstants.Type.UPDATER_USER.getValue()));
				trustedUserList.addAll(trustedUsers);
			}
			i = TrustedUserUtil.addTrustedUsersToPso(pso, trustedUserList, i);
			// This is the last writer for the group, so its returned index is not needed.
			TrustedGroupUtil.addTrustedGroupsToPso(pso,
					detailedVO.getTrustedGroups(), i);
			try {
				po.addPolicySettings(pso);
			} catch (Exception ex) {
				logger.error(
						"Missing type id in policy -  " + detailedVO.getGroupName(), ex);
			}
		}
		savePoAndCommitConn(po, "Error saving CC policy");
	}

	/**
	 * Replaces every section of one settings object except scor_info with the given attributes,
	 * numbered General_Rule_1, General_Rule_2 and so on. It then saves the settings object and the
	 * policy object and commits; each failure is logged and rethrown as ScorException with a
	 * return code for its kind.
	 */
	@Override
    public void saveAttributePolicy(AttributeVO attributeVO, Integer poid,
			Integer psoId, String osType) {
		try {
            PolicyObject po = getPolicyObjectService().getPolicyObjectById(
                    getConnection(), getUser(), poid, true);
            PolicySettings pso = getPolicyObjectService().getPolicySettingsById(
                    getConnection(), getUser(), psoId, true);
			// The section names are copied to an array first, so removing sections does not change
			// the set while it is being iterated.
			for (String sectionName : pso.getSectionNameSet().toArray(
                    new String[0])) {
				if (!sectionName.equals("scor_info")) {
                    pso.removeSection(sectionName);
                }
			}

			int i = 1;
			for (AttributeUnitVO attrUnitVo : attributeVO.getAttributes()) {
				String settingTag = "General_Rule_" + i;
				AttributeHelper.prepareSettingObj(settingTag, attrUnitVo, pso, osType);
				i++;
			}
			getPolicyObjectService().savePolicySettings(getConnection(),
					getUser(), pso, true, true);
			getPolicyObjectService().savePolicyObject(getConnection(),
					getUser(), po, true, true);
			getConnection().commit();

		} catch (SQLException e) {
			logger.error("Error saving Attribute policy", e);
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (EpoValidateException e) {
			logger.error("Error saving Attribute policy", e);
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			logger.error("Error saving Attribute policy", e);
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			logger.error("Error saving Attribute policy", e);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * Parses a comma-separated id list and returns the inventory details for those ids. Example:
	 * "3,7,12" asks for [3, 7, 12]. A part that is not a plain integer, such as " 7" with a space,
	 * throws ScorException. A null or empty input returns an empty list and logs an error.
	 */
	@Override
    public List<SearchBinaryVO> getBinaryDetails(String selectedIds) {
        List<SearchBinaryVO> searchBinaryVOList = new ArrayList<SearchBinaryVO>();
        if (selectedIds != null && !StringUtils.isEmpty(selectedIds)) {
            List<Integer> idList = new ArrayList<Integer>();
            String ids[] = selectedIds.split(",");

            for (String id : ids) {
                try {
                    idList.add(Integer.parseInt(id));
                } catch (NumberFormatException e) {
					throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
                }
            }
			searchBinaryVOList = getInvManager().getBinaryDetails(idList);
        } else {
            logger.error("Id for the search file is either null or empty");
        }
        return searchBinaryVOList;
    }

	/**
	 * Returns the event types grouped by their display key.
	 */
	private Map<String, List<String>> getEventTypes() {
		Map<String, List<String>> eventMap = new HashMap<String, List<String>>();
		List<EventInfo> eventInfos = getEventManager().getAllEventInfos();
		for (EventInfo eventInfo : eventInfos) {
			if ("*".equals(eventInfo.getEventType())) {
                continue;
            }
			// Groups event types by display key. Example: types T1 and T2 with display key D give
			// D → [T1, T2]; the "*" entry is never included.
			List<String> evtList = eventMap.get(eventInfo.getEvtDisplayKey());
			if (evtList == null) {
				evtList = new ArrayList<String>();
				eventMap.put(eventInfo.getEvtDisplayKey(), evtList);
			}
			evtList.add(eventInfo.getEventType());

		}
		return eventMap;
	}

	/**
	 * Returns the settings list of the policy object as it is, with no conversion; only its size
	 * is logged.
	 */
	@Override
	public Collection<PolicySettings> loadGeneralPolicy(
			PolicyObject policyObjectToLoadFrom) {
		logger.info("epoPolicyObject: " + policyObjectToLoadFrom.toString());
		Collection<PolicySettings> psoList = policyObjectToLoadFrom
				.getPolicySettingsList();
		logger.info(" the size of PolicySettings: " + psoList.size());
		return psoList;
	}

	/**
	 * Overwrites the options settings object whose id the VO carries, then saves it without
	 * committing. All sections are cleared and written again in a fixed layout: scor_info and
	 * scor_meta, then General_Rule_1 to 4 for the self-approval dialog, feature, no-popup option
	 * and justification option, then one section per other feature. Event messages, the critical
	 * process list, inventory options, reputation options and GTI server settings follow.
	 */
	@Override
	public void saveAwlOptionPolicy(ApplicationControlOptionPolicyVO polVO) {
		try {
			PolicySettings pso = getPolicyObjectService()
					.getPolicySettingsById(getConnection(), getUser(),
							polVO.getPsoid(), true);

			// The stored critical process list is read before clearSections removes it;
			// criticalProcessSettings needs it to compute the merged list.
			String existingCriticalProcessListInPolicy = getOriginalCriticalProcessListFrom(pso);

			pso.clearSections();
			// The header values are fixed, so this settings object is always written as the
			// Windows "My Rules" group of type awl_options, whatever it held before.
			pso.addSetting("scor_info", "group_name", "My Rules");
			pso.addSetting("scor_info", "group_type", "awl_options");
			pso.addSetting("scor_info", "platforms", Constants.POLICY_GROUP_OS.WIN.getValue());
			pso.addSetting("scor_info", "readOnly", "false");

			pso.addSetting("scor_meta",
					"enforce-features-from-policy",
					polVO.getEnforceFeatures());

			int i = 1;

			pso.addSetting("General_Rule_" + i,
					"banner_msg", polVO.getSelfApprovalVo()
							.getApprovalText());
			pso.addSetting("General_Rule_" + i, "type",
					PolicyConstants.Type.SA_DIALOG.getValue());
			pso.addSetting("General_Rule_" + i, "feature_name",
					"self-approval");
			pso.addSetting("General_Rule_" + i, "timeout",
					polVO.getSelfApprovalVo().getTimeout());

			i++;
			pso.addSetting("General_Rule_" + i, "name", polVO
					.getSelfApprovalVo().getFeature());
			// The "true"/"false" strings used by the VO are stored as "1"/"0"; loadAwlOptionPolicy
			// maps them back.
			String featureValue = "true".equals(polVO
					.getSelfApprovalVo().getStatus()) ? "1"
					: "0";
			pso.addSetting("General_Rule_" + i, "status",
					featureValue);
			pso.addSetting("General_Rule_" + i, "type",
					PolicyConstants.Type.FEATURES.getValue());
			pso.addSetting("General_Rule_" + i, "enforce",
					"true");

			i++;
			pso.addSetting("General_Rule_" + i, "type",
					PolicyConstants.Type.CONFIG.getValue());
			pso.addSetting("General_Rule_" + i, "name",
					"SelfApprovalOptions");
			String optionValue = "true".equals(polVO
					.getSelfApprovalVo().getNoPopupAllowAction()) ? "1"
					: "0";
			pso.addSetting("General_Rule_" + i, "value",
					optionValue);
			i++;
			pso.addSetting("General_Rule_" + i, "type",
					PolicyConstants.Type.CONFIG.getValue());
			pso.addSetting("General_Rule_" + i, "name",
					"SaDlgConfig");
			// "true" stores the mandatory constant and anything else stores the optional one,
			// which loadAwlOptionPolicy reads back as "false".
			String justificationMessageMandatory = "true"
					.equals(polVO.getSelfApprovalVo()
							.getJustificationMsgMandatory()) ? PolicyConstants.SA_DLG_CONFIG.JUSTIFICATION_MESSAGE_MANDATORY
					.getConfigValue()
					: PolicyConstants.SA_DLG_CONFIG.JUSTIFICATION_MESSAGE_OPTIONAL
							.getConfigValue();
			pso.addSetting("General_Rule_" + i, "value",
					justificationMessageMandatory);
			i++;
			List<FeatureVO> featuresVOs = polVO.getFeatureVO();
			for (FeatureVO featureVO : featuresVOs) {
				pso.addSetting("General_Rule_" + i, "name",
						featureVO.getFeatureName());
				String value = "true".equals(featureVO.getStatus()) ? "1"
						: "0";
				pso.addSetting("General_Rule_" + i, "status",
						value);
				pso.addSetting("General_Rule_" + i, "type",
						PolicyConstants.Type.FEATURES.getValue());
				// The mp-vasr feature is always stored with enforce=false; every other feature
				// takes the policy-wide enforce flag from the VO.
				if ("mp-vasr".equalsIgnoreCase(featureVO
						.getFeatureName())) {
					pso.addSetting("General_Rule_" + i,
							"enforce", "false");
				} else {
					pso.addSetting("General_Rule_" + i,
							"enforce", polVO.getEnforceFeatures());
				}
				i++;
			}

			// From here the index is passed through each writer in turn, and each writer returns
			// the next free section number.
			i = eventsCustomMessagesSettings(i, polVO.getAttrVo(),
					polVO.getEventMessagesVOs(), pso);
			i = criticalProcessSettings(i,
					existingCriticalProcessListInPolicy,
					polVO.getOldCriticalProcessList(), pso);
			i = addConfigSettingsForInvAef(pso, polVO.getInvAefConfigVO(), i);
			i = addReputationBasedConfigSettings(pso, polVO.getReputationFeatureVO(), i);
			i = addGtiServerSettings(pso, i);

			logger.info("Saving Policy Settings " + pso);
			// Only the settings object is saved here; no commit is made, so
			// syncAdditionalHiddenSettingsToOptionsPolicy and other callers rely on an outer
			// commit.
			getPolicyObjectService().savePolicySettings(getConnection(),
					getUser(), pso, true, true);

		} catch (SQLException e) {
			logger.error("Error saving Application Control Options policy", e);
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (EpoValidateException e) {
			logger.error("Error saving Application Control Options policy", e);
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			logger.error("Error saving Application Control Options policy", e);
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			logger.error("Error saving Application Control Options policy", e);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * Returns the value of the first General_Rule_ section named CriticalProcList, or null when
	 * there is none.
	 */
	private String getOriginalCriticalProcessListFrom(PolicySettings pso) {
		logger.info("Getting OriginalCriticalProcess from PolicySettings: "
				+ pso.getId());
		Set<String> sectionNames = pso.getSectionNameSet();
		for (String section : sectionNames) {
			String settingName = pso.getSetting(section, "name");
			String settingValue = pso.getSetting(section, "value");
			if (section.startsWith("General_Rule_")
					&& settingName != null
					&& "CriticalProcList"
							.equals(settingName)) {
				logger.info("returning original critical process list "
						+ settingValue);
				return settingValue;
			}
		}
		return null;
	}

	private int addGtiServerSettings(PolicySettings pso, int i) {
		logger.info("Adding GTI Server Settings");
		int counter = i;
		try {
			GTIServerInfo gtiServerInfo = getGtiRegisteredServerInfoHelper()
					.getGTIServerInfo();
			if (gtiServerInfo == null) {

				String message = "Gti Server info is not available..not adding settings in policy "
                        + pso.getName();
				logger.info(message);
				return i;
			}
			addConfigSetting(pso, counter, PolicyConstants.Type.CONFIG.getValue(),
					"GtiTargetURL",
					gtiServerInfo.getTargetURL());
			counter++;
			addConfigSetting(pso, counter, PolicyConstants.Type.CONFIG.getValue(),
					"GtiHostName",
					gtiServerInfo.getHostName());
			counter++;

			addConfigSetting(pso, counter, PolicyConstants.Type.CONFIG.getValue(),
					"GtiUserName",
					gtiServerInfo.getUserName());
			counter++;
			counter = addGtiPasswordConfigSettings(pso, gtiServerInfo,
					counter);
			addConfigSetting(pso, counter, PolicyConstants.Type.CONFIG.getValue(),
					"GtiRequestBodyMaxSizeBytes",
					ScorConfig.gtiRequestBodyMaxSizeBytes.get() + "");
			counter++;
			logger.info("Checking GTI X509 Certificates");
			// Only the first certificate is used, and only when the array and that element are
			// both non-null.
			if (gtiServerInfo.getX509Certificates() != null
					&& gtiServerInfo.getX509Certificates()[0] != null) {
				String pem = PublisherUtil
						.getPemFrom(gtiServerInfo.getX509Certificates()[0]);
				Map<String, String> dividedPemContent = PublisherUtil
						.dividePemContent(pem);
				for (Map.Entry<String, String> pemDivision : dividedPemContent
						.entrySet()) {
					// Each PEM part key has its underscores removed and is passed through
					// getFirstLetterCapitalString, and the result is appended to "GtiServer" to
					// form the config name.
					String pemDivisionID = CommonUtilities
							.getFirstLetterCapitalString(pemDivision.getKey()
									.replace("_", ""));
					addConfigSetting(pso, counter, PolicyConstants.Type.CONFIG.getValue(),
							"GtiServer" + pemDivisionID,
                            pemDivision.getValue());
					counter++;
				}

			}
		} catch (Exception e) {
			logger.error("An error occured while addign Gti Server Configuration details to policy",
					e);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
		return counter;
	}

	public int addGtiPasswordConfigSettings(PolicySettings pso,
            GTIServerInfo gtiServerInfo, int _counter) {
		int counter = _counter;
		try {
			String encryptedPassword = getObfuscator().obfuscate(gtiServerInfo
                    .getPassword());

			addConfigSetting(pso, counter, PolicyConstants.Type.CONFIG.getValue(),
					"ExtraSetting_1",
					encryptedPassword);
			counter++;

		} catch (Exception e) {
			logger.error(
					"An error occurred while obfuscating GTI password to be sent with Policy.",
					e);
		}

		return counter;
	}

	/**
	 * Writes three sections: the base OS exclusion flag as an internal setting and the two
	 * inventory timeouts as config settings. When the flag is on, the base OS exclusion rules from
	 * server configuration follow. Example: counter 10 writes sections 10 to 12 and returns 13, or
	 * more when rules follow. A null VO writes nothing.
	 */
	private int addConfigSettingsForInvAef(PolicySettings pso,
			InvAefConfigVO invAefConfigVO, int _counter) {

		logger.info("Adding Config Settings for Inv AEF: " + invAefConfigVO);
		if (invAefConfigVO == null) {
			return _counter;
		}

		int counter = _counter;

		// Appending the empty string turns the boolean into "true" or "false", the text that
		// getInvAefSettings tests on load.
		addConfigSetting(pso, counter,
				PolicyConstants.Type.INTERNAL_SETTING.getValue(),
				"inv-exclude-base-os-files"
				, invAefConfigVO
						.isExcludeBaseOSFiles()
						+ StringUtils.EMPTY);
		counter++;
		addConfigSetting(pso, counter, PolicyConstants.Type.CONFIG.getValue(),
				"PullInvTimeout"
				, invAefConfigVO
						.getInvPullTimeOutInSeconds()
						+ StringUtils.EMPTY);
		counter++;
		addConfigSetting(pso, counter, PolicyConstants.Type.CONFIG.getValue(),
				"InvDiffTimeout"
				, invAefConfigVO
						.getInvdiffTimeoutInSeconds()
						+ StringUtils.EMPTY);
		counter++;

		if (invAefConfigVO.isExcludeBaseOSFiles()) {
			counter = createBaseOSInvExclusionPolicySettings(pso, counter);
		}

		return counter;
	}

	/**
	 * Writes nine sections: the tie-reputation and gti-reputation features, then seven reputation
	 * config values. Booleans are stored as "1"/"0" and levels and the file size limit as text.
	 * Example: counter 20 writes sections 20 to 28 and returns 29. A null VO writes nothing.
	 */
	private int addReputationBasedConfigSettings(PolicySettings pso,
			ReputationFeatureVO reputationConfigVO, int _counter) {

		logger.info("Adding Reputation Based Config Settings: "
				+ reputationConfigVO);
		if (reputationConfigVO == null) {
			logger.info("reputation based settings not available.");
			return _counter;
		}

		int counter = _counter;

		addReputaionSetting(pso, counter,
				PolicyConstants.Type.FEATURES.getValue(), "status",
				"tie-reputation", reputationConfigVO
						.isTIESelected() ? "1"
						: "0");
		counter++;

		addReputaionSetting(pso, counter,
				PolicyConstants.Type.FEATURES.getValue(), "status",
				"gti-reputation", reputationConfigVO
						.isGTISelected() ? "1"
						: "0");
		counter++;

		addReputaionSetting(pso, counter,
				PolicyConstants.Type.CONFIG.getValue(), "value",
				"AllowBinariesByReputation", reputationConfigVO
						.isAllowBinaries() ? "1"
						: "0");
		counter++;

		addReputaionSetting(pso, counter,
				PolicyConstants.Type.CONFIG.getValue(), "value",
				"BlockBinariesByReputation", reputationConfigVO
						.isBanBinaries() ? "1"
						: "0");
		counter++;
		addReputaionSetting(pso, counter,
				PolicyConstants.Type.CONFIG.getValue(), "value",
				"IsATDSubmissionAllowed", reputationConfigVO
						.isATDSubmissionAllowed() ? "1"
						: "0");
		counter++;
		addReputaionSetting(pso, counter,
				PolicyConstants.Type.CONFIG.getValue(), "value",
				"AllowReputationLevel", reputationConfigVO
						.getAllowReputationLevel()
						+ StringUtils.EMPTY);

		counter++;
		addReputaionSetting(pso, counter,
				PolicyConstants.Type.CONFIG.getValue(), "value",
				"BlockReputationLevel", reputationConfigVO
						.getBanReputationLevel()
						+ StringUtils.EMPTY);
		counter++;
		addReputaionSetting(pso, counter,
				PolicyConstants.Type.CONFIG.getValue(), "value",
				"ATDReputationLevel", reputationConfigVO
						.getATDReputationLevel()
						+ StringUtils.EMPTY);
		counter++;
		addReputaionSetting(pso, counter,
				PolicyConstants.Type.CONFIG.getValue(), "value",
				"ATDFileSizeLimit", reputationConfigVO
						.getATDFileSizeLimit()
						+ StringUtils.EMPTY);
		counter++;

		return counter;
	}

	/**
	 * Writes one section with type and name, plus the value under settingAttr ("status" for
	 * features, "value" for config). Feature sections also get enforce=true.
	 */
	private void addReputaionSetting(PolicySettings pso, int counter,
			String configType, String settingAttr, String configName,
			String configValue) {
		pso.addSetting("General_Rule_" + counter, "type",
				configType);
		pso.addSetting("General_Rule_" + counter, "name",
				configName);
		pso.addSetting("General_Rule_" + counter, settingAttr,
				configValue);
		if (PolicyConstants.Type.FEATURES.getValue().equals(configType)) {
			pso.addSetting("General_Rule_" + counter,
					"enforce", "true");
		}
	}

	/**
	 * Writes one section holding type, name and value under the given number.
	 */
	private void addConfigSetting(PolicySettings pso, int counter,
			String configType, String configName, String configValue) {
		pso.addSetting("General_Rule_" + counter, "type",
				configType);
		pso.addSetting("General_Rule_" + counter, "name",
				configName);
		pso.addSetting("General_Rule_" + counter, "value",
				configValue);
	}

	/**
	 * Appends the base OS inventory exclusion rules held as JSON in ScorConfig.invAEFBaseOSFiles,
	 * one section per rule, and returns the next free index. A null settings object, empty
	 * configuration or an empty parsed list writes nothing and returns the counter unchanged.
	 */
	@Override
	public int createBaseOSInvExclusionPolicySettings(PolicySettings pso,
			int _counter) {
		if (pso == null) {
			return _counter;
		}
		int counter = _counter;
		String baseOSInvAEFExclusion = ScorConfig.invAEFBaseOSFiles.get();

		if (CommonUtilities.isNullOrEmpty(baseOSInvAEFExclusion)) {
			logger.error("No filter present in Scor_Config for base OS Inv AEF Exclusion.");
			return counter;
		}

		// The anonymous TypeToken subclass keeps the List<InvAefVO> element type, which Gson needs
		// to build InvAefVO objects instead of generic maps.
		Type listType = new TypeToken<List<InvAefVO>>() {
		}.getType();
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		List<InvAefVO> invaefvos = gson.fromJson(baseOSInvAEFExclusion, listType);

		if (CommonUtilities.isNullOrEmpty(invaefvos)) {
            return counter;
        }

		for (InvAefVO invAefVO : invaefvos) {
			// Each rule keeps the UUID stored in the configuration, so these sections have the
			// same rule-uuid on every save, unlike the UUIDs addToAdvancedSettings generates.
			createInvFilterRules(counter, pso, invAefVO.getRuleUUID(), invAefVO.getRuleItems());
			counter++;
		}

		return counter;
	}

	/**
	 * Updates an existing general settings object from the VO, adds any sections that the default
	 * general policy has but this object lacks, and saves it without committing. Each kind of
	 * failure is logged and rethrown as ScorException with its own return code.
	 */
	@Override
	public void saveGeneralPolicy(GeneralPolicyVO generalPolicyVO, Integer psoId) {

		try {
			PolicySettings pso = getPolicyObjectService()
					.getPolicySettingsById(getConnection(), getUser(), psoId,
							true);

			// Existing sections are updated first; the missing ones added afterwards get numbers
			// after the last existing section and take their values from the same VO.
			extractPolicyVOIntoPolicySettings(generalPolicyVO, pso);
			checkAndAddMissingConfigSettingsWithValueIn(pso, generalPolicyVO);
			checkAndAddMissingCLIPasswordSectionIn(pso, generalPolicyVO);
			checkAndAddMissingCliLockdownSettingsIn(pso, generalPolicyVO);

			getPolicyObjectService().savePolicySettings(getConnection(),
					getUser(), pso, true, true);

		} catch (SQLException e) {
			logger.error("Error saving General policy", e);
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (EpoValidateException e) {
			logger.error("Error saving General policy", e);
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			logger.error("Error saving General policy", e);
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			logger.error("Error saving General policy", e);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * Copies VO values into the sections that already exist, chosen by each section's type and,
	 * for config and feature sections, its name. Sections with other types or names are left as
	 * they are, and no section is added here.
	 */
	private void extractPolicyVOIntoPolicySettings(
			GeneralPolicyVO generalPolicyVO, PolicySettings pso) {
		Set<String> existingSectionNames = pso.getSectionNameSet();

		if (CommonUtilities.isNotEmpty(existingSectionNames)) {
			for (String sectionName : existingSectionNames) {
				String settingValueForTypeSetting = pso.getSetting(sectionName,
						"type");
				String settingValueForNameSetting = pso.getSetting(sectionName,
						"name");
				if ("local-access-passwd".equals(
						settingValueForTypeSetting)) {

					loadCliPasswordSettingsIn(pso, sectionName,

							generalPolicyVO.getCliPassword());

				} else if ("local-cli-lock"
						.equals(settingValueForTypeSetting)) {

					loadLocalCliLockSettingsIn(pso, sectionName,

							generalPolicyVO);

				} else if (PolicyConstants.Type.CONFIG.getValue().equals(
						settingValueForTypeSetting)) {
					// Each config name is tied to one VO getter; loadGeneralConfigSettingsIn
					// replaces the value only when the VO value is non-empty, so an empty field
					// keeps the stored value.
					if ("FileDiffMaxSize"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getFileDiffMaxSize());

					} else if ("FileDiffAttrOnlyTypes"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getFileDiffAttrOnlyTypes());

					} else if ("FileDiffMaxFiles"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getFileDiffMaxFilesPerRule());

					} else if ("InvDiffConfig"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getInvDiffConfig());

					} else if ("InvDiffConfig2"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getInvDiffConfig2());

					} else if ("AgentEventsThresholdOnWakeup"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getEventThrottleLimit());

					} else if ("SupplierCacheSizeOnWakeup"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getEventThrottleCacheSize());

					} else if ("InvDiffAgentEventsThreshold"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getInvDiffThrottleLimit());

					} else if ("ObAgentEventsThresholdOnWakeup"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso,
								sectionName,
								generalPolicyVO
										.getPolicyDiscoveryThrottleLimit());

					} else if ("ObSupplierCacheSizeOnWakeup"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso,
								sectionName,
								generalPolicyVO
										.getPolicyDiscoveryThrottleCacheSize());

					} else if ("logFileSize"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getLogFileSize());

					} else if ("logFileNum"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getLogFileNum());

					} else if ("invMergeTimeout"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getInvMergeTimeout());

					} else if ("invMergeBySizePeriod"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getInvMergeBySizePeriod());

					} else if ("checkCertTrustWithVTP"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO.getCheckCertTrustWithVTP());

					} else if ("allowFailedCertTrustWithVTP"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO
										.getAllowFailedCertTrustWithVTP());

					} else if ("catalogCertExtractionDisabled"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO
										.getCatalogCertExtractionDisabled());

					} else if ("embeddedCertExtractionDisabled"
							.equals(settingValueForNameSetting)) {

						loadGeneralConfigSettingsIn(pso, sectionName,
								generalPolicyVO
										.getEmbeddedCertExtractionDisabled());

					}

				} else if (PolicyConstants.Type.FEATURES.getValue()
						.equalsIgnoreCase(settingValueForTypeSetting)) {
					// Feature sections are matched on the type case-insensitively, but on the name
					// exactly.
					if ("throttle".equals(settingValueForNameSetting)) {
						loadFeatureStatusIn(pso, sectionName,
								generalPolicyVO.getThrottleStatus());
					} else if ("throttle-evt"
							.equals(settingValueForNameSetting)) {
						loadFeatureStatusIn(pso, sectionName,
								generalPolicyVO.getThrottleEvt());
					} else if ("throttle-ob"
							.equals(settingValueForNameSetting)) {
						loadFeatureStatusIn(pso, sectionName,
								generalPolicyVO.getThrottleOb());
					} else if ("throttle-inv"
							.equals(settingValueForNameSetting)) {
						loadFeatureStatusIn(pso, sectionName,
								generalPolicyVO.getThrottleInv());
					}
				}
			}
		}
	}

	/**
	 * Adds the CLI password section, if missing, using an empty GeneralPolicyVO as the source of
	 * values.
	 */
	@Override
    public void checkAndAddMissingDefaultCLIPasswordSectionIn(PolicySettings pso) {
		checkAndAddMissingCLIPasswordSectionIn(pso, new GeneralPolicyVO());
	}

	/**
	 * Does nothing if any section has type local-cli-lock. Otherwise it adds one, built from the
	 * default general policy and the VO, at one past the number
	 * PolicyCommonUtils.getLastSectionNumberFrom reports.
	 */
	private void checkAndAddMissingCliLockdownSettingsIn(PolicySettings pso,
			GeneralPolicyVO generalPolicyVO) {

		Set<String> existingSectionNames = pso.getSectionNameSet();

		for (String existingSectionName : existingSectionNames) {
			String settingValueForTypeSetting = pso.getSetting(
					existingSectionName, "type");
			if ("local-cli-lock".equals(
					settingValueForTypeSetting)) {
				logger.debug("Local cli Access lock section is present "
						+ pso.getId() + ":" + pso.getName());
				return;
			}
		}

		logger.info("Local cli Access lock section is not present "
				+ pso.getId() + ":" + pso.getName());

		// Get General Default machine Policy Settings
		PolicySettings generalDefaultPolicy = getDefaultGeneralPolicySettings();
		int lastSectionCount = PolicyCommonUtils
				.getLastSectionNumberFrom(pso);
		lastSectionCount++;

		logger.info("Adding Local Access Password section at index "
				+ lastSectionCount);

		GeneralPolicyUtils.createCliLockdownSectionIn(pso,
				generalDefaultPolicy, lastSectionCount, generalPolicyVO);

		return;
	}

	/**
	 * Does nothing if any section has type local-access-passwd. Otherwise it adds one, numbered
	 * one past the last section, built from the default general policy, the VO and the value of
	 * getEPOGuid.
	 */
	private void checkAndAddMissingCLIPasswordSectionIn(PolicySettings pso,
			GeneralPolicyVO generalPolicyVO) {

		Set<String> existingSectionNames = pso.getSectionNameSet();

		for (String existingSectionName : existingSectionNames) {
			String settingValueForTypeSetting = pso.getSetting(
					existingSectionName, "type");
			if ("local-access-passwd".equals(
					settingValueForTypeSetting)) {
				logger.info("Local Access Password section is present "
						+ pso.getId() + ":" + pso.getName());
				return;
			}
		}
		logger.info("Local Access Password section is not present "
				+ pso.getId() + ":" + pso.getName());

		// Get General Default machine Policy Settings
		PolicySettings generalDefaultPolicy = getDefaultGeneralPolicySettings();
		int lastSectionCount = PolicyCommonUtils
				.getLastSectionNumberFrom(pso);
		lastSectionCount++;

		logger.info("Adding Local Access Password section at index "
				+ lastSectionCount);

		GeneralPolicyUtils.createCLIPasswordSectionIn(pso, generalDefaultPolicy,
				lastSectionCount, generalPolicyVO, getFeedbackManager()
						.getEPOGuid());

	}

	/**
	 * Fills in every missing section a settings object needs, using an empty GeneralPolicyVO as
	 * the source of values: config and feature sections first, then the CLI password section, then
	 * the CLI lockdown section.
	 */
	@Override
	public void checkAndAddMissingConfigSettingsWithDefaultValuesIn(
			PolicySettings pso) {
		GeneralPolicyVO polVo = new GeneralPolicyVO();

		checkAndAddMissingConfigSettingsWithValueIn(pso, polVo);
		checkAndAddMissingCLIPasswordSectionIn(pso, polVo);
		checkAndAddMissingCliLockdownSettingsIn(pso, polVo);
	}

	/**
	 * Adds a section for each config setting name that GeneralPolicyUtils reports missing compared
	 * with the default general policy, giving each a new number after the last existing section.
	 */
	private void checkAndAddMissingConfigSettingsWithValueIn(PolicySettings pso,
			GeneralPolicyVO generalPolicyVO) {
		PolicySettings default_ps = getDefaultGeneralPolicySettings();

		Set<String> missingSettingsOfTypeConfig = GeneralPolicyUtils
				.getMissingConfigSettingsFrom(pso, default_ps);
		if (missingSettingsOfTypeConfig.isEmpty()) {
			logger.info("No missing section found in " + pso.getId() + ":"
					+ pso.getName());
			return;
		}
		logger.info(missingSettingsOfTypeConfig.size()
				+ " missing section found in " + pso.getId() + ":"
				+ pso.getName());
		int lastSectionCount = PolicyCommonUtils
				.getLastSectionNumberFrom(pso);
		for (String settingName : missingSettingsOfTypeConfig) {
			// The number is taken before the type is checked, so a missing name whose default
			// section is neither config nor features leaves an unused number. Example: last
			// section 20 and three missing names use 21, 22 and 23 even if one of them writes
			// nothing.
			lastSectionCount++;
			logger.info("Adding section with default values for setting name : "
					+ settingName + " on index " + lastSectionCount);
			String sectionType = getSectionTypeFromPolicy(default_ps,
					settingName);
			if (PolicyConstants.Type.CONFIG.getValue().equals(sectionType)) {
				GeneralPolicyUtils.createConfigSectionForSettingIn(pso,
						default_ps, settingName, lastSectionCount,
						generalPolicyVO);
			} else if (PolicyConstants.Type.FEATURES.getValue().equals(
					sectionType)) {
				GeneralPolicyUtils.createFeatureSectionForSettingIn(pso,
						default_ps, settingName, lastSectionCount,
						generalPolicyVO);
			}
		}
	}

	/**
	 * Returns the type of the first section whose name setting equals settingName, ignoring case.
	 * It returns the empty string when there is no match, when the matched type is null, or when
	 * the policy, the name or the section set is null or empty.
	 */
	public static String getSectionTypeFromPolicy(PolicySettings generalPolicy, String settingName) {
		String nameSettingValue;
		String typeSettingValue = "";
		if (generalPolicy == null || CommonUtilities.isNullOrEmpty(settingName)) {
			return typeSettingValue;
		}

		Set<String> policySectionNames = generalPolicy.getSectionNameSet();

		if (CommonUtilities.isNullOrEmpty(policySectionNames)) {
            return typeSettingValue;
        }

		for (String defaultPolicySectionName : policySectionNames) {
			typeSettingValue = generalPolicy.getSetting(defaultPolicySectionName,
					"type");
			nameSettingValue = generalPolicy.getSetting(defaultPolicySectionName,
					"name");

			if (settingName.equalsIgnoreCase(nameSettingValue)) {
				return typeSettingValue == null ? StringUtils.EMPTY : typeSettingValue;
			}
			// Resetting after each non-matching section ensures that a search with no match
			// returns the empty string instead of the type of the last section examined.
			typeSettingValue = StringUtils.EMPTY;
		}
		return typeSettingValue;
	}

	/**
	 * Loads the default general settings object: the policy type is found by fixed text IDs, and
	 * the settings by a fixed name under the system user rather than the current user. Failures
	 * are logged and rethrown as ScorException with a code for each kind.
	 */
	@Override
	public PolicySettings getDefaultGeneralPolicySettings() {
		try {
			PolicyType policyType = policyTypeService
					.getPolicyTypeByTextID(getConnection(),
							"SCOR_GEN",
							"Lockdown Rules",
							"Lockdown Rules");
			return getPolicyObjectService()
					.getPolicySettingsByName(getConnection(),
							getUserLoader().getSystemUser(), policyType.getId(),
							"McAfee Default", true);
		} catch (SQLException e) {
			logger.error("Error getting General policy settings", e);
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (EpoValidateException e) {
			logger.error("Error getting General policy settings", e);
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			logger.error("Error getting General policy settings", e);
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		}
	}

	private void loadGeneralConfigSettingsIn(PolicySettings pso,
			String sectionName, String settingValue) {
		// An empty or null value keeps the stored value; only a non-empty one replaces it.
		if (CommonUtilities.isNotEmpty(settingValue)) {
			pso.removeSetting(sectionName, "value");
			pso.addSetting(sectionName, "value",
					settingValue);
		}
	}

	private void loadFeatureStatusIn(PolicySettings pso, String sectionName,
			String settingValue) {
		// The old status is removed only when the new value is non-empty; the add below runs in
		// every case.
		if (CommonUtilities.isNotEmpty(settingValue)) {
			pso.removeSetting(sectionName, "status");
		}
		pso.addSetting(sectionName, "status",
				settingValue);

	}

	/**
	 * Replaces attempts, lockdown minutes and status with the VO's values and adds
	 * attempts_within_minutes from the VO.
	 */
	private void loadLocalCliLockSettingsIn(PolicySettings pso,
			String sectionName, GeneralPolicyVO generalPolicyVO) {
		pso.removeSetting(sectionName, "attempts");
		pso.removeSetting(sectionName,
				"lockdowntime_minutes");
		pso.removeSetting(sectionName, "status");

		pso.addSetting(sectionName, "attempts",
				generalPolicyVO.getCliAccessNumFailedAttempts());
		pso.addSetting(sectionName,
				"lockdowntime_minutes",
				generalPolicyVO.getCliAccessLockdownMinutes());
		pso.addSetting(sectionName, "status",
				generalPolicyVO.getCliAccessCkbox());
		pso.addSetting(sectionName,
				"attempts_within_minutes",
				generalPolicyVO.getCliAttemptsWithinMinutes());

	}

	/**
	 * An empty password keeps the stored hashes. Otherwise the section stores the SHA-1 of the
	 * password, the SHA-512 of the password followed by the value of getEPOGuid, and that value as
	 * salt.
	 */
	private void loadCliPasswordSettingsIn(PolicySettings pso, String sectionName, String cliPassword) {
		if (CommonUtilities.isNotEmpty(cliPassword)) {
			// Remove existing values from setting
			pso.removeSetting(sectionName, "password");
			pso.removeSetting(sectionName, "password_sha512");
			pso.removeSetting(sectionName, "salt");

			String sha1 = ScorUtilities.generateSha1Hash(cliPassword);
			String salted_sha512 = CommonUtilities.getSHA512(cliPassword + feedbackManager.getEPOGuid());

			// The old values are removed before the hashes are computed, so if either hash is null
			// the section is left with none of the three settings.
			if (sha1 != null && salted_sha512 != null) {
				pso.addSetting(sectionName, "password", sha1);
				pso.addSetting(sectionName, "password_sha512", salted_sha512);
				pso.addSetting(sectionName, "salt", feedbackManager.getEPOGuid());
			} else {
			  logger.error("error calulation SHA-1 or SHA-512");
			}
		}
	}

	/**
	 * Writes one CriticalProcList config section and returns i + 1. Its value comes from
	 * PolicyHelper.getFinalCriticalProcessListFrom, given the list stored in the policy, the
	 * earlier server list and the current known processes from ScorConfig as CSV.
	 */
	private int criticalProcessSettings(int _i, String existingCriticalProcessListInPolicy, String oldCriticalProcessListFromServerSettings, PolicySettings pso) {

		int i = _i;

		String criticalProcessesFromServerSettings = CommonUtilities
				.toCSV(ScorConfig.windowsKnownProcesses.get());

		logger.info("Processingg Critical Processes Settings = "
				+ criticalProcessesFromServerSettings);

		String finalCriticalProcessList = PolicyHelper.getFinalCriticalProcessListFrom(
				existingCriticalProcessListInPolicy,
				oldCriticalProcessListFromServerSettings,
				criticalProcessesFromServerSettings);

		// Add CriticalProcList setting
		pso.addSetting("General_Rule_" + i,
				"name",
				"CriticalProcList");
		pso.addSetting("General_Rule_" + i,
				"value",
				finalCriticalProcessList);
		pso.addSetting("General_Rule_" + i,
				"type", "config");

		i = i + 1;
		return i;
	}

	/**
	 * Writes one event-cust-msg section per message, each with the shared mailto, subject,
	 * website, raise_immediately and event URL from attrVO. Returns the next free index; a null
	 * list writes nothing and returns _i unchanged.
	 */
	private int eventsCustomMessagesSettings(int _i, EventMessageAttrVo attrVO,
			List<EventMessageVO> messages, PolicySettings pso) {
		logger.info("Processing events custom messages Settings");
		int i = _i;

		if (messages != null) {
			logger.info(" Messages to be processed : " + messages.size());
			for (EventMessageVO message : messages) {
				pso.addSetting("General_Rule_" + i,
						"type", "event-cust-msg");
				pso.addSetting("General_Rule_" + i,
						"event_name", message.getEvent_name());
				pso.addSetting("General_Rule_" + i,
						"event_msg", message.getEvent_msg());
				pso.addSetting("General_Rule_" + i,
						"show_in_popup", message.getShowInPopUp()
								.toString());
				pso.addSetting("General_Rule_" + i,
						"raise_immediately", attrVO
								.getRaise_immediately().toString());
				pso.addSetting("General_Rule_" + i,
						"mailto", attrVO.getMailto());
				pso.addSetting("General_Rule_" + i,
						"subject", attrVO.getSubject());
				pso.addSetting("General_Rule_" + i,
						"website", attrVO.getWebsite());
				pso.addSetting("General_Rule_" + i,
						"epo_url", createEventURL(attrVO.getEpoUrl()));
				i = i + 1;
			}
		}

		return i;

	}

	/**
	 * Builds the full event URL from the host part that extractEpoUrl kept; String.format puts the
	 * host in place of %s, and the {seqno}, {hostname} and {detectedUtc} placeholders stay as
	 * literal text.
	 */
	private String createEventURL(String epoURL) {

		String result = StringUtils.EMPTY;
		try {
			result = String
					.format("https://%s/SOLIDCORE_META/showEvents.do?seqNo={seqno}&hostName={hostname}&detectedUTC={detectedUtc}",
							epoURL);
		} catch (Exception ex) {
			logger.error("Not able to create event url", ex);
		}

		return result;
	}

	/**
	 * Loads the updater diagnostics from DiagnosticDAO.getUpdaters and wraps them as returned,
	 * without the lower-casing loadDiagnosticsAttr applies.
	 */
	@Override
	public AWLDiagnosticVO loadDiagnostics() {

		List<Diagnostic> diagnosticsList = null;

		diagnosticsList = getDiagnosticDAO().getUpdaters();

		return new AWLDiagnosticVO(diagnosticsList);
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	public DiagnosticDAO getDiagnosticDAO() {
		return diagnosticDAO;
	}

	public void setDiagnosticDAO(DiagnosticDAO diagnosticDAO) {
		this.diagnosticDAO = diagnosticDAO;
	}

	public PublisherManager getPublisherManager() {
		return publisherManager;
	}

	public void setPublisherManager(PublisherManager publisherManager) {
		this.publisherManager = publisherManager;
	}

	public TrustedUserManager getTrustedUserManager() {
		return trustedUserManager;
	}

	public void setTrustedUserManager(TrustedUserManager trustedUserManager) {
		this.trustedUserManager = trustedUserManager;
	}

	public com.zenrivio.scor.inventory.manager.InventoryManager getInvManager() {
		return invManager;
	}

	public void setInvManager(
			com.zenrivio.scor.inventory.manager.InventoryManager invManager) {
		this.invManager = invManager;
	}

	/**
	 * Returns the distinct names of policy objects with a settings object that has a setting
	 * type=ruleType and a setting ruleKey=ruleValue. The two settings may sit in different
	 * sections of the same settings object, because the query matches on settings id only.
	 * Example: ("cert", "id", "42") finds the policies whose settings contain a cert-type section
	 * and an id of 42.
	 */
	@Override
	public List<String> getPolicyAssignments(String ruleType, String ruleKey,
			String ruleValue) {
		final String policyUsageQuery = getPolicyUsageQuery();
		List<String> policyNames = null;
		try {
			policyNames = ScorDatabaseUtils
					.getStringResults(
							getConnection(),
							policyUsageQuery,
                            new Object[]{
									"type",
									ruleType,
									ruleKey,
									ruleValue});
		} catch (SQLException e) {
			logger.error("Error in checking " + ruleType + " usage in policy", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return policyNames;
	}

	/**
	 * Public and static so the same text can be used outside this class. Its four placeholders
	 * are, in order, the type setting name, the type value, the rule key and the rule value.
	 */
	public static String getPolicyUsageQuery() {
		return "SELECT DISTINCT(PSO.NAME) FROM "
				+ "dbo.EPOPolicyObjects"
                + " PSO,"
				+ "dbo.EPOPolicyObjectToSettings"
                + " PSTS,"
				+ "dbo.EPOPolicySettingValues"
                + " PSV WHERE PSV.PolicySettingsID IN(SELECT DISTINCT(PolicySettingsID) FROM "
				+ "dbo.EPOPolicySettingValues"
                + " WHERE "
				+ "SettingName"
                + " = ? AND "
				+ "SettingValue"
                + " = ?) AND "
				+ "SettingName"
                + "=? and "
				+ "SettingValue"
                + "=? AND PSV.PolicySettingsID=PSTS.PolicySettingsID AND PSTS.PolicyObjectID=PSO.PolicyObjectID";
	}

	/**
	 * Saves a settings object, attaches it to the in-memory policy object without committing, and
	 * logs errorToLog before rethrowing any failure as ScorException.
	 */
	private void savePsoAndAddToPo(PolicySettings pso, PolicyObject po, final String errorToLog) {
		try {
			getPolicyObjectService().savePolicySettings(getConnection(),
					getUser(), pso, true, true);
			po.addPolicySettings(pso);
		} catch (SQLException e) {
			logger.error(errorToLog, e);
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (EpoValidateException e) {
			logger.error(errorToLog, e);
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			logger.error(errorToLog, e);
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			logger.error(errorToLog, e);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * The settings object is attached to the in-memory policy object before the save, so after a
	 * failed save it is still in that object's list. No commit is made.
	 */
	private void addPolicySettigToPO(PolicySettings pso, PolicyObject po) {
		final String errorToLog = "An error occurred in adding policySettings with typeid: " +
				pso.getTypeID() + " into policy with typeid: " + po.getTypeID();
		try {
			po.addPolicySettings(pso);
			getPolicyObjectService().savePolicyObject(getConnection(), getUser(), po, true, true);
		} catch (SQLException e) {
			logger.error(errorToLog);
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (Exception e) {
			logger.error(errorToLog);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * Rewrites every Windows application control options policy object by loading it with
	 * loadAwlOptionPolicy and saving it with saveAwlOptionPolicy. This regenerates the sections
	 * derived from server configuration, such as the critical process list, the inventory
	 * exclusions and the GTI settings. Null entries in the list are skipped.
	 */
	@Override
	public void syncAdditionalHiddenSettingsToOptionsPolicy(
			Map<String, Config> configNameToOldConfig) {

		List<PolicyObject> policyObjects = ruleGroupManager
				.getPolicyObjectsWithSettingAndValues(
						Constants.POLICY_FEATURE_TEXT_ENUM.SCOR_AWL.toString(),
						Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS
								.getValue());

		logger.info("PolicyObjects to be sync: " + policyObjects.size());
		for (PolicyObject polObject : policyObjects) {

			if (polObject != null) {
				logger.info("Processing the policy object Name="
						+ polObject.getName() + " Desc="
						+ polObject.getPolicyDescription());

				ApplicationControlOptionPolicyVO awlPolicyVo = loadAwlOptionPolicy(polObject);

				// When the changed configuration includes the known Windows processes, its
				// previous value is passed on as the old critical process list, so
				// criticalProcessSettings can merge against it.
				if (CommonUtilities.isNotEmpty(configNameToOldConfig)
						&& configNameToOldConfig
								.containsKey(ScorConfig.windowsKnownProcesses
										.getName())) {

					awlPolicyVo
							.setOldCriticalProcessList(configNameToOldConfig.get(
									ScorConfig.windowsKnownProcesses.getName())
									.getValue());
				}
				saveAwlOptionPolicy(awlPolicyVo);
			}
		}
	}

	/**
	 * Returns the policy objects of the given type that the user may edit: the user must be an
	 * admin or one of the owners, and the edit flag must be 0 or 2. The result is sorted by name.
	 * Any failure is logged and rethrown as ScorException.
	 */
	@Override
	public List<PolicyObject> getEditablePolicyObjectsBy(OrionUser user,
			String featureTextId, String categoryTextId) {
		final List<PolicyObject> ret = new ArrayList<PolicyObject>();
		try {
			PolicyType policyType = getPolicyTypeService()
					.getPolicyTypeByTextID(getConnection(), featureTextId,
							categoryTextId, categoryTextId);
			List<PolicyObject> pObjects = getPolicyObjectService()
					.getPolicyObjectsByPolicyType(this.getConnection(), user,
							policyType.getId());

			logger.debug("Found " + pObjects.size()
					+ "policy objects for featureTextId " + featureTextId
					+ " and categoryTextId " + categoryTextId);

			if (ScorUtilities.isNullOrEmpty(pObjects)) {
				return ret;
			}
			for (PolicyObject policyObject : pObjects) {
				if (isUserAllowed(user, policyObject)
						&& isPolicyEditable(policyObject)) {
					ret.add(policyObject);
				}
			}
			PolicyCommonUtils.sortByPolicyObjectName(ret);
		} catch (Exception e) {
			logger.error("Failed to get the policy for " + "featureTextId="
					+ featureTextId + " categoryTextId=" + categoryTextId, e);
			throw new ScorException(e);
		}
		return ret;
	}

	/**
	 * Only edit flags 0 and 2 count as editable; every other value is rejected.
	 */
	private boolean isPolicyEditable(PolicyObject policyObject) {
		int policyEditFlag = policyObject.getEditFlag();
		if (policyEditFlag == 0
				|| policyEditFlag == 2) {
			return true;
		}
		return false;
	}

	/**
	 * An admin may use every policy object; any other user only those whose owner list contains
	 * them.
	 */
	private boolean isUserAllowed(OrionUser user, PolicyObject policyObject) {
		if (CommonAuthUtilities.isEpoAdmin(user)) {
			return true;
		}

		if (policyObject.getOwnerList().contains(user)) {
			return true;
		}
		return false;
	}

	/**
	 * Saves the policy object, including its settings, and commits; each kind of failure is logged
	 * with errorToLog and rethrown as ScorException with its return code.
	 */
	private void savePoAndCommitConn(PolicyObject po, final String errorToLog) {
		try {
			getPolicyObjectService().savePolicyObject(getConnection(),
					getUser(), po, true, true);
			getConnection().commit();
		} catch (SQLException e) {
			logger.error(errorToLog, e);
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (EpoValidateException e) {
			logger.error(errorToLog, e);
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			logger.error(errorToLog, e);
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			logger.error(errorToLog, e);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * Loads a policy object and empties its in-memory settings list, so the save methods can
	 * refill it with only the settings they build.
	 */
	private PolicyObject getPolicyObjectById(Integer poId) {
		PolicyObject po = null;
		try {
			po = getPolicyObjectService().getPolicyObjectById(getConnection(),
					getUser(), poId, true);
			if(po == null) {
				// Because this throw sits inside the try, the final catch wraps it again with
				// INTERNAL_ERROR, so a missing object still reaches the caller as a ScorException.
				throw new ScorException(ScorReturnCodes.INTERNAL_ERROR);
			}
			po.clearPolicySettingsList();
		} catch (SQLException e) {
			logger.error("Error retrieving Policy Object", e);
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (EpoValidateException e) {
			logger.error("Error retrieving Policy Object", e);
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			logger.error("Error retrieving Policy Object", e);
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			logger.error("Error retrieving Policy Object", e);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
		return po;
	}

	/**
	 * Same lookup as getPolicyObjectById, but the loaded settings list is kept.
	 */
	private PolicyObject getPolicyObjectById2(Integer poId) {
		PolicyObject po = null;
		try {
			po = getPolicyObjectService().getPolicyObjectById(getConnection(),
					getUser(), poId, true);
			if(po == null) {
				throw new ScorException(ScorReturnCodes.INTERNAL_ERROR);
			}
		} catch (SQLException e) {
			logger.error("Error retrieving Policy Object", e);
			throw new ScorException(e, ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (EpoValidateException e) {
			logger.error("Error retrieving Policy Object", e);
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			logger.error("Error retrieving Policy Object", e);
			throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			logger.error("Error retrieving Policy Object", e);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
		return po;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public void setFeedbackManager(
            CloudFeedbackManager feedbackManager) {
		this.feedbackManager = feedbackManager;
	}

	public CloudFeedbackManager getFeedbackManager() {
		return feedbackManager;
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	public PolicyObjectService getPolicyObjectService() {
		return policyObjectService;
	}

	public void setPolicyObjectService(PolicyObjectService policyObjectService) {
		this.policyObjectService = policyObjectService;
	}

	/**
	 * Finds an application control policy object by name under the fixed "AWL Rules (Windows)"
	 * category; each failure is rethrown as ScorException naming the policy.
	 */
	@Override
	public PolicyObject getAWLPolicyObject(String policyName) {
		PolicyObject obsStopDefaultPolicy = null;
		try {
			PolicyType awlPolicyType = getPolicyTypeService()
					.getPolicyTypeByTextID(getConnection(),
							PolicyConstants.PolicyType.AWL.getFeatureId(),
							"AWL Rules (Windows)",
							"AWL Rules (Windows)");
			obsStopDefaultPolicy = policyObjectService.getPolicyObjectByName(
					getConnection(), getUser(), awlPolicyType.getId(),
                    policyName);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (EpoValidateException e) {
			throw new ScorException(
					"Error in getting awl policy object with name = "
							+ policyName, e,
					ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			throw new ScorException(
					"Error in getting awl policy object with name = "
							+ policyName, e,
					ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			throw new ScorException(
					"Error in getting awl policy object with name = "
							+ policyName, e, ScorReturnCodes.INTERNAL_ERROR);
		}

		return obsStopDefaultPolicy;

	}

	/**
	 * savePolicySettingsAssignment is passed straight to the service; no commit is made here.
	 */
	@Override
	public void savePolicyObject(PolicyObject po,
			boolean savePolicySettingsAssignment) {
		try {
			getPolicyObjectService().savePolicyObject(getConnection(),
					getUser(), po, savePolicySettingsAssignment, false);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (EpoValidateException e) {
			throw new ScorException("Error in saving Policy Object with id = "
					+ po.getId() + " name = " + po.getName(), e,
					ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			throw new ScorException("Error in saving Policy Object with id = "
					+ po.getId() + " name = " + po.getName(), e,
					ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			throw new ScorException("Error in saving Policy Object with id = "
					+ po.getId() + " name = " + po.getName(), e,
					ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * Removes each listed settings object from the policy object's assignments, one service call
	 * per item, without committing. A null object, id 0, or an empty list is logged and ignored.
	 */
	@Override
	public void unAssignPolicySettingsFromPolicy(PolicyObject po,
			List<PolicySettings> psList) {
		if ((po == null) || (po.getId() == 0)) {
			logger.debug("Invalid Policy Object in input.");
			return;
		}
		if (CommonUtilities.isNullOrEmpty(psList)) {
			logger.debug("No policy settings to remove from Policy Object with name = "
					+ po.getName());
			return;
		}
		try {
			for (PolicySettings ps : psList) {
				getPolicyObjectService().unassignPolicySettings(getConnection(),
						po.getId(), ps.getId());
			}
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * A name that finds nothing is only logged; deletePolicyObject then sees null and returns
	 * without doing anything.
	 */
	@Override
	public void deleteAWLPolicy(String policyName) {
		PolicyObject po = getAWLPolicyObject(policyName);
		if (po == null) {
			logger.debug("Could not find AWL policy with name = " + policyName);
		}
		deletePolicyObject(po);
	}


	/**
	 * Objects that are null or have an id of 0 or less are ignored, not treated as errors; a
	 * failed delete is rethrown as ScorException naming the object.
	 */
	@Override
	public void deletePolicyObject(PolicyObject po) {
		if ((po == null) || (po.getId() <= 0)) {
			logger.debug("Invalid Policy object to delete.");
			return;
		}
		try {
			getPolicyObjectService().deletePolicyObject(getConnection(),
					getUser(), po);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (EpoValidateException e) {
			throw new ScorException("Epo Validation Error in deleting Policy Object with id = "
					+ po.getId()
					+ " name = " + po.getName(), e,
					ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			throw new ScorException("Epo Permission Error in deleting Policy Object with id = "
					+ po.getId()
					+ " name = " + po.getName(), e,
					ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			throw new ScorException("Error in deleting Policy Object with id = " + po.getId()
					+ " name = "
							+ po.getName(), e, ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	public PolicyTypeService getPolicyTypeService() {
		return policyTypeService;
	}

	public void setPolicyTypeService(PolicyTypeService policyTypeService) {
		this.policyTypeService = policyTypeService;
	}

	public PolicyAssignmentService getPolicyAssignmentService() {
		return policyAssignmentService;
	}

	public void setPolicyAssignmentService(
			PolicyAssignmentService policyAssignmentService) {
		this.policyAssignmentService = policyAssignmentService;
	}

	/**
	 * Loads the assignments of the given policy object; SQL failures are converted, and validation
	 * failures are wrapped with EPO_VALIDATE_ERROR.
	 */
	@Override
	public List<PolicyAssignment> getPolicyAssignments(PolicyObject po) {
		try {
			return getPolicyAssignmentService().getPolicyAssignments(
					getConnection(), getUser(), po.getId(), true);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (EpoValidateException e) {
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		}
	}

	/**
	 * Assigns the target policy object to every node the source is assigned to, each in a new
	 * slot. Null objects, non-positive ids or the same object on both sides are ignored. The first
	 * failing assignment stops the loop; earlier ones have already been made, and nothing is
	 * committed here.
	 */
	@Override
	public void copyPolicyAssignments(PolicyObject poFrom, PolicyObject poTo) {
		if ((poFrom == null) || (poTo == null) || (poFrom.getId() <= 0) || (poTo.getId() <= 0)
				|| poFrom.getId() == poTo.getId()) {
			logger.info("invalid input copy policy poFrom and poTo.");
			return;
		}
		List<PolicyAssignment> poAssignmentList = getPolicyAssignments(poFrom);
		if (CommonUtilities.isNullOrEmpty(poAssignmentList)) {
			logger.info("No policy assignment exists for policy name = " + poFrom.getName() + " id = " + poFrom.getId());
			return;
		}
		for (PolicyAssignment policyAssignment : poAssignmentList) {
			try {
				getPolicyAssignmentService().assignPolicyToDirNodeNewSlot(getConnection(), getUser(), policyAssignment.getNode(), poTo, "SOLIDCORE_META", false, false);
				logger.debug("assigned policy " + poTo.getName() + " node id " + policyAssignment.getNodeID());
			} catch (SQLException e) {
				throw JDBCExceptionHandler.convertToScorException(e);
			} catch (EpoValidateException e) {
				throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
			} catch (EpoPermissionException e) {
				throw new ScorException(e, ScorReturnCodes.EPO_PERMISSION_ERROR);
			}
		}
	}

	/**
	 * Deletes every policy object of the given policy type and returns how many deletions the
	 * service reported as successful. A type that cannot be found deletes nothing and returns 0.
	 */
	@Override
	public int removePolicies(String featureid, String categoryid, String typeid) {
		int numPolicyObjectsDeleted = 0;
		try {
			PolicyType policyTypeByTextID = getPolicyTypeService().getPolicyTypeByTextID(
					this.getConnection(), featureid, categoryid, typeid);

			if (policyTypeByTextID != null) {
				List<PolicyObject> policyObjectList = getPolicyObjectService()
						.getPolicyObjectsByPolicyType(this.getConnection(),
								this.getUser(),
                                policyTypeByTextID.getId());
				for (PolicyObject policyObject : policyObjectList) {
					logger.debug("Deleting policy (" + typeid + "): " + policyObject.getName());
					boolean success = getPolicyObjectService().deletePolicyObject(
							this.getConnection(), this.getUser(), policyObject);
					if (success) {
                        numPolicyObjectsDeleted++;
                    }
				}
			} else {
				logger.info("Policy Type for  feature-id " + featureid + " category-id "
						+ categoryid + " type-id " + typeid
                        + " cannot be removed, it is not present in DB");
			}
			return numPolicyObjectsDeleted;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (EpoValidateException e) {
			throw new ScorException("Epo Validation Error in deleting Policy Object with feature-id = "
					+ featureid
					+ " category-id = "
					+ categoryid + " type-id = " + typeid, e,
					ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			throw new ScorException("Epo Permission Error in deleting Policy Object with feature-id = "
					+ featureid
					+ " category-id = "
					+ categoryid + " type-id = " + typeid, e,
					ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			throw new ScorException("Error in deleting Policy Object with feature-id = " + featureid
					+ " category-id = "
					+ categoryid + " type-id = " + typeid, e,
					ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * @param userLoader the userLoader to set
	 */
	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}

	/**
	 * @return the userLoader
	 */
	public UserLoader getUserLoader() {
		return userLoader;
	}

	/**
	 * @return the gtiRegisteredServerInfoHelper
	 */
	public GTIRegisteredServerInfoHelper getGtiRegisteredServerInfoHelper() {
		return gtiRegisteredServerInfoHelper;
	}

	/**
	 * @param gtiRegisteredServerInfoHelper the gtiRegisteredServerInfoHelper to set
	 */
	public void setGtiRegisteredServerInfoHelper(
			GTIRegisteredServerInfoHelper gtiRegisteredServerInfoHelper) {
		this.gtiRegisteredServerInfoHelper = gtiRegisteredServerInfoHelper;
	}

	@Override
	public List<Integer> getPolicySettingIdsForExclusionRules() {
		// Returns the ids of settings objects that have both a setting group_name='My Rules' and a
		// setting is_general_attr='true', matched on settings id across any of their sections.
		final String queryForPolicySetting = "SELECT DISTINCT(psv1.PolicySettingsID)"
				+ " FROM "
				+ "dbo.EPOPolicySettingValues"
				+ " as psv1 INNER JOIN" +
				" (SELECT PolicySettingsID" +
                " FROM "+ "dbo.EPOPolicySettingValues" +" WHERE "
				+ "SettingName"
				+ " ='group_name'"
				+ " AND "
				+ "SettingValue"
                + " = 'My Rules') as psv2 ON psv1.PolicySettingsID=psv2.PolicySettingsID "
				+ " WHERE SettingName ='is_general_attr' AND SettingValue ='true'";

		return getPolicySettingIds(queryForPolicySetting);
	}

	/**
	 * Loads a settings object with its sections unchanged; any failure is wrapped as ScorException
	 * with INTERNAL_ERROR.
	 */
	@Override
	public PolicySettings getPolicySettingValuesById(Integer policySettingId) {
		try {
			return getPolicyObjectService().getPolicySettingsById(getConnection(),
					getUser(),
					policySettingId, true);
		} catch (Exception e) {
			logger.error("Error retrieving My rules Custom policy", e);
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}

	}

	@Override
	public PolicyObject getPolicyObjectByPoSettingId(Integer poSettingId) {

		// The policy object found is loaded with its settings list cleared by getPolicyObjectById.
		int policyObjectId = getPolicyObjectIdByPolicySettingId(poSettingId);

		return getPolicyObjectById(policyObjectId);

	}

	/**
	 * Looks up the given policy setting id in the EPOPolicyObjectToSettings
	 * table and returns the id of the policy object it is assigned to, or -1.
	 * @param poSettingId
	 * @return int returns poId
	 */
	public int getPolicyObjectIdByPolicySettingId(Integer poSettingId) {
		final String psIdToPsOIdQuery = "SELECT DISTINCT(PolicyObjectID)" +
				" FROM " + "dbo.EPOPolicyObjectToSettings"
				+ " WHERE "
				+ "PolicySettingsID"
				+ " = ?";
		// -1 is returned only when executePreparedIntQuery throws ScorException; a SQLException is
		// converted and thrown instead.
		try {
			return ScorDatabaseUtils.executePreparedIntQuery(getConnection(),
					psIdToPsOIdQuery,
					new Object[] { poSettingId });

		} catch (ScorException e) {
			logger.error("No policy Object exists in policyObjecttoSetting table for policysetting Id  " + poSettingId, e);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return -1;
	}

	/**
	 * Commits twice: once after saving and assigning the settings object, and again after saving
	 * the policy object.
	 */
	@Override
	public void savePolicySettingForMigration(PolicySettings pso,
			PolicyObject po) {
		savePSAssociateToPOAndCommit(pso, po);
		logger.debug("Going to save the PO with id: " + po + " name: "
                + po.getName());
		savePoAndCommitConn(po, "Error saving AWL policy");
		logger.debug("Saved the PO");
	}

	@Override
	public void savePolicySettings(PolicySettings pso, PolicyObject po) {
		savePSAssociateToPOAndCommit(pso, po);
	}

	/**
	 * The query text is built only from constants in Constants and PolicyConstants. It returns the
	 * ids of settings objects whose policy type has the Windows or Unix attribute rules text IDs
	 * and the general feature id.
	 */
	@SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
	@Override
	public List<Integer> getPolicySettingIdsForExclusionGeneralRules() {
		final String queryForPolicySetting = "SELECT DISTINCT(pSetting.PolicySettingsID) FROM "
			+ "dbo.EPOPolicySettings"
			+ " as pSetting INNER JOIN "
			+ "dbo.EPOPolicyTypes"
			+ " as pType ON pType.TypeID=pSetting.TypeID WHERE "
			+ " TypeTextID IN('"
			+ Constants.POLICY_CATEGORY_TEXT_ENUM.ATTR_RULES_WINDOWS.getValue()
			+ "','"
			+ Constants.POLICY_CATEGORY_TEXT_ENUM.ATTR_RULES_UNIX.getValue()
			+ "') AND CategoryTextID IN ('"
			+ Constants.POLICY_CATEGORY_TEXT_ENUM.ATTR_RULES_WINDOWS.getValue()
			+ "','"
			+ Constants.POLICY_CATEGORY_TEXT_ENUM.ATTR_RULES_UNIX.getValue()
			+ "') AND FeatureTextID='"
			+ PolicyConstants.PolicyType.GENERAL.getFeatureId() + "'";

		return getPolicySettingIds(queryForPolicySetting);
	}

    /**
     * Runs a query that has no parameters and returns its integer column; a SQLException is
     * converted by JDBCExceptionHandler.
     */
    public List<Integer> getPolicySettingIds(String queryForPolicySetting) {
        List<Integer> policySettingIds = null;
        try {
			policySettingIds = ScorDatabaseUtils.getIntResults(
					getConnection(),
					queryForPolicySetting,
					new Object[0]
			);
        } catch (SQLException e) {
            logger.error("Error in getting " + policySettingIds + "  in policy", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return policySettingIds;
    }

	/**
	 * Returns the first policy object named exactly "Blank Template", or null when none matches.
	 */
	private PolicyObject findDefaultAWLRulePolicy(
			List<PolicyObject> aWLOpitponsPolicies) {
		for (PolicyObject po: aWLOpitponsPolicies) {
			if ("Blank Template".equals(po.getName())) {
				return po;
			}
		}
		return null;
	}

	/**
	 * Creates a policy object by copying the "Blank Template" options policy of the given category
	 * under a new name and description, owned by the current user. It then loads the copy again by
	 * id so the caller gets it with its settings. Any failure is rethrown as ScorException.
	 */
	@Override
	public PolicyObject createNewAWLPolicyForGeneralPolicy(String policyName, String policyDescription,
			String categoryType) {
		try {
			final List<PolicyObject> AWLOpitponsPolicies = ruleGroupManager
					.getPolicyObjectsWithSettingAndValues(
							"SCOR_AWL", categoryType);
			
			PolicyObject DefaultAWLOptionsPolicy = findDefaultAWLRulePolicy(AWLOpitponsPolicies);
			
			PolicyObject duplicateObject = null;
			
			duplicateObject = getPolicyObjectService().copyPolicyObject(
						this.getConnection(), this.getUser(),
						DefaultAWLOptionsPolicy, policyName, policyDescription,
						this.getUser().getId(), true);
			
			return getPolicyObjectService().getPolicyObjectById(
											this.getConnection(), this.getUser(),
											duplicateObject.getId(), true);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (EpoValidateException e) {
			throw new ScorException("Epo Validation Error in creating Policy Object for  type = "
					+ Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_RULES_WINDOWS
                            .getValue(), e,
							ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (EpoPermissionException e) {
			throw new ScorException("Epo Permission Error in creating Policy Object for  type = "
					+ Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_RULES_WINDOWS
                            .getValue(), e,
							ScorReturnCodes.EPO_PERMISSION_ERROR);
		} catch (Exception e) {
			throw new ScorException("Error in creating AWL Policy Object for type = "
					+ Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_RULES_WINDOWS
                            .getValue(), e,
							ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	public Obfuscator getObfuscator() {
		return obfuscator;
	}

	public void setObfuscator(Obfuscator obfuscator) {
		this.obfuscator = obfuscator;
	}

}
