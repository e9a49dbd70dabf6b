package com.zenrivio.orion.core.query.sexp.ops;

/** Stand-in for the host's "contains" operator: ( contains prop text ), SQL "prop LIKE pattern". */
public class SexpContains extends SexpLike {

    public static final String TYPE = "contains";

    public SexpContains() {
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
        return true;
    }
}
