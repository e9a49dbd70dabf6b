/*
 * Report column holding self-approval approval-status values, read as plain strings. The nested
 * Factory creates a column from a name alone and reports the same TYPE key as the column, so both
 * are identified by one string.
 */
package com.zenrivio.scor.report.columnType;

import com.zenrivio.orion.core.query.sexp.MutableInteger;
import com.zenrivio.orion.core.query.table.ColumnBase;
import com.zenrivio.orion.core.query.table.ColumnFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *  ScorSAApproval custom type
 */
public class ScorSAApprovalColumnType extends ColumnBase {

    public static final String TYPE = "sa_approval_status_string_enum";

    public ScorSAApprovalColumnType(String columnAlias) {
        super(columnAlias);
    }

    public ScorSAApprovalColumnType(String columnAlias, String objectName) {
        super(columnAlias, objectName);
    }

    public ScorSAApprovalColumnType(String columnAlias, String propertyName, String objectName) {
        super(columnAlias, propertyName, objectName);
    }

    /**
     * Reads the string at the shared cursor position, then advances the cursor by one so the
     * following column reads the next position. wasNull still reflects this read, so an SQL NULL
     * is mapped to null.
     */
    public Object getFromResultSet(ResultSet resultSet, MutableInteger index) throws SQLException {
        String value = resultSet.getString(index.value());
        index.inc();
        return (resultSet.wasNull() ? null : value);
    }

    public String getType() {
        return TYPE;
    }

    public static final class Factory implements ColumnFactory {

        @Override
        public ScorSAApprovalColumnType createColumn(String name) {
            return new ScorSAApprovalColumnType(name);
        }

        public String getType() {
            return TYPE;
        }
    }
}
