/*
 * port() starts one shared directory lazily; port 0 lets the system pick a free port, and the
 * server's getListenPort reports the real one. register() calls port() and so starts the directory
 * on first use. It builds an ldap: URI from the name, that port and the archetype, inserts it into
 * the host database and returns the generated id. start() builds the configuration, adds the LDIF
 * entries one by one and only then begins listening. main() uses start() directly, so running it
 * alone never touches the shared field.
 */
package com.zenrivio.scor.ldap;

import com.zenrivio.orion.launcher.TestHost;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import com.unboundid.ldif.LDIFReader;

/**
 * A directory server on 127.0.0.1 for the trusted-user and directory-sync jobs: UnboundID's
 * in-memory directory, holding an Active Directory-like tree (users, groups, the partitions
 * container, and the root DSE's naming contexts) and POSIX users and groups under ou=unix. Started
 * once per test run; {@link #register} makes it a registered directory server of the program.
 * {@code main} starts it alone on a given port, for tries with the running program.
 */
public final class TestDirectory {

    /**
     * Base DN of every entry. The root DSE also returns it as defaultNamingContext, and it ends
     * the configurationNamingContext.
     */
    public static final String ROOT = "DC=example,DC=com";

    /**
     * Entries are separated by empty strings, and each parent comes before its children so every
     * add finds its parent. Membership is written on both sides: Alice and Bob are members of
     * Updaters, Ann of Admins, and Update Admins has none. carol and dave carry gidNumber 5000,
     * which matches developers, so devops (5001) has no primary members.
     */
    private static final String LDIF = String.join("\n",
            "dn: DC=example,DC=com", "objectClass: domain", "dc: example", "",
            "dn: OU=Users,DC=example,DC=com", "objectClass: organizationalUnit", "ou: Users", "",
            "dn: OU=Groups,DC=example,DC=com", "objectClass: organizationalUnit", "ou: Groups", "",
            "dn: CN=Alice Adams,OU=Users,DC=example,DC=com", "objectClass: user", "objectCategory: person",
            "sAMAccountType: 805306368", "cn: Alice Adams", "sAMAccountName: alice",
            "userPrincipalName: alice@example.com", "memberOf: CN=Updaters,OU=Groups,DC=example,DC=com", "",
            "dn: CN=Bob Brown,OU=Users,DC=example,DC=com", "objectClass: user", "objectCategory: person",
            "sAMAccountType: 805306368", "cn: Bob Brown", "sAMAccountName: bob",
            "userPrincipalName: bob@example.com", "memberOf: CN=Updaters,OU=Groups,DC=example,DC=com", "",
            "dn: CN=Ann Admin,OU=Users,DC=example,DC=com", "objectClass: user", "objectCategory: person",
            "sAMAccountType: 805306368", "cn: Ann Admin", "sAMAccountName: annadmin",
            "userPrincipalName: annadmin@example.com", "memberOf: CN=Admins,OU=Groups,DC=example,DC=com", "",
            "dn: CN=Updaters,OU=Groups,DC=example,DC=com", "objectClass: group", "objectCategory: group",
            "name: Updaters", "cn: Updaters",
            "member: CN=Alice Adams,OU=Users,DC=example,DC=com", "member: CN=Bob Brown,OU=Users,DC=example,DC=com", "",
            "dn: CN=Update Admins,OU=Groups,DC=example,DC=com", "objectClass: group", "objectCategory: group",
            "name: Update Admins", "cn: Update Admins", "",
            "dn: CN=Admins,OU=Groups,DC=example,DC=com", "objectClass: group", "objectCategory: group",
            "name: Admins", "cn: Admins", "member: CN=Ann Admin,OU=Users,DC=example,DC=com", "",
            "dn: CN=Configuration,DC=example,DC=com", "objectClass: container", "cn: Configuration", "",
            "dn: CN=Partitions,CN=Configuration,DC=example,DC=com", "objectClass: container", "cn: Partitions", "",
            "dn: CN=EXAMPLE,CN=Partitions,CN=Configuration,DC=example,DC=com", "objectClass: crossRef",
            "cn: EXAMPLE", "dnsRoot: example.com", "netbiosName: EXAMPLE", "",
            "dn: OU=unix,DC=example,DC=com", "objectClass: organizationalUnit", "ou: unix", "",
            "dn: cn=developers,OU=unix,DC=example,DC=com", "objectClass: posixGroup", "cn: developers",
            "gidNumber: 5000", "",
            "dn: cn=devops,OU=unix,DC=example,DC=com", "objectClass: posixGroup", "cn: devops", "gidNumber: 5001", "",
            "dn: uid=carol,OU=unix,DC=example,DC=com", "objectClass: posixAccount", "objectClass: inetOrgPerson",
            "uid: carol", "cn: Carol Clark", "sn: Clark", "uidNumber: 1001", "gidNumber: 5000",
            "homeDirectory: /home/carol", "",
            "dn: uid=dave,OU=unix,DC=example,DC=com", "objectClass: posixAccount", "objectClass: inetOrgPerson",
            "uid: dave", "cn: Dave Dunn", "sn: Dunn", "uidNumber: 1002", "gidNumber: 5000",
            "homeDirectory: /home/dave", "");

    /**
     * Shared by all callers of port(). Only that synchronized method writes it.
     */
    private static InMemoryDirectoryServer server;

    private TestDirectory() {
    }

    /** Starts the directory (once) on a free port of 127.0.0.1 and returns that port. */
    public static synchronized int port() throws Exception {
        // The synchronized null check means concurrent first callers still start only one server.
        if (server == null) {
            server = start(0);
        }
        return server.getListenPort();
    }

    static InMemoryDirectoryServer start(int port) throws Exception {
        // The base DN limits the server to entries under ROOT.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(ROOT);
        // Active Directory's attributes are not in the standard schema.
        config.setSchema(null);
        // Listens only on the loopback address, over plain LDAP.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), port, null));
        // These root DSE attributes let a client find the domain and the Configuration container,
        // under which the partitions crossRef is stored.
        config.setCustomRootDSEAttributes(Arrays.asList(
                new Attribute("defaultNamingContext", ROOT),
                new Attribute("configurationNamingContext", "CN=Configuration," + ROOT)));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        // Parses the embedded LDIF from UTF-8 bytes. readEntry returns null at the end, and
        // entries are added in file order so parents exist first.
        try (LDIFReader reader = new LDIFReader(new ByteArrayInputStream(LDIF.getBytes(StandardCharsets.UTF_8)))) {
            Entry entry;
            while ((entry = reader.readEntry()) != null) {
                directory.add(entry);
            }
        }
        // Listening starts only after every entry is added, so no client can see a partial tree.
        directory.startListening();
        return directory;
    }

    /**
     * Registers the directory as a directory server of the program (host table
     * OrionRegisteredServers) with the given name and archetype; returns its id.
     */
    public static int register(String name, String archetype) throws Exception {
        String uri = "ldap:" + name + "?serverName=127.0.0.1:" + port() + "&archetype=" + archetype;
        try (Connection connection = TestHost.db();
                PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO OrionRegisteredServers (Name, Type, URI) VALUES (?, 'ldap', ?)",
                        Statement.RETURN_GENERATED_KEYS)) {
            insert.setString(1, name);
            insert.setString(2, uri);
            insert.executeUpdate();
            // One row is inserted, so the key result holds one row, and its first column is the
            // new server id returned.
            try (ResultSet keys = insert.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    /** Runs the directory alone on the port given (default 3389) until stopped. */
    public static void main(String[] args) throws Exception {
        // Uses the first argument as the port if one is given, otherwise 3389. A non-numeric
        // argument makes parseInt throw.
        InMemoryDirectoryServer directory = start(args.length > 0 ? Integer.parseInt(args[0]) : 3389);
        System.out.println("Directory " + ROOT + " on 127.0.0.1:" + directory.getListenPort());
        // Joining the current thread blocks forever, which keeps the listener running until the
        // process is stopped.
        Thread.currentThread().join();
    }
}
