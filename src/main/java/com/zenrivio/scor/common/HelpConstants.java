/*
 * Holds help-page locations as string constants and has no methods or mutable state. Each page
 * constant joins the base folder, a slash and one HTML file name, so every value is a relative
 * path such as "mcc_mac_810/source/pageref/ref_events.html". HELP_PAGE_ID and
 * ATTR_POL_PAGE_CHANGE_HELP_PAGE_WITH_TABS skip that prefix and are short names, not paths. Every
 * field is built only from literals and other constants, so each is a compile-time constant that
 * javac copies into any class that reads it.
 */
package com.zenrivio.scor.common;

/**
 *      Class that holds the constants used related to help file manipulation
 */
public class HelpConstants {
    /**
     * Base folder for every page constant below, written without a trailing slash. Changing it
     * moves all help paths at once, but only after the classes that read these constants are
     * recompiled.
     */
    public static final String EXT_HELP_PATH = "mcc_mac_810/source/pageref";
    /**
     * Kept apart from the base folder so that EXT_HELP_PATH itself never ends in a slash and can
     * still be used alone.
     */
    public static final String SLASH = "/";
    /**
     * Prefix for every page path: "mcc_mac_810/source/pageref" + "/" gives
     * "mcc_mac_810/source/pageref/". Adding "ref_events.html" then gives the full EVENTS_PAGE
     * value, with no doubled or missing separator.
     */
    public static final String EXT_HELP_PATH_SLASH = EXT_HELP_PATH + SLASH;
    
    /**
     * Value is the bare text "helpPageId" with no folder prefix, so it must not be joined with
     * EXT_HELP_PATH_SLASH like the page constants.
     */
    public static final String HELP_PAGE_ID = "helpPageId";
	/**
	 * The constant name and its file name do not match, so search by file name when tracing which
	 * constant opens a given page.
	 */
	public static final String SERVER_SETTINGS_PAGE = EXT_HELP_PATH_SLASH + "ref_edit_license_info.html";
    public static final String EVENTS_PAGE = EXT_HELP_PATH_SLASH + "ref_events.html";
    public static final String EVENTS_ADVANCED_FILTERING_PAGE = EXT_HELP_PATH_SLASH + "ref_edit_filter_criteria.html";
    public static final String ALERTS_PAGE = EXT_HELP_PATH_SLASH + "ref_alerts.html";
    public static final String DB_AUDIT_PAGE = EXT_HELP_PATH_SLASH + "ref_db_audit.html";
    public static final String NETWORK_CONTROL_PAGE = EXT_HELP_PATH_SLASH + "ref_network_control.html";
    /**
     * The image deviation list and its details view use two separate files. A screen that shows
     * both needs the constant that matches the view being shown.
     */
    public static final String IMAGE_DEVIATION_MAIN_PAGE = EXT_HELP_PATH_SLASH + "ref_image_deviation.html";
    public static final String CLIENT_TASK_LOG_PAGE = EXT_HELP_PATH_SLASH + "ref_client_task_log.html";
    public static final String IMAGE_DEVIATION_DETAILS_PAGE = EXT_HELP_PATH_SLASH + "ref_image_deviation_details.html";
    public static final String INVENTORY_BY_APPLICATIONS_PAGE = EXT_HELP_PATH_SLASH + "ref_inven_by_app.html";
    public static final String INVENTORY_BY_SYSTEMS_PAGE = EXT_HELP_PATH_SLASH + "ref_inven_by_sys.html";
    public static final String INVENTORY_BY_CPE_PAGE = EXT_HELP_PATH_SLASH + "ref_inven_by_cpe.html";
    public static final String SANDBOXED_APPLICATIONS_PAGE = EXT_HELP_PATH_SLASH + "ref_sandboxed_apps.html";
    public static final String BINARY_DETAILS_PAGE = EXT_HELP_PATH_SLASH + "ref_binary_details.html";
    public static final String APPLICATION_DETAILS_PAGE = EXT_HELP_PATH_SLASH + "ref_app_details.html";
    /**
     * The wizard's whitelisting-rules step has its own page on the next line, separate from this
     * main wizard page.
     */
    public static final String ALLOW_BAN_BINARIES_WIZARD_PAGE = EXT_HELP_PATH_SLASH + "ref_allow_ban_binaries.html";
    public static final String ALLOW_BAN_BINARIES_WIZARD_WHITELISTING_RULES_PAGE = EXT_HELP_PATH_SLASH + "ref_allow_ban_binaries_whitelist.html";
    /**
     * Application control policy tabs follow: one constant per tab, each mapping to a file named
     * "ref_app_control_..._tab.html".
     */
    public static final String APPLICATION_CONTROL_POLICY_UPDATERS = EXT_HELP_PATH_SLASH + "ref_app_control_updater_tab.html";
    public static final String APPLICATION_CONTROL_POLICY_BINARY = EXT_HELP_PATH_SLASH + "ref_app_control_binary_tab.html";
    public static final String APPLICATION_CONTROL_POLICY_TRUSTED_USERS = EXT_HELP_PATH_SLASH + "ref_app_control_trusted_users_tab.html";
    public static final String APPLICATION_CONTROL_POLICY_PUBLISHERS = EXT_HELP_PATH_SLASH + "ref_app_control_publishers_tab.html";
    public static final String APPLICATION_CONTROL_POLICY_INSTALLERS = EXT_HELP_PATH_SLASH + "ref_app_control_installers_tab.html";
    public static final String APPLICATION_CONTROL_POLICY_EXCEPTIONS = EXT_HELP_PATH_SLASH + "ref_app_control_exceptions_tab.html";
    /**
     * Unix counterpart of the exceptions tab. The two platforms resolve to different files, so the
     * caller must pick one by platform.
     */
    public static final String APPLICATION_CONTROL_POLICY_UNIX_EXCEPTIONS = EXT_HELP_PATH_SLASH + "ref_app_control_exceptions_unix_tab.html";
    public static final String APPLICATION_CONTROL_POLICY_OBSERVATION_FILTERS = EXT_HELP_PATH_SLASH + "ref_app_control_observationFilters_tab.html";
    public static final String APPLICATION_CONTROL_POLICY_TRUSTED_DIRECTORIES = EXT_HELP_PATH_SLASH + "ref_app_control_trusted_directory_tab.html";
    /**
     * The Windows-style file "ref_app_control_obsv_filters_tab.html" belongs here. The next
     * constant, EVENT_FILTERS, points at the "_unix_tab" variant of the same page.
     */
    public static final String APPLICATION_CONTROL_POLICY_EVENT_AND_OB_FILTERS = EXT_HELP_PATH_SLASH + "ref_app_control_obsv_filters_tab.html";
    public static final String APPLICATION_CONTROL_POLICY_EVENT_FILTERS = EXT_HELP_PATH_SLASH + "ref_app_control_obsv_filters_unix_tab.html";
    /**
     * The execution control page and the option pages below do not use the "_tab" file suffix.
     */
    public static final String APPLICATION_CONTROL_POLICY_EXECUTION_CONTROL  = EXT_HELP_PATH_SLASH + "ref_app_control_exec_ctrl.html";
    /**
     * Option pages use the shorter "ref_ac_ctrl_" file prefix instead of "ref_app_control_".
     */
    public static final String APPLICATION_CONTROL_OPTION_POLICY_FEATURES  = EXT_HELP_PATH_SLASH + "ref_ac_ctrl_featrs.html";
    public static final String APPLICATION_CONTROL_OPTION_INVENTORY_AEF_CONFIG  = EXT_HELP_PATH_SLASH + "ref_ac_ctrl_invaef_config_tab.html";
    public static final String APPLICATION_CONTROL_OPTION_POLICY_SELF_APPROVAL = EXT_HELP_PATH_SLASH + "ref_ac_ctrl_self_app.html";
    public static final String APPLICATION_CONTROL_OPTION_REPUTATION_CONFIG = EXT_HELP_PATH_SLASH + "ref_ac_ctrl_repu.html";
    /**
     * Change control policy tabs: one read-protect page and two write-protect pages, split by file
     * and by registry.
     */
    public static final String CHANGE_CONTROL_POLICY_READ_PROTECT = EXT_HELP_PATH_SLASH + "ref_change_control_read_protect_tab.html";
    public static final String CHANGE_CONTROL_POLICY_WRITE_PROTECT_FILE = EXT_HELP_PATH_SLASH + "ref_change_control_write_protect_tab.html";
    public static final String CHANGE_CONTROL_POLICY_WRITE_PROTECT_REGISTRY = EXT_HELP_PATH_SLASH + "ref_change_control_write_protect_reg_tab.html";
    /**
     * Three file comparison pages follow: status, version list and advanced comparison. Each maps
     * to its own "ref_" file.
     */
    public static final String FILE_DIFF_FILEDIFF_STATUS = EXT_HELP_PATH_SLASH + "ref_content_change_track.html";
    public static final String FILE_DIFF_FILE_VERSIONS = EXT_HELP_PATH_SLASH + "ref_file_versions.html";
    public static final String FILE_DIFF_ADVANCED_FILE_COMPARISON = EXT_HELP_PATH_SLASH + "ref_adv_file_comp.html";
    /**
     * Integrity monitor policy tabs. The file tab has a separate Unix file on the next line; the
     * other tabs have one page each.
     */
    public static final String INTEGRITY_MONITOR_POLICY_FILE  = EXT_HELP_PATH_SLASH + "ref_int_monitor_file_tab.html";
    public static final String INTEGRITY_MONITOR_POLICY_FILE_UNIX  = EXT_HELP_PATH_SLASH + "ref_int_monitor_file_tab_unix.html";
    public static final String INTEGRITY_MONITOR_POLICY_REGISTRY = EXT_HELP_PATH_SLASH + "ref_int_monitor_reg_tab.html";
    public static final String INTEGRITY_MONITOR_POLICY_EXTENSION = EXT_HELP_PATH_SLASH + "ref_int_monitor_extension_tab.html";
    public static final String INTEGRITY_MONITOR_POLICY_PROGRAM = EXT_HELP_PATH_SLASH + "ref_int_monitor_program_tab.html";
    public static final String INTEGRITY_MONITOR_POLICY_USER = EXT_HELP_PATH_SLASH + "ref_int_monitor_users_tab.html";
    /**
     * The ADVANCED constant resolves to the filters tab file, so search for "filters" rather than
     * "advanced" when matching a file to its constant.
     */
    public static final String INTEGRITY_MONITOR_POLICY_ADVANCED  = EXT_HELP_PATH_SLASH + "ref_int_monitor_filters_tab.html";
    /**
     * General policy main page, followed by its exception-rule pages (Windows and Unix) and one
     * page per configuration section.
     */
    public static final String GENERAL_POLICY = EXT_HELP_PATH_SLASH + "ref_general_lockdown_page.html";
    public static final String GENERAL_POLICY_EXCEPTION_RULES_WINDOWS = EXT_HELP_PATH_SLASH + "ref_win_excp_policy.html";
    public static final String GENERAL_POLICY_EXCEPTION_RULES_UNIX = EXT_HELP_PATH_SLASH + "ref_unix_excp_policy.html";
    public static final String GENERAL_POLICY_CLI_SETTINGS =  EXT_HELP_PATH_SLASH + "ref_config_policy_cli.html";
    public static final String GENERAL_POLICY_CUSTOM_MESSAGE = EXT_HELP_PATH_SLASH + "ref_config_policy_cust_evnts.html";
    public static final String GENERAL_POLICY_MISC_SETTING = EXT_HELP_PATH_SLASH + "ref_config_policy_misc.html";
    public static final String GENERAL_POLICY_LOGGING_SETTING =  EXT_HELP_PATH_SLASH + "ref_config_policy_logging.html";
    public static final String GENERAL_POLICY_INV_SETTING = EXT_HELP_PATH_SLASH + "ref_config_policy_inventory.html";
    public static final String GENERAL_POLICY_CERT_SETTING = EXT_HELP_PATH_SLASH + "ref_config_policy_CERT.html";
    public static final String GENERAL_POLICY_EVENT_THROTTLING_SETTING = EXT_HELP_PATH_SLASH + "ref_config_policy_event_throttling.html";
    
 // Client Tasks pages
    
    public static final String CLIENT_TASK_BEGIN_UPDATE_MODE = EXT_HELP_PATH_SLASH + "ref_begin_update_mode.html";
    /**
     * Client task help pages: each task in this group maps to its own "ref_" file under the same
     * base folder.
     */
    public static final String CLIENT_TASK_COLLECT_DEBUG_INFO = EXT_HELP_PATH_SLASH + "ref_collect_debug_info.html";
    public static final String CLIENT_TASK_CHANGE_LOCAL_CLI = EXT_HELP_PATH_SLASH + "ref_change_cli_access.html";
    public static final String CLIENT_TASK_DISABLE =EXT_HELP_PATH_SLASH + "ref_sc_disable.html";
    public static final String CLIENT_TASK_ENABLE = EXT_HELP_PATH_SLASH + "ref_sc_enable.html";
    public static final String CLIENT_TASK_END_UPDATE_MODE =  EXT_HELP_PATH_SLASH + "ref_end_update_mode.html";
    public static final String CLIENT_TASK_GET_DAIGNOSTICS_FOR_PROGRAM = EXT_HELP_PATH_SLASH + "ref_get_diagnostics.html";
    public static final String CLIENT_TASK_INITIAL_SCAN = EXT_HELP_PATH_SLASH +"ref_initial_scan_task.html";
    public static final String CLIENT_TASK_PULL_INVENTORY = EXT_HELP_PATH_SLASH + "ref_pull_inventory.html";
    public static final String CLIENT_TASK_RUN_COMMANDS = EXT_HELP_PATH_SLASH + "ref_run_command.html";
   
   // Server Task pages
    
     public static final String SERVER_TASK_MIGRATION = EXT_HELP_PATH_SLASH + "ref_migration_task.html";
     /**
      * Server task help pages, one file per task, continuing the list started on the line above.
      */
     public static final String SERVER_TASK_PURGE = EXT_HELP_PATH_SLASH + "ref_purge_task.html";
     public static final String SERVER_TASK_RUN_IMAGE_DEVIATION =  EXT_HELP_PATH_SLASH + "ref_run_image_deviation.html";
     public static final String SERVER_TASK_SCAN_SOFTWARE_REPOSITORY = EXT_HELP_PATH_SLASH + "ref_scan_software_rep.html";
     public static final String SERVER_TASK_UPDATE_INVENTORY_SEARCH_INDEX  = EXT_HELP_PATH_SLASH + "ref_update_inventory_search.html";
     public static final String SERVER_TASK_PREDOMINANT_OBSREVATIONS = EXT_HELP_PATH_SLASH + "ref_calc_mst_act_obsv.html";
     public static final String SERVER_TASK_CCT_REPORT_GENERATION = EXT_HELP_PATH_SLASH + "ref_cont_chng_trk_rpt.html";
  
 // Shared Assets pages
     
     public static final String RULE_GROUPS = EXT_HELP_PATH_SLASH + "ref_rule_groups.html";
     /**
      * Publisher pages: the list page plus two add flows, extracting a certificate from a binary
      * and uploading one. Each flow resolves to a separate file.
      */
     public static final String PUBLISHERS = EXT_HELP_PATH_SLASH + "ref_publishers.html";
     public static final String PUBLISHERS_EXTRACT_FROM_BINARY  = EXT_HELP_PATH_SLASH +"ref_extract_cert.html";
     public static final String PUBLISHERS_UPLOAD = EXT_HELP_PATH_SLASH + "ref_upload_cert.html";    
     /**
      * Installer list page; the manual add flow on the next line has its own file.
      */
     public static final String INSTALLERS = EXT_HELP_PATH_SLASH + "ref_installers.html";
     public static final String INSTALLERS_ADD_MANUAL = EXT_HELP_PATH_SLASH + "ref_add_installer.html"; 
  
     // Users and Permissions pages
    
     public static final String GENERAL_PERMISSIONS = EXT_HELP_PATH_SLASH + "ref_edit_general_permission.html";
     /**
      * Policy-level permissions page, paired with the general permissions page above.
      */
     public static final String POLICY_PERMISSIONS = EXT_HELP_PATH_SLASH + "ref_edit_policy_permission.html";
     
   //Reconciliation pages
     
     public static final String RECONCILIATION_SUMMARY_PAGE = EXT_HELP_PATH_SLASH + "ref_reconciliation_summary.html";
     /**
      * Reconciliation result pages: tickets, changes and cycle logs sit beside the summary page
      * above, each in its own file.
      */
     public static final String RECONCILED_TICKETS = EXT_HELP_PATH_SLASH + "ref_reconciled_tickets.html";
     public static final String RECONCILED_CHANGES = EXT_HELP_PATH_SLASH + "ref_reconciled_changes.html";
     public static final String RECONCILIATION_CYCLE_LOGS = EXT_HELP_PATH_SLASH + "ref_reconciliation_cycle_logs.html";
     
     /**
      * Unauthorized-change pages: a per-system list, then the changes themselves, with authorized
      * changes on a separate page.
      */
     public static final String SYSTEMS_WITH_UNAUTHORIZED_CHANGES = EXT_HELP_PATH_SLASH + "ref_system_with_unauthorized_changes.html";
     public static final String UNAUTHORIZED_CHANGES =  EXT_HELP_PATH_SLASH + "ref_unauthorized_changes.html";
     public static final String AUTHORIZED_CHANGES = EXT_HELP_PATH_SLASH + "ref_authorized_changes.html";
     
     /**
      * Pages for changes that match more than one ticket, split into a per-system view and a
      * per-change view.
      */
     public static final String SYSTEMS_WITH_CHANGES_THAT_MATCH_MULTIPLE_TICKETS = EXT_HELP_PATH_SLASH + "ref_system_with_multiple_ticket_match.html";
     public static final String CHANGES_MULTIPLE_TICKET_MATCH = EXT_HELP_PATH_SLASH + "ref_changes_multiple_ticket_match.html";
     
     /**
      * Reconciliation setup pages: configuration, server registration and the page for running the
      * reconciliation task.
      */
     public static final String CONFIGURE_RECONCILIATION_PAGE = EXT_HELP_PATH_SLASH + "ref_config_reconciliation.html";
     public static final String RECON_REG_SERVER_PAGE = EXT_HELP_PATH_SLASH + "ref_recon_reg_server.html";
     public static final String RECON_RUN_SERVER_TASK = EXT_HELP_PATH_SLASH + "ref_run_recon.html";

     /**
      * Observation pages: list, detail, exclusion rules and the observe-mode client task.
      */
     public static final String OBSERVATIONS_PAGE = EXT_HELP_PATH_SLASH + "ref_observation.html";
     public static final String OBSERVATIONS_DETAIL_PAGE = EXT_HELP_PATH_SLASH + "ref_observation_detail.html";
     public static final String OBSERVATIONS_EXCLUSION_RULES_PAGE = EXT_HELP_PATH_SLASH + "ref_observation_excl_filt.html";
     public static final String OBSERVE_MODE_CLIENT_TASK_PAGE = EXT_HELP_PATH_SLASH + "ref_observe_mode.html";
     public static final String OBSERVATIONS_STAT_SUGGESTION_PAGE = EXT_HELP_PATH_SLASH + "ref_predom_obs_custom_rules.html";
     
     public static final String OBSERVATIONS_STATS_PAGE = EXT_HELP_PATH_SLASH + "ref_predom_obs.html";
     /**
      * Syslog server registration page, kept apart from the reconciliation server registration
      * page above.
      */
     public static final String SYSLOG_REG_SERVER_PAGE = EXT_HELP_PATH_SLASH + "ref_syslog_reg_server.html";
    
      /**
       * Cloud server registration and cloud feedback settings have one page each.
       */
      public static final String CLOUD_REG_SERVER_CONFIG_PAGE = EXT_HELP_PATH_SLASH + "ref_gti_reg_server.html";
      
      public static final String CLOUD_FEEDBACK_CONFIG_PAGE = EXT_HELP_PATH_SLASH + "ref_send_feedback_gti.html";
     
     // self approval main page
      public static final String SA_MAIN_PAGE = EXT_HELP_PATH_SLASH + "ref_self_appr.html";
      
      //Self Approval Binary details page
      public static final String SA_BINARY_DETAILS_PAGE = EXT_HELP_PATH_SLASH + "ref_self_appr_bin_details.html";
      //Self Approve Custom Policy  Page 
      public static final String SA_CUSTOMPOLOICY_PAGE = EXT_HELP_PATH_SLASH + "ref_bin_details_app_bin.html";
      
      /**
       * Event exclusion wizard pages, one per step: platform selection, rule definition and rule
       * group selection.
       */
      public static final String EVENT_EXCLUSION_PLATFORM = EXT_HELP_PATH_SLASH + "ref_event_excl_wiz_sel_plat.html";
      public static final String EVENT_EXCLUSION_DEF_RULES = EXT_HELP_PATH_SLASH + "ref_event_excl_wiz_def_rul.html";
      public static final String EVENT_EXCLUSION_SEL_RULEGROUP = EXT_HELP_PATH_SLASH + "ref_event_excl_wiz_sel_rul_grp.html";
    
      /**
       * Holds the bare text "changeHelpPageWithTabs", not a path, so it is not prefixed with
       * EXT_HELP_PATH_SLASH.
       */
      public static final String ATTR_POL_PAGE_CHANGE_HELP_PAGE_WITH_TABS = "changeHelpPageWithTabs";
     
      /**
       * Page for the rule group sanity check task.
       */
      public static final String RULE_GROUP_SANITY_TASK = EXT_HELP_PATH_SLASH + "ref_rule_grp_san_chk.html";
      
      public static final String CPE_PROCESS_INVENTORY_TASK = EXT_HELP_PATH_SLASH + "todo.html";
      
 	//Events Page
 	  public static final String EVENTS_DETAILS_PAGE = EXT_HELP_PATH_SLASH + "ref_event_details.html";
 	 /**
 	  * Page for creating custom rules from events, grouped with EVENTS_DETAILS_PAGE and using the
 	  * same "ref_event" file stem.
 	  */
 	 public static final String EVENTS_CREATE_CUSTOM_POLICY_PAGE = EXT_HELP_PATH_SLASH + "ref_events_create_custom_rules.html";
}
