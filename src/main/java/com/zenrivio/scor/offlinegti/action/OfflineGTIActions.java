/*
 * Serves the offline GTI screens: it forwards to the export and import confirmation pages, streams
 * the inventory export as a zip download and accepts an uploaded GTI ratings archive for import.
 * Export and import both go through acquireOfflineGTILock with a zero timeout on the shared
 * OfflineGTIConstants.offlineGtiLock, so a second request fails at once instead of waiting while
 * either one runs. The export builds temporary files through OfflineGTIManager, zips them into the
 * response and deletes them. The import writes the upload to the temp directory, extracts it and
 * hands the folder to an asynchronous command through the injected CommandInvoker.
 */
package com.zenrivio.scor.offlinegti.action;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.util.HttpUtil;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.URLConstants;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.util.CommonFileUtil;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.offlinegti.OfflineGTIConstants;
import com.zenrivio.scor.offlinegti.manager.OfflineGTIManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemHeaders;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

public class OfflineGTIActions extends ScorAction {

	/**
	 * Shared, class-wide logger supplied by SCLogger rather than one per instance.
	 */
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Set through setCommandInvoker and used only to dispatch the import command; it must be set
	 * before importGTIRatings is called.
	 */
	private CommandInvoker commandInvoker;
	
	/**
	 * Starts null and must be set through setOfflineGTIManager before any export runs, or the
	 * writer methods fail on the first manager call.
	 */
	private OfflineGTIManager offlineGTIManager = null;

	@License(featureURI = "scor.awl.inventory")
	@ScorActionResponse(responseType = Forward.class)
	public Response showExportSHA1sDialog(HttpServletRequest request,
			HttpServletResponse response) {
		logger.debug("User sent a request to export SHA-1s of files in inventory.");
		return ActionResponse.forward(URLConstants.WEB_APP_NAME,
				OfflineGTIConstants.EXPORT_SHA1S_CONFIRM_JSP);
	}

	/**
	 * Exports the MD5s and certificate info of the inventory as a zip file.
	 */
	@ConnectionScope
	@License(featureURI = "scor.awl.inventory")
	@ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	public Response exportSHA1s(HttpServletRequest request, HttpServletResponse response) {
		logger.debug("Processing request to exportMD5s.");
		
		// A zero timeout means tryLock returns at once; if an import or another export holds the
		// lock, the else branch rejects this request with the already-running code.
		boolean lockAcquired = acquireOfflineGTILock(0, TimeUnit.SECONDS);
		
		if(lockAcquired){
			try{
				// Output goes straight to the servlet response, so ActionResponse.none() is
				// returned afterwards to stop the framework from also forwarding.
				writeMd5sToResponse(response);
				writeAuditLogForExportSHA1(OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_EXPORT_MD5S_COMPLETED, true, 2
						);
				return ActionResponse.none();
			} catch(ScorException e){
				// The failure is audited with success false before the same exception is rethrown,
				// so the caller still sees the original error and return code.
				writeAuditLogForExportSHA1(OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_EXPORT_MD5S_ERROR, false, 2
						);
				throw e;
			} finally {
				// Runs after success, failure or any other exception, so the lock is never left
				// held by this request.
				OfflineGTIConstants.offlineGtiLock.unlock();
			}
		} else {
			throw new ScorException("Export of Inventory MD5s or Import of GTI Ratings is already going on. Please try to export Invenoty later.", ScorReturnCodes.OFFLINE_GTI_EXPORT_OR_IMPORT_ALREADY_RUNNING);
		}
	}
	
	private void writeSHA1sToResponse(HttpServletResponse res){
		// Both lists hold paths to files the manager writes in batches of the configured sizes;
		// they are deleted in the finally block whether or not zipping succeeds.
		List<String> fileLocations = 
				getOfflineGTIManager().getFilesContainingSolidcoreBinarySha1s(ScorConfig.offlineGTISHA1sBatchSizeToFetchFromDB.get());
		List<String> certFileLocations = 
				getOfflineGTIManager().getFilesContainingCertInfo(ScorConfig.offlineGTICertsBatchSizeToFetchFromDB.get());
		
		// Headers are set before the output stream is fetched, since they can't be changed once
		// the body starts to be committed.
		setResposeHeadersForZipResponse(res);
		
		try {
			CommonFileUtil.zipFilesToOutputStream(res.getOutputStream(), fileLocations, certFileLocations);
			logger.debug("Completed writing SHA-1s into response");
		} catch (IOException e) {
			throw new ScorException("An exception occurred while trying to get outputstream from HttpServletResponse.", e, ScorReturnCodes.INTERNAL_ERROR);
		} finally{
			//Remove files
			CommonFileUtil.deleteFiles(fileLocations);
			CommonFileUtil.deleteFiles(certFileLocations);
		}
	}
	
	private void writeMd5sToResponse(HttpServletResponse res){
		// Called by exportSHA1s; it takes its batch size from the SHA-1 setting but fetches MD5
		// files, then zips them with the certificate files into the response.
		List<String> fileLocations = 
				getOfflineGTIManager().getFilesContainingSolidcoreBinaryMd5s(ScorConfig.offlineGTISHA1sBatchSizeToFetchFromDB.get());
		List<String> certFileLocations = 
				getOfflineGTIManager().getFilesContainingCertInfo(ScorConfig.offlineGTICertsBatchSizeToFetchFromDB.get());
		
		setResposeHeadersForZipResponse(res);
		
		try {
			CommonFileUtil.zipFilesToOutputStream(res.getOutputStream(), fileLocations, certFileLocations);
			logger.debug("Completed writing SHA-1s into response");
		} catch (IOException e) {
			throw new ScorException("An exception occurred while trying to get outputstream from HttpServletResponse.", e, ScorReturnCodes.INTERNAL_ERROR);
		} finally{
			//Remove files
			CommonFileUtil.deleteFiles(fileLocations);
			CommonFileUtil.deleteFiles(certFileLocations);
		}
	}
	
	private void setResposeHeadersForZipResponse(HttpServletResponse res){
		String fileName = getExportedFileName();
		// The response is marked as an attachment named by getExportedFileName, so browsers
		// download the zip rather than display it.
		res.setContentType("application/zip, application/octet-stream");
		res.setHeader("Content-Disposition", "attachment; filename="
				+ fileName);
		res.setHeader("Pragma", "public");
		res.setHeader("Cache-control", "must-revalidate");
	}
	
	private String getExportedFileName() {
		// The timestamp pattern is formatted in the current user's locale and placed between a
		// fixed prefix and a fixed extension, giving prefix + formatted date + extension.
		DateFormat formater = new SimpleDateFormat(OfflineGTIConstants.EXPORTED_SHA1_DATE_FORMAT,getUserLocale(getUser()));
		String datetime = formater.format(new Date());

		return OfflineGTIConstants.APP_CONTROL_INVENTORY + datetime + OfflineGTIConstants.EXPORTED_SHA1_FILE_EXTN;
	}
	
	@License(featureURI = "scor.awl.inventory")
	@ScorActionResponse(responseType = Forward.class)
	public Response showImportGTIRatingsDialog(final HttpServletRequest request,
			HttpServletResponse response) {
		logger.debug("Got User Request to Import GTI Rating..");

		return ActionResponse.forward(URLConstants.WEB_APP_NAME,
				OfflineGTIConstants.IMPORT_GTI_RATINGS_CONFIRM_JSP);
	}

	/**
	 * @return JSON response
	 */
	@License(featureURI = "scor.awl.inventory")
	@ScorActionResponse(responseType = ScorBeanResponse.class)
	public Response importGTIRatings(HttpServletRequest request,
			HttpServletResponse response) {
		logger.debug("Processing request to import GTI Ratings.");
		
		// Same lock and zero-timeout rule as the export, so an import is refused while an export
		// is streaming, and the reverse.
		boolean lockAcquired = acquireOfflineGTILock(0, TimeUnit.SECONDS);
		
		if(lockAcquired){
			try {
				processImportGTIRatings(request);
			} finally{
				// The lock is released once the upload is extracted and the command is dispatched;
				// work the asynchronous command does afterwards is not covered by this lock.
				OfflineGTIConstants.offlineGtiLock.unlock();
			}
			
			// The success message is built only after processImportGTIRatings returned without
			// throwing, and is sent back as a JSON Result.
			String message = getLocalizedMessage(OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_IMPORT_GTI_RATINGS_UPLOAD_SUCCESS);
			return new ScorBeanResponse(new Result(message),
					new TypeToken<Result<String>>() {}.getType());
		} else {
			throw new ScorException("Export of Inventory SHA1s or Import of GTI Ratings is already going on. Please try to Import GTI Ratings later.", ScorReturnCodes.OFFLINE_GTI_EXPORT_OR_IMPORT_ALREADY_RUNNING);
		}
	}
	
	/**
	 * Wraps tryLock so callers get a boolean; an interrupt while waiting becomes a ScorException
	 * instead of a checked exception.
	 */
	private boolean acquireOfflineGTILock(long timeOut, TimeUnit timeUnit){
		boolean lockAcquired = false;
		try {
			lockAcquired = OfflineGTIConstants.offlineGtiLock.tryLock(timeOut, timeUnit);
		} catch (InterruptedException e) {
			throw new ScorException("Error in getting the lock for offline gti." , e);
		}
        
        return lockAcquired;
        
	}
	
	private void processImportGTIRatings(final HttpServletRequest request) {
		Map<String, Object> multipartContent = null;
		FileItem fileItem = null;
		try {
			// Parses the multipart request into a map keyed by form field name; a ServletException
			// is rethrown wrapped in a ScorException.
			multipartContent = HttpUtil.getMultipartContent(request);
		} catch (ServletException e) {
			throw new ScorException(e);
		}
		// If the form has no field with this name, obj is null and the getClass call below throws,
		// which the catch turns into the no-file-uploaded error.
		Object obj = multipartContent.get("scorImportGTIRatings");

		try {
			// Reflection is used because the field value's class is not fixed here; any object
			// with a public no-argument getFileItem method is accepted and its result is passed to
			// adaptFileItem.
			Object result = obj.getClass()
					.getMethod("getFileItem", new Class[] { })
					.invoke(obj, new Object[] { });
			fileItem = adaptFileItem(result);
		} catch (Exception e) {
			throw new ScorException("Can not get uploaded files.", e, CommonReturnCodes.NO_FILE_UPLOADED_OR_UPLOADED_FILE_IS_EMPTY);
		}

		if (fileItem == null) {
			throw new ScorException("There is no FileuploadItem in the request.", CommonReturnCodes.NO_FILE_UPLOADED_OR_UPLOADED_FILE_IS_EMPTY);
		}
		
		invokeImportGTIRatingsCommand(fileItem);
	}

	private String extractFileUploadIntoTempFolder(FileItem fileItem) {

		String folderName = getFolderNameToPersistGTIRating();
		
		// FilenameUtils.getName drops any directory part of the client-supplied name, so
		// "C:\\data\\ratings.zip" is saved as "ratings.zip" inside the temp folder.
		String gtiRatingsFilePath = folderName + File.separator
				+ FilenameUtils.getName(fileItem.getName());

		String folderPathToExtractGTIRatings = null;
		
		try {

			CommonFileUtil.writeToFile(fileItem, gtiRatingsFilePath);
			logger.info("Wrote uploaded file from request into file: "
					+ gtiRatingsFilePath);
			// The extraction folder sits beside the uploaded file, under the same temp subfolder,
			// with a fixed name from OfflineGTIConstants.
			folderPathToExtractGTIRatings = obtainFolderPathToExtractGTIRatings(gtiRatingsFilePath);

			// Clean any folder content existing before in
			// folderPathToExtractGTIRatings.
			CommonFileUtil.cleanFolder(folderPathToExtractGTIRatings);

			CommonFileUtil.extractFileContentIntoFolder(gtiRatingsFilePath,
					folderPathToExtractGTIRatings);

			return folderPathToExtractGTIRatings;
		} catch (ScorException e) {
			logger.error(
					"Error in writing or extracting the import file contents. Import file path: "
							+ gtiRatingsFilePath);
			if (folderPathToExtractGTIRatings != null) {
				CommonUtilities.deleteFile(new File(
						folderPathToExtractGTIRatings));
				logger.error("Deleted folder path to extract: "
						+ folderPathToExtractGTIRatings);
			}

			throw e;
		} finally {
			// The uploaded archive is deleted in every case, since only its extracted contents are
			// needed from here on.
			CommonUtilities.deleteFile(new File(gtiRatingsFilePath));
		}
	}

	private void invokeImportGTIRatingsCommand(FileItem fileItem) {
		// Extraction finishes before the command starts, so the folder passed in params is
		// complete when the command runs.
		String folderHavingGTIRatingFiles = extractFileUploadIntoTempFolder(fileItem);
		
		Map<String, String> params = new HashMap<>();
		params.put("folderHavingGTIRatingFiles", folderHavingGTIRatingFiles);
		// The original client file name is passed unchanged, unlike the stripped name used for the
		// temp file path.
		params.put("importedGTIRatingFileName", fileItem.getName());
		
		try {
			// Runs under the current user; a CommandException is rethrown as a ScorException with
			// the internal-error code.
			getCommandInvoker().invokeAsync(
					OfflineGTIConstants.COMMAND_IMPORT_GTI_RATINGS,
					params, getUser());
		} catch (CommandException e) {
			throw new ScorException("Error occurred while invoking command scor.offlinegti.command.ImportGTIRatingsCommand", e, CommonReturnCodes.INTERNAL_ERROR);
		}
	}

	private String obtainFolderPathToExtractGTIRatings(
			String gtiRatingsFilePath) {
		File file = new File(gtiRatingsFilePath);

		// For "/tmp/mac/ratings.zip" the parent is "/tmp/mac", and the fixed temp folder name is
		// appended to it.
		return file.getParent() + File.separator
				+ OfflineGTIConstants.OFFLINE_GTI_RATINGS_TEMP_FOLDER;
	}

	private String getFolderNameToPersistGTIRating() {
		// Upload files go into a subfolder named "mac" under the JVM temp directory given by
		// java.io.tmpdir.
		return System.getProperty("java.io.tmpdir") + File.separator
				+ "mac";
	}
	
	private void writeAuditLogForExportSHA1(String resourceKey, boolean success, int priority) {

		// The same command key serves as both the audit entry's command and its message; only
		// resourceKey, success and priority vary between calls.
		String resourceKeyCmdMsg = OfflineGTIConstants.RESOURCE_KEY_OFFLINE_GTI_EXPORT_MD5S_CMD;

		AuditLogWriterData data = auditLogWriterDataInit(resourceKeyCmdMsg, getUser(),
				resourceKeyCmdMsg);

		auditLogWriterDataWrite(data, success, priority,
				resourceKey);
	}
	
	public boolean authorizeOfflineGTIActions(HttpServletRequest request) throws URISyntaxException {
		// Both checks must pass: the user needs root-level access and also permission to edit the
		// inventory.
		return getAccessValidationService().isRootLevelAccess(this.getUser()) && ScorPermissionValidationHelper.isUserAllowedToEditInventory(getUser());
	}
	
	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	public OfflineGTIManager getOfflineGTIManager() {
		return offlineGTIManager;
	}

	public void setOfflineGTIManager(OfflineGTIManager offlineGTIManager) {
		this.offlineGTIManager = offlineGTIManager;
	}
	
	/**
	 * Accepts either an Apache Commons FileItem, returned as is, or Tomcat's bundled FileItem,
	 * wrapped so the rest of the class sees one type; anything else is rejected as no file
	 * uploaded.
	 */
	private FileItem adaptFileItem(Object objFileItem) {
		if (objFileItem instanceof FileItem) {
			return (FileItem) objFileItem;
		} else if (objFileItem instanceof org.apache.tomcat.util.http.fileupload.FileItem) {
			final org.apache.tomcat.util.http.fileupload.FileItem fileItem = (org.apache.tomcat.util.http.fileupload.FileItem) objFileItem;
			
			// Each method delegates to the Tomcat item except the header pair, where getHeaders
			// returns null and setHeaders does nothing.
			return new FileItem() {
				private static final long serialVersionUID = 1L;

				public FileItemHeaders getHeaders() {
					return null;
				}

				public void setHeaders(FileItemHeaders fileItemHeaders) {
				}

				public void write(File file) throws Exception {
					fileItem.write(file);
				}

				public void setFormField(boolean formField) {
					fileItem.setFormField(formField);
				}

				public void setFieldName(String fieldName) {
					fileItem.setFieldName(fieldName);
				}

				public boolean isInMemory() {
					return fileItem.isInMemory();
				}

				public boolean isFormField() {
					return fileItem.isFormField();
				}

				public String getString(String encoding)
						throws UnsupportedEncodingException {
					// Decodes the whole in-memory content with the requested encoding; an unknown
					// encoding name raises UnsupportedEncodingException.
					return new String(fileItem.get(), encoding);
				}

				public String getString() {
					return fileItem.getString();
				}

				public long getSize() {
					return fileItem.getSize();
				}

				public OutputStream getOutputStream() throws IOException {
					return fileItem.getOutputStream();
				}

				public String getName() {
					return fileItem.getName();
				}

				public InputStream getInputStream() throws IOException {
					return fileItem.getInputStream();
				}

				public String getFieldName() {
					return fileItem.getFieldName();
				}

				public String getContentType() {
					return fileItem.getContentType();
				}

				public byte[] get() {
					return fileItem.get();
				}

				public void delete() {
					fileItem.delete();
				}
			};
		} else {
			// Thrown for null as well, since instanceof is false for null; processImportGTIRatings
			// catches it and rethrows with the same return code.
			throw new ScorException("Can not get FileItem", CommonReturnCodes.NO_FILE_UPLOADED_OR_UPLOADED_FILE_IS_EMPTY);
		}
	}
}
