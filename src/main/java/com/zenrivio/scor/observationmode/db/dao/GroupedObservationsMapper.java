/*
 * Builds the shared DatabaseMapper once, when the class loads. The mapper binds the
 * GroupedObservations model to the SCOR_OBSERVATIONS table through five columns: row number, name,
 * checksum, count and custom trust level. getMapper hands out that one instance.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.scor.observationmode.db.model.GroupedObservations;

public class GroupedObservationsMapper {
	/**
	 * It is set in the static block and is final, so every caller of getMapper gets this same
	 * instance.
	 */
	public static final DatabaseMapper<GroupedObservations> mapper;

	static {
		mapper = new DatabaseMapper<GroupedObservations>(GroupedObservations.class, "SCOR_OBSERVATIONS",
				new Column[] {
						new IntColumn("ROWNUMBER", "rowNum", 11),
						new StringColumn("NAME", "name", 256),
						new StringColumn("CKSUM", "cksum", 0, 64),
						new IntegerColumn("COUNT", "count", 0),
						new IntegerColumn("CUSTOM_TRUST_LEVEL", "customTrustLevel", 0)});
	}

	public static DatabaseMapper<GroupedObservations>  getMapper() {
		return mapper;
	}
}
