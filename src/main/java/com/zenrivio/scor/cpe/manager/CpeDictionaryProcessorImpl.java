/*
 * Reads a CPE dictionary XML file into item objects, saves them with their child rows, and builds
 * and saves import history entries. A caller first finds the single XML file in a folder, then
 * reads it: one item per cpe-item element, with any element that fails skipped. The resulting
 * CpeFileDetails goes to importCpeItems, which saves the import details, then each mapped item,
 * then that item's references, notes, titles and checks tagged with the item's id. History is
 * built in memory by getScorImportHistoryStarted and saved by addImportHistoryStart and again by
 * updateImportHistoryEnd.
 */
package com.zenrivio.scor.cpe.manager;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.cpe.command.CPEResponseImportResult;
import com.zenrivio.scor.cpe.db.dao.CpeImportHistoryDAO;
import com.zenrivio.scor.cpe.db.dao.CpeImportHistoryDetailsDAO;
import com.zenrivio.scor.cpe.db.dao.CpeNameCheckDAO;
import com.zenrivio.scor.cpe.db.dao.CpeNameItemDao;
import com.zenrivio.scor.cpe.db.dao.CpeNameNoteDAO;
import com.zenrivio.scor.cpe.db.dao.CpeNameReferenceDAO;
import com.zenrivio.scor.cpe.db.dao.CpeNameTitleDAO;
import com.zenrivio.scor.cpe.db.model.CpeFileDetails;
import com.zenrivio.scor.cpe.db.model.CpeImportDetails;
import com.zenrivio.scor.cpe.db.model.CpeNameCheck;
import com.zenrivio.scor.cpe.db.model.CpeNameItem;
import com.zenrivio.scor.cpe.db.model.CpeNameNote;
import com.zenrivio.scor.cpe.db.model.CpeNameReference;
import com.zenrivio.scor.cpe.db.model.CpeNameTitle;
import com.zenrivio.scor.cpe.db.model.ScorHistoryStatus;
import com.zenrivio.scor.cpe.db.model.ScorImportHistory;
import com.zenrivio.scor.cpe.db.model.ScorImportType;
import com.zenrivio.scor.cpe.model.cpeinfo.CpeXmlItem;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Collaborators are supplied only through the setters below and none is created here, so each must
 * be set before the method that uses it runs.
 */
public class CpeDictionaryProcessorImpl implements CpeDictionaryProcessor {
    private static final Logger logger = SCLogger.getLogger();
    private CpeXmlImport xmlImport;
    private CpeXmlUtils cpeXmlUtils;
    private CpeXmlToItemMapper xmlToItemMapper;
    private CpeImportHistoryDAO cpeImportHistoryDAO;
    private CpeImportHistoryDetailsDAO cpeImportHistoryDetails;
    private CpeNameItemDao cpeNameItemDao;

    private CpeNameReferenceDAO cpeNameReferenceDAO;
    private CpeNameNoteDAO cpeNameNoteDAO;
    private CpeNameTitleDAO cpeNameTitleDAO;
    private CpeNameCheckDAO cpeNameCheckDAO;

    @Override
    public CpeFileDetails readCpeDictionaryFromFile(String fileName) {

        CpeFileDetails cpeItems = new CpeFileDetails();
        List<CpeXmlItem> listItems = this.getListFromFile(fileName);

        // A null filename, an unreadable document or zero parsed items all end here; the returned
        // details then have neither items nor import details set.
        if (CollectionUtils.isNotEmpty(listItems)) {

            logger.debug("total items on file " + fileName + " " + listItems.size());
            cpeItems.setCpeNameItems(listItems);
            // The count passed is the number of items that parsed, so skipped elements are not
            // counted.
            cpeItems.setCpeImportDetails(getCpeInformationsDetailsFromFile(fileName, listItems.size()));
        } else {
            logger.debug("Can not obtain the data");
        }
        return cpeItems;
    }

    @Override
    public String getCpeDictionaryFileNameFromFolder(String dictionaryPath) {
        // Stays empty unless exactly one XML file is found.
        String filename = StringUtils.EMPTY;

        FilenameFilter filenameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {

                // Requiring the last dot past index 0 rejects names such as ".xml"; for
                // "cpe.dict.XML" the last dot is at 8, the extension ".XML" lowercases to ".xml",
                // and the file is accepted.
                if(name.lastIndexOf('.') > 0){
                    int lastIndex = name.lastIndexOf('.');
                    String extension = name.substring(lastIndex);
                    if (extension.toLowerCase().equals(".xml")) {
                        return true;
                    }
                }
                return false;
            }
        };

        if (StringUtils.isNotEmpty(dictionaryPath)) {
            File[] cpeXmlFile = new File(dictionaryPath).listFiles(filenameFilter);
            // listFiles gives null when the path is not a readable directory; zero files or two or
            // more also leave the name empty.
            if(null != cpeXmlFile && cpeXmlFile.length == 1) {
                // The path is joined with the platform's separator.
                filename = dictionaryPath + File.separator + cpeXmlFile[0].getName();
            }
        }
        return filename;
    }

    /**
     * Apart from the filename and count, every value is fixed text, and the timestamp is the time
     * of reading, not a value taken from the file.
     */
    private CpeImportDetails getCpeInformationsDetailsFromFile(String filename, int totalItems) {
        CpeImportDetails cpeImportDetails = new CpeImportDetails();
        cpeImportDetails.setCpeCount(totalItems);
        cpeImportDetails.setCpeFilename(filename);
        cpeImportDetails.setCpeProductName("National Vulnerability Database (NVD)");
        cpeImportDetails.setCpeProductVersion("3.22");
        cpeImportDetails.setCpeSchemaVersion("2.3");
        cpeImportDetails.setCpeTimeStamp(new Timestamp(System.currentTimeMillis()));

        return cpeImportDetails;
    }


    @Override
    public CPEResponseImportResult importCpeItems(CpeFileDetails cpeFileDetails) {
        CPEResponseImportResult response = new CPEResponseImportResult();
        // Success is set only at the end, so any exception leaves it false.
        response.setSuccess(false);
        try {
            // The import details are saved first; each item then takes its id from that object
            // after the save.
            this.cpeImportHistoryDetails.addOrUpdate(cpeFileDetails.getCpeImportDetails());

            List<CpeNameItem> cpeItems = getCpeItemsFromXmlItems(cpeFileDetails.getCpeNameItems());

            for (CpeNameItem cpeItem : cpeItems) {
                cpeItem.setImport_details_id(cpeFileDetails.getCpeImportDetails().getId());
                // The item is saved before its children because each child's parent id is read
                // from the saved item.
                cpeNameItemDao.addOrUpdate(cpeItem);

                // Each child list is saved as one batch per item, and an empty list skips the
                // batch call.
                if (cpeItem.getReferences().size() > 0) {
                    for (CpeNameReference reference : cpeItem.getReferences()) {
                        reference.setCpe_Name_Id(cpeItem.getId());
                    }
                    this.cpeNameReferenceDAO.addOrUpdateBatch(cpeItem.getReferences());
                }

                if (cpeItem.getNameNotes().size() > 0) {
                    for (CpeNameNote note : cpeItem.getNameNotes()) {
                        note.setCpe_Name_Id(cpeItem.getId());
                    }
                    this.cpeNameNoteDAO.addOrUpdateBatch(cpeItem.getNameNotes());
                }

                if (cpeItem.getNameTitles().size() > 0) {
                    for (CpeNameTitle title : cpeItem.getNameTitles()) {
                        title.setCpe_name_id(cpeItem.getId());
                    }
                    this.cpeNameTitleDAO.addOrUpdateBatch(cpeItem.getNameTitles());
                }

                if (cpeItem.getNameChecks().size() > 0) {
                    for (CpeNameCheck title : cpeItem.getNameChecks()) {
                        title.setCpe_name_id(cpeItem.getId());
                    }
                    this.cpeNameCheckDAO.addOrUpdateBatch(cpeItem.getNameChecks());
                }
            }

            // Set only after every item and child is saved; items saved before a failure are not
            // undone by this method.
            response.setNumberOfCPEItemsImportedImported(cpeItems.size());
            response.setSuccess(true);

        } catch (Exception ex) {
            // Failures are logged at debug level only and show up to the caller just as a false
            // success flag.
            logger.debug("Error converting xml cpe to cpe items " + ex);
        }

        return response;
    }

    @Override
    public void addImportHistoryStart(ScorImportHistory scorImportHistory) {
        // Start and end both go through the same addOrUpdate; only the state the caller put into
        // the history object tells them apart.
        this.cpeImportHistoryDAO.addOrUpdate(scorImportHistory);
    }

    @Override
    public void updateImportHistoryEnd(ScorImportHistory scorImportHistory) {
        this.cpeImportHistoryDAO.addOrUpdate(scorImportHistory);
    }

    @Override
    public ScorImportHistory getScorImportHistoryStarted(boolean importCustomType, int userId) {
        // The entry exists only in memory until it is passed to addImportHistoryStart.
        ScorImportHistory scorImportHistory = new ScorImportHistory();
        scorImportHistory.setDateStart(new Timestamp(System.currentTimeMillis()));
        scorImportHistory.setUserId(userId);

        // True gives the CUSTOM_CPE type id and false the standard CPE type id.
        if (importCustomType) {
            scorImportHistory.setImportType(ScorImportType.CUSTOM_CPE.getId());
        } else {
            scorImportHistory.setImportType(ScorImportType.CPE.getId());
        }

        scorImportHistory.setStatus(ScorHistoryStatus.STARTED.getId());
        return scorImportHistory;
    }

    private List<CpeNameItem> getCpeItemsFromXmlItems(List<CpeXmlItem> cpeItemList) {
        // Maps one-to-one in list order into a list sized to the input.
        List<CpeNameItem> cpeitems = new ArrayList<>(cpeItemList.size());
        for (CpeXmlItem cpeItem : cpeItemList) {
            cpeitems.add(xmlToItemMapper.map(cpeItem));
        }
        return cpeitems;
    }

    private List<CpeXmlItem> getListFromFile(String filename) {

        // A null filename, a null document or a null list each fall back to a new empty list, so
        // callers never get null.
        if (filename != null) {
            Document cpeDocument = xmlImport.getDocument(filename);
            if (null != cpeDocument) {
                List<CpeXmlItem> cpeItems = this.getCpe23itemsFromDocument(cpeDocument);
                if (cpeItems != null) {
                    return cpeItems;
                }
            }
        }
        return new ArrayList<>();
    }

    private void setCpe23Deprecation(CpeXmlItem cpeItem, Element eElement, String cpe23item,
                                     String cpe23deprecation, String cpe23DeprecationBy, String cpe23DeprecationName,
                                     String cpe23DeprecationType, String cpeDeprecationDate) {

        // findAllElementsByTagName collects the cpe-23 name elements of this item; the lookups
        // inside use getElementsByTagName, which searches descendants at any depth.
        List<Element> elements = cpeXmlUtils.findAllElementsByTagName(eElement, cpe23item);
        if (elements.size() > 0){
            for(Element elem : elements){
                // When several cpe-23 elements carry a deprecation, each overwrites the fields, so
                // the last one wins.
                if (elem.getElementsByTagName(cpe23deprecation).getLength()>0){
                    // The date attribute must be an ISO date-time with an offset; it is converted
                    // to an Instant. A missing attribute or a bad format throws, and the caller
                    // then skips the whole item.
                    cpeItem.setCpe23DeprecationDate(
                            Instant.from(OffsetDateTime.parse(elem.getElementsByTagName(cpe23deprecation).item(0).getAttributes().getNamedItem(cpeDeprecationDate).getTextContent())));
                    // Type and name come from the first deprecated-by element; an element with a
                    // deprecation but no deprecated-by throws here.
                    cpeItem.setCpe23DeprecatedType(elem.getElementsByTagName(cpe23DeprecationBy).item(0).getAttributes().getNamedItem(cpe23DeprecationType).getNodeValue());
                    cpeItem.setCpe23DeprecatedBy(elem.getElementsByTagName(cpe23DeprecationBy).item(0).getAttributes().getNamedItem(cpe23DeprecationName).getNodeValue());
                }
            }
        }
    }

    private List<CpeXmlItem> getCpe23itemsFromDocument(Document cpeDocument) {
        List<CpeXmlItem> cpeItems = new ArrayList<>();
        String node = "cpe-item";
        // Tags are matched against the exact name as written in the document, prefix included.
        NodeList nList = cpeDocument.getElementsByTagName(node);
        int nodeLenght = nList.getLength();
        for (int temp = 0; temp < nodeLenght; temp++) {
            try {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;

                    CpeXmlItem cpeItem = new CpeXmlItem();
                    // The name attribute is required; without it getNamedItem gives null, the call
                    // throws, and the item is skipped below.
                    cpeItem.setName(eElement.getAttributes().getNamedItem("name").getNodeValue());
                    cpeItem.setDeprecated(cpeXmlUtils.getBooleanAttributeValue(eElement, "deprecated"));
                    cpeItem.setDeprecatedDate(cpeXmlUtils.getInstantAttributeValue(eElement, "deprecation_date"));
                    cpeItem.setTitles(cpeXmlUtils.getTitlesFromElement(eElement, "title", "xml:lang"));
                    cpeItem.setCheck(cpeXmlUtils.getCheckFromElement(eElement, "check"));
                    cpeItem.setCheckAttributes(cpeXmlUtils.getCheckAttributesFromElement(eElement, "check", "system", "href"));
                    cpeItem.setNotes(cpeXmlUtils.getNotesFromElement(eElement, "notes", "xml:lang", "note"));
                    cpeItem.setCpe23Name(cpeXmlUtils.getAtributeFromElement(eElement, "cpe-23:cpe23-item", "name"));
                    // Runs after the plain fields so that a failure here still drops the whole
                    // item, as nothing has been added to the list yet.
                    setCpe23Deprecation(cpeItem, eElement, "cpe-23:cpe23-item", "cpe-23:deprecation", "cpe-23:deprecated-by", "name", "type", "date");
                    cpeItem.setReferences(cpeXmlUtils.getReferencesfromElement(eElement, "references", "reference", "href"));

                    cpeItems.add(cpeItem);
                }
            } catch (Exception ex) {
                // A failure skips only this element; the log gives its index and how many items
                // were collected so far, so the result can be shorter than the node count.
                logger.warn("Error " + ex + "- skipped item - " + temp + "- size - " + cpeItems.size());
            }
        }
        return cpeItems;
    }

    public CpeXmlToItemMapper getXmlToItemMapper() {
        return xmlToItemMapper;
    }

    public void setXmlToItemMapper(CpeXmlToItemMapper xmlToItemMapper) {
        this.xmlToItemMapper = xmlToItemMapper;
    }

    public CpeImportHistoryDAO getCpeImportHistoryDAO() {
        return cpeImportHistoryDAO;
    }

    public void setCpeImportHistoryDAO(CpeImportHistoryDAO cpeImportHistoryDAO) {
        this.cpeImportHistoryDAO = cpeImportHistoryDAO;
    }

    public CpeNameItemDao getCpeNameItemDao() {
        return cpeNameItemDao;
    }

    public void setCpeNameItemDao(CpeNameItemDao cpeNameItemDao) {
        this.cpeNameItemDao = cpeNameItemDao;
    }

    public CpeXmlUtils getCpeXmlUtils() {
        return cpeXmlUtils;
    }

    public void setCpeXmlUtils(CpeXmlUtils cpeXmlUtils) {
        this.cpeXmlUtils = cpeXmlUtils;
    }

    public CpeXmlImport getXmlImport() {
        return xmlImport;
    }

    public void setXmlImport(CpeXmlImport xmlImport) {
        this.xmlImport = xmlImport;
    }

    public CpeNameReferenceDAO getCpeNameReferenceDAO() {
        return cpeNameReferenceDAO;
    }

    public void setCpeNameReferenceDAO(CpeNameReferenceDAO cpeNameReferenceDAO) {
        this.cpeNameReferenceDAO = cpeNameReferenceDAO;
    }

    public CpeImportHistoryDetailsDAO getCpeImportHistoryDetails() {
        return cpeImportHistoryDetails;
    }

    public void setCpeImportHistoryDetails(CpeImportHistoryDetailsDAO cpeImportHistoryDetails) {
        this.cpeImportHistoryDetails = cpeImportHistoryDetails;
    }

    public CpeNameNoteDAO getCpeNameNoteDAO() {
        return cpeNameNoteDAO;
    }

    public void setCpeNameNoteDAO(CpeNameNoteDAO cpeNameNoteDAO) {
        this.cpeNameNoteDAO = cpeNameNoteDAO;
    }

    public CpeNameTitleDAO getCpeNameTitleDAO() {
        return cpeNameTitleDAO;
    }

    public void setCpeNameTitleDAO(CpeNameTitleDAO cpeNameTitleDAO) {
        this.cpeNameTitleDAO = cpeNameTitleDAO;
    }

    public CpeNameCheckDAO getCpeNameCheckDAO() {
        return cpeNameCheckDAO;
    }

    public void setCpeNameCheckDAO(CpeNameCheckDAO cpeNameCheckDAO) {
        this.cpeNameCheckDAO = cpeNameCheckDAO;
    }
}
