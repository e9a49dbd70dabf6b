package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

/** Stand-in for the host's "isNotNull" operator: ( isNotNull prop ), SQL "prop IS NOT NULL". */
public class SexpIsNotNull extends SexpList {

    public static final String TYPE = "isNotNull";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        requireNumChildren(1);
        buf.append("( ");
        childToSql(0, env, buf);
        buf.append(" IS NOT NULL )");
    }

    /** A value held in memory is null when absent, which the environment gives as "". */
    @Override
    public Sexp eval(EvalEnvironment env) throws SexpException {
        requireNumChildren(1);
        Sexp v = getAndEvalChild(0, env);
        return SexpBool.valueOf(v != null && !(v instanceof SexpString && ((SexpString) v).getValue().isEmpty()));
    }
}
