/*
 * Binds InventoryApplication to SCOR_INV_APPS through the MAPPER constant, one table column per
 * bean property.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.BooleanColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;

public class InventoryApplicationMapper {
    /**
     * Most properties follow their column names, but APP_ID is read into id and CUSTOM_TRUST_LEVEL
     * into enterpriseTrustLevel, so searching by one name misses the other. The display name,
     * version and vendor sit in columns separate from the raw APP_NAME, APP_VERSION and
     * APP_VENDOR, and APP_VERSION_CPE fills versionCPE.
     */
    public static final DatabaseMapper<InventoryApplication> MAPPER = new DatabaseMapper<InventoryApplication>(
            InventoryApplication.class, "SCOR_INV_APPS", new Column[] {
                    new IntegerColumn("APP_ID", "id", 11),
                    new StringColumn("APP_NAME", "name", 0, 256),
                    new StringColumn("APP_VERSION", "version", 0, 64),
                    new StringColumn("APP_VENDOR", "vendor", 0, 256),
                    new StringColumn("APP_DISP_NAME", "displayName", 0, 256),
                    new StringColumn("APP_DISP_VERSION", "displayVersion", 0, 64),
                    new StringColumn("APP_DISP_VENDOR", "displayVendor", 0, 256),
                    new IntegerColumn("CUSTOM_TRUST_LEVEL", "enterpriseTrustLevel", 0),
                    new BooleanColumn("HIDDEN", "hidden", 0),
                    new BooleanColumn("IS_REPUTATION_SYNCED", "isReputationSynced", 0),
                    new StringColumn("APP_VERSION_CPE", "versionCPE", 0, 256) });
}
