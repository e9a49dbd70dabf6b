/*
 * Imports an inventory XML document for one managed system and feeds it to the inventory upload
 * job. The caller supplies the target through setSystemUID and the content through setFile, which
 * accepts an upload item, a byte array or a file path and keeps only the bytes. invokeTask then
 * validates the system id into commandResult and systemAutoId, and invokeImportInventoryCommand
 * loads the system, writes the bytes to a UTF-8 temp file, parses it and runs the job under the
 * inventory read lock. Each outcome goes to the server task log, the audit log and the task status
 * (0 on success, 1 on failure), all sharing one lazily created task log entry and the auditData
 * record.
 */
package com.zenrivio.scor.inventory.command;

import com.zenrivio.epo.core.util.ServerConfiguration;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.cmd.CommandSpec;
import com.zenrivio.orion.core.cmd.arg.ArgSpec;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.util.OrionUploadFileItem;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorTextResponse;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.ScorVisibleCommand;
import com.zenrivio.scor.common.command.ScorVisibleCommandResult;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.job.manager.BaseJobManager;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryProcessingDataVO;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.action.InventoryActionsHelper;
import com.zenrivio.scor.inventory.job.InventoryJobFactory;
import com.zenrivio.scor.inventory.job.model.InventoryUploadJob;
import com.zenrivio.scor.inventory.manager.InventoryManagerImpl;
import com.zenrivio.scor.listener.ScorExtensionLifecycleListener;
import com.zenrivio.scor.systemtree.db.model.System;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;

public class ImportInventoryCommand extends ScorVisibleCommand {

	/**
	 * Injected collaborators follow; only userLoader, taskLogWriter, inventoryManager and
	 * jobManager are read by the import path itself.
	 */
	private CommandInvoker commandInvoker;
	private ServerConfiguration serverConfiguration;
	private ConfigLoader configLoader;
	private ScorConnectionUtil connectionUtil;
	private UserLoader userLoader;

	private SecurityContextHolder securityContextHolder;

	private TaskLogWriter taskLogWriter = null;
	private TaskLogEntry taskLogEntry = null;

	private InventoryManagerImpl inventoryManager;
	/**
	 * Raw system id as given by the caller; validateInput requires it to be all digits.
	 */
	private String systemUID;
	/**
	 * Parsed form of systemUID, set only by validateInput and read by invokeImportInventoryCommand
	 * to load the system.
	 */
	private int systemAutoId;
	/**
	 * Loaded inside invokeImportInventoryCommand; its name is used in every success and failure
	 * message after that point.
	 */
	private System system;

	private InventoryJobFactory jobFactory;
	private BaseJobManager jobManager;
	private ScorConnectionFactory connectionFactory;
	private ScorExtensionLifecycleListener scorExtensionLifecycleListener;
	/**
	 * Holds the validation outcome; invokeTask returns this object itself when validation fails
	 * instead of throwing.
	 */
	private ScorVisibleCommandResult<String> commandResult = new ScorVisibleCommandResult<String>();

	private static final Logger logger = Logger.getLogger(ImportInventoryCommand.class);

	/**
	 * Bytes of the inventory document, filled by setFile through setFileContents and wrapped in a
	 * stream when the import runs.
	 */
	private byte[] fileContents;

	/**
	 * Shared audit record: setFile creates it only if absent, and invokeTask always replaces it
	 * with a fresh one before validating.
	 */
	AuditLogWriterData auditData;

	@Override
	public Object invokeTask() throws Exception {

		try {
			logger.info("Import Inventory Started.");
			writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" started");

			auditData = initAuditLogWriterData("scor.inventory.import.displayname", getUser(), "scor.inventory.import.displayname");
			// Failures are recorded in commandResult rather than thrown, so the success flag must
			// be checked straight after.
			validateInput();

			if (!commandResult.isSuccess()) {

				logger.error("Invalid inputs for importing inventory.");
				writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed: invalid systemUID provided");
				writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.failed.message",
						getResource().formatString("scor.inventory.import.incorrectparams.systemuid", getLocale()));
				// Status 1 marks the task entry as failed; the success path sets 0.
				getTaskLogWriter().updateStatus(getTaskLogEntry(),
						1);
				return commandResult;
			}

			return invokeImportInventoryCommand();

		} catch (Exception e) {
			writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed for system: "+system.getSystemName());
			getTaskLogWriter().updateStatus(getTaskLogEntry(), 1);
			writeAuditLogWriterData(auditData, false, 1, "scor.inventory.importInventory.audit.message", system.getSystemName(), getResource().formatString("scor.inventory.importInventory", getLocale()));

			// Wraps any failure, including the IllegalArgumentException thrown by the import
			// method, so callers always see a ScorException; the finally block closes the task
			// entry on every path.
			throw new ScorException("Importing inventory fails with error: ", e);
		} finally {
			getTaskLogWriter().closeEntry(getTaskLogEntry());
		}
	}

	/**
	 * Fetches one list from the system tree manager with fixed arguments and compares each entry's
	 * id with systemId; an empty list or no match gives false.
	 */
	private boolean doesSystemExist(int systemId) {

		final List<System> systems = getInventoryManager().getSystemTreeManager().getSystemsList(0, 5, 0, "NodeName",
				"");

		for (final System system : systems) {
			if (system.getId() == systemId)
				return true;
		}
		return false;
	}

	/**
	 * Three outcomes: null or empty id, digits that match a listed system, or anything else. For
	 * example "42" parses to 42 and passes if a listed system has id 42, while "abc" or "-5" fail
	 * the digit check.
	 */
	private void validateInput(){

		if(CommonUtilities.isNullOrEmpty(this.getSystemUID())){
			commandResult.setSuccess(false);
			setValidationFailureResult(getResource().getString("scor.inventory.import.emptyparams.systemuid", getLocale()));

		} else {
			if(StringUtils.isNumeric(this.getSystemUID())){

				// A digit-only string too large for an int, such as "99999999999", makes parseInt
				// throw NumberFormatException out of this method.
				this.systemAutoId = Integer.parseInt(this.getSystemUID());
				if (!doesSystemExist(this.systemAutoId)) {
					logger.info("Wrong System UID Input");
					commandResult.setSuccess(false);
					setValidationFailureResult(getResource().getString("scor.inventory.import.incorrectparams.systemuid", getLocale()));
				}

			} else {
				commandResult.setSuccess(false);
				setValidationFailureResult(getResource().getString("scor.inventory.import.incorrectparams.systemuid", getLocale()));
			}
		}
	}

	/**
	 * Does the actual import once validation has passed; any error is logged, audited and rethrown
	 * as IllegalArgumentException, while a parse that yields no items returns a plain text
	 * response instead.
	 */
	public Response invokeImportInventoryCommand() throws Exception {
		//Default Response message
		InputStream xmlStream = null;
		File file = null;
		// Default reply, returned unchanged at the end only when every step succeeded.
		String msg = "success::::"+getResource().getString("scor.inv.import.successful", getLocale());

		try {

			// Held for the whole import and released in the finally block, so the early return for
			// malformed content also releases it.
			ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireReadLock();

			system = getInventoryManager().getSystem(this.systemAutoId);
			final String agentGuid = system.getAgentGuid();
			xmlStream = new ByteArrayInputStream(this.fileContents);

			// The temp file name combines the agent GUID with the system id, e.g. agent "A1" and
			// id "42" give "A1_42".
			file = InventoryUtil.writeUTF8TempFile(xmlStream, agentGuid+"_"+this.getSystemUID());

			logger.info("Import inventory started with file-size: "+file.length());

			// Current time is used as the detection timestamp for every item in this import.
			Timestamp detectedUTC = new Timestamp(new Date().getTime());
			InventoryProcessingDataVO inventoryProcessingDataVO = InventoryActionsHelper.inventoryProcessing(file, agentGuid, detectedUTC);

			// No processing result or no item list means the content could not be parsed; this
			// returns a message without changing task status or writing audit data.
			if(null == inventoryProcessingDataVO || null == inventoryProcessingDataVO.getInvItems()){
				msg = getResource().getString("scor.inv.import.malformedxml", getLocale());
				return new ScorTextResponse(msg);
			}
			InventoryUploadJob inventoryUploadJob = InventoryJobFactory
					.createInventoryUploadJob(agentGuid, false, inventoryProcessingDataVO);

			getJobManager().runJob(inventoryUploadJob);
			// The commit happens only after runJob returns; an exception from the job skips it and
			// lands in the generic catch.
			commitCurrentConnection();

			writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" completed for system: "+system.getSystemName());
			writeAuditLogWriterData(auditData, true, 1,"scor.inventory.importInventory.audit.message", system.getSystemName(),getResource().formatString("scor.inventory.importInventory", getLocale()));
			getTaskLogWriter().updateStatus(getTaskLogEntry(),0);

		} catch(FileNotFoundException e){

			logger.info("Error Getting imported file",e);
			writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed for system: "+system.getSystemName()+", file not found");
			getTaskLogWriter().updateStatus(getTaskLogEntry(), 1);
			writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.message", system.getSystemName(),getResource().formatString("scor.inventory.importInventory", getLocale()));
			throw new IllegalArgumentException("file not found ", e);

		}catch (Exception e) {

			logger.info("Error parsing imported file",e);
			writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed for system: "+system.getSystemName()+", error parsing file");
			getTaskLogWriter().updateStatus(getTaskLogEntry(), 1);
			writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.message", system.getSystemName(),getResource().formatString("scor.inventory.importInventory", getLocale()));
			throw new IllegalArgumentException("IOException ", e);

		}finally {
			ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseReadLock();
		}

		return new ScorTextResponse(msg);
	}

	/**
	 * Declares the two command arguments, systemUID at position 0 and file at position 1, with
	 * their description keys.
	 */
	protected CommandSpec createSpec() {
		CommandSpec spec = new CommandSpec("scor.inventory.import");
		spec.setName("scor.inventory.import");
		spec.setResource(getResource());
		spec.setArgSpecs(Arrays.asList(new ArgSpec("systemUID",
				"scor.inventory.import.param.systemuid.desc", false, 0),
				new ArgSpec("file",
						"scor.inventory.import.param.file.desc", false, 1)));

		return spec;
	}

	/**
	 * Normalises the supplied value into fileContents by type; each rejection writes a task log
	 * message, sets status 1, writes an audit record and throws IllegalArgumentException.
	 */
	public void setFile(Object fileContents) {
		try {
			// setFile can run before invokeTask has created the audit record, so one is created
			// here when needed.
			if (auditData == null) {
				auditData = initAuditLogWriterData("scor.inventory.import.displayname", getUser(), "scor.inventory.import.displayname");
			}
			if (fileContents == null) {
				writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed, missing input file");
				getTaskLogWriter().updateStatus(getTaskLogEntry(),1);
				writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.failed.message", getResource().getString("scor.inventory.import.emptyparams.file", getLocale()));
				throw new IllegalArgumentException(getResource().getString("scor.inventory.import.emptyparams.file", getLocale()));
			}

			// Upload items and byte arrays are taken as they are; only a String is treated as a
			// path to read from disk.
			if (fileContents instanceof OrionUploadFileItem) {
				setFileItem((OrionUploadFileItem) fileContents);
			} else if (fileContents instanceof byte[]) {
				setFileContents((byte[]) fileContents);
			} else if (fileContents instanceof String) {

				String fullyQualifiedFileName = (String) fileContents;
				InputStream is = null;

				try {

					File file = new File(fullyQualifiedFileName);
					is = new FileInputStream(file);

					// A file longer than Integer.MAX_VALUE bytes cannot fit in one Java array, so
					// it is rejected before allocation.
					long length = file.length();
					if (length > Integer.MAX_VALUE) {
						writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed, file size exceeded");
						getTaskLogWriter().updateStatus(getTaskLogEntry(),1);
						writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.failed.message",
								getResource().getString("scor.inv.import.exceedingFileSize",getLocale()));
						throw new IllegalArgumentException(getResource().getString("scor.inv.import.exceedingFileSize",getLocale()));
					}

					// A zero-length file is rejected here, so an empty byte array never reaches
					// the import.
					if (length == 0) {
						writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed, empty input file");
						getTaskLogWriter().updateStatus(getTaskLogEntry(), 1);
						writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.failed.message", getResource().getString("scor.inventory.import.emptyfile",getLocale()));
						throw new IllegalArgumentException(getResource().getString("scor.inventory.import.emptyfile", getLocale()));
					}
					// The cast is within range because of the size check above.
					byte[] bytes = new byte[(int) length];

					int offset = 0;
					int numRead = 0;
					// stop on end of stream or when a read returns nothing
					while (offset < bytes.length
							&& (numRead = is.read(bytes, offset, bytes.length - offset)) > 0) {
						offset += numRead;
					}

					// Offset below the expected length means the stream ended early, for example
					// if the file shrank after its length was taken.
					if (offset < bytes.length) {
						writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed, could not read file");
						getTaskLogWriter().updateStatus(getTaskLogEntry(),1);
						writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.failed.message",
								getResource().getString("scor.inventory.import.couldnotread", getLocale()));
						throw new IllegalArgumentException(
								getResource().getString("scor.inventory.import.couldnotread", getLocale()));
					}

					setFileContents(bytes);
				} catch (FileNotFoundException e) {
					writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed, file not found");
					getTaskLogWriter().updateStatus(getTaskLogEntry(),1);
					writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.failed.message",
							getResource().getString("scor.inventory.import.filenotfound", getLocale()));
					throw new IllegalArgumentException(
							getResource().getString("scor.inventory.import.filenotfound", getLocale()), e);
				} catch (IOException e) {
					writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed, could not read file");
					getTaskLogWriter().updateStatus(getTaskLogEntry(),1);
					writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.failed.message",
							getResource().getString("scor.inventory.import.couldnotread", getLocale()));
					throw new IllegalArgumentException(
							getResource().getString("scor.inventory.import.couldnotread", getLocale()), e);
				} finally {
					// Runs on every path; is stays null when the constructor threw.
					CommonUtilities.closeStream(is);
				}
			} else {
				// Any other argument type is refused; the audit entry here carries no message
				// arguments.
				writeMessageToServerTaskLog(getResource().formatString("scor.inventory.importInventory", getLocale())+" failed, unsupported file format");
				getTaskLogWriter().updateStatus(getTaskLogEntry(),1);
				writeAuditLogWriterData(auditData, false, 1,"scor.inventory.importInventory.audit.failed.message");
				throw new IllegalArgumentException(
						getResource().getString("scor.inventory.import.unsupportedformat", getLocale()));
			}
		}

		finally {
			// Closes the task entry after every call, successful or not; the taskLogEntry field is
			// not cleared, so later calls reuse the same entry.
			getTaskLogWriter().closeEntry(getTaskLogEntry());
		}
	}

	private void setFileContents(byte[] bytes) {

		this.fileContents = bytes;
	}

	private void setFileItem(OrionUploadFileItem item) {

		// Takes the item's contents as the byte array.
		setFileContents(item.get());
	}

	public Object getFile() {
		// Returns the stored bytes, or null if setFile has not stored any.
		return this.fileContents;
	}

	/**
	 * Marks the result failed with the validation error code and the localised message the caller
	 * will see.
	 */
	private void setValidationFailureResult(String errorMessage) {

		commandResult.setSuccess(false);
		commandResult.setErrorCode(ScorReturnCodes.VALIDATION_FAILURE
				.getCode());
		commandResult.setMessage(errorMessage);
	}

	public String getSystemUID() {

		return this.systemUID;
	}

	public void setSystemUID(String systemUID) {

		this.systemUID = systemUID;
	}

	@Override
	public boolean authorizeUser() throws URISyntaxException {

		// Only users allowed to edit inventory may run this command.
		return ScorPermissionValidationHelper
				.isUserAllowedToEditInventory(this.user);
	}

	/**
	 * Skips logging entirely when no task log writer is injected. The text passed in is used as
	 * the format key, and the result is added to the current entry.
	 */
	private void writeMessageToServerTaskLog(String key, Object... params) {
		if (this.getTaskLogWriter() == null) {
			return;
		}

		String message = this.getResource().formatString(key, getLocale(), params);
		this.getTaskLogWriter().addMessage(this.getTaskLogEntry(),
				6,
				message);
	}

	/**
	 * Creates the entry on first use, attributed to the system user, and caches it so every
	 * message and status update of one run share it.
	 */
	private TaskLogEntry getTaskLogEntry() {

		if (taskLogEntry == null) {
			String taskName = getResource().formatString(
					"scor.inventory.import.displayname", getLocale());
			TaskInfo taskInfo = new TaskInfo(taskName,
					ScorInternalTaskTaskSource.SCOR_INTERNAL_TASK_TASK_SOURCE_ID);
			taskLogEntry = this
					.getTaskLogWriter()
					.startNewEntry(taskInfo, 10,
							getUserLoader().getSystemUser());
		}

		return taskLogEntry;
	}

	public ScorConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	public BaseJobManager getJobManager() {
		return jobManager;
	}

	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	public ServerConfiguration getServerConfiguration() {
		return serverConfiguration;
	}

	public void setServerConfiguration(ServerConfiguration serverConfiguration) {
		this.serverConfiguration = serverConfiguration;
	}

	@Override
	public SecurityContextHolder getSecurityContextHolder() {
		return securityContextHolder;
	}

	@Override
	public void setSecurityContextHolder(
			SecurityContextHolder securityContextHolder) {
		this.securityContextHolder = securityContextHolder;
	}

	public UserLoader getUserLoader() {
		return userLoader;
	}

	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	public ScorConnectionUtil getConnectionUtil() {
		return connectionUtil;
	}

	public void setConnectionUtil(ScorConnectionUtil connectionUtil) {
		this.connectionUtil = connectionUtil;
	}

	public TaskLogWriter getTaskLogWriter() {
		return taskLogWriter;
	}

	public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
		this.taskLogWriter = taskLogWriter;
	}

	public void setTaskLogEntry(TaskLogEntry taskLogEntry) {
		this.taskLogEntry = taskLogEntry;
	}

	/**
	 * Localised command name from the same resource key used for the task entry and audit record.
	 */
	public String getDisplayName() {
		return ScorUtilities.getMsg(this.getResource(), this.getLocale(),
				"scor.inventory.import.displayname");
	}

	public String getStatusMessage() {

		return null;
	}

	public InventoryManagerImpl getInventoryManager() {

		return this.inventoryManager;
	}

	public ScorExtensionLifecycleListener getScorExtensionLifecycleListener() {
		return scorExtensionLifecycleListener;
	}

	public void setScorExtensionLifecycleListener(
			ScorExtensionLifecycleListener scorExtensionLifecycleListener) {
		this.scorExtensionLifecycleListener = scorExtensionLifecycleListener;
	}

	public void setInventoryManager(InventoryManagerImpl inventoryManager) {

		this.inventoryManager = inventoryManager;
	}

	public InventoryJobFactory getJobFactory() {

		return jobFactory;
	}

	public void setJobFactory(InventoryJobFactory jobFactory) {

		this.jobFactory = jobFactory;
	}

	public void setJobManager(BaseJobManager jobManager) {

		this.jobManager = jobManager;
	}


	/**
	 * The command name is resolved in the server locale, not the user's, and the start time is
	 * taken at creation, so the recorded duration runs from here to the write call.
	 */
	@Override
	public AuditLogWriterData initAuditLogWriterData(String cmdKey, OrionUser user, String cmdName)
	{
		AuditLogWriterData l_logData = new AuditLogWriterData(cmdKey, user, getResource());
		l_logData.setCmdName(getResource().getString(cmdName, getServerLocale()));
		l_logData.setStartTime(AuditLogWriterData.now());

		return l_logData;
	}

	/**
	 * Formats the message key with its arguments in the server locale, stamps the end time,
	 * success flag and priority, then hands the record to the audit log writer.
	 */
	@Override
	public void writeAuditLogWriterData(AuditLogWriterData logWriterData, boolean success, int priority, String cmdMsg, Object ...cmdMsgArgs)
	{
		String cmdMessage = getResource().formatString(cmdMsg, getServerLocale(), cmdMsgArgs);
		logWriterData.setMessage(cmdMessage);
		logWriterData.setEndTime(AuditLogWriterData.now());
		logWriterData.setSuccess(success);
		logWriterData.setPriority(priority);
		getAuditLogWriter().writeAuditLogEntry(logWriterData);
	}
}
