package com.zenrivio.orion.scheduler.engine;

/** Stand-in for the host's (checked) failure of the internal-task engine. */
public class EngineException extends Exception {

    private static final long serialVersionUID = 1L;

    public EngineException(String message) {
        super(message);
    }

    public EngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
