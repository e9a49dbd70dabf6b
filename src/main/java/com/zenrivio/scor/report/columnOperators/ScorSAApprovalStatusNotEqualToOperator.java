/*
 * Negated approval-status filter for self-approval report queries. Children are expanded through
 * SelfApprovalRequestUtil.getSexpToEvalApprovalStatus. toSql emits the expanded first entry with a
 * NOT IN list of the rest. eval evaluates that same expanded first entry and compares it with each
 * remaining entry, returning TRUE only when none match, so both paths read from the expanded list.
 */
package com.zenrivio.scor.report.columnOperators;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.orion.core.query.sexp.ops.SexpEquals;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

/**
 * NotEqualTo Operator used by Approval Status.
 */

public class ScorSAApprovalStatusNotEqualToOperator   extends SexpList {
    /**
     * Key returned by type() to identify this operator.
     */
    public static final String TYPE = "scor_ne_selfApproval_approval_status";

    public String type() {
        return TYPE;
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        requireAtLeastNumChildren(2);
        Sexp sexp = SelfApprovalRequestUtil.getSexpToEvalApprovalStatus(children());
        // For expanded children [col, P, Q] this produces " ( col not in ( P, Q) ) ", and the
        // outer parentheses keep it grouped within larger conditions.
        buf.append(" ( ");
        ((Sexp) sexp.children().get(0)).toSql(env, buf);
        buf.append(" not in ( ");
        for (int i = 1; i < sexp.children().size(); i++) {
            // The separator goes before every entry except the first.
            if (i != 1) {
                buf.append(", ");
            }
            ((Sexp) sexp.children().get(i)).toSql(env, buf);
        }
        buf.append(") ) ");
    }

    @Override
    public Sexp eval(EvalEnvironment ctx) throws SexpException {
        // Child 0 is the value under test. The remaining children of the expanded list are the
        // excluded codes.
        requireAtLeastNumChildren(2);
        Sexp sexp = SelfApprovalRequestUtil.getSexpToEvalApprovalStatus(children());
        Sexp result;
        // Unlike the other not-equal operators, the tested value here comes from the expanded list
        // rather than from this operator's own first child.
        Sexp toTest = ((Sexp) sexp.children().get(0)).eval(ctx);
        for (int i = 1; i < sexp.children().size(); i++) {
            Sexp inValue = ((Sexp) sexp.children().get(i)).eval(ctx);
            result = SexpEquals.areEqual(toTest, inValue);
            // Returns FALSE on the first equal status, so later entries are not evaluated. If
            // there are no entries after index 0, TRUE is returned.
            if (SexpBool.TRUE.equals(result)) {
                return SexpBool.FALSE;
            }
        }
        return SexpBool.TRUE;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
