/*
 * A minimal mapper over a table named DUMMY with a single int column ID bound to the id property;
 * CommonDS's no-argument constructor passes one to its parent.
 */
package com.zenrivio.scor.common.datasource;

import com.zenrivio.orion.core.db.base.DatabaseMapper;

public class DummyMapper  extends DatabaseMapper {
    
    private static final String DUMMY = "DUMMY";
    private int id;
    /**
     * Construct a  mapper.
     *
     */
    public DummyMapper() {
        super(DummyMapper.class, DUMMY,
                new Column[] {
                new IntColumn("ID", "id", 9)
                });
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    
}
