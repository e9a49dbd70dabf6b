package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

/** Helper of the host stand-in's expression operators: "and" / "or" over any number of operands. */
public abstract class SexpLogical extends SexpList {

    protected SexpLogical() {
    }

    protected SexpLogical(Sexp... children) {
        super(children);
    }

    /** " AND " or " OR ". */
    protected abstract String sqlOperator();

    /** The value of the node without operands (and: true, or: false). */
    protected abstract boolean identity();

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        int n = 0;
        for (Sexp c : children()) {
            if (c != null) {
                n++;
            }
        }
        if (n == 0) {
            buf.append(identity() ? "(1=1)" : "(1=0)");
            return;
        }
        buf.append("( ");
        boolean first = true;
        for (Sexp c : children()) {
            if (c == null) {
                continue;
            }
            if (!first) {
                buf.append(' ').append(sqlOperator()).append(' ');
            }
            c.toSql(env, buf);
            first = false;
        }
        buf.append(" )");
    }

    @Override
    public Sexp eval(EvalEnvironment env) throws SexpException {
        for (int i = 0; i < children().size(); i++) {
            if (children().get(i) == null) {
                continue;
            }
            boolean v = SexpBool.TRUE.equals(getAndEvalChild(i, env));
            if (v != identity()) {
                return SexpBool.valueOf(v);
            }
        }
        return SexpBool.valueOf(identity());
    }
}
