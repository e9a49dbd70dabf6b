package com.zenrivio.orion.core.ui;

/**
 * Stand-in for the host's display verbosity: how much a display adapter shows.
 */
public enum Verbosity {
    SHORT,
    LONG
}
