/*
 * Service contract for reading alerts page by page with a filter and sort order, counting the
 * matching alerts, and dismissing alerts named in a uid string.
 */
package com.zenrivio.scor.alert.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.alert.db.model.Alert;

import java.sql.SQLException;
import java.util.List;

public interface AlertManager {

	public List<Alert> getAlerts(String whereClause, String sortCol, DatabaseMapper.SortOrder sortOrder, int startIdx,
			int fetchSize, Object... args) throws SQLException;

	public int getAlertsSize(String whereClause, Object... args);

	public void dismissAlerts(String uids) throws SQLException;

}
