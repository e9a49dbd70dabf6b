/*
 * Declares data access for the data channel table: fetching a limited batch of rows, deleting a
 * list of rows in one batch, and checking for uncompressed rows.
 */
package com.zenrivio.scor.datachannel.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.util.List;

public interface DataChannelDAO extends CommonBaseDAO<DataChannelParam> {

	public List<DataChannelParam> getTopNItemsFromDataChannel(int numberOfRecords);

	public void deleteByIdBatch(List<DataChannelParam> data);

	public boolean isUncompressedDataPresentInDataChannel();

}
