package com.zenrivio.orion.core.db.base;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the host's database mapper: maps a bean class to a table through its column list
 * and runs the SQL for it over JDBC.
 * <p>
 * Each column names the table column, the bean property, and a set of flags:
 * 1 = the unique id (primary key), 2 = part of the identity (natural key used by the
 * "by identity" operations), 8 = filled by the database (identity or default; never inserted or
 * updated, a generated key is set back on the bean), 16 = read from a joined table (only selected,
 * and only when the joins are applied). Other bits carry no meaning here.
 */
public class DatabaseMapper<T> {

    private static final int UNIQUE_ID = 1;
    private static final int IDENTITY = 2;
    private static final int GENERATED = 8;
    private static final int JOINED = 16;

    /** Sort direction of the ordered queries; ASC is ordinal 0, DESC ordinal 1. */
    public enum SortOrder {
        ASC, DESC
    }

    /** One mapped column: table column, bean property, flags. */
    public abstract static class Column {
        private final String columnName;
        private final String propertyName;
        private final int flags;

        protected Column(String columnName, String propertyName, int flags) {
            this.columnName = columnName;
            this.propertyName = propertyName;
            this.flags = flags;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public int getFlags() {
            return flags;
        }

        boolean has(int flag) {
            return (flags & flag) != 0;
        }

        /** Reads the result-set column at {@code index} into the bean's property. */
        public void getParam(Object bean, ResultSet rs, int index) throws SQLException {
            BeanProperties.set(bean, propertyName, read(rs, index));
        }

        /** Binds the bean's property to the statement parameter at {@code index}. */
        public void setParam(PreparedStatement ps, int index, Object bean) throws SQLException {
            bind(ps, index, BeanProperties.get(bean, propertyName));
        }

        protected abstract Object read(ResultSet rs, int index) throws SQLException;

        protected abstract void bind(PreparedStatement ps, int index, Object value) throws SQLException;
    }

    /** A character column; the size is the maximum length (informational). */
    public static class StringColumn extends Column {
        private final int size;

        public StringColumn(String columnName, String propertyName, int flags) {
            this(columnName, propertyName, flags, 0);
        }

        public StringColumn(String columnName, String propertyName, int flags, int size) {
            super(columnName, propertyName, flags);
            this.size = size;
        }

        public StringColumn(String columnName, String propertyName, int flags, int size, boolean unicode) {
            this(columnName, propertyName, flags, size);
        }

        public StringColumn(String columnName, String propertyName, int flags, boolean unicode, int size) {
            this(columnName, propertyName, flags, size);
        }

        public StringColumn(String columnName, String propertyName, int flags, boolean unicode, int size,
                boolean trim) {
            this(columnName, propertyName, flags, size);
        }

        public int getSize() {
            return size;
        }

        @Override
        protected Object read(ResultSet rs, int index) throws SQLException {
            return rs.getString(index);
        }

        @Override
        protected void bind(PreparedStatement ps, int index, Object value) throws SQLException {
            String s = (String) BeanProperties.convert(value, String.class);
            if (s == null) {
                ps.setNull(index, Types.VARCHAR);
            } else {
                ps.setString(index, s);
            }
        }
    }

    /** An integer column read into an int (or Integer) property. */
    public static class IntColumn extends Column {
        public IntColumn(String columnName, String propertyName) {
            this(columnName, propertyName, 0);
        }

        public IntColumn(String columnName, String propertyName, int flags) {
            super(columnName, propertyName, flags);
        }

        @Override
        protected Object read(ResultSet rs, int index) throws SQLException {
            int v = rs.getInt(index);
            return rs.wasNull() ? null : v;
        }

        @Override
        protected void bind(PreparedStatement ps, int index, Object value) throws SQLException {
            Integer v = (Integer) BeanProperties.convert(value, Integer.class);
            if (v == null) {
                ps.setNull(index, Types.INTEGER);
            } else {
                ps.setInt(index, v);
            }
        }
    }

    /** A nullable integer column read into an Integer property. */
    public static class IntegerColumn extends IntColumn {
        public IntegerColumn(String columnName, String propertyName, int flags) {
            super(columnName, propertyName, flags);
        }
    }

    /** A bigint column read into a long (or Long) property. */
    public static class LongColumn extends Column {
        public LongColumn(String columnName, String propertyName, int flags) {
            super(columnName, propertyName, flags);
        }

        @Override
        protected Object read(ResultSet rs, int index) throws SQLException {
            long v = rs.getLong(index);
            return rs.wasNull() ? null : v;
        }

        @Override
        protected void bind(PreparedStatement ps, int index, Object value) throws SQLException {
            Long v = (Long) BeanProperties.convert(value, Long.class);
            if (v == null) {
                ps.setNull(index, Types.BIGINT);
            } else {
                ps.setLong(index, v);
            }
        }
    }

    /** A nullable bigint column read into a Long property. */
    public static class LongObjectColumn extends LongColumn {
        public LongObjectColumn(String columnName, String propertyName, int flags) {
            super(columnName, propertyName, flags);
        }
    }

    /** A bit column read into a boolean (or Boolean) property. */
    public static class BooleanColumn extends Column {
        public BooleanColumn(String columnName, String propertyName, int flags) {
            super(columnName, propertyName, flags);
        }

        @Override
        protected Object read(ResultSet rs, int index) throws SQLException {
            Object v = rs.getObject(index);
            return v == null ? null : BeanProperties.convert(v, Boolean.class);
        }

        @Override
        protected void bind(PreparedStatement ps, int index, Object value) throws SQLException {
            Boolean v = (Boolean) BeanProperties.convert(value, Boolean.class);
            if (v == null) {
                ps.setNull(index, Types.BOOLEAN);
            } else {
                ps.setBoolean(index, v);
            }
        }
    }

    /** A nullable bit column read into a Boolean property. */
    public static class BooleanObjectColumn extends BooleanColumn {
        public BooleanObjectColumn(String columnName, String propertyName, int flags) {
            super(columnName, propertyName, flags);
        }
    }

    /** A datetime column, read and written in the given time zone. */
    public static class TimestampColumn extends Column {
        private final TimeZone timeZone;

        public TimestampColumn(String columnName, String propertyName, int flags, TimeZone timeZone) {
            super(columnName, propertyName, flags);
            this.timeZone = timeZone;
        }

        private Calendar calendar() {
            return Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : timeZone);
        }

        @Override
        protected Object read(ResultSet rs, int index) throws SQLException {
            return rs.getTimestamp(index, calendar());
        }

        @Override
        protected void bind(PreparedStatement ps, int index, Object value) throws SQLException {
            Timestamp v = (Timestamp) BeanProperties.convert(value, Timestamp.class);
            if (v == null) {
                ps.setNull(index, Types.TIMESTAMP);
            } else {
                ps.setTimestamp(index, v, calendar());
            }
        }
    }

    /** A large binary column read into a byte[] property. */
    public static class BlobColumn extends Column {
        public BlobColumn(String columnName, String propertyName, int flags) {
            super(columnName, propertyName, flags);
        }

        @Override
        protected Object read(ResultSet rs, int index) throws SQLException {
            return rs.getBytes(index);
        }

        @Override
        protected void bind(PreparedStatement ps, int index, Object value) throws SQLException {
            byte[] v = (byte[]) BeanProperties.convert(value, byte[].class);
            if (v == null) {
                ps.setNull(index, Types.VARBINARY);
            } else {
                ps.setBytes(index, v);
            }
        }
    }

    /** A binary column read into a byte[] property. */
    public static class BinaryColumn extends BlobColumn {
        public BinaryColumn(String columnName, String propertyName, int flags) {
            super(columnName, propertyName, flags);
        }
    }

    /** A table joined to the mapped table; getSql() gives the join clause. */
    public abstract static class JoinTable {
        public abstract String getSql();
    }

    /** A left outer join of one table on one column of an already present table. */
    public static class SingleColumnJoinTable extends JoinTable {
        private final String leftTable;
        private final String leftColumn;
        private final String rightTable;
        private final String rightColumn;

        public SingleColumnJoinTable(String leftTable, String leftColumn, String rightTable, String rightColumn) {
            this.leftTable = leftTable;
            this.leftColumn = leftColumn;
            this.rightTable = rightTable;
            this.rightColumn = rightColumn;
        }

        @Override
        public String getSql() {
            return " LEFT OUTER JOIN " + rightTable + " ON " + leftTable + "." + leftColumn + " = " + rightTable
                    + "." + rightColumn;
        }
    }

    private final Class<T> beanClass;
    private final String tableName;
    private final Column[] columns;
    private final JoinTable[] joins;

    public DatabaseMapper(Class<T> beanClass, String tableName, Column[] columns) {
        this(beanClass, tableName, columns, new JoinTable[0]);
    }

    public DatabaseMapper(Class<T> beanClass, String tableName, Column[] columns, JoinTable[] joins) {
        this.beanClass = beanClass;
        this.tableName = tableName;
        this.columns = columns;
        this.joins = joins == null ? new JoinTable[0] : joins;
    }

    public Class<T> getBeanClass() {
        return beanClass;
    }

    public String getTableName() {
        return tableName;
    }

    public Column[] getColumns() {
        return columns;
    }

    public int getNumColumns() {
        return columns.length;
    }

    // ---------------------------------------------------------------- SQL text

    private boolean joining(boolean doJoin) {
        return doJoin && joins.length > 0;
    }

    private List<Column> selected(boolean doJoin) {
        List<Column> list = new ArrayList<>();
        for (Column c : columns) {
            if (!c.has(JOINED) || joining(doJoin)) {
                list.add(c);
            }
        }
        return list;
    }

    /** The column as it appears in a select list or condition. */
    private String expr(Column c) {
        String name = c.getColumnName();
        if (name.indexOf('.') >= 0 || c.has(JOINED)) {
            return name;
        }
        return tableName + "." + name;
    }

    private String from(boolean doJoin) {
        StringBuilder sb = new StringBuilder(" FROM ").append(tableName);
        if (joining(doJoin)) {
            for (JoinTable j : joins) {
                sb.append(j.getSql());
            }
        }
        return sb.toString();
    }

    /** SELECT of the mapped columns (and the joined ones when doJoin), without a WHERE clause. */
    public String getSelectSql(boolean doJoin) {
        StringBuilder sb = new StringBuilder("SELECT ");
        List<Column> sel = selected(doJoin);
        for (int i = 0; i < sel.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(expr(sel.get(i)));
        }
        return sb.append(from(doJoin)).toString();
    }

    /** The select ending in "WHERE &lt;unique id&gt; = ?". */
    public String getUniqueIdQuerySql(boolean doJoin) {
        return getSelectSql(doJoin) + " WHERE " + tableName + "." + uniqueIdColumn().getColumnName() + " = ?";
    }

    /** "DELETE FROM table WHERE &lt;unique id&gt; = ?". */
    public String getDeleteByUniqueIdSql() {
        return "DELETE FROM " + tableName + " WHERE " + uniqueIdColumn().getColumnName() + " = ?";
    }

    private Column uniqueIdColumn() {
        for (Column c : columns) {
            if (c.has(UNIQUE_ID) && !c.has(JOINED)) {
                return c;
            }
        }
        throw new IllegalStateException("Mapper of " + tableName + " has no unique id column");
    }

    private boolean hasUniqueId() {
        for (Column c : columns) {
            if (c.has(UNIQUE_ID) && !c.has(JOINED)) {
                return true;
            }
        }
        return false;
    }

    private List<Column> identityColumns() {
        List<Column> list = new ArrayList<>();
        for (Column c : columns) {
            if (c.has(IDENTITY) && !c.has(JOINED)) {
                list.add(c);
            }
        }
        if (list.isEmpty() && hasUniqueId()) {
            list.add(uniqueIdColumn());
        }
        if (list.isEmpty()) {
            throw new IllegalStateException("Mapper of " + tableName + " has no identity column");
        }
        return list;
    }

    private String keyCondition(List<Column> keys) {
        StringBuilder sb = new StringBuilder();
        for (Column c : keys) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(tableName).append('.').append(c.getColumnName()).append(" = ?");
        }
        return sb.toString();
    }

    private String orderBy(String sortCol, SortOrder order) {
        if (sortCol == null || sortCol.trim().isEmpty()) {
            return "";
        }
        String col = sortCol.trim();
        for (Column c : columns) {
            if (c.getPropertyName().equalsIgnoreCase(col) || c.getColumnName().equalsIgnoreCase(col)) {
                col = expr(c);
                break;
            }
        }
        return " ORDER BY " + col + (order == SortOrder.DESC ? " DESC" : " ASC");
    }

    // ---------------------------------------------------------------- reading

    private T newBean() throws SQLException {
        try {
            java.lang.reflect.Constructor<T> ctor = beanClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SQLException("Cannot create " + beanClass.getName(), e);
        }
    }

    /** Maps each mapper column to the result-set column of the same name (0 when absent). */
    private int[] positions(ResultSetMetaData md, List<Column> cols) throws SQLException {
        int n = md.getColumnCount();
        String[] labels = new String[n + 1];
        String[] tables = new String[n + 1];
        for (int i = 1; i <= n; i++) {
            labels[i] = md.getColumnLabel(i).toUpperCase(Locale.ROOT);
            String t;
            try {
                t = md.getTableName(i);
            } catch (SQLException e) {
                t = null;
            }
            tables[i] = t == null ? "" : t.toUpperCase(Locale.ROOT);
        }
        int[] pos = new int[cols.size()];
        for (int k = 0; k < cols.size(); k++) {
            Column c = cols.get(k);
            String name = c.getColumnName();
            int dot = name.lastIndexOf('.');
            String label = (dot >= 0 ? name.substring(dot + 1) : name).toUpperCase(Locale.ROOT);
            String table = dot >= 0 ? name.substring(0, dot) : (c.has(JOINED) ? "" : tableName);
            table = table.toUpperCase(Locale.ROOT);
            int dotT = table.lastIndexOf('.');
            if (dotT >= 0) {
                table = table.substring(dotT + 1);
            }
            table = table.replace("[", "").replace("]", "");
            int first = 0;
            int best = 0;
            for (int i = 1; i <= n; i++) {
                if (labels[i].equals(label)) {
                    if (first == 0) {
                        first = i;
                    }
                    if (!table.isEmpty() && tables[i].equals(table)) {
                        best = i;
                        break;
                    }
                }
            }
            pos[k] = best != 0 ? best : first;
        }
        return pos;
    }

    private <E> List<E> read(ResultSet rs, Class<E> cls, List<Column> cols, boolean byPosition, int start, int size)
            throws SQLException {
        List<E> result = new ArrayList<>();
        int[] pos;
        if (byPosition) {
            pos = new int[cols.size()];
            for (int i = 0; i < pos.length; i++) {
                pos[i] = i + 1;
            }
        } else {
            pos = positions(rs.getMetaData(), cols);
        }
        int skip = Math.max(0, start - 1);
        while (skip > 0 && rs.next()) {
            skip--;
        }
        if (skip > 0) {
            return result;
        }
        while ((size < 0 || result.size() < size) && rs.next()) {
            E bean = cls == beanClass ? cls.cast(newBean()) : newInstance(cls);
            for (int i = 0; i < pos.length; i++) {
                if (pos[i] > 0) {
                    cols.get(i).getParam(bean, rs, pos[i]);
                }
            }
            result.add(bean);
        }
        return result;
    }

    private static <E> E newInstance(Class<E> cls) throws SQLException {
        try {
            java.lang.reflect.Constructor<E> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SQLException("Cannot create " + cls.getName(), e);
        }
    }

    static void bindArgs(PreparedStatement ps, Object... args) throws SQLException {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof Enum) {
                a = ((Enum<?>) a).name();
            } else if (a instanceof java.util.Date && !(a instanceof Timestamp) && !(a instanceof java.sql.Date)
                    && !(a instanceof java.sql.Time)) {
                a = new Timestamp(((java.util.Date) a).getTime());
            } else if (a instanceof Character) {
                a = a.toString();
            }
            if (a == null) {
                ps.setNull(i + 1, Types.NULL);
            } else {
                ps.setObject(i + 1, a);
            }
        }
    }

    private List<T> query(Connection conn, String sql, List<Column> cols, int start, int size, Object... args)
            throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bindArgs(ps, args);
            if (size > 0) {
                ps.setMaxRows(Math.max(0, start - 1) + size);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return read(rs, beanClass, cols, true, start, size);
            }
        }
    }

    /** Runs a prepared statement and maps its rows by column name. */
    public List<T> getByQuery(Connection conn, PreparedStatement ps) throws SQLException {
        try (ResultSet rs = ps.executeQuery()) {
            return read(rs, beanClass, allColumns(), false, 1, -1);
        }
    }

    /** Runs a query and maps its rows by column name. */
    public List<T> getByQuery(Connection conn, String sql) throws SQLException {
        return getByQuery(conn, sql, 1, -1);
    }

    /** Runs a query and maps {@code size} rows (all when negative) from the 1-based row {@code start}. */
    public List<T> getByQuery(Connection conn, String sql, int start, int size) throws SQLException {
        return getByQuery(conn, sql, beanClass, start, size);
    }

    /** Runs a query and maps a page of its rows by column name into instances of {@code cls}. */
    public <E> List<E> getByQuery(Connection conn, String sql, Class<E> cls, int start, int size) throws SQLException {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return read(rs, cls, allColumns(), false, start, size);
        }
    }

    /** Runs a parameterised query and maps a page of its rows by column name into instances of {@code cls}. */
    public <E> List<E> getByQueryPrepared(Connection conn, String sql, Class<E> cls, int start, int size,
            Object... args) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bindArgs(ps, args);
            try (ResultSet rs = ps.executeQuery()) {
                return read(rs, cls, allColumns(), false, start, size);
            }
        }
    }

    private List<Column> allColumns() {
        List<Column> list = new ArrayList<>();
        for (Column c : columns) {
            list.add(c);
        }
        return list;
    }

    private static String where(String where) {
        return where == null || where.trim().isEmpty() ? "" : " WHERE " + where;
    }

    /** Rows (with the joins) matching a prepared WHERE condition. */
    public List<T> getWherePrepared(Connection conn, String where, Object... args) throws SQLException {
        return query(conn, getSelectSql(true) + where(where), selected(true), 1, -1, args);
    }

    /** Rows of the mapped table alone (joined columns left unset) matching a prepared WHERE condition. */
    public List<T> getWherePreparedNoJoin(Connection conn, String where, Object... args) throws SQLException {
        return query(conn, getSelectSql(false) + where(where), selected(false), 1, -1, args);
    }

    /**
     * A sorted page of the rows matching a prepared WHERE condition: {@code numRows} rows (all when
     * negative) from the 1-based row {@code startIndex}.
     */
    public List<T> getWherePreparedOrdered(Connection conn, String where, int startIndex, int numRows,
            String sortColumn, SortOrder sortOrder, boolean doJoin, Object... args) throws SQLException {
        String sql = getSelectSql(doJoin) + where(where) + orderBy(sortColumn, sortOrder);
        return query(conn, sql, selected(doJoin), startIndex, numRows, args);
    }

    /** Rows {@code fromRow} to {@code toRow} (1-based, inclusive) of the rows matching the condition. */
    public List<T> getWherePreparedPaginated(Connection conn, String where, int fromRow, int toRow, boolean doJoin,
            Object... args) throws SQLException {
        int size = toRow < fromRow ? -1 : toRow - Math.max(1, fromRow) + 1;
        return query(conn, getSelectSql(doJoin) + where(where), selected(doJoin), fromRow, size, args);
    }

    /** A sorted page of all rows. */
    public List<T> getAll(Connection conn, int startIndex, int numRows, String sortColumn, SortOrder sortOrder)
            throws SQLException {
        return getWherePreparedOrdered(conn, null, startIndex, numRows, sortColumn, sortOrder, true);
    }

    /** All rows. */
    public List<T> getAll(Connection conn) throws SQLException {
        return getWherePrepared(conn, null);
    }

    /** The row with the given unique id (with the joins), or null. */
    public T getByUniqueId(Connection conn, Object id) throws SQLException {
        return getByUniqueId(conn, id, true);
    }

    /** The row with the given unique id, or null. */
    public T getByUniqueId(Connection conn, Object id, boolean doJoin) throws SQLException {
        List<T> list = query(conn, getUniqueIdQuerySql(doJoin), selected(doJoin), 1, 1, id);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The stored row with the same identity values as the given bean, or null. */
    public T getByIdentityInstance(Connection conn, T bean) throws SQLException {
        List<Column> keys = identityColumns();
        Object[] values = new Object[keys.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = BeanProperties.get(bean, keys.get(i).getPropertyName());
        }
        List<T> list = query(conn, getSelectSql(true) + " WHERE " + keyCondition(keys), selected(true), 1, 1, values);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The number of rows in the mapped table. */
    public int countRows(Connection conn) throws SQLException {
        return countRows(conn, null, false);
    }

    /** The number of rows (with the joins) matching a WHERE condition. */
    public int countRows(Connection conn, String where) throws SQLException {
        return countRows(conn, where, true);
    }

    /** The number of rows matching a WHERE condition. */
    public int countRows(Connection conn, String where, boolean doJoin) throws SQLException {
        try (Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("SELECT COUNT(*)" + from(doJoin) + where(where))) {
            return rs.next() ? rs.getInt(1) : 0;
        }
    }

    /** The unique id of the bean as an int (0 when unset). */
    public int getUniqueId(T bean) {
        Object v = BeanProperties.get(bean, uniqueIdColumn().getPropertyName());
        Number n = (Number) BeanProperties.convert(v, Long.class);
        return n == null ? 0 : n.intValue();
    }

    // ---------------------------------------------------------------- writing

    private List<Column> writable() {
        List<Column> list = new ArrayList<>();
        for (Column c : columns) {
            if (!c.has(JOINED) && !c.has(GENERATED)) {
                list.add(c);
            }
        }
        return list;
    }

    private Column generatedKeyColumn() {
        Column candidate = null;
        for (Column c : columns) {
            if (c.has(GENERATED) && !c.has(JOINED) && (c instanceof IntColumn || c instanceof LongColumn)) {
                if (c.has(UNIQUE_ID)) {
                    return c;
                }
                if (candidate == null) {
                    candidate = c;
                }
            }
        }
        return candidate;
    }

    private String insertSql() {
        List<Column> cols = writable();
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(tableName).append(" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < cols.size(); i++) {
            if (i > 0) {
                sb.append(", ");
                values.append(", ");
            }
            sb.append(cols.get(i).getColumnName());
            values.append('?');
        }
        if (cols.isEmpty()) {
            return "INSERT INTO " + tableName + " DEFAULT VALUES";
        }
        return sb.append(") VALUES (").append(values).append(')').toString();
    }

    /** Inserts the bean; a key generated by the database is set back on it. */
    public void add(Connection conn, T bean) throws SQLException {
        add(conn, bean, true);
    }

    /** Inserts the bean; a key generated by the database is set back on it. */
    public void add(Connection conn, T bean, boolean setGeneratedKey) throws SQLException {
        List<Column> cols = writable();
        Column key = generatedKeyColumn();
        try (PreparedStatement ps = key == null ? conn.prepareStatement(insertSql())
                : conn.prepareStatement(insertSql(), Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < cols.size(); i++) {
                cols.get(i).setParam(ps, i + 1, bean);
            }
            ps.executeUpdate();
            if (key != null) {
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next()) {
                        ResultSetMetaData md = keys.getMetaData();
                        int index = 1;
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            if (md.getColumnLabel(i).equalsIgnoreCase(key.getColumnName())) {
                                index = i;
                                break;
                            }
                        }
                        key.getParam(bean, keys, index);
                    }
                }
            }
        }
    }

    /** Inserts each bean (generated keys set back). */
    public void addBatch(Connection conn, List<T> beans) throws SQLException {
        for (T bean : beans) {
            add(conn, bean);
        }
    }

    private int updateBy(Connection conn, T bean, List<Column> keys) throws SQLException {
        return updateBy(conn, java.util.Collections.singletonList(bean), keys)[0];
    }

    private int[] updateBy(Connection conn, List<T> beans, List<Column> keys) throws SQLException {
        List<Column> set = new ArrayList<>();
        for (Column c : writable()) {
            if (!keys.contains(c) && !c.has(UNIQUE_ID)) {
                set.add(c);
            }
        }
        int[] counts = new int[beans.size()];
        if (set.isEmpty() || beans.isEmpty()) {
            return counts;
        }
        StringBuilder sb = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        for (int i = 0; i < set.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(set.get(i).getColumnName()).append(" = ?");
        }
        sb.append(" WHERE ");
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(keys.get(i).getColumnName()).append(" = ?");
        }
        try (PreparedStatement ps = conn.prepareStatement(sb.toString())) {
            for (int b = 0; b < beans.size(); b++) {
                T bean = beans.get(b);
                int p = 1;
                for (Column c : set) {
                    c.setParam(ps, p++, bean);
                }
                for (Column c : keys) {
                    c.setParam(ps, p++, bean);
                }
                counts[b] = ps.executeUpdate();
            }
        }
        return counts;
    }

    private List<Column> updateKeys() {
        return hasUniqueId() ? java.util.Collections.singletonList(uniqueIdColumn()) : identityColumns();
    }

    /** Updates the stored row of the bean (by its unique id). */
    public int update(Connection conn, T bean) throws SQLException {
        return updateBy(conn, bean, updateKeys());
    }

    /** Updates the stored row of each bean (by its unique id). */
    public void updateBatch(Connection conn, List<T> beans) throws SQLException {
        updateBy(conn, beans, updateKeys());
    }

    /** Updates the stored row of each bean, found by its identity columns. */
    public void updateByIdentityBatch(Connection conn, List<T> beans) throws SQLException {
        updateBy(conn, beans, identityColumns());
    }

    private static boolean unset(Column c, Object value) {
        if (value == null) {
            return true;
        }
        return c.has(GENERATED) && value instanceof Number && ((Number) value).longValue() <= 0;
    }

    /** Updates the bean's row when one with its identity exists, else inserts it; true when inserted. */
    public boolean addOrUpdate(Connection conn, T bean) throws SQLException {
        List<Column> keys = identityColumns();
        Object[] values = new Object[keys.size()];
        boolean anySet = false;
        for (int i = 0; i < values.length; i++) {
            values[i] = BeanProperties.get(bean, keys.get(i).getPropertyName());
            anySet |= !unset(keys.get(i), values[i]);
        }
        if (anySet && exists(conn, keys, values)) {
            if (hasUniqueId() && !keys.contains(uniqueIdColumn())) {
                copyUniqueId(conn, bean, keys, values);
            }
            updateBy(conn, bean, keys);
            return false;
        }
        add(conn, bean);
        return true;
    }

    private void copyUniqueId(Connection conn, T bean, List<Column> keys, Object[] values) throws SQLException {
        Column uid = uniqueIdColumn();
        String sql = "SELECT " + uid.getColumnName() + " FROM " + tableName + " WHERE " + keyCondition(keys);
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bindArgs(ps, values);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    uid.getParam(bean, rs, 1);
                }
            }
        }
    }

    private boolean exists(Connection conn, List<Column> keys, Object[] values) throws SQLException {
        String sql = "SELECT 1 FROM " + tableName + " WHERE " + keyCondition(keys);
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bindArgs(ps, values);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    /** Updates the bean's row when its unique id (a table without one: its identity columns) is stored, else inserts it; true when inserted. */
    public boolean addOrUpdateByID(Connection conn, T bean) throws SQLException {
        if (!hasUniqueId()) {
            // A table keyed by its identity columns alone (no unique id) is matched by them.
            return addOrUpdate(conn, bean);
        }
        Column uid = uniqueIdColumn();
        Object id = BeanProperties.get(bean, uid.getPropertyName());
        if (!unset(uid, id) && exists(conn, java.util.Collections.singletonList(uid), new Object[] {id})) {
            updateBy(conn, bean, java.util.Collections.singletonList(uid));
            return false;
        }
        add(conn, bean);
        return true;
    }

    /** addOrUpdate for each bean. */
    public void addOrUpdateBatch(Connection conn, List<T> beans) throws SQLException {
        for (T bean : beans) {
            addOrUpdate(conn, bean);
        }
    }

    /** Deletes the row with the given unique id; returns the number of rows deleted. */
    public int deleteByUniqueId(Connection conn, Object id) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(getDeleteByUniqueIdSql())) {
            bindArgs(ps, id);
            return ps.executeUpdate();
        }
    }

    /** Deletes the rows of the given beans (by unique id). */
    public void deleteByIdBatch(Connection conn, List<T> beans) throws SQLException {
        Column uid = uniqueIdColumn();
        try (PreparedStatement ps = conn.prepareStatement(getDeleteByUniqueIdSql())) {
            for (T bean : beans) {
                uid.setParam(ps, 1, bean);
                ps.executeUpdate();
            }
        }
    }

    /** Deletes the rows with the given unique ids. */
    public void deleteByIdBatch(Connection conn, int[] ids) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(getDeleteByUniqueIdSql())) {
            for (int id : ids) {
                ps.setInt(1, id);
                ps.executeUpdate();
            }
        }
    }

    /** Deletes the rows whose identity columns hold the given values (in column order). */
    public int deleteByIdentity(Connection conn, Object[] identityValues) throws SQLException {
        List<Column> keys = identityColumns();
        StringBuilder sb = new StringBuilder("DELETE FROM ").append(tableName).append(" WHERE ");
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(keys.get(i).getColumnName()).append(" = ?");
        }
        try (PreparedStatement ps = conn.prepareStatement(sb.toString())) {
            bindArgs(ps, identityValues);
            return ps.executeUpdate();
        }
    }

    /** Deletes the rows matching a prepared WHERE condition; returns the number deleted. */
    public int deleteWherePrepared(Connection conn, String where, Object... args) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM " + tableName + where(where))) {
            bindArgs(ps, args);
            return ps.executeUpdate();
        }
    }

    /** Deletes every row of the table; returns the number deleted. */
    public int deleteAll(Connection conn) throws SQLException {
        return deleteWherePrepared(conn, null);
    }
}
