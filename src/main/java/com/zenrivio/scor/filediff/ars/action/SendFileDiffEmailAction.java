/*
 * Emails HTML side-by-side diffs of file revisions to a configured recipient list, with one
 * attachment for each file-diff event handed to the action. invoke runs its work through
 * ScorCommonExecutor, and getDiffHtmlFiles builds the attachments first. For each event it loads
 * the current revision and its predecessor, or an empty revision for a base version, and diffs
 * their content and their metadata with generateDiff. It then fills a shared HTML template with
 * populateReplacementMap and replaceTokens and writes the result to the temp directory. Events,
 * recipients and taskLogger must be set before invoke, and the temp files are deleted whether
 * sending succeeds or fails.
 */
package com.zenrivio.scor.filediff.ars.action;

import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.SchedulableLogger;
import com.zenrivio.orion.core.cmd.TaskLoggable;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.language.LanguageUtil;
import com.zenrivio.orion.core.message.email.EmailAddress;
import com.zenrivio.orion.core.message.email.EmailService;
import com.zenrivio.orion.core.message.email.Importance;
import com.zenrivio.orion.core.message.email.PlainTextMessage;
import com.zenrivio.orion.core.message.email.URLAttachment;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.response.action.EventAware;
import com.zenrivio.orion.response.action.ResponseActionCommand;
import com.zenrivio.orion.response.engine.EventInfo;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.filediff.FileDiffUtils;
import com.zenrivio.scor.filediff.ars.event.FileDiffEvent;
import com.zenrivio.scor.filediff.db.model.FileRevision;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.filediff.ui.vo.FileInfoVO;
import com.zenrivio.scor.filediff.ui.vo.FileVO;
import com.zenrivio.scor.plugin.ScorPlugin;

import difflib.DiffRow;
import difflib.DiffRowGenerator;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SendFileDiffEmailAction extends ResponseActionCommand implements EventAware, TaskLoggable {

	/**
	 * Filled only by setEventInfos, which appends and never clears, so an invocation diffs every
	 * event collected so far.
	 */
	private List<EventInfo> events = new ArrayList<EventInfo>();
	private final static Logger logger = Logger.getLogger(SendFileDiffEmailAction.class);
	private FileDiffManager fileDiffManager;
	private ScorConnectionUtil connectionUtil;
	private SecurityContextHolder securityContextHolder;
	private Resource scorResource;
	private LocaleService localeService = null;
	private ScorCommonExecutor scorCommonExecutor;
	private EmailService emailService = null;
	/**
	 * Starts as an empty immutable list, so invoke rejects the action until setRecipientList or
	 * setRecipients supplies addresses.
	 */
	private List<EmailAddress> recipientList = Collections.emptyList();
	private String subject = "";
	private String body = "";
	/**
	 * Passed as is to Importance.valueOf when the message is built, so it must name a value that
	 * method accepts.
	 */
	private String importance = "";
	/**
	 * Resource key formatted by getDescription. It stays the failure key unless the send returns,
	 * so a failed run reports failure text.
	 */
	private String result = "response.command.sendemail.failure";
	/**
	 * Set through setLogger; invoke uses it on both the success and the failure path without a
	 * null check.
	 */
	private SchedulableLogger taskLogger;

	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}

	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}

	/**
	 * Used both for the label strings in the template and for converting revisions to FileVO
	 * objects.
	 */
	protected Locale getServerLocale() {
		return this.getLocaleService().resolveLocale();
	}

	public String getPermissionUri() {
		return "perm:scor.filediff.view.edit.allow";
	}

	@Override
	public String getDetailLogName() {
		return this.getDisplayName() + " - " + getSubject();
	}

	@Override
	public String getDescription() {
		// Translates whichever result key is current, so the text depends on whether invoke has
		// reached the send yet.
		return formatString(result);
	}

	@Override
	public Object invoke() throws Exception {
		// Declared outside the executor work so the finally block can delete files even when the
		// work throws. It is final so the anonymous class can fill it.
		final List<File> diffHtmlFiles = new ArrayList<File>();
		logger.debug("Inside File Diff Email Action");
		try {
			Object retval = getScorCommonExecutor()
					.execute(new ScorCommonExecutorWork() {
						public Object doWork() throws Exception {
							// Attachments are built before the recipient check, so they are
							// written even when that check fails; the finally block still removes
							// them.
							diffHtmlFiles.addAll(getDiffHtmlFiles());

							if (CollectionUtils.isEmpty(getRecipientList())) {
								throw new IllegalArgumentException(
										formatString("response.command.sendmail.error.noRecipients"));
							}
							PlainTextMessage message = getEmailService()
									.createNewPlainTextMessage();
							message.setSubject(getSubject());
							message.setText(getBody());
							message.setImportance(Importance
									.valueOf(getImportance()));

							for (File diffHtml : diffHtmlFiles) {
								// Each temp file is attached by its file URL and keeps its
								// generated base name as the attachment name.
								message.addAttachment(new URLAttachment(diffHtml.toURI().toURL(), diffHtml.getName()));
							}

							for (EmailAddress addr : getRecipientList()) {
								message.addToAddress(addr);
							}
							getEmailService().send(message);
							// Set only after send returns, so any exception before this point
							// leaves the failure key for getDescription.
							result = "response.command.sendemail.success";

							// The status update and commit run only after a successful send; the
							// catch block sets a different status.
							taskLogger.updateStatus(0);
							getConnectionUtil().commitCurrentConnection();
							return getDescription();
						}
					}, this.getUser(), Integer.valueOf(-1));

			return retval;
		} catch (Exception ex) {
			// The localized exception text goes to the task log before the failure is rethrown
			// wrapped in a CommandException.
			taskLogger.writeMessage(6, LanguageUtil
					.getLocalizedMessage(ex, getLocale()));
			taskLogger.updateStatus(1);
			throw new CommandException(getDescription(), ex);

		} finally {
			// Runs on both success and failure, so attachments never outlive the invocation unless
			// delete fails.
			deleteHtmlFiles(diffHtmlFiles);
		}

	}

	/**
	 * Delete Temporary html files
	 * 
	 * @param diffHtmlFiles
	 *            - List of html files to be deleted
	 */
	private void deleteHtmlFiles(List<File> diffHtmlFiles) {
		// A file that cannot be deleted is only noted at debug level and stays in the temp
		// directory.
		for (File diffFile : diffHtmlFiles) {
			boolean isDeleted = diffFile.delete();
			if (!isDeleted) {
				logger.debug("File cannot be deleted");
			}
		}
	}

	/**
	 * Generate File Diff and compare metadata
	 * 
	 * @return - Files containing the differences, one per event
	 */
	@SuppressFBWarnings("DM_DEFAULT_ENCODING")
	private List<File> getDiffHtmlFiles() throws Exception {
		// One file per event, in event order; a file is added even if writing it failed.
		List<File> fileList = new ArrayList<File>();
		String tmpDir = System.getProperty("java.io.tmpdir");
		String templateFileName = ScorPlugin.getExtensionInstallDir()
				+ "/webapp/diffHtml/filediff_template.html";
		// Read once per invocation and reused for every event. If reading fails part way, the
		// lines read so far are used.
		final String templateString = readTemplateDiffFile(templateFileName);
		for (EventInfo eventinfo : events) {
			// The cast relies on the event type that isCompatibleWithEventType accepts.
			FileDiffEvent fileDiffevent = ((FileDiffEvent) eventinfo
					.getEvent());
			FileRevision currentRevision = fileDiffManager
					.getFileRevision(fileDiffevent.getReposId());
			FileRevision previousRevision;
			// A base version is compared against an empty revision, so every one of its lines
			// shows up as inserted.
			if (currentRevision.getBaseVersion()) {
				previousRevision = FileDiffUtils.createEmptyFileRevision();
			} else {
				previousRevision = fileDiffManager
						.getPrevFileRevision(fileDiffevent.getReposId());
			}
			FileVO currentFileVO = FileDiffUtils.toFileVO(currentRevision,
					getResource(), this.getServerLocale());
			FileVO previousFileVO = FileDiffUtils.toFileVO(previousRevision,
					getResource(), this.getServerLocale());
			FileInfoVO currentFileInfo = currentFileVO.getFileInfoVO();
			FileInfoVO previousFileInfo = previousFileVO.getFileInfoVO();
			// Current is passed first and previous second; generateDiff swaps them so the previous
			// text forms the left column.
			String fileContentdiff = generateDiff(currentFileVO.getFileData(),
					previousFileVO.getFileData());// generating file content diff
			String metadatadiff = generateDiff(currentFileVO.getMetaData(),
					previousFileVO.getMetaData()); // generating metadata diff

			// replacing occurrences of tokens with actual text in template
			Map<String, String> replacements = new HashMap<String, String>();
			populateReplacementMap(currentFileInfo, previousFileInfo,
					fileContentdiff, metadatadiff, replacements);
			String finalDiff = replaceTokens(templateString, replacements);
			// Only the base name of the stored path is kept. For example, host web1, file
			// /etc/app/conf.xml and version 3 give Content_Change_web1_conf.xml_v3.html. Events
			// with the same host, name and version share one path, so the later write overwrites
			// the earlier one.
			File tracking_file = new File(currentFileInfo.getFileName());
			String base_Name = tracking_file.getName();
			File diffFile = new File(tmpDir + File.separator + "Content_Change_"
					+ fileDiffevent.getHostName() + "_"
					+ base_Name + "_v"
					+ currentFileInfo.getVersion() + ".html");
			Writer output = null;
			try {
				// FileWriter uses the platform default encoding; a write failure is logged and the
				// path is still returned.
				output = new BufferedWriter(new FileWriter(diffFile));
				output.write(finalDiff);
			} catch (IOException e) {
				logger.error("Not able to write on temporary file", e);
			} finally {
				ScorUtilities.closeWriter(output);
			}
			fileList.add(diffFile);

		}
		return fileList;
	}

	/**
	 * map tokens available in HTML template file
	 * 
	 * @param currentFileInfo
	 *            - Information about file from current filediff
	 * @param previousFileInfo
	 *            - Information about file from previous filediff
	 * @param fileContentdiff
	 *            - File Content differences
	 * @param metadatadiff
	 *            - metadata differences
	 * @param replacements
	 *            - Map of token names to the strings which will replace them in the template
	 */
	private void populateReplacementMap(FileInfoVO currentFileInfo,
			FileInfoVO previousFileInfo, String fileContentdiff,
			String metadatadiff, Map<String, String> replacements) {
		// Left-side tokens come from the previous revision and right-side tokens from the current
		// one. File-info values are HTML-escaped, while resource labels and the two diff strings
		// go in unescaped.
		replacements.put("TITLE_BAR",
				StringEscapeUtils.escapeHtml(currentFileInfo.getShortFileName()));
		replacements.put("LEFT_FILE_TIME",
				StringEscapeUtils.escapeHtml(previousFileInfo.getTime()));
		replacements.put("RIGHT_FILE_TIME",
				StringEscapeUtils.escapeHtml(currentFileInfo.getTime()));
		replacements.put("LEFTHOST",
				getResource().getString("scor.fileDiff.host", this
						.getServerLocale()));
		replacements.put("LEFTHOSTVALUE",
				StringEscapeUtils.escapeHtml(previousFileInfo.getHost()));
		replacements.put("LEFTUSER",
				getResource().getString("scor.fileDiff.user", this
						.getServerLocale()));
		// A null user becomes an empty string; with a null value, replaceTokens would leave the
		// token in the output as written.
		if (previousFileInfo.getUser() == null) {
			replacements.put("LEFTUSERVALUE", "");
		} else {
			replacements.put("LEFTUSERVALUE",
					StringEscapeUtils.escapeHtml(previousFileInfo.getUser()));
		}
		replacements.put("LEFTCHANGEAGENT",
				getResource().getString("scor.fileDiff.changeagent", this
						.getServerLocale()));
		// The null check is on the full program name, but the short program name is what gets
		// inserted.
		if (previousFileInfo.getProgramName() == null) {
			replacements.put("LEFTCHANGEAGENTVALUE", "");
		} else {
			replacements.put("LEFTCHANGEAGENTVALUE",
					StringEscapeUtils.escapeHtml(previousFileInfo.getShortProgramName()));
		}
		replacements.put("LEFTTICKET",
				getResource().getString("scor.fileDiff.ticketid", this
						.getServerLocale()));
		// Unlike user and change agent, time, host and workflow id have no null check before
		// escaping.
		replacements
				.put("LEFTTICKETVALUE",
						StringEscapeUtils.escapeHtml(previousFileInfo.getWorkflowId()));
		replacements.put("RIGHTHOST",
				getResource().getString("scor.fileDiff.host", this
						.getServerLocale()));
		replacements.put("RIGHTHOSTVALUE",
				StringEscapeUtils.escapeHtml(currentFileInfo.getHost()));
		replacements.put("RIGHTUSER",
				getResource().getString("scor.fileDiff.user", this
						.getServerLocale()));

		if (currentFileInfo.getUser() == null) {
			replacements.put("RIGHTUSERVALUE", "");
		} else {
			replacements.put("RIGHTUSERVALUE",
					StringEscapeUtils.escapeHtml(currentFileInfo.getUser()));
		}
		replacements.put("RIGHTCHANGEAGENT",
				getResource().getString("scor.fileDiff.changeagent", this
						.getServerLocale()));
		if (currentFileInfo.getProgramName() == null) {
			replacements.put("RIGHTCHANGEAGENTVALUE", "");
		} else {
			replacements.put("RIGHTCHANGEAGENTVALUE",
					StringEscapeUtils.escapeHtml(currentFileInfo.getShortProgramName()));
		}
		replacements.put("RIGHTTICKET",
				getResource().getString("scor.fileDiff.ticketid", this
						.getServerLocale()));
		replacements.put("RIGHTTICKETVALUE",
				StringEscapeUtils.escapeHtml(currentFileInfo.getWorkflowId()));
		replacements.put("FILE_ATTRIBUTES",
				getResource().getString("scor.fileDiff.fileattributes",
						this.getServerLocale()));
		replacements.put("FILE_CONTENT",
				getResource().getString("scor.fileDiff.filecontent", this
						.getServerLocale()));
		replacements.put("LEGEND",
				getResource().getString("scor.fileDiff.legend", this
						.getServerLocale()));
		replacements.put("EMPTY",
				getResource().getString("scor.fileDiff.legend.empty", this
						.getServerLocale()));
		replacements.put("DELETED",
				getResource().getString("scor.fileDiff.legend.deleted", this
						.getServerLocale()));
		replacements.put("MODIFIED",
				getResource().getString("scor.fileDiff.legend.modified", this
						.getServerLocale()));
		replacements.put("INSERTED",
				getResource().getString("scor.fileDiff.legend.inserted", this
						.getServerLocale()));

		// The diff strings are already table-row markup from generateDiff, so they are inserted
		// without escaping.
		replacements.put("METADATA_DIFF", metadatadiff);
		replacements.put("CONTENT_DIFF", fileContentdiff);
	}

	/**
	 * Replace all [TOKEN] occurrences with the matching values from the map;
	 * tokens without a value are dropped
	 * 
	 * @param text
	 *            - template html file string
	 * @param replacements
	 *            - Map of token names to the strings which will replace them in the template
	 * @return - String containing replaced tokens with values
	 */
	private String replaceTokens(String text, Map<String, String> replacements) {
		// The reluctant group makes each bracket pair a separate token, so "[A][B]" yields A and
		// B. Because '.' excludes line terminators, a token cannot span lines.
		Pattern pattern = Pattern.compile("\\[(.+?)\\]");
		Matcher matcher = pattern.matcher(text);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			// A token with no map entry or a null value is left in the output as written, brackets
			// included. appendTail or the next appendReplacement copies it through.
			String replacement = replacements.get(matcher.group(1));
			if (replacement != null) {

				// Replacing with an empty string and then appending the raw value keeps '$' and
				// '\' in values from being read as group references. For example,
				// "<h1>[TITLE_BAR]</h1>" with TITLE_BAR mapped to "x$1" gives "<h1>x$1</h1>".
				matcher.appendReplacement(buffer, "");
				buffer.append(replacement);
			}
		}
		// Copies everything after the last match, and the whole text when there are no tokens.
		matcher.appendTail(buffer);

		return buffer.toString();
	}

	/**
	 * Read template html file and load as string
	 * 
	 * @param templateFileName
	 *            path of template file
	 * @return - String containing template file
	 */
	@SuppressFBWarnings("DM_DEFAULT_ENCODING")
	private String readTemplateDiffFile(String templateFileName) {
		StringBuilder contents = new StringBuilder();
		try {
			BufferedReader input = new BufferedReader(new FileReader(
					templateFileName));
			try {
				String line = null;
				// readLine strips each line ending, and the platform separator is appended
				// instead, so the last line gains a trailing separator too.
				while ((line = input.readLine()) != null) {
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			} finally {
				ScorUtilities.closeReader(input);
			}
		} catch (IOException ex) {
			// On failure the partial contents are returned rather than an exception, so the mail
			// still goes out with whatever template text was read.
			logger.error("Not able to read lines from template HTML file", ex);
		}
		return contents.toString();
	}

	/**
	 * Generate File Content differences
	 * 
	 * @param current
	 *            - Current text for generating differences
	 * @param previous
	 *            - Previous text for generating differences
	 * @return - String containing file differences as html table rows
	 */
	private String generateDiff(String current, String previous) {
		StringBuilder sb = new StringBuilder();
		final DiffRowGenerator.Builder builder = new DiffRowGenerator.Builder();
		// Uses the builder's default settings; the line text in each DiffRow is inserted exactly
		// as the generator returns it.
		DiffRowGenerator dfg = builder.build();
		List<String> previousLines = stringToLines(previous);// convert string
		// in lines
		List<String> currentLines = stringToLines(current);

		// Previous lines are the original and current lines the revision, so old text fills the
		// left cell and new text the right. For example, previous "a\nb" against current "a\nc"
		// gives an EQUAL row a|a and a CHANGE row b|c.
		List<DiffRow> rows = dfg.generateDiffRows(previousLines, currentLines);
		for (DiffRow diffRow : rows) {

			// Each row has three cells: the old line, a narrow white spacer and the new line. The
			// tag picks the CSS classes, and a missing side is filled with &nbsp; in an 'empty'
			// cell.
			if (diffRow.getTag().equals(DiffRow.Tag.EQUAL)) {
				sb.append("<tr>");
				sb.append("<td class='equal' style='width: 50%'>").append(
						diffRow.getOldLine()).append("</td>\n");
				sb
						.append(
								"<td style='width: 0.05%; background: none repeat scroll 0% 0% white;'></td>\n");

				sb.append("<td class='equal'>").append(diffRow.getNewLine())
						.append("</td>\n");
				sb.append("</tr>");
			} else if (diffRow.getTag().equals(DiffRow.Tag.INSERT)) {
				sb.append("<tr>");
				sb.append("<td class='empty' style='width: 50%'>&nbsp;")
						.append("</td>\n");
				sb
						.append(
								"<td style='width: 0.05%; background: none repeat scroll 0% 0% white;'></td>\n");
				sb.append("<td class='insert'>").append(diffRow.getNewLine())
						.append("</td>\n");
				sb.append("</tr>");
			} else if (diffRow.getTag().equals(DiffRow.Tag.DELETE)) {
				sb.append("<tr>");
				sb.append("<td class='delete' style='width: 50%'>").append(
						diffRow.getOldLine()).append("</td>\n");
				sb
						.append(
								"<td style='width: 0.05%; background: none repeat scroll 0% 0% white;'></td>\n");
				sb.append("<td class='empty'>&nbsp;").append("</td>\n");
				sb.append("</tr>");
			} else if (diffRow.getTag().equals(DiffRow.Tag.CHANGE)) {
				sb.append("<tr>");
				sb.append("<td class='replace' style='width: 50%'>").append(
						diffRow.getOldLine()).append("</td>\n");
				sb
						.append(
								"<td style='width: 0.05%; background: none repeat scroll 0% 0% white;'></td>\n");
				sb.append("<td class='replace'>").append(diffRow.getNewLine())
						.append("</td>\n");
				sb.append("</tr>");
			}
		}
		return sb.toString();
	}

	/**
	 * Method to read lines from string
	 * 
	 * @param file
	 *            - String containing text
	 * @return - list containing lines in the file
	 */
	private List<String> stringToLines(String file) {
		List<String> lines = new LinkedList<String>();
		String line = "";
		try {
			// readLine splits on \n, \r or \r\n. A null string makes the StringReader constructor
			// throw a NullPointerException, which the second catch logs, so the result is an empty
			// list.
			BufferedReader in = new BufferedReader(new StringReader(file));
			while ((line = in.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			logger.error("Not able to read lines from file string", e);
		} catch (Exception e) {
			logger.error("Not able to read lines from file string", e);
		}
		return lines;
	}

	/**
	 * Get the instance of Email Service
	 * 
	 * @return EmailService
	 */
	public EmailService getEmailService() {
		return emailService;
	}

	/**
	 * Set the instance of Email Service
	 * 
	 * @param emailService
	 *            - EmailService
	 */
	public void setEmailService(EmailService emailService) {
		this.emailService = emailService;
	}

	public List<EmailAddress> getRecipientList() {
		return recipientList;
	}

	public void setRecipientList(List<EmailAddress> addrs) {
		this.recipientList = addrs;
	}

	public void setRecipients(String commaSeparatedListOfRecipients) {
		List<EmailAddress> list = new ArrayList<EmailAddress>();
		for (String token : StringUtils.split(commaSeparatedListOfRecipients,
				",;")) {
			list.add(new EmailAddress(token));
		}
		this.recipientList = list;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getImportance() {
		return importance;
	}

	public void setImportance(String importance) {
		this.importance = importance;
	}

	/**
	 * This action is not offered for remote invocation.
	 */
	@Override
	public boolean isRemoteInvocationAllowed() {
		return false;
	}

	@Override
	public void setLogger(SchedulableLogger logger) {
		this.taskLogger = logger;

	}

	@Override
	public boolean isCompatibleWithEventType(String eventType) {
		// Limits the action to file-diff events, which the cast in getDiffHtmlFiles depends on.
		return "scor_filediffevent".equals(eventType);
	}

	@Override
	public void setEventInfos(List<EventInfo> events) {
		// Appends to the existing events instead of replacing them, so repeated calls accumulate
		// events.
		this.events.addAll(events);

	}

	public void setFileDiffManager(FileDiffManager fileDiffManager) {
		this.fileDiffManager = fileDiffManager;
	}

	public FileDiffManager getFileDiffManager() {
		return fileDiffManager;
	}

	public void setConnectionUtil(ScorConnectionUtil connectionUtil) {
		this.connectionUtil = connectionUtil;
	}

	public ScorConnectionUtil getConnectionUtil() {
		return connectionUtil;
	}

	public void setScor_resource(Resource scor_resource) {
		this.scorResource = scor_resource;
	}

	public Resource getScor_resource() {
		return scorResource;
	}

	/**
	 * Alias used by the template-building code for the injected resource bundle.
	 */
	public Resource getResource() {
		return this.getScor_resource();
	}

	public void setSecurityContextHolder(
			SecurityContextHolder securityContextHolder) {
		this.securityContextHolder = securityContextHolder;
	}

	public SecurityContextHolder getSecurityContextHolder() {
		return securityContextHolder;
	}
}
