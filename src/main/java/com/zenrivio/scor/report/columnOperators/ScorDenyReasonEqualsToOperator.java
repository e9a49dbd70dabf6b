/*
 * Equality filter on deny reason for report queries. Both SQL generation and in-memory evaluation
 * pass the operator's children to EventUtil.getSexpToEvalDenyReason and delegate to the expression
 * it returns, so the two paths share one expansion.
 */
package com.zenrivio.scor.report.columnOperators;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.scor.event.util.EventUtil;

/**
 * EqualsTo Operator used by Deny Reason.
 */
public class ScorDenyReasonEqualsToOperator extends SexpList {
    /**
     * Key returned by type() to identify this operator.
     */
    public static final String TYPE = "scor_eq_deny_reason";

    public String type() {
        return TYPE;
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        // Needs the tested value plus at least one reason code, checked before the children are
        // expanded.
        requireAtLeastNumChildren(2);
        Sexp sexp = EventUtil.getSexpToEvalDenyReason(this.children());
        sexp.toSql(env, buf);
    }

    @Override
    public Sexp eval(EvalEnvironment ctx) throws SexpException {
        requireAtLeastNumChildren(2);
        Sexp sexp = EventUtil.getSexpToEvalDenyReason(this.children());
        return sexp.eval(ctx);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
