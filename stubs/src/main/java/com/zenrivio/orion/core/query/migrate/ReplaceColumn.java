package com.zenrivio.orion.core.query.migrate;

import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpProp;

import java.util.Collections;
import java.util.List;

/** Stand-in for the host's transformation that renames a column ("table.column") everywhere in a query. */
public class ReplaceColumn extends BaseQueryTransformation {

    private String oldColumn;
    private String newColumn;

    public ReplaceColumn() {
    }

    public ReplaceColumn(String oldColumn, String newColumn) {
        this.oldColumn = oldColumn;
        this.newColumn = newColumn;
    }

    public void setOldColumn(String oldColumn) {
        this.oldColumn = oldColumn;
    }

    public void setNewColumn(String newColumn) {
        this.newColumn = newColumn;
    }

    @Override
    protected boolean migrateSummaryAggregation(OrionQueryAggregation aggregation) {
        if (oldColumn.equals(aggregation.getColumn())) {
            aggregation.setColumn(newColumn);
            return true;
        }
        return false;
    }

    @Override
    protected boolean migrateQueryGrouping(OrionQueryGrouping grouping) {
        if (oldColumn.equals(grouping.getGroupByColumn())) {
            grouping.setGroupByColumn(newColumn);
            return true;
        }
        return false;
    }

    @Override
    protected boolean migrateColumns(List<String> columns, ColumnContext context) {
        return columns != null && Collections.replaceAll(columns, oldColumn, newColumn);
    }

    @Override
    protected boolean migrateSexp(Sexp sexp, SexpContext context) {
        if (sexp instanceof SexpProp) {
            SexpProp p = (SexpProp) sexp;
            if (oldColumn.equals(p.getPropName())) {
                p.setPropName(newColumn);
                return true;
            }
            return false;
        }
        boolean changed = false;
        for (Sexp c : sexp.children()) {
            if (c != null) {
                changed |= migrateSexp(c, context);
            }
        }
        return changed;
    }
}
