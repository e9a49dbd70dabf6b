/*
 * Declares the single shared mapping between the Publisher bean and the SCOR_PUBLISHERS table,
 * pairing each column constant with a bean property name and a column type. The DAO and the data
 * source pass MAPPER to their base class constructors. The ALTRNAME column feeds the friendlyName
 * property, and the ID column is bound to the literal property name "id" rather than a constant,
 * so renaming either bean property means changing this table too.
 */
package com.zenrivio.scor.publisher.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.db.model.PublisherModelConstants;

import java.util.TimeZone;

/**
 * Describes the ORM mapping for the Publisher domain object.
 */
public class PublisherMapper {

    /**
     * Shared by both timestamp columns, so EXPDATE and LASTMOD are given UTC as their time zone
     * rather than relying on the JVM default.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * The mapping instance.
     */
    @SuppressWarnings("unchecked")
    public static final DatabaseMapper<Publisher> MAPPER = new DatabaseMapper<Publisher>(
            Publisher.class, 
            PublisherModelConstants.TABLE_PUBLISHER,
            new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntColumn(PublisherModelConstants.COL_ID, "id", 9),
                    new DatabaseMapper.StringColumn(PublisherModelConstants.COL_ISSUED_TO, PublisherModelConstants.PROP_ISSUED_TO, 0, 256),
                    new DatabaseMapper.StringColumn(PublisherModelConstants.COL_PEM, PublisherModelConstants.PROP_PEM, 0, 0,
                            true),
                    new DatabaseMapper.StringColumn(PublisherModelConstants.COL_ISSUED_BY, PublisherModelConstants.PROP_ISSUED_BY, 0, 256),
                    new DatabaseMapper.TimestampColumn(PublisherModelConstants.COL_EXP_DATE, PublisherModelConstants.PROP_EXP_DATE, 0,
                            PublisherMapper.UTC),
                    new DatabaseMapper.TimestampColumn(PublisherModelConstants.COL_LAST_MOD, PublisherModelConstants.PROP_LAST_MOD, 0,
                            PublisherMapper.UTC),
                    new DatabaseMapper.StringColumn(PublisherModelConstants.COL_ISSUER_KEY, PublisherModelConstants.PROP_ISSUER_KEY, 2, 256),
                    new DatabaseMapper.StringColumn(PublisherModelConstants.COL_INTENDED_PURPOSE, PublisherModelConstants.PROP_INTENDED_PURPOSE, 0,
                            256),
                    new DatabaseMapper.StringColumn(PublisherModelConstants.COL_ALTERNATIVE_NAMES, PublisherModelConstants.PROP_ALTERNATIVE_NAMES, 0,
                            256),
                    new DatabaseMapper.StringColumn(PublisherModelConstants.COL_CERT_SRC, PublisherModelConstants.PROP_CERT_SRC, 0, 256),
                    new DatabaseMapper.StringColumn(PublisherModelConstants.COL_BIN_NAME, PublisherModelConstants.PROP_BIN_NAME, 0, 256), });

}
