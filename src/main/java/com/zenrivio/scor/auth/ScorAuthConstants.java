/*
 * Holds the string names of the scor role and permission subjects, grouped by area. These are
 * dotted area prefixes; per-area subjects ending in allow, a deeper allow level or noaccess;
 * perm:-prefixed permission names for the rule group, publisher and installer areas; and plain
 * form names. Every field is a static final String built only from literals and other constants.
 * Java therefore treats each as a compile-time constant and copies its value into the classes that
 * use it, so those classes must be recompiled after a value changes.
 */
package com.zenrivio.scor.auth;

/**
 * Nothing here checks a value; the suffix tests that give these strings meaning are in
 * ScorProductRole.isAllowed and ScorProductFeature.afterPropertiesSet.
 */
public class ScorAuthConstants {

	/**
	 * Prepended by concatenation to the rule group, publisher and installer permission names
	 * below; the events, alerts, inventory and similar subjects do not carry it, though the four
	 * policy admin names spell it out in their literals.
	 */
	public final static String PERM_PREFIX                      = "perm:";
	/**
	 * Each area prefix ends in a dot and is the exact start of that area's subjects below, for
	 * example EVENTS_VIEW_PREFIX followed by noaccess gives PERM_EVENTS_VIEW_NOACCESS.
	 */
	public final static String EVENTS_VIEW_PREFIX               = "scor.events.view.";
	public final static String EVENTS_PURGE_PREFIX              = "scor.events.purge.";
	public final static String DBAUDIT_PREFIX                   = "scor.dbaudit.";
	public final static String QUERY_RUN_PREFIX                 = "scor.query.";
	public final static String RESPONSES_SSEVENT_PREFIX         = "scor.responses.";
	public final static String ALERTS_PREFIX                    = "scor.alerts.";
    public final static String CMD_RESPONSE_PREFIX              = "scor.commandResponse.";
	public final static String NETWORK_CONTROL_PREFIX           = "scor.networkControl.";
	public final static String RECON_PREFIX                     = "scor.recon.";
	public final static String INVENTORY_PREFIX                 = "scor.inventory.";
	public final static String POLICY_PREFIX                    = "scor.policy.";
	public final static String CPE_PREFIX                       = "scor.cpe.";
	public final static String REPO_SCAN_PREFIX                 = "scor.repoScan.";
    public final static String OBSERVATION_MODE_VIEW_PREFIX     = "scor.observationmode.view.";
    public final static String SELF_APPROVAL_PREFIX             = "scor.perm.selfapproval.";

    /**
     * ScorProductRole.isAllowed refuses any role whose subject ends in noaccess.
     * ScorProductFeature.afterPropertiesSet throws unless a feature's role list holds at least one
     * such subject.
     */
    public final static String PERM_EVENTS_VIEW_NOACCESS        = "scor.events.view.noaccess";
    /**
     * ScorProductRole.isAllowed drops a trailing .allow from both the role subject and the
     * permission and then tests containment, so a role with this subject grants this permission
     * because scor.events.view contains scor.events.view.
     */
    public final static String PERM_EVENTS_VIEW_ALLOW           = "scor.events.view.allow";

    /**
     * Purge and view are separate trees: scor.events.purge does not contain scor.events.view or
     * the reverse, so neither role grants the other.
     */
    public final static String PERM_EVENTS_PURGE_ALLOW          = "scor.events.purge.allow";
	public final static String PERM_EVENTS_PURGE_NOACCESS       = "scor.events.purge.noaccess";
	
	public final static String PERM_RECON_ALLOW                 = "scor.recon.allow";
	public final static String PERM_RECON_NOACCESS              = "scor.recon.noaccess";
	
	public final static String PERM_INVENTORY_ALLOW             = "scor.inventory.allow";
    /**
     * Shares no prefix with the inventory subjects, so under substring matching neither grants the
     * other.
     */
    public final static String PERM_CPE_ALLOW                   = "scor.cpe.allow";
	/**
	 * A role with this subject also grants PERM_INVENTORY_ALLOW, because scor.inventory.edit
	 * contains scor.inventory; an inventory allow role does not grant edit, because scor.inventory
	 * does not contain scor.inventory.edit.
	 */
	public final static String PERM_INVENTORY_EDIT_ALLOW        = "scor.inventory.edit.allow";
	public final static String PERM_INVENTORY_NOACCESS          = "scor.inventory.noaccess";
	
	public final static String PERM_QUERY_RUN_NOACCESS          = "scor.query.run.noaccess";
	/**
	 * The allow form is named ALLOWED here but the value still ends in .allow, which is the suffix
	 * isAllowed strips.
	 */
	public final static String PERM_QUERY_RUN_ALLOWED           = "scor.query.run.allow";
	
	public final static String PERM_RESPONSES_SSEVENT_NOACCESS  = "scor.responses.ssevent.noaccess";
	/**
	 * Ends in .create rather than .allow, so isAllowed compares it unstripped; a role with this
	 * subject still matches a permission ID of the same value.
	 */
	public final static String PERM_RESPONSES_SSEVENT_CREATE    = "scor.responses.ssevent.create";
	
	public final static String PERM_ALERTS_VIEW_NOACCESS        = "scor.alerts.view.noaccess";
	public final static String PERM_ALERTS_VIEW_ACCESS          = "scor.alerts.view.allow";
	/**
	 * The dismiss level extends the view name, so a dismiss role also passes a check for
	 * PERM_ALERTS_VIEW_ACCESS, because scor.alerts.view.dismiss contains scor.alerts.view;
	 * renaming either value breaks that.
	 */
	public final static String PERM_ALERTS_VIEW_AND_DISMISS     = "scor.alerts.view.dismiss.allow";

    public final static String PERM_CMD_RESPONSE_VIEW_NOACCESS = "scor.commandResponse.view.noaccess";
	public final static String PERM_CMD_RESPONSE_VIEW_ACCESS   = "scor.commandResponse.view.allow";
	/**
	 * Same nesting as the alerts subjects: the dismiss role covers the view permission through
	 * containment.
	 */
	public final static String PERM_CMD_RESPONSE_VIEW_AND_DISMISS  = "scor.commandResponse.view.dismiss.allow";
	
	public final static String PERM_REPO_SCAN_ALLOW             = "scor.repoScan.allow";
	public final static String PERM_REPO_SCAN_NOACCESS          = "scor.repoScan.noaccess";

    public final static String PERM_OBSERVATION_MODE_VIEW_ALLOW= "scor.observationmode.view.allow";
	public final static String PERM_OBSERVATION_MODE_VIEW_NOACCESS= "scor.observationmode.view.noaccess";

    public final static String PERM_SELF_APPROVAL_VIEW      = "scor.perm.selfapproval.view.allow";
    /**
     * Edit sits under view, so an edit role also grants PERM_SELF_APPROVAL_VIEW, because
     * scor.perm.selfapproval.view.edit contains scor.perm.selfapproval.view.
     */
    public final static String PERM_SELF_APPROVAL_EDIT      = "scor.perm.selfapproval.view.edit.allow";

    /**
     * These four carry perm: and a featureID query part in the literal itself and end in neither
     * .allow nor noaccess, so isAllowed would compare them whole.
     */
    public final static String PERM_FIM_POLICY_ADMIN 	   	= "perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM";
	public final static String PERM_CC_POLICY_ADMIN 		= "perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC";
	public final static String PERM_AWL_POLICY_ADMIN 		= "perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL";
	public final static String PERM_GEN_POLICY_ADMIN 		= "perm:SOLIDCORE_META.policy.edit?featureID=SCOR_GEN";
	
	/**
	 * Must stay declared above the constants built from it, since Java rejects a forward reference
	 * to a static field by simple name in an initializer.
	 */
	public static final String RULE_GROUP_PREFIX                 	   = "scor.perm.ruleGroup.";
	/**
	 * Each *_EDIT_URI equals the matching PERMISSION_*_EDIT value without perm:, e.g.
	 * scor.perm.ruleGroup.view.edit.allow against perm:scor.perm.ruleGroup.view.edit.allow.
	 */
	public static final String RULEGROUP_EDIT_URI                      = RULE_GROUP_PREFIX + "view.edit.allow";

    /**
     * Written as literals rather than built from RULE_GROUP_PREFIX, so changing that prefix leaves
     * these three unchanged.
     */
    public static final String PERMISSION_RULEGROUP_NOPERMISSION    = PERM_PREFIX + "scor.perm.ruleGroup.noaccess";
    public static final String PERMISSION_RULEGROUP_VIEW            = PERM_PREFIX + "scor.perm.ruleGroup.view.allow";
    public static final String PERMISSION_RULEGROUP_EDIT            = PERM_PREFIX + "scor.perm.ruleGroup.view.edit.allow";

    
    /**
     * Sub-area names take the form perm: plus RULE_GROUP_PREFIX plus area plus suffix; for
     * publishers that gives perm:scor.perm.ruleGroup.publishers.view.allow.
     */
    public static final String RULEGROUP_PUBLISHER_EDIT_URI                     = RULE_GROUP_PREFIX + "publishers.view.edit.allow";
	/**
	 * The noaccess form sits directly under the area name, not under view, so it is not a longer
	 * form of the view or edit names.
	 */
	public static final String PERMISSION_RULEGROUP_PUBLISHERS_NOPERMISSION     = PERM_PREFIX + RULE_GROUP_PREFIX + "publishers.noaccess";
	public static final String PERMISSION_RULEGROUP_PUBLISHERS_VIEW       		= PERM_PREFIX + RULE_GROUP_PREFIX + "publishers.view.allow";
	public static final String PERMISSION_RULEGROUP_PUBLISHERS_EDIT             = PERM_PREFIX + RULE_GROUP_PREFIX + "publishers.view.edit.allow";
	
	public static final String RULEGROUP_INSTALLER_EDIT_URI                     = RULE_GROUP_PREFIX + "installers.view.edit.allow";
	public static final String PERMISSION_RULEGROUP_INSTALLERS_NOPERMISSION     = PERM_PREFIX + RULE_GROUP_PREFIX + "installers.noaccess";
	public static final String PERMISSION_RULEGROUP_INSTALLERS_VIEW       		= PERM_PREFIX + RULE_GROUP_PREFIX + "installers.view.allow";
	public static final String PERMISSION_RULEGROUP_INSTALLERS_EDIT             = PERM_PREFIX + RULE_GROUP_PREFIX + "installers.view.edit.allow";

    public static final String RULEGROUP_UPDATER_EDIT_URI                     = RULE_GROUP_PREFIX + "updaters.view.edit.allow";
	public static final String PERMISSION_RULEGROUP_UPDATERS_NOPERMISSION     = PERM_PREFIX + RULE_GROUP_PREFIX + "updaters.noaccess";
	public static final String PERMISSION_RULEGROUP_UPDATERS_VIEW       	  = PERM_PREFIX + RULE_GROUP_PREFIX + "updaters.view.allow";
	public static final String PERMISSION_RULEGROUP_UPDATERS_EDIT             = PERM_PREFIX + RULE_GROUP_PREFIX + "updaters.view.edit.allow";
	
	public static final String RULEGROUP_TRUSTEDUSERS_EDIT_URI                    = RULE_GROUP_PREFIX + "trustedUsers.view.edit.allow";
	public static final String PERMISSION_RULEGROUP_TRUSTEDUSERS_NOPERMISSION     = PERM_PREFIX + RULE_GROUP_PREFIX + "trustedUsers.noaccess";
	public static final String PERMISSION_RULEGROUP_TRUSTEDUSERS_VIEW       	  = PERM_PREFIX + RULE_GROUP_PREFIX + "trustedUsers.view.allow";
	public static final String PERMISSION_RULEGROUP_TRUSTEDUSERS_EDIT             = PERM_PREFIX + RULE_GROUP_PREFIX + "trustedUsers.view.edit.allow";
	
	/**
	 * The area word in these values is binary, while the BINARIES names of the constants differ
	 * from it.
	 */
	public static final String RULEGROUP_BINARY_EDIT_URI                     = RULE_GROUP_PREFIX + "binary.view.edit.allow";
	public static final String PERMISSION_RULEGROUP_BINARIES_NOPERMISSION     = PERM_PREFIX + RULE_GROUP_PREFIX + "binary.noaccess";
	public static final String PERMISSION_RULEGROUP_BINARIES_VIEW       	  = PERM_PREFIX + RULE_GROUP_PREFIX + "binary.view.allow";
	public static final String PERMISSION_RULEGROUP_BINARIES_EDIT             = PERM_PREFIX + RULE_GROUP_PREFIX + "binary.view.edit.allow";

    public static final String RULEGROUP_EXEC_CONTROL_EDIT_URI                     = RULE_GROUP_PREFIX + "execControl.view.edit.allow";
    public static final String PERMISSION_RULEGROUP_EXEC_CONTROL_NOPERMISSION      = PERM_PREFIX + RULE_GROUP_PREFIX + "execControl.noaccess";
    public static final String PERMISSION_RULEGROUP_EXEC_CONTROL_VIEW              = PERM_PREFIX + RULE_GROUP_PREFIX + "execControl.view.allow";
    public static final String PERMISSION_RULEGROUP_EXEC_CONTROL_EDIT              = PERM_PREFIX + RULE_GROUP_PREFIX + "execControl.view.edit.allow";


    public static final String RULEGROUP_EXCEPTION_EDIT_URI                     = RULE_GROUP_PREFIX + "exceptions.view.edit.allow";
	public static final String PERMISSION_RULEGROUP_EXCEPTIONS_NOPERMISSION     = PERM_PREFIX + RULE_GROUP_PREFIX + "exceptions.noaccess";
	public static final String PERMISSION_RULEGROUP_EXCEPTIONS_VIEW       		= PERM_PREFIX + RULE_GROUP_PREFIX + "exceptions.view.allow";
	public static final String PERMISSION_RULEGROUP_EXCEPTIONS_EDIT             = PERM_PREFIX + RULE_GROUP_PREFIX + "exceptions.view.edit.allow";
	
		
	public static final String RULEGROUP_TRUSTEDIR_EDIT_URI                   = RULE_GROUP_PREFIX + "trustedDirectories.view.edit.allow";
	public static final String PERMISSION_RULEGROUP_TRUSTEDIR_NOPERMISSION    = PERM_PREFIX + RULE_GROUP_PREFIX + "trustedDirectories.noaccess";
	public static final String PERMISSION_RULEGROUP_TRUSTEDIR_VIEW       	  = PERM_PREFIX + RULE_GROUP_PREFIX + "trustedDirectories.view.allow";
	public static final String PERMISSION_RULEGROUP_TRUSTEDIR_EDIT            = PERM_PREFIX + RULE_GROUP_PREFIX + "trustedDirectories.view.edit.allow";

	public static final String RULEGROUP_FILTER_EDIT_URI                     = RULE_GROUP_PREFIX + "filters.view.edit.allow";
	public static final String PERMISSION_RULEGROUP_FILTERS_NOPERMISSION     = PERM_PREFIX + RULE_GROUP_PREFIX + "filters.noaccess";
	public static final String PERMISSION_RULEGROUP_FILTERS_VIEW             = PERM_PREFIX + RULE_GROUP_PREFIX + "filters.view.allow";
	public static final String PERMISSION_RULEGROUP_FILTERS_EDIT             = PERM_PREFIX + RULE_GROUP_PREFIX + "filters.view.edit.allow";
	
	
		// Publisher whitelisting section
	public static final String PUBLISHERS_PREFIX                        = "scor.perm.publishers.";
	public static final String PUBLISHER_EDIT_URI                      = PUBLISHERS_PREFIX + "view.edit.allow";
    /**
     * Built from a literal equal to PUBLISHERS_PREFIX plus noaccess. It is a separate tree from
     * the rule group publisher names, because scor.perm.ruleGroup.publishers does not contain
     * scor.perm.publishers.
     */
    public static final String PERMISSION_PUBLISHERS_NOPERMISSION    			= PERM_PREFIX + "scor.perm.publishers.noaccess";
    public static final String PERMISSION_PUBLISHERS_VIEW       			    = PERM_PREFIX + "scor.perm.publishers.view.allow";
    public static final String PERMISSION_PUBLISHERS_EDIT             		= PERM_PREFIX + "scor.perm.publishers.view.edit.allow";
    
	// installer whitelisting section
	public static final String INSTALLER_PREFIX                        = "scor.perm.installers.";
	public static final String INSTALLER_EDIT_URI                      = INSTALLER_PREFIX + "view.edit.allow";
    /**
     * Same layout as the publisher names, under scor.perm.installers instead.
     */
    public static final String PERMISSION_INSTALLERS_NOPERMISSION    			= PERM_PREFIX + "scor.perm.installers.noaccess";
    public static final String PERMISSION_INSTALLERS_VIEW       			    = PERM_PREFIX + "scor.perm.installers.view.allow";
    public static final String PERMISSION_INSTALLERS_EDIT             		= PERM_PREFIX + "scor.perm.installers.view.edit.allow";
	
	/**
	 * Starts with POLICY_PREFIX and ends in sync, neither .allow nor noaccess.
	 */
	public static final String PERM_POLICY_SYNC 		    	= "scor.policy.group.sync";
	
	/**
	 * Equals the first segment of each subject that starts with scor., without the trailing dot.
	 */
	public static final String URI_PREFIX                       = "scor";
	
	/**
	 * Plain identifiers with no scor. prefix and no allow or noaccess suffix; they follow none of
	 * the subject patterns above.
	 */
	public static final String EVENTS_ROLE_RADIO_BUTTON_NAME      = "viewEventsRole";
	public static final String EVENTS_PURGE_ROLE_RADIO_BUTTON_NAME= "purgeEventsRole";
	public static final String DBAUDIT_ROLE_RADIO_BUTTON_NAME     = "dbauditRole";
	public static final String QUERY_ROLE_RADIO_BUTTON_NAME       = "runQueryRole";
	public static final String RESPONSES_SSEVENTS_ROLE_RADIO_BUTTON_NAME    = "createSSEventsResponse";
	public static final String ALERTS_ROLE_RADIO_BUTTON_NAME      = "viewAlertsRole";
	public static final String NETWORK_CONTROL_ROLE_RADIO_BUTTON_NAME 		=	"networkControlRole";
	public static final String RECON_ROLE_RADIO_BUTTON_NAME 				=	"reconRole";
	public static final String INVENTORY_ROLE_RADIO_BUTTON_NAME			  	=	"inventoryRole";
    public static final String CMD_RESPONSE_ROLE_RADIO_BUTTON_NAME        = "commandResponseRole";
	public static final String REPO_SCAN_RADIO_BUTTON_NAME			        =	"repoScanRole";
	public static final String CONFIGURATION_ROLE_RADIO_BUTTON_NAME      = "configurationRole";
	public static final String OBSERVATIONS_ROLE_RADIO_BUTTON_NAME      = "viewObservationsRole";
	
}
