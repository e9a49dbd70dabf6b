package com.zenrivio.epo.core.model;

/**
 * Stand-in for the host's system-tree node: a group (branch node, table EPOBranchNode) or a
 * system (leaf node, table EPOLeafNode), identified by its AutoID and node type.
 */
public class EPODirNode {

    /** Node type of a system (leaf node). */
    public static final int TYPE_COMPUTER = 1;
    /** Node type of the directory root group. */
    public static final int TYPE_ROOT = 2;
    /** Node type of an ordinary group. */
    public static final int TYPE_GROUP = 3;

    private int nodeID;
    private int nodeType;
    private String nodeName;
    private int parentID;

    public int getNodeID() {
        return nodeID;
    }

    public void setNodeID(int nodeID) {
        this.nodeID = nodeID;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /** The AutoID of the group holding this node; 0 for the directory root. */
    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    /** Whether this node is a group (root included) rather than a system. */
    public boolean isGroup() {
        return nodeType != TYPE_COMPUTER;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EPODirNode)) {
            return false;
        }
        EPODirNode other = (EPODirNode) o;
        return nodeID == other.nodeID && isGroup() == other.isGroup();
    }

    @Override
    public int hashCode() {
        return nodeID * 31 + (isGroup() ? 1 : 0);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + nodeID + ", " + nodeName + "]";
    }
}
