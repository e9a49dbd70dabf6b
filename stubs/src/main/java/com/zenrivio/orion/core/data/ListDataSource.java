package com.zenrivio.orion.core.data;

import java.util.List;
import java.util.Locale;

/** Stand-in for the host's list data source: the rows of a table view, one page at a time. */
public interface ListDataSource<T> extends DataSource {

    /** The rows of the current page (all rows when not paginated). */
    List<T> get() throws Exception;

    /** The row with the given UID, or null. */
    T get(String uid) throws DataSourceException;

    /** The number of rows over all pages. */
    int getLength() throws Exception;

    void setLocale(Locale locale);

    /** The UID of a row (its "id" property by default). */
    default String getUID(T row) {
        if (row == null) {
            return null;
        }
        try {
            Object id = org.apache.commons.beanutils.PropertyUtils.getProperty(row, "id");
            return id == null ? null : id.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return Integer.toString(System.identityHashCode(row));
        }
    }

    /** The properties shown as columns (all available ones by default). */
    default String[] getDisplayedColumns() {
        return getAvailableColumns();
    }

    default void setDisplayedColumns(String[] properties) throws DataSourceException {
    }

    /** The properties that can be shown (none by default). */
    default String[] getAvailableColumns() {
        return new String[0];
    }
}
