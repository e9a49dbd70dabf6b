package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.Sexp;

/** Stand-in for the host's "olderThanAbsolute" operator: ( olderThanAbsolute prop millis ) on a UTC datetime column. */
public class SexpOlderThanAbsolute extends SexpTimeComparison {

    public static final String TYPE = "olderThanAbsolute";

    public SexpOlderThanAbsolute() {
    }

    public SexpOlderThanAbsolute(Sexp prop, Sexp millis) {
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
        return true;
    }
}
