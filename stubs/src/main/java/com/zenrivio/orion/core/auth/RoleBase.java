package com.zenrivio.orion.core.auth;

import com.zenrivio.orion.core.util.OrionURI;

/** Stand-in for the host's base of roles made from a role URI. */
public abstract class RoleBase implements Role {

    /** The role's URI, e.g. {@code role:scor.recon.allow}. */
    protected OrionURI m_uri;

    public OrionURI getURI() {
        return m_uri;
    }
}
