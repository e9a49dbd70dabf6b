package com.zenrivio.orion.core.query.migrate;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpSerializer;

import java.util.List;

/**
 * Stand-in for the host's base of query transformations: visits a query's summaries, groupings,
 * column lists and condition and lets the subclass change each.
 */
public abstract class BaseQueryTransformation implements QueryTransformation {

    /** Which column list of a query is visited. */
    public enum ColumnContext {
        TABLE_COLUMNS, ORDER_BY
    }

    /** Which expression of a query is visited. */
    public enum SexpContext {
        CONDITION
    }

    protected abstract boolean migrateSummaryAggregation(OrionQueryAggregation aggregation);

    protected abstract boolean migrateQueryGrouping(OrionQueryGrouping grouping);

    protected abstract boolean migrateColumns(List<String> columns, ColumnContext context);

    protected abstract boolean migrateSexp(Sexp sexp, SexpContext context);

    @Override
    public boolean transform(OrionQuery query) {
        boolean changed = false;
        for (OrionQueryAggregation a : query.getAggregations()) {
            changed |= migrateSummaryAggregation(a);
        }
        for (OrionQueryGrouping g : query.getGroupings()) {
            changed |= migrateQueryGrouping(g);
        }
        changed |= migrateColumns(query.getTableData().getTableColumns(), ColumnContext.TABLE_COLUMNS);
        if (query.getCondition() != null) {
            SexpSerializer serializer = new SexpSerializer();
            try {
                Sexp condition = serializer.deserialize(query.getCondition());
                if (condition != null && migrateSexp(condition, SexpContext.CONDITION)) {
                    query.setCondition(serializer.serialize(condition));
                    changed = true;
                }
            } catch (SexpException e) {
                throw new IllegalStateException("Bad condition in query " + query.getName(), e);
            }
        }
        return changed;
    }
}
