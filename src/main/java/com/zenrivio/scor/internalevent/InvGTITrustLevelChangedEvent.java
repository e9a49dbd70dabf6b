/*
 * Internal event of type INV_GTI_TRUST_LEVEL_CHANGED carrying a list of InventoryBinaryTrustInfo.
 * With no setter, the list is set only by the constructor, and it is returned by reference.
 */
package com.zenrivio.scor.internalevent;

import com.zenrivio.scor.inventory.db.model.InventoryBinaryTrustInfo;

import java.util.List;

public class InvGTITrustLevelChangedEvent extends ScorInternalEvent {

  private List<InventoryBinaryTrustInfo> binaryTrustInfoList;
    
  public InvGTITrustLevelChangedEvent(List<InventoryBinaryTrustInfo> binaryTrustInfoList) {
    super(ScorInternalEventType.INV_GTI_TRUST_LEVEL_CHANGED);
    this.binaryTrustInfoList = binaryTrustInfoList;
  }
  
  public List<InventoryBinaryTrustInfo> getBinaryTrustInfoList() {
    return binaryTrustInfoList;
  }

}
