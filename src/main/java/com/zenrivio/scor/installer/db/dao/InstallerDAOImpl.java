/*
 * Implements installer lookups by building prepared WHERE clauses over the installer mapper and
 * passing them to CommonBaseDAOImpl helpers. The three list lookups share one pattern: an empty
 * list returns a new empty list without querying; otherwise the column is matched with an IN
 * clause sized to the list, and the list elements become the bind arguments in order. Paged search
 * and count pass the caller's clause through unchanged, so its placeholders must line up with
 * args.
 */
package com.zenrivio.scor.installer.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.db.model.InstallerModelConstants;

import java.util.ArrayList;
import java.util.List;

public class InstallerDAOImpl  extends CommonBaseDAOImpl<Installer> implements InstallerDAO {
    
     public InstallerDAOImpl() {
        super(InstallerMapper.getMapper());
     }

    @Override
	public List<Installer> getInstallers(List<Integer> uniqueIds) {
            
	     if(uniqueIds.isEmpty()) {
	        return new ArrayList<Installer>();
	     }
             
	     // For three ids the IN clause is sized by prepareInClause(3), and the three ids from
	     // toArray bind to it in list order.
	     String wherePrepared = InstallerModelConstants.COL_ID + " IN "
	    		 + ScorDatabaseUtils.prepareInClause(uniqueIds.size());
	     Object[] args = uniqueIds.toArray();
	     return getWherePrepared(wherePrepared, args);
	}
    
    @Override
    public List<Installer> getInstallersByCheckSum(List<String> checksumList) {
            
	     if(checksumList.isEmpty()) {
	        return new ArrayList<Installer>();
	     }
             
	     String wherePrepared = InstallerModelConstants.COL_CHECKSUM + " IN "
	    		 + ScorDatabaseUtils.prepareInClause(checksumList.size());
	     Object[] args = checksumList.toArray();
	     return getWherePrepared(wherePrepared, args);
	}

    @Override 
    public List<Installer> getInstallersByCheckSum256(List<String> checksum256List) {
        if(checksum256List.isEmpty()) {
            return new ArrayList<Installer>();
        }

        String wherePrepared = InstallerModelConstants.COL_CHECKSUM256 + " IN "
                               + ScorDatabaseUtils.prepareInClause(checksum256List.size());
        Object[] args = checksum256List.toArray();
        return getWherePrepared(wherePrepared, args);
    }

    @Override 
    public  List<Installer> getInstallersPaginated(String criteria, int startIndex,
             int numRowsPerPage, String sortColumn, int sortOrder, Object... args) {
        
        
          DatabaseMapper.SortOrder order=DatabaseMapper.SortOrder.ASC;
          // Only 0 means ascending; any other value, including negatives, sorts descending.
          if(sortOrder==0) {
             order=DatabaseMapper.SortOrder.ASC;
          } else {
             order=DatabaseMapper.SortOrder.DESC; 
          }
          // Queries the installer table alone, without a join.
          boolean doJoin = false;
          return getWherePreparedOrderedPaginated(criteria, startIndex, numRowsPerPage, 
                                            sortColumn, order, doJoin, args);
        
    }
    
    public int getInstallerSize(String criteria,Object... args) {
          
          // Counts rows of the installer table that satisfy criteria, with args bound to its
          // placeholders.
          String tableName=InstallerModelConstants.TABLE_INSTALLER;
          return countRows(tableName,criteria, args);
          
    }    
    
     @Override 
     public Installer getByInstance(Installer installer){
        return getByIdentityInstance(installer);
     }

}
