package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.SexpLong;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

/**
 * Helper of the host stand-in's expression operators: a binary comparison "( op left right )",
 * SQL "left OP right", evaluated on numbers or (case-insensitively) on strings.
 */
public abstract class SexpComparison extends SexpList {

    protected SexpComparison() {
    }

    protected SexpComparison(Sexp... children) {
        super(children);
    }

    /** The SQL operator, e.g. "=" or "&lt;". */
    protected abstract String sqlOperator();

    /** Whether the comparison result (negative, 0, positive) satisfies the operator. */
    protected abstract boolean accepts(int comparison);

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        requireNumChildren(2);
        buf.append("( ");
        childToSql(0, env, buf);
        buf.append(' ').append(sqlOperator()).append(' ');
        childToSql(1, env, buf);
        buf.append(" )");
    }

    @Override
    public Sexp eval(EvalEnvironment env) throws SexpException {
        requireNumChildren(2);
        Integer c = compare(getAndEvalChild(0, env), getAndEvalChild(1, env));
        return SexpBool.valueOf(c != null && accepts(c));
    }

    /** Compares two atoms: numerically when both are numbers, else as strings ignoring case. */
    static Integer compare(Sexp a, Sexp b) {
        if (a == null || b == null) {
            return null;
        }
        Long la = number(a);
        Long lb = number(b);
        if (la != null && lb != null) {
            return Long.compare(la, lb);
        }
        return text(a).compareToIgnoreCase(text(b));
    }

    static Long number(Sexp s) {
        if (s instanceof SexpLong) {
            return ((SexpLong) s).getValue();
        }
        if (s instanceof SexpBool) {
            return ((SexpBool) s).getValue() ? 1L : 0L;
        }
        if (s instanceof SexpString) {
            try {
                return Long.parseLong(((SexpString) s).getValue().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static String text(Sexp s) {
        if (s instanceof SexpString) {
            return ((SexpString) s).getValue();
        }
        if (s instanceof SexpLong) {
            return Long.toString(((SexpLong) s).getValue());
        }
        if (s instanceof SexpBool) {
            return Boolean.toString(((SexpBool) s).getValue());
        }
        StringBuffer sb = new StringBuffer();
        s.write(sb);
        return sb.toString();
    }
}
