/*
 * Loads the data-field mapping rows for one event type through the ScorDataFieldMapping DB mapper,
 * using a connection the caller owns.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.scor.event.db.model.ScorDataFieldMapping;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class DataFieldMappingDAO {
    private final Connection con;
    private static final ScorDataFieldMapping.Mapper mapper = ScorDataFieldMapping.DB;

    public DataFieldMappingDAO(Connection con) {
        this.con = con;
    }

    public List<ScorDataFieldMapping> getDataFieldMappingsFor(String eventType)
            throws SQLException {

        // Selects mappings whose EVENT_INFO_ID belongs to any SCOR_EVENT_INFO row of the given
        // type. The type is bound as a parameter, and SQLExceptions pass straight to the caller.
        String sql = " EVENT_INFO_ID in (Select ID from SCOR_EVENT_INFO where EVENT_TYPE=?)";
        return mapper.getWherePrepared(con, sql, new Object[] { eventType });
    }

}
