/*
 * Holds the single shared DatabaseMapper that binds SCOR_EVENT_DATA_FIELD_MAPPING columns to
 * EventDataFieldMapping properties. EventDataFieldMappingDAOImpl uses it for its prepared queries.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.event.db.model.EventDataFieldMapping;

public class EventDataFieldMappingMapper {

	/**
	 * Each column pairs a table column name with a bean property name. The
	 * SCOR_EVENT_DATA_FIELD_MAPPING columns SOURCE_FIELD and TABLE_FIELD map to sourceField and
	 * tableField.
	 */
	public static final DatabaseMapper<EventDataFieldMapping> eventInfoMapper = new DatabaseMapper<EventDataFieldMapping>(
			EventDataFieldMapping.class, "SCOR_EVENT_DATA_FIELD_MAPPING",

			new DatabaseMapper.Column[] {

			new DatabaseMapper.IntColumn("ID", "id", 9),

			new DatabaseMapper.StringColumn("SOURCE_FIELD", "sourceField", 0, 255),
					new DatabaseMapper.StringColumn("TABLE_FIELD", "tableField", 0, 255),
					new DatabaseMapper.StringColumn("FOR_SCOR_EVENT", "forScorEvent", 0, 1),
					new DatabaseMapper.StringColumn("FOR_EPO_EVENT", "forEpoEvent", 0, 1),
					new DatabaseMapper.IntColumn("EVENT_INFO_ID", "eventInfoId", 0)			
			}

	);

	public static DatabaseMapper<EventDataFieldMapping> getMapper() {
		return eventInfoMapper;
	}

}
