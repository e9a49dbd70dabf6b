/*
 * Holds the keys, sizes and limits used by the file diff feature, plus two enums that pair
 * server-task states and results with their resource keys. Apart from the enum accessors, the
 * class has no behaviour. Every String and int field here is a compile-time constant, so Java
 * copies its value into each class that reads it. After a value changes, those readers must be
 * recompiled or they keep the old value.
 */
package com.zenrivio.scor.filediff;

public class FileDiffConstants {
    
    /**
     * The left and right ids name the two sides of a comparison; this plain id names a single
     * file.
     */
    public final static String FILEDIFF_FILE_REPOS_ID = "scorFileDiffFileReposId";
    public final static String FILEDIFF_LEFT_FILE_REPOS_ID = "scorLeftFileDiffFileReposId";
    public final static String FILEDIFF_RIGHT_FILE_REPOS_ID = "scorRightFileDiffFileReposId";
    /**
     * JSON and attribute-map keys come in left and right pairs, matching the repository ids above.
     */
    public final static String LEFT_FILE_JSON = "scorleftFileJSON";
    public final static String RIGHT_FILE_JSON = "scorrightFileJSON";
    public final static String SHOW_ADVANCED_BUTTON = "scorShowAdvancedButton";
    public final static String LEFT_FILE_ATTR_MAP = "scorleftFileAttrMap";
    public final static String RIGHT_FILE_ATTR_MAP = "scorRightFileAttrMap";
    /**
     * A dotted key, unlike the plain attribute names above.
     */
    public final static String FILEDIFF_AHREF = "scor.SCOR_EVENTS.view.filediff";
    
    /**
     * Evaluates to 65536 bytes.
     */
    public final static int FILE_DIFF_CHUNK_SIZE = 64*1024; //64KB
    /**
     * Prefix shared by the character-encoding resource keys.
     */
    public final static String FILE_ENCODING_RESOURCE_PREFIX = "scor.fileDiff.charEncoding.";
    public final static String FILEDIFF_EVENT = "scor_filediffevent";
    /**
     * Neither this value nor "Conflict" is a charset name, so Charset.forName would reject both;
     * compare them as plain strings.
     */
    public final static String FILE_ENCODING_AUTO_DETECT = "AutoDetect";
    public final static String FILE_ENCODING_CONFLICT = "Conflict";
    /**
     * These two are distinct markers returned where a revision number is expected.
     * NO_REVISION_GENERATED equals INITIAL_VERSION, so its value alone does not separate "nothing
     * generated" from version 0.
     */
    public final static int NO_REVISION_WITH_HIGHER_DETECTED_UTC = -1;
    public final static int NO_REVISION_GENERATED = 0;
    
    /**
     * These are strings, not booleans; Boolean.parseBoolean turns them into true and false.
     */
    public final static String FILEDIFF_ENABLED = "true";
    public final static String FILEDIFF_DISABLED = "false";
    
    /**
     * Fixed text at the start of an emailed report's file name.
     */
    public static final String FILEDIFF_EMAIL_REPORT_FILE_PREFIX = "Content_Change_";
    
    /**
     * Properties of the file diff data set
     */
    public static final String CONTENT_TRACKING_DS_DISPLAY_NAME = "scor.fileDiff.files.ds.displayname";
    public static final String FILE_REVISIONS_DS_DISPLAY_NAME = "scor.fileDiff.fileVersions.ds.displayname";
    
    /**
     * Taskutil constants
     */
    public static final String SUCCESSFUL = "scor.fileDifftask.server.report.successful";
    public static final String TASK_FAILED = "scor.fileDifftask.server.report.failed";
    public static final String NO_QUERY_EXISTS = "scor.fileDifftask.server.report.noQueryExists";
    public static final String NO_RULE_GROUP_EXISTS = "scor.fileDifftask.server.report.noRuleGroupExists";
    public static final String INVALID_INPUTS_RECIEVED = "scor.fileDifftask.server.report.invalidInputsRecieved";
    
    /**
     * File Diff Report constants
     */
    public static final String FILE_DIFF_REPORT_TASK_DESCRIPTION = "scor.task.filediff.description";
    public static final String FILE_DIFF_REPORT_TASK_DISPLAY_NAME = "scor.task.filediff.displayName";
    public static final String FILE_DIFF_REPORT_TASK_LOGNAME = "scor.task.filediff.logName";
    /**
     * Plain names, not dotted resource keys: a filter parameter, a registered query type and two
     * autocomplete data-source attributes.
     */
    public static final String FILE_DIFF_REPORT_FILTER = "filter";
    public static final String FILE_DIFF_REPORT_QUERY_REGISTERED_TYPE = "SCOR_FD_FILE_REPOS";
    public static final String FILE_DIFF_REPORT_RULEGROUP_AUTOCOMPLETE_DS_ATTR = "ruleGroupAutoCompleteds";
    public static final String FILE_DIFF_REPORT_QUERIES_AUTOCOMPLETE_DS_ATTR = "queriesAutoCompleteds";
    
    /**
     * Failure keys for the later report steps: generating, copying, mailing and attaching the PDF.
     */
    public static final String PDF_REPORT_GENERATION_ERROR = "scor.fileDifftask.server.report.pdfReportGenerationError";
    public static final String PDF_REPORT_COPYING_ERROR = "scor.fileDifftask.server.report.pdfReportCopyingError";
    public static final String PDF_REPORT_MAIL_SEND_ERROR = "scor.fileDifftask.server.report.pdfReportMailSendError";
    public static final String MAIL_ATTACHMENT_ERROR = "scor.fileDifftask.server.report.mailAttachError";
    
    /**
     * Paths of the JSPs that render the report task's configuration and summary.
     */
    public static final String FILE_DIFF_REPORT_SERVER_TASK_CONFIG_JSP = "/task/FileDiffReportConfig.jsp";
    public static final String FILE_DIFF_REPORT_SERVER_TASK_SUMMARY_JSP = "/task/FileDiffReportSummary.jsp";
    
    /**
     * The raw event name and the resource key used to display it.
     */
    public static final String FILE_DIFF_EVENT_DIRECTORY_RENAMED = "DIRECTORY_RENAMED";
    public static final String RESOURCE_KEY_FILE_DIFF_EVENT_DIRECTORY_RENAMED = "scor.fileDiff.da.fileRevisions.change.directoryRenamed";
    
    public static final String INVALID_QUERY = "scor.fileDifftask.server.report.invalidQuery";
    
    public static final int INITIAL_VERSION = 0;
    /**
     * Upper bound of 1900 file-info ids in a single IN clause of one query.
     */
    public static final int MAX_FILE_INFO_IDS_INSIDE_IN_CLAUSE_PER_QUERY = 1900;
    
    /**
     * The keys used here are declared further down. That works because they are compile-time
     * constants of the outer class, so each enum value gets the literal string.
     */
    public enum REPORT_SERVER_TASK_STATUS {
    	SUSPENDED(SUSPENDED_EXECUTION),
        RESUMED(RESUMED_EXECUTION),
        TERMINATED(TERMINATED_EXECUTION);
    	private String resourceKey;
    	
    	REPORT_SERVER_TASK_STATUS(String resourceKey){
    		this.resourceKey = resourceKey;
    	}
    	
    	public String getResourceKey() {
    		return resourceKey;
    	}
    };
    
    /**
     * Pairs a numeric type with a resource key. SUCCESS uses 4 and every failure value uses 1, so
     * the type only tells success from failure; the key says which failure.
     */
    public enum REPORT_SERVER_TASK_RESULT {
    	SUCCESS(4,SUCCESSFUL),
    	FAILED(1, TASK_FAILED),
    	FAILED_INVALID_INPUTS(1,INVALID_INPUTS_RECIEVED),
    	FAILED_NO_RULE_GROUP(1,NO_RULE_GROUP_EXISTS),
    	FAILED_NO_QUERY(1,NO_QUERY_EXISTS),
    	FAILED_PDF_REPORT_GENERATION(1, PDF_REPORT_GENERATION_ERROR),
    	FAILED_PDF_REPORT_COPYING(1, PDF_REPORT_COPYING_ERROR),
    	FAILED_PDF_REPORT_MAIL(1, PDF_REPORT_MAIL_SEND_ERROR),
    	FAILED_INVALID_QUERY(1, INVALID_QUERY),
    	FAILED_MAIL_REPORT_ATTACHMENT(1, MAIL_ATTACHMENT_ERROR)
    	;
    	private String resourceKey;
    	private int type;
    	
    	REPORT_SERVER_TASK_RESULT(int type, String resourceKey){
    		this.type = type;
    		this.resourceKey = resourceKey;
    	}
    	
    	public String getResourceKey() {
    		return resourceKey;
    	}
    	public int getType() {
    		return type;
    	}
    };
    
    /**
     * Progress and state keys. The first three feed REPORT_SERVER_TASK_STATUS; the rest name the
     * report steps of generating, copying, mailing and attaching.
     */
    public static final String SUSPENDED_EXECUTION = "scor.fileDifftask.server.report.waitingOnAnotherTask";
    public static final String RESUMED_EXECUTION = "scor.fileDifftask.server.report.resumedTaskExecution";
    public static final String TERMINATED_EXECUTION = "scor.fileDifftask.server.report.terminatedTaskExecution";
    public static final String GENERATING_REPORT_MESSAGE = "scor.fileDifftask.server.report.generatingPdfReport";
    public static final String REPORT_GENERATED_MESSAGE = "scor.fileDifftask.server.report.pdfReportGenerated";
    public static final String REPORT_COPIED_MESSAGE = "scor.fileDifftask.server.report.pdfReportCopied";
    public static final String REPORT_MAIL_SENT_MESSAGE = "scor.fileDifftask.server.report.reportSuccessfulMailSent";
    public static final String REPORT_ATTACH_TO_MAIL_SUCCESS = "scor.fileDifftask.server.report.attachToMailSuccess";
}
