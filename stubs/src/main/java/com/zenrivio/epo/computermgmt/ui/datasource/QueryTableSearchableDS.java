package com.zenrivio.epo.computermgmt.ui.datasource;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.data.Sortable;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.Row;
import com.zenrivio.orion.core.query.sexp.ColumnInfo;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.orion.core.ui.DisplayAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's list data source over a query table: it holds a query builder for the
 * table (rows identified by UID) and lists the rows its query selects, sorted by the sort column.
 * A row's values are in the table's column order; its UID is the value of the first column.
 * Columns are the names of the table's registered query columns.
 */
public class QueryTableSearchableDS implements ListDataSource<Row>, Sortable {

    private final QueryBuilder queryBuilder;
    private String[] displayedColumns;
    private String sortColumn;
    private int sortOrder;
    private Locale locale = Locale.getDefault();

    /**
     * @param target the query table's name
     * @throws SexpException for an empty name
     */
    public QueryTableSearchableDS(String target) throws SexpException {
        queryBuilder = new QueryBuilder();
        queryBuilder.setUseUID(true);
        queryBuilder.setTargetName(target);
    }

    /** The query over the table (the same object on every call). */
    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    /** The rows the query selects, sorted by the sort column when one is set. */
    @Override
    public List<Row> get() throws Exception {
        String sql = queryBuilder.getQuerySQL();
        String sort = getSortColumn();
        if (sort != null && !sort.trim().isEmpty()) {
            sql += " order by " + ToSqlEnvironment.bracket(sort) + (getSortOrder() == 0 ? " asc" : " desc");
        }
        List<Row> rows = new ArrayList<>();
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement(sql);
                ResultSet rs = ps.executeQuery()) {
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] values = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    values[i] = rs.getObject(i + 1);
                }
                rows.add(new Row(values));
            }
            con.rollback();
        }
        return rows;
    }

    /** The row with the given UID, or null. */
    @Override
    public Row get(String uid) throws DataSourceException {
        try {
            for (Row row : get()) {
                if (uid != null && uid.equals(getUID(row))) {
                    return row;
                }
            }
            return null;
        } catch (Exception e) {
            throw new DataSourceException("Could not read the rows of " + queryBuilder.getTargetName(), e);
        }
    }

    @Override
    public String getUID(Row row) {
        return row == null || row.getData().isEmpty() ? null : row.getDataString(0);
    }

    @Override
    public int getLength() throws Exception {
        return get().size();
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /** No display adapter: the host's table views are not part of the stand-in. */
    @Override
    public DisplayAdapter getDisplayAdapter(DisplayAdapterType type) {
        return null;
    }

    /** The table's selectable columns. */
    @Override
    public String[] getAvailableColumns() {
        List<String> names = new ArrayList<>();
        for (ColumnInfo column : queryBuilder.getDetailsColumnInfo()) {
            if (column.isSelectable()) {
                names.add(column.getName());
            }
        }
        return names.toArray(new String[0]);
    }

    /** The columns shown; all available columns until set. */
    @Override
    public String[] getDisplayedColumns() {
        return displayedColumns != null ? displayedColumns : getAvailableColumns();
    }

    @Override
    public void setDisplayedColumns(String[] columns) throws DataSourceException {
        this.displayedColumns = columns;
    }

    /** The columns the rows may be sorted by: the displayed ones. */
    @Override
    public String[] getSortableColumns() {
        return getDisplayedColumns();
    }

    /** The column the rows are sorted by, or null. */
    @Override
    public String getSortColumn() {
        return sortColumn;
    }

    /** 0 = ascending, else descending. */
    @Override
    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public void setSortColumn(String column, int order) {
        this.sortColumn = column;
        this.sortOrder = order;
    }
}
