package com.zenrivio.orion.core.util.ioc;

/**
 * Stand-in for the host's marker for actions whose properties the host fills from the request
 * parameters and the request, session, application and user attributes before they run.
 */
public interface ContextInjectible {
}
