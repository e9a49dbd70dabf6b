package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.DataSource;
import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.data.Paginated;
import com.zenrivio.orion.core.data.Sortable;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.orion.core.query.table.TableService;
import com.zenrivio.orion.core.servlet.WebAppUrl;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's list data source of a query: runs the query builder's SQL on the host
 * database as its user runs it (with the registered injectors' conditions) and gives its rows,
 * paged (0-based start index, -1 rows for all) and sorted by the chosen column ("table.column").
 * Its display adapter is the one set, else that of the query's target table.
 */
public class QueryListDataSource implements ListDataSource<Row>, Paginated, Sortable, QueryDataSource {

    /** The page where a secondary filter (a condition) is edited. */
    public static final WebAppUrl SECONDARY_FILTER_URL = new WebAppUrl("core", "/editSecondaryFilter.do");

    private final QueryBuilder builder;
    private OrionUser user;
    private Locale locale;
    private Resource resource;
    private DisplayAdapter displayAdapter;
    private int startIndex;
    private int numRowsPerPage = -1;
    private String sortColumn;
    private int sortOrder;
    private String filterID;
    private List<DataSourceFilter> filters = new ArrayList<>();
    private QueryBuilderService queryBuilderService;
    private TableService tableService;

    public QueryListDataSource(QueryBuilder builder) {
        this.builder = builder;
    }

    @Override
    public QueryExecutor getQueryBuilder() {
        return builder;
    }

    private String sql() throws Exception {
        String sql = builder.getQuerySQL(user);
        if (sortColumn != null && !sortColumn.trim().isEmpty() && !sql.contains(" order by ")) {
            sql += " order by " + new ToSqlEnvironment().propertyToSql(sortColumn.trim())
                    + (sortOrder == 0 ? " asc" : " desc");
        }
        return sql;
    }

    @Override
    public List<Row> get() throws Exception {
        List<Row> rows = new ArrayList<>();
        try (Connection c = OrionCore.getDatabase().getConnection(user); Statement st = c.createStatement()) {
            if (numRowsPerPage > 0) {
                st.setMaxRows(Math.max(0, startIndex) + numRowsPerPage);
            }
            try (ResultSet rs = st.executeQuery(sql())) {
                int n = rs.getMetaData().getColumnCount();
                int skip = Math.max(0, startIndex);
                while (rs.next()) {
                    if (skip > 0) {
                        skip--;
                        continue;
                    }
                    Object[] data = new Object[n];
                    for (int i = 0; i < n; i++) {
                        data[i] = rs.getObject(i + 1);
                    }
                    rows.add(new Row(data));
                    if (numRowsPerPage > 0 && rows.size() >= numRowsPerPage) {
                        break;
                    }
                }
            }
        }
        return rows;
    }

    @Override
    public Row get(String uid) throws DataSourceException {
        try {
            for (Row r : get()) {
                if (uid != null && uid.equals(getUID(r))) {
                    return r;
                }
            }
            return null;
        } catch (Exception e) {
            throw new DataSourceException(e);
        }
    }

    /** A row's UID: its first value. */
    @Override
    public String getUID(Row row) {
        return row == null ? null : row.getDataString(0);
    }

    @Override
    public int getLength() throws Exception {
        try (Connection c = OrionCore.getDatabase().getConnection(user); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("select count(*) from (" + builder.getQuerySQL(user) + ") q")) {
            return rs.next() ? rs.getInt(1) : 0;
        }
    }

    @Override
    public DisplayAdapter getDisplayAdapter(DataSource.DisplayAdapterType type) {
        if (displayAdapter == null) {
            com.zenrivio.orion.core.query.table.Table table = builder.getTargetTable();
            return table == null ? null : table.getDisplayer();
        }
        return displayAdapter;
    }

    public void setDisplayAdapter(DisplayAdapter displayAdapter) {
        this.displayAdapter = displayAdapter;
    }

    public OrionUser getUser() {
        return user;
    }

    public void setUser(OrionUser user) {
        this.user = user;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public int getNumRowsPerPage() {
        return numRowsPerPage;
    }

    @Override
    public void setNumRowsPerPage(int numRowsPerPage) {
        this.numRowsPerPage = numRowsPerPage;
    }

    @Override
    public String getSortColumn() {
        return sortColumn;
    }

    @Override
    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public void setSortColumn(String column, int order) {
        this.sortColumn = column;
        this.sortOrder = order;
    }

    public String getFilterID() {
        return filterID;
    }

    public void setFilterID(String filterID) {
        this.filterID = filterID;
    }

    public List<DataSourceFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<DataSourceFilter> filters) {
        this.filters = filters;
    }

    public QueryBuilderService getQueryBuilderService() {
        return queryBuilderService;
    }

    public void setQueryBuilderService(QueryBuilderService queryBuilderService) {
        this.queryBuilderService = queryBuilderService;
    }

    public TableService getTableService() {
        return tableService;
    }

    public void setTableService(TableService tableService) {
        this.tableService = tableService;
    }
}
