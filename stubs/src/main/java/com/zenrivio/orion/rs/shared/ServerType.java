package com.zenrivio.orion.rs.shared;

import com.zenrivio.orion.core.db.base.Database;

import java.util.Map;

/** Stand-in for the host's registered-server type, which a plug-in implements for its own servers. */
public interface ServerType {

    /** The type's fixed name, stored in a registered server's Type column. */
    String getName();

    String getDisplayName();

    String getDisplayName(String lang);

    Database getDatabase(Map<String, String> params) throws Exception;

    void setContext(String context);

    String getContext();

    /** The page of the type's settings, in its web app {@link #getContext()}: the registered-server wizard's step. */
    String getDisplayUri();

    /** The action that page posts the type's settings to. */
    String getUpdateUri();
}
