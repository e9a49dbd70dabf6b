package com.zenrivio.epo.computermgmt.auth;

/** Stand-in for the host's factory of system-tree node permission checks. */
public final class NodePermissionFactory {

    private NodePermissionFactory() {
    }

    public static NodePermission createNodePermission() {
        return new NodePermission();
    }
}
