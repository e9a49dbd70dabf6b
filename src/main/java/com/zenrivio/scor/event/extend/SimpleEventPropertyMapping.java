/*
 * Map from property paths to table.column names, filled by init from the annotated fields of the
 * event class. Each key is epoThreatEvent.sc_ plus the field name, matching the sc_ names that
 * SimpleEventPropertyList uses.
 */
package com.zenrivio.scor.event.extend;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.Initialize;

import java.lang.reflect.Field;
import java.util.HashMap;

@SuppressWarnings({"serial", "rawtypes"})
public class SimpleEventPropertyMapping extends HashMap implements Initialize {

    private Class eventClass;

    public SimpleEventPropertyMapping(Class eventClass) {
        super();
        this.eventClass = eventClass;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void init() {
        Field[] fields = eventClass.getDeclaredFields();

        for (Field field : fields) {
            ExtendedEventProperty annotation = field.getAnnotation(ExtendedEventProperty.class);
            if (annotation != null) {
                String name = "epoThreatEvent.sc_" + field.getName();

                String tableName = annotation.mappedTable();
                if (CommonUtilities.isNullOrEmpty(tableName))
                    tableName = "SCOR_EVENTS";

                // An empty mappedTable falls back to SCOR_EVENTS. For example, a field named
                // status with mappedColumn STATUS and no mappedTable maps epoThreatEvent.sc_status
                // to SCOR_EVENTS.STATUS.
                String mappedColumn = tableName + "." + annotation.mappedColumn();

                put(name, mappedColumn);
            }
        }
    }

}
