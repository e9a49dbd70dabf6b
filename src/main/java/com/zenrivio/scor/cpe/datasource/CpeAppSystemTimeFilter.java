package com.zenrivio.scor.cpe.datasource;

import com.zenrivio.orion.core.util.resource.Resource;

/**
 * A filter of the CPE systems list by inventory time.
 */
public class CpeAppSystemTimeFilter extends CpeResourceKeyFilter {

    /**
     * The id is also the resource key of the name, shown in the default locale until set.
     */
    public CpeAppSystemTimeFilter(String id, Resource resource) {
        super(id, resource);
    }

    /**
     * A copy, to be given the locale of one user.
     */
    public CpeAppSystemTimeFilter(CpeAppSystemTimeFilter other) {
        super(other);
    }
}
