/*
 * Holds the string constants that the server-settings code shares. They cover message severity
 * levels, dotted resource-key names for license-evaluation and audit-log messages, settings key
 * and context names, JSP paths for the settings views, and request attribute names. Every member
 * is public static final, so the class carries no state of its own.
 */
package com.zenrivio.scor.serversettings;

public class ServerSettingsConstants {

	// Types of messages
	public static final String MESSAGE_INFO = "info";
	public static final String MESSAGE_WARN = "warn";
	public static final String MESSAGE_ERROR = "error";

	// License related message keys

	public static final String LICENSE_DAYS_REMAINING = "scor.serversettings.license.eval.daysRemaining";
	public static final String LICENSE_EVAL_EXPIRED = "scor.serversettings.license.eval.expired";
	public static final String EXECUTE_EXTEND_EVAL_COMMAND = "scor.serversettings.license.extdEval.command.executed";
	public static final String EVAL_LICENSE_EXTENDED_DAYS = "scor.serversettings.license.extdEval.extended";

	// Audit Log messages
	public static final String AUDIT_LOG_CMD_KEY = "scor.serversettings"; 
	public static final String AUDIT_LOG_CMD_NAME = "scor.serversettings.audit.action";
	public static final String AUDIT_LOG_MESSAGE = "scor.serversettings.audit.details";

	public static final String SERVER_SETTING_KEYS = "scor.serversettings.keys";
	public static final String SERVER_SETTING_CONTEXT = "scor.serversettings.context";
	/**
	 * Unlike its neighbours, this is a single word rather than a full dotted key.
	 */
	public static final String SERVER_SETTING_DESCRIPTION_SUFFIX = "description";
	public static final String SERVER_SETTING_CONTEXT_SUFFIX = "scor.serversettings.context.suffix";
	
	/**
	 * Each view path starts with a slash. The product-mode path is the one that
	 * ScorProductModeActions forwards to.
	 */
	public static final String SERVER_SETTINGS_DISPLAY_JSP = "/serversettings/PairsDisplay.jsp";
	public static final String SERVER_SETTINGS_EDIT_JSP = "/serversettings/PairsEdit.jsp";
	public static final String SERVER_SETTINGS_UPDATE_INTERNAL_CONFIGURATION_JSP = "/serversettings/scorConfigInternalParams.jsp";
	public static final String SERVER_SETTINGS_PRODUCT_MODE_JSP = "/serversettings/scorProductMode.jsp";
	public static final String SETTINGS_ATTRIBUTE = "Pairs";
	public static final String SCOR_CONFIG_NAME_ATTR = "scorConfigName";
	public static final String SCOR_CONFIG_VALUE_ATTR = "scorConfigValue";
	
	public static final String CONTEXT_GENERAL = "general";

}
