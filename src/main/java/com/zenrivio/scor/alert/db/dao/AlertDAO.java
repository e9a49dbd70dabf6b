/*
 * DAO contract for SCOR_ALERTS: dismissing by id list or wholesale, paging with a caller-supplied
 * where clause and bind args, counting, and batch add-or-update.
 */
package com.zenrivio.scor.alert.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.alert.db.model.Alert;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;

import java.util.List;

public interface AlertDAO extends CommonBaseDAO<Alert> {
	void dismissAlerts(String uids, boolean shouldRemoveAllAlerts);
	List<Alert> getAlerts(String where, String sortCol, DatabaseMapper.SortOrder sortOrder, int minRow,
			int numRows, Object... args);
	int getAlertsSize(String where, Object... args);
	void addOrUpdate(List<Alert> alerts);
}
