package com.zenrivio.orion.response.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.Command;
import com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive;
import com.zenrivio.orion.core.util.resource.Resource;

import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Stand-in for the host's base of automatic-response actions: commands that the rule engine runs
 * as a rule's user, with the rule's arguments. The user needs the action's permission
 * ({@link #getPermissionUri()}; null: none). Not run remotely.
 */
public abstract class ResponseActionCommand implements Command, RemoteInvocationSensitive {

    private OrionUser user;
    private Locale locale = Locale.getDefault();
    private Resource resource;
    private String displayName;

    /** The permission the user needs, e.g. {@code perm:...}; null when none. */
    public abstract String getPermissionUri();

    @Override
    public boolean authorize(OrionUser user) throws URISyntaxException {
        this.user = user;
        return getPermissionUri() == null || (user != null && user.isAllowed(getPermissionUri()));
    }

    @Override
    public boolean fromPool() {
        return true;
    }

    @Override
    public boolean isRemoteInvocationAllowed() {
        return false;
    }

    /** The action's name: the one set, else its class's simple name. */
    @Override
    public String getDisplayName() {
        return displayName != null ? displayName : getClass().getSimpleName();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public OrionUser getUser() {
        return user;
    }

    public void setUser(OrionUser user) {
        this.user = user;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /** The resource's message for the key in the action's locale (the key itself without a resource). */
    protected String formatString(String key) {
        Resource r = getResource();
        return r == null ? key : r.formatString(key, getLocale());
    }
}
