/*
 * Maps the config table's eight columns to Config properties so the inherited mapper can read and
 * write rows. The table name comes from the caller.
 */
package com.zenrivio.scor.config.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.db.model.ConfigModelConstants;

public class ConfigMapper extends DatabaseMapper<Config> {

	public ConfigMapper(String tableName) {
		// Each entry pairs a column name with the property it fills. These pairs decide what the
		// mapper reads into and writes from a Config.
		super(Config.class, tableName, new Column[]{
				new IntColumn(ConfigModelConstants.PRIMARY_KEY, ConfigModelConstants.ID_PROP, 9),
				new StringColumn(ConfigModelConstants.CONTEXT, ConfigModelConstants.CONTEXT_PROP, 0, 255),
				new StringColumn(ConfigModelConstants.NAME, ConfigModelConstants.NAME_PROP, 2, 100),
				new StringColumn(ConfigModelConstants.VALUE, ConfigModelConstants.VALUE_PROP, 0),
				new StringColumn(ConfigModelConstants.VALUE_TYPE, ConfigModelConstants.VALUE_TYPE_PROP, 0, 32),
				new StringColumn(ConfigModelConstants.VIEWABLE, ConfigModelConstants.VIEWABLE_PROP, 0, 1),
				new StringColumn(ConfigModelConstants.DEFAULT_VALUE, ConfigModelConstants.DEFAULT_VALUE_PROP, 0, 4000),
				new StringColumn(ConfigModelConstants.EDITABLE, ConfigModelConstants.EDITABLE_PROP, 0, 1)
		});
	}

}
