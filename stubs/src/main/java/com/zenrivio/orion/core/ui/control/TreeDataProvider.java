package com.zenrivio.orion.core.ui.control;

/**
 * Stand-in for the host's source of the nodes of a tree control.
 */
public interface TreeDataProvider {

    TreeControlNode getRoot() throws Exception;

    TreeControlNode getNodeByKey(String key) throws Exception;
}
