package com.zenrivio.orion.rs.shared;

import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.rs.servers.FilteredServerList;
import com.zenrivio.orion.rs.servers.RegisteredServer;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.ListableBeanFactory;

/**
 * Stand-in for the host's registry of registered servers (host table {@code OrionRegisteredServers})
 * and of their types (the plug-in's {@link ServerType} beans), with the steps of its
 * registered-server wizard that a type's display and update actions take part in.
 */
public class ServerRegistry {

    /** The session attribute holding the server the wizard configures. */
    public static final String WIZARD_STATE = "registeredServerWizardState";

    private final Supplier<? extends ListableBeanFactory> plugin;

    /** @param plugin the plug-in's context, in which its server types are beans */
    public ServerRegistry(Supplier<? extends ListableBeanFactory> plugin) {
        this.plugin = plugin;
    }

    /** The registered servers of the given type, in id order (a {@link java.util.List}). */
    public Collection<RegisteredServer> getServersOfType(Connection con, String typeName) throws SQLException {
        FilteredServerList list = new FilteredServerList();
        list.setServerType(typeName);
        return list.getList(con);
    }

    /** The server types, by name. */
    public Map<String, ServerType> getServerTypes() {
        Map<String, ServerType> types = new TreeMap<String, ServerType>();
        for (ServerType type : plugin.get().getBeansOfType(ServerType.class).values()) {
            types.put(type.getName(), type);
        }
        return types;
    }

    /**
     * The wizard's first step: the server (a new one, named and typed, or one read to be changed)
     * becomes the wizard state of the session, and its type's display page (in the type's web app)
     * the wizard's pages. The host's action injection gives both to the type's display and update
     * actions (their properties {@value #WIZARD_STATE}, {@code context} and {@code pages}).
     */
    public void startWizard(HttpSession session, RegisteredServer server) throws URISyntaxException {
        ServerType type = getServerTypes().get(server.getType());
        if (type == null) {
            throw new IllegalArgumentException("No server type " + server.getType());
        }
        if (server.getURI() == null) {
            server.setURIString("rs:params");
        }
        session.setAttribute(WIZARD_STATE, server);
        session.setAttribute("context", type.getContext());
        session.setAttribute("pages", Collections.singletonList(type.getDisplayUri()));
    }

    /** The wizard's last step: stores the session's server (a new one is added) and ends the wizard. */
    public RegisteredServer finishWizard(Connection con, HttpSession session) throws SQLException {
        RegisteredServer server = (RegisteredServer) session.getAttribute(WIZARD_STATE);
        RegisteredServer.DB.addOrUpdateByID(con, server);
        session.removeAttribute(WIZARD_STATE);
        session.removeAttribute("context");
        session.removeAttribute("pages");
        return server;
    }
}
