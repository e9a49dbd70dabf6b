package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.Sexp;

/** Stand-in for the host's "gt" operator: ( gt left right ), SQL "left > right". */
public class SexpGreaterThan extends SexpComparison {

    public static final String TYPE = "gt";

    public SexpGreaterThan() {
    }

    public SexpGreaterThan(Sexp left, Sexp right) {
        super(left, right);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    protected String sqlOperator() {
        return ">";
    }

    @Override
    protected boolean accepts(int comparison) {
        return comparison > 0;
    }
}
