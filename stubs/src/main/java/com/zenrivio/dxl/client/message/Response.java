package com.zenrivio.dxl.client.message;

/**
 * Stand-in for the host's message-fabric response: the answer of a topic's request handler to a
 * {@link Request}.
 */
public class Response {

    private final Request request;
    private byte[] payload;

    /** A response to the given request carrying the given payload. */
    public Response(Request request, byte[] payload) {
        this.request = request;
        this.payload = payload;
    }

    /** The request this response answers. */
    public Request getRequest() {
        return request;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
