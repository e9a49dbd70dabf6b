package com.zenrivio.orion.core.cmd;

import com.zenrivio.orion.core.auth.OrionUser;

import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Stand-in for the host's command: a bean that the {@link CommandInvoker} finds by name, gives its
 * arguments (bean properties), its locale and user, authorizes and invokes.
 */
public interface Command {

    /** Whether the user may run the command (the command usually keeps the user). */
    boolean authorize(OrionUser user) throws CommandException, URISyntaxException;

    Object invoke() throws Exception;

    /** Whether the command instance comes from a pool (prototype bean) rather than being shared. */
    default boolean fromPool() {
        return false;
    }

    String getDisplayName();

    String getDescription();

    void setLocale(Locale locale);
}
