package com.zenrivio.epo.computermgmt.auth;

/**
 * Stand-in for the host's system-tree permissions. {@link #getId()} is the permission id passed to
 * {@code OrionUser.isAllowed(id, params)} with the node in parameter "nodeID"; the stand-in grants
 * it when {@link NodePermission} allows the user on that node.
 */
public enum EPODirPermissionEnum {

    /** The user may see the node and what is below it. */
    ACCESS("perm:epo.dir.access");

    private final String id;

    EPODirPermissionEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
