/*
 * Holds the single shared DatabaseMapper that binds SCOR_EVENT_INFO columns to EventInfo
 * properties. EventInfoDAOImpl uses it for both its raw and its prepared queries.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.event.db.model.EventInfo;

public class EventInfoMapper {

	/**
	 * Each column pairs a table column with a bean property. The table column EVENT_DISPLAY_KEY
	 * maps to the property evtDisplayKey and IS_EPO_EVENT maps to epoEvent, so queries and beans
	 * use different names.
	 */
	public static final DatabaseMapper<EventInfo> eventInfoMapper = new DatabaseMapper<EventInfo>(
			EventInfo.class, "SCOR_EVENT_INFO",

			new DatabaseMapper.Column[] {

			new DatabaseMapper.IntColumn("ID", "id", 9),
					new DatabaseMapper.StringColumn("EVENT_DISPLAY_KEY", "evtDisplayKey", 0,
							255),
					new DatabaseMapper.StringColumn("ENABLED", "enabled", 0, 1),
					new DatabaseMapper.StringColumn("SEARCHABLE", "searchable", 0, 1),
					new DatabaseMapper.StringColumn("IS_EPO_EVENT", "epoEvent", 0, 1),
					new DatabaseMapper.StringColumn("EVENT_TYPE", "eventType", 0, 255),
					new DatabaseMapper.StringColumn("IS_SCOR_EVENT", "scorEvent", 0, 1)

			}

	);

	public static DatabaseMapper<EventInfo> getMapper() {
		return eventInfoMapper;
	}

}
