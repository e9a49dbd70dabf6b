/*
 * Orders tree nodes alphabetically by label, ignoring case; used to sort children of each
 * application trust group.
 */
package com.zenrivio.scor.inventory.treedataprovider;

import java.util.Comparator;

/**
 * Inventory tree node comparator.
 * 
 */
public class InventoryTreeNodeComparator implements Comparator<InventoryTreeControlNode>{

    @Override
    public int compare(final InventoryTreeControlNode treeControlNode1, final InventoryTreeControlNode treeControlNode2) {
        // Both labels must be non-null; labels differing only in case compare as equal.
        return treeControlNode1.getLabel().compareToIgnoreCase(treeControlNode2.getLabel());
    }
}
