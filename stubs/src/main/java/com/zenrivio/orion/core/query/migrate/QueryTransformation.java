package com.zenrivio.orion.core.query.migrate;

import com.zenrivio.orion.core.query.OrionQuery;

/** Stand-in for the host's change applied to saved queries on upgrade. */
public interface QueryTransformation {

    /** Changes the query in place; true when something changed. */
    boolean transform(OrionQuery query);
}
