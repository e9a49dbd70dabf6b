/*
 * Holds the shared DatabaseMapper tying CpeNameReference to the lower-case table
 * scor_cpe_name_reference. Each row has its own id, an integer cpe_Name_Id column, a name and a
 * referenceLink string.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cpe.db.model.CpeNameReference;

public class CpeNameReferenceMapper
{
    public static final DatabaseMapper< CpeNameReference> MAPPER = new DatabaseMapper<>( CpeNameReference.class , "scor_cpe_name_reference",
            new DatabaseMapper.Column[] { new DatabaseMapper.IntegerColumn( "id" , "id" , 11) ,
                    new DatabaseMapper.IntegerColumn( "cpe_Name_Id" , "cpe_Name_Id" , 0) ,
                    new DatabaseMapper.StringColumn( "name" , "name" , 0, false , 256) ,
                    new  DatabaseMapper.StringColumn( "referenceLink" , "referenceLink" , 0, false, 512),
            });

    /**
     * Returns the same static instance on every call.
     */
    public static DatabaseMapper< CpeNameReference> getMapper()
    {
        return MAPPER;
    }
}
