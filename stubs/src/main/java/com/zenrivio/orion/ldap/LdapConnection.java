package com.zenrivio.orion.ldap;

import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.rs.servers.RegisteredServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Stand-in for the host's connection to a registered directory server, over JNDI
 * ({@code javax.naming.ldap}). The registered server's URI parameters say where and how to bind:
 * {@code serverName} (host, or host:port), {@code port} (default 389, 636 with {@code ssl=true},
 * 3268/3269 with {@code useGc=true}), {@code ssl}, {@code userName} (bind DN or user principal;
 * anonymous when absent), {@code password}, {@code root} (search root; else the server's default
 * or first naming context), {@code archetype} ({@code activeDirectory}, {@code openLdap} ...),
 * {@code userClass} (object class of user entries; {@code user} for the {@code activeDirectory}
 * archetype, else {@code inetOrgPerson}). Connection flags: {@code readTimeout},
 * {@code connectTimeout} (ms).
 */
public class LdapConnection {

    private final LdapContext context;
    private final String archetype;
    private final String userClass;
    private String root;

    LdapConnection(RegisteredServer server, Map<String, String> flags) throws NamingException {
        OrionURI uri = server.getURI();
        Map<String, String> params = uri == null ? null : uri.getParams();
        if (params == null) {
            throw new LdapRegisteredServerException("Registered server " + server.getId() + " has no URI parameters");
        }
        String host = params.get("serverName");
        if (host == null || host.isEmpty()) {
            throw new LdapRegisteredServerException("Registered server " + server.getId() + " names no serverName");
        }
        boolean ssl = "true".equalsIgnoreCase(params.get("ssl"));
        boolean gc = "true".equalsIgnoreCase(params.get("useGc"));
        String port = params.get("port");
        if (host.contains(":") && !host.startsWith("[")) {
            port = host.substring(host.indexOf(':') + 1);
            host = host.substring(0, host.indexOf(':'));
        }
        if (port == null || port.isEmpty() || gc) {
            port = gc ? (ssl ? "3269" : "3268") : (ssl ? "636" : "389");
        }
        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, (ssl ? "ldaps://" : "ldap://") + host + ":" + port);
        env.put(Context.REFERRAL, "ignore");
        String user = params.get("userName");
        if (user != null && !user.isEmpty()) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, user);
            env.put(Context.SECURITY_CREDENTIALS, params.get("password") == null ? "" : params.get("password"));
        } else {
            env.put(Context.SECURITY_AUTHENTICATION, "none");
        }
        if (flags != null) {
            if (flags.get("readTimeout") != null) {
                env.put("com.sun.jndi.ldap.read.timeout", flags.get("readTimeout"));
            }
            if (flags.get("connectTimeout") != null) {
                env.put("com.sun.jndi.ldap.connect.timeout", flags.get("connectTimeout"));
            }
        }
        this.context = new InitialLdapContext(env, null);
        this.archetype = params.get("archetype") == null ? "" : params.get("archetype");
        String cls = params.get("userClass");
        this.userClass = cls != null ? cls : ("activeDirectory".equals(archetype) ? "user" : "inetOrgPerson");
        this.root = params.get("root");
    }

    public LdapContext getContext() {
        return context;
    }

    /** {@code activeDirectory}, {@code openLdap} ...: the registered server's {@code archetype} parameter. */
    public String getArchetype() {
        return archetype;
    }

    public String getObjectClassAttr() {
        return "objectClass";
    }

    public String getUserClass() {
        return userClass;
    }

    /** The search root: the {@code root} parameter, else the server's default (or first) naming context. */
    public String getRoot() {
        if (root == null) {
            String found = getAttribute("", "defaultNamingContext");
            root = found != null ? found : getAttribute("", "namingContexts");
        }
        return root;
    }

    /** The first value of an attribute of the entry {@code dn} ({@code ""}: the root DSE); null if absent. */
    public String getAttribute(String dn, String attributeName) {
        try {
            Attributes attributes = context.getAttributes(name(dn), new String[] {attributeName});
            Attribute attribute = attributes.get(attributeName);
            if (attribute == null) {
                return null;
            }
            List<String> values = values(attribute);
            return values.isEmpty() ? null : values.get(0);
        } catch (NamingException e) {
            throw new LdapException("Can't read " + attributeName + " of '" + dn + "'", e);
        }
    }

    /** The entry {@code dn} with the given attributes (all when null); null if there is no such entry. */
    public LdapNode getNode(String dn, String[] attributeNames) {
        try {
            return new LdapNode(this, dn, context.getAttributes(name(dn), attributeNames));
        } catch (NameNotFoundException e) {
            return null;
        } catch (NamingException e) {
            throw new LdapException("Can't read '" + dn + "'", e);
        }
    }

    public LdapQuery createQuery(String base, String filter, Object[] filterArgs, boolean subtree) {
        return createQuery(base, filter, filterArgs, subtree, null);
    }

    /**
     * Searches below {@code base} (whole subtree, or one level) with a filter whose {@code {i}}
     * place holders take the (escaped) arguments; returns the given attributes (all when null).
     */
    public LdapQuery createQuery(String base, String filter, Object[] filterArgs, boolean subtree,
            String[] attributeNames) {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(subtree ? SearchControls.SUBTREE_SCOPE : SearchControls.ONELEVEL_SCOPE);
        controls.setReturningAttributes(attributeNames);
        try {
            NamingEnumeration<SearchResult> results = context.search(name(base == null ? "" : base), filter,
                    filterArgs == null ? new Object[0] : filterArgs, controls);
            return new LdapQuery(results);
        } catch (NamingException e) {
            throw new LdapException("Directory search " + filter + " below '" + base + "' failed", e);
        }
    }

    public void close() {
        try {
            context.close();
        } catch (NamingException e) {
            throw new LdapException("Can't close the directory connection", e);
        }
    }

    static Name name(String dn) throws InvalidNameException {
        CompositeName name = new CompositeName();
        if (dn != null && !dn.isEmpty()) {
            name.add(dn);
        }
        return name;
    }

    static List<String> values(Attribute attribute) throws NamingException {
        List<String> values = new ArrayList<>();
        for (NamingEnumeration<?> all = attribute.getAll(); all.hasMore();) {
            Object value = all.next();
            values.add(value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value));
        }
        return values;
    }
}
