package com.zenrivio.orion.core.auth;

/** Stand-in for the host's context of rendering a role for display, handed to a role factory. */
public class ToStringContext {
}
