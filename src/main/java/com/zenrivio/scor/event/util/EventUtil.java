/*
 * Gathers static helpers for security events. They convert stored Event records into DispatchEvent
 * objects, format times and integer lists for display, and check a user's permissions. They also
 * pick the SHA-1 or SHA-256 that identifies an event's binary, decide which detail links an event
 * shows, and rewrite deny-reason query expressions into IN expressions over deny reason ids. The
 * logger is the only static field, so calls share no other state. The hash and link helpers all
 * use isWriteDeniedEvent to prefer the process hash over the file hash, so a change to that rule
 * must be made in each of them.
 */
package com.zenrivio.scor.event.util;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpIn;
import com.zenrivio.orion.core.query.sexp.SexpLong;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.DispatchEvent;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.event.EventNames;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.internaltask.BinaryInfo;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;

import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class EventUtil {

	private static final Logger logger = Logger.getLogger(EventUtil.class);
	
	/**
	 * Returns null when either argument is null. Otherwise it copies the event's fields onto a new
	 * DispatchEvent of the given type. SHA-256 values are copied only when not null, so a missing
	 * hash leaves the DispatchEvent's own value untouched.
	 */
	public static DispatchEvent toDispatchEvent(Event event, DispatchEvent.EventType eventType) {
		if(event==null||eventType==null){
			return null;
		}
		DispatchEvent dEvent = new DispatchEvent(eventType);		
		dEvent.setEvtFileName(event.getEvtFileName());
		dEvent.setEvtDisplayKey(event.getEvtDisplayKey());
		dEvent.setEvtProgName(event.getEvtProgName());
		dEvent.setEvtRegKeyName(event.getEvtRegKeyName());		
		dEvent.setEvtUserName(event.getEvtOrigUserName());
		dEvent.setEventAutoId(event.getAutoID());
		dEvent.setHostName(event.getHostName());
		dEvent.setEvtParProcName( event.getEvtParProcName());
		dEvent.setEvtProcessId(event.getEvtProcessId());
		dEvent.setEvtFileSha1(event.getEvtFileSha1());
		dEvent.setEvtFileMd5(event.getEvtFileMd5());
		dEvent.setEvtProcessId(event.getEvtProcessId());
		dEvent.setEvtProcessSHA1(event.getEvtProcessSha1());
		// Appending an empty string turns the deny reason id into its text form, which the
		// DispatchEvent stores as a String.
		dEvent.setEvtDenyReasonId(event.getEvtDenyReasonId()+"");
		dEvent.setEvtDenyReason(event.getEvtDenyReason());
		dEvent.setEvtFileType(event.getEvtFileType());
		if(CommonUtilities.isNotNull(event.getEvtFileSha256())){
        	dEvent.setEvtFileSha256(event.getEvtFileSha256());
        }
		if(CommonUtilities.isNotNull(event.getEvtProcessSha256())){
        	dEvent.setEvtProcessSHA256(event.getEvtProcessSha256());
        }		
        // SimpleDateFormat is not thread-safe, so a new one per call keeps concurrent conversions
        // apart. Month names use the JVM's default locale because none is passed.
        SimpleDateFormat formatterWithoutTimezone = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        formatterWithoutTimezone.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The time is rendered in UTC with the pattern dd-MMM-yyyy HH:mm:ss, and a literal " UTC"
        // suffix marks the zone because the pattern has none.
        String detectedUtcStr =  formatterWithoutTimezone.format(event.getDetectedUTC()) + " UTC";
    	dEvent.setDetectedUTC(detectedUtcStr);
		return dEvent;		
	}
	
	/**
	 * Throws IllegalArgumentException for a null or blank name. Otherwise it trims and lowercases
	 * the name and looks for it in the configured list. The check is a substring test, so with a
	 * config of "evt_file_name,host", both "host" and "file" return false.
	 */
	public static boolean isColAdvFilterable(String colNameInDB)
    {
        if ((colNameInDB == null) || (colNameInDB.trim().equals("")))
        {
            throw new IllegalArgumentException("Column name value is not legal");
        }
        String colNameInDBLowerCase = colNameInDB.trim().toLowerCase();
        
        String notAdvFilterableCols = ScorConfig.eventNotAdvFilterableCols.get().toLowerCase();
        
        if(notAdvFilterableCols.contains(colNameInDBLowerCase))
        	return false;
        	
        return true;
    }
	
	/**
	 * Returns an empty list rather than null when either argument is null. The output keeps the
	 * input's order and size, and any null Event becomes a null entry because toDispatchEvent
	 * returns null for it.
	 */
	public static List<DispatchEvent> toDispatchEvents(List<Event> events, DispatchEvent.EventType eventType) {
		if (events==null || eventType==null) {
			return new ArrayList<DispatchEvent>();
		}
		List<DispatchEvent> dispatchEvents = new ArrayList<DispatchEvent>();
		Iterator itr = events.iterator();
		while(itr.hasNext()) {
			Event ssEvent = (Event)itr.next();
			DispatchEvent dEvent = toDispatchEvent(ssEvent, eventType);
			dispatchEvents.add(dEvent);
		}
		return dispatchEvents;
	}
	
	/**
	 * Formats the timestamp with the locale's medium date/time style, followed by the
	 * display name of the server's default time zone.
	 * @param dateSrc timestamp to format; null yields an empty string
	 * @param locale locale used for formatting
	 * @return formatted date and time
	 * @throws ParseException 
	 */
	public static String formatTimeProperty(Timestamp dateSrc, Locale locale) throws ParseException {
		
		if (dateSrc == null) {
			return "";
		}
		
		Date dateServerTimezone = new Date(dateSrc.getTime());
		
		//formatter displays date in the server's default time zone
		DateFormat displayFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		// DateFormat.getDateTimeInstance also uses the JVM default time zone, so the appended zone
		// name matches the zone the time was formatted in.
		TimeZone serverTimezone = TimeZone.getDefault();
		
		return displayFormatter.format(dateServerTimezone) + " " + serverTimezone.getDisplayName(locale);
	}
	
	/**
	 * Joins the integers with single spaces, so [3, 7, 9] gives "3 7 9". The counter is compared
	 * with size-1 so that no space follows the last element. A null or empty list gives "".
	 */
	public static String getSpaceSepString(List<Integer> list){
		if(list == null || list.isEmpty()){
			return "";
		}
		StringBuffer value = new StringBuffer("");
		Iterator itr = list.iterator();
		int i = 0;
		while(itr.hasNext()){
			Integer integer = (Integer)itr.next();
			value.append(integer);
			if(i != list.size()-1){
				value = value.append(" ");
			}
			i++;
		}
		
		return value.toString();
	}
	
	/**
	 * A null user, and an isAllowed call that throws URISyntaxException (logged as a warning),
	 * both give false, so failures deny access.
	 */
	public static boolean doesUserHaveViewEventsPermission(OrionUser user){
		if(user == null){
			return false;
		}
		try {
			if(user.isAllowed("perm:scor.events.view.allow")){
				return true;
			}else{
				return false;
			}
		} catch (URISyntaxException e) {
			logger.warn("Error in finding if User has permission to view events.", e);
		}
		return false;
	}
	
	/**
	 * All three permission checks must pass. The && operators stop at the first failed check, and
	 * any exception from them is logged and treated as no permission.
	 */
	public static boolean canCreateAWLPolicy(OrionUser user){
		try{
			return ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(user, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL) &&
											ScorPermissionValidationHelper.isUserAWLPolicyAdmin(user) && ScorPermissionValidationHelper.isUserAllowedToEditAppControlRules(user);
		}catch(Exception e){
			logger.warn("Error in verifying user's permission", e);
			return false;
		}
	}
	
	//exact (case-insensitive) name comparison
	public static boolean isThrottlingEvent(Event event){
		// Matches either of the two throttling event names.
		return "THROTTLING_STARTED".equalsIgnoreCase(event.getEvtName()) || "THROTTLING_CACHE_FULL".equalsIgnoreCase(event.getEvtName());
	}
	
	//exact (case-insensitive) name comparison
	public static boolean isWriteDeniedEvent(Event event){
		return "WRITE_DENIED".equalsIgnoreCase(event.getEvtName());
	}
	
	/**
	 * Returns null, with an info log, when the reputation is missing or the agent GUID is null or
	 * empty. A null classification is stored as an empty string, and binaryPath is stored as
	 * given.
	 */
	public static BinaryInfo createBinaryInfoToGenerateEventUsing(BinaryReputation binaryReputation, String binaryPath, String agentGuid){
		if(binaryReputation == null){
			logger.info("Cannot create File Info to generate Event as File reputation is NULL");
			return null;
		}
		if(CommonUtilities.isNullOrEmpty(agentGuid)){
			logger.info("No host available to create File Info to raise event for SHA-1 = " +binaryReputation.getSha1());
			return null;
		}
		BinaryInfo binaryInfo = new BinaryInfo();
		binaryInfo.setClassification(binaryReputation.getGtiClassification() == null ? "" : binaryReputation.getGtiClassification());
		binaryInfo.setSha1(binaryReputation.getSha1());
		binaryInfo.setAgentGUID(agentGuid);
		binaryInfo.setBinaryPath(binaryPath);
		binaryInfo.setReputationInt(binaryReputation.getEffectiveLevel());
		// The reputation source is looked up from the numeric effective-level reason through the
		// enum's valueOf(int).
		binaryInfo.setReputationSource(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(binaryReputation.getEffectiveLevelReason().intValue()));
		
		return binaryInfo;
	}
	
	/**
	 * Expects children to hold the property first and the value second; a shorter list makes
	 * List.get throw. The result is an IN expression whose first child is the property. A string
	 * value is a resource key that expands to every deny reason code mapped to it, so a key
	 * mapping to codes 2 and 5 gives IN(prop, 2, 5). An empty key, a key with no codes, or any
	 * value that is neither string nor long throws SexpException.
	 */
	public static Sexp getSexpToEvalDenyReason(List<Sexp> children) throws SexpException{
		Sexp prop = children.get(0);
		Sexp val = children.get(1);
		SexpIn in = new SexpIn();
		in.addChild(prop);
		
		if(val instanceof SexpString){
			SexpString s = (SexpString)val;
			String denyReasonResourceKey = (String)s.getValue();
			if(CommonUtilities.isNullOrEmpty(denyReasonResourceKey)){
				throw new SexpException(" Deny Reason resource key is NULL or empty");
			}
			List<Integer> denyReasonCodes = EventConstants.DENY_REASON.getDenyReasonCodeListFor(denyReasonResourceKey);
			if(CommonUtilities.isNullOrEmpty(denyReasonCodes)){
				throw new SexpException(" No deny Reason code present for Activity : " + denyReasonResourceKey);
			}
			for (Integer denyReasonCode : denyReasonCodes) {
				in.addChild(new SexpLong(denyReasonCode.intValue()));
			}
			return in;
		}else if(val instanceof SexpLong){
			// A numeric value is already a deny reason id, so it alone follows the property.
			in.addChild(val);
			return in;
		}else{
			throw new SexpException(" Deny Reason key is NULL or empty");
		}
	}
	
	public static Sexp translateSexpFromDenyReasonToDenyReasonId(List<Sexp> children) throws SexpException{
		// Works on a copy so the caller's list keeps its original first element after the property
		// is replaced.
		List<Sexp> copiedExpressionList = new ArrayList<Sexp>(children);
        Sexp prop = new SexpProp("scor_solidifierEventsType.evtDenyReasonId");
        copiedExpressionList.set(0, (Sexp)prop);		
        return getSexpToEvalDenyReason(copiedExpressionList);
	}
	
	public static Sexp translateSexpFromDenyReasonToDenyReasonIdforEpoEvent(List<Sexp> children) throws SexpException{
		// Same rewrite as the method above, but it targets the deny reason id property of the
		// threat event type.
		List<Sexp> copiedExpressionList = new ArrayList<Sexp>(children);
        Sexp prop = new SexpProp("epoThreatEvent.sc_evtDenyReasonId");
        copiedExpressionList.set(0, (Sexp)prop);		
        return getSexpToEvalDenyReason(copiedExpressionList);
	}
	
	public static Sexp translateSexpFromTransDenyReasonToDenyReasonId(List<Sexp> children) throws SexpException{
		// Same rewrite again, aimed at the SCOR_EVENTS table's deny reason id column.
		List<Sexp> copiedExpressionList = new ArrayList<Sexp>(children);
        Sexp prop = new SexpProp("SCOR_EVENTS.EVT_DENY_REASON_ID");
        copiedExpressionList.set(0, (Sexp)prop);		
        return getSexpToEvalDenyReason(copiedExpressionList);
	}
	
	/**
	 * A write denied event uses its process SHA-1 when that is non-empty. Otherwise it falls back
	 * to the file SHA-1, and it returns null when both are empty.
	 */
	public static String getSha1From(Event event){
		String sha1 = null;
		if(isWriteDeniedEvent(event) && CommonUtilities.isNotEmpty(event.getEvtProcessSha1())){
			sha1 = event.getEvtProcessSha1();
		}else if(CommonUtilities.isNotEmpty(event.getEvtFileSha1())){
			sha1 = event.getEvtFileSha1();
		}
		return sha1;
	}
	
	/**
	 * Follows the same choice as getSha1From, applied to the SHA-256 values.
	 */
	public static String getSha256From(Event event){
		String sha256 = null;
		if(isWriteDeniedEvent(event) && CommonUtilities.isNotEmpty(event.getEvtProcessSha256())){
			sha256 = event.getEvtProcessSha256();
		}else if(CommonUtilities.isNotEmpty(event.getEvtFileSha256())){
			sha256 = event.getEvtFileSha256();
		}
		return sha256;
	}
	
	/**
	 * The link shows for execution control events. It also shows for self-approval event types
	 * whose deny reason is not malicious and whose file name is a Windows path.
	 */
	public static boolean showCreatePolicyLink(Event event){
		return EventUtil.isExecutionControlEvent(event)
					|| (SelfApprovalConstants.SA_EVENT_TYPE.containsEventTypeFor(event.getEvtName()) && !EventConstants.DENY_REASON.isMalicious(event.getEvtDenyReasonId()) && CommonUtilities.checkIsWindowsPath(event.getEvtFileName()));
	}
	public static boolean isExecutionControlEvent(Event event){
		return event.isExecutionControlEvent();
	}
	
	/**
	 * The comparison ignores case.
	 */
	public static boolean isBlockInteractiveEvent(Event event) {
		String eventName = event.getEvtName();
		return "BLOCKED_PROCESS_INTERACTIVE_MODE".equalsIgnoreCase(eventName);
	}
	
	/**
	 * Unlike showInventoryLink, the file SHA-1 branch excludes execution control and block
	 * interactive events. The write denied branch applies no such exclusion.
	 */
	public static boolean showPDLink(Event event){
		if(event == null){
			return false;
		}
		
		//Write denied events use the process SHA1; all others use the file SHA1
		if(isWriteDeniedEvent(event) && CommonUtilities.isNotEmpty(event.getEvtProcessSha1())){
			return true;
		}else if(CommonUtilities.isNotEmpty(event.getEvtFileSha1()) && !isExecutionControlEvent(event) && !isBlockInteractiveEvent(event)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns true exactly when getEventSHA1ForInventoryAndPDLink would return a non-null SHA-1,
	 * because both use the same conditions.
	 */
	public static boolean showInventoryLink(Event event){
		if(event == null){
			return false;
		}
		
		//Write denied events use the process SHA1; all others use the file SHA1
		if(isWriteDeniedEvent(event) && CommonUtilities.isNotEmpty(event.getEvtProcessSha1())){
			return true;
		}else if(CommonUtilities.isNotEmpty(event.getEvtFileSha1())){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the single SHA1 used for the Program Details and Inventory links:
	 * the process SHA1 for write denied events, otherwise the file SHA1.
	 * @param event event to get the SHA1 from
	 * @return the SHA1, or null if none is available
	 */
	public static String getEventSHA1ForInventoryAndPDLink(Event event){
		if(event == null){
			return null;
		}
		
		//Write denied events use the process SHA1; all others use the file SHA1
		if(isWriteDeniedEvent(event) && CommonUtilities.isNotEmpty(event.getEvtProcessSha1())){
			return event.getEvtProcessSha1();
		}else if(CommonUtilities.isNotEmpty(event.getEvtFileSha1())){
			return event.getEvtFileSha1();
		}
		return null;
	}

	/**
	 * Shows the link for a malicious deny reason that has a file SHA-1. It also shows it for any
	 * event whose name is in the malicious event names collection, tested with that collection's
	 * contains.
	 */
	public static boolean showLinkToTIE(Event event){
		if(event == null){
			return false;
		}
		
		if(EventConstants.DENY_REASON.isMalicious(event.getEvtDenyReasonId()) && CommonUtilities.isNotEmpty(event.getEvtFileSha1())){
			return true;
		} else if (EventNames.mailicousEvents.contains(event.getEvtName())) {
			return true;
		} 
		
		return false;
	}
}
