/*
 * Holds one grouped self-approval request: the binary, its reputation and activity, the endpoint
 * it came from, its certificate data, three approval-status flags and the OS enums used for rules
 * and policy. Callers reset the flags with clearGroupRequestStatus and then fold each member
 * request in through determineAndSetStatus, so the flags end up as the union of the member
 * statuses. Equality and hashing use only checksum and the memory-protection flag, so hashed
 * collections merge requests that share both. setOSVariables is the only writer of the four OS
 * enum fields. The nested GroupedRequestComment keeps per-request comments for a group packed into
 * one "id|text||" string and rewrites that string on each update.
 */
package com.zenrivio.scor.selfapproval.db.model;

import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.common.CommonConstants.POLICY_GROUP_OS;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants.POLICY_CATEGORY_TEXT_ENUM;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON;
import com.zenrivio.scor.reputation.ReputationConstants.REPUTATION;
import com.zenrivio.scor.rulegroup.RuleGroupConstants.RULE_GROUP_OS;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_ACTIVITY;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_EVENT_TYPE;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_GROUPED_REQUEST_OS_TYPE;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import static com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_APPROVAL_STATUS.isAllowed;
import static com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_APPROVAL_STATUS.isBanned;
import static com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_APPROVAL_STATUS.isPending;

public class SelfApprovalGroupedRequest
{
    private static final Logger logger = SCLogger.getLogger();

	/**
	 * The three status flags are independent. determineAndSetStatus only ever sets one to true and
	 * never clears the others, so after several requests are folded in, more than one flag can be
	 * true.
	 */
	private boolean approvalStatusPending;
	private boolean approvalStatusBanned;
	private boolean approvalStatusAllowed;
	private String fileName;
	private String binaryPath;
	/**
	 * Defaults to UNKNOWN. setReputationInt maps a null code to NOT_AVAILABLE instead, so an
	 * object whose reputation was never set reports UNKNOWN, and one given a null code reports
	 * NOT_AVAILABLE.
	 */
	private REPUTATION reputation = REPUTATION.UNKNOWN;
	private String appName;
	private String issuedTo;
	private Integer prevalance;
	private boolean isMPViolation;
	/**
	 * Stays null until setIsInstaller is called. That setter turns a null argument into FALSE, so
	 * after any call getIsInstaller returns a non-null value.
	 */
	private Boolean isInstaller;
	private int id;
	private String checksum;
	private String checksum256;
	/**
	 * getActivityCode calls a method on this field, so it needs a non-null value. The UNKNOWN
	 * default covers objects whose activity was never set.
	 */
	private SelfApprovalConstants.SA_ACTIVITY activity = SelfApprovalConstants.SA_ACTIVITY.UNKNOWN;
    private Timestamp detectedUTC;
    private Integer binaryInfoId;
    private Integer binaryReputationId;   
    
    private byte[] ipV6;
    private String ipXAddress; 

    private String osPlatform;
    private String osType;
    private String osVersion;

    private String nodeName;
    private String lastCommSecure;
    private Timestamp lastUpdate;
    private String managedState;
    private String tags; 
    
    private String displayName;
    private String enterpriseTrustLevel;
    private String displayVendor;
    private String displayVersion;
	private String  processName;
	private String tableId;
	private int uid;
	private String agentGuid;
	private String certificate;
	private Integer certId;
	private String publicKeyHash;
	private String certHash;
	private Certificate certificateModel;
	private SA_EVENT_TYPE selfApprovalEventType;
	/**
	 * Starts as the reason value of NOT_SYNCHRONIZED rather than null, so getEffectiveLevelReason
	 * returns a number even if no setter ran.
	 */
	private Integer effectiveLevelReason = EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED.getReasonValue();
	private Integer certificateStatus;
	private String userComments;
	/**
	 * These four OS fields have no setters. setOSVariables fills all of them together, and until
	 * it runs each of them is null.
	 */
	private SA_GROUPED_REQUEST_OS_TYPE os;
	private RULE_GROUP_OS ruleGroupOS;
	private POLICY_CATEGORY_TEXT_ENUM policyCategory;
	private POLICY_GROUP_OS policyGroupOS;
	private Integer hostPrevalence;

    public byte[] getIPV6()
    {
        return ipV6;
    }

    public void setIPV6( byte[] ipV6 )
    {
        this.ipV6 = ipV6;
    }

    public String getIPXAddress()
    {
        return ipXAddress;
    }

    public void setIPXAddress( String ipXAddress )
    {
        this.ipXAddress = ipXAddress;
    }

    public String getOSPlatform()
    {
        return osPlatform;
    }

    public void setOSPlatform( String osPlatform )
    {
        this.osPlatform = osPlatform;
    }

    public String getOSType()
    {
        return osType;
    }

    public void setOSType( String osType )
    {
        this.osType = osType;
    }

    public String getOSVersion()
    {
        return osVersion;
    }

    public void setOSVersion( String osVersion )
    {
        this.osVersion = osVersion;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeName( String nodeName )
    {
        this.nodeName = nodeName;
    }

    public String getLastCommSecure()
    {
        return lastCommSecure;
    }

    public void setLastCommSecure( String lastCommSecure )
    {
        this.lastCommSecure = lastCommSecure;
    }

    public Timestamp getLastUpdate()
    {
        return lastUpdate;
    }

    public void setLastUpdate( Timestamp lastUpdate )
    {
        this.lastUpdate = lastUpdate;
    }

    public String getManagedState()
    {
        return managedState;
    }

    public void setManagedState( String managedState )
    {
        this.managedState = managedState;
    }

    public String getTags()
    {
        return tags;
    }

    public void setTags( String tags )
    {
        this.tags = tags;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName( String displayName )
    {
        this.displayName = displayName;
    }

    public String getEnterpriseTrustLevel()
    {
        return enterpriseTrustLevel;
    }

    public void setEnterpriseTrustLevel( String enterpriseTrustLevel )
    {
        this.enterpriseTrustLevel = enterpriseTrustLevel;
    }

    public String getDisplayVendor()
    {
        return displayVendor;
    }

    public void setDisplayVendor( String displayVendor )
    {
        this.displayVendor = displayVendor;
    }

    public String getDisplayVersion()
    {
        return displayVersion;
    }

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setDisplayVersion( String displayVersion )
    {
        this.displayVersion = displayVersion;
    }
	
	public String getChecksum256() {
		return checksum256;
	}

	public void setChecksum256(String checksum256) {
		this.checksum256 = checksum256;
	}

	public Integer getCertId() {
		return certId;
	}

	public void setCertId(Integer certId) {
		this.certId = certId;
	}

	public String getUserComments() {
		return userComments;
	}

	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}

	public boolean getApprovalStatusPending()
	{
		return approvalStatusPending;
	}

	public void setApprovalStatusPending(boolean approvalStatusPending)
	{
		this.approvalStatusPending = approvalStatusPending;
	}

	public boolean getApprovalStatusBanned()
	{
		return approvalStatusBanned;
	}

	public void setApprovalStatusBanned(boolean approvalStatusBanned)
	{
		this.approvalStatusBanned = approvalStatusBanned;
	}

	public boolean getApprovalStatusAllowed()
	{
		return approvalStatusAllowed;
	}

	public void setApprovalStatusAllowed(boolean approvalStatusAllowed)
	{
		this.approvalStatusAllowed = approvalStatusAllowed;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getIssuedTo()
	{
		return issuedTo;
	}

	public void setIssuedTo(String issuedTo)
	{
		this.issuedTo = issuedTo;
	}

	public Boolean getIsInstaller()
	{
		return isInstaller;
	}

	public String getBinaryPath() {
		return binaryPath;
	}

	public void setBinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
	}

	/**
	 * A null argument is stored as FALSE, so the field is never null once this setter has run.
	 */
	public void setIsInstaller(Boolean isInstaller)
	{
		if(isInstaller == null)
		{
			this.isInstaller = Boolean.FALSE;
		}
		else
		{
			this.isInstaller = isInstaller;
		}
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getAgentGuid()
	{
		return agentGuid;
	}

	public void setAgentGuid(String agentGuid)
	{
		this.agentGuid = agentGuid;
	}

	public String getChecksum()
	{
		return checksum;
	}

	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public SA_ACTIVITY getActivity()
	{
		return activity;
	}

	public void setActivity(SA_ACTIVITY activity)
	{
		this.activity = activity;
	}

    public Timestamp getDetectedUTC()
    {
        return detectedUTC;
    }

    public void setDetectedUTC( Timestamp detectedUTC )
    {
        this.detectedUTC = detectedUTC;
    }

    public Integer getBinaryInfoId()
    {
        return binaryInfoId;
    }

    public void setBinaryInfoId( Integer binaryInfoId )
    {
        this.binaryInfoId = binaryInfoId;
    }

	public boolean getIsMPViolation()
	{
		return isMPViolation;
	}

	public void setIsMPViolation(boolean isMPViolation)
	{
		this.isMPViolation = isMPViolation;
	}

    /**
     * Returns the code of the current reputation enum. With the default this is the code of
     * UNKNOWN.
     */
    public Integer getReputationInt()
	{
		return reputation.getCode();
	}

	/**
	 * A missing code becomes NOT_AVAILABLE. Any other number is turned back into an enum through
	 * REPUTATION.valueOf.
	 */
	public void setReputationInt(Integer reputationInt)
	{
		if(null == reputationInt)
		{
			setReputation(REPUTATION.NOT_AVAILABLE);
		}
		else
		{
			setReputation(REPUTATION.valueOf(reputationInt));
		}
	}

    public REPUTATION getReputation()
    {
        return reputation;
    }

    public void setReputation(REPUTATION reputation )
    {
        this.reputation = reputation;
    }
	
	public int getActivityCode()
	{
		return activity.getActivityCode();
	}

	/**
	 * Converts the stored code back into an SA_ACTIVITY through the enum's lookup, replacing the
	 * UNKNOWN default.
	 */
	public void setActivityCode(int activityCode)
	{
		activity = SA_ACTIVITY.valueOf(activityCode);
	}
	
	public Integer getHostPrevalence() {
		return hostPrevalence;
	}

	public void setHostPrevalence(Integer hostPrevalence) {
		this.hostPrevalence = hostPrevalence;
	}
	
    /**
     * Uses the same two fields that equals compares, so equal objects always hash alike. Example:
     * a null checksum gives 31*1+0 = 31. With isMPViolation false this gives 31*31+1237 = 2198,
     * and with it true it gives 961+1231 = 2192.
     */
    @Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    
	    result = prime * result + ((checksum == null) ? 0 : checksum.hashCode());
	    result = prime * result + (isMPViolation ? 1231 : 1237);
	    
	    return result;
    }

    @Override
    public boolean equals(Object obj) {
	    // Two requests with the same checksum and memory-protection flag are equal even if their
	    // id, path, endpoint or status differ. A HashSet or HashMap keyed on them therefore keeps
	    // only one of them.
	    if (this == obj)
		    return true;
	    
	    if (obj == null)
		    return false;
	    
	    // Compares exact classes, so an instance of a subclass never equals an instance of this
	    // class.
	    if (getClass() != obj.getClass())
		    return false;
	    
	    SelfApprovalGroupedRequest other = (SelfApprovalGroupedRequest) obj;
	    if (checksum == null) {
		    if (other.checksum != null)
			    return false;
	    } else if (!checksum.equals(other.checksum))
		    return false;
	    
	    if (isMPViolation != other.isMPViolation)
		    return false;
	    
	    return true;
    }

	public Integer getPrevalance()
    {
        return prevalance;
    }

    public void setPrevalance( Integer prevalance )
    {
        this.prevalance = prevalance;
    }

	public boolean isActivexRequest(String eventType)
	{
		return SelfApprovalRequestUtil.isActivexRequest(eventType);
	}

	/**
	 * Allow and ban actions apply only when the event type is not ActiveX and this request is not
	 * a memory-protection violation.
	 */
	public boolean isAllowBanBinaryActionsApplicable(String eventType)
	{
		return !isActivexRequest(eventType) && !getIsMPViolation();
	}

	/**
	 * Decides from the activity argument alone and ignores this object's fields. A null activity
	 * fails both equals checks and so returns true.
	 */
	public boolean isAllowBanBinaryActionsApplicableByActivity(SA_ACTIVITY activity)
	{
		if(SA_ACTIVITY.ACTIVEX_INSTALLATION.equals(activity) || SA_ACTIVITY.MEMORY_PROTECTION_VIOLATION.equals(activity))
		{
			return false;
		}
		return true;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getCertificate()
	{
		return certificate;
	}

	public void setSelfApprovalEventType(SA_EVENT_TYPE selfApprovalEventType)
	{
		this.selfApprovalEventType = selfApprovalEventType;
	}

	public SA_EVENT_TYPE getSelfApprovalEventType()
	{
		return selfApprovalEventType;
	}

    public Integer getBinaryReputationId()
    {
        return binaryReputationId;
    }

    public void setBinaryReputationId(Integer binaryReputationId)
    {
        this.binaryReputationId = binaryReputationId;
    }

	public Integer getEffectiveLevelReason() {
		return effectiveLevelReason;
	}

	public void setEffectiveLevelReason(Integer effectiveLevelReason) {
		this.effectiveLevelReason = effectiveLevelReason;
	}

    /**
     * Functions for grouping of requests
     **/
    public void clearGroupRequestStatus() {
        // Clears all three flags before member requests are folded in by determineAndSetStatus,
        // which only ever sets flags.
        setApprovalStatusAllowed(false);
        setApprovalStatusBanned(false);
        setApprovalStatusPending(false);
    }

    /**
     * The checks run in the order allowed, banned, pending, and at most one flag is set per call.
     * A status that matches none of the three leaves the flags as they were.
     */
    public void determineAndSetStatus(SelfApprovalRequest request)
    {
        if (isAllowed(request.getApprovalStatus())) {
            setApprovalStatusAllowed(true);
        } else if (isBanned(request.getApprovalStatus())) {
            setApprovalStatusBanned(true);
        } else if (isPending(request.getApprovalStatus())) {
            setApprovalStatusPending(true);
        }
    }

    public Certificate getCertificateModel()
    {
        return certificateModel;
    }

    public void setCertificateModel(Certificate certificateModel)
    {
        this.certificateModel = certificateModel;
    }

    public String getPublicKeyHash() {
        return publicKeyHash;
    }

    public void setPublicKeyHash(String publicKeyHash) {
        this.publicKeyHash = publicKeyHash;
    }

    public String getCertHash() {
        return certHash;
    }

    public void setCertHash(String certHash) {
        this.certHash = certHash;
    }

    public Integer getCertificateStatus() {
        return certificateStatus;
    }

    public void setCertificateStatus(Integer certificateStatus) {
        this.certificateStatus = certificateStatus;
    }

    /**
     * Functions for managing comments for grouped request
     **/
    public static class GroupedRequestComment {

	    /**
	     * Ends each entry, including the last one. A single "|" is a prefix of this delimiter,
	     * which is why parsing relies on COMMENT_ENTRY_PATTERN rather than on a plain split.
	     */
	    public static final String COMMENTS_DELIMITER = "||";
	    /**
	     * Separates a request id from its text inside one entry.
	     */
	    public static final String REQUEST_ID_COMMENT_DELIMITER = "|";

	    // One "id|text||" entry. The text may hold "|" or be empty. It ends at the "||" that is
	    // followed by the next "id|" or by the end of the comment.
	    public static final Pattern COMMENT_ENTRY_PATTERN = Pattern.compile("(\\d+)" + Pattern.quote(REQUEST_ID_COMMENT_DELIMITER)
			    + "(.*?)" + Pattern.quote(COMMENTS_DELIMITER) + "(?=\\d+" + Pattern.quote(REQUEST_ID_COMMENT_DELIMITER) + "|\\z)", Pattern.DOTALL);

	    /**
	     * Index of the first element of the "||" split, which is compared with the whole comment
	     * to detect legacy plain text.
	     */
	    public static final int REQUEST_ID_INDEX = 0;
	    public static final int COMMENT_INDEX = 1;

	    private int groupedId;
	    /**
	     * Member request ids of the group. They are read only when a legacy plain comment is
	     * expanded into per-request entries.
	     */
	    private Set<Integer> requestIds;
	    /**
	     * Holds either the packed "id|text||" form or legacy free text with no "||", and is
	     * replaced each time an update runs.
	     */
	    private String comment;

	    /**
	     * The id set starts empty. Members must be added with addRequestId before an update so
	     * that a legacy comment is copied to them.
	     */
	    public GroupedRequestComment(int groupedId, String comment){
		    this.requestIds = new HashSet<Integer>();
		    this.groupedId = groupedId;
		    this.comment = comment;
	    }

	    public int getGroupedId() {
		    return groupedId;
	    }

	    public String getComment() {
		    return comment;
	    }

	    public void addRequestId(int requestId){
		    this.requestIds.add(requestId);
	    }

	    // This function is used to create a new structure of comments if the comments exist,
	    // and then uses this new comments in request.
	    // In the case of empty comment, new comment should be created
	    public void updateCommentByRequestIds(Set<Integer> requestIdsToUpdate, String newComment){

		    // If the comments are empty or null, create a structured comment for the given requestIds
		    if(CommonUtilities.isNullOrEmpty(this.comment)){
			    // Only the ids being updated get entries, and other group members get none.
			    // Example: ids {3,4} with "ok" gives "3|ok||4|ok||", in the order the HashMap
			    // iterates.
			    createNewFormattedComment(requestIdsToUpdate, newComment);
			    return;
		    }
		    else{
			    // Parse the existing comment into components according to the delimiters
			    String[] saComments = this.comment.split(Pattern.quote(COMMENTS_DELIMITER));
			    // If there is no match, this is a legacy comment, which should be used for all requests within the group
			    if(this.comment.equals(saComments[REQUEST_ID_INDEX]))
			    {
				    // When the text holds no "||", split returns the whole string as its only
				    // element, so equality here marks legacy text. Example: "needs review" splits
				    // to ["needs review"], while "1|a||" splits to ["1|a"] because trailing empty
				    // strings are dropped.
				    createNewFormattedCommentUsingLegacyOne(requestIdsToUpdate, newComment);
				    return;
			    }

			    // Get the map of existing comments, where the key is requestId
			    Map<Integer, String> commentsByRequestIds = new HashMap<Integer, String>(saComments.length);
			    // Parse each SA Comment entry; parts that do not form an entry are skipped
			    Matcher entryMatcher = COMMENT_ENTRY_PATTERN.matcher(this.comment);
			    // Example: "5|ok||7|a|b||" yields 5→"ok" and 7→"a|b". The lazy text group stops
			    // only at a "||" that is followed by "digits|" or by the end. Text that matches no
			    // entry is dropped, and a repeated id keeps its last text.
			    while(entryMatcher.find())
			    {
				    // parseInt throws NumberFormatException when the digit run exceeds the int
				    // range. Entries for ids outside the update set are kept as parsed.
				    commentsByRequestIds.put(Integer.parseInt(entryMatcher.group(1)), entryMatcher.group(2));
			    }

			    // Reset the comment in commentByRequests map for the given list of request Ids with the input comment
			    updateMessageForRequestIds(commentsByRequestIds, requestIdsToUpdate, newComment);

			    // Now create a new comment using the updated commentsByRequest map
			    updateComment(commentsByRequestIds);

		    }
	    }

	    /**
	     * Builds the packed form from nothing, so only the given ids appear in the result.
	     */
	    private void createNewFormattedComment(Set<Integer> requestIdsToUpdate, String updatedComment) {
		    Map<Integer, String> commentsByRequestIds = new HashMap<Integer, String>(requestIdsToUpdate.size());
		    updateMessageForRequestIds(commentsByRequestIds, requestIdsToUpdate, updatedComment);
		    updateComment(commentsByRequestIds);
	    }

	    private void createNewFormattedCommentUsingLegacyOne(Set<Integer> requestIdsToUpdate, String updatedComment) {
		    // Every known member first gets the old legacy text, and then the ids being updated
		    // are overwritten. Example: legacy "check", members {1,2}, update {2} with "fine"
		    // gives "1|check||2|fine||". With no members, only the updated ids remain.
		    Map<Integer, String> commentsByRequestIds = new HashMap<Integer, String>(requestIds.size());

		    // Update the cache using requestIds in the group
		    for(Integer requestId : requestIds)
		    {
			    commentsByRequestIds.put(requestId, this.comment);
		    }

		    // Override the cache for the requestIds to update
		    for(Integer requestIdToUpdate : requestIdsToUpdate)
		    {
			    // Ids being updated that are not members of the group are still added as entries.
			    commentsByRequestIds.put(requestIdToUpdate, updatedComment);
		    }

		    updateComment(commentsByRequestIds);
	    }

	    /**
	     * Writes the same text for each id. Because the ids come from a Set, each id is written
	     * once and replaces any text it had before.
	     */
	    private void updateMessageForRequestIds(Map<Integer, String> commentsByRequestIds, Set<Integer> requestIdsToUpdate, String updatedComment) {
		    // Reset the comment in commentByRequests map for the given list of request Ids with the input comment
		    for(Integer requestIdToUpdate : requestIdsToUpdate)
		    {
			    commentsByRequestIds.put(requestIdToUpdate, updatedComment);
		    }
	    }

	    /**
	     * Serializes in HashMap iteration order, so the order of entries is not sorted and can
	     * change between rewrites. Every entry ends with "||". An empty map yields "", which the
	     * next update treats as empty. A null text is written as "null" by StringBuilder.
	     */
	    private void updateComment(Map<Integer, String> commentsByRequestIds) {
		    StringBuilder newComment = new StringBuilder();
		    for(Map.Entry<Integer, String> entry : commentsByRequestIds.entrySet())
		    {
			    newComment.append(entry.getKey());
			    newComment.append(REQUEST_ID_COMMENT_DELIMITER);
			    newComment.append(entry.getValue());
			    newComment.append(COMMENTS_DELIMITER);
		    }
		    this.comment = newComment.toString();
	    }
    }

	public SA_GROUPED_REQUEST_OS_TYPE getOS() {
		return os;
	}

	public RULE_GROUP_OS getRuleGroupOS() {
		return ruleGroupOS;
	}

	public POLICY_CATEGORY_TEXT_ENUM getPolicyCategory() {
		return policyCategory;
	}

	public POLICY_GROUP_OS getPolicyGroupOS() {
		return policyGroupOS;
	}

	/**
	 * Accepts only "WIN" and "LNX", with exact case. A null code makes the String switch throw
	 * NullPointerException. Any other code logs at debug level and throws ScorException, leaving
	 * the four fields as they were.
	 */
	public void setOSVariables(String code)
	{
		switch(code)
		{
		case "WIN":
			os = SA_GROUPED_REQUEST_OS_TYPE.WIN;
			ruleGroupOS = RULE_GROUP_OS.WIN;
			policyCategory = POLICY_CATEGORY_TEXT_ENUM.AWL_RULES_WINDOWS;
			policyGroupOS = POLICY_GROUP_OS.WIN;
			break;
		case "LNX":
			os = SA_GROUPED_REQUEST_OS_TYPE.UNIX;
			ruleGroupOS = RULE_GROUP_OS.UNIX;
			policyCategory = POLICY_CATEGORY_TEXT_ENUM.AWL_RULES_UNIX;
			policyGroupOS = POLICY_GROUP_OS.UNIX;
			break;
		default:
			logger.debug("Incorrect value for OS code.");
			throw new ScorException("Incorrect value for OS code.");
		}

	}
}
