/*
 * Contract for raising the four internal events. The two trust-level methods take the level as a
 * raw int, while the GTI and deletion methods take lists of inventory records.
 */
package com.zenrivio.scor.internalevent.manager;

import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryTrustInfo;

import java.util.List;

public interface InternalEventManager {
    
  public void raiseEnterpriseTrustLevelChangeEvent(int newEnterpriseTrustLevel);
  public void raiseInvSystemEnterpriseTrustLevelChangeEvent(String agentGuid, int newEnterpriseTrustLevel);
  public void raiseInvGTITrustLevelChangeEvent(List<InventoryBinaryTrustInfo> binaryTrustInfoList);
  public void raiseInvBinaryDeletedEvent(List<InventoryBinary> invBinaryList);
}
