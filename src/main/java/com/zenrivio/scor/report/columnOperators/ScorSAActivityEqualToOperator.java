/*
 * Equality filter on self-approval activity for report queries. SQL generation and in-memory
 * evaluation both pass the children to SelfApprovalRequestUtil.getSexpToEvalActivity and delegate
 * to the returned expression, so the two paths share one expansion.
 */
package com.zenrivio.scor.report.columnOperators;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

/**
 * EqualsTo Operator used by Activity.
 */
public class ScorSAActivityEqualToOperator  extends SexpList {
    /**
     * Key returned by type() to identify this operator.
     */
    public static final String TYPE = "scor_eq_selfApproval_activity";

    public String type() {
        return TYPE;
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        // Needs the tested value plus at least one activity code, checked before expansion.
        requireAtLeastNumChildren(2);
        Sexp sexp = SelfApprovalRequestUtil.getSexpToEvalActivity(children());
        sexp.toSql(env, buf);
    }

    @Override
    public Sexp eval(EvalEnvironment ctx) throws SexpException {
        requireAtLeastNumChildren(2);
        Sexp sexp = SelfApprovalRequestUtil.getSexpToEvalActivity(children());
        return sexp.eval(ctx);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
