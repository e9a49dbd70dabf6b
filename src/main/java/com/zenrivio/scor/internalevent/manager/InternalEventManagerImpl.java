/*
 * Builds each internal event from its arguments and hands it straight to the injected
 * OrionEventDispatchService through notifyNow. Both trust-level methods first turn the int level
 * into a TRUST_LEVEL with TRUST_LEVEL.valueOf, while the list-based methods pass their lists
 * through unchanged. setEventDispatcherService must be called before any raise method, because the
 * field starts null.
 */
package com.zenrivio.scor.internalevent.manager;

import com.zenrivio.orion.core.event.OrionEventDispatchService;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.internalevent.InvBinaryDeletedEvent;
import com.zenrivio.scor.internalevent.InvEnterpriseTrustLevelChangedEvent;
import com.zenrivio.scor.internalevent.InvGTITrustLevelChangedEvent;
import com.zenrivio.scor.internalevent.InvSystemEnterpriseTrustLevelChangedEvent;
import com.zenrivio.scor.inventory.InventoryConstants.TRUST_LEVEL;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryTrustInfo;

import java.util.List;

public class InternalEventManagerImpl extends CommonBaseManager implements InternalEventManager {

  /**
   * Starts null, and every raise method reads it through the getter, so a missing injection ends
   * in a NullPointerException at the notifyNow call.
   */
  private OrionEventDispatchService eventDispatcherService;

  @Override
  public void raiseEnterpriseTrustLevelChangeEvent(int newEnterpriseTrustLevel) {
    // The event carries an enum, not the raw int, so the conversion happens here, before the event
    // is built.
    TRUST_LEVEL newTrustLevel = TRUST_LEVEL.valueOf(newEnterpriseTrustLevel);
    InvEnterpriseTrustLevelChangedEvent trustLevelChangedEvent = 
      new InvEnterpriseTrustLevelChangedEvent(newTrustLevel);
    getEventDispatcherService().notifyNow(trustLevelChangedEvent);
  }        
    
  @Override
  public void raiseInvSystemEnterpriseTrustLevelChangeEvent(String agentGuid,
      int newEnterpriseTrustLevel) {
    TRUST_LEVEL newTrustLevel = TRUST_LEVEL.valueOf(newEnterpriseTrustLevel);
    InvSystemEnterpriseTrustLevelChangedEvent trustLevelChangedEvent = 
      new InvSystemEnterpriseTrustLevelChangedEvent(agentGuid, newTrustLevel);
    getEventDispatcherService().notifyNow(trustLevelChangedEvent);
  }
  
  @Override
  public void raiseInvBinaryDeletedEvent(List<InventoryBinary> invBinaryList) {
    // The list reaches the event by reference, so any later change the caller makes to it shows in
    // the event.
    InvBinaryDeletedEvent invBinaryDeletedEvent = new InvBinaryDeletedEvent(invBinaryList);
    getEventDispatcherService().notifyNow(invBinaryDeletedEvent);
  }
    
  public OrionEventDispatchService getEventDispatcherService() {
    return eventDispatcherService;
  }

  public void setEventDispatcherService(OrionEventDispatchService eventDispatcherService) {
    this.eventDispatcherService = eventDispatcherService;
  }

  @Override
  public void raiseInvGTITrustLevelChangeEvent(List<InventoryBinaryTrustInfo> binaryTrustInfoList) {
    InvGTITrustLevelChangedEvent trustLevelChangedEvent =
      new InvGTITrustLevelChangedEvent(binaryTrustInfoList);
    getEventDispatcherService().notifyNow(trustLevelChangedEvent);
  }
}
