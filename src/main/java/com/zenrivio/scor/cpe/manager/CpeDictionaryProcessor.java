/*
 * Contract for a CPE dictionary import: find the XML file in a folder, read it into items with
 * import details, save them, and save a history entry at the start and at the end of the run.
 */
package com.zenrivio.scor.cpe.manager;

import com.zenrivio.scor.cpe.command.CPEResponseImportResult;
import com.zenrivio.scor.cpe.db.model.CpeFileDetails;
import com.zenrivio.scor.cpe.db.model.ScorImportHistory;

/**
 * Maps CPE Dictionary XML file to item objects and Stores them to DB
 */
public interface CpeDictionaryProcessor {

  CpeFileDetails readCpeDictionaryFromFile(String fileName);

  String getCpeDictionaryFileNameFromFolder(String dictionaryPath);

  CPEResponseImportResult importCpeItems(CpeFileDetails cpeItems);

  void addImportHistoryStart(ScorImportHistory scorImportHistory);

  void updateImportHistoryEnd(ScorImportHistory scorImportHistory);

  ScorImportHistory getScorImportHistoryStarted(boolean isCustomDictionary, int userId);
}
