package com.zenrivio.orion.core.auth;

/** Stand-in for the host's permission set: a row of the host table {@code OrionGroups}. */
public class OrionGroup {

    private final int id;
    private final String name;
    private final String description;

    public OrionGroup(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "OrionGroup[" + id + ", " + name + "]";
    }
}
