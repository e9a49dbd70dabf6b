package com.zenrivio.dxl.client.api;

import com.zenrivio.dxl.client.exception.DxlException;
import com.zenrivio.dxl.client.message.Event;
import com.zenrivio.dxl.client.message.Request;
import com.zenrivio.dxl.client.message.Response;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the host's message-fabric client service. The fabric is in-process and shared by
 * every instance of this class:
 * <ul>
 * <li>{@link #registerRequestHandler(String, DxlRequestHandler)} makes a service (e.g. a
 * replacement reputation server) answer the requests sent to a topic;</li>
 * <li>{@link #syncRequest(Request)} hands a request to the handler of its destination topic, on the
 * caller's thread, and returns the handler's response;</li>
 * <li>{@link #addEventListener(String, DxlEventListener)} subscribes a listener to a topic and
 * {@link #sendEvent(Event)} delivers an event to every listener of its topic, in subscription
 * order, on the caller's thread.</li>
 * </ul>
 * Topic names are compared exactly.
 */
public class DxlClientService {

    private static final Logger LOG = Logger.getLogger(DxlClientService.class.getName());

    private static final Map<String, DxlRequestHandler> HANDLERS = new ConcurrentHashMap<>();
    private static final Map<String, List<DxlEventListener>> LISTENERS = new ConcurrentHashMap<>();

    private final String uniqueId = "{" + UUID.randomUUID() + "}";
    private volatile boolean connected = true;

    /** The unique id of this client, used as the source of the messages it sends. */
    public String getUniqueId() {
        return uniqueId;
    }

    /** Whether this client is connected to the fabric (true unless set otherwise). */
    public boolean isConnected() {
        return connected;
    }

    /** Connects or disconnects this client; a disconnected client cannot send. */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Sends a request to its destination topic and waits for the response.
     *
     * @throws DxlException when this client is not connected, no service answers the topic, or the
     *         service fails
     */
    public Response syncRequest(Request request) throws DxlException {
        if (request == null) {
            throw new DxlException("No request");
        }
        if (!connected) {
            throw new DxlException("The client is not connected to the fabric");
        }
        String topic = request.getDestinationChannel();
        DxlRequestHandler handler = topic == null ? null : HANDLERS.get(topic);
        if (handler == null) {
            throw new DxlException("No service is registered for topic " + topic);
        }
        Response response;
        try {
            response = handler.onRequest(request);
        } catch (Exception e) {
            throw new DxlException("The service for topic " + topic + " failed: " + e.getMessage(), e);
        }
        if (response == null) {
            throw new DxlException("The service for topic " + topic + " returned no response");
        }
        return response;
    }

    /**
     * Publishes an event to its destination topic. A listener that throws is logged and does not
     * stop delivery to the others.
     *
     * @throws DxlException when this client is not connected
     */
    public void sendEvent(Event event) throws DxlException {
        if (!connected) {
            throw new DxlException("The client is not connected to the fabric");
        }
        List<DxlEventListener> listeners = LISTENERS.get(event.getDestinationChannel());
        if (listeners == null) {
            return;
        }
        for (DxlEventListener listener : listeners) {
            try {
                listener.onEvent(event);
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Listener on topic " + event.getDestinationChannel() + " failed", e);
            }
        }
    }

    /** Makes the handler answer every request sent to the topic (replacing an earlier one). */
    public void registerRequestHandler(String topic, DxlRequestHandler handler) {
        HANDLERS.put(topic, handler);
    }

    /** Removes the handler of the topic. */
    public void unregisterRequestHandler(String topic) {
        HANDLERS.remove(topic);
    }

    /** Subscribes the listener to the events published to the topic. */
    public void addEventListener(String topic, DxlEventListener listener) {
        LISTENERS.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Unsubscribes the listener from the topic. */
    public void removeEventListener(String topic, DxlEventListener listener) {
        List<DxlEventListener> listeners = LISTENERS.get(topic);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
