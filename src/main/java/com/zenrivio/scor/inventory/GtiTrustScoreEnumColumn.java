package com.zenrivio.scor.inventory;

import com.zenrivio.orion.core.query.table.ColumnFactory;
import com.zenrivio.orion.core.query.table.EnumColumn;

/**
 * The Class GtiTrustScoreEnumColumn represents an enum column for GTI trust scores.
 */
public class GtiTrustScoreEnumColumn extends EnumColumn {

    /**
     * The type key shared by the column and its factory; both getType methods return it so lookups
     * by type resolve to this class.
     */
    public static final String TYPE = "gtiTrustScoreEnum";

    /**
     * Instantiates a new gti trust score enum column.
     *
     * @param name the name
     */
    public GtiTrustScoreEnumColumn(String name) {
        // The constructors only delegate, so behaviour differs from EnumColumn only in the
        // reported type.
        super(name);
    }

    /**
     * Instantiates a new gti trust score enum column.
     *
     * @param name the name
     * @param flags the flags
     */
    public GtiTrustScoreEnumColumn(String name, int flags) {
        super(name, flags);
    }

    /**
     * Instantiates a new gti trust score enum column.
     *
     * @param name the name
     * @param tableName the table name
     */
    public GtiTrustScoreEnumColumn(String name, String tableName) {
        super(name, tableName);
    }

    /**
     * Instantiates a new gti trust score enum column.
     *
     * @param name the name
     * @param propertyName the property name
     * @param tableName the table name
     */
    public GtiTrustScoreEnumColumn(String name, String propertyName, String tableName) {
        super(name, propertyName, tableName);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Factory for creating GtiTrustScoreEnumColumn objects.
     */
    public static final class Factory implements ColumnFactory {
        
        /* (non-Javadoc)
         * @see com.zenrivio.orion.core.query.table.ColumnFactory#createColumn(java.lang.String)
         */
        @Override
        public GtiTrustScoreEnumColumn createColumn(String name) {
            // Builds columns with the name only, so columns made here carry no flags, table or
            // property name.
            return new GtiTrustScoreEnumColumn(name);
        }

        /* (non-Javadoc)
         * @see com.zenrivio.orion.core.query.table.ColumnFactory#getType()
         */
        public String getType() {
            // Has to equal the column's getType so the factory and the columns it builds match.
            return TYPE;
        }
    }

}
