package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.Sexp;

/** Stand-in for the host's "and" operator: ( and a b ... ), SQL "( a AND b ... )". */
public class SexpAnd extends SexpLogical {

    public static final String TYPE = "and";

    public SexpAnd() {
    }

    public SexpAnd(Sexp... children) {
        super(children);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    protected String sqlOperator() {
        return "AND";
    }

    @Override
    protected boolean identity() {
        return true;
    }
}
