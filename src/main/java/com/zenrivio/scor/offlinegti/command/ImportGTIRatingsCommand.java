/*
 * Imports offline GTI rating files from a folder into the database as a server task, then records
 * the outcome in the task log and the audit log. invokeTask takes a shared offline GTI lock and
 * runs performTask. That lists the folder and splits the files by name into certificate and binary
 * responses. Each file's bytes pass through the stream processors, its leading creation time is
 * checked, and each delimited segment goes to the manager and is committed on its own. Application
 * trust levels are recomputed afterwards and the folder is deleted. The shared success flag,
 * cleared by any failing step, decides the final task status and the audit entry.
 */
package com.zenrivio.scor.offlinegti.command;

import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.cert.reputation.hashsource.CertHashSourceForGTISync;
import com.zenrivio.scor.cloud.service.BinarySourceForGTISync;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.util.CommonFileUtil;
import com.zenrivio.scor.common.util.StreamProcessor;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCException;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.offlinegti.OfflineGTIConstants;
import com.zenrivio.scor.offlinegti.manager.OfflineGTIManager;
import com.zenrivio.scor.offlinegti.util.OfflineGTIUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import com.zenrivio.scor.servertask.tasksource.ScorCommandTaskSource;

public class ImportGTIRatingsCommand extends ScorCommand {
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Passed with each file's raw bytes to CommonFileUtil.process; the result is the text that the
     * Scanner splits into a creation time and response segments.
     */
    private List<StreamProcessor> streamProcessorsToReadDataFromFile = null;
    private OfflineGTIManager offlineGTIManager = null;
    private InventoryManager inventoryManager;
    private TaskLogWriter taskLogWriter = null;
    private TaskLogEntry taskLogEntry = null;

    /**
     * Starts true and is only ever set to false, by any failed file, segment, lock wait or
     * exception; nothing sets it back to true, so it reflects the whole run when
     * completeServerTaskLog and addAuditLog read it.
     */
    boolean success = true;
    /**
     * Listed for response files and then deleted in performTask's finally, so the folder does not
     * survive an import attempt that got past the empty-path check.
     */
    private String folderHavingGTIRatingFiles = null;
    /**
     * Used only as a parameter in log and audit messages; no file is opened by this name.
     */
    private String importedGTIRatingFileName = null ;

    public String getDescription() {
        return ScorUtilities
                .getMsg(getResource(), getLocale(), OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_DESCRIPTION);
    }

    public String getDisplayName() {
        return ScorUtilities.getMsg(getResource(), getLocale(),
                OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_DISPLAY_NAME);
    }


    @Override
    public Object invokeTask() throws Exception {
        logger.debug("Started command to import GTI Ratings from file " + importedGTIRatingFileName +
        		" (folder " + folderHavingGTIRatingFiles + ')');

        // Only one offline GTI import or export may run at a time.
        // If the lock is already held, the ratings are not imported and the failure is reported.
        if (OfflineGTIConstants.offlineGtiLock.tryLock(OfflineGTIConstants.OFFLINE_GTI_LOCK_WAIT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)) {
            // Any exception from performTask still reaches the finally block, so the lock is
            // released and the task log and audit entry are written before the exception
            // propagates.
            try {
                performTask();
            } catch (ScorException e) {
                success = false;
                // A ScorException's display key is written to the task log with type 2 before it
                // is rethrown, so the entry carries the specific reason and not only the generic
                // failure message.
                writeToServerTaskLog(e.getRetCode().getDisplayKey(), 2);
                throw e;
            } catch (RuntimeException e) {
                success = false;
                throw e;
            } finally {
                // The lock is released before the log and audit writes, so a slow or failing log
                // write does not hold up a waiting import or export.
                OfflineGTIConstants.offlineGtiLock.unlock();
                completeServerTaskLog();
                addAuditLog();
            }
        } else {
            // The lock could not be taken within the timeout, so nothing is read or deleted; the
            // log entry and audit record are still completed so the attempt is visible.
            success = false;
            writeToServerTaskLog(
                    OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_EXPORT_OR_IMPORT_ALREADY_RUNNING,
                    2);
            completeServerTaskLog();
            addAuditLog();
        }
        // The same constant is returned on every path that does not throw, including a lock
        // timeout and failed files; callers learn the real outcome from the task status and the
        // audit record.
        return OfflineGTIConstants.IMPORT_GTI_RATINGS_SUCCESS;
    }

    private void performTask () {
        writeMessageToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_IMPORT_GTI_RATINGS_STARTED, importedGTIRatingFileName);

        // With no folder path, nothing is listed or deleted, and the method returns with success
        // cleared.
        if (CommonUtilities.isNullOrEmpty(folderHavingGTIRatingFiles)) {
            writeMessageToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_FOLDER_PATH_HAVING_GTI_RATINGS_NOT_SPECIFIED);
            logger.debug("Folder path containing GTI Ratings has not been specified.");
            success = false;
            return;
        }

        // The folder is deleted in finally, even if reading or persisting throws, so a partial
        // import leaves no extracted files behind.
        try {
            importGTIRatingsFromFilesPresentInFolder(folderHavingGTIRatingFiles);
        } finally {
            CommonUtilities.deleteFile(new File(folderHavingGTIRatingFiles));
        }

        logger.info("Completed updating GTI Ratings in DB");
    }

    /**
     * Writes a closing message of type 4 on success or type 1 on failure, sets status 0 or 1, then
     * closes the entry; getTaskLogEntry creates the entry first if nothing was written yet.
     */
    private void completeServerTaskLog() {
        if (success) {
            writeToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_SUCCESS,
                    4, importedGTIRatingFileName);
            updateTaskStatus(0);
        } else {
            writeToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_FAILURE,
                    1, importedGTIRatingFileName);
            updateTaskStatus(1);
        }
        taskLogWriter.closeEntry(getTaskLogEntry());
    }

    /**
     * The display-name key is passed twice to initAuditLogWriterData, and the message key follows
     * the same success flag as the task log.
     */
    private void addAuditLog() {
        AuditLogWriterData auditData = initAuditLogWriterData(OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_DISPLAY_NAME,
                getUser(), OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_DISPLAY_NAME);
        String msgKey = null;
        if (success) {
            msgKey = OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_SUCCESS;
        } else {
            msgKey = OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_FAILURE;
        }
        writeAuditLogWriterData(auditData, success, 2, msgKey, importedGTIRatingFileName);
    }

    private void updateTaskStatus(int taskStatus) {
        taskLogWriter.updateStatus(getTaskLogEntry(), taskStatus);
    }

    private void importGTIRatingsFromFilesPresentInFolder(String folderPathToExtractGTIRatings) {

        // listFiles returns null when the path is not a directory or cannot be read; that case and
        // an empty folder are both reported as an empty extracted folder.
        File[] gtiResponseFiles = new File(folderPathToExtractGTIRatings).listFiles();
        // If there is an issue with one file, proceed to process other files to update ratings.

        if (gtiResponseFiles == null || gtiResponseFiles.length == 0) {
        	logger.error("There is no extracted file containing GTI Ratings in folder "
                    + folderPathToExtractGTIRatings);
        	writeMessageToServerTaskLog("scor.inventory.offlinegti.command.importGTIRatings."
					+ "extractedGTIResponseFolderEmpty", importedGTIRatingFileName);
            success = false;
            return;
        }

        List<File> certResponseFiles = new ArrayList<>();
        List<File> binaryResponseFiles = new ArrayList<>();
        for (File gtiResponseFile : gtiResponseFiles) { // Split the files into certificate and binary responses by name.
        	// Any name containing CERT_FILE_IDENTIFIER is a certificate response; every other
        	// file, whatever its name, is treated as a binary response.
        	if (gtiResponseFile.getName().contains(OfflineGTIConstants.CERT_FILE_IDENTIFIER)) {
        		certResponseFiles.add(gtiResponseFile);
        	} else {
        		binaryResponseFiles.add(gtiResponseFile);
        	}
        }
        // Binary files are processed only if certificate processing did not throw, but the trust
        // level update in finally runs either way, so the ratings already committed still reach
        // the applications.
        try {
	        processCertResponseFiles(certResponseFiles);
	        processBinaryResponseFiles(binaryResponseFiles);
        } finally {

            // Set the application trust level of impacted applications.
        	updateTrustLevelsOfPendingAppsInConfig();
        }
    }
    
    /**
     * Progress is the count of successfully imported files times 100 divided by the list size, in
     * integer math; with 4 files and 3 successes the last message shows 75, because failed files
     * are skipped without being counted.
     */
    private void processCertResponseFiles(List<File> certResponseFiles) {
    	int numberOfFilesProcesed = 0;
        int totalNumberOfFiles = certResponseFiles.size();
        int totalNumberOfMD5sProcessed = 0;
    	for (File gtiResponseFile : certResponseFiles) {
    		byte[] processedBytes = proccessBytesFromFile(gtiResponseFile);
    		// An empty array is what proccessBytesFromFile returns after a read or processing
    		// error, so the file is counted as failed and the loop moves on.
    		if (processedBytes == null || processedBytes.length == 0) {
    			success = false;
    			continue;
    		}
    		// Certificate responses are always imported with the COMMON source type, unlike binary
    		// files, whose type comes from the file name.
    		CertHashSourceForGTISync.CERT_HASH_SOURCE_TYPE certHashSourceType = CertHashSourceForGTISync.CERT_HASH_SOURCE_TYPE.COMMON;
    		GTIResponseImportResult importResult = getCertGTIRatingsFromFileAndPersistIntoDB(processedBytes,
                    certHashSourceType);
    		
    		if (!importResult.isSuccess()) {
                // If we were not able to update the GTI Ratings for the file.
                success = false;
                continue;
            }
    		
    		totalNumberOfMD5sProcessed += importResult.getNumberOfMd5sUpdated();

            logger.debug("Updated GTI Response from file " + gtiResponseFile
                    + " into DB. Number of cert MD5s updated = "
                    + importResult.getNumberOfMd5sUpdated());
            // Failed results have already continued above, so this always adds 1 here.
            numberOfFilesProcesed += (importResult.isSuccess()) ? 1 : 0;

            // Add information about the number of MD5s updated from the current file in the report.
            writeMessageToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_FOR_CERT_PERCENT_COMPLETE,
                    importResult.getNumberOfMd5sUpdated(), ((numberOfFilesProcesed * 100) / totalNumberOfFiles));
    		
    	}
    	
    	// A zero total is reported as 100 percent; this also covers an empty certificate list,
    	// where dividing by totalNumberOfFiles would throw an ArithmeticException.
    	if (totalNumberOfMD5sProcessed == 0) {
            // Add the information about the total number of MD5s updated in the report.
            writeMessageToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_IMPORT_GTI_RATINGS_TOTAL_NUMBER_OF_CERTS_UPDATED,
                    0, 100);
        } else {
            // Add the information about the total number of MD5s updated in the report.
            writeMessageToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_IMPORT_GTI_RATINGS_TOTAL_NUMBER_OF_CERTS_UPDATED,
                    totalNumberOfMD5sProcessed, ((numberOfFilesProcesed * 100) / totalNumberOfFiles));
        }
    }
    
    /**
     * Mirrors the certificate pass, but picks the binary source type per file from its name and
     * uses the binary progress message keys.
     */
    private void processBinaryResponseFiles(List<File> binaryResponseFiles) {
    	
    	int numberOfFilesProcesed = 0;
        int totalNumberOfFiles = binaryResponseFiles.size();
        int totalNumberOfMD5sProcessed = 0;
    	for (File gtiResponseFile : binaryResponseFiles) {
    		byte[] processedBytes = proccessBytesFromFile(gtiResponseFile);
    		if (processedBytes == null || processedBytes.length == 0) {
    			success = false;
    			continue;
    		}
    		// The source type is chosen per file, so one folder can carry both COMMON and INV
    		// responses.
    		BinarySourceForGTISync.BINARY_SOURCE_TYPE binarySourceType = getBinarySourceForGTIResponse(gtiResponseFile);
    		GTIResponseImportResult importResult = getGTIRatingsFromFileAndPersistIntoDB(processedBytes,
                    binarySourceType);
    		
    		if (!importResult.isSuccess()) {
                success = false;
                continue;
            }
    		
    		totalNumberOfMD5sProcessed += importResult.getNumberOfMd5sUpdated();

            logger.debug("Updated GTI Response from file " + gtiResponseFile
                    + " into DB. Number of binary Md-5s updated = "
                    + importResult.getNumberOfMd5sUpdated());
            numberOfFilesProcesed += (importResult.isSuccess()) ? 1 : 0;

            // Add information about the number of MD5s updated from the current file in the report.
            writeMessageToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_PERCENTAGE_COMPLETE,
                    importResult.getNumberOfMd5sUpdated(), ((numberOfFilesProcesed * 100) / totalNumberOfFiles));
    		
    	}
    	
    	// Add the information about the total number of MD5s updated in the report.
        if (totalNumberOfFiles == 0) {
            writeMessageToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_IMPORT_GTI_RATINGS_TOTAL_NUMBER_OF_SHA1S_UPDATED,
                    totalNumberOfMD5sProcessed, 100);
        } else {
            writeMessageToServerTaskLog(OfflineGTIConstants.RESOURCE_KEY_IMPORT_GTI_RATINGS_TOTAL_NUMBER_OF_SHA1S_UPDATED,
                    totalNumberOfMD5sProcessed, ((numberOfFilesProcesed * 100) / totalNumberOfFiles));
        }
    	
    }
    
    /**
     * A file is COMMON only when its name starts with GTI_RESPONSE_FILE_PREFIX followed by the
     * enum name COMMON; any other name maps to INV, and a null file gives null.
     */
    private BinarySourceForGTISync.BINARY_SOURCE_TYPE getBinarySourceForGTIResponse(File gtiResponseFile) {
    	if (gtiResponseFile == null) {
    		return null;
    	}
    	
    	String fileName = gtiResponseFile.getName();
    	if (fileName.startsWith(OfflineGTIConstants.GTI_RESPONSE_FILE_PREFIX + BinarySourceForGTISync.BINARY_SOURCE_TYPE.COMMON.name())) {
    		return BinarySourceForGTISync.BINARY_SOURCE_TYPE.COMMON;
    	} else {
    		return BinarySourceForGTISync.BINARY_SOURCE_TYPE.INV;
    	}
    }

    /**
     * Carries one file's outcome: success starts true and is cleared by any failed segment, while
     * the count sums the rows updated across all segments that succeeded.
     */
    public static class GTIResponseImportResult {
        private boolean success = true;
        private int numberOfMd5sUpdated = 0;

        /**
         * The int argument becomes the starting update count; both persist methods pass 0.
         */
        public GTIResponseImportResult(int key, boolean success) {
            this.numberOfMd5sUpdated = key;
            this.success = success;
        }

        public GTIResponseImportResult() {
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getNumberOfMd5sUpdated() {
            return numberOfMd5sUpdated;
        }

        public void incrementNumberOfMD5sUpdated(int num) {
            numberOfMd5sUpdated += num;
        }
    }

    @SuppressFBWarnings(value = "DM_DEFAULT_ENCODING")
    private GTIResponseImportResult getCertGTIRatingsFromFileAndPersistIntoDB(
            byte[] processedBytes, CertHashSourceForGTISync.CERT_HASH_SOURCE_TYPE certSourceType) {
        // Success starts true, so a file whose segments all persist, or which has no segments
        // after the creation time, counts as imported.
        GTIResponseImportResult importResult = new GTIResponseImportResult(0, true);
        ByteArrayInputStream bis = new ByteArrayInputStream(processedBytes);
        Scanner scanner = null;
        try {
            scanner = new Scanner(bis);
            // The first delimited token is the creation time and each later token is one GTI
            // response together with its hashes.
            scanner.useDelimiter(OfflineGTIConstants.OFFLINE_GTI_RESPONSE_DELIMITER);

            // This consumes the first token, so the loop below sees only response segments; a
            // failed check returns before any database write.
            validateGTIResponseCreationTime(scanner, importResult);

            if (!importResult.isSuccess()) {
                return importResult;
            }

            // Each segment is written and committed on its own, so a failed segment marks the file
            // failed without undoing segments already committed, and the loop continues with the
            // next one.
            while (scanner.hasNext()) {
                String gtiResponseAndSHA1s = scanner.next();
                if (CommonUtilities.isNullOrEmpty(gtiResponseAndSHA1s)) {
                    logger.warn("GTI response string is empty.");
                } else {
                    String gtiResponse = OfflineGTIUtil
                            .getCertGTIResponseFromOfflineGTIResult(gtiResponseAndSHA1s);
                    List<String> sha1s = OfflineGTIUtil
                            .getCertSHA1sFromOfflineGTIResult(gtiResponseAndSHA1s);

                    try {
                        logger
                                .debug("Going to update GTI Ratings of SHA-1s with response obtained from GTI. Will require Inventory DB Lock to perform this.");
                        int numberOfSha1sUpdated = getOfflineGTIManager()
                                .updateGTIRatingsForCertInDB(gtiResponse, sha1s, certSourceType);
                        commitCurrentConnection();

                        importResult.incrementNumberOfMD5sUpdated(numberOfSha1sUpdated);
                        logger.debug("Updated GTI Response for " + numberOfSha1sUpdated
                                + " SHA-1s into DB.");
                    } catch (JDBCException e) {
                        // Only a JDBCException rolls back the current connection; the other
                        // catches log and mark failure without a rollback.
                        rollBackCurrentConnection();
                        logger
                                .error(
                                        "An error occurred while processing gtiResponse and persisting into DB.",
                                        e);
                        importResult.setSuccess(false);
                    } catch (ScorException e) {
                        logger
                                .error(
                                        "An error occurred while processing gtiResponse and persisting into DB.",
                                        e);
                        importResult.setSuccess(false);
                    } catch (Exception e) {
                        logger
                                .error(
                                        "An error occurred while processing gtiResponse and persisting into DB.",
                                        e);
                        importResult.setSuccess(false);
                    }
                }
            }

        } finally {
            CommonUtilities.closeScanner(scanner);
        }

        return importResult;
    }

    @SuppressFBWarnings(value = "DM_DEFAULT_ENCODING")
    private GTIResponseImportResult getGTIRatingsFromFileAndPersistIntoDB(
            byte[] processedBytes, BinarySourceForGTISync.BINARY_SOURCE_TYPE binarySourceType) {
        GTIResponseImportResult importResult = new GTIResponseImportResult(0, true);
        ByteArrayInputStream bis = new ByteArrayInputStream(processedBytes);
        Scanner scanner = null;
        try {
            scanner = new Scanner(bis);
            scanner.useDelimiter(OfflineGTIConstants.OFFLINE_GTI_RESPONSE_DELIMITER);

            // As in the certificate method, the creation time token is consumed here and a stale
            // or unparsable time ends the file before any write.
            validateGTIResponseCreationTime(scanner, importResult);

            if (!importResult.isSuccess()) {
                return importResult;
            }

            while (scanner.hasNext()) {
                // A runtime exception while handling a binary segment is not caught in this loop;
                // it closes the scanner, leaves this file and the remaining files, and reaches
                // invokeTask, which clears success.
                String gtiResponseAndMd5s = scanner.next();
                if (CommonUtilities.isNullOrEmpty(gtiResponseAndMd5s)) {
                    logger.warn("GTI response string is empty.");
                } else {
                    String gtiResponse = OfflineGTIUtil
                            .getGTIResponseFromOfflineGTIResult(gtiResponseAndMd5s);
                    Set<String> md5s = OfflineGTIUtil
                            .getMd5sFromOfflineGTIResult(gtiResponseAndMd5s);

                    try {
                        logger
                                .debug("Going to update GTI Ratings of md-5s with response obtained from GTI. Will require Inventory DB Lock to perform this.");
                        // The manager's return value is added to the result's count, which the
                        // callers report as the number of hashes updated for the file.
                        int numberOfSha1sUpdated = getOfflineGTIManager()
                                .updateGTIRatingsInDB(gtiResponse, md5s, binarySourceType);
                        commitCurrentConnection();

                        importResult.incrementNumberOfMD5sUpdated(numberOfSha1sUpdated);
                        logger.debug("Updated GTI Response for " + numberOfSha1sUpdated
                                + " SHA-1s into DB.");
                    } catch (JDBCException e) {
                        rollBackCurrentConnection();
                        logger
                                .error(
                                        "An error occurred while processing gtiResponse and persisting into DB.",
                                        e);
                        importResult.setSuccess(false);
                    } catch (ScorException e) {
                        logger
                                .error(
                                        "An error occurred while processing gtiResponse and persisting into DB.",
                                        e);
                        importResult.setSuccess(false);
                    }
                }
            }

        } finally {
            CommonUtilities.closeScanner(scanner);
        }

        return importResult;
    }

    private void updateTrustLevelsOfPendingAppsInConfig() {
        logger.debug("Going to update the trust levels of applications for whome the trust level of files have been updated.");
        // The update runs while holding INV_COMMON_DATA_LOCK, so it does not interleave with other
        // code that synchronizes on that lock.
        synchronized (ScorFeatureLocks.INV_COMMON_DATA_LOCK) {
            getInventoryManager().updateAppTrustLevelAndUpdateConfig(true);
        }
    }

    /**
     * With no token at all, nothing is checked and the result stays successful; otherwise the
     * token must parse as a long of epoch milliseconds that is not older than the validity window.
     */
    private void validateGTIResponseCreationTime(Scanner scanner, GTIResponseImportResult importResult) {
        if (scanner.hasNext()) {
            long gtiResponseCreationTime = 0;
            String gtiResponseCreationTimeStr = scanner.next();
                try {
                    gtiResponseCreationTime = Long.parseLong(gtiResponseCreationTimeStr);
                } catch (NumberFormatException e) {
                    logger
                            .error(
                                    "NumberFormatException occurred while parsing the gtiResponse creation time. gtiResonseCreationTimeString: "
                                            + gtiResponseCreationTimeStr, e);
                    writeMessageToServerTaskLog(
                            OfflineGTIConstants.RESOURCE_KEY_ERROR_IN_PARSING_GTI_RESPONSE_CREATION_TIME,
                            importedGTIRatingFileName);
                    importResult.setSuccess(false);
                    return;
                }

                // The long cast keeps the window from overflowing int: at 30 days it is
                // 2,592,000,000 ms, above the int maximum of 2,147,483,647, while 7 days is
                // 604,800,000 ms.
                if (gtiResponseCreationTime < (new Date().getTime() - ((long) getGTIResponseValidityInDays() * 24 * 60 * 60 * 1000))) {
                    // The response is older than the configured validity period.
                    logger.error("The GTI Response is older than " + getGTIResponseValidityInDays()
                            + " days.");
                    writeMessageToServerTaskLog(
                            OfflineGTIConstants.RESOURCE_KEY_GTI_RESPONSE_IS_STALE,
                            importedGTIRatingFileName, getGTIResponseValidityInDays());
                    importResult.setSuccess(false);
                    return;
                }
        }
    }

    /**
     * Read from configuration on each call, so the log message and the check above each fetch the
     * current value.
     */
    private int getGTIResponseValidityInDays() {
        return ScorConfig.offlineGTIResponseValidityInDays.get();
    }

    /**
     * On a ScorException a type 6 message is logged and an empty array is returned instead of
     * throwing, so callers treat the file as failed and go on with the next one.
     */
    private byte[] proccessBytesFromFile(File gtiResponseFile) {
        try {
            logger
                    .debug("Going to read and process GTI response from file "
                            + gtiResponseFile.getName());

            byte[] bytes = CommonFileUtil.getBytesFromFile(gtiResponseFile);

            logger.debug("Read data from file " + gtiResponseFile.getName()
                    + ", going to proccess them using stream processors");

            return CommonFileUtil.process(bytes, getStreamProcessorsToReadDataFromFile());

        } catch (ScorException e) {
            writeToServerTaskLog(
                    OfflineGTIConstants.RESOURCE_KEY_ERROR_IN_PROCESSING_SEGMENT_OF_GTI_RESPONSE,
                    6);
            logger.error("An error occurred while processing file " + gtiResponseFile, e);
            return new byte[0];
        }
    }

    /**
     * Both root-level access and permission to edit inventory are required; a null user is refused
     * before either check runs.
     */
    @Override
    public boolean authorizeUser() throws URISyntaxException {
    	if (user == null) {
            logger.debug("Null value encountered for user. Not allowed to execute command.");
            return false;
    	}

        if (getAccessValidationService().isRootLevelAccess(getUser()) &&
            ScorPermissionValidationHelper.isUserAllowedToEditInventory(user)) {
            return true;
        }

        return false;
    }

    public List<StreamProcessor> getStreamProcessorsToReadDataFromFile() {
        return streamProcessorsToReadDataFromFile;
    }

    public void setStreamProcessorsToReadDataFromFile(
            List<StreamProcessor> streamProcessorsToReadDataFromFile) {
        this.streamProcessorsToReadDataFromFile = streamProcessorsToReadDataFromFile;
    }

    public OfflineGTIManager getOfflineGTIManager() {
        return offlineGTIManager;
    }

    public void setOfflineGTIManager(OfflineGTIManager offlineGTIManager) {
        this.offlineGTIManager = offlineGTIManager;
    }

    public TaskLogWriter getTaskLogWriter() {
        return taskLogWriter;
    }

    public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
        this.taskLogWriter = taskLogWriter;
    }

    /**
     * The entry is created lazily on the first message, so taskLogWriter must be set before any
     * write or completion.
     */
    public TaskLogEntry getTaskLogEntry() {
        if (taskLogEntry == null) {
            createTaskLogEntry();
        }
        return taskLogEntry;
    }

    public String getLocalizedTaskName() {
        return getResource().getString(
                OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_DISPLAY_NAME, getLocale());
    }

    /**
     * The entry is started with level 10 under the localized display name and the command's user.
     */
    private void createTaskLogEntry() {
        TaskInfo taskInfo = new TaskInfo(getLocalizedTaskName(), ScorCommandTaskSource.RESOURCE_KEY_SCOR_COMMAND_TASK_SOURCE_ID);
        taskLogEntry = taskLogWriter.startNewEntry(taskInfo,
                10, getUser());
    }

    /**
     * Writes informational progress with the fixed type 6; writeToServerTaskLog below lets the
     * caller choose the type.
     */
    private void writeMessageToServerTaskLog(String key, Object... params) {
        String message = getResource().formatString(key, getLocale(), params);
        getTaskLogWriter().addMessage(getTaskLogEntry(), 6, message);
    }

    private void writeToServerTaskLog(String key, int logType, Object... params) {
        String message = getResource().formatString(key, getLocale(), params);
        getTaskLogWriter().addMessage(getTaskLogEntry(), logType, message);
    }

    public String getFolderHavingGTIRatingFiles() {
        return folderHavingGTIRatingFiles;
    }

    public void setFolderHavingGTIRatingFiles(String folderHavingGTIRatingFiles) {
        this.folderHavingGTIRatingFiles = folderHavingGTIRatingFiles;
    }

    public String getImportedGTIRatingFileName() {
        return importedGTIRatingFileName;
    }

    public void setImportedGTIRatingFileName(String importedGTIRatingFileName) {
        this.importedGTIRatingFileName = importedGTIRatingFileName;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryManager) {
        this.inventoryManager = inventoryManager;
    }
}
