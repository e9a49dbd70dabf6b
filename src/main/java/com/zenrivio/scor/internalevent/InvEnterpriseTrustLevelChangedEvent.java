/*
 * Internal event of type INV_ENT_TRUST_LEVEL_CHANGED carrying one TRUST_LEVEL value.
 * raiseEnterpriseTrustLevelChangeEvent converts an integer level to TRUST_LEVEL before it builds
 * this event.
 */
package com.zenrivio.scor.internalevent;

import com.zenrivio.scor.inventory.InventoryConstants.TRUST_LEVEL;

public class InvEnterpriseTrustLevelChangedEvent extends ScorInternalEvent {
  
  private TRUST_LEVEL newTrustLevel;   
    
  public InvEnterpriseTrustLevelChangedEvent(TRUST_LEVEL newTrustLevel) {
    super(ScorInternalEventType.INV_ENT_TRUST_LEVEL_CHANGED);
    this.newTrustLevel = newTrustLevel;
  }

  public TRUST_LEVEL getNewTrustLevel() {
    return newTrustLevel;
  }

  public void setNewTrustLevel(TRUST_LEVEL newTrustLevel) {
    this.newTrustLevel = newTrustLevel;
  }
}
