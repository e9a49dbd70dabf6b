/*
 * Tree node for the observation tree: it holds a key, a display label, an optional Observation and
 * a list of child nodes. A node has children exactly when that list is non-empty, and it is always
 * reported as enabled.
 */
package com.zenrivio.scor.observationmode.datasource;

import com.zenrivio.orion.core.ui.control.TreeControlNode;
import com.zenrivio.scor.observationmode.db.model.Observation;

import java.util.ArrayList;
import java.util.List;

public class ObservationBinaryTreeNode implements TreeControlNode {

    /**
     * Package-visible and created empty; it only grows through setChildren.
     */
    List<ObservationBinaryTreeNode> children = new ArrayList<ObservationBinaryTreeNode>();
    private String key;
    private String label;
    /**
     * Stays null for nodes built with the two-argument constructor; ObservationBinaryTreeProvider
     * checks this on the root to decide how to attach children.
     */
    private Observation observation = null;


    @Override
    public List<ObservationBinaryTreeNode> getChildren() throws Exception {
        return children;
    }

    public void setChildren(List<ObservationBinaryTreeNode> children) {
        // Appends instead of replacing, e.g. calling it with [A] and then with [B] leaves [A, B].
        this.children.addAll(children);
    }


    public ObservationBinaryTreeNode(Observation observation, String key, String label) {
        this.observation = observation;
        this.key = key;
        this.label = label;
    }

    public ObservationBinaryTreeNode(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean isEnabled() {
        // Every node is enabled; there is no per-node state that changes this.
        return true;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setObservation(Observation observation) {
        this.observation = observation;
    }

    public Observation getObservation() {
        return observation;
    }


}
