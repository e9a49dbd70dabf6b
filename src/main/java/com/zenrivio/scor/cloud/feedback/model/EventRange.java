package com.zenrivio.scor.cloud.feedback.model;

import java.sql.Timestamp;

/**
 * The span of events one event feedback run sends to the cloud: the first and last event auto ids
 * (inclusive) and the detection times (UTC) of the oldest and newest events in that span.
 */
public class EventRange {

    /**
     * Both ends are inclusive: ids 101 to 150 span 150 - 101 + 1 = 50 ids. Both ids default to 0.
     */
    private long minAutoId;

    private long maxAutoId;

    /**
     * Null until set.
     */
    private Timestamp eventFrom;

    private Timestamp eventTo;

    public long getMinAutoId() {
        return minAutoId;
    }

    public void setMinAutoId(long minAutoId) {
        this.minAutoId = minAutoId;
    }

    public long getMaxAutoId() {
        return maxAutoId;
    }

    public void setMaxAutoId(long maxAutoId) {
        this.maxAutoId = maxAutoId;
    }

    public Timestamp getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(Timestamp eventFrom) {
        this.eventFrom = eventFrom;
    }

    public Timestamp getEventTo() {
        return eventTo;
    }

    public void setEventTo(Timestamp eventTo) {
        this.eventTo = eventTo;
    }

    @Override
    public String toString() {
        return "EventRange [minAutoId=" + minAutoId + ", maxAutoId=" + maxAutoId + ", eventFrom=" + eventFrom
                + ", eventTo=" + eventTo + "]";
    }
}
