/*
 * Response action that records an event as a new alert row. invoke opens a connection for the
 * current user and turns off auto-commit. It builds an Alert from the configured message, the
 * current time and the parsed severity, adds it through AlertMapper and commits. On any error it
 * rolls back and rethrows. In both cases it restores the original auto-commit setting before
 * closing the connection. It accepts only solidifier event types.
 */
package com.zenrivio.scor.alert.action;

import com.zenrivio.orion.core.db.base.Database;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.response.action.EventAware;
import com.zenrivio.orion.response.action.ResponseActionCommand;
import com.zenrivio.orion.response.engine.EventInfo;
import com.zenrivio.scor.alert.db.dao.AlertMapper;
import com.zenrivio.scor.alert.db.model.Alert;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.event.DispatchEvent;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;

public class ShowOnDashboardResponseAction extends ResponseActionCommand
		implements EventAware {
	private static final Logger logger = Logger
			.getLogger(ShowOnDashboardResponseAction.class);

	private String message;
	private String severity;
	private Database db;

	/**
	 * No permission URI and no description are provided. Both getters return null.
	 */
	public String getPermissionUri() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public Object invoke() throws Exception {
		
		logger.debug("***************** StoreInDbResponseAction action called ***********************");
		Connection con = null;
		// Stays false if getConnection fails. In that case con is null and the restore in finally
		// is skipped.
		boolean autoCommitDefaultValue = false;
		try {
			con = getDb().getConnection(getUser());
			autoCommitDefaultValue = con.getAutoCommit();
			con.setAutoCommit(false);
			
			// Integer.parseInt throws NumberFormatException for a null or non-numeric severity.
			// The catch below logs it, rolls back and rethrows.
			Alert eventAlert = new Alert(
					getMessage(), new Timestamp(System
							.currentTimeMillis()),
					Integer.parseInt(getSeverity()), 0);
			
			AlertMapper.getMapper().add(con, eventAlert);
			con.commit();
		} catch (Exception ex) {
			logger.error("Error in inserting Alert in DB", ex);
			DatabaseUtil.rollback(con);
			throw ex;
		} finally {
			if (con != null) {
				// Auto-commit is restored before close, so a connection returned to its source
				// keeps the setting it had on arrival.
				con.setAutoCommit(autoCommitDefaultValue);
			}
			ScorDatabaseUtils.close(con);
		}
		return null;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public Database getDb() {
		return db;
	}

	public void setDb(Database db) {
		this.db = db;
	}

	/**
	 * The match ignores case. A null eventType throws NullPointerException.
	 */
	public boolean isCompatibleWithEventType(String eventType) {
		return eventType.equalsIgnoreCase(DispatchEvent.EventType.SOLIDIFIER_EVENTS.toString());
	}

	/**
	 * Event details are ignored. invoke uses only the message and severity set through the
	 * setters.
	 */
	public void setEventInfos(List<EventInfo> eventInfos) {
		
	}

}
