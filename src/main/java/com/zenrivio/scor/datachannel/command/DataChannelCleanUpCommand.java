/*
 * Cleans the data channel for one named data type, or for every configured type when the type is
 * "all". A duplicate-chunk handler runs first. Then each type gets an expired-transaction handler
 * and, if one is mapped, a large-transaction handler. Handlers are injected as maps keyed by
 * DATA_CHANNEL_DATA_TYPE, and both maps must be set because their getters throw when unset. Each
 * handler step is committed on its own, so finished work survives a later failure. Types that fail
 * are collected, written to the audit log and rethrown together as one ScorException.
 */
package com.zenrivio.scor.datachannel.command;

import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.datachannel.CommonDataChannelCleanupOfDuplicateChunksHandler;
import com.zenrivio.scor.datachannel.DataChannelCleanupHandler;
import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.datachannel.DataChannelConstants.DATA_CHANNEL_DATA_TYPE;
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
 * Performs cleanup of Data Channel for given data type
 */
public class DataChannelCleanUpCommand extends ScorCommand {
	private static final Logger logger = SCLogger.getLogger();

	public static final String COMMAND_BEAN_ID = "scor.datachannel.command.DataChannelCleanUpCommand";

	private String dataType;
	/**
	 * The key set of this map is also what "all" expands to. The setter stores it as an
	 * unmodifiable view.
	 */
	private Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelCleanupHandler> dataTypesMapForDataChannelExpiredTxnCleanup;
	private Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelCleanupHandler> dataTypesMapForDataChannelLargeTxnCleanup;
	/**
	 * Any failure clears this flag and nothing resets it. addAuditLog reads it to choose between
	 * the success and failure messages.
	 */
	private boolean success = true;
	private CommonDataChannelCleanupOfDuplicateChunksHandler duplicateChunksHandler;

	@Override
	public boolean authorizeUser() throws URISyntaxException {
		// Only a non-null user for which CommonAuthUtilities.isEpoAdmin holds may run the command.
		// The null check comes first, so isEpoAdmin is never handed null.
		if (getUser() != null && CommonAuthUtilities.isEpoAdmin(getUser())) {
			return true;
		}
		return false;
	}

	@Override
	public Object invokeTask() throws Exception {
		// first perform the cleanup of duplicate chunks
		duplicateChunksCleanupOfAllDatatype();
		// The duplicate cleanup just above runs outside the try below. If it throws, invokeTask
		// ends before validation and no audit entry is written.
		logger.info("Performing cleanup of data channel for Data Type(s) : " + getDataType());
		// The match ignores case, so "ALL" also selects every configured type. Any other value
		// must pass validateDataType.
		if (!"all".equalsIgnoreCase(getDataType())) {
			// Validate Data Type
			validateDataType();
		}
		// Holds the values of types whose cleanup threw. The loop keeps going past them, and the
		// finally block turns a non-empty list into a ScorException.
		List<String> dataTypesThatCausedException = new ArrayList<String>();
		try {
			List<DATA_CHANNEL_DATA_TYPE> dataTypes = getDataTypesToPerformCleanup();
			// Perform cleanup for each data type
			for (DATA_CHANNEL_DATA_TYPE dataType : dataTypes) {
				// A stop request skips the remaining types, yet the command still commits and
				// returns TRUE.
				if (!isStopped()) {
					try {
						doCleanupFor(dataType);
					} catch (Exception ex) {
						logger.error("Exception occurred while performing clean up for Data Type : " + dataType.getValue(), ex);
						dataTypesThatCausedException.add(dataType.getValue());
						success = false;
					}
				} else {
					logger.debug("request recieved for stopping data channel cleanup command.. returning.");
					break;
				}
			}

			getConnection().commit();
			return Boolean.TRUE;
		} catch (Exception e) {
			success = false;
			throw new ScorException("Exception occured while performing data channel cleanup for Data Type : " + getDataType(), e);
		} finally {
			// After a successful commit there is nothing left to undo. After a failure, this
			// discards uncommitted handler work before the audit entry is written.
			getConnection().rollback();
			addAuditLog(dataTypesThatCausedException);
			// An exception thrown from finally replaces both the TRUE return and the ScorException
			// from the catch, so callers see the failure list whenever one exists.
			if (CommonUtilities.isNotEmpty(dataTypesThatCausedException)) {
				throw new ScorException("Couldn't perform data channel cleanup for Data Type(s) : " + CommonUtilities.join(dataTypesThatCausedException, ", "));
			}
		}
	}

	private void duplicateChunksCleanupOfAllDatatype() throws SQLException {

		try {

			// Covers all types at once and is committed before any per-type cleanup begins.
			getDuplicateChunksHandler().doCleanup();
			getConnection().commit();
		} catch (Exception e) {
			success = false;
			throw new ScorException("Exception occured while duplicate chunks cleanup", e);
		} finally {
			getConnection().rollback();
		}

	}

	/**
	 * Get the DataTypes list for which data channel cleanup to be performed. Here we have dependency
	 * on DataTypesMap. Only those data types present in the expired transaction cleanup map will be processed.
	 */
	private List<DATA_CHANNEL_DATA_TYPE> getDataTypesToPerformCleanup() {
		// Example: "all" with expired-map keys A and B yields [A, B] in the map's iteration order.
		// A single value that getByValue cannot resolve yields an empty list and the ScorException
		// below.
		List<DATA_CHANNEL_DATA_TYPE> dataTypes = new ArrayList<DataChannelConstants.DATA_CHANNEL_DATA_TYPE>();

		if ("all".equalsIgnoreCase(getDataType())) {
			dataTypes.addAll(getDataTypesMapForDataChannelExpiredTxnCleanup().keySet());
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

	/**
	 * Validate Data Type
	 */
	private void validateDataType() {
		if (!DataChannelConstants.DATA_CHANNEL_DATA_TYPE.isValid(getDataType())) {
			throw new ScorException(" Proper data type not set. Data type : " + getDataType());
		}
	}

	/**
	 * Get appropriate cleanup handlers for given data type and perform the cleanup
	 * 
	 * @param dataType
	 * @throws SQLException
	 */
	private void doCleanupFor(DATA_CHANNEL_DATA_TYPE dataType) throws Exception, SQLException {
		logger.debug("Starting cleanup of data channel for " + dataType.getValue() + " Data Type");

		// Perform Expired Transaction cleanup
		DataChannelCleanupHandler dataChannelExpiredTxnsCleanup = getDataTypesMapForDataChannelExpiredTxnCleanup().get(dataType);

		// The expired-transaction work is committed before the large-transaction step, so a
		// failure there cannot undo it.
		dataChannelExpiredTxnsCleanup.doCleanup();

		// Commit the transaction after expired transaction cleanup is performed
		getConnection().commit();

		logger.debug("Completed cleanup of expired chunks from data channel for " + dataType.getValue() + " Data Type(s)");

		// Perform Large Transaction cleanup
		// Check whether Large Transaction Cleanup handler is set for data type
		DataChannelCleanupHandler dataChannelLargeTxnsCleanup = getDataTypesMapForDataChannelLargeTxnCleanup().get(dataType);
		// A type with no large-transaction handler skips this step without error.
		if (dataChannelLargeTxnsCleanup != null) {
			dataChannelLargeTxnsCleanup.doCleanup();

			// Commit the transaction after Large transaction cleanup is performed
			getConnection().commit();

			logger.debug("Completed cleanup of large transactions from data channel for " + dataType.getValue() + " Data Type(s)");
		}

		logger.debug("Completed cleanup of data channel for " + dataType.getValue() + " Data Type");
	}

	/**
	 * Writes a message in audit log
	 * 
	 * @param dataTypesThatCausedException
	 */
	private void addAuditLog(List<String> dataTypesThatCausedException) {
		AuditLogWriterData auditData = initAuditLogWriterData("scor.command.dataChannelCleanup.displayName", getUser(), "scor.command.dataChannelCleanup.action.audit");
		String msgKey = null;
		// On success the audit entry names the requested data type. On failure it names the
		// comma-joined failing types.
		if (success) {
			msgKey = "scor.command.dataChannelCleanup.success.audit";
			writeAuditLogWriterData(auditData, success, 2, msgKey, getDataType());
		} else {
			msgKey = "scor.command.dataChannelCleanup.failure.audit";
			writeAuditLogWriterData(auditData, success, 2, msgKey, CommonUtilities.join(dataTypesThatCausedException, ", "));
		}
	}

	/**
	 * Gets i18n message for the command
	 */
	public String getDescription() {
		return ScorUtilities.getMsg(this.getResource(), this.getLocale(), "scor.command.dataChannelCleanup.description");
	}

	@Override
	public String getDisplayName() {
		return ScorUtilities.getMsg(this.getResource(), this.getLocale(), "scor.command.dataChannelCleanup.displayName");
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataTypesMapForDataChannelExpiredTxnCleanup(Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelCleanupHandler> dataTypesMapForDataChannelCleanup) {
		// A null argument fails here with NullPointerException, because
		// Collections.unmodifiableMap rejects null.
		this.dataTypesMapForDataChannelExpiredTxnCleanup = Collections.unmodifiableMap(dataTypesMapForDataChannelCleanup);
	}

	public Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelCleanupHandler> getDataTypesMapForDataChannelExpiredTxnCleanup() {
		if (dataTypesMapForDataChannelExpiredTxnCleanup == null) {
			throw new ScorException("Datatypes map for DataChannel Cleanup not set");
		}
		return dataTypesMapForDataChannelExpiredTxnCleanup;
	}

	@Override
	protected int getTransactionIsolationLevel() {
		// Declares READ_UNCOMMITTED for this command, so its reads can see rows that other
		// transactions have not committed.
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	public void setDataTypesMapForDataChannelLargeTxnCleanup(Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelCleanupHandler> dataTypesMapForDataChannelLargeTxnCleanup) {
		this.dataTypesMapForDataChannelLargeTxnCleanup = dataTypesMapForDataChannelLargeTxnCleanup;
	}

	public Map<DATA_CHANNEL_DATA_TYPE, ? extends DataChannelCleanupHandler> getDataTypesMapForDataChannelLargeTxnCleanup() {
		// doCleanupFor calls this for every type, so the map must be set even when no type has a
		// large-transaction handler. An empty map is enough.
		if (dataTypesMapForDataChannelLargeTxnCleanup == null) {
			throw new ScorException("Datatypes map for DataChannel Cleanup not set");
		}
		return dataTypesMapForDataChannelLargeTxnCleanup;
	}

	/**
	 * @param duplicateChunksHandler
	 *            the duplicateChunksHandler to set
	 */
	public void setDuplicateChunksHandler(CommonDataChannelCleanupOfDuplicateChunksHandler duplicateChunksHandler) {
		this.duplicateChunksHandler = duplicateChunksHandler;
	}

	/**
	 * @return the duplicateChunksHandler
	 */
	public CommonDataChannelCleanupOfDuplicateChunksHandler getDuplicateChunksHandler() {
		return duplicateChunksHandler;
	}
}
