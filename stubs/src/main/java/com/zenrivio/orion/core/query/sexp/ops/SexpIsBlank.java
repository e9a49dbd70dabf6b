package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

/** Stand-in for the host's "isBlank" operator: ( isBlank prop ), SQL "prop IS NULL OR prop = ''". */
public class SexpIsBlank extends SexpList {

    public static final String TYPE = "isBlank";

    public SexpIsBlank() {
    }

    public SexpIsBlank(Sexp operand) {
        super(operand);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        requireNumChildren(1);
        StringBuffer operand = new StringBuffer();
        childToSql(0, env, operand);
        buf.append("( ").append(operand).append(" IS NULL OR ").append(operand).append(" = '' )");
    }

    @Override
    public Sexp eval(EvalEnvironment env) throws SexpException {
        requireNumChildren(1);
        Sexp v = getAndEvalChild(0, env);
        return SexpBool.valueOf(v == null || (v instanceof SexpString && ((SexpString) v).getValue().trim().isEmpty()));
    }
}
