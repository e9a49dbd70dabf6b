package com.zenrivio.orion.core.ui.uiaction;

/**
 * Stand-in for the host's kind of message shown after an asynchronous UI action.
 */
public enum MessageType {
    PLAIN,
    WARN,
    ERROR
}
