/*
 * Base internal event that passes SOLIDCORE_META and the type's enum name to OrionEventImpl, and
 * keeps the type for getEventType.
 */
package com.zenrivio.scor.internalevent;

import com.zenrivio.orion.core.event.OrionEventImpl;

public class ScorInternalEvent extends OrionEventImpl {

  private final ScorInternalEventType eventType;
  
  public ScorInternalEvent(ScorInternalEventType eventType) {
    super("SOLIDCORE_META", eventType.toString());
    this.eventType = eventType;
  }

  public ScorInternalEventType getEventType() {
    return eventType;
  } 
}
