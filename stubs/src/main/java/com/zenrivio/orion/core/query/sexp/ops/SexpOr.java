package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.Sexp;

/** Stand-in for the host's "or" operator: ( or a b ... ), SQL "( a OR b ... )". */
public class SexpOr extends SexpLogical {

    public static final String TYPE = "or";

    public SexpOr() {
    }

    public SexpOr(Sexp... children) {
        super(children);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    protected String sqlOperator() {
        return "OR";
    }

    @Override
    protected boolean identity() {
        return false;
    }
}
