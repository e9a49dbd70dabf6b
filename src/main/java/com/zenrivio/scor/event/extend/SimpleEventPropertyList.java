/*
 * List of SimpleEventProperty entries built by reflection from two model classes. init fills a
 * Java-type lookup, then adds one ScorSimpleEventProperty for each annotated field, first from the
 * event class and then from the inventory-info class. Each name is sc_ plus the field name, which
 * is the prefix ScorEventPropertyAccessStrategy removes when it reads values.
 */
package com.zenrivio.scor.event.extend;

import com.zenrivio.orion.response.event.type.SimpleEventProperty;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.Initialize;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class SimpleEventPropertyList extends ArrayList<SimpleEventProperty> implements Initialize {
    private static final long serialVersionUID = 8397713069075374734L;

    private Class eventClass;

    private Class eventInvInfoClass;

    /**
     * The map is static and shared by all instances; init fills it again, and putting the same
     * pairs twice changes nothing.
     */
    private static final HashMap<String, String> javaTypeToSquidDataType = new HashMap<String, String>();

    public SimpleEventPropertyList(Class eventClass, Class eventInvInfoClass) {
        super();
        this.eventClass = eventClass;
        this.eventInvInfoClass = eventInvInfoClass;
    }

    /**
     * Order matters: the type map must be filled before fields are registered, or every derived
     * type would come back null.
     */
    @Override
    public void init() {
        initJavaTypeToSquidTypeMap();
        registerScorEventFieldsInThreatEventARS();
        registerScorEventInvInfoFieldsInThreatEventARS();
    }

    private void registerScorEventInvInfoFieldsInThreatEventARS() {

        Field[] fields = eventInvInfoClass.getDeclaredFields();

        // the prefix prepended to the propertyName
        String propertyPrefix = "sc_";
        String resourceKeyPrefix = "scor.ars.epoevent.inventory."; //TODO: Externalize
        registerFieldForThreatEventARS(fields, propertyPrefix, resourceKeyPrefix);
    }

    private void registerScorEventFieldsInThreatEventARS() {

        Field[] fields = eventClass.getDeclaredFields();

        String propertyPrefix = "sc_";
        String resourceKeyPrefix = "scor.SCOR_EVENTS.da.";
        registerFieldForThreatEventARS(fields, propertyPrefix, resourceKeyPrefix);
    }

    /**
     * Only fields declared directly on the class are seen, because the callers pass
     * getDeclaredFields. For example, an annotated inventory field named count with no
     * displayResourceKey becomes property sc_count with the display key
     * scor.ars.epoevent.inventory.count.
     */
    private void registerFieldForThreatEventARS(Field[] fields, String propertyPrefix, String resourceKeyPrefix) {

        for (Field field : fields) {
            ExtendedEventProperty annotation = field.getAnnotation(ExtendedEventProperty.class);
            if (annotation != null) {

                String name = propertyPrefix + field.getName();
                String type = annotation.propertyType();

                // An explicit propertyType is used as given; only the default none leads to
                // derivation from the Java type.
                if (ExtendedEventProperty.TYPE_NONE.equals(type)) {
                    type = getFieldType(field);
                }

                ScorSimpleEventProperty simpleEventProperty = new ScorSimpleEventProperty(name, type);

                if (CommonUtilities.isNullOrEmpty(annotation.displayResourceKey()))
                    simpleEventProperty.setDisplayNameKey(resourceKeyPrefix + field.getName());
                else
                    simpleEventProperty.setDisplayNameKey(annotation.displayResourceKey());

                simpleEventProperty.setFilterable(annotation.filterable());
                this.add(simpleEventProperty);
            }
        }
    }

    private void initJavaTypeToSquidTypeMap() {
        javaTypeToSquidDataType.put("string", "string");
        javaTypeToSquidDataType.put("integer", "int");
        javaTypeToSquidDataType.put("boolean", "boolean");
        javaTypeToSquidDataType.put("enum", "enum");//TODO: Check support enum
    }

    private String getFieldType(Field field) {
        // Enums match as "enum"; other types match by lowercased simple class name, so primitive int ("int") is not mapped.
        String fieldtype = field.getType().isEnum() ? "enum" : field.getType().getSimpleName().toLowerCase();
        // Integer maps to int and String maps to string. Types with no entry, such as long or
        // Long, give a null type for the property.
        return javaTypeToSquidDataType.get(fieldtype);
    }

    /**
     * @return the eventInvInfoClass
     */
    public Class getEventInvInfoClass() {
        return eventInvInfoClass;
    }

    /**
     * @param eventInvInfoClass the eventInvInfoClass to set
     */
    public void setEventInvInfoClass(Class eventInvInfoClass) {
        this.eventInvInfoClass = eventInvInfoClass;
    }
}
