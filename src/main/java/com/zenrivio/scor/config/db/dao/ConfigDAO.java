/*
 * Declares config persistence beyond the shared base operations: batch update, lookup by name with
 * or without context, delete by name, and insert.
 */
package com.zenrivio.scor.config.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.config.db.model.Config;

import java.util.List;

public interface ConfigDAO extends CommonBaseDAO<Config>{

	void updateBatch(List<Config> configList);
	Config getByNameAndContext(String name, String context);
	Config getByName(String name);
	boolean deleteByName(String configName);
	void addConfig(Config newConfig);

}
