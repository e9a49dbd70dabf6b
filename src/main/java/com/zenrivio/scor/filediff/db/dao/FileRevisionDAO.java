/*
 * Declares revision-level access to FileRevision rows on top of the generic CommonBaseDAO: lookups
 * keyed by file info id, version number or repository id, and two bulk deletions that return an
 * int.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.filediff.db.model.FileRevision;

import java.util.List;

public interface FileRevisionDAO extends
        CommonBaseDAO<FileRevision> {

    public FileRevision getFileRevision(int fileInfoId, int versionNO);

    public FileRevision getPrevFileRevision(int reposId);

    public int deleteOldestRevisions(int fileInfoId, int numToDelete);

    public FileRevision getBaseFileRevisionForFdId(int fileInfoId);

    public FileRevision getLatestFileRevision(int fileInfoId);

    public int deleteRevisions(List<Integer> fileRevisions);

    public FileRevision getFileRevisionByIdNoJoin(int reposId);
}
