package com.zenrivio.orion.core.ui.control.table;

import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's table cell renderer: the HTML of each cell of a table.
 */
public interface TableCellRenderer {

    /** The request being rendered (the renderer takes the user and locale from it). */
    void setRequest(HttpServletRequest request);

    void setResponse(HttpServletResponse response);

    /** The columns to show of {@code dataSource}. */
    String[] getDisplayableColumns(ListDataSource<?> dataSource);

    /** The HTML of the cell of property {@code propName} of the row {@code bean}. */
    String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException;
}
