/*
 * Declares the lookup of agent and transaction pairs whose data-channel chunks have all arrived,
 * returning at most the given number.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;

import java.util.List;

public interface FileDiffDataChannelIdentityParamDAO extends CommonBaseDAO<FileDiffDataChannelParam> {

	List<FileDiffDataChannelParam> getCompletedTxnDetailsPerFile(int maxNumTransLimitPerCycle);

}
