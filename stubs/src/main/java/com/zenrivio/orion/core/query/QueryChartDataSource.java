package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.ChartDataSource;
import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's chart data source of a chart query: runs "select group, summary from
 * target where condition group by group" on the host database and gives one child element per
 * group (item: the group value as text, raw item: the value, values: the summary), ordered by the
 * summary in the grouping's order and limited to the grouping's limit. The condition is the
 * query's as its user runs it (with the registered injectors' conditions). The result is kept
 * until it is older than the maximum age.
 */
public class QueryChartDataSource implements ChartDataSource {

    private final OrionUser user;
    private final OrionQuery query;
    private Locale locale = Locale.getDefault();
    private long maxQueryResultAgeMillis = -1;
    private ChartElement data;
    private long dataTime;

    public QueryChartDataSource(OrionUser user, OrionQuery query) {
        this.user = user;
        this.query = query;
    }

    public OrionUser getUser() {
        return user;
    }

    public OrionQuery getQuery() {
        return query;
    }

    @Override
    public String getChartTitle() {
        return query.getName();
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** How long a result is kept (negative: until refreshed). */
    public void setMaxQueryResultAgeMillis(long maxQueryResultAgeMillis) {
        this.maxQueryResultAgeMillis = maxQueryResultAgeMillis;
    }

    /** Whether the kept result is older than the maximum age (or there is none). */
    public boolean hasExpired() throws SexpException {
        return data == null
                || (maxQueryResultAgeMillis >= 0 && System.currentTimeMillis() - dataTime > maxQueryResultAgeMillis);
    }

    /** The chart's data, loaded again once expired; a failed load is thrown unchecked. */
    @Override
    public ChartElement getChartData() {
        try {
            if (data == null || hasExpired()) {
                data = load();
                dataTime = System.currentTimeMillis();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("The chart's query failed: " + e.getMessage(), e);
        }
        return data;
    }

    /** The SQL of the chart. */
    String getChartSql() throws Exception {
        ToSqlEnvironment env = new ToSqlEnvironment();
        OrionQueryGrouping grouping = query.getGroupings().isEmpty() ? null : query.getGroupings().get(0);
        OrionQueryAggregation agg = query.getAggregations().isEmpty() ? null : query.getAggregations().get(0);
        String group = grouping == null ? null : env.propertyToSql(grouping.getGroupByColumn());
        String summary = summary(env, agg);
        StringBuffer sql = new StringBuffer("select ");
        sql.append(group == null ? "'" + query.getName().replace("'", "''") + "'" : group).append(", ").append(summary);
        sql.append(" from ").append(ToSqlEnvironment.bracket(query.getTarget()));
        String where = QueryBuilder.conditionSql(((QueryBuilder) query.createQueryBuilder()).getConditionFor(user), env);
        if (!where.isEmpty()) {
            sql.append(" where ").append(where);
        }
        if (group != null) {
            sql.append(" group by ").append(group);
            boolean desc = grouping.getOrder() != null && grouping.getOrder().toLowerCase(Locale.ROOT).startsWith("desc");
            sql.append(" order by 2").append(desc ? " desc" : " asc").append(", 1");
        }
        return sql.toString();
    }

    private static String summary(ToSqlEnvironment env, OrionQueryAggregation agg) throws Exception {
        String type = agg == null || agg.getType() == null ? "count" : agg.getType().toLowerCase(Locale.ROOT);
        String column = agg == null || agg.getColumn() == null ? null : env.propertyToSql(agg.getColumn());
        String distinct = agg != null && agg.isDistinct() ? "distinct " : "";
        switch (type) {
            case "sum":
                return "sum(" + distinct + column + ")";
            case "avg":
                return "avg(" + distinct + column + ")";
            case "min":
                return "min(" + column + ")";
            case "max":
            case "valueof":
                return "max(" + column + ")";
            default:
                return column == null ? "count(*)" : "count(" + distinct + column + ")";
        }
    }

    private ChartElement load() throws Exception {
        OrionQueryGrouping grouping = query.getGroupings().isEmpty() ? null : query.getGroupings().get(0);
        int limit = grouping == null ? 0 : grouping.getLimitCount();
        ChartElement root = new ChartElement(query.getName(), null, new ArrayList<>());
        try (Connection c = OrionCore.getDatabase().getConnection(user); Statement st = c.createStatement()) {
            if (limit > 0) {
                st.setMaxRows(limit);
            }
            try (ResultSet rs = st.executeQuery(getChartSql())) {
                while (rs.next()) {
                    Object raw = rs.getObject(1);
                    List<Object> values = new ArrayList<>();
                    values.add(rs.getObject(2));
                    root.addChild(new ChartElement(raw == null ? "" : raw.toString(), raw, values));
                }
            }
        }
        return root;
    }
}
