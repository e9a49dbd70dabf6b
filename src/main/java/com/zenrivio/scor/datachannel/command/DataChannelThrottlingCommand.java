/*
 * Checks the data channel for congestion, either for one named data type or for every type that
 * has a detector. Congested types are handed to their mapped throttling handler. invokeTask
 * validates the requested type and builds the type list from the detector map's keys or from the
 * single value. It then calls checkAndThrottleDataFor per type until the list ends or a stop is
 * requested. Each type's detection and handling are committed on their own. Types that throw are
 * collected, audited together and rethrown as one ScorException. Whenever ThrottlingInfo reports
 * deleted data, that type gets its own audit entry.
 */
package com.zenrivio.scor.datachannel.command;

import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.datachannel.DataChannelConstants.DATA_CHANNEL_DATA_TYPE;
import com.zenrivio.scor.datachannel.DataChannelThrottlingConditionDetector;
import com.zenrivio.scor.datachannel.DataChannelThrottlingHandler;
import com.zenrivio.scor.datachannel.ThrottlingInfo;
import com.zenrivio.scor.exception.ScorException;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Checks for data channel congestion for given data type(s) and invokes throttling handlers to do the throttling
 */
public class DataChannelThrottlingCommand extends ScorCommand {
	private static final Logger logger = SCLogger.getLogger();

	public static final String COMMAND_BEAN_ID = "scor.datachannel.command.DataChannelThrottlingCommand";

	private String dataType;
	/**
	 * The key set of this map is what "all" expands to. The setter stores it as an unmodifiable
	 * view.
	 */
	private Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelThrottlingConditionDetector> dataTypesMapForDataChannelThrottlingDetector;
	/**
	 * Looked up only for types whose detector reports congestion.
	 */
	private Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelThrottlingHandler> dataTypesMapForDataChannelThrottlingHandler;
	/**
	 * Any failure clears this flag. It chooses the message of the final audit entry and is also
	 * passed into deletion entries.
	 */
	private boolean success = true;

	@Override
	public boolean authorizeUser() throws URISyntaxException {
		if (getUser() != null && CommonAuthUtilities.isEpoAdmin(getUser())) {
			return true;
		}
		return false;
	}

	@Override
	public Object invokeTask() throws Exception {
		logger.info("checking for data channel congestion for Data Type(s) : " + getDataType());
		// The match ignores case, so "ALL" also selects every type in the detector map. Any other
		// value must pass validateDataType.
		if (!"all".equalsIgnoreCase(getDataType())) {
			// Validate Data Type
			validateDataType();
		}
		// Holds the values of types whose check threw. The loop keeps going past them.
		List<String> dataTypesThatCausedException = new ArrayList<String>();
		try {
			List<DATA_CHANNEL_DATA_TYPE> dataTypes = getDataTypesToPerformThrottling();
			// Perform congestion detection and throttling of data for each data type
			for (DATA_CHANNEL_DATA_TYPE dataType : dataTypes) {
				// A stop request skips the remaining types, yet the command still commits and
				// returns TRUE.
				if (!isStopped()) {
					try {
						checkAndThrottleDataFor(dataType);
					} catch (Exception ex) {
						logger.error("Exception occurred while checking for data channel congestion for Data Type : " + dataType.getValue(), ex);
						dataTypesThatCausedException.add(dataType.getValue());
						success = false;
					}
				} else {
					logger.debug("request recieved for stopping data channel throttling command.. returning.");
					break;
				}
			}

			getConnection().commit();
			return Boolean.TRUE;

		} catch (Exception e) {
			success = false;
			throw new ScorException("Exception occured while congestion detection for Data Type : " + getDataType(), e);
		} finally {
			// Runs on every exit from the try: a normal return, per-type failures, or a thrown
			// exception.
			addAuditLog(dataTypesThatCausedException);
			// An exception thrown from finally replaces both the TRUE return and the ScorException
			// from the catch.
			if (CommonUtilities.isNotEmpty(dataTypesThatCausedException)) {
				throw new ScorException("Couldn't perform data channel throttling for Data Type(s) : " + CommonUtilities.join(dataTypesThatCausedException, ", "));
			}
		}
	}

	/*
	 * Get the DataTypes list for which data channel throttling detection and handling to be performed. Here we have
	 * dependency on DataTypesMap for Throttling Detection. Only those data types present in that map will be
	 * processed.
	 */
	private List<DATA_CHANNEL_DATA_TYPE> getDataTypesToPerformThrottling() {
		// Example: "all" with detector keys A and B yields [A, B]. A single value that getByValue
		// cannot resolve yields an empty list, which throws below.
		List<DATA_CHANNEL_DATA_TYPE> dataTypes = new ArrayList<DataChannelConstants.DATA_CHANNEL_DATA_TYPE>();

		if ("all".equalsIgnoreCase(getDataType())) {
			dataTypes.addAll(getDataTypesMapForDataChannelThrottlingDetector().keySet());
		} else {
			DATA_CHANNEL_DATA_TYPE dataType = DATA_CHANNEL_DATA_TYPE.getByValue(getDataType());
			if (dataType != null) {
				dataTypes.add(dataType);
			}
		}

		if (CommonUtilities.isNullOrEmpty(dataTypes)) {
			throw new ScorException("Data types list is empty or NULL");
		}

		return dataTypes;
	}

	/*
	 * Validate Data Type
	 */
	private void validateDataType() {
		if (!DataChannelConstants.DATA_CHANNEL_DATA_TYPE.isValid(getDataType())) {
			throw new ScorException(" Proper data type not set. Data type : " + getDataType());
		}
	}

	/*
	 * Get appropriate detection and throttling handlers for given data type and perform the required action
	 */
	private void checkAndThrottleDataFor(DATA_CHANNEL_DATA_TYPE dataType) throws Exception, SQLException {
		// Detection always runs. The ThrottlingInfo it returns decides whether a handler is called
		// and whether a deletion audit entry is written.
		logger.debug("Starting congestion check for " + dataType.getValue() + " Data Type");

		// get the detector handler for dataType and call it to check for congestion
		DataChannelThrottlingConditionDetector dataChannelThrottlingConditionDetector = getDataTypesMapForDataChannelThrottlingDetector().get(dataType);

		// CALL TO DETECTOR
		ThrottlingInfo throttlingInfo = dataChannelThrottlingConditionDetector.checkForDataChannelThrottling();

		// if congestion is detected, then call appropriate throttling handler
		if (throttlingInfo.isCongestionDetected()) {
			logger.debug("congestion detected for " + dataType.getValue() + " Data Type");

			// CALL TO THROTTLING HANDLER
			DataChannelThrottlingHandler dataChannelThrottlingHandler = getDataTypesMapForDataChannelThrottlingHandler().get(dataType);
			// The handler receives the same ThrottlingInfo whose isDataDeleted is read next.
			dataChannelThrottlingHandler.handleThrottling(throttlingInfo);
		}

		// isDataDeleted is checked even when no congestion was found. The entry is written before
		// the commit, carrying the success flag as it stands now, so an earlier type's failure
		// marks this entry as failed too.
		if (throttlingInfo.isDataDeleted()) {
			addAuditLogForDataDeletion(dataType);
		}
		
		// Commit the Congestion detection. if needed the delete transactions are also committed
		getConnection().commit();
		logger.debug("Completed congestion check in data channel for " + dataType.getValue() + " Data Type(s)");
	}

	/*
	 * Writes a message in audit log
	 */
	private void addAuditLog(List<String> dataTypesThatCausedException) {
		AuditLogWriterData auditData = initAuditLogWriterData("scor.command.dataChannelThrottling.displayName", getUser(), "scor.command.dataChannelThrottling.action.audit");
		String msgKey = null;
		if (success) {
			msgKey = "scor.command.dataChannelThrottling.success.audit";
			writeAuditLogWriterData(auditData, success, 2, msgKey, getDataType());
		} else {
			msgKey = "scor.command.dataChannelThrottling.failure.audit";
			writeAuditLogWriterData(auditData, success, 2, msgKey, CommonUtilities.join(dataTypesThatCausedException, ", "));
		}
	}

	private void addAuditLogForDataDeletion(DATA_CHANNEL_DATA_TYPE dataType) {
		AuditLogWriterData auditData = initAuditLogWriterData("scor.command.dataChannelThrottling.displayName", getUser(), "scor.command.dataChannelThrottling.action.audit");
		String msgKey = null;
			msgKey = "scor.command.dataChannelThrottling.dataDeleted.audit";
			// The audit detail is the single type's value, not a joined list.
			writeAuditLogWriterData(auditData, success, 2, msgKey, dataType.getValue());
	}

	/**
	 * Gets i18n message for the command
	 */
	public String getDescription() {
		return ScorUtilities.getMsg(this.getResource(), this.getLocale(), "scor.command.dataChannelThrottling.description");
	}

	@Override
	public String getDisplayName() {
		return ScorUtilities.getMsg(this.getResource(), this.getLocale(), "scor.command.dataChannelThrottling.displayName");
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataTypesMapForDataChannelThrottlingDetector(Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelThrottlingConditionDetector> dataTypesMapForDataChannelThrottlingDetector) {
		// A null argument fails here with NullPointerException, because
		// Collections.unmodifiableMap rejects null.
		this.dataTypesMapForDataChannelThrottlingDetector = Collections.unmodifiableMap(dataTypesMapForDataChannelThrottlingDetector);
	}

	public Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelThrottlingConditionDetector> getDataTypesMapForDataChannelThrottlingDetector() {
		// Checked on every access, so an unset map stops the command at its first use.
		if (dataTypesMapForDataChannelThrottlingDetector == null) {
			throw new ScorException("Datatypes map for DataChannel Throttling not set");
		}
		return dataTypesMapForDataChannelThrottlingDetector;
	}

	@Override
	protected int getTransactionIsolationLevel() {
		// Declares READ_UNCOMMITTED for this command, so detection can see rows that other
		// transactions have not committed.
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	public Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelThrottlingHandler> getDataTypesMapForDataChannelThrottlingHandler() {
		// Returned exactly as set, with no null check and no read-only wrapper.
		return dataTypesMapForDataChannelThrottlingHandler;
	}

	public void setDataTypesMapForDataChannelThrottlingHandler(Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelThrottlingHandler> dataTypesMapForDataChannelThrottlingHandler) {
		this.dataTypesMapForDataChannelThrottlingHandler = dataTypesMapForDataChannelThrottlingHandler;
	}
}
