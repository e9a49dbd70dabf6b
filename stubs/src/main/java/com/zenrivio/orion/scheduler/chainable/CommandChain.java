package com.zenrivio.orion.scheduler.chainable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's command chain of a server task: a command (by name) with its
 * arguments, followed by child chains run after it, in order.
 */
public class CommandChain {

    private final String commandName;
    private final Map<String, String> parameters;
    private final List<CommandChain> children = new ArrayList<>();

    public CommandChain(String commandName, Map<String, String> parameters) {
        this.commandName = commandName;
        this.parameters = parameters == null ? new LinkedHashMap<>() : new LinkedHashMap<>(parameters);
    }

    public String getCommandName() {
        return commandName;
    }

    /** The command's arguments (name to value); changes are kept. */
    public Map<String, String> getParameters() {
        return parameters;
    }

    /** The chains run after this one; changes are kept. */
    public List<CommandChain> getChildren() {
        return children;
    }

    public void addChild(CommandChain child) {
        children.add(child);
    }

    @Override
    public String toString() {
        return commandName + parameters + (children.isEmpty() ? "" : " -> " + children);
    }
}
