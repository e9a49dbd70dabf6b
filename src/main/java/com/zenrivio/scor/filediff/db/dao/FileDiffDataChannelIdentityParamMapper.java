/*
 * Maps the data-channel table to FileDiffDataChannelParam with only the AGENTGUID, TRANSACTION_ID
 * and TOTAL_CHUNKS columns, so it binds no other fields of the objects it builds.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;

/**
 * Mapper class for FileDiffDataChannelIdentityParam
 *
 */
public class FileDiffDataChannelIdentityParamMapper {

	 /**
	  * The identity query selects exactly these three columns, aliasing max(TOTAL_CHUNKS) back to
	  * TOTAL_CHUNKS so the name matches.
	  */
	 public static final DatabaseMapper<FileDiffDataChannelParam> MAPPER =
	            new DatabaseMapper<>(FileDiffDataChannelParam.class,
	                    "SCOR_FD_DATA_CHANNEL",
	                    new DatabaseMapper.Column[] {
	                    new DatabaseMapper.StringColumn("AGENTGUID", "agentguid", 2, 1024),
	                    new DatabaseMapper.StringColumn("TRANSACTION_ID", "transactionId",  2, 256),
	                    new DatabaseMapper.IntegerColumn("TOTAL_CHUNKS", "totalChunks", 0)
	                    });
}
