/*
 * Static helpers that turn certificate data from two inputs into Certificate records and index
 * loaded records for lookups. parseAllCertificates reads attribute-based records out of an XML
 * element and drops any whose hashes fail isValidHash. getCertificateFrom and its PEM wrappers
 * parse an X.509 encoding with the JDK CertificateFactory and store lowercase SHA1 hex hashes of
 * the whole certificate and of its public key bits. The collection helpers build sets, lists and
 * maps keyed by hash or database id, and each returns an empty collection rather than null for
 * null or empty input. No state is shared apart from the class logger.
 */
package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.vo.CertificateHashVO;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CertificateUtil {

    /**
     * Digest name passed to CommonUtilities.getHashForInput and stored as the hash algorithm on
     * parsed certificates.
     */
    public static final String DIGEST_ALGO_SHA1 = "SHA1";
    private static final Logger logger = SCLogger.getLogger();
    private static final String X_509_CERT_TYPE = "X.509";

    /**
     * Returns a map from cert hash to a Certificate built from each cert-info element of the first
     * certs-list element. Every value is kept as the attribute's trimmed text; a duplicate cert
     * hash replaces the earlier record, so the map holds the last one seen.
     */
    public static Map<String, Certificate> parseAllCertificates(
            Element listSolidifierNode,
            ReputationConstants.FIRST_MACC_FEATURE_SOURCE firstMacFeatureSource) {
        Map<String, Certificate> certificateHashToCertificate = new HashMap<String, Certificate>();

        Element certNode = null;

        // get list of nodes under list-solidifier tab
        NodeList certNodeList = listSolidifierNode.getElementsByTagName(CertificateConstants.XML_CERTS_LIST);
        // No certs list means no certificates, so an empty map is returned rather than null.
        if ((certNodeList == null) || (certNodeList.getLength() == 0)) {
            // certs list node is absent return
            return certificateHashToCertificate;
        }

        // getElementsByTagName searches all descendants, so only the first certs-list element
        // found in document order is read and any later ones are ignored.
        certNode = (Element) certNodeList.item(0);
        NodeList certInfoNodes = certNode.getElementsByTagName(CertificateConstants.CERT_INFO_DETAIL);

        for (int count = 0; count < certInfoNodes.getLength(); count++) {
            Element certificateElement = (Element) certInfoNodes.item(count);
            // extract certificate info for each node
            String publicKeyHash = CommonUtilities.trimIfNotNull(certificateElement
                    .getAttribute(CertificateConstants.XML_PUB_KEY_HASH));
            String pubKeyHashAlgo = CommonUtilities.trimIfNotNull(certificateElement
                    .getAttribute(CertificateConstants.XML_PUB_KEY_HASH_ALGO));
            String publicKeyAlgo = CommonUtilities.trimIfNotNull(certificateElement
                    .getAttribute(CertificateConstants.XML_PUB_KEY_ALGO));
            String pubKeyLength = CommonUtilities.trimIfNotNull(certificateElement
                    .getAttribute(CertificateConstants.XML_PUB_KEY_LENGTH));
            String certHash = CommonUtilities.trimIfNotNull(certificateElement.getAttribute(CertificateConstants.XML_CERT_HASH));
            String certHashAlgo = CommonUtilities.trimIfNotNull(certificateElement
                    .getAttribute(CertificateConstants.XML_CERT_HASH_ALGO));
            String issuer = CommonUtilities.trimIfNotNull(certificateElement.getAttribute(CertificateConstants.XML_ISSUER));
            String subject = CommonUtilities.trimIfNotNull(certificateElement.getAttribute(CertificateConstants.XML_SUBJECT));
            String validFrom = CommonUtilities.trimIfNotNull(certificateElement.getAttribute(CertificateConstants.XML_VALID_FROM));
            String validTo = CommonUtilities.trimIfNotNull(certificateElement.getAttribute(CertificateConstants.XML_VALID_TO));
            String version = CommonUtilities.trimIfNotNull(certificateElement.getAttribute(CertificateConstants.XML_VERSION));
            String signatureAlgo = CommonUtilities.trimIfNotNull(certificateElement
                    .getAttribute(CertificateConstants.XML_SIGNATURE_ALGO));
            String signatureHashAlgo = CommonUtilities.trimIfNotNull(certificateElement
                    .getAttribute(CertificateConstants.XML_SIGNATURE_HASH_ALGO));
            String serialNumber = CommonUtilities.trimIfNotNull(certificateElement
                    .getAttribute(CertificateConstants.XML_SERIAL_NUMBER));

            // check for the validity of certHash.
            if (!isValidHash(certHash)) {
                logger.error("Invalid cert hash found: " + certHash);
                continue;
            } else if (!isValidHash(publicKeyHash)) {
                logger.error("Invalid public key hash found: " + publicKeyHash);
                continue;
            }

            // Only records whose cert hash and public key hash both pass isValidHash get here; the
            // cert hash is tested first, so a record bad in both is logged once, for the cert
            // hash.
            Certificate certificate = new Certificate();
            certificate.setCertHash(certHash);
            certificate.setCertHashAlgo(certHashAlgo);
            certificate.setCertVersion(version);
            // firstMacFeatureSource is dereferenced here, so it must be non-null whenever at least
            // one record passes the hash checks.
            certificate.setFirstFeatureSource(firstMacFeatureSource.getDbValue());
            certificate.setIssuedBy(issuer);
            certificate.setPublicKeyAlgo(publicKeyAlgo);
            certificate.setPublicKeyHash(publicKeyHash);
            certificate.setPublicKeyHashAlgo(pubKeyHashAlgo);
            certificate.setSerialNumber(serialNumber);
            certificate.setSignatureAlgo(signatureAlgo);
            certificate.setSignatureHashAlgo(signatureHashAlgo);
            certificate.setSubject(subject);

            // A missing or empty length is stored as 0; a non-numeric value throws
            // NumberFormatException out of the whole parse, discarding records already built.
            if (CommonUtilities.isNullOrEmpty(pubKeyLength)) {
                certificate.setPublicKeyLength(0);
            } else {
                certificate.setPublicKeyLength(Integer.parseInt(pubKeyLength));
            }

            // Validity dates are read as epoch milliseconds, e.g. "0" gives the Unix epoch; an
            // absent attribute leaves the field unset, and a non-numeric one throws
            // NumberFormatException.
            if (CommonUtilities.isNotEmpty(validFrom)) {
                certificate.setValidFrom(new Timestamp(Long.parseLong(validFrom)));
            }
            if (CommonUtilities.isNotEmpty(validTo)) {
                certificate.setValidTo(new Timestamp(Long.parseLong(validTo)));
            }

            // Keyed by the trimmed cert hash as it appears in the XML, without case folding.
            certificateHashToCertificate.put(certHash, certificate);
        }


        return certificateHashToCertificate;
    }

    /**
     * Returns false for a null or empty hash, or for one that isCertificateSha1ToBeExcluded
     * rejects, logging an error in each case; otherwise true.
     */
    public static boolean isValidHash(String hash) {
        if (CommonUtilities.isNullOrEmpty(hash)) {
            logger.error("null or empty certificate hash found not processing certificate");
            return false;
        }
        // The isNotEmpty test repeats what the first branch already ensured, so any hash reaching
        // this line is non-empty.
        if (CommonUtilities.isNotEmpty(hash) && isCertificateSha1ToBeExcluded(hash)) {
            logger.error("Skipping certificate for file due to bad hash found");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the given value must not be used as a certificate SHA1: either it equals
     * one fixed placeholder hash, compared case-insensitively, or CommonUtilities.isValidSHA1
     * rejects it.
     */
    public static boolean isCertificateSha1ToBeExcluded(String sha1) {
        if ("4445464552524544000000000000000000000000".compareToIgnoreCase(sha1) == 0) {
            logger.trace("certificate hash (DEFERRED_CHECKSUM): " + sha1 + " filtered out.");
            return true;
        }
        // Any value that CommonUtilities.isValidSHA1 rejects is excluded as well, so the method's
        // answer is the reverse of a validity check plus the placeholder rule.
        boolean isValidSHA1 = CommonUtilities.isValidSHA1(sha1);
        if (!isValidSHA1) {
            return true;
        }
        return false;
    }

    /**
     * Collects the cert hash of each VO; VOs sharing a hash collapse to one entry.
     */
    public static Set<String> getCertificateHashesFrom(Set<CertificateHashVO> certificateHashVos) {
        Set<String> hashes = new HashSet<String>();
        if (CommonUtilities.isNullOrEmpty(certificateHashVos)) {
            return hashes;
        }

        for (CertificateHashVO certificateHashVO : certificateHashVos) {
            hashes.add(certificateHashVO.getCertHash());
        }

        return hashes;
    }

    /**
     * Builds one CertReputation from the cert hash and public key hash of each VO; list order
     * follows the set's iteration order.
     */
    public static List<CertReputation> convertToCertReputationFrom(
            Set<CertificateHashVO> certificateHashVos) {
        List<CertReputation> certReputations = new ArrayList<CertReputation>();
        if (CommonUtilities.isNullOrEmpty(certificateHashVos)) {
            return certReputations;
        }

        for (CertificateHashVO certificateHashVO : certificateHashVos) {
            certReputations.add(new CertReputation(certificateHashVO.getCertHash(),
                    certificateHashVO.getPublicKeyHash()));
        }

        return certReputations;
    }

    /**
     * Gathers the distinct reputation ids that the given certificates point to.
     */
    public static Set<Integer> getCertificateReputationIdsFrom(List<Certificate> certificates) {
        Set<Integer> certificateReputationIds = new HashSet<Integer>();
        if (CommonUtilities.isNullOrEmpty(certificates)) {
            return certificateReputationIds;
        }

        for (Certificate certificate : certificates) {

            certificateReputationIds.add(certificate.getCertReputationId());
        }

        return certificateReputationIds;
    }

    /**
     * Indexes certificates by id; when two share an id, the later one in the list wins.
     */
    public static Map<Integer, Certificate> getCertificateIdToCertificateMapUsing(
            List<Certificate> certificates) {
        Map<Integer, Certificate> certificateIdToCertificateMap =
                new HashMap<Integer, Certificate>();
        if (CommonUtilities.isNullOrEmpty(certificates)) {
            return certificateIdToCertificateMap;
        }

        for (Certificate certificate : certificates) {
            certificateIdToCertificateMap.put(certificate.getId(), certificate);
        }

        return certificateIdToCertificateMap;
    }

    /**
     * Joins each certificate to its reputation through the certificate's reputation id. For
     * example, certificate 7 with reputation id 3 and a reputation list holding id 3 gives {7:
     * that reputation}. A certificate whose reputation id is not in the list is still a key,
     * mapped to null.
     */
    public static Map<Integer, CertReputation> getCertificateIdToCertificateRepMapUsing(
            List<CertReputation> certificateReputations,
            List<Certificate> certificates) {
        Map<Integer, CertReputation> certificateIdToCertificateRepMap =
                new HashMap<Integer, CertReputation>();
        // Returns early only when both lists are empty. If only reputations are empty, every
        // certificate maps to null; if only certificates are empty, the helper maps are empty and
        // the result is empty too.
        if (CommonUtilities.isNullOrEmpty(certificates) && CommonUtilities.isNullOrEmpty(certificateReputations)) {
            return certificateIdToCertificateRepMap;
        }


        Map<Integer, Integer> certificateIdToCertificateRepIdMap =
                getCertificateIdToCertificateRepIdMapUsing(certificates);

        Map<Integer, CertReputation> repIdToCertificateRepMap =
                getRepIdToCertificateRepMapUsing(certificateReputations);

        for (Map.Entry<Integer, Integer> entry : certificateIdToCertificateRepIdMap.entrySet()) {

            Integer certificateId = entry.getKey();
            Integer certificateRepId = entry.getValue();
            // HashMap.get returns null for an absent id, which is how unmatched certificates end
            // up with null values.
            CertReputation certReputation = repIdToCertificateRepMap.get(certificateRepId);
            certificateIdToCertificateRepMap.put(certificateId, certReputation);
        }
        return certificateIdToCertificateRepMap;
    }

    /**
     * Indexes reputations by their id; a repeated id keeps the last reputation in the list.
     */
    private static Map<Integer, CertReputation> getRepIdToCertificateRepMapUsing(
            List<CertReputation> certificateReputations) {
        Map<Integer, CertReputation> repIdToCertificateRepMap =
                new HashMap<Integer, CertReputation>();
        if (CommonUtilities.isNullOrEmpty(certificateReputations)) {
            return repIdToCertificateRepMap;

        }

        for (CertReputation certReputation : certificateReputations) {
            repIdToCertificateRepMap.put(certReputation.getId(), certReputation);
        }

        return repIdToCertificateRepMap;
    }

    /**
     * Maps each certificate id to its reputation id; a repeated certificate id keeps the last
     * pair.
     */
    private static Map<Integer, Integer> getCertificateIdToCertificateRepIdMapUsing(
            List<Certificate> certificates) {
        Map<Integer, Integer> certificateIdToCertificateRepIdMap =
                new HashMap<Integer, Integer>();
        if (CommonUtilities.isNullOrEmpty(certificates)) {
            return certificateIdToCertificateRepIdMap;
        }

        for (Certificate certificate : certificates) {

            certificateIdToCertificateRepIdMap.put(
                    certificate.getId(), certificate.getCertReputationId());
        }

        return certificateIdToCertificateRepIdMap;
    }

    /**
     * Parses a PEM string and pairs the resulting Certificate with the original PEM text; returns
     * null for null or empty input, and lets parsing failures surface as ScorException from
     * getCertificateFrom.
     */
    public static CertificateDetailed getCertificateDetailedFromPem(String pem) {

        if (CommonUtilities.isNotEmpty(pem)) {
            InputStream is = IOUtils.toInputStream(pem);
            Certificate certificate = getCertificateFrom(is);
            return new CertificateDetailed(certificate, pem);
        }
        return null;

    }

    /**
     * Same as getCertificateDetailedFromPem but returns only the parsed Certificate, or null for
     * null or empty input.
     */
    public static Certificate getCertificateFromPem(String pem) {

        if (CommonUtilities.isNotEmpty(pem)) {
            InputStream is = IOUtils.toInputStream(pem);
            return getCertificateFrom(is);
        }
        return null;

    }

    /**
     * Reads one X.509 certificate from the stream and fills a Certificate with its hashes, names,
     * version, serial, validity, signature algorithm and key details. Parse and I/O errors are
     * logged and rethrown as ScorException with PUBLISHER_ERROR_CERTIFICATE. The stream is closed
     * in the finally block in every case, so callers must not reuse it.
     */
    public static Certificate getCertificateFrom(InputStream is) {
        Certificate certificate = new Certificate();
        X509Certificate x509cert = null;
        try {
            CertificateFactory factory = CertificateFactory.getInstance(X_509_CERT_TYPE);
            x509cert = (X509Certificate) factory.generateCertificate(is);
            // generateCertificate normally throws on bad input; this covers a null result so later
            // lines can dereference x509cert.
            if (x509cert == null) {
                throw new ScorException("no cert in the file");
            }

            // The cert hash is the SHA1 of the full DER encoding, stored lowercase so it can match
            // hashes compared elsewhere in lowercase form.
            byte[] certByteArray = x509cert.getEncoded();
            String certHash = CommonUtilities
                    .getHashForInput(certByteArray, DIGEST_ALGO_SHA1);
            logger.trace("Certificate Hash for Digest SHA1 is " + certHash);
            certificate.setCertHash(CommonUtilities.toLowerCase(certHash));
            certificate.setCertHashAlgo(DIGEST_ALGO_SHA1);

            String issuerDN = x509cert.getIssuerDN().getName();
            // Issuer and subject store what PublisherUtil.getIssuedCompany returns for the full
            // distinguished-name text, not the raw DN.
            certificate.setIssuedBy(PublisherUtil.getIssuedCompany(issuerDN));

            String subjectDN = x509cert.getSubjectDN().getName();
            certificate.setSubject(PublisherUtil.getIssuedCompany(subjectDN));

            // getVersion is 1-based (a v3 certificate gives "3") and the serial is the decimal
            // string of the BigInteger.
            certificate.setCertVersion(x509cert.getVersion() + "");
            certificate.setSerialNumber(x509cert.getSerialNumber() + "");
            certificate.setValidFrom(new Timestamp(x509cert.getNotBefore().getTime()));
            certificate.setValidTo(new Timestamp(x509cert.getNotAfter().getTime()));
            certificate.setSignatureAlgo(x509cert.getSigAlgName());

            PublicKey publicKey = x509cert.getPublicKey();
            String publicKeyHash = getPubKeyHashUSing(publicKey, DIGEST_ALGO_SHA1);
            logger.trace("Public key Hash for Digest SHA1 is " + publicKeyHash);
            certificate.setPublicKeyHash(CommonUtilities.toLowerCase(publicKeyHash));
            certificate.setPublicKeyHashAlgo(DIGEST_ALGO_SHA1);

            certificate.setPublicKeyAlgo(publicKey.getAlgorithm());
            // Key length is filled only for RSA keys, as the modulus bit length (for example
            // 2048); any other key type leaves it at the Certificate default.
            if (publicKey instanceof RSAPublicKey) {
                RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
                certificate.setPublicKeyLength(rsaPublicKey.getModulus().bitLength());
            }
        } catch (CertificateException e) {
            logger.error("Error in parsing certificate", e);
            throw new ScorException("Error in parsing certificate", e,
                    ScorReturnCodes.PUBLISHER_ERROR_CERTIFICATE);
        } catch (IOException e) {
            logger.error("Error in parsing certificate", e);
            throw new ScorException("Error in parsing certificate", e,
                    ScorReturnCodes.PUBLISHER_ERROR_CERTIFICATE);
        } finally {
            CommonUtilities.closeStream(is);
        }
        return certificate;
    }

    /**
     * Hashes only the key bits of the public key, not its full encoding. For the X.509
     * SubjectPublicKeyInfo form that PublicKey.getEncoded returns, the first non-empty bit string
     * is the subjectPublicKey field, so the algorithm identifier is left out of the hash.
     */
    private static String getPubKeyHashUSing(PublicKey publicKey, String digestAlgoSha)
            throws IOException {
        ASN1InputStream inp = null;
        try {
            if (publicKey == null) {
                throw new ScorException("Public key in input is NULL");
            }

            // The ASN.1 stream is closed in the finally block whether hashing succeeds or fails.
            inp = new ASN1InputStream(publicKey.getEncoded());
            DEREncodable obj = inp.readObject();
            byte[] bts = getPubKeyUsing(obj);

            return CommonUtilities.getHashForInput(bts, digestAlgoSha);

        } catch (Exception e) {
            logger.error("Error in parsing certificate", e);
            // Every failure, including the null-key ScorException thrown above, is rewrapped as a
            // ScorException with PUBLISHER_ERROR_CERTIFICATE.
            throw new ScorException(e, ScorReturnCodes.PUBLISHER_ERROR_CERTIFICATE);
        } finally {
            CommonUtilities.closeStream(inp);
        }
    }

    // returns the first non-empty bit string found in the ASN.1 structure
    private static byte[] getPubKeyUsing(DEREncodable pubKey) {
        // Elements are searched depth-first in sequence order, so a bit string nested in an
        // earlier element is returned before one that comes later.
        if (pubKey == null) {
            throw new ScorException("Public key in input is NULL");
        }
        if (pubKey instanceof DERBitString) {
            logger.trace("Public Key in Hex" + DatatypeConverter
                    .printHexBinary(((DERBitString) pubKey).getBytes()));
            return ((DERBitString) pubKey).getBytes();
        } else if (pubKey instanceof ASN1Sequence) {
            // Elements that are neither bit strings nor sequences yield an empty array, which the
            // loop skips in favour of later elements.
            Enumeration seq = ((ASN1Sequence) pubKey).getObjects();
            if (seq != null) {
                while (seq.hasMoreElements()) {
                    byte[] ret = getPubKeyUsing((DEREncodable) seq.nextElement());
                    if (ret != null && ret.length > 0) {
                        return ret;
                    }
                }
            }

        }
        // When no non-empty bit string exists, an empty array is returned and the caller hashes
        // zero bytes instead of failing.
        return new byte[0];
    }

    /**
     * Indexes detailed certificates by cert hash; a repeated hash keeps the last entry in the
     * list.
     */
    public static Map<String, CertificateDetailed> getCertHashToCertificateDetailedMapUsing(
            List<CertificateDetailed> certificates) {

        Map<String, CertificateDetailed> certHashToCertificate =
                new HashMap<String, CertificateDetailed>();
        if (CommonUtilities.isNullOrEmpty(certificates)) {
            return certHashToCertificate;
        }

        for (CertificateDetailed certificateDetailed : certificates) {
            certHashToCertificate.put(certificateDetailed.getCertHash(), certificateDetailed);
        }

        return certHashToCertificate;

    }

}
