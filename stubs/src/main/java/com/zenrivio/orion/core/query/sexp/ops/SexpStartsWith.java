package com.zenrivio.orion.core.query.sexp.ops;

/** Stand-in for the host's "startsWith" operator: ( startsWith prop text ), SQL "prop LIKE pattern". */
public class SexpStartsWith extends SexpLike {

    public static final String TYPE = "startsWith";

    public SexpStartsWith() {
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    protected boolean anyPrefix() {
        return false;
    }

    @Override
    protected boolean anySuffix() {
        return true;
    }
}
