package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;

/** Stand-in for the host's "eq" operator: ( eq left right ), SQL "left = right". */
public class SexpEquals extends SexpComparison {

    public static final String TYPE = "eq";

    public SexpEquals() {
    }

    public SexpEquals(Sexp left, Sexp right) {
        super(left, right);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    protected String sqlOperator() {
        return "=";
    }

    @Override
    protected boolean accepts(int comparison) {
        return comparison == 0;
    }

    /** TRUE when two evaluated values are equal (numbers by value, strings ignoring case). */
    public static Sexp areEqual(Sexp a, Sexp b) {
        Integer c = compare(a, b);
        return SexpBool.valueOf(c != null && c == 0);
    }
}
