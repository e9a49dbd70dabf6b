/*
 * Runtime field annotation that marks an event model field as an extended property.
 * SimpleEventPropertyList reads its type, filter flag and display key, and
 * SimpleEventPropertyMapping reads its table and column.
 */
package com.zenrivio.scor.event.extend;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
@Inherited
public @interface ExtendedEventProperty {

    /**
     * Default propertyType; leaving it unchanged makes the type come from the field's Java type.
     */
    public static final String TYPE_NONE = "none";

    String propertyType() default TYPE_NONE;

    boolean filterable() default false;

    String propertyName() default "";

    String displayResourceKey() default "";

    String mappedTable() default "";

    String mappedColumn() default "";
}
