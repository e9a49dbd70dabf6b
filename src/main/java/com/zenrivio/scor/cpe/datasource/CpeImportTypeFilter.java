package com.zenrivio.scor.cpe.datasource;

import com.zenrivio.orion.core.util.resource.Resource;

/**
 * A filter of the imported CPE dictionary items by import type.
 */
public class CpeImportTypeFilter extends CpeResourceKeyFilter {

    /**
     * The id is also the resource key of the name, shown in the default locale until set.
     */
    public CpeImportTypeFilter(String id, Resource resource) {
        super(id, resource);
    }

    /**
     * A copy, to be given the locale of one user.
     */
    public CpeImportTypeFilter(CpeImportTypeFilter other) {
        super(other);
    }
}
