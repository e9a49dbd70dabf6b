/*
 * Shared constants for the CPE features: resource keys, view and table names, JSP and action
 * paths, request parameter names and values, column names and bean property names. It also holds
 * two fair ReentrantLocks, shared across the JVM, with a wait limit in seconds. The nested
 * CpeInventoryApplication class gives bracket-quoted forms of one view name and several column
 * names. Nearly all members are constants, but a few public static fields are not final.
 */
package com.zenrivio.scor.cpe;

import java.util.concurrent.locks.ReentrantLock;

public class CPEConstants {
	public final static String CPE_GENERATED_STRING = "mcafeeAppControlGeneratedCpe";
	
	public enum CPEMethodUsed {
		
		/**
		 * getCode returns 1 to 4, one more than each constant's ordinal, so the code and the
		 * ordinal cannot be used in place of each other.
		 */
		CANONICAL(1), CUSTOM_CPE(2), MCAFEE_GENERATED_CPE(3), CUSTOM_MANAGED_CPE(4);
		
		/**
		 * Assigned only in the constructor, so each constant's code is fixed once the enum is
		 * loaded.
		 */
		private Integer code;
		
		CPEMethodUsed(Integer code) {
			this.code = code;
		}
		
		public Integer getCode() {
			return this.code;
		}
			
	}
	
	/**
	 * Holds the same string as INVENTORY_APP_DETAILS_CPE_DS_DISPLAY_NAME, so either name resolves
	 * to the same resource key.
	 */
	public final static String CPE_APPLICATION_CPE_DS_DISPLAY_NAME = "scor.inventory.appDetails.cpe.ds.displayname";
	
	public final static class Spec{
		/**
		 * An instance field with package access, so it can only be read through a Spec object by
		 * code in this package. It lists eleven attribute names in a fixed order.
		 */
		final String[] wfnattributes = {"part", "vendor", "product", "version", "update", "edition", "language", "sw_edition", "target_sw", "target_hw", "other"};
	}
	
	public final static String CPE_VIEW_APP_NAMES = "SCOR_VW_CPE_CURRENT_APPLICATIONS";
	
	public final static String CPE_TABLE_CPE_APP_NAMES = "SCOR_CPE_APPS";
	
	public final static String CPE_VIEW_CPE_APPLICATIONS = "SCOR_VW_CPE_INVENTORY_APPS";
	
	public final static String CPE_VIEW_APPS_SYSTEM = "SCOR_VW_CPE_APPS_SYSTEM";
	
	/*
	 * These DS and CR attributes are used as look up attributes to determine 
	 * the appropriate datasource and cell renderer to display the attribute
	 * called as result of catalog retrieval.
	 */
	public final static String CPE_DATASOURCE_ATTR =  "scorInventoryCPEDS";
	public final static String CPE_CELL_RENDR_ATTR =  "scorInventoryCPECR";
	
	/**
	 * Unlike the pairs around it, this datasource attribute has no matching cell renderer constant
	 * here.
	 */
	public final static String CPE_DATASOURCE_SYSTEM_APP_ATTR =  "scorInventorySystemAppCPEDS";
	
	public final static String CPE_MANAGED_CUSTOM_CPE_DATASOURCE_APP_ATTR =  "scorManagedCpeImportCPEDS";
	public final static String CPE_MANAGED_CUSTOM_CPE_CELL_RENDR_ATTR =  "scorManagedCpeImportCPECR";
	
	/**
	 * Follows the same DS and CR lookup pattern described above, here for the by-systems view.
	 */
	public final static String CPE_BY_SYSTEMS_DATASOURCE_ATTR =  "scorCpeBySystemsDS";
	public final static String CPE_BY_SYSTEMS_CELL_RENDR_ATTR =  "scorCpeBySystemsCR";
	
	public final static String INV_CPE_TABLE_TITLE_KEY = "scor.reporting.inventory.cpeView.cpeTableTitle";
	
	public final static String INVENTORY_APP_DETAILS_CPE_DS_DISPLAY_NAME = "scor.inventory.appDetails.cpe.ds.displayname";
	
	public final static String INV_CPE_TAB = "CPEApplicationsTab";
	
	public final static String INV_VIEW_CPE = "invCpeView";
	
	public final static String INV_SAVED_SEARCH_NAME_FOR_CPE_ATTR = "scorInvSavedSearchNameForCPE";
	
	/**
	 * Both locks are created fair, so waiting threads acquire them roughly in arrival order. Being
	 * static, each lock is shared by every caller in the JVM.
	 */
	public final static ReentrantLock CPELock = new ReentrantLock(true);
	
	public final static ReentrantLock CPE_PROCESSS_APLICATIONS_LOCK = new ReentrantLock(true);
	
	/**
	 * Only a number, given in seconds by its name; neither lock refers to it.
	 */
	public final static int CPE_LOCK_WAIT_TIMEOUT_IN_SECONDS = 10;
	
	public final static String RESOURCE_KEY_CPE_IMPORT_UPLOAD_SUCCESS = "scor.inventory.CPE.importCPEDictionary.uploadSuccess";
	
	public final static String RESOURCE_KEY_CPE_PROCESS_APPLICATIONS_SUCCESS = "scor.CPE.processApplications.Success";
	
	public final static String RESOURCE_KEY_CPE__PROCESS_APPLICATIONS_FAILURE = "scor.CPE.processApplications.Failure";

    /**
     * Paths beginning with a slash; each names a confirmation or edit page for a dictionary
     * action.
     */
    public final static String IMPORT_CPE_DICTIONARY_CONFIRM_JSP = "/cpe/importCPEDictionaryConfirm.jsp";

    public final static String EXPORT_CUSTOM_CPE_DICTIONARY_CONFIRM_JSP = "/cpe/exportCustomDict.jsp";

    public final static String COPY_CUSTOM_CPE_DICTIONARY_CONFIRM_JSP = "/cpe/cpeClp.jsp";

    public final static String COPY_MANAGE_CPE_DICTIONARY_CONFIRM_JSP = "/cpe/cpeManageCustom.jsp";
	
	public final static String COPY_CUSTOM_CPE_DICTIONARY_EXPORT_JSP = "/cpe/cpeExport.jsp";
	
	public final static String MANAGED_CPE_DICTIONARY_OTHER_FIELD_EDIT_JSP = "/cpe/cpeOtherFieldConfig.jsp";

	public final static String CPE_DICTIONARY_TEMP_FOLDER = "cpeDictionary";

	public final static String COMMAND_IMPORT_CPE_DICTIONARY = "scor.cpe.command.ImportCPEDictionaryCommand";

	public final static String RESOURCE_KEY_CPE_DICTIONARY_IMPORT_DESCRIPTION = "scor.CPE.command.importCPEDictionary.description";

	public final static String RESOURCE_KEY_CPE_DICTIONARY_IMPORT_DISPLAY_NAME = "scor.CPE.command.importCPEDictionary.displayname";
	
	public final static String RESOURCE_KEY_CPE_PROCESS_APPLICATIONS_DESCRIPTION = "scor.CPE.command.processApplications.description";
	
	public final static String RESOURCE_KEY_CPE_PROCESS_APPLICATIONS_DISPLAY_NAME = "scor.CPE.command.processApplications.displayname";

	public final static String RESOURCE_KEY_CPE_PROCESS_APPLICATIONS_ALREADY_RUNNING = "scor.CPE.command.processApplications.processApplicationsAlreadyRunning";

	public final static String CPE_TABLE_BY_SYSTEM_NAME = "scor.cpe.exportCPERatings.tableNameBySYSTEM.text";
	
	public final static String CPE_TABLE_DICTIONARIES = "scor.cpe.exportCPERatings.tableNameCpeDictionaries.text";

	public final static String RESOURCE_KEY_CPE_DICTIONARY_IMPORT_SUCCESS = "scor.inventory.CPE.command.importCPEDictionary.success";

	public final static String RESOURCE_KEY_CPE_DICTIONARY_IMPORT_FAILURE = "scor.inventory.CPE.command.importCPEDictionary.failure";

	public final static String RESOURCE_KEY_CPE_DICTIONARY_EXPORT_OR_IMPORT_ALREADY_RUNNING = "scor.inventory.CPE.command.importCPEDictionary.importOrExportAlreadyRunning";

	public final static String RESOURCE_KEY_IMPORT_CPE_DICTIONARY_STARTED = "scor.inventory.CPE.command.importCPEDictionary.started";

	public final static String RESOURCE_KEY_FOLDER_PATH_HAVING_CPE_DICTIONARY_NOT_SPECIFIED = "scor.inventory.CPE.command.importCPEDictionary.folderPathHavingCPEDictionaryNotSpecified";

	public final static String CPE_SERVER_NAME = "scor.cpeServerName";
	
	//Keys for CPE Inventory Process Task
	public final static String CPE_INVENTORY_PROCESS_TASK_NAME = "scor.serverTask.CpeInventory.name";
	public final static String CPE_INVENTORY_PROCESS_DISPLAY_TASK_NAME = "scor.serverTask.CpeInventory.displayName";
	/**
	 * Action URLs ending in .do, one for the task's configuration page and one for its summary
	 * page.
	 */
	public final static String CPE_INVENTORY_PROCESS_TASK_CONFIG_URL = "/cpeProcessApplicationsConfig.do";
	public final static String CPE_INVENTORY_PROCESS_TASK_SUMMARY_URL = "/cpeProcessApplicationsSummary.do";
	public final static String CPE_INVENTORY_PROCESS_TASK_DETAIL_LOG_NAME = "scor.serverTask.CpeInventory.detailLogName";
	public final static String CPE_INVENTORY_PROCESS_TASK_SUCCESS = "scor.serverTask.CpeInventory.successful";
	public final static String CPE_INVENTORY_PROCESS_TASK_DESCRIPTION = "scor.serverTask.CpeInventory.description";
	
	/**
	 * Each entry equals the value of one of the PROP_ constants below. Because the arrays are
	 * final but their elements are not, code can still overwrite entries.
	 */
	public final static String[] CPE_COLUMNS_AVAILABLE = {"id", "cpeId", "appId", "name", "version", "vendor", "displayName", "displayVersion", "displayVendor", "cpeName", "foundMethod"};
	
	/**
	 * Every name here also appears in CPE_COLUMNS_AVAILABLE, in a different order.
	 */
	public final static String[] CPE_COLUMN_LIST_TO_DISPLAY = { "name","vendor","version","cpeName","foundMethod"};
	
	/**
	 * The id column is named AUTO_ID, while both PROP_ID ("id") and PROP_AUTO_ID ("autoId") exist
	 * as property names.
	 */
	public final static String COL_ID = "AUTO_ID";
	
	public final static String COL_APP_ID = "APP_ID";
	
	public final static String COL_APP_NAME = "APP_NAME";
	
	public final static String COL_APP_VERSION = "APP_VERSION";
	
	public final static String COL_APP_VENDOR = "APP_VENDOR";
	
	public final static String COL_APP_FULL_VERSION = "FULL_VERSION";
	
	public final static String COL_APP_DISP_NAME = "APP_DISP_NAME";
	
	public final static String COL_APP_DISP_VERSION = "APP_DISP_VERSION";
	
	public final static String COL_APP_DISP_VENDOR = "APP_DISP_VENDOR";
	
	public final static String COL_HIDDEN = "HIDDEN";

	public final static String COL_CPE_NAME = "CPE_NAME";
	
	public final static String COL_CPE_ID = "CPE_ID";
	
	public final static String COL_CPE_FOUND_METHOD = "FOUND_METHOD";
	
	public final static String COL_AGENT_GUID = "AGENTGUID";
	
	public static final String PROP_ID = "id";
	
	public static final String PROP_APP_ID = "appId";
	
	public static final String PROP_AUTO_ID = "autoId";
	
	public static final String PROP_CPE_ID = "cpeId";
	
	public static final String PROP_APP_NAME = "name";
	
	public static final String PROP_APP_VERSION = "version";
	
	public static final String PROP_APP_VENDOR = "vendor";
	
	public static final String PROP_APP_FULL_VERSION = "fullversion";
	
	public final static String PROP_APP_DISP_NAME = "displayName";
	
	public final static String PROP_APP_DISP_VERSION = "displayVersion";
	
	public final static String PROP_APP_DISP_VENDOR = "displayVendor";
	
	public final static String PROP_ENTERPRISE_TRUST_LEVEL = "enterpriseTrustLevel";
	
	public static final String PROP_HIDDEN = "hidden";
	
	public final static String PROP_CPE_NAME = "cpeName";
	
	public static final String PROP_CPE_FOUND_METHOD = "foundMethod";
	
	public static final String PROP_IS_REPUTATION_SYNCED = "isReputationSynced";
	
	public final static String PROP_AGENT_GUID = "agentGuid";
	
	public final static String REQ_IMPORT_CPE_DICTIONARY_TYPE ="importCPEDictionaryType";
	
	public final static String REQ_IMPORT_CPE_DICTIONARY_TYPE_VALUE="nist";

	/**
	 * Shares the value "custom" with QS_IMPORT_CPE_CUSTOM, so the two compare equal.
	 */
	public final static String REQ_IMPORT_CPE_CUSTOM_DICTIONARY_TYPE_VALUE="custom";
	
	public static final String QS_IMPORT_CPE_CUSTOM="custom";
	
	/**
	 * String codes "0" and "1", unlike MANAGED_CPE_IMPORT_TYPE_VALUE_IN_DB, which is an Integer;
	 * comparing across the two types needs a conversion.
	 */
	public static final String CPE_INVENTORY_CPE_IMPORT="0";
	
	public static final String CPE_INVENTORY_CUSTOM_IMPORT="1";
	
	public final static String REQ_EXPORT_CPE_DICTIONARY ="exportDictionaryType";
	
	public final static String REQ_EXPORT_CPE_DICTIONARY_VALUE="customdict";
	
	public final static String REQ_COPY_CLIPBOARD_CPE_DICTIONARY ="copyClipboardDictionaryType"; 
	
	public final static String REQ_ADD_MANAGED_CPE_DICTIONARY ="addManagedDictionary";
	
	public final static String REQ_COPY_CLIPBOARD_DICTIONARY_VALUE="copyClipboardcustomdict";

	/**
	 * These fields and the three that follow are not final, so an assignment anywhere changes the
	 * value for every reader.
	 */
	public static String  ACTIONS_TABLE_SELECTED_IDS = "UIDs";
	

	public static String ACTIONS_TABLE_SELECTED_IDS_SET="uuids";

	public static String  ACTIONS_EXPORT_CPE_INFORMATION = "exportCpeInformation";
	
	public static String  ACTIONS_COPY_CLIPBOARD_CPE_INFORMATION="CopyClipboardCpeInformation";
	
	public static String COPYTOCLP_ONE="1";
	
	/**
	 * A boxed Integer, so comparing it to another Integer with == checks identity rather than
	 * value.
	 */
	public static Integer MANAGED_CPE_IMPORT_TYPE_VALUE_IN_DB = 1;

	public static class CpeInventoryApplication{
		/**
		 * Evaluates to "[SCOR_VW_CPE_INVENTORY_APPS]".
		 */
		public static final String CPE_INVENTORY_APPLICATION_APPS = "[" + CPE_VIEW_CPE_APPLICATIONS + "]";	
		/**
		 * The CPEConstants qualifier is required, because inside this class the bare name would
		 * refer to the field being declared. The value is "[APP_ID]".
		 */
		public static final String COL_APP_ID = "[" + CPEConstants.COL_APP_ID + "]";
		public static final String COL_APP_NAME = "[" + CPEConstants.COL_APP_NAME + "]";
		public static final String COL_APP_VENDOR = "[" + CPEConstants.COL_APP_VENDOR + "]";
		public static final String COL_APP_VERSION = "[" + CPEConstants.COL_APP_VERSION + "]";
		public static final String COL_APP_FULL_VERSION = "[" + CPEConstants.COL_APP_FULL_VERSION + "]";
	}
}
