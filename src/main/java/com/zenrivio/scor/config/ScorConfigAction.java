/*
 * Names how a new value is combined with a config's current value.
 */
package com.zenrivio.scor.config;

/**
 * Action enum
 *
 */
public enum ScorConfigAction {

	APPEND,REPLACE,MERGE
}
