/*
 * Internal event of type INV_SYSTEM_ENT_TRUST_LEVEL_CHANGED that pairs an agentGuid string with a
 * TRUST_LEVEL. raiseInvSystemEnterpriseTrustLevelChangeEvent fills both from its arguments after
 * converting the integer level. Both fields stay changeable through setters after construction.
 */
package com.zenrivio.scor.internalevent;

import com.zenrivio.scor.inventory.InventoryConstants.TRUST_LEVEL;

public class InvSystemEnterpriseTrustLevelChangedEvent extends ScorInternalEvent {

  private String agentGuid;
  private TRUST_LEVEL newTrustLevel;

  public InvSystemEnterpriseTrustLevelChangedEvent(String agentGuid, TRUST_LEVEL newTrustLevel) {
    super(ScorInternalEventType.INV_SYSTEM_ENT_TRUST_LEVEL_CHANGED);
    this.agentGuid = agentGuid; 
    this.newTrustLevel = newTrustLevel;
  }

  public String getAgentGuid() {
    return agentGuid;
  }

  public void setAgentGuid(String agentGuid) {
    this.agentGuid = agentGuid;
  }

  public TRUST_LEVEL getNewTrustLevel() {
    return newTrustLevel;
  }

  public void setNewTrustLevel(TRUST_LEVEL newTrustLevel) {
    this.newTrustLevel = newTrustLevel;
  }

}
