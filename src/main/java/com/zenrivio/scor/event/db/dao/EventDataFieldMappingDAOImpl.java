/*
 * Looks up event data-field mappings by event type using the shared EventDataFieldMappingMapper
 * and the connection from CommonBaseDAOImpl. JDBC failures are rethrown as the application's
 * exception type.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.event.db.model.EventDataFieldMapping;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.SQLException;
import java.util.List;

public class EventDataFieldMappingDAOImpl extends CommonBaseDAOImpl<EventDataFieldMapping> implements EventDataFieldMappingDAO {

    public EventDataFieldMappingDAOImpl() {
        super(EventDataFieldMappingMapper.getMapper());

    }

    @Override
    public List<EventDataFieldMapping> getDataFieldMappingsFor(String eventType) {
        try {
           // The subquery matches mappings linked to any SCOR_EVENT_INFO row of the given type.
           // The type is bound as a parameter, not concatenated.
           String sql = " EVENT_INFO_ID in (Select ID from SCOR_EVENT_INFO where EVENT_TYPE=?)";
            return getMapper().getWherePrepared(getConnection(), sql, new Object[] { eventType });
        } catch (SQLException ex) {
            // The SQLException is converted to an unchecked exception, so callers do not declare
            // it.
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

}
