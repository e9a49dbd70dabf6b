package com.zenrivio.orion.core.message.email;

/** Stand-in for the host's e-mail importance. */
public enum Importance {
    HIGH, MEDIUM, LOW
}
