/*
 * Reads and updates CPE name rows. Both reads select a fixed column list from the
 * SCOR_VW_CPE_LATEST_NAMES_AVAILABLE view and add a WHERE clause. One filters on vendor and import
 * type as bound parameters; the other filters on the managed import type constant. The update
 * writes import_details_id on one SCOR_CPE_NAMES row, chosen by id. Each method prepares a
 * statement, passes it to the shared CpeNameItemMapper to map rows, closes the statement in
 * finally, and rethrows SQLException through JDBCExceptionHandler.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.CPEConstants;
import com.zenrivio.scor.cpe.db.model.CpeNameItem;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CpeNameItemDAOImpl extends  CommonBaseDAOImpl< CpeNameItem> implements CpeNameItemDao {

	private static final Logger logger = SCLogger.getLogger();

	public CpeNameItemDAOImpl() {
		// Passes the single static mapper to the base class, so every instance shares one column
		// mapping.
		super(CpeNameItemMapper.getMapper());
	}

	@Override
	public  List<CpeNameItem> getLatestAvailableCpeNameByVendor( String vendor,int importType) {
		PreparedStatement ps=null;
		Connection connection=null;
		List<CpeNameItem> cpeNameItems=null;
		try {

			logger.debug("fetching cpe items available by query: " + getCpeAvailableNamesQuery()+ "Where [CPEATTRIBUTEVENDOR] ='" +vendor+"' AND ");
						// The base query ends with a newline after the view name, so the filter
						// can be appended directly. Vendor binds to placeholder 1 and importType
						// to placeholder 2.
						String query = getCpeAvailableNamesQuery()
					+ "where [CPEATTRIBUTEVENDOR]= ? AND [ImportType] = ? ";
			connection = getConnection();
			 ps = connection.prepareStatement(query);
			 ps.setString(1,vendor);
			 ps.setInt(2,importType);
			 // The result may be null, so callers must handle a null list.
			 cpeNameItems = getMapper().getByQuery(getConnection(), ps);
			
			logger.debug("fetched cpe items available by query: " + cpeNameItems.size());
			
		} catch(SQLException e) {
			// Rethrown as the exception built by JDBCExceptionHandler, so callers never receive a
			// raw SQLException.
			throw JDBCExceptionHandler.convertToScorException( e );
		} finally {
			 ScorDatabaseUtils.close(ps);
		}
		return cpeNameItems;
	}	


	@Override
	public boolean updateCpeItemAsManagedCpeItem( int cpeId, int importTypeId) {
		boolean ret = false;
		PreparedStatement ps =null;
		Connection connection = getConnection();
		try {
			
			logger.debug("update Import id : " + getUpdateImportDetailsQuery()
					+ " values " + cpeId + " -  " + importTypeId);
			String query= getUpdateImportDetailsQuery();
			ps= connection.prepareStatement( query);
			// Binding order follows getUpdateImportDetailsQuery: the SET value comes first and the
			// row id second. Swapping these two calls would write the CPE id into
			// import_details_id.
			ps.setInt(1, importTypeId);
			ps.setInt(2,cpeId);
			ps.execute();
			// Only reached after execute returns without throwing, so true means the statement
			// ran. It does not mean a row matched the id.
			ret = true;
		} catch ( SQLException e) {
			throw JDBCExceptionHandler.convertToScorException( e );
		} finally {
			 ScorDatabaseUtils.close(ps);
			 // returning here discards any exception raised above
			 return ret;
		}
	}


	@Override
	public List<CpeNameItem> getManagedDictionaryItems() {
		PreparedStatement ps = null;
		Connection connection = getConnection();
		List<CpeNameItem> cpeNameItems;
		try {
			logger.debug("getManagedDictionarItems : " + getCpeAvailableNamesQuery()+ getWhereManagedDictionary());
			String query =  getCpeAvailableNamesQuery()+ getWhereManagedDictionary();
			ps = connection.prepareStatement(query);
			cpeNameItems= getMapper().getByQuery(getConnection(),ps);
			// Unlike the vendor lookup, a null or empty mapper result becomes a new empty list, so
			// this method never returns null.
			if(ScorUtilities.isNullOrEmpty(cpeNameItems)) {
				cpeNameItems = new ArrayList<>();
			}
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}

		finally {
			ScorDatabaseUtils.close(ps);
		}
			return cpeNameItems;
	}


	/**
	 * The constant is concatenated into the SQL text rather than bound, so the managed query needs
	 * no parameters.
	 */
	private String getWhereManagedDictionary() {
		String wherevalue="WHERE import_details_id="+CPEConstants.MANAGED_CPE_IMPORT_TYPE_VALUE_IN_DB;
		return wherevalue;
	}

	/**
	 * The placeholders are the new import_details_id first and the row id second, and callers must
	 * bind them in that order.
	 */
	private String getUpdateImportDetailsQuery() {
		String sql = "UPDATE [SCOR_CPE_NAMES]" +
				" SET [import_details_id] = ?"
				+ " WHERE [id] = ?";
		return sql;
	}

	/**
	 * The fourteen selected columns match the fields defined in CpeNameItemMapper. The trailing
	 * newline lets callers append a WHERE clause without adding a separator.
	 */
	private String getCpeAvailableNamesQuery() {
		String query = "select \n" +
				"\t   [id]\n" +
				"\t  ,[Name]\n" +
				"      ,[import_details_id]\n" +
				"      ,[Deprecated]\n" +
				"      ,[DeprecatedBy]\n" +
				"      ,[DeprecationDate]\n" +
				"      ,[cpe23Name]\n" +
				"      ,[cpe23DeprecationDate]\n" +
				"      ,[cpe23DeprecatedByName]\n" +
				"      ,[cpe23DeprecatedType]\n" +
				"      ,[cpeAttributePart]\n" +
				"      ,[cpeAttributeVendor]\n" +
				"      ,[cpeAttributeProduct]\n" +
				"      ,[cpeAttributeVersion]\n"
				+ "from \n"
				+ "\tSCOR_VW_CPE_LATEST_NAMES_AVAILABLE \n";
		return query;
	}
}
