package com.zenrivio.orion.core.cmd.arg;

/**
 * Stand-in for the host's argument of a visible command: the bean property it sets, the resource
 * key of its description, whether it may be left out, and its place among positional arguments.
 */
public class ArgSpec {

    private final String name;
    private final String descriptionKey;
    private final boolean optional;
    private final int position;

    public ArgSpec(String name, String descriptionKey, boolean optional, int position) {
        this.name = name;
        this.descriptionKey = descriptionKey;
        this.optional = optional;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public boolean isOptional() {
        return optional;
    }

    public int getPosition() {
        return position;
    }
}
