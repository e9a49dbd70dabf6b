/*
 * Static helpers for cloud exchanges, with no shared state apart from the logger. They convert
 * X.509 certificates between delimited base64 text, PEM-style strings, uploaded items and files.
 * They turn hash lookup responses into CloudBinaryDetail objects. They also strip personal
 * information with regex replacement, either in place on feedback value objects or by rebuilding
 * policy and rule group XML strings.
 */
package com.zenrivio.scor.cloud.util;

import com.zenrivio.orion.core.util.Base64Util;
import com.zenrivio.orion.core.util.OrionUploadFileItem;
import com.zenrivio.scor.cloud.CloudBinaryDetail;
import com.zenrivio.scor.cloud.CloudConstants;
import com.zenrivio.scor.cloud.feedback.BinaryDataVO;
import com.zenrivio.scor.cloud.feedback.ExecutionControlDataVO;
import com.zenrivio.scor.cloud.feedback.model.FeedbackInventoryItem;
import com.zenrivio.scor.cloud.response.HashResponseVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryConstants;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CloudUtil {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Splits the input on the delimiter and parses each piece with
     * CommonUtilities.getX509Certificate, so the array has one entry per piece. Text with no
     * delimiter yields a single certificate, and "A<delimiter>B" yields two. The input must be
     * non-null. The first piece that fails to parse aborts the whole call with a ScorException
     * that wraps the cause, and no partial array is returned.
     */
    public static X509Certificate[] parseCertsFromBase64EncodedString(String base64EncodedX509Certs) {
        String str[] = base64EncodedX509Certs.split("-----CloudServerCertDelimiter-----");

        X509Certificate certs[] = new X509Certificate[str.length];

        for (int i = 0; i < str.length; i++) {
            try {
                certs[i] = CommonUtilities.getX509Certificate(str[i]);
            } catch (CertificateException e) {
                throw new ScorException("A certificate exception occurred while parsing certificate from base 64 encoded string.", e);
            } catch (IOException e) {
                throw new ScorException("An IO exception occurred while parsing certificate from base 64 encoded string.", e);
            }
        }
        return certs;
    }

    /**
     * Base64-encodes the certificate's DER bytes and wraps them between BEGIN and END CERTIFICATE
     * lines. Returns null, after logging, if encoding or reading fails. The reader decodes with
     * the platform default charset, which is what the suppressed warning refers to.
     */
    @SuppressFBWarnings(value = { "DM_DEFAULT_ENCODING" })
    public static String getBase64EncodedCert(final X509Certificate x509Cert) {

        StringBuilder builder = new StringBuilder();

        // certificate's header
        builder.append("-----BEGIN CERTIFICATE-----").append('\n');

        try {
            byte[] bs = x509Cert.getEncoded();
            byte[] base64EncodedDInBytes = Base64Util.encode(bs);

            // Creating reader of byte array
            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(base64EncodedDInBytes));

            // The base64 text is copied into the builder in chunks of up to 1024 characters until
            // read returns -1.
            char carray[] = new char[1024];

            int i = 0;
            while ((i = reader.read(carray)) != -1) {
                builder.append(carray, 0, i);
            }
            ScorUtilities.closeReader(reader);
        } catch (CertificateEncodingException e) {
            logger.error("An error occurred while creating base 64 encoded string from certificate.", e);
            return null;
        } catch (IOException e) {
            logger.error("An error occurred while creating base 64 encoded string from certificate.", e);
            return null;
        }

        // certificate's footer
        builder.append('\n').append("-----END CERTIFICATE-----");

        return builder.toString();
    }

    /**
     * Parses one X.509 certificate from the uploaded item's stream. The stream is closed in
     * finally even when parsing throws, and parse and IO exceptions go to the caller.
     */
    public static X509Certificate getCertificate(OrionUploadFileItem fileItem) throws CertificateException, IOException {
        InputStream is = null;
        try {
            is = fileItem.getInputStream();
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) factory.generateCertificate(is);
        } finally {
            CommonUtilities.closeStream(is);
        }
    }

    /**
     * Same as the upload variant, but reads from a file. A file that cannot be opened surfaces as
     * an IOException.
     */
    public static X509Certificate getCertificate(File file) throws CertificateException, IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) factory.generateCertificate(is);
        } finally {
            CommonUtilities.closeStream(is);
        }
    }

    /**
     * Returns null, not an empty set, for a null or empty list. Responses without an md5 are
     * skipped, and duplicates collapse according to CloudBinaryDetail equality. The list elements
     * themselves must be non-null.
     */
    public static Set<CloudBinaryDetail> getCloudBinaryDetails (List<HashResponseVO> hashResponseVOList) {
        if (CommonUtilities.isNullOrEmpty(hashResponseVOList)) {
            return null;
        }

        Set<CloudBinaryDetail> binaries = new HashSet<CloudBinaryDetail>();

        for (HashResponseVO hashResponseVO : hashResponseVOList) {
            CloudBinaryDetail binaryDetail = getCloudBinaryDetail(hashResponseVO);

            if (binaryDetail == null) {
                continue;
            } else {
                binaries.add(binaryDetail);
            }

        }

        return binaries;
    }

    public static CloudBinaryDetail getCloudBinaryDetail(HashResponseVO response) {
        logger.debug("Converting HashResponseVO to CloudBinaryDetail");

        // An md5 is required. Only the md5 is lowercased, and the sha1 is stored as received.
        if (CommonUtilities.isNullOrEmpty(response.getMd5())) {
            return null;
        }

        CloudBinaryDetail cloudBinaryDetail = new CloudBinaryDetail();

        cloudBinaryDetail.setMd5(response.getMd5().toLowerCase());
        cloudBinaryDetail.setSha1(response.getSha1());
        // Missing timestamps stay 0. Both parses share one try block, so if addedTimestamp fails
        // to parse, updatedTimestamp is never parsed. For example, "abc" and "123" produce 0 and
        // 0.
        long addedTimestamp = 0;
        long updatedTimestamp = 0;
        try{
        if(!CommonUtilities.isNullOrEmpty(response.getAddedTimestamp())){
        	addedTimestamp = Long.parseLong(response.getAddedTimestamp());
        }
        if(!CommonUtilities.isNullOrEmpty(response.getUpdatedTimestamp())){
        	updatedTimestamp = Long.parseLong(response.getUpdatedTimestamp());
        }
        }catch (NumberFormatException e){
            logger.error("An exception occurred while parsing addedTimestamp and updatedTimestamp.", e);
        }
        cloudBinaryDetail.setAddedTimestamp(addedTimestamp);

        cloudBinaryDetail.setUpdatedTimestamp(updatedTimestamp);

        cloudBinaryDetail.setClassification(response.getClassification());

        // The score is fixed at 3 whatever the response says, and getTrustLevel(3) maps it to
        // UNKNOWN.
        cloudBinaryDetail.setTrustScore(3);

        cloudBinaryDetail.setTrustLevel(getTrustLevel(3));

        // Each flag is true only when the response value is exactly 1. Any other value, such as 0
        // or 2, gives false.
        cloudBinaryDetail.setInstaller(response.getIsInstaller() == 1);

        cloudBinaryDetail.setOS(response.getIsOS() == 1);

        cloudBinaryDetail.setTtl(response.getTtl());

        // set all packages for the binary detail
        cloudBinaryDetail.populatePackages(response.getPackages());

        // set all signatures for the binary detail
        cloudBinaryDetail.populateSignatures(response.getSignatures());

        return cloudBinaryDetail;
    }

    private static InventoryConstants.TRUST_LEVEL getTrustLevel(int trustScore) {

        // Above 3 is GOOD, exactly 3 is UNKNOWN, below 3 is BAD
        if (trustScore > 3) {
            return InventoryConstants.TRUST_LEVEL.GOOD;
        } else if(trustScore == 3) {
            return InventoryConstants.TRUST_LEVEL.UNKNOWN;
        } else {
            return InventoryConstants.TRUST_LEVEL.BAD;
        }
    }

    /**
     * Changes the items in place. Each map entry is a regex key and a replacement value, applied
     * with replaceFirst in the map's iteration order, so each pattern rewrites at most its first
     * match and later patterns see earlier results. Null or empty inputs do nothing, and items
     * with no path are skipped.
     */
    public static void filterPIAInfoFromInvFeedback(List<FeedbackInventoryItem> feedbackInventoryItems, Map<String, String> piaRemovalRegexes) {
        if (CommonUtilities.isNullOrEmpty(feedbackInventoryItems) || piaRemovalRegexes == null || piaRemovalRegexes.isEmpty()) {
            return;
        }

        for (FeedbackInventoryItem feedbackInventoryItem : feedbackInventoryItems) {
            if (feedbackInventoryItem == null || CommonUtilities.isNullOrEmpty(feedbackInventoryItem.getFilePath())) {
                continue;
            }

            String filePath = feedbackInventoryItem.getFilePath();

            Set<Map.Entry<String, String>> regexEntries = piaRemovalRegexes.entrySet();
            for (Map.Entry<String, String> regexEntry : regexEntries) {
                filePath = filePath.replaceFirst(regexEntry.getKey(), regexEntry.getValue());
            }
            feedbackInventoryItem.setFilePath(filePath);
        }
    }

    /**
     * Same scrubbing as the inventory variant, applied to the path of each BinaryDataVO.
     */
    public static void filterPIAInfoFromEvtFeedbackdetail(List<BinaryDataVO> binaryDataList, Map<String, String> filePathPiaRemovalRegex) {
        if (CommonUtilities.isNullOrEmpty(binaryDataList) || filePathPiaRemovalRegex == null || filePathPiaRemovalRegex.isEmpty()) {
            return;
        }

        for (BinaryDataVO binaryData : binaryDataList) {
            if (binaryData == null || CommonUtilities.isNullOrEmpty(binaryData.getPath())) {
                continue;
            }

            String filePath = binaryData.getPath();

            Set<Map.Entry<String, String>> regexEntries = filePathPiaRemovalRegex.entrySet();
            for (Map.Entry<String, String> regexEntry : regexEntries) {
                filePath = filePath.replaceFirst(regexEntry.getKey(), regexEntry.getValue());
            }
            binaryData.setPath(filePath);
        }
    }


    /**
     * Scrubs the process name, and also the parent process name when one is present, using the
     * same rules and order for both.
     */
    public static void filterPIAInfoFromExecutionControlEventFeedbackdetail(List<ExecutionControlDataVO> executionControlDataList, Map<String, String> filePathPiaRemovalRegex) {
        if (CommonUtilities.isNullOrEmpty(executionControlDataList) || filePathPiaRemovalRegex == null || filePathPiaRemovalRegex.isEmpty()) {
            return;
        }

        for (ExecutionControlDataVO executionControlData : executionControlDataList) {
            if (executionControlData == null || CommonUtilities.isNullOrEmpty(executionControlData.getProcessName())) {
                continue;
            }

            String processName = executionControlData.getProcessName();

            Set<Map.Entry<String, String>> regexEntries = filePathPiaRemovalRegex.entrySet();
            for (Map.Entry<String, String> regexEntry : regexEntries) {
                processName = processName.replaceFirst(regexEntry.getKey(), regexEntry.getValue());
            }
            executionControlData.setProcessName(processName);

            if(!CommonUtilities.isNullOrEmpty(executionControlData.getParentProcessName())){
            	String parentProcessName = executionControlData.getParentProcessName();

                 for (Map.Entry<String, String> regexEntry : regexEntries) {
                	 parentProcessName = parentProcessName.replaceFirst(regexEntry.getKey(), regexEntry.getValue());
                 }

                 executionControlData.setParentProcessName(parentProcessName);
             }
        }
    }

    /*
     * This function creates a regex matching a General_Rule section that has a 'condition-type_' setting with any
     * number, whose value is the given field, and a 'type' setting with the given type.
     */
    public static String getInputRegexFilterWithTypeForPolicy(String type, String field) {
        StringBuilder builder = new StringBuilder();
        // Each lazy span may consume only characters that are not followed by "<Section", which
        // keeps a match inside one General_Rule section. Group 2 captures the condition-type
        // number. The condition-type setting must come before the type setting. The type and field
        // are inserted unescaped, so any regex metacharacters in them act as regex syntax.
        builder.append("<Section\\s+name=\"General_Rule_[0-9]+\">\\s*")
        .append(
            "([\\s\\S](?!\\<Section))*?<Setting\\s+name=\"condition-type_([0-9]+)\"\\s+value=\"").append(field)
            .append("\"/>\\s*").append("([\\s\\S](?!\\<Section))*?")
            .append("<Setting\\s+name=\"type\"\\s+value=\"").append(type).append("\"/>\\s*")
            .append("</Section>\\s*");
        return builder.toString();
    }

    public static String getInputRegexFilterWithTypeAndNumberForPolicy(String num, String type, String field) {
        StringBuilder builder = new StringBuilder();

        // Group 1 runs up to the opening quote of the pattern_N value, and group 2 runs from its
        // closing quote to the end of the section. The pattern_N value between them is what a
        // "$1xxxx$2" replacement masks. The settings must appear in the order condition-type_N,
        // pattern_N, type.
        builder.append("(<Section\\s+name=\"General_Rule_[0-9]+\">\\s*")
        .append("[\\s\\S]*?<Setting\\s+name=\"condition-type_").append(num)
        .append("\"\\s+value=\"").append(field).append("\"/>\\s*").append("[\\s\\S]*?")
        .append("<Setting\\s+name=\"pattern_").append(num).append("\"\\s+value=\")[^\"]*(\"/>\\s*")
        .append("[\\s\\S]*?").append("<Setting\\s+name=\"type\"\\s+value=\"").append(type).append("\"/>\\s*")
        .append("</Section>\\s*)");
        return builder.toString();
    }

    public static String filterUserNameInPolicy(String policyXMLWithFilters, String type, String userField) {
        if (policyXMLWithFilters == null || CommonUtilities.isNullOrEmpty(policyXMLWithFilters)) {
            return policyXMLWithFilters;
        }

        // First find condition-type_[0-9] any number like '(condition-type_[0-9]) and 'value=' any value that may
        //contain user name like EMS or System operation
        String regexToFilter = getInputRegexFilterWithTypeForPolicy(type, userField);
        // Works in two passes. First it finds each section whose condition-type_N equals the field
        // and whose type matches. Then, inside that section, it replaces the pattern_N value for
        // that same N. For example, condition-type_2 holding the field with pattern_2 value="abc"
        // becomes pattern_2 value="xxxx".
        Pattern pattern = Pattern.compile(regexToFilter);
        Matcher matcher = pattern.matcher(policyXMLWithFilters);
        StringBuffer filteredXML = new StringBuffer();

        while (matcher.find()) {
            String currentMatch = new String(matcher.group(0));
            String regexWithTypeAndNum =
                getInputRegexFilterWithTypeAndNumberForPolicy(matcher.group(2), type, userField);
            // Appending the empty replacement copies the text between matches. The rewritten
            // section is then appended directly, so a dollar sign or backslash in it is never read
            // as replacement syntax.
            matcher.appendReplacement(filteredXML, "");
            filteredXML.append(currentMatch.replaceAll(regexWithTypeAndNum, "$1xxxx$2"));
        }
        // Copies the text after the last match. When nothing matches, the input comes back
        // unchanged.
        matcher.appendTail(filteredXML);
        return filteredXML.toString();
    }
    
    /*
     * This function filter path for registry or filesystem excluded files.
     */
    public static String filterPathInPolicyOrRuleGroup(String policyXMLWithFilters) {
        if (policyXMLWithFilters == null || CommonUtilities.isNullOrEmpty(policyXMLWithFilters)) {
            return policyXMLWithFilters;
        }

        //Find path and replace
        String regexToFilter = "value=\"([^\"]*)\"";
        // Matches every value="..." attribute, whatever element it belongs to, and runs each
        // non-empty value through the CloudConstants.FILE_PATH_PIA_REMOVAL_REGEX rules with
        // replaceFirst, in map order.
        Pattern pattern = Pattern.compile(regexToFilter);
        Matcher matcher = pattern.matcher(policyXMLWithFilters);
        StringBuffer filteredXML = new StringBuffer();

        while (matcher.find()) {
        	String value = new String(matcher.group(1));
        	
        	if(CommonUtilities.isNotEmpty(value)){	        		
        		Set<Map.Entry<String, String>> regexEntries = CloudConstants.FILE_PATH_PIA_REMOVAL_REGEX.entrySet();
        		for (Map.Entry<String, String> regexEntry : regexEntries) {
        			value = value.replaceFirst(regexEntry.getKey(), regexEntry.getValue());
        		}	        		
        	}
        	// The attribute is rebuilt literally after an empty replacement, so special characters
        	// in the value are not read as group references.
        	matcher.appendReplacement(filteredXML, "");
        	filteredXML.append("value=\""+value+"\"");
        }

        matcher.appendTail(filteredXML);        
        
        return filteredXML.toString();
    }
    
    public static String getInputRegexFilterWithTypeForRuleGroup(String type, String field) {
        StringBuilder builder = new StringBuilder();
        // The rule group counterpart of the policy pattern. Here the type Content comes first and
        // condition-type_N follows. The spans may not cross "<Rule", so a match stays inside one
        // Rule, and group 2 captures N.
        builder.append("<Rule>\\s*").append("<Content\\s+name=\"type\"\\s+value=\"").append(type)
                .append("\"/>\\s*").append("([\\s\\S](?!\\<Rule))*?")
                .append("<Content\\s+name=\"condition-type_([0-9]+)\"\\s+value=\"").append(field)
                .append("\"/>\\s*").append("([\\s\\S](?!\\<Rule))*?").append("</Rule>\\s*");

        return builder.toString();
    }

    public static String getInputRegexFilterWithTypeAndNumberForRuleGroup(String num, String type, String field) {
        StringBuilder builder = new StringBuilder();

        // Uses greedy spans, but the pattern is only ever applied to a single Rule already matched
        // by the first pattern. Group 1 and group 2 surround the pattern_N value that gets masked.
        builder.append("(<Rule>\\s*").append("<Content\\s+name=\"type\"\\s+value=\"").append(type)
        .append("\"/>\\s*").append("[\\s\\S]*").append("<Content\\s+name=\"condition-type_")
        .append(num).append("\"\\s+value=\"").append(field).append("\"/>\\s*").append("[\\s\\S]*")
        .append("<Content\\s+name=\"pattern_").append(num)
        .append("\"\\s+value=\")[^\"]*(\"/>\\s*").append("[\\s\\S]*").append("</Rule>\\s*)");

        return builder.toString();
    }

    public static String filterUserNameInRuleGroup(String ruleGroupXMLWithFilters, String type, String userField) {
        if (ruleGroupXMLWithFilters == null || CommonUtilities.isNullOrEmpty(ruleGroupXMLWithFilters)) {
            return ruleGroupXMLWithFilters;
        }

        // First find condition-type_[0-9] any number like '(condition-type_[0-9]) and 'value=' any value that may
        //contain user name like EMS or System operation
        String regexToFilter = getInputRegexFilterWithTypeForRuleGroup(type, userField);
        // Follows the same two-pass flow as filterUserNameInPolicy. Rules are selected by type and
        // field, and each one's pattern_N value is replaced with xxxx.
        Pattern pattern = Pattern.compile(regexToFilter);
        Matcher matcher = pattern.matcher(ruleGroupXMLWithFilters);
        StringBuffer filteredXML = new StringBuffer();

        while (matcher.find()) {
            String currentMatch = new String(matcher.group(0));
            String regexWithTypeAndNum =
                getInputRegexFilterWithTypeAndNumberForRuleGroup(matcher.group(2), type, userField);
            // The rewritten Rule is appended directly rather than passed as replacement text, so
            // dollar signs and backslashes in it stay literal.
            matcher.appendReplacement(filteredXML, "");
            filteredXML.append(currentMatch.replaceAll(regexWithTypeAndNum, "$1xxxx$2"));
        }
        matcher.appendTail(filteredXML);
        return filteredXML.toString();
    }
}
