/*
 * Declares the event-info lookups: the distinct display types and the single entry for a given
 * event type.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.event.db.model.EventInfo;

import java.util.List;

public interface EventInfoDAO extends CommonBaseDAO<EventInfo> {

	public List<EventInfo> getAllDistinctDisplayTypes();

	public EventInfo getEventInfoFor(String eventType);

}
