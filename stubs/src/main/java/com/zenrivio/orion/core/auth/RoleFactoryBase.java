package com.zenrivio.orion.core.auth;

/** Stand-in for the host's base class of role factories. */
public abstract class RoleFactoryBase implements RoleFactory {
}
