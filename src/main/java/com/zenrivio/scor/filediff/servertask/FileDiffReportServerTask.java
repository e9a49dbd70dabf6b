package com.zenrivio.scor.filediff.servertask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryService;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorServerTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.FileDiffConstants.REPORT_SERVER_TASK_RESULT;
import com.zenrivio.scor.filediff.FileDiffConstants.REPORT_SERVER_TASK_STATUS;
import com.zenrivio.scor.filediff.FileDiffUtils;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportQueryResult;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportServerTaskVO;
import com.zenrivio.scor.queries.manager.QueriesManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * @description this is the main class for content change tracking report generation on demand server task.
 * @see  com.zenrivio.scor.filediff.FileDiffConstants.REPORT_SERVER_TASK_RESULT 
 *                                      		 --- for the different type kind of results that can be obtained
 *																									in this server task.
 * @see FileDiffReportServerTaskVO                      --- POJO to store the different configurations set by user 
 *                                                                                For the server task. 
 */
public class FileDiffReportServerTask extends ScorServerTask {

	private static final Logger logger = Logger.getLogger(FileDiffReportServerTask.class);

	private String jsonTaskVO;
	private FileDiffReportServerTaskVO serverTaskVO;
	private OrionQueryService queryService;
	private QueriesManager queriesManager;
	private FileDiffManager fileDiffManager;
	/**
	 * There are four progress steps, one for each executedTaskCount increment in execute. After
	 * two steps getPercentComplete returns 2 / 4 = 0.5.
	 */
	private int totalTasksCount = 4;
	private int executedTaskCount = 0;
	private List<FileDiffReportQueryResult> listOfQueryResults;
	private static Lock lock = new ReentrantLock();
	private static String taskNameWithLock = "";
	private static final long THREAD_SLEEP_INTERVAL_MILLIS = 2000L;
	private boolean isSuccess = true;
	private String reportName = "";

	@Override
	@SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
	public Object invokeTask() throws Exception {
		// The lock is static, so only one report task of this type generates a report at a time in
		// this JVM. tryLock is used instead of lock() so a queued task can log a suspended state,
		// poll and still react to a stop request.
		if (!lock.tryLock()) {
			logger.info("Cannot acquire lock..another task of type " + taskNameWithLock + " is already running..waiting for the task to finish.");
			writeToServerTaskLog(6,  REPORT_SERVER_TASK_STATUS.SUSPENDED.getResourceKey(),	new Object[] {taskNameWithLock});
			// Polls every THREAD_SLEEP_INTERVAL_MILLIS (2000 ms) and checks isStopped on each
			// round, so a task stopped while waiting ends without ever running execute.
			while (!lock.tryLock()) {
				logger.debug("Task of type " + getDisplayName() + " waiting for task of type " + taskNameWithLock + " to finish");
				if (isStopped()) {
					handleAbort();
					return false;
				}
				try {
					Thread.sleep(THREAD_SLEEP_INTERVAL_MILLIS);
				} catch (InterruptedException ie) {
					logger.error("server task interrupted...terminating task", ie);
					throw new ScorException("Exception occurred while running Content Change Tracking Report Generation task", ie);
				}
			}
			try {
				// Stop is checked again after the lock is taken because the request may arrive
				// between the last poll and acquisition. The finally block releases the lock on
				// this early return too.
				if (isStopped()) {
					handleAbort();
					return "Aborted";
				}
				// taskNameWithLock is static and written only by the lock holder. Waiting tasks
				// read it only to name the running task in their log messages.
				taskNameWithLock = getDisplayName();
				logger.info("Lock acquired by task of type: " + taskNameWithLock);
				writeToServerTaskLog(6, REPORT_SERVER_TASK_STATUS.RESUMED.getResourceKey(),	new Object[0]);
				REPORT_SERVER_TASK_RESULT result = execute();
				handleResult(result);
			} catch (Exception e) {
				isSuccess = false;
				writeToServerTaskLog(1, "scor.fileDifftask.server.report.failed", new Object[0]);
				throw new ScorException("Exception occurred while running Content Change Tracking Report Generation task", e);
			} finally {
				logger.info("Task " + getDisplayName() + " releasing lock");
				// The lock is released in finally so that an exception from execute or
				// handleResult cannot leave other queued tasks polling forever.
				lock.unlock();
			}
		} else {
			try {	
				taskNameWithLock = getDisplayName();
				logger.info("Lock acquired by task of type: " + taskNameWithLock);
				REPORT_SERVER_TASK_RESULT result = execute();
				handleResult(result);
			}  catch (Exception e) {
				isSuccess = false;
				writeToServerTaskLog(1, "scor.fileDifftask.server.report.failed",	new Object[0]);
				throw new ScorException("Exception occurred while running Content Change Tracking Report Generation task", e);
			} finally {
				logger.info("Task of type " + getDisplayName() + " releasing lock");
				lock.unlock();
			}
		}
		return isSuccess;
	}
	
	
	/**
	 * @description method handles the result obtained from performing server task instance.
	 */
	private void handleResult(REPORT_SERVER_TASK_RESULT result) {
		// A result type of 1 marks a failure. A failure is written to the task log, mailed to the
		// recipients and then thrown, so the caller logs the generic failure entry and rethrows.
		if (1 == result.getType() ) {
			String param = "";
			// Only the attachment failure carries a parameter, the configured size limit in MB, so
			// the message can state the limit. Other failures pass an empty string.
			if(result == REPORT_SERVER_TASK_RESULT.FAILED_MAIL_REPORT_ATTACHMENT) {
				param = ScorConfig.fileDiffReportAttachmentLimitInMB.get()+"";
			}
			writeToServerTaskLog(result.getType() , result.getResourceKey(), new Object[] {param});
			String failureMessage = getLocalizedMessage(result.getResourceKey(), param);
			sendFileDiffReportMail(false, failureMessage, null, false, null);
			throw new ScorException("Exception occurred while running Content Change Tracking Report Generation task");
		}
	}
	
	/**
	 * @description method to execute different parts in the server tasks.
	 * 	1.get rule group being passed -> get file info ids for the rules inside the rule group
	 * 	2.get query being passed --> check that it contains system criteria
	 * 	3.fetch file revisions for the query, the file info ids and the last n revisions -> map agent guid to fdid-repoIds
	 * 	4.generate the report in the temp location
	 * 	5.copy the report to the network path or send it as mail attachment
	 * @throws SQLException
	 */
	private REPORT_SERVER_TASK_RESULT execute() throws SQLException {
		// Parameters arrive as JSON through setJsonTaskVO. When the value is null or empty, the
		// task stops before serverTaskVO is built.
		if (CommonUtilities.isNullOrEmpty(jsonTaskVO)) {
			logger.error("null or empty json recieved for server task parameters");
			isSuccess = false;
			return REPORT_SERVER_TASK_RESULT.FAILED_INVALID_INPUTS;
		}
		Type voType = new TypeToken<FileDiffReportServerTaskVO>() {}.getType();
		// serverTaskVO is rebuilt from the JSON on every run. It replaces any value set through
		// setServerTaskVO.
		serverTaskVO = new Gson().fromJson(jsonTaskVO, voType);
		Date reportGenerationDate = new Date();
		// The name is computed once and stored in the field because the failure mail reports it
		// after execute returns.
		String reportName = getReportFullName(reportGenerationDate);
		this.reportName = reportName;
		String reportPath = getReportPath(reportName);
		Set<Integer> fileInfoIdsForRuleGroupRules = null;
		logger.info("fetching file info ids for rule group: " + serverTaskVO.getRuleGroupName());
		fileInfoIdsForRuleGroupRules = getFileInfoIdsForRuleGroup(serverTaskVO.getRuleGroupName());
		// A null set means the rule group was not found. An empty set is not treated as a failure
		// here.
		if (fileInfoIdsForRuleGroupRules == null) {
			logger.error("Rule Group for name " + serverTaskVO.getRuleGroupName() + " could not be retrieved");
			isSuccess = false;
			return REPORT_SERVER_TASK_RESULT.FAILED_NO_RULE_GROUP;
		}
		// Step 1 of 4 is complete once the rule group resolves.
		executedTaskCount++;
		logger.info("fetching query by name..");
		String queryName = serverTaskVO.getQueryName();
		// The query is looked up among the SCOR_FD_FILE_REPOS queries visible to the internal
		// admin user, not to the user who scheduled the task.
		List<OrionQuery> queriesList = this.queriesManager.getQueryListForRegisterType(UserUtil.getInternalAdminUser(getConnection()), "SCOR_FD_FILE_REPOS");
		OrionQuery query = this.queriesManager.findQueryByName(queriesList, queryName);
		if (query == null) {
			logger.error("Query for query name " + serverTaskVO.getQueryName() + " could not be retreived");
			isSuccess = false;
			return REPORT_SERVER_TASK_RESULT.FAILED_NO_QUERY;
		}
		String fromSQLForFileRevisions = this.queriesManager.getFromSQLFromQuery(query);
		logger.debug("from SQL from query criteria: " + fromSQLForFileRevisions);
		// The report maps revisions by agent GUID, so the query must join the system table.
		// Otherwise the query is rejected before any revisions are fetched.
		boolean isValidQuery = checkQueryForSystemCriteria(fromSQLForFileRevisions);
		if (!isValidQuery) {
			logger.error("Invalid Query Formed.Query doesnot contain system criteria.");
			isSuccess = false;
			return REPORT_SERVER_TASK_RESULT.FAILED_INVALID_QUERY;
		}
		logger.info("fetching results based on combined query");
		listOfQueryResults = fileDiffManager.getFileRevisions(fromSQLForFileRevisions, fileInfoIdsForRuleGroupRules,serverTaskVO.getRevisions());
		Map<String, Map<Integer, List<Integer>>> agentGuidToFdIDAndReposMap = FileDiffUtils.getAgentGuidToFdIdAndRepoIdsMapFromRevisions(listOfQueryResults);
		// Step 2 of 4 is complete once the revisions are fetched and grouped.
		executedTaskCount++;
		logger.info("results fetched..genreating report");
		writeToServerTaskLog(6, "scor.fileDifftask.server.report.generatingPdfReport", new Object[0]);
		List<String> reportFilePathList = null;
		try {
			FileDiffUtils.createFileDiffTempDir();
			reportFilePathList = getFileDiffManager().generateDiffReport(agentGuidToFdIDAndReposMap, serverTaskVO, reportGenerationDate, reportPath);
		} catch (Exception e) {
			isSuccess = false;
			logger.error("Exception occurred while generating report ", e);
			// On a generation failure the temp directory is removed here, subject to
			// configuration, because the delivery branches below are never reached.
			deleteFileDiffTempDir();
			return REPORT_SERVER_TASK_RESULT.FAILED_PDF_REPORT_GENERATION;
		}
		writeToServerTaskLog(6, "scor.fileDifftask.server.report.pdfReportGenerated",	new Object[0]);		
		// Step 3 of 4 is complete once the report files exist.
		executedTaskCount++;
		String copyOnNetwork = serverTaskVO.getCopyOnNetwork();
		if("true".equals(copyOnNetwork)) {
			boolean isCopyOnNetworkSuccessful = copyOnNetwork(reportFilePathList);
			// The temp files are cleaned up before the result is checked, so both a successful
			// copy and a failed copy leave the same state.
			deleteFileDiffTempDir();
			if(!isCopyOnNetworkSuccessful) {
				return REPORT_SERVER_TASK_RESULT.FAILED_PDF_REPORT_COPYING;
			}
		} else {
			boolean isSendReportAttachmentSuccessful = false;
			//the report is attached to the mail only when a single report file was generated
			if(reportFilePathList.size() > 1) { 
				isSendReportAttachmentSuccessful = false;
			} else {
				isSendReportAttachmentSuccessful = sendReportAttachmentMail(reportFilePathList);
			}
			deleteFileDiffTempDir();
			if(!isSendReportAttachmentSuccessful) {
				return REPORT_SERVER_TASK_RESULT.FAILED_MAIL_REPORT_ATTACHMENT;
			} 
		}
		// Step 4 of 4 is counted only when delivery succeeds, so a failed delivery leaves progress
		// at 0.75.
		executedTaskCount++;
		return REPORT_SERVER_TASK_RESULT.SUCCESS;
	}

	/**
	 * @description method to send mail before attaching a report to check the size of the report being attached with the allowed limit. 
	 */
	private boolean sendReportAttachmentMail(List<String> reportFilePathList) {
		//we will send a report attached email to user only if the size of the output pdf or html is under required limit..
				if(!CommonUtilities.isNullOrEmpty(reportFilePathList) ) {
					// Only the first path is attached, since execute never sends more than one
					// file here. A null or empty list returns true without sending any mail.
					String reportAttachmentFilePath = reportFilePathList.get(0);
					boolean isAttachmentSizeGreaterThanThreshold = FileDiffUtils.isAttachmentSizeGreaterThanThreshold(reportAttachmentFilePath);
					// An oversized report is not mailed. Returning false makes execute report
					// FAILED_MAIL_REPORT_ATTACHMENT, and that failure mail includes the limit.
					if(isAttachmentSizeGreaterThanThreshold) {
						return false;
					}
					sendFileDiffReportMail(true, "" , null , true , reportAttachmentFilePath );
					writeToServerTaskLog(6, "scor.fileDifftask.server.report.attachToMailSuccess", new Object[0]);
				}
		return true;
	}
	
	/**
	 * copies the generated html report(s) at the location provided in server task and sends an email on the successful completion of server task and copying of report to the path provided
	 * @param reportFilePathList  -- local path list to report files to be copied
	 */
	private boolean copyOnNetwork(List<String> reportFilePathList) {
		List<String> destinationFilePathList = null;
		String reportDestPath = null;
		try {
			reportDestPath = serverTaskVO.getPathToSave();
			String domain = serverTaskVO.getDomainName();
			String userName = serverTaskVO.getUserName();
			String passwd = serverTaskVO.getPwdTxt();
			destinationFilePathList = getFileDiffManager().copyReportToPath(reportFilePathList,reportDestPath,domain,userName,passwd);
		}catch(Exception e) {
			isSuccess = false;
			logger.error("Exception occurred while copying report to the given destination path ", e);
			return false;
		}
		writeToServerTaskLog(6, "scor.fileDifftask.server.report.pdfReportCopied" ,	new Object[] {reportDestPath});
		sendFileDiffReportMail(true, "", destinationFilePathList, false, null);
		writeToServerTaskLog(6, "scor.fileDifftask.server.report.reportSuccessfulMailSent", new Object[0]);
		return true;
	}
	
	/**
	 * @description method to delete filediff temp dir
	 */
	private void deleteFileDiffTempDir() {
		// This configuration flag decides whether generated files are kept in the temp directory
		// after a run.
		if(ScorConfig.fileDiffDeleteXhtmlFromTemp.get()) {
             FileDiffUtils.deleteFileDiffTempDir();
             logger.debug("deleted filediff temp dir");
         } else {
             logger.debug("not deleted filediff temp dir");
     	} 
	}

	/**
	 * @description method to call manager for sending mail 
	 * @param destinationFilePathList -- if it is attachment,then no need of destinationFilePathList
	 * @param isAttachment -- if this is set then email needs to be sent with input attachment
	 * @param attachmentFilePath -- if isAttachment is set, then this is path to file to be attached
	 */
	private void sendFileDiffReportMail(boolean isServerTaskSuccessful, String failureMessage, List<String> destinationFilePathList, boolean isAttachment, String attachmentFilePath) {
		String mailSubject = serverTaskVO.getMailSubject();
		String commaSeparatedListOfMailReceipents = serverTaskVO.getMailTo();
		String mailContent = getFileDiffMailContent(isServerTaskSuccessful, failureMessage, destinationFilePathList, isAttachment);
		// A mail failure is fatal to the task, even on an otherwise successful run. It sets
		// isSuccess to false and throws.
		try {
			getFileDiffManager().sendFileDiffReportEmail(mailSubject, mailContent, isAttachment, attachmentFilePath , commaSeparatedListOfMailReceipents);
		} catch (Exception e) {
			isSuccess = false;
			logger.error("Exception occurred while sending file diff report email ", e);
			writeToServerTaskLog(1, "scor.fileDifftask.server.report.pdfReportMailSendError", new Object[0]);
			throw new ScorException("Exception occurred while sending file diff report email ", e);
		}
	}
	
	/**
	 * @description method to obtain mail content for a content change tracking report.
	 * @param isServerTaskSuccessful -- is flag to denote whether the content is for success / failure
	 * @param failureMessage -- failure message
	 * @param destinationFilePathList -- when it is success for coppy on network
	 */
	private String getFileDiffMailContent(boolean isServerTaskSuccessful, String failureMessage, List<String> destinationFilePathList, boolean isAttachment) {
		String lineSeparator = System.getProperty("line.separator");
		StringBuffer mailContent = new StringBuffer();
		if (isServerTaskSuccessful) {
			mailContent.append(getDisplayName()).append(' ').append(getLocalizedMessage("scor.task.server.filediff.serverTaskSuccess"));
			mailContent.append(lineSeparator);
			if(isAttachment) {
				mailContent.append(getLocalizedMessage("scor.task.server.filediff.reportAttached"));
			} else {
				mailContent.append(getLocalizedMessage("scor.task.server.filediff.reportCopied"))
				.append(": ");
				// Each copied file path is quoted on its own line. This branch expects a non-null
				// list, which copyOnNetwork supplies.
				for (String destinationFilePath: destinationFilePathList) {
					mailContent.append(lineSeparator).append('"').append(destinationFilePath).append('"');
				}
			}
		} else {
			mailContent.append(getDisplayName()).append(' ').append(getLocalizedMessage("scor.task.server.filediff.serverTaskFailed"))
			.append(": ").append(failureMessage);
		}
		// Only failure mails point the reader to the task log and repeat the network path and
		// report name. This is needed to identify which run failed.
		if (!isServerTaskSuccessful) {
			mailContent.append(lineSeparator).append(getLocalizedMessage("scor.task.server.filediff.serverTaskLogDetails"));
		} 
		mailContent.append(lineSeparator).append(lineSeparator).append(getLocalizedMessage("scor.task.server.filediff.serverTaskConfig"))
		.append(": ");	
		appendServerTaskConfigParamToMailContent(mailContent, lineSeparator, "scor.task.server.filediff.ruleGroupName", serverTaskVO.getRuleGroupName());
		appendServerTaskConfigParamToMailContent(mailContent, lineSeparator, "scor.task.server.filediff.queryName", serverTaskVO.getQueryName());
		appendServerTaskConfigParamToMailContent(mailContent, lineSeparator, "scor.task.server.filediff.lastNRevisions", serverTaskVO.getRevisions());
		if (!isServerTaskSuccessful) {
			if("true".equals(serverTaskVO.getCopyOnNetwork())) {
				appendServerTaskConfigParamToMailContent(mailContent, lineSeparator, "scor.task.server.filediff.networkPath", serverTaskVO.getPathToSave());
			}
			appendServerTaskConfigParamToMailContent(mailContent, lineSeparator, "scor.task.server.filediff.givenReportName", "\"" + this.reportName + "\"");
		}
		return mailContent.toString();
	}
	
	private void appendServerTaskConfigParamToMailContent(StringBuffer mailContent, String lineSeparator, String configNameKey, String configValue) {
		mailContent.append(lineSeparator).append('\t').append(getLocalizedMessage(configNameKey)).append(": ");
		mailContent.append(configValue);
	}
	
	/**
	 * @description method to check whether the from clause of the query (the part before the where clause) contains system criteria, i.e. refers to the EPOLeafNode table.
	 */
	private boolean checkQueryForSystemCriteria(String fromSQLForFileRevisions) {
		// The system-table check looks only at the text before the first lowercase "where ". A
		// table named in the where clause does not count.
		int whereIndex = fromSQLForFileRevisions.indexOf("where ");
		String fromClause = whereIndex < 0 ? fromSQLForFileRevisions : fromSQLForFileRevisions.substring(0, whereIndex);
		if(fromClause.contains("[EPOLeafNode]")) {
			logger.debug("query contains system criteria, query is valid.");
			return true;
		} else {
			logger.debug("query doesnot contain system criteria, query is invalid.");
			return false;
		}
	}

	private String getReportFullName(Date reportGenerationDate) {
		String reportName = serverTaskVO.getReportName();
		String reportNameSuffix = serverTaskVO.getReportDateSuffixFormat();
		try {
			return FileDiffUtils.getFileDiffServerTaskReportFullName( reportName, reportNameSuffix, reportGenerationDate);
		} catch (Exception ex) {
			logger.error("Unable to format date as invalid format is specified as report suffix: "+ reportNameSuffix +". Keeping the format specified as the report suffix instead.", ex);
			// When the date suffix format is invalid, the suffix text itself is used. For example,
			// name "weekly" with suffix "bad" gives "weekly_bad.html".
			return reportName + "_"+ reportNameSuffix +".html";
		}
	}

	private void handleAbort() {
		logger.error("server task terminated..");
		writeToServerTaskLog(2, REPORT_SERVER_TASK_STATUS.TERMINATED.getResourceKey(),	new Object[0]);
	}
	

	private Set<Integer> getFileInfoIdsForRuleGroup(String ruleGroupName) {
		return fileDiffManager.getFileInfoIdsForRulesInRuleGroup(ruleGroupName, "MON", "WIN", getResource());
	}
	
	/**
	 * @description gets the full path for the generated report temp location. 
	 * @param reportName -- corresponds to the name of the report generated
	 */
	private String getReportPath(String reportName) {
		// The report path is joined with the platform's separator.
		return FileDiffUtils.getFileDiffTempReportDirPath() + File.separator + reportName;
	}
	
	
	
	
	/* GETTERS AND SETTERS */
	
	public String getDescription() {
		// After a failed run the description is empty.
		if(isSuccess) {
			return getLocalizedMessage("scor.task.filediff.description");
		} else {
			return "";
		}

	}

	@Override
	public String getDisplayName() { 
		return getLocalizedMessage("scor.task.filediff.displayName");
	}

	public String getConfigURI() {
		return "/fileDiffReportConfig.do";
	}

	public String getSummaryURI() {
		return "/fileDiffReportSummary.do";
	}

	public double getPercentComplete() {
		if (totalTasksCount != 0) {
			return ((double) executedTaskCount / totalTasksCount);
		} else {
			return 0.0;
		}
	}

	public String getDetailLogName() {
		return getLocalizedMessage("scor.task.filediff.logName");
	}

	public int getPriority() {
		return 0;
	}

	@Override
	protected String getFeatureLicenseUrl() {
		return "scor.mon.filediff";
	}

	@Override
	protected int getTransactionIsolationLevel() {
		// Report queries run with read-uncommitted isolation, so they can read rows that other
		// transactions have not yet committed.
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	@Override
	protected boolean authorizedByUser(OrionUser user) {
		// Any non-null user is authorized to run this task.
		if (user == null) {
			return false;
		}
		return true;
	}

	public void setJsonTaskVO(String jsonTaskVO) {
		this.jsonTaskVO = jsonTaskVO;
	}

	public String getJsonTaskVO() {
		return this.jsonTaskVO;
	}

	public void setQueryService(OrionQueryService queryService) {
		this.queryService = queryService;
	}

	public OrionQueryService getQueryService() {
		return queryService;
	}

	public FileDiffReportServerTaskVO getServerTaskVO() {
		return serverTaskVO;
	}

	public void setServerTaskVO(FileDiffReportServerTaskVO serverTaskVO) {
		this.serverTaskVO = serverTaskVO;
	}

	public FileDiffManager getFileDiffManager() {
		return fileDiffManager;
	}

	public void setFileDiffManager(FileDiffManager fileDiffManager) {
		this.fileDiffManager = fileDiffManager;
	}

	public List<FileDiffReportQueryResult> getListOfQueryResults() {
		return listOfQueryResults;
	}

	public void setListOfQueryResults(List<FileDiffReportQueryResult> listOfQueryResults) {
		this.listOfQueryResults = listOfQueryResults;
	}

	public QueriesManager getQueriesManager() {
		return queriesManager;
	}

	public void setQueriesManager(QueriesManager queriesManager) {
		this.queriesManager = queriesManager;
	}

}
