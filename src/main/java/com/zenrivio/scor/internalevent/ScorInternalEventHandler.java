/*
 * Listener base that reports SOLIDCORE_META as its plugin ID, the same string ScorInternalEvent
 * uses. It casts each incoming event to ScorInternalEvent and passes it to the subclass's abstract
 * eventOccurred overload.
 */
package com.zenrivio.scor.internalevent;

import com.zenrivio.orion.core.event.OrionEvent;
import com.zenrivio.orion.core.event.OrionEventListener;

public abstract class ScorInternalEventHandler implements OrionEventListener  {

  @Override
  public Object eventOccurred(OrionEvent e) throws Exception {
    ScorInternalEvent scorInternalEvent = (ScorInternalEvent)e;
    return eventOccurred(scorInternalEvent);
  }
    
  abstract public Object eventOccurred(ScorInternalEvent scorInternalEvent) throws Exception;

  @Override
  public String getPluginID() {
    return "SOLIDCORE_META";
  }

}
