package com.zenrivio.epo.core.model;

/**
 * Stand-in for the host's system-tree group (a row of EPOBranchNode). The directory root
 * ("My Organization") has no parent; every other group has one.
 */
public class EPOGroup extends EPODirNode {

    private String nodeTextPath;

    public EPOGroup() {
        setNodeType(TYPE_GROUP);
    }

    /** The group's path from the root, e.g. {@code \My Organization\Servers}. */
    public String getNodeTextPath() {
        return nodeTextPath;
    }

    public void setNodeTextPath(String nodeTextPath) {
        this.nodeTextPath = nodeTextPath;
    }

    /** Whether this group is the directory root. */
    public boolean isRoot() {
        return getNodeType() == TYPE_ROOT;
    }
}
