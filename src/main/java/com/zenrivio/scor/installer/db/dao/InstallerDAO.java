/*
 * Declares the installer table queries beyond CommonBaseDAO: lookups by id or checksum lists, a
 * paged and sorted search and a row count that take a prepared WHERE clause with its arguments,
 * and an identity lookup.
 */
package com.zenrivio.scor.installer.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.installer.db.model.Installer;

import java.util.List;

public interface InstallerDAO  extends CommonBaseDAO<Installer>{
    
    List<Installer> getInstallers(List<Integer> uniqueIds);  
    
    List<Installer> getInstallersByCheckSum(List<String> checksumList); 
     
    List<Installer> getInstallersPaginated(String criteria,int startIndex,
            int numRowsPerPage, String sortColumn, int sortOrder,Object... args);
    
    int getInstallerSize(String criteria,Object... args);
    
    Installer getByInstance(Installer installer);

    List<Installer> getInstallersByCheckSum256(List<String> checksum256List);
}
