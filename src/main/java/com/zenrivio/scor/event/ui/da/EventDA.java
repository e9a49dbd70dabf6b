/*
 * Formats event property values for display and turns raw values into localized text through the
 * shared Resource. The property name list is passed to the parent adapter, and a static map turns
 * reconciliation flag integers into resource keys. formatPropertyValue works in two passes: first
 * it replaces missing hashes, process details and similar fields with 'not available' or 'not
 * applicable' text, then it translates non-null codes such as display keys, flags, deny reasons
 * and reputation scores. Anything not handled falls through to the parent's formatting, and
 * subclasses decide how timestamps become locale-specific strings.
 */
package com.zenrivio.scor.event.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.recon.EventReconStatus;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract only because of formatTimeProperty; all value formatting is shared by subclasses.
 */
public abstract class EventDA extends DefaultDisplayAdapter {

	/**
	 * Names this adapter exposes, passed to the parent constructor; actions and userComments are
	 * listed next to the stored fields, and the event cell renderer builds their HTML itself.
	 */
	public static final String[] PROPERTY_NAMES = { "autoID", "autoGUID", "evtAttrName", "evtComment", "evtError", "evtDisplayKey", "evtName", "evtCmdLine",
			"evtCmdUserName", "evtCmdStatus", "evtSeqNo", "evtFileName", "hostName", "agentGUID", "evtLogonHostName", "evtLogonProcess", "evtLogonRemoteHostName",
			"evtNewFileName", "evtValue1", "evtOrigUserName", "evtProcessId", "evtProgName", "evtRegKeyName", "evtRegValueData", "evtRegValueName",
			"evtRegValueType", "detectedUTC", "receivedUTC", "evtUserName", "evtUserAccountName", "evtWorkflowId", "evtParProcName", "evtParProcessId",
			"evtVolumeName", "evtFaultingAddr", "eventId", "severity", "reconTix", "reconFlag", "isWindow", "isUpdater", "evtModificationType",
			"evtProcessApiName", "evtProcessReturnAddress", "evtProcessSysCallNumber", "evtFileSha1", "evtFileSha256", "evtFileMd5", "evtFileType",
			"evtProcessSha1", "evtProcessSha256", "evtProcessMd5", "evtDenyReasonId", "evtReputationScore", "actions","userComments" };

	/**
	 * Maps each EventReconStatus integer value to the resource key of its label; it is filled in a
	 * temporary HashMap and wrapped unmodifiable, so the shared static map cannot change after
	 * class initialization.
	 */
	public static final Map<Integer, String> RECON_FLAG_DISPLAY_NAME_MAP;

	static {
		Map<Integer, String> TEMP_RECON_FLAG_DISPLAY_NAME_MAP = new HashMap<Integer, String>();
		TEMP_RECON_FLAG_DISPLAY_NAME_MAP.put(EventReconStatus.NULL.getValue(), "scor.recon.reconflag.null");
		TEMP_RECON_FLAG_DISPLAY_NAME_MAP.put(EventReconStatus.DONT_RECONCILE.getValue(), "scor.recon.reconflag.dontReconcile");
		TEMP_RECON_FLAG_DISPLAY_NAME_MAP.put(EventReconStatus.TO_BE_RECONCILED.getValue(), "scor.recon.reconflag.tobeReconciled");
		TEMP_RECON_FLAG_DISPLAY_NAME_MAP.put(EventReconStatus.RECONCILED.getValue(), "scor.recon.reconflag.reconciled");
		TEMP_RECON_FLAG_DISPLAY_NAME_MAP.put(EventReconStatus.AMBIGUOUS.getValue(), "scor.recon.reconflag.ambiguous");
		TEMP_RECON_FLAG_DISPLAY_NAME_MAP.put(EventReconStatus.UNAUTHORIZED.getValue(), "scor.recon.reconflag.unauthorized");
		TEMP_RECON_FLAG_DISPLAY_NAME_MAP.put(EventReconStatus.DOCUMENTED.getValue(), "scor.recon.reconflag.uauthorizedButReconciled");
		TEMP_RECON_FLAG_DISPLAY_NAME_MAP.put(EventReconStatus.UNAUTHORIZED_PERMANENT.getValue(), "scor.recon.reconflag.uauthorizedPermanent");
		RECON_FLAG_DISPLAY_NAME_MAP = Collections.unmodifiableMap(TEMP_RECON_FLAG_DISPLAY_NAME_MAP);
	}

	public EventDA(String name, Resource resource) {
		super(name, resource, PROPERTY_NAMES);
	}

	/**
	 * Property names are accepted both as bean names and as upper-case column names, and most
	 * branches compare them case-insensitively.
	 */
	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
		// First pass: each branch covers one field and returns placeholder text only when the
		// value is null or empty. A present value drops past the whole chain so the second pass
		// can format it, and because the chain is else-if, at most one branch runs.
		if (propName.equalsIgnoreCase("evtFileSha1")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}
		
		else if (propName.equalsIgnoreCase("EVT_FILE_SHA1")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("evtFileMd5")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("EVT_FILE_MD5")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("evtFileType")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("EVT_FILE_TYPE")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("evtProcessSha1")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("EVT_PROCESS_SHA1")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("evtProcessMd5")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("EVT_PROCESS_MD5")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("evtParProcName")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("EVT_PAR_PROC_NAME")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("evtProcessId")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("EVT_PROCESS_ID")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("evtFileSha256")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("EVT_FILE_SHA256")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("evtProcessSha256")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("EVT_PROCESS_SHA256")) {
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notAvailable", displayContext.getLocale());
			}
		}

		else if (propName.equalsIgnoreCase("evtReputationScore") || propName.equalsIgnoreCase("EVT_REPUTATION_SCORE")
						|| propName.equalsIgnoreCase("evtDenyReasonId") || propName.equalsIgnoreCase("EVT_DENY_REASON_ID")) {
			// Reputation score and deny reason are Integers, so only null is checked, and null
			// shows 'not applicable' rather than 'not available'.
			if (propValue == null) {
				return m_resource.getString("scor.event.prop.notApplicable", displayContext.getLocale());
			}

		}

		else if (propName.equalsIgnoreCase("reconTix") || propName.equalsIgnoreCase("RECON_TIX")) {
			// A null or empty reconciliation ticket also shows 'not applicable'.
			String value = (String) propValue;
			if (CommonUtilities.isNullOrEmpty(value)) {
				return m_resource.getString("scor.event.prop.notApplicable", displayContext.getLocale());
			}
		}

		// Any other null becomes an empty string, which lets the casts and calls below assume a
		// non-null value.
		if (null == propValue) {
			return "";
		}

		if (propName.equalsIgnoreCase("evtDisplayKey") || propName.equalsIgnoreCase("EVT_DISPLAY_KEY")) {
			// The stored value is appended to a key prefix, e.g. a value FOO is looked up as
			// scor.evtDisplayKey.FOO.
			return m_resource.getString("scor.evtDisplayKey." + (String) propValue, displayContext.getLocale());
		}

		else if (propName.equalsIgnoreCase("reconFlag") || propName.equalsIgnoreCase("RECON_FLAG")) {
			// The Integer flag picks its resource key from RECON_FLAG_DISPLAY_NAME_MAP; a value
			// not in the map gives a null key.
			Integer reconFlag = (Integer) propValue;
			String resourceKey = RECON_FLAG_DISPLAY_NAME_MAP.get(reconFlag);
			return m_resource.getString(resourceKey, displayContext.getLocale());
		}

		else if (propName.equalsIgnoreCase("IS_UPDATER") || propName.equalsIgnoreCase("isUpdater")) {
			String value = (String) propValue;
			// Only Y, in any case, shows the yes label; any other non-null value shows no.
			if (value.equalsIgnoreCase("Y")) {
				return m_resource.getString("scor.y", displayContext.getLocale());
			}

			return m_resource.getString("scor.n", displayContext.getLocale());
		}

		else if (propName.equalsIgnoreCase("IS_WINDOW") || propName.equalsIgnoreCase("isWindow")) {
			String value = (String) propValue;
			if (value.equalsIgnoreCase("Y")) {
				return m_resource.getString("scor.y", displayContext.getLocale());
			}

			return m_resource.getString("scor.n", displayContext.getLocale());
		}

		else if ("EVT_DENY_REASON_ID".equalsIgnoreCase(propName) || "evtDenyReasonId".equalsIgnoreCase(propName)) {
			// A null id never reaches this point. A valid id shows its own label; any other id is
			// passed as an argument to the deny reason notAvailable message.
			Integer value = (Integer) propValue;
			if (EventConstants.DENY_REASON.isValidDenyReasonId(value)) {
				String resourceKey = EventConstants.DENY_REASON.getResourceKeyFor(value);
				return m_resource.getString(resourceKey, displayContext.getLocale());
			}
			String resourceKey = "scor.event.denyReason.notAvailable";
			return getResource().formatString(resourceKey, displayContext.getLocale(), new Object[]{value});
		}
		else if ("evtReputationScore".equals(propName) || "EVT_REPUTATION_SCORE".equals(propName)) {
			// Unlike the other branches, this match is case-sensitive, so other spellings fall to
			// the parent. The NOT_AVAILABLE reputation swaps its own key for the 'not applicable'
			// one.
			ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf((Integer) propValue);
			String resourceKey = reputation.getResourceKey();
			if (reputation.equals(ReputationConstants.REPUTATION.NOT_AVAILABLE)) {
				resourceKey = "scor.event.prop.notApplicable";
			}
			return getResource().getString(resourceKey, displayContext.getLocale());
		}
		else if ("evtFileName".equalsIgnoreCase(propName)) {
			String value = (String) propValue;
			// A value that names a data channel data type, other than ALL, is shown with its label
			// under scor.datatype plus the value; any other file name falls to the parent.
			if (DataChannelConstants.DATA_CHANNEL_DATA_TYPE.isValid(value) && !DataChannelConstants.DATA_CHANNEL_DATA_TYPE.ALL.getValue().equalsIgnoreCase(value)) {
				return m_resource.getString("scor.datatype." + value, displayContext.getLocale());
			}
		}
		else if ("eventId".equalsIgnoreCase(propName)) {
			// The event id is shown as its plain toString and skips the parent's formatting.
			return propValue.toString();
		}

		return super.formatPropertyValue(propName, propValue, displayContext);
	}

	/**
	 * Subclasses turn a timestamp into display text for the given locale.
	 */
	public abstract String formatTimeProperty(Timestamp dateSrc, Locale context);

}
