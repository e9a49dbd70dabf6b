/*
 * Declares the application's error return codes as shared constants, each a ReturnCode wrapping a
 * fixed integer, on top of the codes inherited from CommonReturnCodes, such as the SUCCESS value
 * that ScorTabStripAction compares results against. Codes are grouped by feature area, each group
 * starting at its own hexadecimal base. Error paths later resolve them to messages through a
 * display key, as ScorServerTask does with a ScorException's return code. The class is final and
 * holds no state beyond these constants.
 */
package com.zenrivio.scor.common;

/**
 * Return codes specific to solidcore application.
 *
 */
public final class ScorReturnCodes extends CommonReturnCodes
{   
	/**
	 * Group codes run from 0x65 to 0x6B, which is 101 to 107 in decimal. Declaration order below
	 * is not numeric order, so search the whole class for a clash before picking a new value.
	 */
	public final static ReturnCode DUPLICATE_GROUP = new ReturnCode( 0x0065);
	/**
	 * The leading zeros in 0x00066 and 0x00067 do not change the value, so this equals 0x66 (102),
	 * one above DUPLICATE_GROUP.
	 */
	public final static ReturnCode SYNC_POLICY_ERROR = new ReturnCode(0x00066);
	public final static ReturnCode INVALID_GROUP_ID = new ReturnCode(0x00067);
	
	/**
	 * 0x68 (104) follows INVALID_GROUP_ID directly, keeping 0x65 to 0x68 contiguous.
	 */
	public final static ReturnCode GROUP_ERROR_DB = new ReturnCode(0x68);
	
	// Not applicable allow/ban rule action name
	public static final ReturnCode INVALID_ALLOW_BAN_ACTION_NAME = new ReturnCode(0x69);
	/**
	 * Both rule-group name codes continue the same run: 0x6A is 106 and 0x6B is 107.
	 */
	public static final ReturnCode RULE_GROUP_RESERVED_GROUP_NAME = new ReturnCode(0x6A);
	public static final ReturnCode RULE_GROUP_EMPTY_GROUP_NAME = new ReturnCode(0x6B);
	
	//ePO validation errors
	public final static ReturnCode EPO_VALIDATE_ERROR = new ReturnCode(0xc9);
	/**
	 * ePO validation codes start at 0xc9 (201), well clear of the group run that ends at 0x6B.
	 */
	public final static ReturnCode EPO_PERMISSION_ERROR = new ReturnCode(0xca);
	
	//No default admin authorized for action like edit/ delete/ view/ own/ grant
	public final static ReturnCode NOT_AUTHORIZED_FOR_ACTION_ERROR = new ReturnCode(0xcb);
	
	//Publisher import/create errors start
	public final static ReturnCode PUBLISHER_ERROR_ALGORITHM = new ReturnCode(0x1f5);
	/**
	 * Together with PUBLISHER_ERROR_ALGORITHM above, publisher import codes run without a gap from
	 * 0x1f5 (501) through 0x201 (513), thirteen values in all.
	 */
	public final static ReturnCode PUBLISHER_ERROR_CERTIFICATE = new ReturnCode(0x1f6);
	public final static ReturnCode PUBLISHER_ERROR_IO = new ReturnCode(0x1f7);
	public final static ReturnCode PUBLISHER_ERROR_DUPLICATE = new ReturnCode(0x1f8);
	public final static ReturnCode PUBLISHER_ERROR_PERSIST = new ReturnCode(0x1f9);
	public final static ReturnCode PUBLISHER_ERROR_FILE_UPLOAD = new ReturnCode(0x1fa);
	public final static ReturnCode PUBLISHER_ERROR_CERT_EXTRACT = new ReturnCode(0x1fb);
	public final static ReturnCode PUBLISHER_ERROR_INVALID_CERT = new ReturnCode(0x1fc);	
	public final static ReturnCode PUBLISHER_ERROR_INVALID_BINARY_PATH = new ReturnCode(0x1fd);
	public final static ReturnCode PUBLISHER_ERROR_EMPTY_BINARY_PATH = new ReturnCode(0x1fe);
	public final static ReturnCode PUBLISHER_AUTH_FAILURE = new ReturnCode(0x1ff);
    public final static ReturnCode PUBLISHER_MULTI_CONN = new ReturnCode(0x200);
    
    /**
     * PUBLISHER_ERROR_USAGE at 0x201 closes the import run; the dialog codes resume at 0x209,
     * leaving 0x202 to 0x208 unassigned in this class.
     */
    public final static ReturnCode PUBLISHER_ERROR_USAGE = new ReturnCode(0x201);
    //Publisher import/create errors end
	
    //Publisher Dialog errors Start
    public final static ReturnCode PUBLISHER_ERROR_INVALID_ID = new ReturnCode(0x209);
	/**
	 * Publisher dialog codes are 0x209, 0x20a and 0x20b, that is 521, 522 and 523.
	 */
	public final static ReturnCode PUBLISHER_ERROR_REMOVE = new ReturnCode(0x20a);
	public final static ReturnCode PUBLISHER_ERROR_UPDATE = new ReturnCode(0x20b);
    //Publisher Dialog errors  end
	
    //Application Dialog errors Start
    public final static ReturnCode APP_ERROR_INVALID_ID = new ReturnCode(0x321);
	public final static ReturnCode APP_ERROR_REMOVE = new ReturnCode(0x322);
	public final static ReturnCode APP_ERROR_UPDATE = new ReturnCode(0x323);
	public final static ReturnCode APP_ERROR_DUPLICATE = new ReturnCode(0x324);
	public final static ReturnCode APP_ERROR_ADD = new ReturnCode(0x325);
	/**
	 * Application dialog codes run from 0x321 (801) to 0x325, then APP_ERROR_USAGE takes 0x327, so
	 * no constant here uses 0x326.
	 */
	public final static ReturnCode APP_ERROR_USAGE = new ReturnCode(0x327);

    //Application Dialog errors  end
    
	public final static ReturnCode PUBLISHER_ERROR_FIND = new ReturnCode(0x213);
	
	//solidCORE Image Deviation Server Error - Image Mgmt Tree
	public final static ReturnCode IMG_DEV_ERROR_FIND_SYSTEM = new ReturnCode(0x227);
	/**
	 * Image deviation lookup codes 0x227 to 0x22b (551 to 555) are contiguous, while
	 * IMAGE_DEV_ERROR_SERVER_TASK below jumps to 0x3E9 (1001).
	 */
	public final static ReturnCode IMG_DEV_ERROR_FIND_SYSTEM_GROUP = new ReturnCode(0x228);
	public final static ReturnCode IMG_DEV_ERROR_FIND_TAG = new ReturnCode(0x229);
	public final static ReturnCode IMG_DEV_ERROR_FIND_SYSTEM_FROM_GROUP = new ReturnCode(0x22a);
	public final static ReturnCode IMG_DEV_ERROR_FIND_SYSTEM_FROM_TAG = new ReturnCode(0x22b);
	
	public final static ReturnCode IMAGE_DEV_ERROR_SERVER_TASK = new ReturnCode(0x3E9);
	
	/**
	 * 0x21d (541) falls numerically between the publisher dialog codes and the image deviation
	 * codes, though it is declared after both.
	 */
	public final static ReturnCode PUBLISHER_ERROR_FIND_DIAGNOSTIC = new ReturnCode(0x21d);
	
	//Attributes error
	public final static ReturnCode ATTRIBUTE_ERROR_SAVE_PUBLISHER = new ReturnCode(0x259);


	//LDAP Server Error - ePO-Authentication Page
	public final static ReturnCode TRUSTED_LDAP_CONN_ERROR = new ReturnCode(0x2bd);
	/**
	 * LDAP codes are 0x2bd, 0x2be and 0x2bf, that is 701 to 703.
	 */
	public final static ReturnCode TRUSTED_AD_LIST_FETCH_ERROR = new ReturnCode(0x2be);
	public final static ReturnCode TRUSTED_LDAP_CONNECTION_EXCEPTION = new ReturnCode(0x2bf);
	//LICENSE ERROR
	public final static ReturnCode LICENSE_ERROR_INVALID_LICENSE_KEY = new ReturnCode(0x12d);
	/**
	 * License codes 0x12d to 0x131 (301 to 305) are contiguous and lower than every code declared
	 * above them except the 0x65 to 0xcb range.
	 */
	public final static ReturnCode LICENSE_ERROR_EVAL_OVER_NORMAL_NOT_ALLOWED = new ReturnCode(0x12e);
	public final static ReturnCode LICENSE_ERROR_EVAL_NORMAL_NOT_ALLOWED_TOGETHER = new ReturnCode(0x12f);
	public final static ReturnCode LICENSE_ERROR_EXTEND_EVAL_NO_LICENSE = new ReturnCode(0x130);
	public final static ReturnCode LICENSE_ERROR_EXTEND_EVAL_NOT_APPLICABLE = new ReturnCode(0x131);

	/**
	 * 0x136 and 0x137 are 310 and 311, a few values above the last license code 0x131 (305).
	 */
	public final static ReturnCode ERROR_INVALID_SCOR_CONFIG_NAME = new ReturnCode(0x136);
	public final static ReturnCode ERROR_FAILED_TO_UPDATE_SCOR_CONFIG = new ReturnCode(0x137);

	/**
	 * Rule group codes 0x389 and 0x38A are 905 and 906.
	 */
	public final static ReturnCode INVALID_RULE_GROUP = new ReturnCode(0x389);
	public final static ReturnCode ERROR_EXPORTING_RULEGROUP = new ReturnCode(0x38A);
	
	//SavedSearch error messages
	public final static ReturnCode SAVED_SEARCH_ERROR_DUPLICATE = new ReturnCode(0x4B1);
	
	//Add ScannedBinary to WhiteList error messages
	public final static ReturnCode ADD_TO_WHITELIST_ACTION_NOT_APPLICABLE = new ReturnCode(0x4B2);
	
	/**
	 * Saved-search, whitelist and inventory codes form one contiguous run from 0x4B1 to 0x4B5
	 * (1201 to 1205) across their separate comment headings.
	 */
	public final static ReturnCode MARK_HOST_BINARY_GOOD_ALREADY_IN_RUN = new ReturnCode(0x4B3);
	
	public final static ReturnCode INV_PROCESSING_ALREADY_IN_RUN_FOR_HOST = new ReturnCode(0x4B4);

	public final static ReturnCode INV_NO_BINARY_EXISTS_FOR_SHA1 = new ReturnCode(0x4B5);
	
	//solidCORE - File Director Error Messages
	public final static ReturnCode FD_PROMOTION_TO_BASE_VERSION_FAILED = new ReturnCode(0x579);
	/**
	 * File Director codes run from 0x579 through 0x57F, 1401 to 1407, without gaps.
	 */
	public final static ReturnCode FD_DELETE_FILES_OPERATION_FAILED = new ReturnCode(0x57A);
	public final static ReturnCode FD_DELETE_FILE_VERSIONS_OPERATION_FAILED = new ReturnCode(0x57B);     
	
	public final static ReturnCode FD_AUTH_FAILURE = new ReturnCode(0x57C);
	public final static ReturnCode FD_ERROR_EMPTY_BINARY_PATH = new ReturnCode(0x57D);
	public final static ReturnCode FD_ERROR_INVALID_PATH_OR_CREDENTIALS = new ReturnCode(0x57E);	
	
	/**
	 * FD_UNKNOWN_ERROR at 0x57F (1407) closes the File Director run; the next code,
	 * NO_SYSTEM_FOR_AGENTGUID, is 0x5dd (1501).
	 */
	public final static ReturnCode FD_UNKNOWN_ERROR = new ReturnCode(0x57F);
	
	//No system found for given agentGuid
	public final static ReturnCode NO_SYSTEM_FOR_AGENTGUID = new ReturnCode(0x5dd);
	
	/**
	 * Cloud codes run from 0x451 to 0x457, which is 1105 to 1111.
	 */
	public final static ReturnCode CLOUD_API_SERVER_CERTIFICATE_NOT_VALID = new ReturnCode(0x451);
	public final static ReturnCode CLOUD_FEEDBACK_SERVER_CERTIFICATE_NOT_VALID = new ReturnCode(0x452);
	public final static ReturnCode CLOUD_ERROR_IN_COMMUNICATION_TO_CLOUD = new ReturnCode(0x453);
	public final static ReturnCode CLOUD_BINARY_DETAIL_NOT_FOUND = new ReturnCode(0x454);
	public final static ReturnCode CLOUD_ERROR_IN_COMMUNICATION_TO_CLOUD_ETL = new ReturnCode(0x455);
	public final static ReturnCode CLOUD_CONN_FAILURE_TO_FILE_CERT_SERVER = new ReturnCode(0x456);
	public final static ReturnCode GTI_REST_SERVER_CERTIFICATE_NOT_VALID = new ReturnCode(0x457);
	/**
	 * This code jumps from 0x457 to 0x45B (1115), leaving 0x458 to 0x45A unassigned here.
	 */
	public final static ReturnCode GTI_REST_SERVER_ERROR_IN_COMMUNICATION = new ReturnCode(0x45B);
	
	/**
	 * 0x47E and 0x47F (1150 and 1151) sit between the cloud run and the critical process run that
	 * starts at 0x488.
	 */
	public final static ReturnCode OBSERVATION_MISSING_RESOURCE_ERROR = new ReturnCode(0x47E);
	public final static ReturnCode OBSERVATION_INVALID_MATCH_OPERATOR_FOR_OB_TYPE_ERROR = new ReturnCode(0x47F);
	
	//critical process errors
	public final static ReturnCode CRITICAL_PROCESS_AS_UPDATER = new ReturnCode(0x488);
	/**
	 * 0x489 is 1161, continuing from CRITICAL_PROCESS_AS_UPDATER at 0x488 (1160); the observation
	 * ownership code takes 0x48A although it sits under the critical process heading.
	 */
	public final static ReturnCode RULES_ON_CRIITICAL_PROCESS = new ReturnCode(0x489);
	public final static ReturnCode OBSERVATION_USER_NOT_OWN_GLOBAL_OBSERVATIONS_RULE_GROUP = new ReturnCode(0x48A);
	
	//Solidcore ActiveX Reporting Errors
	public final static ReturnCode SA_REQUEST_MISSING_RESOURCE_ERROR = new ReturnCode(0x641);
	/**
	 * ActiveX reporting codes 0x641 through 0x647 (1601 to 1607) are contiguous.
	 */
	public final static ReturnCode SA_REQUEST_INVALID_REQUEST_ID = new ReturnCode(0x642);
	public final static ReturnCode SA_ERROR_SAVING_RULES_TO_RULE_GROUP = new ReturnCode(0x643);
	public final static ReturnCode SA_INVALID_ACTION = new ReturnCode(0x644);
	public final static ReturnCode SA_ERROR_CRITICAL_PROC_UPDATER = new ReturnCode(0x645);
	public final static ReturnCode ACTIVEX_WITH_RESTRICTED_PUBLISHER_NOT_APPLICABLE = new ReturnCode(0x646);
	public final static ReturnCode SA_NO_ASSOCIATED_REQUEST_EXISTS = new ReturnCode(0x647);
	
	//GTI offline import export error
	public final static ReturnCode OFFLINE_GTI_EXPORT_OR_IMPORT_ALREADY_RUNNING = new ReturnCode(0x6A5);

	//CPE Import server task 
	public final static ReturnCode CPE_IMPORT_ALREADY_RUNNING = new ReturnCode(0x709);
	
	//SDEC
	public static final int MAC_FEATURE_NOT_SUPPORTED = 2000;
	/**
	 * Unlike every other constant here, MAC_FEATURE_NOT_SUPPORTED and FEATURE_NOT_SUPPORTED are
	 * plain ints written in decimal, so they cannot be passed where a ReturnCode is expected and
	 * compare with ==, not ReturnCode.equals.
	 */
	public static final int FEATURE_NOT_SUPPORTED = 6;
	
	//Invalid characters in name
	public final static ReturnCode INV_INVALID_CHARACTERS_IN_NAME = new ReturnCode(0x834);
	
	//saved search error messages : IDs
	public final static ReturnCode SAVED_SEARCH_ERROR_ID_NOT_EXISTS = new ReturnCode(0x835);
	/**
	 * Saved-search ID codes continue from INV_INVALID_CHARACTERS_IN_NAME at 0x834 (2100) through
	 * 0x83A (2106) without gaps.
	 */
	public final static ReturnCode SAVED_SEARCH_ERROR_DUPLICATE_NAME_EXISTS = new ReturnCode(0x836);
	public final static ReturnCode SAVED_SEARCH_ERROR_IN_RENAME = new ReturnCode(0x837);
	public final static ReturnCode SAVED_SEARCH_ERROR_IN_DELETE = new ReturnCode(0x838);
	public final static ReturnCode SAVED_SEARCH_ERROR_IN_DUPLICATE = new ReturnCode(0x839);
	public final static ReturnCode SAVED_SEARCH_ERROR_EMPTY_NAME = new ReturnCode(0x83A);
	
	//TIE Server Error Audit MEssage Codes
	public static final ReturnCode TIE_SERVER_EXTENSION_NOT_INSTALLED     = new ReturnCode(0x9C4);
	/**
	 * TIE codes are 0x9C4 and 0x9C5, 2500 and 2501; the last code below, 0xa28, is 2600.
	 */
	public static final ReturnCode UNABLE_TO_GET_TIE_SERVER_EXTENSION_STATUS = new ReturnCode(0x9C5);

	//System with older agent or agent with older module version
	public static final ReturnCode NO_PERMISSION_TO_CREATE_APP_CONTROL_RULES = new ReturnCode(0xa28);
}
