/*
 * Holds one event record as a mutable bean with plain getters and setters. It stores file,
 * process, registry, logon and command details as strings, alongside ids, hashes, timestamps and
 * flags. Most fields carry an ExtendedEventProperty annotation naming a column; some also mark the
 * field filterable or give it a property type or display resource key. The nested Mapper2, shared
 * through the static DB2 instance, passes a short list of these fields with SCOR_EVENTS column
 * names to DatabaseMapper. Three predicates at the end classify the event purely by exact matches
 * on evtName.
 */
package com.zenrivio.scor.event.db.model;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.event.extend.ExtendedEventProperty;

import java.sql.Timestamp;

/**
 * Instances do no validation: every setter assigns its argument as given, so object-typed fields
 * accept null. The primitive fields autoID, observationId, fileRepoId and epoEventId start at 0,
 * so a zero there cannot be told apart from a value never set.
 */
public class Event
{
    /**
     * The annotation names EVT_OBJECT, whereas Mapper2 lists this same field under EVT_FILE_NAME;
     * the two are declared separately, so renaming either one leaves the other as it is.
     */
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_OBJECT")
    String evtFileName;

    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_REG_VALUE_DATA")
    String evtRegValueData;

    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_PROG_NAME")
    String evtProgName;

    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_USER_NAME")
    String evtUserName;

    /**
     * A primitive long with no annotation; Mapper2 lists it under the AutoID column, and it reads
     * 0 until set.
     */
    @SuppressWarnings("unused")
    long autoID;
    @SuppressWarnings("unused")
    String autoGUID; 
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_ATTR_NAME")
    String evtAttrName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_COMMENT")
    String evtComment;    
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_ERROR")
    String evtError;
    /**
     * One of only two annotations in this class that set a propertyType, the other being on
     * evtDenyReason. Mapper2 also lists this field, and EventInfoModelConstants uses the same
     * property name evtDisplayKey.
     */
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,propertyType="scor_eventNamePropertyType",mappedColumn="EVT_DISPLAY_KEY")
    String evtDisplayKey;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_NAME")
    String evtName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_CMD_LINE")
    String evtCmdLine;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_CMD_USER_NAME")
    String evtCmdUserName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_CMD_STATUS")
    String evtCmdStatus;
    /**
     * A boxed Long, so it stays null rather than 0 until set.
     */
    @SuppressWarnings("unused")
    Long evtSeqNo;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="HOST_NAME")
    String hostName;
    @SuppressWarnings("unused")
    String agentGUID; 
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_LOGON_HOST_NAME")
    String evtLogonHostName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_LOGON_PROCESS")
    String evtLogonProcess;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_LOGON_REMOTE_HOST_NAME")
    String evtLogonRemoteHostName; 
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_MODIFICATION_TYPE")
    String evtModificationType;      
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_NEW_FILE_NAME")
    String evtNewFileName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_VALUE1")
    String evtValue1; 
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_ORIG_USER_NAME")
    String evtOrigUserName;   
    /**
     * Process ids are stored as Strings here, as are evtParProcessId, evtFaultingAddr and the
     * return address and syscall number fields, so this class never parses them as numbers.
     */
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_PROCESS_ID")
    String evtProcessId;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_REG_KEY_NAME")
    String evtRegKeyName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_REG_VALUE_NAME")
    String evtRegValueName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_REG_VALUE_TYPE")
    String evtRegValueType;
    /**
     * Not annotated, but Mapper2 lists it under DETECTEDUTC with the Constants.TIMEZONE_UTC zone;
     * receivedUTC below has neither an annotation nor a Mapper2 entry.
     */
    @SuppressWarnings("unused")
    Timestamp detectedUTC;
    @SuppressWarnings("unused")
    Timestamp receivedUTC;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_USER_ACCOUNT_NAME")
    String evtUserAccountName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_WORKFLOW_ID")
    String evtWorkflowId;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_PAR_PROC_NAME")
    String evtParProcName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_PAR_PROCESS_ID")
    String evtParProcessId; 
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_VOLUME_NAME")
    String evtVolumeName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_FAULTING_ADDR")
    String evtFaultingAddr; 
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_PROCESS_API_NAME")
    String evtProcessApiName;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_PROCESS_RETURN_ADDRESS")
    String evtProcessReturnAddress; 
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_PROCESS_SYS_CALL_NUMBER")
    String evtProcessSysCallNumber;       
    /**
     * These three primitive ids have no annotation, no SuppressWarnings and no Mapper2 entry, and
     * each defaults to 0.
     */
    private int observationId;
    private int fileRepoId;
    private long epoEventId;
    /**
     * This field and the annotated ones up to evtProcessMd5 are private. Outside the class they
     * are reachable only through their accessors, while the package-private fields above can also
     * be read directly by classes in this package.
     */
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_FILE_SHA1")
    private String evtFileSha1;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_FILE_SHA256")
    private String evtFileSha256;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_FILE_MD5")
    private String evtFileMd5;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_FILE_TYPE")
    private String evtFileType; 
    
    /**
     * The text form of the deny reason, with its own propertyType; the numeric form is
     * evtDenyReasonId, and setting one never changes the other.
     */
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,propertyType="scor_denyReasonPropertyType",mappedColumn="EVT_DENY_REASON")
    private String evtDenyReason;
    /**
     * Each new instance starts with EventConstants.DEFAULT_DENY_REASON_ID instead of null, so
     * getEvtDenyReasonId returns that default until a setter call. Calling
     * setEvtDenyReasonId(null) still clears it. Its annotation gives a displayResourceKey and does
     * not mark it filterable.
     */
    @SuppressWarnings("unused")
    @ExtendedEventProperty(mappedColumn="EVT_DENY_REASON_ID",displayResourceKey="scor.ars.epoevent.EVT_DENY_REASON_KEY")
    private Integer evtDenyReasonId = EventConstants.DEFAULT_DENY_REASON_ID;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_PROCESS_SHA1")
    private String evtProcessSha1;
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_PROCESS_SHA256")
    private String evtProcessSha256;    
    @SuppressWarnings("unused")
    @ExtendedEventProperty(filterable=true,mappedColumn="EVT_PROCESS_MD5")
    private String evtProcessMd5;
    /**
     * An Integer with no annotation, null until set.
     */
    private Integer evtReputationScore;
    /**
     * Package-private fields with no annotation; the Integer ones stay null until their setters
     * are called.
     */
    Integer severity;
    Integer eventId;
    Integer reconFlag;
    String reconTix;
    /**
     * Despite the is-prefix, isWindow and isUpdater are Strings, and getIsWindow and getIsUpdater
     * return the stored text rather than a boolean.
     */
    String isWindow;
    String isUpdater;
    
	/**
	 * Backed by userComments, which is declared below these accessors, has no annotation and is
	 * null until set.
	 */
	public String getUserComments() {
		return userComments;
	}


	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}


	String userComments;

    /**
     * A single mapper created once when Event is initialised; being final, the reference cannot be
     * replaced, and getDB2 hands out this same instance.
     */
    public static final Mapper2 DB2 = new Mapper2();
    

    /**
     * Database mapping of events to the SCOR_EVENTS table.
     */
    @SuppressWarnings("all")
    public static class Mapper2  extends DatabaseMapper
    {
        /**
         * Passes Event.class, the table name and a fixed list of five columns. Only autoID,
         * detectedUTC, evtDisplayKey, evtFileName and evtUserName are named in it; the remaining
         * fields of Event appear nowhere in this list.
         */
        public Mapper2()
        {
            // Each entry pairs a SCOR_EVENTS column name with an Event field name, using a column
            // class that fits the field's Java type. For example, the long autoID gets a
            // LongColumn, the Timestamp detectedUTC gets a TimestampColumn, and the String fields
            // get StringColumn.
            super(Event.class, "SCOR_EVENTS", new Column[]
            {
                new LongColumn("AutoID", "autoID",9),
                new TimestampColumn("DETECTEDUTC", "detectedUTC",0,Constants.TIMEZONE_UTC),  
                new StringColumn("EVT_DISPLAY_KEY", "evtDisplayKey",0,100),
                new StringColumn("EVT_FILE_NAME", "evtFileName",0,1024),
                new StringColumn("EVT_USER_NAME", "evtUserName",0,256)
            });
        }
        
    }
    
    

    
    public String getEvtFileSha256() {
		return evtFileSha256;
	}


	public void setEvtFileSha256(String evtFileSha256) {
		this.evtFileSha256 = evtFileSha256;
	}


	public String getEvtProcessSha256() {
		return evtProcessSha256;
	}


	public void setEvtProcessSha256(String evtProcessSha256) {
		this.evtProcessSha256 = evtProcessSha256;
	}


	public String getAgentGUID()
	{
		return agentGUID;
	}
	
	
	public void setAgentGUID(String agentGUID)
	{
		this.agentGUID = agentGUID;
	}
	
	
	/**
	 * @return the autoGUID
	 */
	public String getAutoGUID() {
		return autoGUID;
	}


	/**
	 * @param autoGUID the autoGUID to set
	 */
	public void setAutoGUID(String autoGUID) {
		this.autoGUID = autoGUID;
	}


	/**
	 * @return the autoID
	 */
	public long getAutoID() {
		return autoID;
	}


	/**
	 * @param autoID the autoID to set
	 */
	public void setAutoID(long autoID) {
		this.autoID = autoID;
	}


	/**
	 * @return the detectedUTC
	 */
	public Timestamp getDetectedUTC() {
		return detectedUTC;
	}


	/**
	 * @param detectedUTC the detectedUTC to set
	 */
	public void setDetectedUTC(Timestamp detectedUTC) {
		this.detectedUTC = detectedUTC;
	}


	/**
	 * @return the evtAttrName
	 */
	public String getEvtAttrName() {
		return evtAttrName;
	}


	/**
	 * @param evtAttrName the evtAttrName to set
	 */
	public void setEvtAttrName(String evtAttrName) {
		this.evtAttrName = evtAttrName;
	}


	/**
	 * @return the evtCmdLine
	 */
	public String getEvtCmdLine() {
		return evtCmdLine;
	}


	/**
	 * @param evtCmdLine the evtCmdLine to set
	 */
	public void setEvtCmdLine(String evtCmdLine) {
		this.evtCmdLine = evtCmdLine;
	}


	/**
	 * @return the evtCmdStatus
	 */
	public String getEvtCmdStatus() {
		return evtCmdStatus;
	}


	/**
	 * @param evtCmdStatus the evtCmdStatus to set
	 */
	public void setEvtCmdStatus(String evtCmdStatus) {
		this.evtCmdStatus = evtCmdStatus;
	}


	/**
	 * @return the evtCmdUserName
	 */
	public String getEvtCmdUserName() {
		return evtCmdUserName;
	}


	/**
	 * @param evtCmdUserName the evtCmdUserName to set
	 */
	public void setEvtCmdUserName(String evtCmdUserName) {
		this.evtCmdUserName = evtCmdUserName;
	}


	/**
	 * @return the evtComment
	 */
	public String getEvtComment() {
		return evtComment;
	}


	/**
	 * @param evtComment the evtComment to set
	 */
	public void setEvtComment(String evtComment) {
		this.evtComment = evtComment;
	}

	/**
	 * @return the evtDisplayKey
	 */
	public String getEvtDisplayKey() {
		return evtDisplayKey;
	}

	/**
	 * @param evtDisplayKey the evtDisplayKey to set
	 */
	public void setEvtDisplayKey(String evtDisplayKey) {
		this.evtDisplayKey = evtDisplayKey;
	}

	/**
	 * @return the evtError
	 */
	public String getEvtError() {
		return evtError;
	}

	/**
	 * @param evtError the evtError to set
	 */
	public void setEvtError(String evtError) {
		this.evtError = evtError;
	}

	/**
	 * @return the evtFileName
	 */
	public String getEvtFileName() {
		return evtFileName;
	}


	/**
	 * @param evtFileName the evtFileName to set
	 */
	public void setEvtFileName(String evtFileName) {
		this.evtFileName = evtFileName;
	}


	/**
	 * @return the evtLogonHostName
	 */
	public String getEvtLogonHostName() {
		return evtLogonHostName;
	}


	/**
	 * @param evtLogonHostName the evtLogonHostName to set
	 */
	public void setEvtLogonHostName(String evtLogonHostName) {
		this.evtLogonHostName = evtLogonHostName;
	}


	/**
	 * @return the evtLogonProcess
	 */
	public String getEvtLogonProcess() {
		return evtLogonProcess;
	}


	/**
	 * @param evtLogonProcess the evtLogonProcess to set
	 */
	public void setEvtLogonProcess(String evtLogonProcess) {
		this.evtLogonProcess = evtLogonProcess;
	}


	/**
	 * @return the evtLogonRemoteHostName
	 */
	public String getEvtLogonRemoteHostName() {
		return evtLogonRemoteHostName;
	}


	/**
	 * @param evtLogonRemoteHostName the evtLogonRemoteHostName to set
	 */
	public void setEvtLogonRemoteHostName(String evtLogonRemoteHostName) {
		this.evtLogonRemoteHostName = evtLogonRemoteHostName;
	}


	/**
	 * @return the evtModificationType
	 */
	public String getEvtModificationType() {
		return evtModificationType;
	}


	/**
	 * @param evtModificationType the evtModificationType to set
	 */
	public void setEvtModificationType(String evtModificationType) {
		this.evtModificationType = evtModificationType;
	}


	/**
	 * @return the evtName
	 */
	public String getEvtName() {
		return evtName;
	}


	/**
	 * @param evtName the evtName to set
	 */
	public void setEvtName(String evtName) {
		this.evtName = evtName;
	}


	/**
	 * @return the evtNewFileName
	 */
	public String getEvtNewFileName() {
		return evtNewFileName;
	}


	/**
	 * @param evtNewFileName the evtNewFileName to set
	 */
	public void setEvtNewFileName(String evtNewFileName) {
		this.evtNewFileName = evtNewFileName;
	}


	/**
	 * @return the evtOrigUserName
	 */
	public String getEvtOrigUserName() {
		return evtOrigUserName;
	}


	/**
	 * @param evtOrigUserName the evtOrigUserName to set
	 */
	public void setEvtOrigUserName(String evtOrigUserName) {
		this.evtOrigUserName = evtOrigUserName;
	}


	/**
	 * @return the evtParProcessId
	 */
	public String getEvtParProcessId() {
		return evtParProcessId;
	}


	/**
	 * @param evtParProcessId the evtParProcessId to set
	 */
	public void setEvtParProcessId(String evtParProcessId) {
		this.evtParProcessId = evtParProcessId;
	}


	/**
	 * @return the evtParProcName
	 */
	public String getEvtParProcName() {
		return evtParProcName;
	}


	/**
	 * @param evtParProcName the evtParProcName to set
	 */
	public void setEvtParProcName(String evtParProcName) {
		this.evtParProcName = evtParProcName;
	}


	/**
	 * @return the evtProcessId
	 */
	public String getEvtProcessId() {
		return evtProcessId;
	}


	/**
	 * @param evtProcessId the evtProcessId to set
	 */
	public void setEvtProcessId(String evtProcessId) {
		this.evtProcessId = evtProcessId;
	}


	/**
	 * @return the evtProgName
	 */
	public String getEvtProgName() {
		return evtProgName;
	}


	/**
	 * @param evtProgName the evtProgName to set
	 */
	public void setEvtProgName(String evtProgName) {
		this.evtProgName = evtProgName;
	}


	/**
	 * @return the evtRegKeyName
	 */
	public String getEvtRegKeyName() {
		return evtRegKeyName;
	}


	/**
	 * @param evtRegKeyName the evtRegKeyName to set
	 */
	public void setEvtRegKeyName(String evtRegKeyName) {
		this.evtRegKeyName = evtRegKeyName;
	}


	/**
	 * @return the evtRegValueData
	 */
	public String getEvtRegValueData() {
		return evtRegValueData;
	}


	/**
	 * @param evtRegValueData the evtRegValueData to set
	 */
	public void setEvtRegValueData(String evtRegValueData) {
		this.evtRegValueData = evtRegValueData;
	}


	/**
	 * @return the evtRegValueName
	 */
	public String getEvtRegValueName() {
		return evtRegValueName;
	}


	/**
	 * @param evtRegValueName the evtRegValueName to set
	 */
	public void setEvtRegValueName(String evtRegValueName) {
		this.evtRegValueName = evtRegValueName;
	}


	/**
	 * @return the evtRegValueType
	 */
	public String getEvtRegValueType() {
		return evtRegValueType;
	}


	/**
	 * @param evtRegValueType the evtRegValueType to set
	 */
	public void setEvtRegValueType(String evtRegValueType) {
		this.evtRegValueType = evtRegValueType;
	}


	/**
	 * @return the evtSeqNo
	 */
	public Long getEvtSeqNo() {
		return evtSeqNo;
	}


	/**
	 * @param evtSeqNo the evtSeqNo to set
	 */
	public void setEvtSeqNo(Long evtSeqNo) {
		this.evtSeqNo = evtSeqNo;
	}


	/**
	 * @return the evtUserAccountName
	 */
	public String getEvtUserAccountName() {
		return evtUserAccountName;
	}


	/**
	 * @param evtUserAccountName the evtUserAccountName to set
	 */
	public void setEvtUserAccountName(String evtUserAccountName) {
		this.evtUserAccountName = evtUserAccountName;
	}


	/**
	 * @return the evtUserName
	 */
	public String getEvtUserName() {
		return evtUserName;
	}


	/**
	 * @param evtUserName the evtUserName to set
	 */
	public void setEvtUserName(String evtUserName) {
		this.evtUserName = evtUserName;
	}


	/**
	 * @return the evtValue1
	 */
	public String getEvtValue1() {
		return evtValue1;
	}


	/**
	 * @param evtValue1 the evtValue1 to set
	 */
	public void setEvtValue1(String evtValue1) {
		this.evtValue1 = evtValue1;
	}


	/**
	 * @return the evtWorkflowId
	 */
	public String getEvtWorkflowId() {
		return evtWorkflowId;
	}


	/**
	 * @param evtWorkflowId the evtWorkflowId to set
	 */
	public void setEvtWorkflowId(String evtWorkflowId) {
		this.evtWorkflowId = evtWorkflowId;
	}


	/**
	 * @return the hostName
	 */
	public String getHostName() {
		return hostName;
	}


	/**
	 * @param hostName the hostName to set
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}


	/**
	 * @return the receivedUTC
	 */
	public Timestamp getReceivedUTC() {
		return receivedUTC;
	}


	/**
	 * @param receivedUTC the receivedUTC to set
	 */
	public void setReceivedUTC(Timestamp receivedUTC) {
		this.receivedUTC = receivedUTC;
	}
    
	/**
	 * Returns the boxed value, so a caller unboxing it to int gets a NullPointerException when
	 * severity was never set.
	 */
	public Integer getSeverity() {
		return severity;
	}


	public void setSeverity(Integer severity) {
		this.severity = severity;
	}


	/**
	 * Like getSeverity, this can return null, and unboxing that throws.
	 */
	public Integer getEventId() {
		return eventId;
	}


	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}
	
	

	public String getEvtVolumeName() {
		return evtVolumeName;
	}


	public void setEvtVolumeName(String evtVolumeName) {
		this.evtVolumeName = evtVolumeName;
	}


	public String getEvtFaultingAddr() {
		return evtFaultingAddr;
	}


	public void setEvtFaultingAddr(String evtFaultingAddr) {
		this.evtFaultingAddr = evtFaultingAddr;
	}


	/**
	 * An Integer like severity and eventId, so it is null until setReconFlag is called.
	 */
	public Integer getReconFlag() {
		return reconFlag;
	}


	public void setReconFlag(Integer reconFlag) {
		this.reconFlag = reconFlag;
	}
	


	public String getReconTix() {
		return reconTix;
	}


	public void setReconTix(String reconTix) {
		this.reconTix = reconTix;
	}


	/**
	 * @return the db2
	 */
	public static Mapper2 getDB2()
	{
		// Static accessor for the same DB2 instance held in the field above.
		return DB2;
	}


   	public String getIsUpdater()
	{
		return isUpdater;
	}
    
   	public void setIsUpdater(String isUpdater)
	{
		this.isUpdater = isUpdater;
	}
    
	public String getIsWindow()
	{
		return isWindow;
	}
    
	public void setIsWindow(String isWindow)
	{
		this.isWindow = isWindow;
	}


    public String getEvtProcessApiName() {
		return evtProcessApiName;
	}


	public void setEvtProcessApiName(String evtProcessApiName) {
		this.evtProcessApiName = evtProcessApiName;
	}


	public String getEvtProcessReturnAddress() {
		return evtProcessReturnAddress;
	}


	public void setEvtProcessReturnAddress(String evtProcessReturnAddress) {
		this.evtProcessReturnAddress = evtProcessReturnAddress;
	}


	public String getEvtProcessSysCallNumber() {
		return evtProcessSysCallNumber;
	}


	public void setEvtProcessSysCallNumber(String evtProcessSysCallNumber) {
		this.evtProcessSysCallNumber = evtProcessSysCallNumber;
	}	
   
	public void setObservationId(int observationId) {
		this.observationId = observationId;
	}

    public int getObservationId() {
		return observationId;
	}


	public int getFileRepoId() {
		return fileRepoId;
	}


	public void setFileRepoId(int fileRepoId) {
		this.fileRepoId = fileRepoId;
	}


	/**
	 * A primitive long, unlike the Integer eventId, so it returns 0 rather than null when never
	 * set.
	 */
	public long getEpoEventId() {
		return epoEventId;
	}


	public void setEpoEventId(long epoEventId) {
		this.epoEventId = epoEventId;
	}


	public String getEvtFileSha1() {
		return evtFileSha1;
	}


	public void setEvtFileSha1(String evtFileSha1) {
		this.evtFileSha1 = evtFileSha1;
	}


	public String getEvtFileMd5() {
		return evtFileMd5;
	}


	public void setEvtFileMd5(String evtFileMd5) {
		this.evtFileMd5 = evtFileMd5;
	}


	public String getEvtFileType() {
		return evtFileType;
	}


	public void setEvtFileType(String evtFileType) {
		this.evtFileType = evtFileType;
	}


	public String getEvtDenyReason() {
		return evtDenyReason;
	}


	public void setEvtDenyReason(String evtDenyReason) {
		this.evtDenyReason = evtDenyReason;
	}


	public String getEvtProcessSha1() {
		return evtProcessSha1;
	}


	public void setEvtProcessSha1(String evtProcessSha1) {
		this.evtProcessSha1 = evtProcessSha1;
	}


	public String getEvtProcessMd5() {
		return evtProcessMd5;
	}


	public void setEvtProcessMd5(String evtProcessMd5) {
		this.evtProcessMd5 = evtProcessMd5;
	}


	/**
	 * Returns the default from the field initializer if setEvtDenyReasonId was never called.
	 */
	public Integer getEvtDenyReasonId() {
		return evtDenyReasonId;
	}


	public void setEvtDenyReasonId(Integer evtDenyReasonId) {
		this.evtDenyReasonId = evtDenyReasonId;
	}
	
	/**
	 * True only when evtName equals one of three exact, case-sensitive names. The literal is the
	 * receiver of equals, so a null evtName gives false instead of throwing. For example,
	 * PROCESS_HIJACKED gives true and process_hijacked gives false.
	 */
	public boolean isMPEvent() {
	   return "NX_VIOLATION_DETECTED".equals(evtName) || 
			  "PROCESS_HIJACKED".equals(evtName) ||
			  "VASR_VIOLATION_DETECTED".equals(evtName);
	}
	
	/**
	 * Uses the same pattern for two names, PREVENTED_FILE_EXECUTION and OBSERVED_FILE_EXECUTION;
	 * any other value, null included, gives false. The three predicates test disjoint names, so at
	 * most one of them is true for a given event.
	 */
	public boolean isExecutionControlEvent() {
	    return "PREVENTED_FILE_EXECUTION".equals(evtName) ||
	           "OBSERVED_FILE_EXECUTION".equals(evtName); 
    }
	
	/**
	 * Matches a single name, and like the other two it reads only evtName; evtDisplayKey plays no
	 * part in these checks.
	 */
	public boolean isActiveXEvent() {
        return "ACTX_INSTALL_PREVENTED".equals(evtName);
    }

	/**
	 * Null when never set, so unboxing the result needs a null check.
	 */
	public Integer getEvtReputationScore() {
		return evtReputationScore;
	}


	public void setEvtReputationScore(Integer evtReputationScore) {
		this.evtReputationScore = evtReputationScore;
	}
	
	
	
}
