package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

import java.util.Locale;

/**
 * Helper of the host stand-in's expression operators: a text match "( op prop text )", SQL
 * "prop LIKE pattern" with the text's wildcards escaped; matched ignoring case when evaluated.
 */
public abstract class SexpLike extends SexpList {

    protected SexpLike() {
    }

    protected abstract boolean anyPrefix();

    protected abstract boolean anySuffix();

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        requireNumChildren(2);
        buf.append("( ");
        childToSql(0, env, buf);
        buf.append(" LIKE ");
        buf.append(env.likePattern(anyPrefix() ? "%" : "", SexpComparison.text(children().get(1)),
                anySuffix() ? "%" : ""));
        buf.append(" )");
    }

    @Override
    public Sexp eval(EvalEnvironment env) throws SexpException {
        requireNumChildren(2);
        Sexp a = getAndEvalChild(0, env);
        Sexp b = getAndEvalChild(1, env);
        if (a == null || b == null) {
            return SexpBool.FALSE;
        }
        String value = SexpComparison.text(a).toLowerCase(Locale.ROOT);
        String part = SexpComparison.text(b).toLowerCase(Locale.ROOT);
        boolean match;
        if (anyPrefix() && anySuffix()) {
            match = value.contains(part);
        } else if (anySuffix()) {
            match = value.startsWith(part);
        } else {
            match = value.endsWith(part);
        }
        return SexpBool.valueOf(match);
    }
}
