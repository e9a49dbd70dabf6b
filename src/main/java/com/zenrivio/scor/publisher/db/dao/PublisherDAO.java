package com.zenrivio.scor.publisher.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.publisher.db.model.Publisher;

import java.util.List;

/**
 * There are a variety of query methods on the DAOBase implementation.
 */
public interface PublisherDAO extends CommonBaseDAO<Publisher> {
    /**
     * Given a List of issuer key ids we will return the Publishers
     * attached to those ids.
     * @param issuerKeyList
     * @return the matching Publishers
     */
    List<Publisher> getPublishersByIssuerKey(List<String> issuerKeyList);

    /**
     * Given a List of ids from SCOR_PUBLISHERS we will return the Publishers
     * attached to those ids.
     * @param ids
     * @return the matching Publishers
     */
    List<Publisher> getPublishers(List<Integer> ids);

    /**
     * Get the Publishers based on the where clause and the sort order
     *
     * @param where
     * @param startIndex
     * @param numRowsPerPage
     * @param sortColumn
     * @param sortOrder
     * @param args the arguments supplied to the where clause
     * @return A list of Publisher that satisfy the where criteria.
     */
    List<Publisher> getPublishersPaginated(String where, int startIndex, int numRowsPerPage, String sortColumn, int sortOrder, Object... args);

    /**
     * Get the count of Publishers that satisfy the where clause.
     *
     * @param where
     * @param args the argument supplied to the where clause.
     * @return the count of Publisher that match the where clause.
     */
    public int getPublishersize(String where, Object... args);

    /**
     * From an instance of a Publisher object, find the single instance of it given
     * the instance defines the uniqueIdentifiers.
     *
     * @param publisher
     * @return the single Publisher that matches the uniqueIdentifiers
     */
    public Publisher getByInstance(Publisher publisher);

}
