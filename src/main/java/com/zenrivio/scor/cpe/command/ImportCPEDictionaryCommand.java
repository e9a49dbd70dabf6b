/*
 * Imports a CPE dictionary into the database as a logged server task. invokeTask runs performTask
 * only while holding CPEConstants.CPELock; performTask reads the dictionary through the
 * CpeDictionaryProcessor, brackets the item import with start and end rows in the import history,
 * then deletes the dictionary path. The success field carries the outcome between these steps:
 * failures clear it, and completeServerTaskLog and addAuditLog read it to choose success or
 * failure messages and the task status. Those two run after the lock is taken and also when it is
 * missed. The task log entry is created on first use, so a TaskLogWriter must be set first.
 */
package com.zenrivio.scor.cpe.command;

import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.cpe.CPEConstants;
import com.zenrivio.scor.cpe.db.model.CpeFileDetails;
import com.zenrivio.scor.cpe.db.model.ScorHistoryStatus;
import com.zenrivio.scor.cpe.db.model.ScorImportHistory;
import com.zenrivio.scor.cpe.manager.CpeDictionaryProcessor;
import com.zenrivio.scor.exception.ScorException;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ImportCPEDictionaryCommand extends ScorCommand {

    private static final Logger logger = SCLogger.getLogger();

    private static final String SERVER_TASK = "Server Task";

    /**
     * Names the folder of a standard dictionary, or the dictionary file itself for a custom one;
     * performTask deletes this path once an import is attempted.
     */
    private String folderHavingCPEDictionaryFiles = null;
    // Name of the file to import
    private String importedCPEDictionaryFileName = null;
    // "1" if the imported dictionary is a custom one
    private String isCustomDictionary = null;

    /**
     * Shared outcome read by completeServerTaskLog and addAuditLog; any failing step clears it.
     */
    boolean success = true;

    /**
     * Created lazily by getTaskLogEntry and reset to null when the entry is closed, so a later
     * write starts a fresh entry.
     */
    private TaskLogEntry taskLogEntry = null;

    private TaskLogWriter taskLogWriter = null;

    private CpeDictionaryProcessor dictionaryProcessor = null;

    @Override
    public String getDescription() {
        return (ScorUtilities.getMsg(getResource(), getLocale(), "scor.CPE.command.importCPEDictionary.description"));
    }

    @Override
    public String getDisplayName() {
        return (ScorUtilities.getMsg(getResource(), getLocale(), "scor.CPE.command.importCPEDictionary.displayname"));
    }

    @Override
    public Object invokeTask() throws Exception {

        // Reset so a failure left by an earlier run of this instance does not decide this run's
        // logs.
        success = true;

        logger.debug("Started command to import CPE Dictionary from file " + importedCPEDictionaryFileName + " (folder "
                + folderHavingCPEDictionaryFiles + ')');

        // Waits up to 10 seconds for the shared CPE lock; if it is still held elsewhere, the
        // import is skipped and reported as already running.
        if (CPEConstants.CPELock.tryLock(10, TimeUnit.SECONDS)) {
            try {
                performTask();
            } catch (ScorException e) {
                success = false;
                writeToServerTaskLog(e.getRetCode().getDisplayKey(), 2);
                throw e;
            } finally {
                // Unlocking before the log writes means a failure in task or audit logging cannot
                // leave the lock held, and the logs still record the outcome while an exception
                // propagates.
                CPEConstants.CPELock.unlock();
                completeServerTaskLog();
                addAuditLog();
            }
        } else {
            success = false;
            writeToServerTaskLog("scor.inventory.CPE.command.importCPEDictionary.importOrExportAlreadyRunning", 2);
            completeServerTaskLog();
            addAuditLog();
        }

        return Boolean.valueOf(success);
    }

    private void performTask() {
        // Determine the type of imported file
        boolean useCustomDictionary = "1".equals(isCustomDictionary);

        // Write start info to serverTaskLog
        writeMessageToServerTaskLog("scor.inventory.CPE.command.importCPEDictionary.started", importedCPEDictionaryFileName);

        // The folder argument names the folder of a standard dictionary, or the file of a custom
        // one, so either kind needs it.
        if (CommonUtilities.isNullOrEmpty(folderHavingCPEDictionaryFiles)) {
            // Returning here skips both the import and the delete in the finally below;
            // completeServerTaskLog later adds the failure message.
            writeMessageToServerTaskLog("scor.inventory.CPE.command.importCPEDictionary.folderPathHavingCPEDictionaryNotSpecified");
            logger.debug("Folder path containing CPE Dictionary has not been specified.");
            success = false;
            return;
        }

        // Only unchecked exceptions can reach this rethrow, since the method declares none; the
        // finally deletes the dictionary folder or file whether the import succeeds or throws.
        try {
            // Import CPE dictionary and append CPE items to the DB
            importCPEDictionaryFromFilesPresentInFolder(folderHavingCPEDictionaryFiles, importedCPEDictionaryFileName, useCustomDictionary);

        } catch (Exception ex) {
            logger.error("Error importing cpe dictionary", ex);
            success = false;
            throw ex;
        } finally {
            CommonUtilities.deleteFile(new File(folderHavingCPEDictionaryFiles));
        }
        logger.info("Completed updating CPE Dictionary.");
    }

    /**
     * Reads the whole dictionary before writing the import-history start row, so a read failure
     * leaves no history entry; it then links the details to that row by id, imports the items, and
     * stamps the end time and status.
     */
    private void importCPEDictionaryFromFilesPresentInFolder(String folderHavingCPEDictionaryFiles, String importedCPEDictionaryFileName, boolean isCustomDictionary) {

        logger.debug("Start import CPE file." + folderHavingCPEDictionaryFiles);
        CpeFileDetails details = null;
        if (isCustomDictionary) {
            details = dictionaryProcessor.readCpeDictionaryFromFile(folderHavingCPEDictionaryFiles);
        } else {
            // For a standard dictionary the processor locates the file inside the folder; a custom
            // one is read from the given path directly.
            details = dictionaryProcessor.readCpeDictionaryFromFile(dictionaryProcessor.getCpeDictionaryFileNameFromFolder(folderHavingCPEDictionaryFiles));
        }
        // Insert start import in history table
        ScorImportHistory scorImportHistory = dictionaryProcessor.getScorImportHistoryStarted(isCustomDictionary, getUser().getId());
        dictionaryProcessor.addImportHistoryStart(scorImportHistory);
        details.getCpeImportDetails().setImport_id(scorImportHistory.getId());

        // append items to db
        logger.debug("Start add CPE items." + folderHavingCPEDictionaryFiles);
        CPEResponseImportResult result = dictionaryProcessor.importCpeItems(details);
        logger.debug("finished add CPE items." + folderHavingCPEDictionaryFiles);

        // Update import history column Date End | Status
        scorImportHistory.setDateEnd(new Timestamp(System.currentTimeMillis()));
        // A failed item import only marks the history row FAILED; it does not clear the command's
        // success field.
        if (result.isSuccess()) {
            scorImportHistory.setStatus(ScorHistoryStatus.FINISHED.getId());
        } else {
            scorImportHistory.setStatus(ScorHistoryStatus.FAILED.getId());
        }
        dictionaryProcessor.updateImportHistoryEnd(scorImportHistory);
    }

    /**
     * Must run after all messages for this run, since it closes the entry and clears the field; a
     * later write would open a new entry.
     */
    private void completeServerTaskLog() {
        if (success) {
            writeToServerTaskLog("scor.inventory.CPE.command.importCPEDictionary.success", 4, importedCPEDictionaryFileName);
            updateTaskStatus(0);
        } else {
            writeToServerTaskLog("scor.inventory.CPE.command.importCPEDictionary.failure", 1, importedCPEDictionaryFileName);
            updateTaskStatus(1);
        }
        taskLogWriter.closeEntry(getTaskLogEntry());
        taskLogEntry = null;
    }

    /**
     * The audit record uses the same success or failure message keys as the task log, with the
     * file name as the parameter.
     */
    private void addAuditLog() {
        AuditLogWriterData auditData = initAuditLogWriterData("scor.CPE.command.importCPEDictionary.displayname", getUser(),
                "scor.CPE.command.importCPEDictionary.displayname");
        String msgKey = null;
        if (success) {
            msgKey = "scor.inventory.CPE.command.importCPEDictionary.success";
        } else {
            msgKey = "scor.inventory.CPE.command.importCPEDictionary.failure";
        }
        writeAuditLogWriterData(auditData, success, 2, msgKey, importedCPEDictionaryFileName);
    }

    private void updateTaskStatus(int taskStatus) {
        taskLogWriter.updateStatus(getTaskLogEntry(), taskStatus);
    }

    @Override
    public String getLocalizedTaskName() {
        return (getResource().getString("scor.CPE.command.importCPEDictionary.displayname", getLocale()));
    }

    /**
     * Lazily starts a task log entry through taskLogWriter, so a writer must be set before any
     * message is written.
     */
    public TaskLogEntry getTaskLogEntry() {
        if (taskLogEntry == null) {
            createTaskLogEntry();
        }
        return (taskLogEntry);
    }

    private void createTaskLogEntry() {
        TaskInfo taskInfo = new TaskInfo(getLocalizedTaskName(), SERVER_TASK);
        taskLogEntry = taskLogWriter.startNewEntry(taskInfo, 10, getUser());
    }

    public TaskLogWriter getTaskLogWriter() {
        return taskLogWriter;
    }

    public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
        this.taskLogWriter = taskLogWriter;
    }

    /**
     * Requires a non-null user with both root-level access and edit-inventory permission.
     */
    @Override
    public boolean authorizeUser() throws URISyntaxException {
        if (user == null) {
            logger.debug("Null value encountered for user. Not allowed to execute command.");
            return false;
        }
        if (this.getAccessValidationService().isRootLevelAccess(getUser()) && ScorPermissionValidationHelper.isUserAllowedToEditInventory(user)) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Always writes at log type 6, unlike writeToServerTaskLog, which takes the type from the
     * caller.
     */
    private void writeMessageToServerTaskLog(String key, Object... params) {
        String message = getResource().formatString(key, getLocale(), params);
        getTaskLogWriter().addMessage(getTaskLogEntry(), 6, message);
    }

    private void writeToServerTaskLog(String key, int logType, Object... params) {
        String message = getResource().formatString(key, getLocale(), params);
        getTaskLogWriter().addMessage(getTaskLogEntry(), logType, message);
    }

    public String getFolderHavingCPEDictionaryFiles() {
        return folderHavingCPEDictionaryFiles;
    }

    public void setFolderHavingCPEDictionaryFiles(String folderHavingCPEDictionaryFiles) {
        this.folderHavingCPEDictionaryFiles = folderHavingCPEDictionaryFiles;
    }

    public String getImportedCPEDictionaryFileName() {
        return importedCPEDictionaryFileName;
    }

    public void setImportedCPEDictionaryFileName(String importedCPEDictionaryFileName) {
        this.importedCPEDictionaryFileName = importedCPEDictionaryFileName;
    }

    public CpeDictionaryProcessor getDictionaryProcessor() {
        return dictionaryProcessor;
    }

    public void setDictionaryProcessor(CpeDictionaryProcessor ditionaryProcessor) {
        this.dictionaryProcessor = ditionaryProcessor;
    }

    public String getIsCustomDictionary() {
        return isCustomDictionary;
    }

    public void setIsCustomDictionary(String isCustomDictionary) {
        this.isCustomDictionary = isCustomDictionary;
    }

    public void setTaskLogEntry(TaskLogEntry taskLogEntry) {
        this.taskLogEntry = taskLogEntry;
    }

}
