/*
 * Implements the config lookups and writes by passing SQL fragments built from the column
 * constants to the inherited mapper over the inherited connection. Each SQLException is converted
 * by JDBCExceptionHandler and thrown unchecked, so callers handle no checked database errors. Both
 * lookups return null when no row matches.
 */
package com.zenrivio.scor.config.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.db.model.ConfigModelConstants;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.SQLException;
import java.util.List;

public class ConfigDAOImpl extends CommonBaseDAOImpl<Config> implements ConfigDAO{

	public ConfigDAOImpl(DatabaseMapper<Config> mapper) {
		super(mapper);
	}
	
	@Override
	public void updateBatch(List<Config> configList) {
		try {
			// The whole list goes to the mapper in one call, and a failure surfaces as the
			// converted exception.
			getMapper().updateBatch(getConnection(),configList );
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	@Override
	public Config getByNameAndContext(String name, String context){
		try {
			// Placeholders bind in order, so context comes before name to match the fragment. When
			// several rows match, only the first is returned.
			List<Config> configs = getMapper().getWherePrepared(getConnection(), ConfigModelConstants.CONTEXT + " = ? and "+ConfigModelConstants.NAME +" = ?", context, name);
			if (CommonUtilities.isNullOrEmpty(configs)) {
				return null;
			} else {
				//As the name is unique key the list will contain only one item.
				return configs.get(0);
			}
			
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}

	}
	
	@Override
	public boolean deleteByName(String configName) {
		int rowsAffected = 0;
		try {
			rowsAffected = getMapper().deleteWherePrepared(getConnection(), ConfigModelConstants.NAME + " = ?", configName);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		if (rowsAffected == 0) {
			return false;
		}
		
		// These checks run only after the delete statement has executed. Zero rows gives false,
		// one row gives true, and more than one raises an UNCLASSIFIED_DB_ERROR exception.
		if (rowsAffected > 1) {
			throw new ScorException("DB ERROR expected to delete only one row", CommonReturnCodes.UNCLASSIFIED_DB_ERROR);
		}
		
		return true;
	}

	@Override
	public void addConfig(Config config) {
		try {
			getMapper().add(getConnection(), config);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	@Override
	public Config getByName(String name) {
		try {
			// Matches on name alone, whatever the context.
			List<Config> configs = getMapper().getWherePrepared(getConnection(), ConfigModelConstants.NAME + " = ?", name);
			if (CommonUtilities.isNullOrEmpty(configs)) {
				return null;
			} else {
				//As the name is unique key the list will contain only one item.
				return configs.get(0);
			}
			
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	
}
