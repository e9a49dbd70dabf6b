package com.zenrivio.orion.core.ui.uiaction;

/**
 * Stand-in for the host's outcome of an asynchronous UI action (tells the page whether to reload
 * its data).
 */
public enum ResultCategory {
    NO_CHANGE,
    UPDATE_OCCURRED,
    DELETE_OCCURRED
}
