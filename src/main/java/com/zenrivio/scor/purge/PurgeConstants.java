/*
 * Names the shared keys and values for purge tasks: parameter names, message resource keys, JSP
 * paths, feature ids and numeric age-unit codes. ALLOWED_UNITS maps each numeric unit code to the
 * message key for that unit. Those keys are also the unit names PurgeUtil.addToDate compares
 * against when shifting a date.
 */
package com.zenrivio.scor.purge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PurgeConstants
{

    /**
     * AGE has the same text as PURGE_TYPE_AGE, and QUERY the same as PURGE_TYPE_QUERY, so a check
     * against either constant of a pair behaves alike.
     */
    public static final String AGE = "age";
    public static final String UNIT = "unit";
    
    public  static final String QUERY = "query";
    public static final String PURGE_TYPE = "purgeType";
    public static final String QUERY_ID = "queryId";
    public static final String TASK_DISPLAY_NAME = "scor.task.purge.displayName";
    public static final String TASK_DESCRIPTION_FOR_AGE = "scor.task.purge.age.description";
    public static final String TASK_DESCRIPTION_FOR_QUERY = "scor.task.purge.query.description";
    public static final String TASK_LOG_NAME = "scor.task.purge.logName";
    public static final String PURGE_STARTED = "scor.task.purge.started";
    public static final String PURGE_SUCCESSFUL = "scor.task.purge.successful";
    public static final String PURGE_FAILED = "scor.task.purge.failed";
    public static final String PURGE_TYPE_QUERY = "query";
    public static final String PURGE_TYPE_AGE = "age";
    public static final String PURGE_LOG = "scor.task.server.purge.log";
    public static final String NO_QUERY_EXISTS = "scor.task.server.purge.noQueryExists";
    public static final String OWNED_QUERIES_HEADER = "scor.purge.queries.owned.header";
    public static final String PUBLIC_QUERIES_HEADER = "scor.purge.queries.public.header";
    public static final String PURGE_SUMMARY_PURGE_ALL = "scor.purge.summary.purgeAll";
    public static final String PURGE_BY_AGE = "scor.purge.summary.purgeByAge";
    public static final String PURGE_BY_QUERY = "scor.purge.summary.purgeByQuery";
    public static final String PURGE_SUMMARY_ERROR = "scor.purge.summary.error.undefined";
    public static final String PURGE_FEATURE_LIST = "scor-purge-feature-list";
    public static final String PURGE_CONFIG_JSP = "/task/PurgeConfig.jsp";
    public static final String PURGE_SUMMARY_JSP = "/task/PurgeSummary.jsp";
    
    /**
     * The codes run from 0 to 3 with no gaps and are the keys of ALLOWED_UNITS. Any other integer
     * gets null from that map.
     */
    public static final int DAYS = 0;
    public static final int WEEKS = 1;
    public static final int MONTHS = 2;
    public static final int YEARS = 3;
    
    /**
     * PurgeUtil.addToDate accepts exactly these four strings as units. Any other non-null string
     * makes it throw IllegalArgumentException, while a null unit leaves the date unchanged.
     */
    public static final String AGE_UNIT_DAYS = "scor.purge.unit.days";
    public static final String AGE_UNIT_WEEKS = "scor.purge.unit.weeks";
    public static final String AGE_UNIT_MONTHS = "scor.purge.unit.months";
    public static final String AGE_UNIT_YEARS = "scor.purge.unit.years";
    
    public static final String PURGE_INVENTORY_FEATURE_ID 
                                        = "scor.id.purge.feature.inventory";
    public static final String PURGE_OBSERVE_MODE_FEATURE_ID 
                                        = "scor.id.purge.feature.observationmode";
    public static final String PURGE_POLICY_DISCOVERY_FEATURE_ID 
                                        = "scor.id.purge.feature.policyDiscovery";

    public static final Map<Integer, String> ALLOWED_UNITS;
    
    static
    {
        // The map is filled locally first and then wrapped as unmodifiable, so put or remove on
        // ALLOWED_UNITS throws UnsupportedOperationException. No other reference to the backing
        // map remains, so its contents cannot change after class initialisation.
        Map<Integer, String> TEMP_ALLOWED_UNITS = new HashMap<Integer, String>();
        TEMP_ALLOWED_UNITS.put(DAYS, AGE_UNIT_DAYS);
        TEMP_ALLOWED_UNITS.put(WEEKS, AGE_UNIT_WEEKS);
        TEMP_ALLOWED_UNITS.put(MONTHS, AGE_UNIT_MONTHS);
        TEMP_ALLOWED_UNITS.put(YEARS, AGE_UNIT_YEARS);
        ALLOWED_UNITS =  Collections.unmodifiableMap(TEMP_ALLOWED_UNITS);
    }
    
}
