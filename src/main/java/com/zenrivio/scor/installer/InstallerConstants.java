/*
 * Collects the constants shared by the installer code: message resource keys for audit entries and
 * action results, rule attribute names, request parameter names, user-scope attribute names and
 * JSP paths. InstallerActions reads the parameters and attributes named here and forwards to the
 * JSP paths. It also passes the audit keys, together with argument arrays, to its audit log.
 */
package com.zenrivio.scor.installer;

public class InstallerConstants {

    public static final String AUDIT_REMOVE_MSG = "scor.apps.delete.audit";
    public static final String AUDIT_ADD_MSG = "scor.apps.add.audit";
    public static final String AUDIT_ADD_CMD = "scor.apps.add";
    public static final String AUDIT_UPDATE_MSG = "scor.apps.update.audit";
    public static final String AUDIT_UPDATE_CMD = "scor.apps.update";
    public final static String ADD_TO_RULE_GROUP_SUCCESS = "scor.groupList.updateGrp.success.app";
    public final static String ADD_TO_RULE_GROUP_ERROR = "scor.groupList.updateGrp.error.app";
    public final static String ADD_TO_RULE_GROUP_INVALID_PARAM = "scor.groupList.error.invalidSelection.app";
    public final static String INSTALLER_REMOVE_SUCCESS = "scor.app.actions.removeSuccess";
    public final static String INSTALLER_EDIT_SUCCESS = "scor.app.actions.editSuccess";
    public final static String INSTALLER_RULE_TYPE = "installer";
    /**
     * Holds the same string as CHECKSUM below.
     */
    public final static String INSTALLER_CKSUM_RULE_KEY = "cksum";
    public final static int INSTALLER_BATCH_SIZE = 1000;
    public final static String GENERAL_RULE_PREFIX = "General_Rule_";
    
    public static final String VERSION = "version";
    public static final String CHECKSUM = "cksum";
    public static final String CHECKSUM256 = "cksum256";
    public static final String RULE_TYPE = "ruletype";
    public static final String VENDOR = "vendor";
    public static final String DEFAULT_TAG = "";
    /**
     * This default is null rather than an empty string, unlike DEFAULT_TAG.
     */
    public static final String DEFAULT_BINARY_PATH = null;

    public static final String TAG = "tag";
    public static final String SHOW_AS = "showas";
    public static final String MAKE_BY_VALUE = "checksum";
    public static final String MAKE_BY_VALUE256 = "checksum256";    
    public static final String SHOW_AS_UPDATER = "updater";
    public static final String NULL_VALUE_FOR_KEY = "<NULL>";
    
    public static final String INSTALLER_DS_DISPLAY_NAME = "scor.awl.table.applicationDatasource.displayName";
    /**
     * User-scope attribute under which executeShowInstallers keeps the installer datasource
     * between requests.
     */
    public static final String APPS_DATASOURCE_ATTR = "scor-appDataSource";
    public static final String APPS_CELL_RENDR_ATTR = "scor-cell-render";
    /**
     * Request parameter that executeLoadSelectedInstallers reads as a comma-separated list of
     * installer IDs.
     */
    public static final String APP_ID_CRIT = "APP_ID";
    /**
     * Request parameter holding the JSON that executeAddInstaller parses into an InstallerUnitVO.
     */
    public static final String APP_JSON_CRIT = "app";
    public static final String APP_PROD_NAME = "PROD_NAME";
    public static final String APP_TAG = "APP_TAG";
    public static final String SCOR_ADD_INSTALLER_HELP_URL_ATTR = "scorAddInstallerHelpURLAttr";
    public static final String USER_GROUPS_NAME = "userGroupSelect";

    public static final String APPS_MANAGE_JSP = "/awl/configApplications.jsp";
    public static final String APPS_SEARCH_JSP = "/awl/searchApps.jsp";
    public static final String APPS_ADD_JSP = "/awl/addApp.jsp";
    /**
     * Kept separate from APPS_DATASOURCE_ATTR so the search dialog stores its own datasource entry
     * in the user scope.
     */
    public static final String APPS_DIALOG_DATASOURCE_ATTR = "scor-appdialogDataSource";
    public static final String APPS_DIALOG_CELL_RENDR_ATTR = "scor-dialog-cell-render";

}
