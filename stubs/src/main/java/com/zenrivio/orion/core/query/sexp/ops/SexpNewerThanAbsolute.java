package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.Sexp;

/** Stand-in for the host's "newerThanAbsolute" operator: ( newerThanAbsolute prop millis ) on a UTC datetime column. */
public class SexpNewerThanAbsolute extends SexpTimeComparison {

    public static final String TYPE = "newerThanAbsolute";

    public SexpNewerThanAbsolute() {
    }

    public SexpNewerThanAbsolute(Sexp prop, Sexp millis) {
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
        return true;
    }
}
