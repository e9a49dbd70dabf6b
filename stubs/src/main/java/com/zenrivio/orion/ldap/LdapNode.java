package com.zenrivio.orion.ldap;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Stand-in for the host's directory entry: its DN and the attributes read with it. An attribute
 * that was not read (e.g. a ranged {@code member;range=...}) is fetched from the server on demand.
 */
public class LdapNode {

    private final LdapConnection connection;
    private final String dn;
    private final Attributes attributes;

    LdapNode(LdapConnection connection, String dn, Attributes attributes) {
        this.connection = connection;
        this.dn = dn;
        this.attributes = attributes;
    }

    public String getDN() {
        return dn;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /** The first value of the attribute as a string (the DN for {@code distinguishedName}); null if absent. */
    public String getAttribute(String name) {
        List<String> values = getAttributeValues(name);
        if (values.isEmpty()) {
            return "distinguishedName".equalsIgnoreCase(name) ? dn : null;
        }
        return values.get(0);
    }

    /** All values of the attribute as strings; an empty (modifiable) list when it has none. */
    public List<String> getAttributeValues(String name) {
        Attribute attribute = attributes.get(name);
        try {
            if (attribute == null) {
                Attributes fetched = connection.getContext().getAttributes(LdapConnection.name(dn), new String[] {name});
                List<String> values = new ArrayList<>();
                for (NamingEnumeration<? extends Attribute> all = fetched.getAll(); all.hasMore();) {
                    values.addAll(LdapConnection.values(all.next()));
                }
                return values;
            }
            return LdapConnection.values(attribute);
        } catch (NamingException e) {
            throw new LdapException("Can't read attribute " + name + " of " + dn, e);
        }
    }
}
