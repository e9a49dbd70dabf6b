package com.zenrivio.scor.inventory.xml;

import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.util.CertificateUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.InventoryProcessingDataVO;
import com.zenrivio.scor.inventory.InventoryType;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the inventory that an agent sends (through the data channel, or imported from a file).
 * <p>
 * The document is a {@code list-solidifier} element whose {@code type} is "pull" (a full
 * inventory) or "diff" and whose {@code time} is the inventory time in epoch milliseconds. Each
 * file is a {@code file-info-detail} element:
 * {@code path, name, sha1, sha256, md5, size, file_type} (the binary), {@code embed_name,
 * embed_version, app_name, app_version, app_vendor} (its version information),
 * {@code exec_allowed, allowed_by_checksum, allowed_by_cert, allowed_by_name,
 * allowed_by_trusted_path, solidified, updater, system_file, installer} (its state on the
 * system), {@code action} ("modify" or "delete", in a diff) and {@code time}; its signing
 * certificates are {@code file-cert} children ({@code cert_hash, signing_type}). The certificates
 * themselves are the {@code certs-list} that {@link CertificateUtil#parseAllCertificates} reads.
 */
public class InventoryXmlParser {

    private static final Logger logger = Logger.getLogger(InventoryXmlParser.class);

    public static final String ROOT_TAG = "list-solidifier";
    public static final String FILE_TAG = "file-info-detail";
    public static final String FILE_CERT_TAG = "file-cert";

    private InventoryXmlParser() {
    }

    /**
     * Parses the agent's inventory stream into a DOM.
     */
    public static Document getInventoryDOM(InputStream xmlStream, String agentGuid, Timestamp detectedUTC)
            throws Exception {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Rejects any DOCTYPE, so the document can declare no entities and reference no
            // external ones. Such a document fails to parse and is logged as not well formed.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // xmlStream is not closed here; the caller owns it, and parse(File) closes its own.
            return factory.newDocumentBuilder().parse(xmlStream);
        } catch (Exception e) {
            logger.error("Inventory of agent " + agentGuid + " detected at " + detectedUTC + " is not well formed");
            throw e;
        }
    }

    /**
     * Parses an inventory file (an imported inventory).
     */
    public static InventoryProcessingDataVO parse(File file, String agentGuid, Timestamp detectedUTC) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            return parse(getInventoryDOM(in, agentGuid, detectedUTC), agentGuid, detectedUTC);
        } finally {
            in.close();
        }
    }

    /**
     * Converts the inventory document into the items of one inventory. Returns null when the
     * document is not an inventory. The inventory time is the document's, else detectedUTC.
     */
    public static InventoryProcessingDataVO parse(Document doc, String agentGuid, Timestamp detectedUTC) {
        Element root = doc.getDocumentElement();
        // A document with any other root yields null rather than an exception, so callers must
        // check for null.
        if (root == null || !ROOT_TAG.equals(root.getTagName())) {
            logger.error("Inventory of agent " + agentGuid + " has no " + ROOT_TAG + " element");
            return null;
        }
        InventoryType inventoryType = InventoryType.getTypeForValue(attr(root, "type"));
        // A time attribute that is not a number throws NumberFormatException out of parse.
        Timestamp inventoryTime = toTimestamp(attr(root, "time"), detectedUTC);

        // Parsed once per document. The items refer to certificates only by hash.
        Map<String, Certificate> certificates =
                CertificateUtil.parseAllCertificates(root, ReputationConstants.FIRST_MACC_FEATURE_SOURCE.INVENTORY);

        List<InventoryItem> items = new ArrayList<InventoryItem>();
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList fileNodes = root.getElementsByTagName(FILE_TAG);
        for (int i = 0; i < fileNodes.getLength(); i++) {
            InventoryItem item = toInventoryItem((Element) fileNodes.item(i), agentGuid, inventoryTime);
            // An item without a path or sha1 is dropped, and the rest of the inventory still
            // loads.
            if (item != null) {
                items.add(item);
            }
        }
        logger.debug("Parsed " + items.size() + " inventory items of type " + inventoryType + " for agent " + agentGuid);
        return new InventoryProcessingDataVO(inventoryTime, items, inventoryType, certificates);
    }

    private static InventoryItem toInventoryItem(Element file, String agentGuid, Timestamp inventoryTime) {
        String path = attr(file, "path");
        String sha1 = attr(file, "sha1");
        if (CommonUtilities.isNullOrEmpty(path) || CommonUtilities.isNullOrEmpty(sha1)) {
            logger.warn("Skipping inventory item without path or sha1 of agent " + agentGuid + ": " + path);
            return null;
        }
        InventoryItem item = new InventoryItem();
        item.setAgentGuid(agentGuid);
        item.setBinaryPath(path);
        String name = attr(file, "name");
        // With no name attribute, the base name is taken from the path: "C:\app\tool.exe" gives
        // "tool.exe".
        item.setBinaryBaseName(CommonUtilities.isNullOrEmpty(name) ? baseName(path) : name);
        item.setBinarySha1(sha1);
        item.setBinarySha2(attr(file, "sha256"));
        item.setBinaryMd5(attr(file, "md5"));
        String size = attr(file, "size");
        // A missing size stays null. A non-numeric size throws NumberFormatException and ends the
        // whole parse.
        item.setBinarySize(CommonUtilities.isNullOrEmpty(size) ? null : Long.valueOf(size));
        item.setBinaryType(attr(file, "file_type"));
        item.setBinaryEmbedName(attr(file, "embed_name"));
        item.setBinaryEmbedVersion(attr(file, "embed_version"));
        item.setBinaryEmbedAppName(attr(file, "app_name"));
        item.setBinaryEmbedAppVersion(attr(file, "app_version"));
        item.setBinaryEmbedAppVendor(attr(file, "app_vendor"));
        // The application is set only when app_name is present; a version or vendor alone does not
        // create one.
        if (CommonUtilities.isNotEmpty(attr(file, "app_name"))) {
            item.setApplicationFromXml(new InventoryApplication(attr(file, "app_name"), attr(file, "app_version"),
                    attr(file, "app_vendor")));
        }
        // Absent flags read as false. Absent codes take the default given: the NA ordinal for the
        // checksum and name checks, and SOLIDIFIED's code for solidified.
        item.setIsExecutionAllowed(flag(file, "exec_allowed"));
        item.setIsAllowedByChecksum(code(file, "allowed_by_checksum", InventoryConstants.AUTH_BY_CKSUM.NA.ordinal()));
        item.setIsAllowedByCert(flag(file, "allowed_by_cert"));
        item.setIsAllowedByName(code(file, "allowed_by_name", InventoryConstants.AUTH_BY_NAME.NA.ordinal()));
        item.setIsAllowedByTrustedPath(flag(file, "allowed_by_trusted_path"));
        item.setIsSolidified(code(file, "solidified", InventoryConstants.IS_SOLIDIFIED.SOLIDIFIED.getCode()));
        item.setIsUpdater(flag(file, "updater"));
        item.setIsSystemFile(flag(file, "system_file"));
        item.setIsInstaller(Boolean.valueOf(flag(file, "installer")));
        item.setAction(attr(file, "action"));
        // Falls back to the inventory time, which is the document's time or else detectedUTC.
        item.setFileInvTime(toTimestamp(attr(file, "time"), inventoryTime));

        Map<String, CertificateConstants.CERT_SIGNING_TYPE> certHashToSigningType =
                new HashMap<String, CertificateConstants.CERT_SIGNING_TYPE>();
        NodeList certNodes = file.getElementsByTagName(FILE_CERT_TAG);
        for (int i = 0; i < certNodes.getLength(); i++) {
            Element cert = (Element) certNodes.item(i);
            String certHash = attr(cert, "cert_hash");
            CertificateConstants.CERT_SIGNING_TYPE signingType =
                    CertificateConstants.CERT_SIGNING_TYPE.getByValue(code(cert, "signing_type", 0));
            // An entry is skipped when its hash is empty or getByValue returns null for its
            // signing type. A later entry with the same hash replaces an earlier one.
            if (CommonUtilities.isNotEmpty(certHash) && signingType != null) {
                certHashToSigningType.put(certHash, signingType);
            }
        }
        item.setFileCertHashToSigningType(certHashToSigningType);
        // Counts only the entries kept, so a file whose file-cert elements were all skipped counts
        // as unsigned.
        item.setHasCerts(!certHashToSigningType.isEmpty());
        return item;
    }

    private static String attr(Element element, String name) {
        // getAttribute gives "" for a missing attribute; both count as absent.
        String value = CommonUtilities.trimIfNotNull(element.getAttribute(name));
        // The value is trimmed first, so whitespace alone reads as absent.
        return CommonUtilities.isNullOrEmpty(value) ? null : value;
    }

    private static boolean flag(Element element, String name) {
        String value = attr(element, name);
        // Only "1", or "true" in any case, is true; "yes", "0" and an absent attribute are false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static Integer code(Element element, String name, int absent) {
        String value = attr(element, name);
        // A value that is present but not an integer throws NumberFormatException.
        return value == null ? Integer.valueOf(absent) : Integer.valueOf(value);
    }

    private static Timestamp toTimestamp(String epochMillis, Timestamp absent) {
        // The value is in epoch milliseconds; non-numeric text throws NumberFormatException.
        return epochMillis == null ? absent : new Timestamp(Long.parseLong(epochMillis));
    }

    private static String baseName(String path) {
        // Takes the last separator of either kind, so mixed paths work: "a/b\c.exe" gives "c.exe".
        // With no separator, cut is -1 and the whole path is returned.
        int cut = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
        return path.substring(cut + 1);
    }
}
