/*
 * Pages the undismissed alerts for the UI grid. It builds a one-placeholder where clause, binds it
 * to 0 and asks the injected AlertManager for one page of rows ordered by ALERT_TIMESTAMP
 * descending, along with a matching total count. The Resource and AlertManager must be injected
 * before use. Filtering is not supported: the filter getters return null and setFilter ignores its
 * argument.
 */
package com.zenrivio.scor.alert.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.alert.db.dao.AlertMapper;
import com.zenrivio.scor.alert.db.model.Alert;
import com.zenrivio.scor.alert.manager.AlertManager;
import com.zenrivio.scor.alert.ui.da.AlertDA;
import com.zenrivio.scor.common.datasource.CommonDS;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;

public class AlertDS extends CommonDS<Alert> {

	private static final long serialVersionUID = 8989789096591081467L;
	
	private Resource resource;
	private AlertManager alertManager;
	
	public AlertDS(DisplayAdapter dAdapter) {
		super(AlertMapper.getMapper(), dAdapter);
	}
	
	/**
	 * The single placeholder is bound by the trailing 0 in getResult and getResultLength, so both
	 * count and page cover only rows with DISMISSED = 0.
	 */
	public String getWhereClause() throws Exception {
		return "DISMISSED= ? ";
	}

	public List<Alert> getResult() throws Exception {
		// The order is always ALERT_TIMESTAMP descending; getSortColumn is not consulted here. The
		// start index is shifted up by one. For example, a start index of 0 and 25 rows per page
		// ask for rows from 1 with a size of 25.
		return getAlertManager().getAlerts(getWhereClause(), "ALERT_TIMESTAMP", DatabaseMapper.SortOrder.DESC, getStartIndex() + 1,
				getNumRowsPerPage(), 0);
	}

	public int getResultLength() throws Exception {
		return getAlertManager().getAlertsSize(getWhereClause(), 0);
	}

	public String getDisplayName(Locale locale) {
		return getResource().getString("scor.event.datasource.eventAlertDatasource.displayName", locale);
	}

	public String[] getAvailableColumns() {
		return AlertDA.getPropNames();
	}

	public String[] getSortableColumns() {
		return new String[] { "alertTimestamp" };
	}

	/**
	 * To set the transaction isolation level
	 */
	protected int getTransactionIsolationLevel() {
		// Reads uncommitted data, so the list can show alerts from transactions that have not
		// committed yet.
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	/**
	 * Change the sort column from the user perspective (ex: instance name) to
	 * the db column name (ex: INSTANCE_NAME)
	 */
	@Override
	public String getSortColumn() {
		
		String sortProp = super.getSortColumn();
		String sortCol = null;

		// Only alertTimestamp is mapped. Any other property, including null, yields a null sort
		// column.
		if ("alertTimestamp".equals(sortProp)) {
			sortCol = "ALERT_TIMESTAMP";
		}
		
		return sortCol;
	}

	protected boolean isPooledConnection() {
		// Boolean.FALSE is auto-unboxed to false.
		return Boolean.FALSE;
	}
	
	@Override
	public Resource getResource() {
		return resource;
	}

	@Override
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public DataSourceFilter getFilter() {
		return null;
	}

	public List<DataSourceFilter> getFilters() {
		return null;
	}

	public void setFilter(String filterID) {
		// Do nothing
	}

	public void setAlertManager(AlertManager alertManager) {
		this.alertManager = alertManager;
	}

	public AlertManager getAlertManager() {
		return alertManager;
	}

}
