package com.zenrivio.orion.response.action;

import com.zenrivio.orion.response.engine.EventInfo;

import java.util.List;

/** Stand-in for the host's marker of response actions that are given the events that set them off. */
public interface EventAware {

    boolean isCompatibleWithEventType(String eventType);

    void setEventInfos(List<EventInfo> events);
}
