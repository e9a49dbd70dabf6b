/*
 * Internal event of type INV_BINARY_DELETED that carries a list of InventoryBinary records.
 * InternalEventManagerImpl.raiseInvBinaryDeletedEvent builds it from its argument and dispatches
 * it. The list is held by reference and can be swapped through the setter.
 */
package com.zenrivio.scor.internalevent;

import com.zenrivio.scor.inventory.db.model.InventoryBinary;

import java.util.List;

public class InvBinaryDeletedEvent extends ScorInternalEvent {

  private List<InventoryBinary> inventoryBinaryList;   
    
  public InvBinaryDeletedEvent(List<InventoryBinary> inventoryBinaryList) {
    super(ScorInternalEventType.INV_BINARY_DELETED);
    this.inventoryBinaryList = inventoryBinaryList;
  }

  /**
   * @return the inventoryBinaryList
   */
  public List<InventoryBinary> getInventoryBinaryList() {
    return inventoryBinaryList;
  }

  /**
   * @param inventoryBinaryList the inventoryBinaryList to set
   */
  public void setInventoryBinaryList(List<InventoryBinary> inventoryBinaryList) {
    this.inventoryBinaryList = inventoryBinaryList;
  }
}
