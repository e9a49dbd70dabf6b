package com.zenrivio.orion.core.query.sexp.ops;

/** Stand-in for the host's "endsWith" operator: ( endsWith prop text ), SQL "prop LIKE pattern". */
public class SexpEndsWith extends SexpLike {

    public static final String TYPE = "endsWith";

    public SexpEndsWith() {
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    protected boolean anyPrefix() {
        return true;
    }

    @Override
    protected boolean anySuffix() {
        return false;
    }
}
