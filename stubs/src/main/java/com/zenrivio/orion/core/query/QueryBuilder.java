package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.sexp.ColumnInfo;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.SexpSerializer;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.orion.core.query.sexp.ops.SexpSelect;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;
import com.zenrivio.orion.core.query.table.SqlResolverContext;
import com.zenrivio.orion.core.query.table.Table;
import com.zenrivio.orion.core.query.table.TableRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's query builder: a target table, a selection, a condition, an order and a
 * grouping, turned into one SQL SELECT over the target table ({@link #getQuerySQL}). Properties
 * are written "table.column" and rendered as [table].[column]. A table the query reads besides the
 * target is joined by the target table's join condition for it (with the tables that condition
 * names); the target table's source condition is added to the condition. Run for a user
 * ({@link #getQuerySQL(OrionUser)}), the query gets the conditions of the registered injectors.
 */
public class QueryBuilder implements QueryExecutor {

    private static final Pattern ORDER = Pattern.compile("\\(\\s*(asc|desc)\\s+([^\\s()]+)\\s*\\)",
            Pattern.CASE_INSENSITIVE);

    private String target;
    private boolean useUID;
    private SexpSelect selection;
    private Sexp condition;
    private final List<String> order = new ArrayList<>();
    private final List<String> groupBy = new ArrayList<>();
    private ToSqlEnvironment environment = new ToSqlEnvironment();

    public QueryBuilder() {
    }

    public void setUseUID(boolean useUID) {
        this.useUID = useUID;
    }

    public boolean isUseUID() {
        return useUID;
    }

    public void setTargetName(String target) throws SexpException {
        setTarget(target);
    }

    public void setTarget(String target) throws SexpException {
        if (target == null || target.trim().isEmpty()) {
            throw new SexpException("Empty query target");
        }
        this.target = target.trim();
    }

    @Override
    public String getTargetName() {
        return target;
    }

    public void setSelection(SexpSelect selection) throws SexpException {
        this.selection = selection;
    }

    /** Sets the selection from its textual form "( select prop ... )". */
    public void setSelectionString(String selection) throws SexpException {
        Sexp s = new SexpSerializer().deserialize(selection);
        if (s != null && !(s instanceof SexpSelect)) {
            throw new SexpException("Not a selection: " + selection);
        }
        this.selection = (SexpSelect) s;
    }

    public SexpSelect getSelection() {
        return selection;
    }

    /** Sets the condition from its textual form "( where ... )" (null or blank for none). */
    public void setCondition(String condition) throws SexpException {
        this.condition = new SexpSerializer().deserialize(condition);
    }

    @Override
    public void setCondition(Sexp condition) {
        this.condition = condition;
    }

    @Override
    public Sexp getConditionSexp() {
        return condition;
    }

    /** Sets the order from its textual form "( order ( asc prop ) ( desc prop ) )" ("" for none). */
    public void setOrder(String orderText) throws SexpException {
        order.clear();
        if (orderText == null || orderText.trim().isEmpty()) {
            return;
        }
        Matcher m = ORDER.matcher(orderText);
        while (m.find()) {
            order.add(environment.propertyToSql(m.group(2)) + ("desc".equalsIgnoreCase(m.group(1)) ? " desc" : " asc"));
        }
    }

    /** Sets the grouping from its textual form "( group prop ... )" ("" for none). */
    public void setGroupBy(String groupText) throws SexpException {
        groupBy.clear();
        if (groupText == null || groupText.trim().isEmpty()) {
            return;
        }
        for (String word : groupText.replace("(", " ").replace(")", " ").trim().split("\\s+")) {
            if (word.indexOf('.') > 0) {
                groupBy.add(environment.propertyToSql(word));
            }
        }
    }

    /** The columns of the target table that a details view shows (empty when it isn't registered). */
    public List<ColumnInfo> getDetailsColumnInfo() {
        Table table = getTargetTable();
        return table == null ? new ArrayList<>() : table.getColumns();
    }

    /** The registered table of the target, or null. */
    Table getTargetTable() {
        TableRegistry registry = registry();
        return registry == null || target == null ? null : registry.getTable(null, target);
    }

    private static TableRegistry registry() {
        try {
            Object bean = OrionCore.getCoreBeanFactory() == null ? null
                    : OrionCore.getCoreBeanFactory().getBean("core.tableRegistry");
            return bean instanceof TableRegistry ? (TableRegistry) bean : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public Set<String> getTableNames() {
        Set<String> names = new LinkedHashSet<>();
        if (target != null) {
            names.add(target);
        }
        collectTables(selection, names);
        collectTables(condition, names);
        return names;
    }

    private static void collectTables(Sexp s, Set<String> names) {
        if (s == null) {
            return;
        }
        if (s instanceof SexpProp) {
            String p = ((SexpProp) s).getPropName();
            int dot = p == null ? -1 : p.lastIndexOf('.');
            if (dot > 0) {
                names.add(p.substring(0, dot));
            }
        }
        for (Sexp c : s.children()) {
            collectTables(c, names);
        }
    }

    /**
     * The condition as the user's query has it: a where node with the query's condition and the
     * condition of each registered injector that applies to the query for that user (none for no
     * user: the host's own queries).
     */
    public Sexp getConditionFor(OrionUser user) throws SexpException {
        TableRegistry registry = registry();
        if (user == null || registry == null) {
            return condition;
        }
        SexpWhere where = new SexpWhere();
        if (condition instanceof SexpWhere) {
            where.addChildren(condition.children());
        } else if (condition != null) {
            where.addChild(condition);
        }
        for (IdentifiableQueryBuilderInjector injector : registry.getInjectors()) {
            if (injector.canInject(this, user)) {
                injector.inject(where, user);
            }
        }
        return where;
    }

    /** The SQL of the query as the user runs it (see {@link #getConditionFor}). */
    public String getQuerySQL(OrionUser user) throws QueryException, SexpException {
        return getQuerySQL(getConditionFor(user));
    }

    /** The SQL: "select ... from [target] join ... where ... group by ... order by ...". */
    public String getQuerySQL() throws QueryException, SexpException {
        return getQuerySQL(condition);
    }

    /** The SQL text of a condition without its where keyword (empty for none or an empty where node). */
    static String conditionSql(Sexp condition, ToSqlEnvironment environment) throws SexpException {
        if (condition == null || condition instanceof SexpWhere && condition.children().isEmpty()) {
            return "";
        }
        StringBuffer sql = new StringBuffer();
        condition.toSql(environment, sql);
        return condition instanceof SexpWhere ? sql.substring(SexpWhere.TYPE.length() + 1) : sql.toString();
    }

    private String getQuerySQL(Sexp condition) throws QueryException, SexpException {
        if (target == null) {
            throw new QueryException("The query has no target table");
        }
        StringBuffer sql = new StringBuffer("select ");
        if (selection == null || selection.children().isEmpty()) {
            sql.append('*');
        } else {
            selection.toSql(environment, sql);
        }
        sql.append(" from ").append(ToSqlEnvironment.bracket(target));
        Table table = getTargetTable();
        String where = conditionSql(condition, environment);
        if (table != null) {
            appendJoins(table, sql);
            if (table.getSourceConditionResolver() != null) {
                String source = table.getSourceConditionResolver().resolve(new SqlResolverContext(Locale.getDefault()));
                where = where.isEmpty() ? source : "(" + where + ") and " + source;
            }
        }
        if (!where.isEmpty()) {
            sql.append(" where ").append(where);
        }
        if (!groupBy.isEmpty()) {
            sql.append(" group by ").append(String.join(", ", groupBy));
        }
        if (!order.isEmpty()) {
            sql.append(" order by ").append(String.join(", ", order));
        }
        return sql.toString();
    }

    /** Joins the tables the query reads besides the target, and the tables their conditions name. */
    private void appendJoins(Table table, StringBuffer sql) {
        List<String> joined = new ArrayList<>(table.getJoins().keySet());
        Set<String> needed = new LinkedHashSet<>();
        for (String name : getTableNames()) {
            for (String j : joined) {
                if (j.equalsIgnoreCase(name)) {
                    needed.add(j);
                }
            }
        }
        for (int i = joined.size() - 1; i >= 0; i--) {
            if (!needed.contains(joined.get(i))) {
                continue;
            }
            String on = table.getJoins().get(joined.get(i)).toUpperCase(Locale.ROOT);
            for (int k = 0; k < i; k++) {
                if (on.contains(joined.get(k).toUpperCase(Locale.ROOT))) {
                    needed.add(joined.get(k));
                }
            }
        }
        for (Map.Entry<String, String> join : table.getJoins().entrySet()) {
            if (needed.contains(join.getKey())) {
                sql.append(" inner join ").append(ToSqlEnvironment.bracket(join.getKey())).append(" on ").append(join.getValue());
            }
        }
    }
}
