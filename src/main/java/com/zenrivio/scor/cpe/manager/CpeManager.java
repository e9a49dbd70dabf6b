package com.zenrivio.scor.cpe.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.scor.cpe.db.model.CpeApplication;
import com.zenrivio.scor.cpe.db.model.CpeApplicationRest;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * CPE names of the inventory applications: generating them, looking them up, exporting them and
 * keeping the managed custom dictionary.
 */
public interface CpeManager {

    /**
     * Gives a CPE name to each inventory application that waits for one.
     *
     * @return true when the run went through
     */
    boolean processApplicationsForCpe();

    List<CpeApplication> getGeneratedCpeByIds(List<String> uuids, String newOtherField);

    /**
     * Exports the CPE names of the given applications (or the dictionary items), as text under
     * the key "1" for the "clp" type, else as a file keyed by its name.
     */
    LinkedHashMap<String, String> exportCpe(String uuids, String type, String otherFiledValue,
            String customDictonary, OrionUser orionUser);

    List<CpeApplication> getCpeApps(InvCriteria crt);

    boolean isDictionaryAvailable();

    boolean isApplicationAvailableToProcess();

    /**
     * startIndex and numRowsPerPage choose the page; foundMethod comes as a string, though the
     * results carry it as an Integer.
     */
    List<CpeApplicationRest> getApplicationsForCPEValues(int startIndex, int numRowsPerPage, String agentGuid,
            boolean isExactMatchGuid, String foundMethod) throws SexpException;

    int addManagedCpeDictionaryList(List<String> uidList);

    int removeManagedCpeDictionaryList(List<String> uidList);

    LinkedHashMap<String, String> exportManagedDictionary(OrionUser user);

    boolean modifyOtherFieldManagedDictionary(String otherField, List<String> uidList);
}
