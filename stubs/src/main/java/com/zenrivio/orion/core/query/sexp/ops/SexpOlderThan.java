package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.Sexp;

/** Helper of the host stand-in: the "olderThan" operator: ( olderThan prop millis ) on a UTC datetime column. */
public class SexpOlderThan extends SexpTimeComparison {

    public static final String TYPE = "olderThan";

    public SexpOlderThan() {
    }

    public SexpOlderThan(Sexp prop, Sexp millis) {
        super(prop, millis);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    protected boolean newer() {
        return false;
    }

    @Override
    protected boolean absolute() {
        return false;
    }
}
