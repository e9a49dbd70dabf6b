package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.sexp.ops.SexpSelect;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.SexpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host's saved query: name, target table, query type ("table" or a chart type
 * such as "pie.pie"), condition text, summaries, groupings and the table part.
 */
public class OrionQuery {

    /** The mapping of saved queries to the host table OrionQueries. */
    public static final DatabaseMapper<OrionQuery> DB = new DatabaseMapper<>(OrionQuery.class, "OrionQueries",
            new DatabaseMapper.Column[] {
                new DatabaseMapper.IntColumn("Id", "id", 9),
                new DatabaseMapper.StringColumn("Name", "name", 0, 255),
                new DatabaseMapper.StringColumn("Description", "description", 0),
                new DatabaseMapper.StringColumn("Target", "target", 0, 255),
                new DatabaseMapper.StringColumn("QueryType", "queryType", 0, 100),
                new DatabaseMapper.StringColumn("Condition", "condition", 0)
            });

    private int id;
    private String name;
    private String description;
    private String target;
    private String queryType = "table";
    private String condition;
    private final List<OrionQueryAggregation> aggregations = new ArrayList<>();
    private final List<OrionQueryGrouping> groupings = new ArrayList<>();
    private final QueryTableData tableData = new QueryTableData();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getCondition() {
        return condition;
    }

    /** The condition in its textual form, e.g. "( where ( eq T.C 1 ) )". */
    public void setCondition(String condition) {
        this.condition = condition;
    }

    /** Kept under the host's spelling. */
    public void addAggreation(OrionQueryAggregation aggregation) {
        aggregations.add(aggregation);
    }

    public List<OrionQueryAggregation> getAggregations() {
        return aggregations;
    }

    public void addGrouping(OrionQueryGrouping grouping) {
        groupings.add(grouping);
    }

    public List<OrionQueryGrouping> getGroupings() {
        return groupings;
    }

    public QueryTableData getTableData() {
        return tableData;
    }

    /** Whether the query shows a table (rather than a chart). */
    public boolean isTable() {
        return queryType == null || queryType.startsWith("table");
    }

    /** "query:" + target, the table the query is about. */
    public String getTableURI() {
        return "query:" + target;
    }

    /** The tables the query reads. */
    public Set<String> getTableNames() {
        try {
            return ((QueryBuilder) createQueryBuilder()).getTableNames();
        } catch (SexpException e) {
            throw new IllegalStateException("Bad condition in query " + name, e);
        }
    }

    /** A builder of the query's SQL: its target, shown columns, condition and order. */
    public QueryExecutor createQueryBuilder() throws SexpException {
        QueryBuilder qb = new QueryBuilder();
        qb.setTarget(target);
        List<String> columns = tableData.getTableColumns();
        if (columns != null && !columns.isEmpty()) {
            SexpSelect select = new SexpSelect();
            for (String c : columns) {
                select.addChild(new SexpProp(c));
            }
            qb.setSelection(select);
        }
        qb.setCondition(condition);
        String orderBy = tableData.getTableOrderByColumns();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            StringBuilder sb = new StringBuilder("( order");
            for (String c : orderBy.trim().split("[\\s,]+")) {
                sb.append(" ( asc ").append(c).append(" )");
            }
            qb.setOrder(sb.append(" )").toString());
        }
        return qb;
    }
}
