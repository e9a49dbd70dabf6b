package com.zenrivio.dxl.client.message;

/**
 * Stand-in for the host's message-fabric event: published to a topic with
 * {@code DxlClientService.sendEvent}, delivered to every listener subscribed to that topic.
 */
public class Event {

    private final String sourceClientId;
    private final String destinationChannel;
    private byte[] payload;

    public Event(String sourceClientId, String destinationChannel) {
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
