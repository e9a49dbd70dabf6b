/*
 * Manages CPE (platform naming) records for inventory applications in three areas: a batch run
 * that deletes all stored CPE applications and rebuilds them, exports of generated CPE names, and
 * upkeep of managed dictionary entries. The batch run passes each page of inventory applications
 * through every configured processor in turn and commits after each page. Exports rebuild each
 * stored record into a well-formed name, bind it to a CPE 2.3 formatted string, and write it as
 * XML items either to a string or to a file in the user's cache directory. Managed entries are
 * copied from generated CPE applications and can later be renamed, exported or deleted by id. The
 * DAOs and the processor list are injected through setters and must be set before any method here
 * is called.
 */
package com.zenrivio.scor.cpe.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.util.FileUtil;
import com.zenrivio.orion.core.util.URIUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.cpe.CPEConstants;
import com.zenrivio.scor.cpe.db.dao.CpeApplicationDAO;
import com.zenrivio.scor.cpe.db.dao.CpeApplicationRestDAO;
import com.zenrivio.scor.cpe.db.dao.CpeInventoryApplicationDAO;
import com.zenrivio.scor.cpe.db.dao.CpeNameItemDao;
import com.zenrivio.scor.cpe.db.model.CpeApplication;
import com.zenrivio.scor.cpe.db.model.CpeApplicationRest;
import com.zenrivio.scor.cpe.db.model.CpeInventoryApplication;
import com.zenrivio.scor.cpe.db.model.CpeNameItem;
import com.zenrivio.scor.cpe.db.model.ScorImportType;
import com.zenrivio.scor.cpe.model.cpeinfo.common.LogicalValue;
import com.zenrivio.scor.cpe.model.cpeinfo.common.Utilities;
import com.zenrivio.scor.cpe.model.cpeinfo.common.WellFormedName;
import com.zenrivio.scor.cpe.model.cpeinfo.naming.CPENameBinder;
import com.zenrivio.scor.cpe.model.cpeinfo.naming.CPENameUnbinder;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CpeManagerImpl extends CommonBaseManager implements CpeManager {

    /**
     * Shared by every method for debug and error output; failures in batches, conversions and
     * exports are logged here rather than thrown.
     */
    private final static Logger logger = SCLogger.getLogger();

    /**
     * Holds the CPE applications that the batch run deletes and rebuilds, and the source records
     * for exports and managed conversion.
     */
    private CpeApplicationDAO cpeApplicationDAO;

    /**
     * Source of the inventory applications that the batch run counts and pages through.
     */
    private CpeInventoryApplicationDAO cpeInventoryApplicationDAO;

    /**
     * Not read by the batch run, which loops over inventoryProcessorList with a loop variable of
     * the same name that hides this field; here it is reached only through its getter and setter.
     */
    private CpeInventoryProcessor inventoryProcessor;

    /**
     * Processors are applied in list order, and each one makes its own full pass over the
     * inventory, so a later processor can replace rows saved by an earlier one.
     */
    private List<CpeInventoryProcessor> inventoryProcessorList;

    /**
     * Used only for the paged REST listing in getApplicationsForCPEValues.
     */
    private CpeApplicationRestDAO cpeApplicationRestDAO;

    /**
     * Store for dictionary items; managed entries are told apart from other items by their
     * import_details_id value.
     */
    private CpeNameItemDao cpeNameItemDAO;

    /**
     * Main CPE processing:
     * 1. Clean up the CPE applications already processed
     * 2. Loop over all inventory applications and try parsing them by different methods
     * 3. Save CPE application
     */
    @Override
    public boolean processApplicationsForCpe() {
        // Becomes true once any batch of any processor has been committed, and stays true even if
        // a later processor fails.
        boolean ret = false;
        int totalNumberOfApplicationsProcessed = 1;

        // Read once per run, so every processor pages with the same batch size.
        int batchSizeToProcess = getBatchSizeToProcess();

        // Cleanup throws on error instead of returning false, and that exception leaves this
        // method because it is outside the try below.
        if (cleanUpCpeApplications()) {

            // A count of zero ends the run with false before any processor is tried.
            Integer totalScorApps = getCpeInventoryApplicationDAO().getApplicationsForCPEProcessCount();
            if (totalScorApps == 0) {
                logger.debug("No inventory Applications found.");
                return ret;
            }
            logger.debug("Total Inventory Applications to process: " + totalScorApps);

            // The page counter and the set of found applications are reset for each processor, so
            // each one pages from the first application again.
            for (CpeInventoryProcessor inventoryProcessor : inventoryProcessorList) {

                totalNumberOfApplicationsProcessed = 1;
                // A HashSet merges applications that compare equal under CpeApplication's equals
                // and hashCode, so only one of them is saved per batch.
                HashSet<CpeApplication> cpeApplicationsFound = new HashSet<>();
                try {
                    do {
                        // Criteria take the one-based start index and the batch size, and sort by
                        // application name so pages stay in a stable order between fetches.
                        InvCriteria invCriteria = getInvCriteria(totalNumberOfApplicationsProcessed,
                                batchSizeToProcess);

                        List<CpeInventoryApplication> inventoryApplicationList
                                = getCpeInventoryApplicationDAO().getApplicationsForCPEProcess(invCriteria);

                        for (CpeInventoryApplication cpeInventoryApplication : inventoryApplicationList) {
                            CpeApplication cpeApplication = new CpeApplication();
                            logger.debug("Inventory Application to process: " + cpeInventoryApplication);
                            // processApplication decides whether this processor recognises the
                            // application; only then is the CPE application filled from the
                            // inventory record and kept.
                            if (inventoryProcessor.processApplication(cpeInventoryApplication, cpeApplication)) {
                                cpeApplication = inventoryProcessor.populateCpeApplicationFromInventoryApplication(
                                        cpeInventoryApplication, cpeApplication);
                                cpeApplicationsFound.add(cpeApplication);
                                logger.debug(cpeApplication);
                            }
                        }
                        // With a batch size of 100 and 250 applications, the start indexes are 1,
                        // 101 and 201. After the third batch the counter is 301, which is more than
                        // 250, so the loop ends after three fetches.
                        totalNumberOfApplicationsProcessed = totalNumberOfApplicationsProcessed + batchSizeToProcess;
                        ////Check to validate existing cpe's 
                        for (CpeApplication application : cpeApplicationsFound) {//here we must chek to update or create cpe
                            // For processors other than the generated type, the row already stored
                            // for the same application id is looked up; it can only come from an
                            // earlier processor in this run, since cleanup emptied the table.
                            if (isProcessorNotGeneratedCpe(inventoryProcessor)) {
                                CpeApplication tmpappId = getCpeApplicationDAO().getByApplicationId(application.getAppId());
                                // A matching row that is not a custom CPE lends its id, so
                                // addOrUpdate replaces that row; with no row, or with a custom
                                // one, the application is saved without a copied id.
                                if (isApplicationIsNotCustomCpe(tmpappId)) {
                                    application.setId(tmpappId.getId());
                                    cpeApplicationDAO.addOrUpdate(application);
                                } else {
                                    cpeApplicationDAO.addOrUpdate(application);
                                }
                            } else {
                                cpeApplicationDAO.addOrUpdate(application);
                            }
                        }
                        // Clearing after saving keeps each batch's writes separate, so nothing is
                        // saved twice in the next batch.
                        cpeApplicationsFound.clear();
                        // The loop exits only here, once the next start index is past the total
                        // counted before the run; each batch, including the last, is committed
                        // before leaving.
                        if (totalNumberOfApplicationsProcessed > totalScorApps) {
                            logger.info(" Total number of Application processed : " + totalNumberOfApplicationsProcessed);
                            getScorConnectionFactory().commitCurrentConnection();
                            ret = true;
                            break;
                        }
                        getScorConnectionFactory().commitCurrentConnection();
                        ret = true;
                        logger.debug(" finished");
                    } while (Boolean.TRUE);
                } catch (Exception ex) {
                    // Any failure ends only this processor's pass and is logged; batches it
                    // committed before stay saved and the next processor still runs.
                    logger.debug("CPE Process Application Error: " + ex);
                }
            }
        }
        return ret;
    }

    /**
     * Returns false for a null record or a null found method, so the caller then saves without
     * reusing the stored id.
     */
    private boolean isApplicationIsNotCustomCpe(CpeApplication application) {
        boolean ret = false;
        if (ScorUtilities.isNotNull(application) && ScorUtilities.isNotNull(application.getFoundMethod())) {
            ret = application.getFoundMethod() != ScorImportType.CUSTOM_CPE.getId();
        }
        return ret;
    }

    /**
     * A null processor or a null import type counts as generated here, which sends its results
     * straight to addOrUpdate.
     */
    private boolean isProcessorNotGeneratedCpe(CpeInventoryProcessor processor) {
        boolean ret = false;
        if (ScorUtilities.isNotNull(processor) && ScorUtilities.isNotNull(processor.getCpeImportType())) {
            ret = processor.getCpeImportType() != ScorImportType.GENERATED.getId();
        }
        return ret;

    }

    /**
     * Rebuilds each stored application into a well-formed name, replaces its other attribute with
     * newOtherField and binds it to a lowercased formatted string. The fetched objects are changed
     * in memory only and not saved. Empty or null ids give an empty list, and an application whose
     * name fails to parse is left out of the result.
     */
    @Override
    public List<CpeApplication> getGeneratedCpeByIds(List<String> uuids, String newOtherField) {
        if (CommonUtilities.isNullOrEmpty(uuids)) return new ArrayList<>();
        ArrayList<CpeApplication> currentCpeApplications = (ArrayList<CpeApplication>) cpeApplicationDAO.getCpeAppsById(uuids);
        ArrayList<CpeApplication> cpeApplications = new ArrayList<>();

        for (CpeApplication cpeApplication : currentCpeApplications) {
            CpeApplicationGeneratorProcessorImpl cpeInventoryApplication = new CpeApplicationGeneratorProcessorImpl();
            // A temporary inventory record is filled from the stored vendor, name and version,
            // with the version also used as the full version, so the generator processor can
            // derive the name parts from it.
            CpeInventoryApplication inventoryApplication = new CpeInventoryApplication();
            inventoryApplication.setVersion(cpeApplication.getVersion());
            inventoryApplication.setFullversion(cpeApplication.getVersion());
            inventoryApplication.setVendor(cpeApplication.getVendor());
            inventoryApplication.setName(cpeApplication.getName());
            CPENameBinder cpeNameBinder = new CPENameBinder();
            try {
                WellFormedName inventoryAppWellFormedName = cpeInventoryApplication
                        .getWellFormedNameFromInventoryApplication(inventoryApplication);
                // Overwriting other after generation means the export carries the caller's value
                // rather than whatever the generator set.
                inventoryAppWellFormedName.set("other", newOtherField);
                String cpeFs = cpeNameBinder.bindToFS(inventoryAppWellFormedName);
                cpeFs = cpeFs.toLowerCase();
                Object val = inventoryAppWellFormedName.get("vendor");
                // A vendor that comes back as the logical ANY or NA value is cleared to an empty
                // string; a string vendor replaces the stored one; any other logical value leaves
                // the stored vendor unchanged.
                if (val instanceof LogicalValue) {
                    LogicalValue vv = (LogicalValue) val;
                    if (vv.isANY() || vv.isNA()) {
                        cpeApplication.setVendor("");
                    }
                } else {
                    cpeApplication.setVendor((String) inventoryAppWellFormedName.get("vendor"));
                }
                cpeApplication.setName((String) inventoryAppWellFormedName.get("product"));
                cpeApplication.setCpeName(cpeFs);
                cpeApplications.add(cpeApplication);
              
            } catch (ParseException ex) {
                logger.debug("error processing apps.: ");
            }
        }
        return cpeApplications;
    }

    /**
     * The type "clp" returns the items as one string under the key "1", with no XML header or
     * file. Any other type is written to a cache file named customDictonary plus "." plus type,
     * and the map then holds the decoded file name mapped to its cache URI. Returns null when the
     * file can't be placed or written. A blank uuids string converts an empty id list, so the
     * export holds no items.
     */
    @Override
    public LinkedHashMap<String, String> exportCpe(String uuids, String type, String otherFiledValue,
            String customDictonary, OrionUser orionUser) {
        if (type.equals("clp")) {
            LinkedHashMap<String, String> uris = new LinkedHashMap<>();
              if (StringUtils.isNotBlank(uuids)) {
                // Ids arrive comma separated, e.g. "4,9" becomes the list ["4", "9"]; they are not
                // trimmed.
                uris.put("1", exportCpeClp(getGeneratedCpeByIds(Arrays.asList(uuids.split(",")), otherFiledValue)));
            } else {
                uris.put("1", exportCpeClp(getGeneratedCpeByIds(new ArrayList<String>(), otherFiledValue)));
            }
            return uris;
        } else {
            File fileExport = createFile(type, customDictonary, orionUser);

            try {
                if (null != fileExport) {
                    if (StringUtils.isNotBlank(uuids)) {
                        exportTo(fileExport, getGeneratedCpeByIds(Arrays.asList(uuids.split(",")), otherFiledValue),
                                type);
                    } else {
                        exportTo(fileExport, getGeneratedCpeByIds(new ArrayList<String>(), otherFiledValue), type);
                    }
                    // The map key is the decoded last segment of the cache URI, used as a display
                    // name, and the value is the full URI.
                    String uri = FileUtil.getCacheFileURI(getUser(), fileExport);
                    String filename = uri.substring(uri.lastIndexOf("/") + 1);
                    LinkedHashMap<String, String> uris = new LinkedHashMap<>();
                    uris.put(URIUtil.decode(filename), uri);
                    return uris;

                } else {
                    logger.error("Error on the Creating of file");
                }
            } catch (Exception ex) {
                logger.error("Error Exporting Cpe to file");

            }
            return null;
        }

    }

    /**
     * Always writes the XML header and footer around the items; the writer is closed in finally
     * even when a line fails.
     */
    private void exportManagedCpeTo(File fileExport, List<CpeNameItem> managedCpe) throws IOException {
        PrintWriter out = getPrintWriter(fileExport);
        try {
            out.println(getXmlHeader());
            for (CpeNameItem cpe : managedCpe) {
                out.println(getCpeNameItemFormatted(cpe));
            }
            out.println(getXmlFooter());
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Only the type "xml" gets the header and footer; other types get bare item lines, one per
     * application.
     */
    private void exportTo(File fileExport, List<CpeApplication> generatedCpeByIds,
            String type) throws IOException {
              
        PrintWriter out = getPrintWriter(fileExport);
        try {
            if (type.equals("xml")) {
                out.println(getXmlHeader());
            }
            for (CpeApplication cpe : generatedCpeByIds) {
                out.println(getCpeItemFormatted(cpe));
            }
            if (type.equals("xml")) {
                out.println(getXmlFooter());
            }
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Items are joined with no separator or newline, unlike the file export, which prints one item
     * per line.
     */
    private String exportCpeClp(List<CpeApplication> generatedCpeByIds) {
        java.io.StringWriter out = new StringWriter();
        for (CpeApplication cpe : generatedCpeByIds) {
            out.write(getCpeItemFormatted(cpe));
        }

        return out.toString();
    }

    /**
     * Every field is passed through escapeXml, so quotes, ampersands and angle brackets can't
     * break the attribute values or title text.
     */
    private String getCpeNameItemFormatted(CpeNameItem cpeNameItem) {
        String cpeString = "<cpe-item name=\"cpe:/a:"
                + StringEscapeUtils.escapeXml(cpeNameItem.getCpeAttributeProduct() + cpeNameItem.getCpeAttributeVendor() + cpeNameItem.getCpeAttributeProduct())
                + "\"" +
                "><title xml:lang=\"en-US\">" + StringEscapeUtils.escapeXml(cpeNameItem.getCpeAttributeProduct()) + "</title>" +
                "<cpe-23:cpe23-item name=\""
                + StringEscapeUtils.escapeXml(cpeNameItem.getCpe23Name()) + "\"" +
                "/>" +
                "</cpe-item>";
        return cpeString;
    }
    /**
     * The title holds the vendor and the cpe23-item name holds the stored CPE 2.3 formatted name,
     * all escaped for XML.
     */
    private String getCpeItemFormatted(CpeApplication cpe) {
        String cpeString = "<cpe-item name=\"cpe:/a:"
                + StringEscapeUtils.escapeXml(cpe.getName() + cpe.getVendor() + cpe.getVersion())
                + "\"" +
                "><title xml:lang=\"en-US\">" + StringEscapeUtils.escapeXml(cpe.getVendor()) + "</title>" +
                "<cpe-23:cpe23-item name=\""
                + StringEscapeUtils.escapeXml(cpe.getCpeName()) + "\"" +
                "/>" +
                "</cpe-item>";

        return cpeString;
    }

    /**
     * Closes the cpe-list element opened by getXmlHeader, so the two must always be written
     * together.
     */
    private String getXmlFooter() {
        return "</cpe-list>";
    }

    /**
     * Fixed prologue in CPE dictionary 2.3 format: it declares UTF-8, opens cpe-list with its
     * namespaces and schema locations, and adds a constant generator block; no field in it depends
     * on the data exported.
     */
    private String getXmlHeader() {
        String nvdHeader = "<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<cpe-list xmlns:ns6=\"http://scap.nist.gov/schema/scap-core/0.1\" xmlns:scap-core=\"http://scap.nist.gov/schema/scap-core/0.3\" xmlns:config=\"http://scap.nist.gov/schema/configuration/0.1\" xmlns=\"http://cpe.mitre.org/dictionary/2.0\" xmlns:cpe-23=\"http://scap.nist.gov/schema/cpe-extension/2.3\" xmlns:meta=\"http://scap.nist.gov/schema/cpe-dictionary-metadata/0.2\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://scap.nist.gov/schema/cpe-extension/2.3 https://scap.nist.gov/schema/cpe/2.3/cpe-dictionary-extension_2.3.xsd http://cpe.mitre.org/dictionary/2.0 https://scap.nist.gov/schema/cpe/2.3/cpe-dictionary_2.3.xsd http://scap.nist.gov/schema/cpe-dictionary-metadata/0.2 https://scap.nist.gov/schema/cpe/2.1/cpe-dictionary-metadata_0.2.xsd http://scap.nist.gov/schema/scap-core/0.3 https://scap.nist.gov/schema/nvd/scap-core_0.3.xsd http://scap.nist.gov/schema/configuration/0.1 https://scap.nist.gov/schema/nvd/configuration_0.1.xsd http://scap.nist.gov/schema/scap-core/0.1 https://scap.nist.gov/schema/nvd/scap-core_0.1.xsd\">\n"
                + "  <generator>\n"
                + "    <product_name>National Vulnerability Database (NVD)</product_name>\n"
                + "    <product_version>3.22</product_version>\n"
                + "    <schema_version>2.3</schema_version>\n"
                + "    <timestamp>2020-00-00T00:00:00.001Z</timestamp>\n"
                + "  </generator>\n\n ";
        return nvdHeader;
    }

    /**
     * Opening the stream creates or truncates the file, so an earlier export with the same name is
     * overwritten. The caller owns the returned writer and must close it.
     */
    private PrintWriter getPrintWriter(@NotNull File file) throws IOException {
        PrintWriter out = null;
        try {
            // Writes UTF-8 explicitly so the bytes match the encoding declared in the XML header,
            // whatever the platform default is.
            out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            return out;
        } catch (IOException ioe) {
            IOUtils.closeQuietly(out);
            logger.error("error writing to file: " + file.getName());
            throw ioe;
        }
    }

    /**
     * Only builds the File object; nothing is created on disk until getPrintWriter opens it.
     * Returns null when the name resolves outside the user's cache directory or the directory
     * can't be read, and callers check for that null.
     */
    private File createFile(String filetype, String fileName, OrionUser user) {
        String fullFileName = fileName + "." + filetype;
        File temp = null;
        try {
            File baseDir = FileUtil.getCachedContentDirectory(user);
            File candidate = new File(baseDir, fullFileName);
            if (isInsideDirectory(baseDir, candidate)) {
                temp = candidate;
            } else {
                logger.error("Export file name is outside the cache directory: " + fullFileName);
            }
        } catch (IOException e) {
            logger.error(e.getLocalizedMessage(), e);
        }
        return temp;
    }

    /**
     * Both paths are made canonical first, which resolves ".." and symbolic links. For example,
     * with base /cache, the name "../x.xml" resolves to /x.xml and fails the check.
     * Path.startsWith compares whole name elements, so /cache2/x.xml does not count as inside
     * /cache. A file equal to the base itself is refused too.
     */
    private boolean isInsideDirectory(File baseDir, File file) throws IOException {
        File canonicalBase = baseDir.getCanonicalFile();
        File canonicalFile = file.getCanonicalFile();
        return canonicalFile.toPath().startsWith(canonicalBase.toPath())
                && !canonicalFile.equals(canonicalBase);
    }

    /**
     * The start index is one-based, as the batch loop starts its counter at 1 and adds the batch
     * size after each page.
     */
    private InvCriteria getInvCriteria(int totalNumberOfApplicationsProcessed, int batchSizeToProcess) {
        InvCriteria invCriteria = new InvCriteria();

        invCriteria.setFetchSize(batchSizeToProcess);
        invCriteria.setStartIdx(totalNumberOfApplicationsProcessed);

        invCriteria.setSortCol("APP_NAME");
        invCriteria.setSortOrder(DatabaseMapper.SortOrder.ASC);

        return invCriteria;
    }

    /**
     * Only a configured value of zero falls back to 100; any other value is used as read.
     */
    private int getBatchSizeToProcess() {
        int batchSizeToProcess = 0;

        batchSizeToProcess = ScorConfig.cpeProcessInventoryBatchSize.get(); // - call to SC config class

        if (!CommonUtilities.isNotNull(batchSizeToProcess) || (batchSizeToProcess == 0)) {
            batchSizeToProcess = 100;
        }

        return batchSizeToProcess;
    }

    /**
     * Deletes every stored CPE application and commits before returning, so the deletion holds
     * even if the later processing fails. On error the exception is logged and rethrown instead of
     * returning false.
     */
    private boolean cleanUpCpeApplications() {
        boolean ret = false;

        logger.debug("Cleaning up CPE Applications already processed");

        try {
            ret = getCpeApplicationDAO().deleteAllCpeApplications();
            logger.debug("Cleaned applications");
            getScorConnectionFactory().commitCurrentConnection();
        } catch (Exception ex) {
            logger.debug("CPE Clean Up Error: " + ex);
            throw ex;
        }
        return ret;
    }

    /**
     * Passes the criteria straight to the DAO, with no paging or filtering added here.
     */
    @Override
    public List<CpeApplication> getCpeApps(InvCriteria crt) {
        return getCpeApplicationDAO().getCpeApps(crt);
    }

    /**
     * Always true; no dictionary check is made.
     */
    @Override
    public boolean isDictionaryAvailable() {
        return true;
    }

    /**
     * Always true; the inventory is not checked here.
     */
    @Override
    public boolean isApplicationAvailableToProcess() {
        return true;
    }

    public CpeApplicationDAO getCpeApplicationDAO() {
        return cpeApplicationDAO;
    }

    public void setCpeApplicationDAO(CpeApplicationDAO cpeApplicationDAO) {
        this.cpeApplicationDAO = cpeApplicationDAO;
    }

    public CpeInventoryProcessor getInventoryProcessor() {
        return inventoryProcessor;
    }

    public void setInventoryProcessor(CpeInventoryProcessor inventoryProcessor) {
        this.inventoryProcessor = inventoryProcessor;
    }

    public List<CpeInventoryProcessor> getInventoryProcessorList() {
        return inventoryProcessorList;
    }

    public void setInventoryProcessorList(List<CpeInventoryProcessor> inventoryProcessorList) {
        this.inventoryProcessorList = inventoryProcessorList;
    }

    public CpeInventoryApplicationDAO getCpeInventoryApplicationDAO() {
        return cpeInventoryApplicationDAO;
    }

    public void setCpeInventoryApplicationDAO(CpeInventoryApplicationDAO cpeInventoryApplicationDAO) {
        this.cpeInventoryApplicationDAO = cpeInventoryApplicationDAO;
    }

    public void setCpeApplicationRestDAO(CpeApplicationRestDAO cpeApplicationRestDAO) {
        this.cpeApplicationRestDAO = cpeApplicationRestDAO;
    }

    /**
     * Thin pass-through to the REST DAO; a SexpException from the query is thrown on to the
     * caller.
     */
    @Override
    public List<CpeApplicationRest> getApplicationsForCPEValues(int startIndex, int numRowsPerPage, String agentGuid,
            boolean isExactMatchGuid, String foundMethod) throws SexpException {
        return cpeApplicationRestDAO.getApplicationsForCPEValues(startIndex, numRowsPerPage, agentGuid,
                isExactMatchGuid, foundMethod);
    }
    
     /**
      * Converts the generated CPE applications among the given ids into managed entries and saves
      * them in one batch. Returns the number of entries built, not the number of ids given, e.g.
      * five ids of which three are generated give 3. A failed batch save is logged and returns 0.
      */
     @Override
    public int addManagedCpeDictionaryList(List<String> uidList) {
        int ret = 0;
        if (!ScorUtilities.isNullOrEmpty(uidList)) {
            List<CpeNameItem> cpeNameItems = getCpeListForManagedCustomProcess(uidList);
            if (!ScorUtilities.isNullOrEmpty(cpeNameItems)) {
                try {
                    cpeNameItemDAO.addOrUpdateBatch(cpeNameItems);
                } catch (Exception ex) {
                    // Replacing the list with an empty one makes the count below report 0 after a
                    // failed save.
                    cpeNameItems = new ArrayList<>();
                    logger.error("Error Creating Managed Custom Cpe Items entries" + ex);
                }

            }
            if (!ScorUtilities.isNullOrEmpty(cpeNameItems)) {
                ret = cpeNameItems.size();
            }
        }
        return ret;
    }

    /**
     * Deletes only the ids that resolve to managed entries and counts each delete that returns
     * true, so ids of unknown or unmanaged items add nothing to the result.
     */
    @Override
    public int removeManagedCpeDictionaryList(List<String> uidList) {
        int result = 0;
        if (!ScorUtilities.isNullOrEmpty(uidList)) {
            List<Integer> managedCpeids = getManagedCpeEntriesFromList(uidList);
            for (Integer cpeId : managedCpeids) {
                if (getCpeNameItemDAO().delete(cpeId)) {
                    result++;
                }
            }
        }
        return result;

    }

    /**
     * Looks up every id one at a time and keeps only items whose import_details_id marks them as
     * managed. Ids must be numeric, since Integer.parseInt throws for anything else and nothing
     * here catches it; ids with no stored item are skipped.
     */
    private List<Integer> getManagedCpeEntriesFromList(List<String> uidList) {
        List<Integer> cpeManagedDictonaryEntries = new ArrayList<Integer>();
        if (!ScorUtilities.isNullOrEmpty(uidList)) {
            //this is a slow process, improve would be adding to the object a field if it
            //is custom managed dictionary for quick search, same with import_details_id field
            for (String uid : uidList) {
                CpeNameItem cpeNameItem = getCpeNameItemDAO().getById(Integer.parseInt(uid));
                if (cpeNameItem != null && cpeNameItem.getImport_details_id().equals(CPEConstants.MANAGED_CPE_IMPORT_TYPE_VALUE_IN_DB)) {
                    cpeManagedDictonaryEntries.add(cpeNameItem.getId());
                }
            }
        }
        return cpeManagedDictonaryEntries;
    }

    /**
     * Writes every managed entry to a fixed file named managedDictionary.xml, so each export
     * replaces the previous one in the user's cache directory. Returns an empty map when there are
     * no entries or when the export fails.
     */
    @Override
    public LinkedHashMap<String, String> exportManagedDictionary(OrionUser user) {
        LinkedHashMap<String, String> uris = new LinkedHashMap<>();
        List<CpeNameItem> managedDictionaryItemsList = getCpeNameItemDAO().getManagedDictionaryItems();
        if (!ScorUtilities.isNullOrEmpty(managedDictionaryItemsList)) {
            try {
                File fileExport = createFile("xml", "managedDictionary", user);
                if (ScorUtilities.isNotNull(fileExport)) {
                    exportManagedCpeTo(fileExport, managedDictionaryItemsList);
                    String uri = FileUtil.getCacheFileURI(getUser(), fileExport);
                    String filename = uri.substring(uri.lastIndexOf("/") + 1);
                    uris.put(URIUtil.decode(filename), uri);
                }
            } catch (Exception ex) {
                logger.error(ex);
            }

        }
        return uris;
    }
    
    /**
     * Updates the other attribute of each stored item found by id, whether or not it is managed.
     * Returns true if at least one item was saved; an item whose stored name fails to parse is
     * logged and skipped, and the rest still run.
     */
    @Override
    public boolean modifyOtherFieldManagedDictionary(String otherField, List<String> uidList) {
        boolean ret = false;
        if (StringUtils.isNotEmpty(otherField) && !ScorUtilities.isNullOrEmpty(uidList)) {
            // The value has its non-printable characters removed and is then converted by
            // Utilities before it goes into the name, so every item gets the same cleaned value.
            otherField=Utilities.characterConvert(Utilities.removeNonPrintableChars(otherField));
            for (String uidCpeEntry : uidList) {
                CpeNameItem cpeNameItem = getCpeNameItemDAO().getById(Integer.parseInt(uidCpeEntry)); //get item from db
                if (cpeNameItem != null) {
                    CPENameUnbinder cpeNameUnbinder = new CPENameUnbinder();
                    CPENameBinder nameBinder = new CPENameBinder();

                    try {
                        // The stored CPE 2.3 formatted name is unbound into parts, so only other
                        // changes and the rest of the name is kept as stored.
                        WellFormedName wellFormedName = cpeNameUnbinder.unbindFS(cpeNameItem.getCpe23Name());
                        wellFormedName.set("other", otherField);
                        String cpeFs = nameBinder.bindToFS(wellFormedName);
                        /**
                         * next the cpeFs name is updated to the same cpe entry
                         * without changing add new ones.
                         */

                        cpeNameItem.setCpe23Name(cpeFs.toLowerCase());
                        getCpeNameItemDAO().addOrUpdate(cpeNameItem);
                        ret = true;
                    } catch (ParseException e) {
                        logger.error(e);
                    }
                }

            }
        }
        return ret;
    }
    /**
     * here we get a list of cpes that are currently created through generation
     * method, this automatically assures only generated ones are converted to
     * managed custom
     *
     * @return the list of generated cpes converted to Managed custom cpes
     */
    private List<CpeNameItem> getCpeListForManagedCustomProcess(List<String> uidList) {

        List<CpeNameItem> cpeNameItems = new ArrayList<>();
        if (!ScorUtilities.isNullOrEmpty(uidList)) {
            // The DAO result is cast to ArrayList, so this relies on getCpeAppsById returning that
            // type.
            ArrayList<CpeApplication> cpeApplications = (ArrayList<CpeApplication>) cpeApplicationDAO.getCpeAppsById(uidList);
            if (!ScorUtilities.isNullOrEmpty(cpeApplications)) {
                for (CpeApplication cpeGeneratedApplication : cpeApplications) {
                    if (cpeGeneratedApplication.getFoundMethod().equals(CPEConstants.CPEMethodUsed.MCAFEE_GENERATED_CPE.getCode())) {
                        CpeNameItem cpeNameItem = new CpeNameItem();
                        CpeApplicationGeneratorProcessorImpl cpeInventoryApplication = new CpeApplicationGeneratorProcessorImpl();
                        CpeInventoryApplication inventoryApplication = new CpeInventoryApplication();
                        inventoryApplication.setVersion(cpeGeneratedApplication.getVersion());
                        inventoryApplication.setFullversion(cpeGeneratedApplication.getVersion());
                        inventoryApplication.setVendor(cpeGeneratedApplication.getVendor());
                        inventoryApplication.setName(cpeGeneratedApplication.getName());
                        CPENameBinder cpeNameBinder = new CPENameBinder();

                        try {
                            WellFormedName inventoryAppWellFormedName = cpeInventoryApplication
                                    .getWellFormedNameFromInventoryApplication(inventoryApplication);
                            String cpeFs = cpeNameBinder.bindToFS(inventoryAppWellFormedName);
                            cpeFs = cpeFs.toLowerCase();
                            Object val = inventoryAppWellFormedName.get("vendor");
                            // A vendor or version that comes back as the logical ANY or NA value
                            // is stored as an empty string; a string value is stored as is.
                            if (val instanceof LogicalValue) {
                                LogicalValue vv = (LogicalValue) val;
                                if (vv.isANY() || vv.isNA()) {
                                    cpeNameItem.setCpeAttributeVendor("");
                                }
                            } else {
                                cpeNameItem.setCpeAttributeVendor((String) inventoryAppWellFormedName.get("vendor"));
                            }
                            cpeNameItem.setCpeAttributeProduct((String) inventoryAppWellFormedName.get("product"));
                            cpeNameItem.setCpe23Name(cpeFs);
                            Object versionValue = inventoryAppWellFormedName.get("version");
                            if (versionValue instanceof LogicalValue) {
                                LogicalValue vv = (LogicalValue) versionValue;
                                if (vv.isANY() || vv.isNA()) {
                                    cpeNameItem.setCpeAttributeVersion("");
                                }
                            } else {
                                cpeNameItem.setCpeAttributeVersion((String) inventoryAppWellFormedName.get("version"));
                            }
                            cpeNameItem.setImport_details_id(CPEConstants.MANAGED_CPE_IMPORT_TYPE_VALUE_IN_DB);
                            cpeNameItem.setCpeAttributePart("a");
                            // The legacy name joins vendor, product and version after "cpe:/a:"
                            // with no separator, using the values set just above.
                            cpeNameItem.setName("cpe:/a:"
                                    + cpeNameItem.getCpeAttributeVendor() + cpeNameItem.getCpeAttributeProduct() + cpeNameItem.getCpeAttributeVersion());
                            cpeNameItem.setDeprecated(false);
                            cpeNameItems.add(cpeNameItem);
                        } catch (Exception ex) {
                            logger.error("error converting custom managed", ex);
                        }

                    }
                }

            }
        }

        return cpeNameItems;
    }
    
 /**
  * Used by the managed dictionary methods; it must be injected through setCpeNameItemDAO before
  * any of them is called.
  */
 public CpeNameItemDao getCpeNameItemDAO() {
        return cpeNameItemDAO;
    }

    public void setCpeNameItemDAO(CpeNameItemDao cpeNameItemDAO) {
        this.cpeNameItemDAO = cpeNameItemDAO;
    }
    
    

}
