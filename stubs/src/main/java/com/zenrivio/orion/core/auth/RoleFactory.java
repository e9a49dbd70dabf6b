package com.zenrivio.orion.core.auth;

import com.zenrivio.orion.core.util.OrionURI;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host's role factory: makes the {@link Role} of a role URI stored in a
 * permission set, and the role rows of a permission set from its editor's form. Registered with
 * {@link UserLoader#addRoleFactory(String, RoleFactory)}.
 */
public interface RoleFactory {

    /** The role of the URI; null when the factory does not handle it. */
    Role createRole(OrionURI roleURI);

    List<OrionRole> handleUpdate(Map<String, String> parameterMap, UpdateContext context) throws URISyntaxException;

    String roleToString(OrionURI roleURI, Locale locale, ToStringContext context);

    String getDisplayName(Locale locale);
}
