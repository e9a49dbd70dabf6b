package com.zenrivio.scor.inventory.treedataprovider;

import com.zenrivio.orion.core.ui.control.TreeControlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the inventory application and vendor trees: a key, a display label (to which the
 * providers append counts) and a modifiable list of child nodes.
 */
public class InventoryTreeControlNode implements TreeControlNode {

    private final String key;
    /**
     * Not final: the providers rewrite the label to append counts.
     */
    private String label;
    /**
     * The list is final, but getChildren hands out the live list. Callers add children to it
     * directly, and hasChildren follows its size.
     */
    private final List<InventoryTreeControlNode> children = new ArrayList<InventoryTreeControlNode>();

    public InventoryTreeControlNode(final String key, final String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public List<InventoryTreeControlNode> getChildren() {
        return children;
    }
}
