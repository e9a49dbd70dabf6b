/*
 * Declares how event data-field mappings are looked up by event type.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.scor.event.db.model.EventDataFieldMapping;

import java.util.List;

public interface EventDataFieldMappingDAO  {

    public List<EventDataFieldMapping> getDataFieldMappingsFor(String eventType);

}
