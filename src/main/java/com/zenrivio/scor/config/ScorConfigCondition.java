/*
 * Names the numeric comparison that decides whether a config update happens.
 */
package com.zenrivio.scor.config;

/**
 * Condition enum
 *
 */
public enum ScorConfigCondition {

	GREATER_THAN, LESS_THAN, NO_OPERATION;
}
