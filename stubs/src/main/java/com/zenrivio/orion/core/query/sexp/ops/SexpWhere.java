package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

/**
 * Stand-in for the host's "where" node: ( where condition ), the condition of a query; its SQL is
 * "where" and the condition's (several children are ANDed, none is "(1=1)").
 */
public class SexpWhere extends SexpList {

    public static final String TYPE = "where";

    public SexpWhere() {
    }

    public SexpWhere(Sexp condition) {
        super(condition);
    }

    @Override
    public String type() {
        return TYPE;
    }

    /** ANDs another condition to this one. */
    public void appendAndCriteria(Sexp criteria) {
        if (criteria == null) {
            return;
        }
        if (children().isEmpty()) {
            addChild(criteria);
        } else if (children().size() == 1 && children().get(0) instanceof SexpAnd) {
            ((SexpAnd) children().get(0)).addChild(criteria);
        } else {
            SexpAnd and = new SexpAnd();
            and.addChildren(children());
            and.addChild(criteria);
            children().clear();
            addChild(and);
        }
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        buf.append("where ");
        if (children().size() == 1 && children().get(0) != null) {
            children().get(0).toSql(env, buf);
        } else {
            new SexpAnd(children().toArray(new Sexp[0])).toSql(env, buf);
        }
    }

    @Override
    public Sexp eval(EvalEnvironment env) throws SexpException {
        if (children().isEmpty()) {
            return SexpBool.TRUE;
        }
        return new SexpAnd(children().toArray(new Sexp[0])).eval(env);
    }
}
