package com.zenrivio.orion.core.query.sexp;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host's query expression node. An expression is an atom (string, number,
 * boolean, property) or an operator list "( type child ... )"; it renders itself as a SQL
 * condition ({@link #toSql}), evaluates against property values ({@link #eval}) and writes its
 * textual form ({@link #write}, read back by {@link SexpSerializer}).
 */
public abstract class Sexp {

    /** The name of the node in the textual form, e.g. "eq", "and", "where". */
    public abstract String type();

    /** The child nodes (a live list for operator nodes, empty for atoms). */
    public List<Sexp> children() {
        return Collections.emptyList();
    }

    /** Appends this expression as SQL. */
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        throw new SexpException("Expression '" + type() + "' has no SQL form");
    }

    /** Evaluates the expression; atoms evaluate to themselves. */
    public Sexp eval(EvalEnvironment env) throws SexpException {
        return this;
    }

    /** Appends the textual form. */
    public abstract void write(StringBuffer buf);

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        write(sb);
        return sb.toString();
    }
}
