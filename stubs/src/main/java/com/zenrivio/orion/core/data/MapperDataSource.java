package com.zenrivio.orion.core.data;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ui.DisplayAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's list data source over a database mapper: the mapped table's rows, paged
 * (0-based start index, -1 rows for all) and sorted by the chosen column, read from the host
 * database. (It implements the raw list interface so that subclasses can take rows as Object in
 * getUID.)
 */
@SuppressWarnings("rawtypes")
public class MapperDataSource<T> implements ListDataSource, Paginated, Sortable {

    private final DatabaseMapper<T> mapper;
    private final DisplayAdapter displayAdapter;
    private Locale locale;
    private int startIndex;
    private int numRowsPerPage = -1;
    private String sortColumn;
    private int sortOrder;
    private String[] availableColumns;
    private String[] displayedColumns;

    public MapperDataSource(DatabaseMapper<T> mapper, DisplayAdapter displayAdapter) {
        this.mapper = mapper;
        this.displayAdapter = displayAdapter;
    }

    public DatabaseMapper<T> getMapper() {
        return mapper;
    }

    /** The condition of the rows shown (all rows unless overridden). */
    protected String getWherePrepared() {
        return null;
    }

    protected Object[] getWhereArgs() {
        return new Object[0];
    }

    @Override
    public List<T> get() throws Exception {
        try (Connection c = OrionCore.getDatabase().getConnection()) {
            return mapper.getWherePreparedOrdered(c, getWherePrepared(), startIndex + 1, numRowsPerPage, sortColumn,
                    sortOrder == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC, true,
                    getWhereArgs());
        }
    }

    @Override
    public T get(String uid) throws DataSourceException {
        try (Connection c = OrionCore.getDatabase().getConnection()) {
            return mapper.getByUniqueId(c, Integer.valueOf(uid));
        } catch (SQLException | NumberFormatException e) {
            throw new DataSourceException("No row " + uid, e);
        }
    }

    @Override
    public int getLength() throws Exception {
        try (Connection c = OrionCore.getDatabase().getConnection()) {
            return mapper.countRows(c, getWherePrepared());
        }
    }

    /** The row's unique id as text. */
    @SuppressWarnings("unchecked")
    public String getUID(Object row) {
        return row == null ? null : Integer.toString(mapper.getUniqueId((T) row));
    }

    @Override
    public DisplayAdapter getDisplayAdapter(DataSource.DisplayAdapterType type) {
        return displayAdapter;
    }

    /** The properties that can be shown (the display adapter's unless set). */
    @Override
    public String[] getAvailableColumns() {
        if (availableColumns != null) {
            return availableColumns;
        }
        return displayAdapter == null ? new String[0] : displayAdapter.getPropertyNames();
    }

    public void setAvailableColumns(String[] availableColumns) {
        this.availableColumns = availableColumns;
    }

    /** The properties shown as columns (the available ones unless set). */
    @Override
    public String[] getDisplayedColumns() {
        return displayedColumns != null ? displayedColumns : getAvailableColumns();
    }

    @Override
    public void setDisplayedColumns(String[] displayedColumns) throws DataSourceException {
        this.displayedColumns = displayedColumns;
    }

    public String getDisplayName(Locale locale) {
        return getRegisteredTypeName();
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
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
}
