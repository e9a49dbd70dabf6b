package com.zenrivio.epo.core.mapper;

import com.zenrivio.epo.core.model.EPOComputerProperties;
import com.zenrivio.orion.core.db.base.DatabaseMapper;

/**
 * Stand-in for the host's database mapper of the EPOComputerProperties table onto
 * {@link EPOComputerProperties}; queries such as {@code getWherePrepared(con, "ComputerName = ?",
 * args)} are run by the {@link DatabaseMapper} base.
 */
public class EPOComputerPropertiesDatabaseMapper extends DatabaseMapper<EPOComputerProperties> {

    public EPOComputerPropertiesDatabaseMapper() {
        super(EPOComputerProperties.class, "EPOComputerProperties", new DatabaseMapper.Column[] {
            new DatabaseMapper.IntColumn("AutoID", "autoID", 9),
            new DatabaseMapper.IntColumn("ParentID", "parentID", 0),
            new DatabaseMapper.StringColumn("ComputerName", "computerName", 0, 256),
            new DatabaseMapper.StringColumn("DomainName", "domainName", 0, 256),
            new DatabaseMapper.StringColumn("IPAddress", "IPAddress", 0, 256),
            new DatabaseMapper.BinaryColumn("IPV6", "IPV6", 0),
            new DatabaseMapper.StringColumn("OSType", "OSType", 0, 100),
            new DatabaseMapper.StringColumn("OSVersion", "OSVersion", 0, 100),
            new DatabaseMapper.StringColumn("OSPlatform", "OSPlatform", 0, 100),
            new DatabaseMapper.StringColumn("UserName", "userName", 0, 256)
        });
    }
}
