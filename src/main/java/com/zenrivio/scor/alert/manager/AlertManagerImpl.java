/*
 * Implements the alert service by handing each call to an injected AlertDAO. It adds only debug
 * logging and the choice of whether a dismiss covers every alert. setAlertDao must be called
 * before any service method, since each one reads the DAO through getAlertDao.
 */
package com.zenrivio.scor.alert.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.alert.db.dao.AlertDAO;
import com.zenrivio.scor.alert.db.model.Alert;
import com.zenrivio.scor.common.manager.CommonBaseManager;

import java.util.List;

import org.apache.log4j.Logger;

public class AlertManagerImpl extends CommonBaseManager implements AlertManager {

	private static final Logger logger = Logger.getLogger(AlertManagerImpl.class);
	private AlertDAO alertDao;

	@Override
	public List<Alert> getAlerts(String whereClause, String sortCol, DatabaseMapper.SortOrder sortOrder, int startIdx,
			int fetchSize, Object... args) {
		logger.debug("Getting Alerts");
		// The filter, sort column, sort order, start index, page size and bind arguments all pass
		// to the DAO unchanged, and its list is returned as is.
		List<Alert> alerts = getAlertDao().getAlerts(whereClause, sortCol, sortOrder, startIdx, fetchSize, args);
		logger.debug("Retrieved Alets");
		return alerts;
	}

	@Override
	public int getAlertsSize(String whereClause, Object... args) {
		return getAlertDao().getAlertsSize(whereClause, args);
	}

	/**
	 * Dismiss alerts for provided uid list; all alerts when the list is null or
	 * empty
	 * 
	 * @param uids
	 */
	@Override
	public void dismissAlerts(String uids) {
		logger.debug("Dismiss Alerts Called, UIDs to be dismissed:" + uids);
		boolean shouldRemoveAllAlerts = false;
		AlertDAO evtAlertDao = getAlertDao();
		// Only null or an exact empty string turns on the dismiss-all flag; a string of spaces
		// such as " " leaves it false. The uid string itself is still passed on, so the DAO
		// receives null or "" together with true.
		if (uids == null || uids.equalsIgnoreCase("")) {
			shouldRemoveAllAlerts = true;
		}
		evtAlertDao.dismissAlerts(uids, shouldRemoveAllAlerts);
		logger.debug("Dismiss Alerts Completed successfully");
	}

	public AlertDAO getAlertDao() {
		return alertDao;
	}

	public void setAlertDao(AlertDAO alertDao) {
		this.alertDao = alertDao;
	}

}
