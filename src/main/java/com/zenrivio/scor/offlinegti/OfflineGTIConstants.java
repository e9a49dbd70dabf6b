/*
 * Gathers fixed values for offline hash export and rating import: message resource keys, JSP
 * paths, a command name, text delimiters, file name parts and a lock. Every member is public
 * static final, so each is set once when the class loads. The lock is the only shared mutable
 * state, and all callers in the same class loader share that one object.
 */
package com.zenrivio.scor.offlinegti;

import java.util.concurrent.locks.ReentrantLock;

public class OfflineGTIConstants {

	/**
	 * A bare folder name with no separators, so the caller chooses its parent directory.
	 */
	public static final String OFFLINE_GTI_RATINGS_TEMP_FOLDER = "offlineGTIRatings";
	
	/**
	 * These values are lookup keys, not display text, so a key renamed here needs its matching
	 * message entry renamed too.
	 */
	public static final String RESOURCE_KEY_OFFLINE_GTI_EXPORT_SHA1S_COMPLETED = "scor.inventory.offlinegti.exportsha1.completed";
	public static final String RESOURCE_KEY_OFFLINE_GTI_EXPORT_MD5S_COMPLETED = "scor.inventory.offlinegti.exportmd5.completed";
	public static final String RESOURCE_KEY_OFFLINE_GTI_EXPORT_SHA1S_ERROR = "scor.inventory.offlinegti.exportsha1.error";
	public static final String RESOURCE_KEY_OFFLINE_GTI_EXPORT_MD5S_ERROR = "scor.inventory.offlinegti.exportmd5.error";
	public static final String RESOURCE_KEY_OFFLINE_GTI_EXPORT_SHA1S_CMD = "scor.inventory.offlinegti.exportsha1.name";
	public static final String RESOURCE_KEY_OFFLINE_GTI_EXPORT_MD5S_CMD = "scor.inventory.offlinegti.exportMd5.name ";
	
	public static final String RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_UPLOAD_SUCCESS = "scor.inventory.offlinegti.importGTIRatings.uploadsuccess";
	public static final String RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_DISPLAY_NAME = "scor.inventory.offlinegti.command.importGTIRatings.displayname";
	public static final String RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_DESCRIPTION = "scor.inventory.offlinegti.command.importGTIRatings.description";
	public static final String RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_PERCENTAGE_COMPLETE = "scor.inventory.offlinegti.command.importGTIRatings.percentagecomplete";
	public static final String RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_SUCCESS = "scor.inventory.offlinegti.command.importGTIRatings.success";
	public static final String RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_FAILURE = "scor.inventory.offlinegti.command.importGTIRatings.failure";
	
	public static final String RESOURCE_KEY_FOLDER_PATH_HAVING_GTI_RATINGS_NOT_SPECIFIED = "scor.inventory.offlinegti.command.importGTIRatings.folderPathHavingGTIRatingsNotSpecified";
	public static final String RESOURCE_KEY_IMPORT_GTI_RATINGS_STARTED = "scor.inventory.offlinegti.command.importGTIRatings.started";
	public static final String RESOURCE_KEY_EXTRACTED_GTI_RESPONSE_FOLDER_EMPTY = "scor.inventory.offlinegti.command.importGTIRatings.extractedGTIResponseFolderEmpty";
	public static final String RESOURCE_KEY_ERROR_IN_PROCESSING_SEGMENT_OF_GTI_RESPONSE = "scor.inventory.offlinegti.command.importGTIRatings.errorInProcessingSegmentOfGTIResponse";
	public static final String RESOURCE_KEY_IMPORT_GTI_RATINGS_TOTAL_NUMBER_OF_SHA1S_UPDATED = "scor.inventory.offlinegti.command.importGTIRatings.totalNumberSha1sUpdated";
	public static final String RESOURCE_KEY_ERROR_IN_PARSING_GTI_RESPONSE_CREATION_TIME = "scor.inventory.offlinegti.command.importGTIRatings.errorInParsingGTIResponseCreationTime";
	public static final String RESOURCE_KEY_GTI_RESPONSE_IS_STALE = "scor.inventory.offlinegti.command.importGTIRatings.GTIResponseCreationTimeIsVeryOld";
	public static final String RESOURCE_KEY_OFFLINE_GTI_EXPORT_OR_IMPORT_ALREADY_RUNNING = "scor.inventory.offlinegti.command.importGTIRatings.importOrExportAlreadyRunning";
	
	
	public static final String RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_FOR_CERT_PERCENT_COMPLETE = "scor.inventory.offlinegti.command.importGTIRatings.cert.percentagecomplete";
	public static final String RESOURCE_KEY_IMPORT_GTI_RATINGS_TOTAL_NUMBER_OF_CERTS_UPDATED = "scor.inventory.offlinegti.command.importGTIRatings.totalNumberCertsUpdated";
	
	public static final String IMPORT_GTI_RATINGS_SUCCESS = "success";
	
	/**
	 * Both paths start with a slash, so they resolve from the web application root rather than
	 * from the current request.
	 */
	public static final String EXPORT_SHA1S_CONFIRM_JSP = "/inventory/exportSHA1sConfirm.jsp";
	public static final String IMPORT_GTI_RATINGS_CONFIRM_JSP = "/inventory/importGTIRatingsConfirm.jsp";
	
    public static final String COMMAND_IMPORT_GTI_RATINGS = "scor.offlinegti.command.ImportGTIRatingsCommand";
    /**
     * Marker strings for dividing response text; their middle words differ, so none is a substring
     * of another and a search for one cannot match the others.
     */
    public static final String OFFLINE_GTI_RESPONSE_DELIMITER = "======OfflineGTIResponseDelimiter======";
    public static final String OFFLINE_GTI_RESPONSE_SHA1_DELIMITER = "=====OfflineGTIResponseSHA1Delimiter======";
    public static final String OFFLINE_GTI_RESPONSE_CERT_DELIMITER = "=====OfflineGTIResponseCertDelimiter======";
    
	/**
	 * Values joined with a single comma must not themselves contain commas.
	 */
	public static final String OFFLINE_GTI_SHA1_DELIMITER = ",";
	/**
	 * Fair mode hands the lock to the thread that has waited longest. Because it is static, one
	 * lock serves every caller, and each successful lock must be matched by unlock or later
	 * callers stay blocked.
	 */
	public static final ReentrantLock offlineGtiLock = new ReentrantLock(true);
	/**
	 * A plain int whose unit is named only in the constant, so a caller passing it to tryLock must
	 * also pass TimeUnit.SECONDS.
	 */
	public static final int OFFLINE_GTI_LOCK_WAIT_TIMEOUT_IN_SECONDS = 10;
	
	public static final String APP_CONTROL_INVENTORY = "App-Control-Inventory-";
	public static final String GTI_RESPONSE_FILE_PREFIX = "gtiResponseFor_";
	/**
	 * MM is month and mm is minutes, and HH is 24-hour time; hyphens and an underscore replace
	 * colons and spaces, so the formatted text fits in a file name.
	 */
	public static final String EXPORTED_SHA1_DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss";
	public static final String EXPORTED_SHA1_FILE_EXTN = ".zip";
    
	public static final String CERT_FILE_IDENTIFIER = "cert";
	
}
