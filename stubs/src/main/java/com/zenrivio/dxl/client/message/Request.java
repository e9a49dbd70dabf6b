package com.zenrivio.dxl.client.message;

/**
 * Stand-in for the host's message-fabric request: sent to a topic with
 * {@code DxlClientService.syncRequest}, answered by the handler registered for that topic.
 */
public class Request {

    private final String sourceClientId;
    private final String destinationChannel;
    private byte[] payload;

    public Request(String sourceClientId, String destinationChannel) {
        this.sourceClientId = sourceClientId;
        this.destinationChannel = destinationChannel;
    }

    /** The unique id of the client that sent this message. */
    public String getSourceClientId() {
        return sourceClientId;
    }

    /** The topic this message was sent to. */
    public String getDestinationChannel() {
        return destinationChannel;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
