package com.zenrivio.scor.common;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Column names whose values hold times as strings, grouped by table.
 */
public class ScorDbUnitConstants
{

    /**
     * Fields of SCOR_OBSERVATIONS table which contain time in string format.
     *
     */
    public static final Set<String> TABLE_SCOR_OBSERVATIONS_TIME_FIELDS = new HashSet<String>(Arrays.asList("DETECTED_UTC", "RECEIVED_UTC"));


    /**
     * Fields of SCOR_OBSERVATION_STATISTICS table which contain time in string format.
     *
     */
    public static final Set<String> TABLE_SCOR_OBSERVATION_STATISTICS_TIME_FIELDS = new HashSet<String>(Arrays.asList("LAST_MODIFIED_UTC"));

    /**
     * Fields of SCOR_EVENTS and EPO_EVENTS table which contain time in string format.
     *
     */
    public static final Set<String> TABLE_SCOR_EVENTS_AND_EPO_EVENTS_TIME_FIELDS = new HashSet<String>(Arrays.asList("DETECTEDUTC", "DetectedUTC"));

}
