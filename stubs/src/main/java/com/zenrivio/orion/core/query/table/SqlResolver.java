package com.zenrivio.orion.core.query.table;

/** Stand-in for the host's hook that supplies a SQL fragment of a query table (e.g. a join condition). */
public interface SqlResolver {

    String resolve(SqlResolverContext context);
}
