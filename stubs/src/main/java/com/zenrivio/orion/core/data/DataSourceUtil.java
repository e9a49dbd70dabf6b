package com.zenrivio.orion.core.data;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.util.OrionURI;

/** Stand-in for the host's data source lookup: "datasource:NAME" names a bean of the core bean factory. */
public final class DataSourceUtil {

    private DataSourceUtil() {
    }

    public static ListDataSource<?> getListDataSource(OrionURI uri) throws DataSourceException {
        try {
            return (ListDataSource<?>) OrionCore.getCoreBeanFactory().getBean(uri.getSubject());
        } catch (RuntimeException e) {
            throw new DataSourceException("No data source " + uri, e);
        }
    }
}
