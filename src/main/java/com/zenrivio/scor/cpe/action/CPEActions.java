/*
 * Action handlers for CPE inventory pages, importing CPE dictionaries, editing the managed custom
 * dictionary and exporting it. Each show method gives a data source the user's locale and user,
 * stores it and its column settings as attributes on the user, and forwards to a page. The dialog
 * methods split the comma-separated selected ids and put a count summary into request attributes.
 * An import runs under a lock held in CPEConstants: the multipart upload is taken out, adapted to
 * a commons FileItem, written under the temp directory and passed to an asynchronously invoked
 * command. A custom export spans two requests that share a URI map through the session.
 */
package com.zenrivio.scor.cpe.action;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.orion.core.util.HttpUtil;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.util.CommonFileUtil;
import com.zenrivio.scor.cpe.CPEConstants;
import com.zenrivio.scor.cpe.datasource.CpeAppsDS;
import com.zenrivio.scor.cpe.datasource.CpeImportedItemsDS;
import com.zenrivio.scor.cpe.datasource.CpeSystemAppDS;
import com.zenrivio.scor.cpe.datasource.CpeSystemsDS;
import com.zenrivio.scor.cpe.manager.CpeManager;
import com.zenrivio.scor.cpe.ui.cr.CPEImportedItemsCR;
import com.zenrivio.scor.cpe.ui.cr.CpeApplicationCR;
import com.zenrivio.scor.cpe.ui.cr.CpeSystemCR;
import com.zenrivio.scor.exception.ScorException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemHeaders;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * CPE actions class.
 *
 */

public class CPEActions extends ScorAction {


    // Logger
    private static final Logger logger = SCLogger.getLogger();

    // CPE App CR
    private CpeApplicationCR cpeApplicationCR;

    // CPE Manager
    private CpeManager cpeManager;

    // CPE Data Source
    private CpeAppsDS cpeAppsDS;

    /**
     * Systems data source, prepared and stored on the user by showCpeBySystems.
     */
    private CpeSystemsDS cpeSystemsDS;

    /**
     * Column settings stored next to cpeSystemsDS by showCpeBySystems.
     */
    private CpeSystemCR cpeSystemCR;

    // To invoke commands
    private CommandInvoker commandInvoker;



    /**
     * Data source prepared by showCpeSystemApps, which passes it the agentGuid request parameter.
     */
    private CpeSystemAppDS cpeSystemAppDS;

    /**
     * Data source and column settings for the managed custom dictionary page, set up by
     * showManagedCustomCpeDictionary.
     */
    private CpeImportedItemsDS cpeImportedItemsDS;

    private CPEImportedItemsCR cpeImportedItemsCR;

    /**
     * Gives the systems data source the current user's locale and user, stores it and the system
     * column settings on the user under the scorCpeBySystems keys, then forwards to the systems
     * page.
     */
    @ConnectionScope(fromPool = false, isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response showCpeBySystems(HttpServletRequest req, HttpServletResponse res) {
        getCpeSystemsDS().setLocale(getUserLocale(getUser()));
        getCpeSystemsDS().setUser(getUser());
        getUser().setAttribute("scorCpeBySystemsDS", getCpeSystemsDS());
        getUser().setAttribute("scorCpeBySystemsCR", getCpeSystemCR());
        return ActionResponse.forward("SOLIDCORE_META",
                "/cpe/cpeBySystems.jsp");
    }


    /**
     * Same set-up as showCpeBySystems for the application view, using the applications data source
     * and cpeApplicationCR under the scorInventoryCPE keys.
     */
    @ConnectionScope(fromPool = false, isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response executeShowCpePage(HttpServletRequest req, HttpServletResponse res) {
        getCpeAppsDS().setLocale(getUserLocale(getUser()));
        getCpeAppsDS().setUser(getUser());
        getUser().setAttribute("scorInventoryCPEDS", getCpeAppsDS());
        getUser().setAttribute("scorInventoryCPECR", getCpeApplicationCR());

        return ActionResponse.forward("SOLIDCORE_META",
                "/cpe/cpe.jsp");
    }


    @ConnectionScope(isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)

    public Response showCpeSystemApps(HttpServletRequest req, HttpServletResponse res) throws Exception {

        getCpeSystemAppDS().setLocale(getUserLocale(getUser()));
        getCpeSystemAppDS().setUser(getUser());
        getUser().setAttribute("scorInventorySystemAppCPEDS", getCpeSystemAppDS());
        // This changes the data name on the same cpeApplicationCR object that executeShowCpePage
        // stores under the same user attribute key, so the value set here stays on that object
        // after this request.
        getCpeApplicationCR().setDataName("SCOR_VW_CPE_APPS_SYSTEM");
        // The agentGuid parameter is passed to the data source unchanged; if the parameter is
        // missing, null is passed.
        String agentGuid = req.getParameter("agentGuid");
        getCpeSystemAppDS().setAgentGuid(agentGuid);
        getUser().setAttribute("scorInventoryCPECR", getCpeApplicationCR());

        return ActionResponse.forward("SOLIDCORE_META",
                "/cpe/cpeAppsSystems.jsp");
    }


    /**
     * Sets up the imported-items data source and its column settings the same way as the other
     * show methods, then forwards to the custom dictionary page.
     */
    @ConnectionScope(isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response showManagedCustomCpeDictionary(HttpServletRequest req, HttpServletResponse res) {
        getCpeImportedItemsDS().setLocale(getUserLocale(getUser()));
        getCpeImportedItemsDS().setUser(getUser());
        getUser().setAttribute("scorManagedCpeImportCPEDS", getCpeImportedItemsDS());
        getUser().setAttribute("scorManagedCpeImportCPECR", getCpeImportedItemsCR());

        return ActionResponse.forward("SOLIDCORE_META",
                "/cpe/cpeCustomDictionary.jsp");
    }



    /**
     * Adds the selected items to the managed CPE dictionary.
     */
    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope
    public Response addManagedCpeCustomDictionary(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to show copy clipboard Custom CPE Dictionary..");
        int itemsAdded = 0;
        request.setAttribute("addManagedDictionary", "addManagedDictionary");
        String uids = request.getParameter(CPEConstants.ACTIONS_TABLE_SELECTED_IDS);
        if (StringUtils.isNotBlank(uids)) {
            List<String> uidList = new ArrayList<>();
            uidList.addAll(Arrays.asList(uids.split(",")));
            // String.split drops trailing empty strings, so a non-blank value such as "," yields
            // an empty list; this check keeps that case from reaching the manager.
            if (!ScorUtilities.isNullOrEmpty(uidList)) {
                itemsAdded = cpeManager.addManagedCpeDictionaryList(uidList);
            }

        }
        // The reply is the manager's count followed by a localized text, e.g. 3 added gives "3 "
        // plus the text; with nothing selected the count stays 0.
        return new AsyncUIActionMessageResponse(itemsAdded + " " + getResource().getString("scor.cpe.managedCustomDictionary.returnText", getLocale()), MessageType.PLAIN, ResultCategory.UPDATE_OCCURRED);
    }

    /*
     * Import CPE Dictionary (perform the actual import) - Import Nist or Import
     * Custom CPE Dictionary
     */
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response importCPEDictionary(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Processing request to import CPE Dictionary.");
        /**
         * Import CPE Dictionary operation can be performed by one resource at a
         * time. Hence the below lock is used.
         */
        boolean lockAcquired = acquireCPELock(0, TimeUnit.SECONDS);
        // A zero timeout makes tryLock return at once, so a second import fails immediately with
        // CPE_IMPORT_ALREADY_RUNNING instead of waiting. The lock is held only until
        // processImportCPEDictionary returns, which happens once the command has been passed to
        // invokeAsync.
        if (lockAcquired) {
            try {
                processImportCPEDictionary(request);

            } finally {
                // Released in finally, so a failure while storing the upload or dispatching the
                // command cannot leave the lock held and block later imports.
                CPEConstants.CPELock.unlock();
            }
        } else {
            throw new ScorException("Import of CPE Dictionary is already going on. Please try to Import CPE Dictionary later.",
                    ScorReturnCodes.CPE_IMPORT_ALREADY_RUNNING);
        }
        // Reached only when processImportCPEDictionary returned without throwing, because every
        // failure path above throws.
        String message = getLocalizedMessage("scor.inventory.CPE.importCPEDictionary.uploadSuccess");
        return new ScorBeanResponse(new Result(message), new TypeToken<Result<String>>() {
        }.getType());
    }

    /*
     * This method is used to show Import CPE Dictionary Confirmation dialog
     */
    @ScorActionResponse(responseType = Forward.class)
    public Response showImportCPEDictionaryDialog(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to Import CPE Dictionary..");
        // The attribute value is the only difference from showImportCustomCPEDictionaryDialog;
        // both forward to the same confirmation page.
        request.setAttribute("importCPEDictionaryType", "nist");
        return ActionResponse.forward("SOLIDCORE_META", "/cpe/importCPEDictionaryConfirm.jsp");
    }

    /*
     * This method is used to show Import Custom CPE Dictionary Confirmation
     * dialog
     */
    @ScorActionResponse(responseType = Forward.class)
    public Response showImportCustomCPEDictionaryDialog(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to Import Custom CPE Dictionary..");
        request.setAttribute("importCPEDictionaryType", "custom");
        return ActionResponse.forward("SOLIDCORE_META", "/cpe/importCPEDictionaryConfirm.jsp");
    }



    /**
     * Counts every comma-separated entry without checking it, unlike checkAndAddInfos, so "1,2,x"
     * reports 3 here. The raw id string is also put back into the request under
     * ACTIONS_TABLE_SELECTED_IDS_SET.
     */
    @ScorActionResponse(responseType = Forward.class)
    public Response showExportCustomDialog(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to Export Custom CPE Dictionary..");
        String uuids = request.getParameter(CPEConstants.ACTIONS_TABLE_SELECTED_IDS);
        request.setAttribute(CPEConstants.ACTIONS_TABLE_SELECTED_IDS_SET, uuids);
        List<String> uidList = new ArrayList<>();
        if (StringUtils.isNotBlank(uuids)) {
            uidList.addAll(Arrays.asList(uuids.split(",")));
        }
        List<String> infos = new ArrayList<>();
        infos.add(getCpeExportInfo(uidList.size()));
        request.setAttribute(CPEConstants.ACTIONS_EXPORT_CPE_INFORMATION, infos);
        return ActionResponse.forward("SOLIDCORE_META", "/cpe/exportCustomDict.jsp");

    }

    @ScorActionResponse(responseType = Forward.class)
    public Response showCopyCustomDialog(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to sow copy clipboard Custom CPE Dictionary..");
        request.setAttribute("copyClipboardDictionaryType", "copyClipboardcustomdict");
        String uids = request.getParameter(CPEConstants.ACTIONS_TABLE_SELECTED_IDS);
        checkAndAddInfos(request, uids);
        return ActionResponse.forward("SOLIDCORE_META", "/cpe/cpeClp.jsp");
    }


    /**
     * Builds the copy dialog summary from the count of entries that StringUtils.isNumeric accepts:
     * "1,2,x" counts 2, "1,,2" counts 2 because an empty entry is not numeric, a single "12"
     * counts 1 and "abc" counts 0. Blank input sets no attribute at all.
     */
    private void checkAndAddInfos(HttpServletRequest request, String uids) {
        if (StringUtils.isNotBlank(uids)) {
            List<String> infos = new ArrayList<>();
            List<String> uidList = new ArrayList<>();
            if (StringUtils.contains(uids, ",")) {
                List<String> uidsToCheck = Arrays.asList(uids.split(","));
                for (String uidToCheck : uidsToCheck) {
                    if (StringUtils.isNumeric(uidToCheck)) {
                        uidList.add(uids);
                    }
                }
            } else {
                if (StringUtils.isNumeric(uids.toString())) {
                    uidList.add(uids);
                }
            }
            infos.add(getCpeExportInfo(uidList.size()));
            request.setAttribute(CPEConstants.ACTIONS_COPY_CLIPBOARD_CPE_INFORMATION, infos);
        }
    }


    /**
     * First of two export requests. Any earlier uriMap is removed from the session before
     * exportCpe runs, so if the manager throws, exportCpeCustomResults does not find the map from
     * a previous export. The new map stays in the session for exportCpeCustomResults.
     */
    @ConnectionScope
    @ScorActionResponse(responseType = Forward.class)
    public Response exportCpeCustom(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to process export ..");
        request.getSession().removeAttribute("uriMap");
        String otherFiledValue = request.getParameter("otherFieldtxt");
        String type = request.getParameter("exportType");
        String uuids = request.getParameter("selectedIds");
        LinkedHashMap<String, String> uris = cpeManager.exportCpe(uuids, type, otherFiledValue, "CustomDictonary", getUser());
        request.getSession().setAttribute("uriMap", uris);
        return ActionResponse.none();
    }

    /**
     * Second export request: it reads the map exportCpeCustom left in the session, so it has to
     * follow that call in the same session. Keys are sorted in String order, so "file10" comes
     * before "file2".
     */
    @ScorActionResponse(responseType = Forward.class)
    public Response exportCpeCustomResults(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to process export results ..");
        LinkedHashMap<String, String> uris = (LinkedHashMap<String, String>) request.getSession().getAttribute("uriMap");
        List<String> keys = new ArrayList<>(uris.keySet());
        Collections.sort(keys);
        request.setAttribute("keys", keys);
        request.setAttribute("uriMap", uris);
        return ActionResponse.forward("SOLIDCORE_META", "/cpe/cpeExport.jsp");
    }

    /**
     * Takes no selection from the request and shows the same result page as
     * exportCpeCustomResults. The keys are sorted the same way, and the map goes only into request
     * attributes, not the session.
     */
    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope
    public Response exportManagedDictionary(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to  export managed dictionary results ..");
        LinkedHashMap<String, String> uris = cpeManager.exportManagedDictionary(getUser());
        List<String> keys = new ArrayList<>(uris.keySet());
        Collections.sort(keys);
        request.setAttribute("keys", keys);
        request.setAttribute("uriMap", uris);
        return ActionResponse.forward("SOLIDCORE_META", "/cpe/cpeExport.jsp");
    }

    /**
     * Only forwards to the other-field configuration page; nothing is read from the request or
     * changed.
     */
    @ScorActionResponse(responseType = Forward.class)
    public Response modifyManagedDictionary(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to  modifyManagedDictionary managed dictionary results ..");
        return ActionResponse.forward("SOLIDCORE_META", "/cpe/cpeOtherFieldConfig.jsp");
    }

    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope
    public Response modifyOtherFieldManagedDictionary(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to  modifyOtherFieldManagedDictionary managed dictionary results ..");
        String otherFieldValue = request.getParameter("txtOther");
        // An empty value gives the same warning and NO_CHANGE result as a false return from the
        // manager.
        if (StringUtils.isNotEmpty(otherFieldValue)) {
            String uids = request.getParameter(CPEConstants.ACTIONS_TABLE_SELECTED_IDS);
            List<String> uidList = new ArrayList<>();
            uidList.addAll(Arrays.asList(uids.split(",")));

            boolean ret = cpeManager.modifyOtherFieldManagedDictionary(otherFieldValue, uidList);
            if (ret) {
                return new AsyncUIActionMessageResponse(getResource().getString("scor.cpe.modifyOtherFieldManagedDictionary.returnText", getLocale()), MessageType.PLAIN, ResultCategory.UPDATE_OCCURRED);
            } else {
                return new AsyncUIActionMessageResponse(getResource().getString("scor.cpe.modifyOtherFieldWarnManagedDictionary.returnText", getLocale()), MessageType.WARN, ResultCategory.NO_CHANGE);
            }
        } else {
            return new AsyncUIActionMessageResponse(getResource().getString("scor.cpe.modifyOtherFieldWarnManagedDictionary.returnText", getLocale()), MessageType.WARN, ResultCategory.NO_CHANGE);
        }

    }

    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope
    public Response removeFromManagedDictionary(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to  export managed dictionary results ..");
        int removedEntries = 0;
        String uids = request.getParameter(CPEConstants.ACTIONS_TABLE_SELECTED_IDS);
        List<String> uidList = new ArrayList<>();
        // The count in the reply comes from the manager. It stays 0 when no ids were sent, so the
        // reply is "0 " followed by the localized text.
        if (!ScorUtilities.isNullOrEmpty(uids)) {
            uidList.addAll(Arrays.asList(uids.split(",")));
            removedEntries = cpeManager.removeManagedCpeDictionaryList(uidList);

        }
        return new AsyncUIActionMessageResponse(removedEntries + " " + getResource().getString("scor.cpe.removeFromManagedDictionary.returnText", getLocale()), MessageType.PLAIN, ResultCategory.UPDATE_OCCURRED);
    }

    /**
     * Writes the other-field value of the selected items to the response for
     * copying to the clipboard.
     */
    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope
    public Response copyClipboardCustomDictionaryDialog(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Got User Request to copy clipboard Custom CPE Dictionary..");
        String uuids = request.getParameter("selectedIds");
        String otherFiledValue = request.getParameter("otherText");
        // Reuses the export path with type "clp" and an empty name; only the entry under
        // COPYTOCLP_ONE is written back.
        LinkedHashMap<String, String> uris = cpeManager.exportCpe(uuids, "clp", otherFiledValue, "", getUser());
        if (!otherFiledValue.isEmpty() && !CommonUtilities.isNullOrEmpty(uris)) {
            String val = uris.get(CPEConstants.COPYTOCLP_ONE);
            try {
                // The value is written straight to the response body, and the action returns none,
                // so no page is forwarded.
                writeOtherFieldValue(val, response);
            } catch (Exception ex) {
                logger.error("error writing response");
            }
        }
        return ActionResponse.none();
    }

    @ScorActionResponse(responseType = Forward.class)
    public Response performCopyCustomDialog(HttpServletRequest request, HttpServletResponse response) {
        return new AsyncUIActionMessageResponse(getResource().getString("scor.cpe.export.CopyMessage.text", getLocale()), MessageType.PLAIN, ResultCategory.UPDATE_OCCURRED);
    }



    /**
     * Both process methods forward to fixed pages under /task and read nothing from the request.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response cpeProcessApplicationsConfig(HttpServletRequest request, HttpServletResponse response) {
        return ActionResponse.forward("/SOLIDCORE_META", "/task/NoConfig.jsp?helpPageId=mcc_mac_810/source/pageref/todo.html");
    }


    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response cpeProcessApplicationsSummary(HttpServletRequest request, HttpServletResponse response) {
        return ActionResponse.forward("/SOLIDCORE_META", "/task/NoSummary.jsp");
    }

    /**
     * Writes the value as plain text. The nosniff header stops browsers from treating the body as
     * another content type. A blank value is replaced by a localized error text. Any failure,
     * including a null value, is logged and leaves the body unwritten.
     */
    private void writeOtherFieldValue(String val, HttpServletResponse response) {
        try {
            response.setContentType("text/plain");
            response.setHeader("X-Content-Type-Options", "nosniff");
            if (val.trim().isEmpty()) {
                String errorval = getResource().getString("scor.cpe.export.xml.otherFieldCpeValue.error", getLocale());
                response.getWriter().write(errorval);
            } else {
                response.getWriter().write(val);
            }
        } catch (Exception ex) {
            logger.error("error writing response");
        }

    }

    private void processImportCPEDictionary(HttpServletRequest request) {
        // Only the value "1" selects a custom dictionary; any other value runs a NIST import.
        String importType = request.getParameter("custom");
        boolean isCustom = importType.equals("1");
        Map<String, Object> multipartContent = null;
        try {
            multipartContent = HttpUtil.getMultipartContent(request);
        } catch (ServletException e) {
            throw new ScorException(e);
        }
        Object obj = multipartContent.get("scorImportCPEDictionary");
        FileItem fileItem = null;
        try {
            // The multipart entry is read through a public no-argument getFileItem method found by
            // reflection, so any entry type that has one works. A missing entry, a reflection
            // failure and the ScorException from adaptFileItem all land in this catch and are
            // rethrown as the no-file error.
            Object result = obj.getClass().getMethod("getFileItem").invoke(obj);
            fileItem = adaptFileItem(result);
        } catch (Exception e) {
            throw new ScorException("Can not get uploaded files.", e,
                    CommonReturnCodes.NO_FILE_UPLOADED_OR_UPLOADED_FILE_IS_EMPTY);
        }
        if (fileItem != null) {
            invokeImportCPEDictionaryCommand(fileItem, isCustom);

        } else {
            throw new ScorException("There is no FileuploadItem in the request.",
                    CommonReturnCodes.NO_FILE_UPLOADED_OR_UPLOADED_FILE_IS_EMPTY);
        }
    }

    /**
     * Builds the HTML summary for the export and copy dialogs: the column text, a red warning only
     * when the count exceeds 40000, then the count formatted for the user's locale. For 45000 in
     * an English locale the result is the column text, the warning, and the count text showing
     * 45,000. Exactly 40000 gives no warning.
     */
    private String getCpeExportInfo(int selectedItemsSize) {
        String info = getResource().getHtmlString("scor.cpe.export.column.text", getLocale());
        int size = selectedItemsSize;
        String formatSize = NumberFormat.getNumberInstance(getLocale()).format(size);
        if (size > 40000) {
            info += ", <span style='color: red;'>" + getResource().getHtmlString("scor.cpe.export.count.warning", getLocale()) + "</span>";
        }
        info += ", " + getResource().formatHtmlString("scor.cpe.export.info.count.text", getLocale(), new Object[]{formatSize});
        return info;
    }


    /**
     * NIST uploads are extracted into a folder, while custom uploads are stored as a single file.
     * So the value under folderHavingCPEDictionaryFiles is a folder path in the first case and a
     * file path in the second. The upload name and the flag as "1" or "0" go to the command with
     * it.
     */
    private void invokeImportCPEDictionaryCommand(FileItem fileItem, boolean isCustomDictionary) {
        String folderHavingCPEDictionaryFiles = "";
        if (!isCustomDictionary) {
            folderHavingCPEDictionaryFiles = extractFileUploadIntoTempFolder(fileItem);
        } else {
            folderHavingCPEDictionaryFiles = copyUploadedFileToTempFolder(fileItem);
        }
        Map<String, String> params = new HashMap<>();
        params.put("folderHavingCPEDictionaryFiles", folderHavingCPEDictionaryFiles);
        params.put("importedCPEDictionaryFileName", fileItem.getName());
        params.put("isCustomDictionary", isCustomDictionary ? "1" : "0");

        try {
            // Only a CommandException thrown by the invoker call is turned into an INTERNAL_ERROR
            // here.
            getCommandInvoker().invokeAsync("scor.cpe.command.ImportCPEDictionaryCommand", params, getUser());
        } catch (CommandException e) {
            throw new ScorException("Error occurred while invoking command scor.cpe.command.ImportCPEDictionaryCommand", e,
                    CommonReturnCodes.INTERNAL_ERROR);
        }
    }

    private String extractFileUploadIntoTempFolder(FileItem fileItem) {
        String folderName = getFolderNameToPersistCPEDictionary();
        // FilenameUtils.getName drops any Unix or Windows directory part of the client-supplied
        // name. An upload named C:\x\dict.zip is written to <tmpdir>/mac/dict.zip and extracted
        // into <tmpdir>/mac/cpeDictionary.
        String cpeDictionaryFilePath = folderName + File.separator + FilenameUtils.getName(fileItem.getName());
        String folderPathToExtractCpeDictionary = null;
        try {
            CommonFileUtil.writeToFile(fileItem, cpeDictionaryFilePath);
            logger.info("Wrote uploaded cpe file from request into file: " + cpeDictionaryFilePath);
            folderPathToExtractCpeDictionary = obtainFolderPathToExtractCPE(cpeDictionaryFilePath);
            // The extraction folder is emptied first, so files from an earlier import are not
            // mixed into this one.
            CommonFileUtil.cleanFolder(folderPathToExtractCpeDictionary);
            CommonFileUtil.extractFileContentIntoFolder(cpeDictionaryFilePath, folderPathToExtractCpeDictionary);
            return folderPathToExtractCpeDictionary;
        } catch (ScorException e) {
            logger.error("Error in writing or extracting the import cpe file contents. Import file path: "
                    + cpeDictionaryFilePath);
            // On failure the partly filled extraction folder is removed; the null check covers
            // failures that happen before its path was computed.
            if (folderPathToExtractCpeDictionary != null) {
                CommonUtilities.deleteFile(new File(folderPathToExtractCpeDictionary));
                logger.error("Deleted folder path to extract cpe : " + folderPathToExtractCpeDictionary);
            }
            throw e;
        } finally {
            // The uploaded archive is deleted in every case, leaving only the extracted folder for
            // the command.
            CommonUtilities.deleteFile(new File(cpeDictionaryFilePath));
        }

    }

    private String copyUploadedFileToTempFolder(FileItem fileItem) {
        String folderName = getFolderNameToPersistCPEDictionary();
        String cpeDictionaryFilePath = folderName + File.separator + FilenameUtils.getName(fileItem.getName());
        String folderPathToputCpeDictionary = null;
        try {
            logger.info("Wrote uploaded cpe xml file from request into file: " + cpeDictionaryFilePath);
            // The extraction folder is cleaned here too, although this path writes the upload
            // beside it and returns the file path, so the command receives the file itself.
            CommonFileUtil.cleanFolder(obtainFolderPathToExtractCPE(cpeDictionaryFilePath));
            CommonFileUtil.writeToFile(fileItem, cpeDictionaryFilePath);
            return cpeDictionaryFilePath ;
        } catch (ScorException e) {
            logger.error("Error in writing or extracting the import cpe file contents. Import file path: "
                    + cpeDictionaryFilePath);
            if (folderPathToputCpeDictionary != null) {
                CommonUtilities.deleteFile(new File(folderPathToputCpeDictionary));
                logger.error("Deleted folder path to extract cpe : " + folderPathToputCpeDictionary);
            }
            throw e;
        }

    }


    /**
     * Tries the CPEConstants lock. An interrupt while waiting is rethrown as a ScorException, not
     * returned as a failed attempt.
     */
    private boolean acquireCPELock(long timeOut, TimeUnit timeUnit) {
        boolean lockAcquired = false;
        try {
            lockAcquired = CPEConstants.CPELock.tryLock(timeOut, timeUnit);
        } catch (InterruptedException e) {
            throw new ScorException("Error in getting the lock for CPE Import.", e);
        }
        return lockAcquired;

    }


    /**
     * Access validation for CPE actions: requires root level access and
     * permission to edit inventory.
     */

    public boolean authorizeCPEActions(HttpServletRequest request) throws URISyntaxException {
        // Both checks must pass; the && skips the inventory permission check when the user lacks
        // root level access.
        return getAccessValidationService().isRootLevelAccess(getUser())
                && ScorPermissionValidationHelper.isUserAllowedToEditInventory(getUser());
    }


    /**
     * Accepts either a commons-fileupload item or Tomcat's repackaged item. The Tomcat item is
     * wrapped in a delegating commons FileItem, and anything else throws the no-file error.
     */
    private FileItem adaptFileItem(Object objFileItem) {
        if (objFileItem instanceof org.apache.commons.fileupload.FileItem) {
            return (org.apache.commons.fileupload.FileItem) objFileItem;
        }
        if (objFileItem instanceof org.apache.tomcat.util.http.fileupload.FileItem) {
            final org.apache.tomcat.util.http.fileupload.FileItem fileItem =
                    (org.apache.tomcat.util.http.fileupload.FileItem) objFileItem;
            // Every method except the header pair forwards to the wrapped Tomcat item, so writes,
            // reads and delete all act on the same upload.
            return new org.apache.commons.fileupload.FileItem() {
                // Headers are not carried over from the wrapped item.
                @Override
                public FileItemHeaders getHeaders() {
                    return null;
                }

                @Override
                public void setHeaders(FileItemHeaders fileItemHeaders) {
                }

                // Declared because the commons FileItem interface extends Serializable.
                private static final long serialVersionUID = 1L;

                @Override
                public void write(File file) throws Exception {
                    fileItem.write(file);
                }

                @Override
                public void setFormField(boolean state) {
                    fileItem.setFormField(state);
                }

                @Override
                public void setFieldName(String name) {
                    fileItem.setFieldName(name);
                }

                @Override
                public boolean isInMemory() {
                    return fileItem.isInMemory();
                }

                @Override
                public boolean isFormField() {
                    return fileItem.isFormField();
                }

                @Override
                public String getString(String encoding) throws UnsupportedEncodingException {
                    try {
                        return fileItem.getString(encoding);
                    } catch (UnsupportedEncodingException e) {
                        throw e;
                    } catch (IOException e) {
                        // Tomcat's item also declares IOException, which this interface does not.
                        throw new IllegalStateException(e);
                    }
                }

                @Override
                public String getString() {
                    return fileItem.getString();
                }

                @Override
                public long getSize() {
                    return fileItem.getSize();
                }

                @Override
                public OutputStream getOutputStream() throws IOException {
                    return fileItem.getOutputStream();
                }

                @Override
                public String getName() {
                    return fileItem.getName();
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    return fileItem.getInputStream();
                }

                @Override
                public String getFieldName() {
                    return fileItem.getFieldName();
                }

                @Override
                public String getContentType() {
                    return fileItem.getContentType();
                }

                @Override
                public byte[] get() {
                    return fileItem.get();
                }

                @Override
                public void delete() {
                    fileItem.delete();
                }
            };
        }
        throw new ScorException("Can not get FileItem", CommonReturnCodes.NO_FILE_UPLOADED_OR_UPLOADED_FILE_IS_EMPTY);
    }

    /**
     * Returns the folder path under the temp directory used to persist the
     * uploaded CPE Dictionary.
     */
    private String getFolderNameToPersistCPEDictionary() {
        // Both import paths use this same folder; the lock in importCPEDictionary keeps two
        // requests from storing uploads into it at the same time.
        return System.getProperty("java.io.tmpdir") + File.separator + "mac";
    }

    /**
     * @param cpeDictionaryFilePath the path of the uploaded file
     * @return the folder path to extract the contents
     */
    private String obtainFolderPathToExtractCPE(String cpeDictionaryFilePath) {
        // The extraction folder sits next to the stored file, e.g. <tmpdir>/mac/dict.zip gives
        // <tmpdir>/mac/cpeDictionary.
        File cpeDictionaryFile = new File(cpeDictionaryFilePath);
        return cpeDictionaryFile.getParent() + File.separator + "cpeDictionary";
    }

    /*
     * ----------------GETTERS and SETTERS----------------
     */
    public CpeApplicationCR getCpeApplicationCR() {
        return cpeApplicationCR;
    }

    /**
     * Setters such as this one supply every collaborator field; nothing in this class creates
     * them.
     */
    public void setCpeApplicationCR(CpeApplicationCR cpeApplicationCR) {
        this.cpeApplicationCR = cpeApplicationCR;
    }

    public CpeManager getCpeManager() {
        return cpeManager;
    }

    public void setCpeManager(CpeManager cpeManager) {
        this.cpeManager = cpeManager;
    }

    public CpeAppsDS getCpeAppsDS() {
        return cpeAppsDS;
    }

    public void setCpeAppsDS(CpeAppsDS cpeAppsDS) {
        this.cpeAppsDS = cpeAppsDS;
    }

    public CpeSystemsDS getCpeSystemsDS() {
        return cpeSystemsDS;
    }

    public void setCpeSystemsDS(CpeSystemsDS cpeSystemsDS) {
        this.cpeSystemsDS = cpeSystemsDS;
    }

    public CpeSystemCR getCpeSystemCR() {
        return cpeSystemCR;
    }

    public void setCpeSystemCR(CpeSystemCR cpeSystemCR) {
        this.cpeSystemCR = cpeSystemCR;
    }

    /**
     * Used within this class only by invokeImportCPEDictionaryCommand, to dispatch the import
     * command.
     */
    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    public CpeSystemAppDS getCpeSystemAppDS() {
        return cpeSystemAppDS;
    }

    public void setCpeSystemAppDS(CpeSystemAppDS cpeSystemAppDS) {
        this.cpeSystemAppDS = cpeSystemAppDS;
    }

    public CpeImportedItemsDS getCpeImportedItemsDS() {
        return cpeImportedItemsDS;
    }

    public void setCpeImportedItemsDS(CpeImportedItemsDS cpeImportedItemsDS) {
        this.cpeImportedItemsDS = cpeImportedItemsDS;
    }

    public CPEImportedItemsCR getCpeImportedItemsCR() {
        return cpeImportedItemsCR;
    }

    public void setCpeImportedItemsCR(CPEImportedItemsCR cpeImportedItemsCR) {
        this.cpeImportedItemsCR = cpeImportedItemsCR;
    }


}
