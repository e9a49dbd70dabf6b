package com.zenrivio.orion.core.data;

/** Stand-in for the host's error message of a data source. */
public class ErrorMessage {

    private final String localizedMessage;

    public ErrorMessage(String localizedMessage) {
        this.localizedMessage = localizedMessage;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }
}
