package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.query.sexp.Sexp;

import java.util.Set;

/** Stand-in for the host's runnable query: its target table, the tables it reads, its condition. */
public interface QueryExecutor {

    /** The table the query is about. */
    String getTargetName();

    /** The tables its selection and condition refer to. */
    Set<String> getTableNames();

    /** The condition (a where node), or null. */
    Sexp getConditionSexp();

    /** Replaces the condition (null for none). */
    void setCondition(Sexp condition);
}
