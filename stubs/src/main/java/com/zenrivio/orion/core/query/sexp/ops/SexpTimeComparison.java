package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

/**
 * Helper of the host stand-in's expression operators: a time test "( op prop millis )" on a UTC
 * datetime column. Relative tests take an age in milliseconds (compared with GETUTCDATE()),
 * absolute ones a point in time in UTC milliseconds since 1970.
 */
public abstract class SexpTimeComparison extends SexpList {

    protected SexpTimeComparison() {
    }

    protected SexpTimeComparison(Sexp... children) {
        super(children);
    }

    /** True for "newer than" (prop after the point), false for "older than". */
    protected abstract boolean newer();

    /** True when the operand is a point in time, false when it is an age. */
    protected abstract boolean absolute();

    private long millis() throws SexpException {
        Sexp v = children().get(1);
        Long n = SexpComparison.number(v);
        if (n == null) {
            throw new SexpException("'" + type() + "' needs a number of milliseconds");
        }
        return n;
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        requireNumChildren(2);
        buf.append("( ");
        childToSql(0, env, buf);
        buf.append(newer() ? " > " : " < ");
        if (absolute()) {
            buf.append(env.timestamp(millis()));
        } else {
            buf.append("DATEADD(second, ").append(-(millis() / 1000)).append(", GETUTCDATE())");
        }
        buf.append(" )");
    }

    @Override
    public Sexp eval(EvalEnvironment env) throws SexpException {
        requireNumChildren(2);
        Sexp v = getAndEvalChild(0, env);
        Long t = v == null ? null : SexpComparison.number(v);
        if (t == null) {
            return SexpBool.FALSE;
        }
        long point = absolute() ? millis() : System.currentTimeMillis() - millis();
        return SexpBool.valueOf(newer() ? t > point : t < point);
    }

}
