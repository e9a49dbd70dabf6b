package com.zenrivio.orion.core.cmd;

import com.zenrivio.orion.core.cmd.arg.ArgSpec;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Stand-in for the host's description of a visible command: its name and arguments. */
public class CommandSpec {

    private String name;
    private Resource resource;
    private List<ArgSpec> argSpecs = Collections.emptyList();

    public CommandSpec(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Resource getResource() {
        return resource;
    }

    /** The resource that argument descriptions are read from. */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public List<ArgSpec> getArgSpecs() {
        return argSpecs;
    }

    public void setArgSpecs(List<ArgSpec> argSpecs) {
        this.argSpecs = argSpecs == null ? Collections.<ArgSpec>emptyList() : new ArrayList<>(argSpecs);
    }

    /** The argument at a position; null when there is none. */
    public ArgSpec getArgSpec(int position) {
        for (ArgSpec spec : argSpecs) {
            if (spec.getPosition() == position) {
                return spec;
            }
        }
        return null;
    }

    /** A usage line: the name and the arguments with their descriptions. */
    public String getUsage(Locale locale) {
        StringBuilder usage = new StringBuilder(name);
        for (ArgSpec spec : argSpecs) {
            usage.append(' ').append(spec.isOptional() ? "[" : "").append(spec.getName()).append("=...")
                    .append(spec.isOptional() ? "]" : "");
        }
        for (ArgSpec spec : argSpecs) {
            usage.append("\n  ").append(spec.getName()).append(": ")
                    .append(resource == null ? spec.getDescriptionKey() : resource.getString(spec.getDescriptionKey(), locale));
        }
        return usage.toString();
    }
}
