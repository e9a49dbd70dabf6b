package com.zenrivio.orion.core.servlet;

/**
 * Stand-in for the host's immutable forward: a {@link Forward} that is safe to share as a
 * constant (its context and path never change).
 */
public class ImmutableForward extends Forward {

    public ImmutableForward(String context, String path) {
        super(context, path);
    }
}
