package com.zenrivio.dxl.client.api;

import com.zenrivio.dxl.client.message.Event;

/**
 * Stand-in for the host's message-fabric event listener. Subscribed to a topic with
 * {@link DxlClientService#addEventListener(String, DxlEventListener)}; {@link #onEvent(Event)} is
 * called for every event published to that topic.
 */
public abstract class DxlEventListener {

    /** Called with each event published to a topic this listener is subscribed to. */
    public abstract void onEvent(Event event);
}
