package com.zenrivio.scor.cpe.model.cpeinfo.matching;

/**
 * Possible matching results needed for the determining
 * if two CPE names are SUBSET, SUPERSET, EQUAL or DISJOINT. <br>

 */
public enum Relation
{
    /**
     * UNDEFINED is a fifth outcome beyond the four set relations.
     */
    SUPERSET, SUBSET, EQUAL, DISJOINT, UNDEFINED
}
