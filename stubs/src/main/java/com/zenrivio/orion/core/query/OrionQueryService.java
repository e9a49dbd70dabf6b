package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.migrate.QueryTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host's saved-query service: the saved queries, by id. */
public class OrionQueryService {

    private final Map<Integer, OrionQuery> queries = new ConcurrentHashMap<>();

    /** Saves a query (a new one gets the next id). */
    public OrionQuery save(OrionQuery query) {
        if (query.getId() <= 0) {
            int next = queries.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            query.setId(next);
        }
        queries.put(query.getId(), query);
        return query;
    }

    /** The query with that id, or null. */
    public OrionQuery getExecutableById(OrionUser user, int id) {
        return queries.get(id);
    }

    /** Every saved query. */
    public List<OrionQuery> getAllViewableByUser(OrionUser user) {
        return new ArrayList<>(queries.values());
    }

    /** Applies a transformation to every saved query. */
    public void migrate(OrionUser user, String migrationId, QueryTransformation transformation)
            throws QueryServiceException {
        for (OrionQuery q : queries.values()) {
            try {
                transformation.transform(q);
            } catch (RuntimeException e) {
                throw new QueryServiceException("Migration " + migrationId + " failed on query " + q.getId(), e);
            }
        }
    }
}
