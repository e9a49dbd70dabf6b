package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;

/** Stand-in for the host's hook that adds a condition (e.g. a permission filter) to a user's query. */
public interface IdentifiableQueryBuilderInjector {

    String getId();

    /** Whether the query needs this injector's condition for that user. */
    boolean canInject(QueryExecutor queryExecutor, OrionUser user) throws SexpException;

    /** Adds the condition to the query's where node. */
    void inject(SexpWhere condition, OrionUser user) throws SexpException;
}
