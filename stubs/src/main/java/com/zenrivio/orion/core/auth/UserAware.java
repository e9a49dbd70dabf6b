package com.zenrivio.orion.core.auth;

/** Stand-in for the host's marker of objects that are given the current user. */
public interface UserAware {

    OrionUser getUser();

    void setUser(OrionUser user);
}
