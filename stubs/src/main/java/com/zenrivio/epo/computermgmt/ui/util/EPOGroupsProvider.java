package com.zenrivio.epo.computermgmt.ui.util;

import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.epo.core.services.EPOGroupService;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.control.TreeControlNode;
import com.zenrivio.orion.core.ui.control.TreeDataProvider;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's tree of system-tree groups for a tree control, starting at a given
 * group. A node's key is {@code <group id>_<node type>}; children are read when asked for, over a
 * connection of the provider's own.
 */
public class EPOGroupsProvider implements TreeDataProvider {

    private final EPOGroup root;
    private final OrionUser user;
    private final boolean groupsOnly;
    private final boolean rootAllowed;
    private final EPOGroupService groupService;

    /**
     * @param root the group at the top of the tree
     * @param groupsOnly whether the tree shows groups only (the stand-in never shows systems)
     * @param rootAllowed whether the user may select the top group
     */
    public EPOGroupsProvider(EPOGroup root, OrionUser user, boolean groupsOnly, boolean rootAllowed,
            EPOGroupService groupService) {
        this.root = root;
        this.user = user;
        this.groupsOnly = groupsOnly;
        this.rootAllowed = rootAllowed;
        this.groupService = groupService;
    }

    public boolean isGroupsOnly() {
        return groupsOnly;
    }

    /** Whether the user may select the top group. */
    public boolean isRootAllowed() {
        return rootAllowed;
    }

    @Override
    public TreeControlNode getRoot() {
        return new GroupNode(root);
    }

    /** The node with the given key, or null if its group does not exist. */
    @Override
    public TreeControlNode getNodeByKey(String key) throws Exception {
        int separator = key.indexOf('_');
        int id = Integer.parseInt(separator < 0 ? key : key.substring(0, separator));
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            EPOGroup group = groupService.getById(user, con, id);
            return group == null ? null : new GroupNode(group);
        }
    }

    /** A group of the tree. */
    public class GroupNode implements TreeControlNode {

        private final EPOGroup group;

        GroupNode(EPOGroup group) {
            this.group = group;
        }

        public EPOGroup getGroup() {
            return group;
        }

        @Override
        public String getKey() {
            return group.getNodeID() + "_" + group.getNodeType();
        }

        @Override
        public String getLabel() {
            return group.getNodeName();
        }

        @Override
        public boolean hasChildren() {
            try {
                return !getChildren().isEmpty();
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public List<GroupNode> getChildren() throws Exception {
            List<GroupNode> children = new ArrayList<>();
            try (Connection con = OrionCore.getDatabase().getConnection()) {
                for (EPOGroup child : groupService.getChildGroups(user, con, group)) {
                    children.add(new GroupNode(child));
                }
            }
            return children;
        }
    }
}
