/*
 * Reads Publisher rows from SCOR_PUBLISHERS through the CommonBaseDAOImpl helpers, using the
 * Publisher mapping. The list lookups turn a list of keys or ids into an IN clause with one
 * placeholder per element and pass the elements as the arguments. The paged query and the count
 * take a where clause and arguments built by the caller, so the same pair yields a page and its
 * matching total.
 */
package com.zenrivio.scor.publisher.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.db.model.PublisherModelConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to the Publishers tied to the SCOR_PUBLISHERS table
 */
public class PublisherDAOImpl extends CommonBaseDAOImpl<Publisher> implements PublisherDAO {

    /**
     * Default no-args constructor.
     */
    public PublisherDAOImpl() {
        super(PublisherMapper.MAPPER);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenrivio.scor.publisher.db.dao.PublisherDAO#getPublishersByIssuerKey(java.util.List)
     */
    @Override
    public List<Publisher> getPublishersByIssuerKey(List<String> issuerKeyList) {
        // An empty list returns a new empty list without touching the database; a null list throws
        // NullPointerException here.
        if (issuerKeyList.isEmpty()) {
            return new ArrayList<>();
        }
        // The placeholder count equals the list size, and toArray keeps list order, so each key
        // binds to one placeholder.
        String wherePrepared = PublisherModelConstants.COL_ISSUER_KEY + " IN " + ScorDatabaseUtils.prepareInClause(issuerKeyList.size());
        Object[] args = issuerKeyList.toArray();
        return getWherePrepared(wherePrepared, args);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zenrivio.scor.publisher.db.dao.PublisherDAO#getPublishers(java.util.List)
     */
    @Override
    public List<Publisher> getPublishers(List<Integer> uniqueIds) {
        if (uniqueIds.isEmpty()) {
            return new ArrayList<>();
        }
        String wherePrepared = PublisherModelConstants.COL_ID + " IN " + ScorDatabaseUtils.prepareInClause(uniqueIds.size());
        Object[] args = uniqueIds.toArray();
        return getWherePrepared(wherePrepared, args);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.scor.publisher.db.dao.PublisherDAO#getPublishersPaginated(String, int, int, String, int, Object...)
     */
    @Override
    public List<Publisher> getPublishersPaginated(String where, int startIndex, int numRowsPerPage, String sortColumn, int sortOrder, Object... args) {
        // Only 0 means ascending; any other value, such as 1 or -1, sorts descending.
        DatabaseMapper.SortOrder order = sortOrder == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
        boolean doJoin = false;
        return getWherePreparedOrderedPaginated(where, startIndex, numRowsPerPage, sortColumn, order, doJoin, args);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.scor.publisher.db.dao.PublisherDAO#getPublishersize(String, Object...)
     */
    @Override
    public int getPublishersize(String where, Object... args) {
        // Counts with the same where text and arguments as the paged query, so callers get the
        // full filtered total rather than the page size.
        return countRows(PublisherModelConstants.TABLE_PUBLISHER, where, args);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.scor.publisher.db.dao.PublisherDAO#getByInstance(Publisher)
     */
    @Override
    public Publisher getByInstance(Publisher publisher) {
        return getByIdentityInstance(publisher);
    }
}
