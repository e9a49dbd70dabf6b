/*
 * Sets each file record's last-modified time to the detected timestamp of its latest revision. It
 * loads all file infos, indexes them by id in a map, and fetches the latest revisions for those
 * ids in batches. It then copies each revision's timestamp onto the matching record and writes the
 * whole list back in one add-or-update call. Any exception is logged and turns into a false
 * result.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FileDiffLastModificationTimeMigration extends MigrationWorkBase {

    private FileDiffManager fileDiffManager;

    private static final Logger logger = Logger.getLogger(FileDiffLastModificationTimeMigration.class);

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork() {
        boolean isSuccess = true;
        try {
            migrateLastModificationTime();
        } catch (Exception e) {
            logger.error("An error occurred while migrating Last Modification Time for File Infos.", e);
            isSuccess = false;
        }
        return isSuccess;
    }

    private void migrateLastModificationTime() {
        List<FileInfo> fileInfos = getFileDiffManager().getAllFileInfos();
        // The map lets each revision find its file record by id. The records in the map are the
        // same objects held in fileInfos, so changes made through the map show up in the list that
        // gets saved.
        Map<Integer, FileInfo> fileInfoIdsMap = new HashMap<Integer, FileInfo>();
        for (FileInfo fileInfo : fileInfos) {
            fileInfoIdsMap.put(fileInfo.getFileInfoId(), fileInfo);
        }
        logger.debug("Fetching latestFileRevision for file info ids " + fileInfoIdsMap.keySet());
        List<FileRevisionInfo> latestFileRevisions = getFileDiffManager().getLatestFileRevisionsBatchedByIds(new ArrayList<Integer>(fileInfoIdsMap.keySet()), false);
        for (FileRevisionInfo latestFileRevision : latestFileRevisions) {
            FileInfo fileInfo = fileInfoIdsMap.get(latestFileRevision.getFileInfoId());
            fileInfo.setLastModified(latestFileRevision.getDetectedTimestamp());
        }
        // Clearing the revision list and the map drops those references before the save, since
        // only the file list is written.
        latestFileRevisions.clear();
        latestFileRevisions = null;
        fileInfoIdsMap.clear();

        getFileDiffManager().addOrUpdateFileInfos(fileInfos);
    }

    public FileDiffManager getFileDiffManager() {
        return fileDiffManager;
    }

    public void setFileDiffManager(FileDiffManager fileDiffManager) {
        this.fileDiffManager = fileDiffManager;
    }
}
