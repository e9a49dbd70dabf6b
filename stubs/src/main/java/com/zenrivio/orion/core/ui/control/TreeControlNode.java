package com.zenrivio.orion.core.ui.control;

import java.util.List;

/**
 * Stand-in for the host's node of a tree control.
 */
public interface TreeControlNode {

    /** The node's key (unique in its tree). */
    String getKey();

    /** The node's display text. */
    String getLabel();

    boolean hasChildren();

    List<? extends TreeControlNode> getChildren() throws Exception;
}
