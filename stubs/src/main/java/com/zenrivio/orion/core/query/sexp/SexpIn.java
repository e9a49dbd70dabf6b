package com.zenrivio.orion.core.query.sexp;

import com.zenrivio.orion.core.query.sexp.ops.SexpEquals;

/** Stand-in for the host's "in" operator: ( in prop value ... ), SQL "prop IN (value, ...)". */
public class SexpIn extends SexpList {

    public static final String TYPE = "in";

    public SexpIn() {
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        requireAtLeastNumChildren(2);
        buf.append("( ");
        childToSql(0, env, buf);
        buf.append(" IN ( ");
        for (int i = 1; i < children().size(); i++) {
            if (i > 1) {
                buf.append(", ");
            }
            childToSql(i, env, buf);
        }
        buf.append(" ) )");
    }

    @Override
    public Sexp eval(EvalEnvironment env) throws SexpException {
        requireAtLeastNumChildren(2);
        Sexp value = getAndEvalChild(0, env);
        for (int i = 1; i < children().size(); i++) {
            if (SexpBool.TRUE.equals(SexpEquals.areEqual(value, getAndEvalChild(i, env)))) {
                return SexpBool.TRUE;
            }
        }
        return SexpBool.FALSE;
    }
}
