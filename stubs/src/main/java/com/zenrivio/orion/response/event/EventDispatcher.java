package com.zenrivio.orion.response.event;

import java.util.List;

/** Stand-in for the host's dispatcher of events to the automatic-response rules. */
public interface EventDispatcher {

    void dispatch(EventBase event);

    void dispatch(List<? extends EventBase> events);
}
