package com.zenrivio.scor.selfapproval.xml;

import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.cert.util.CertificateUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalEvent;

import java.io.StringReader;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads one self-approval event, as an agent sends it over the data channel, into a
 * SelfApprovalEvent. The root element's name is the event's XML type: "Request" for a request the
 * user raised, "Rule" for a rule the agent made itself. Its attributes are the event's fields:
 *
 * <pre>
 * &lt;Request event_type="..." approval_tag="..." user_name="..." user_comments="..."
 *          parent_process_name="..." user_action="..." files_changed="..." file_name="a.exe"
 *          file_path="C:\dir\a.exe" file_size="10" file_type="..." file_version="..."
 *          sha1="..." sha256="..." md5="..." app_name="..." app_vendor="..." app_version="..."
 *          is_system_file="false" is_installer="false" is_network_path="false"
 *          is_from_network="false" is_critical_process="false" is_auto_approved="false"
 *          is_potential_updater="false" is_reputation_based_updater="false"
 *          feature_name="..." actx_name="..." action="..."&gt;
 *   &lt;cert signing_type="1"&gt;-----BEGIN CERTIFICATE-----...&lt;/cert&gt;
 * &lt;/Request&gt;
 * </pre>
 *
 * Each cert child is a certificate of the file with its signing type (1 embedded, 2 catalogue,
 * 3 both); the first one is the file's certificate. Returns null for XML that cannot be read.
 */
public class SelfApprovalEventXmlParser {

	private static final Logger logger = SCLogger.getLogger();

	private static final String TAG_CERT = "cert";
	private static final String ATTR_SIGNING_TYPE = "signing_type";

	/**
	 * Static use only.
	 */
	private SelfApprovalEventXmlParser() {
	}

	/**
	 * Null only when the XML cannot be read. mode must not be null, and the received time is the
	 * time of parsing, not of sending.
	 */
	public static SelfApprovalEvent parse(String eventXmlData, String agentGUID, Timestamp detectedUTC,
			RuleDiscoveryConstants.MODE mode) {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// Any document with a DOCTYPE is rejected, so it is logged and gives null like
			// malformed XML.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(eventXmlData)))
					.getDocumentElement();
		} catch (Exception e) {
			logger.error("Unable to read self approval event xml from agent " + agentGUID, e);
			return null;
		}

		SelfApprovalEvent event = new SelfApprovalEvent();
		// The root's name is taken as it is; any element name is accepted.
		event.setEventXmlType(root.getTagName());
		event.setAgentGuid(agentGUID);
		event.setDetectedUTC(detectedUTC);
		event.setReceivedUTC(CommonUtilities.getCurUtcTimestamp());
		event.setMode(mode.getValue());

		// text() turns both missing and empty attributes into null, so the event never holds "".
		event.setEventType(text(root, "event_type"));
		event.setApprovalTag(text(root, "approval_tag"));
		event.setUserName(text(root, "user_name"));
		event.setUsersComments(text(root, "user_comments"));
		event.setParentProcessName(text(root, "parent_process_name"));
		event.setUserAction(text(root, "user_action"));
		event.setFilesChanged(text(root, "files_changed"));
		event.setBinaryBaseName(text(root, "file_name"));
		event.setBinaryPath(text(root, "file_path"));
		event.setBinaryType(text(root, "file_type"));
		event.setBinaryVersion(text(root, "file_version"));
		event.setBinarySHA1(text(root, "sha1"));
		event.setBinarySHA256(text(root, "sha256"));
		event.setBinaryMD5(text(root, "md5"));
		event.setBinaryAppName(text(root, "app_name"));
		event.setBinaryAppVendor(text(root, "app_vendor"));
		event.setBinaryAppVersion(text(root, "app_version"));
		event.setFeatureName(text(root, "feature_name"));
		event.setActivexName(text(root, "actx_name"));
		event.setSelfApprovalAction(text(root, "action"));
		// Set only when present; a present file_size must be a whole number, since Long.valueOf
		// throws otherwise.
		String size = text(root, "file_size");
		if (size != null) {
			event.setBinarySize(Long.valueOf(size));
		}
		// Only "true", in any case, sets a flag; a missing or other value reads as false.
		event.setSystemFile(flag(root, "is_system_file"));
		event.setInstaller(flag(root, "is_installer"));
		event.setNetworkPath(flag(root, "is_network_path"));
		event.setFromNetwork(flag(root, "is_from_network"));
		event.setIsCriticalProcess(flag(root, "is_critical_process"));
		event.setIsAutoApproved(flag(root, "is_auto_approved"));
		event.setIsPotentialUpdater(flag(root, "is_potential_updater"));
		event.setIsReputationBasedUpdater(flag(root, "is_reputation_based_updater"));

		readCertificates(root, event);
		return event;
	}

	private static void readCertificates(Element root, SelfApprovalEvent event) {
		// cert elements at any depth are found, in document order.
		NodeList certs = root.getElementsByTagName(TAG_CERT);
		// Without cert elements neither map is set on the event; with them both are set, even if
		// every PEM fails and both stay empty.
		if (certs.getLength() == 0) {
			return;
		}
		Map<String, CertificateDetailed> certHashToCertificate = new HashMap<String, CertificateDetailed>();
		Map<String, CertificateConstants.CERT_SIGNING_TYPE> certHashToSigningType =
				new HashMap<String, CertificateConstants.CERT_SIGNING_TYPE>();
		for (int i = 0; i < certs.getLength(); i++) {
			Element cert = (Element) certs.item(i);
			String pem = cert.getTextContent().trim();
			CertificateDetailed certificate = CertificateUtil.getCertificateDetailedFromPem(pem);
			// A PEM that cannot be read is skipped and does not take the place of the file's
			// certificate.
			if (certificate == null) {
				continue;
			}
			// Keyed by certificate hash: the same certificate sent twice gives one entry, and the
			// later signing type wins.
			certHashToCertificate.put(certificate.getCertHash(), certificate);
			String signingType = cert.getAttribute(ATTR_SIGNING_TYPE);
			// A missing signing_type counts as embedded; any other value must be a number that
			// getByValue accepts.
			certHashToSigningType.put(certificate.getCertHash(), CertificateConstants.CERT_SIGNING_TYPE
					.getByValue(signingType.isEmpty() ? CertificateConstants.CERT_SIGNING_TYPE.EMBEDDED.getCode()
							: Integer.valueOf(signingType)));
			// The first readable certificate becomes the file's certificate; later ones are only
			// added to the maps.
			if (event.getCertificatePem() == null) {
				event.setCertificatePem(pem);
				event.setCertHashForCertWithPem(certificate.getCertHash());
			}
		}
		event.setCertHashToCertificate(certHashToCertificate);
		event.setFileCertHashToSigningType(certHashToSigningType);
	}

	/** The attribute's value, or null when it is absent or empty. */
	private static String text(Element element, String attribute) {
		String value = element.getAttribute(attribute);
		return value.isEmpty() ? null : value;
	}

	private static boolean flag(Element element, String attribute) {
		return "true".equalsIgnoreCase(element.getAttribute(attribute));
	}
}
