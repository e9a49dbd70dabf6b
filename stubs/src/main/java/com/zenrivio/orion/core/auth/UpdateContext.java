package com.zenrivio.orion.core.auth;

/** Stand-in for the host's context of a permission-set update handed to a role factory. */
public class UpdateContext {

    private final int groupId;

    public UpdateContext(int groupId) {
        this.groupId = groupId;
    }

    /** The permission set being updated. */
    public int getGroupId() {
        return groupId;
    }
}
