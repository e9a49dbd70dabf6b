package com.zenrivio.orion.ldap;

import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;

/** Stand-in for the host's directory search: a cursor over the search results. */
public class LdapQuery {

    private final NamingEnumeration<SearchResult> results;
    private SearchResult current;

    LdapQuery(NamingEnumeration<SearchResult> results) {
        this.results = results;
    }

    public boolean hasNext() {
        try {
            return results.hasMore();
        } catch (PartialResultException e) {
            // referrals that are not followed end the results
            return false;
        } catch (NamingException e) {
            throw new LdapException("Directory search failed", e);
        }
    }

    /** Moves to the next result and returns it. */
    public SearchResult next() {
        try {
            current = results.next();
            return current;
        } catch (NamingException e) {
            throw new LdapException("Directory search failed", e);
        }
    }

    /** The first value of the current result's attribute (its DN for {@code distinguishedName}); null if absent. */
    public String getAttribute(String name) {
        if (current == null) {
            throw new IllegalStateException("next() was not called");
        }
        Attribute attribute = current.getAttributes().get(name);
        if (attribute == null) {
            return "distinguishedName".equalsIgnoreCase(name) ? current.getNameInNamespace() : null;
        }
        try {
            List<String> values = LdapConnection.values(attribute);
            return values.isEmpty() ? null : values.get(0);
        } catch (NamingException e) {
            throw new LdapException("Can't read attribute " + name, e);
        }
    }

    public void close() {
        try {
            results.close();
        } catch (NamingException e) {
            throw new LdapException("Can't close the search", e);
        }
    }
}
