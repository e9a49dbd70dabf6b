/*
 * Declares generic per-bean persistence operations (insert-or-update, single and batch delete,
 * lookups by id, full listing) over a connection the caller may supply.
 */
package com.zenrivio.scor.common.db.dao;

import java.sql.Connection;
import java.util.List;

public interface CommonBaseDAO<T> {
    void setConnection(Connection con);

    Connection getConnection();

    void addOrUpdateByIdentity(T object);

    boolean addOrUpdate(T object);

    void addOrUpdateBatch(List<T> objs);

    boolean delete(int uniqueId);

    boolean delete(List<T> objs);

    boolean deleteByIds(List<Integer> ids);

    T getById(long id);

    T getById(int id);

    List<T> getAll();
}
