package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.Sexp;

/** Stand-in for the host's "newerThan" operator: ( newerThan prop millis ) on a UTC datetime column. */
public class SexpNewerThan extends SexpTimeComparison {

    public static final String TYPE = "newerThan";

    public SexpNewerThan() {
    }

    public SexpNewerThan(Sexp prop, Sexp millis) {
        super(prop, millis);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    protected boolean newer() {
        return true;
    }

    @Override
    protected boolean absolute() {
        return false;
    }
}
