/*
 * Defines the one DatabaseMapper that ties the Alert bean to SCOR_ALERTS. It is built once in a
 * static initializer, and the DAO, data source and response action share it through getMapper.
 */
package com.zenrivio.scor.alert.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.alert.db.model.Alert;
import com.zenrivio.scor.common.Constants;

public class AlertMapper {
	public static final DatabaseMapper<Alert> alertMApper;

	static {
		// Each column pairs a database column with an Alert property. ALERT_TIMESTAMP is mapped
		// with the UTC time zone constant.
		alertMApper = new DatabaseMapper<Alert>(Alert.class, "SCOR_ALERTS",
				new DatabaseMapper.Column[] {
				new DatabaseMapper.IntColumn("ALERT_ID", "alertId", 11),
				new DatabaseMapper.StringColumn("ALERT_MESSAGE", "alertMessage",
						0, 1000000),
				new DatabaseMapper.TimestampColumn("ALERT_TIMESTAMP", "alertTimestamp",
						8, Constants.TIMEZONE_UTC),
				new DatabaseMapper.IntColumn("SEVERITY", "severity", 0),
				new DatabaseMapper.IntColumn("DISMISSED", "dismissed", 0) });
	}

	public static DatabaseMapper<Alert> getMapper() {
		return alertMApper;
	}
}
