/*
 * Reads SCOR_EVENT_INFO rows through EventInfoMapper's shared mapper and converts any SQLException
 * to the application's unchecked exception. It offers two reads: one row per distinct display key,
 * and the first row for a given event type.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.SQLException;
import java.util.List;

public class EventInfoDAOImpl extends CommonBaseDAOImpl<EventInfo> implements EventInfoDAO {

	/**
	 * Groups by display key, skips empty keys and keeps the highest ID in each group, so "A" with
	 * IDs 3 and 7 yields one row with ID 7. Rows come back ordered by key.
	 */
	private static final String SHOW_EVENT_DISPLAY_TYPES_QUERY = "SELECT max(SCOR_EVENT_INFO.ID) ID,"
			+ "SCOR_EVENT_INFO.EVENT_DISPLAY_KEY "
			+ "FROM SCOR_EVENT_INFO WHERE SCOR_EVENT_INFO.EVENT_DISPLAY_KEY != '' "
			+ "GROUP BY SCOR_EVENT_INFO.EVENT_DISPLAY_KEY "
			+ "ORDER BY SCOR_EVENT_INFO.EVENT_DISPLAY_KEY";

	public EventInfoDAOImpl() {
		super(EventInfoMapper.getMapper());		
	}

	@Override
	public List<EventInfo> getAllDistinctDisplayTypes() {
		try {
			return getMapper()
					.getByQuery(
							getConnection(),SHOW_EVENT_DISPLAY_TYPES_QUERY);			
		} catch (SQLException ex) {
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	@Override
	public EventInfo getEventInfoFor(String eventType) {
		try {
			String whereCluase = "EVENT_TYPE= ?";
			List<EventInfo> eventInfos = getMapper().getByQuery(
					getConnection(), SHOW_EVENT_DISPLAY_TYPES_QUERY);
			eventInfos = getMapper().getWherePrepared(getConnection(),
					whereCluase, new Object[] { eventType });
			// No row for the type gives null rather than an exception. With several rows,
			// whichever the mapper returns first is used.
			if (eventInfos.isEmpty())
				return null;
			return eventInfos.get(0);
		} catch (SQLException ex) {
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

}
