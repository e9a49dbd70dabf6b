package com.zenrivio.scor.inventory;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryConstants.TRUST_LEVEL;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryEmbeddedApplication;
import com.zenrivio.scor.policy.ui.vo.InvAefItemVO;
import com.zenrivio.scor.policy.ui.vo.InvAefVO;
import com.zenrivio.scor.reputation.EffectiveReputationToScorTrustLevelConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Utility class for Inventory Application table
 */
public class InventoryApplicationUtils {
    /**
     * Shared logger for every static helper in this class.
     */
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Checks if the application record is an MSI application entry or a real application
     * from a vendor.
     * 
     * Determination of MSI application is done based on comparing the application display
     * name with embedded application name.
     * 
     * If embedded application list is empty, returns true. If any embedded application name doesn't
     * contain a word from the application display name, it is considered MSI application and returns
     * true.
     * 
     * @param inventoryApplication Application record.
     * @param embeddedApplications List of embedded applications linked to the application record
     * @return True if inventory application is an MSI application; otherwise false
     */
    public static boolean isMSIApplication(InventoryApplication inventoryApplication, 
                                           List<InventoryEmbeddedApplication> embeddedApplications) {
        
        // A null record is rejected outright rather than treated as a non-MSI entry.
        if (inventoryApplication == null) {
            throw new ScorException("Inventory Application is null");
        }
        
        // A blank display name is rejected because it would give no words to match against the
        // embedded names.
        if (CommonUtilities.isNullOrEmpty(inventoryApplication.getDisplayName())) {
            throw new ScorException("Inventory Application display name is either null or blank");
        }
        
        // With no embedded applications to compare against, the record is reported as MSI by
        // default.
        if (CommonUtilities.isNullOrEmpty(embeddedApplications)) {
            logger.info("Embedded application list is empty. Displayed application might be MSI Application");
            return true;
        }
        // Each word of the display name must occur, case-sensitively, inside every embedded name.
        // For example, "Acme Tools" against embedded "Acme Tools Core" is not MSI, but against
        // "Acme Core" it is.
        String[] tokenizedAppDisplayName = CommonUtilities.tokenizeOnSpace(inventoryApplication.getDisplayName());
 
        for (InventoryEmbeddedApplication embeddedApplication : embeddedApplications) {
            //Every embedded application name must contain each word of the application display name.
            //If one is not found - consider it an MSI application.
            for (int i=0; i<tokenizedAppDisplayName.length; i++) {
                // The first missing word in any embedded name decides the result, so the remaining
                // names are not checked.
                if (!embeddedApplication.getName().contains(tokenizedAppDisplayName[i])) {
                    logger.debug("tokenizedAppDisplayName[i] string is not contained in " + embeddedApplication.getName() + ". Application is MSI application");
                    return true;
                }
            }
        }
        
        // Every word was found in every embedded name.
        return false;
    }

    /**
     *  method to check if application is of type Microsoft.
     */
    public static boolean isGroupedMicrosoftApplication(String applicationDisplayName) {

        // Null or empty input throws rather than returning false.
        if (CommonUtilities.isNullOrEmpty(applicationDisplayName)){
            throw new ScorException("application Display Name is either null or empty");
        }
        // Only an exact, case-insensitive match of the whole name counts, so "Microsoft Office"
        // returns false here.
        return applicationDisplayName.equalsIgnoreCase("microsoft");
    }
    /**
     *  method to check if vendor is of type Microsoft.
     */
    public static boolean isGroupedMicrosoftVendor(String vendorName) {

        // Null or empty input throws rather than returning false.
        if (CommonUtilities.isNullOrEmpty(vendorName)){
            throw new ScorException("vendor Display Name is either null or empty");
        }
        // Only an exact, case-insensitive match of the whole vendor name counts.
        return vendorName.equalsIgnoreCase("microsoft");
    }
    
    /**
     * Method to check if the vendor or application is Microsoft.
     * 
     * @param invApp
     * @return
     */
    public static boolean isMicrosoftApplication(InventoryApplication invApp) {
        // Unlike the display-name checks, a missing name or vendor is tolerated here and handled
        // by the getters below.
        if (invApp == null) {
            throw new ScorException("Inventory application is null");
        }

        // Both getters map null to a string, so the toLowerCase calls below cannot hit null.
        String appDisplayName = getAppDisplayName(invApp);
        String appDisplayVendor = getAppDisplayVendor(invApp);
        
        // The check is reversed compared with a normal search: it is true when the vendor or name
        // is a substring of "microsoft". For example, "Micro" matches, but "Microsoft Corporation"
        // does not.
        return ("microsoft".contains(appDisplayVendor.toLowerCase()) ||
                "microsoft".contains(appDisplayName.toLowerCase()));
    }
    
    /**
     * Method to retrieve the application name from the InventoryApplication object.
     * 
     * @param inventoryApplication
     * @return
     */
    private static String getAppDisplayName(InventoryApplication inventoryApplication) {
        String appDisplayName = inventoryApplication.getDisplayName();

        // Null is normalised so that callers can call string methods without their own check.
        if (appDisplayName == null) {
            appDisplayName = "";
        }
        return appDisplayName;
    }

    /**
     * Method to retrieve the vendor name from the InventoryApplication object.
     * @param inventoryApplication
     * @return
     */
    private static String getAppDisplayVendor(InventoryApplication inventoryApplication) {
        String vendorDisplayName = inventoryApplication.getDisplayVendor();

        // Null is normalised so that callers can call string methods without their own check.
        if (vendorDisplayName == null) {
            vendorDisplayName = "";
        }
        return vendorDisplayName;
    }

    /**
     * Method to create filter rule expression for a application.
     * @param applicationName
     * @return
     */
    public static InvAefVO createFilterRuleVOForApplication(String applicationName) {

        InvAefVO invAefVOForAppName = new InvAefVO();
        // The first word must start the app name, and each later word only needs to appear
        // somewhere in it. For example, "Acme Tools" gives STARTS_WITH "Acme" and CONTAINS
        // "Tools".
        String[] tokenizedAppDisplayName = CommonUtilities.tokenizeOnSpace(applicationName);
        for (int i=0; i<tokenizedAppDisplayName.length; i++) {
            InvAefItemVO invAefItemVOForAppName = null;
            if (i == 0) {
                invAefItemVOForAppName = new InvAefItemVO(
                        "app-name", InventoryConstants.INV_AEF_OPERATORS.STARTS_WITH.getValue(), tokenizedAppDisplayName[i]);
            } else {
                invAefItemVOForAppName = new InvAefItemVO(
                        "app-name", InventoryConstants.INV_AEF_OPERATORS.CONTAINS.getValue(), tokenizedAppDisplayName[i]);
            }
            // Items are added in word order, so the STARTS_WITH item is always first.
            invAefVOForAppName.addItem(invAefItemVOForAppName);
        }
        return invAefVOForAppName;
    }
    
    /**
     * Method to create the filter rule expression for a grouped Microsoft application.
     * @return
     */
    public static List<InvAefVO> createFilterRuleVOForMicrosoft() {
        // Two separate rules are returned, one on vendor and one on app name, so that either field
        // containing "microsoft" can be matched.
        List<InvAefVO> inventoryFilters = new ArrayList<InvAefVO>();

        //Filter rule for Microsoft Vendor
        InvAefVO filterRuleVOForMicrosoftVendor = new InvAefVO();
        InvAefItemVO aefForMicrosoftVendor = new InvAefItemVO("vendor-name", 
                InventoryConstants.INV_AEF_OPERATORS.CONTAINS.getValue(), "microsoft");
        filterRuleVOForMicrosoftVendor.addItem(aefForMicrosoftVendor);
        
        //Filter rule for Microsoft Apps
        InvAefVO filterRuleVOForMicrosoftApps = new InvAefVO();
        InvAefItemVO aefForMicrosoftApplication = new InvAefItemVO("app-name", 
                InventoryConstants.INV_AEF_OPERATORS.CONTAINS.getValue(), "microsoft");
        filterRuleVOForMicrosoftApps.addItem(aefForMicrosoftApplication);

        // Order in the list is vendor rule first, then app-name rule.
        inventoryFilters.add(filterRuleVOForMicrosoftVendor);
        inventoryFilters.add(filterRuleVOForMicrosoftApps);

        return inventoryFilters;
    }

    /**
     *  method to filter rule expression for a vendor.
     */
    public static InvAefVO createFilterRuleVOForVendor(String vendorName) {

        // Same scheme as for applications: the first word is STARTS_WITH and later words are
        // CONTAINS, all on vendor-name.
        InvAefVO filterRuleVOForVendor = new InvAefVO();
        
        String[] tokenizedVendorName = CommonUtilities.tokenizeOnSpace(vendorName);
        for (int i=0; i<tokenizedVendorName.length; i++) {
            InvAefItemVO filterRuleItemVOForVendor = null;
            if (i == 0) {
                filterRuleItemVOForVendor = new InvAefItemVO(
                        "vendor-name", InventoryConstants.INV_AEF_OPERATORS.STARTS_WITH.getValue(), tokenizedVendorName[i]);
            } else {
                filterRuleItemVOForVendor = new InvAefItemVO(
                        "vendor-name", InventoryConstants.INV_AEF_OPERATORS.CONTAINS.getValue(), tokenizedVendorName[i]);
            }
            filterRuleVOForVendor.addItem(filterRuleItemVOForVendor);
        }
        return filterRuleVOForVendor;
    }
    
    /**
     * Method to get the vendor name from a node of the form <AppName> (<AppVersion>)* (<Vendor Name>).
     * <p>Condition:- The vendor name is present at the last set of parentheses.
     *   
     * @param appNode
     * @return
     */
    public static String getVendorNameFromAppNode(String appNode, Resource resource, Locale locale) {
        int indexOfOpeningBracketOfVendor;
        int indexOfClosingBracketOfVendor;

        // Only the last pair of parentheses is read, so a name or version that itself contains
        // parentheses does not shift the vendor. For example, "App (1.0) (Acme)" gives "Acme".
        indexOfOpeningBracketOfVendor = appNode.lastIndexOf("(");
        indexOfClosingBracketOfVendor = appNode.lastIndexOf(")");
        
        String vendorName;
        // Without any "(" there is no vendor part, so an empty name is returned.
        if (indexOfOpeningBracketOfVendor != -1) {
            // This assumes a ")" follows the last "(". Otherwise substring throws
            // StringIndexOutOfBoundsException.
            vendorName = appNode.substring(indexOfOpeningBracketOfVendor+1, 
                    indexOfClosingBracketOfVendor);
        } else {
            return "";
        }
        
        // The localized "no vendor" label is mapped back to an empty vendor name, so the
        // comparison must use the same locale the tree was built with.
        String unknownVendorDisplayName = resource.getString("scor.reporting.inventory.appView.appTree.vendor.none",locale);
        if (unknownVendorDisplayName.equalsIgnoreCase(vendorName)) {
            //An "Unknown" vendor is represented by an empty vendor name.
            logger.info("Application does not contain vendor information");

            return "";
        }
        
        return vendorName;
    }
    
    /**
     * Method to extract the vendor name from the tree node which is of the form <vendor_name> (<App count>).
     * <p>Condition:- Vendor name precedes the last opening parenthesis.
     * @param vendorNode
     * @return
     */
    public static String getVendorNameFromVendorNode(String vendorNode, Resource resource, Locale locale) {
        int indexOfOpeningbracketOfAppCount = 0;
        int startIndex = 0;
        
        // The app count is in the last parentheses, and the name ends one character before it to
        // drop the separating space. For example, "Acme (12)" gives "Acme".
        indexOfOpeningbracketOfAppCount = vendorNode.lastIndexOf("(");
        
        String vendorName;
        if (indexOfOpeningbracketOfAppCount != -1) {
            // A "(" at index 0 gives an end index of -1, which makes substring throw.
            vendorName = vendorNode.substring(startIndex, indexOfOpeningbracketOfAppCount-1);
        } else {
            return "";
        }
        
        // The localized "no vendor" label is mapped back to an empty vendor name.
        String unknownVendorDisplayName = resource.getString("scor.reporting.inventory.appView.appTree.vendor.none",locale);
        if (unknownVendorDisplayName.equalsIgnoreCase(vendorName)) {
            //An "Unknown" vendor is represented by an empty vendor name.
            logger.info("Application does not contain vendor information");

            return "";
        }
        
        return vendorName;
    }
    
    /**
     * Method to extract the application name from the tree node which is of the form
     * <App Name> (<version>) (<vendor>).
     * <p>Condition:- The app name precedes the version and vendor parentheses.
     * @param appNode
     * @return
     */
    public static String getApplicationNameFromAppNode(String appNode) {
        int indexOfOpeningBracketOfVendor;
        int indexOfOpeningBracketOfVersion;
        int startIndex = 0;

        // Strips the trailing groups from the right: first the vendor group, then at most one
        // version group. Each cut also drops the space before "(".
        indexOfOpeningBracketOfVendor = appNode.lastIndexOf("(");
        if (indexOfOpeningBracketOfVendor == -1) {
            return appNode;
        }
        // For example, "App (1.0) (Acme)" becomes "App (1.0)" here and then "App". A "(" at index
        // 0 makes substring throw.
        String appNodeWithoutVendor = appNode.substring(startIndex, indexOfOpeningBracketOfVendor-1);
        
        // A node with only one group, such as "App (Acme)", returns "App" at the next check.
        indexOfOpeningBracketOfVersion = appNodeWithoutVendor.lastIndexOf("(");
        if (indexOfOpeningBracketOfVersion == -1) {
            return appNodeWithoutVendor;
        }
        String appName = appNodeWithoutVendor.substring(startIndex, indexOfOpeningBracketOfVersion-1);
        
        return appName;
    }

    /**
     * Method to extract the version of the application from the tree node which is of the form
     * <App Name> (<version>)+ (<vendor>).
     * <p>Condition:- The version is present at the first set of parentheses.
     * @param appNode
     * @return
     */
    public static String getAplicationVersionFromAppNodeAppView(String appNode) {
        // The version is the first group only when at least two groups exist. A single group is
        // taken to be the vendor.
        int firstIndexOfOpeningBracket = appNode.indexOf("(");
        int lastIndexOfOpeningBracket = appNode.lastIndexOf("(");
        int firstIndexOfClosingBracket = appNode.indexOf(")");
        
        if (firstIndexOfOpeningBracket == -1 || firstIndexOfOpeningBracket == lastIndexOfOpeningBracket) {
            return "";
        }
        
        // For example, "App (1.0) (Acme)" gives "1.0".
        String versionString = appNode.substring(firstIndexOfOpeningBracket+1, firstIndexOfClosingBracket);
        return versionString;
    }
    
    /**
     * Method to extract the version of the application from the tree node which is of the form
     * <App Name> (<version>)+ (<vendor>).
     * <p>Condition:- The version is present at the last set of parentheses.
     * @param appNode
     * @return
     */
    public static String getAplicationVersionFromAppNodeVendorView(String appNode) {

        // In the vendor view the version is the last group. For example, "App (1.0)" gives "1.0".
        int lastIndexOfOpeningBracket = appNode.lastIndexOf("(");
        int lastIndexOfClosingBracket = appNode.lastIndexOf(")");
        
        if (lastIndexOfOpeningBracket != -1) {
            // This assumes the last ")" comes after the last "(". Otherwise substring throws.
            return appNode.substring(lastIndexOfOpeningBracket+1, lastIndexOfClosingBracket);
        }

        return "";
    }

    /**
     * Method to determine whether filter predicate contains restriction for binary.
     * 
     * @param advFilterValueAsSql - SQL predicates that forms dynamic search query.
     * 
     * @return -  true if filter predicate contains restriction for binary otherwise false
     */
    public static boolean isBinaryHiddenPropertyExistIn(String advFilterValueAsSql) {

        // Null or empty SQL cannot restrict binaries.
        if (CommonUtilities.isNullOrEmpty(advFilterValueAsSql)) {
            return false;
        }
        String compareValue = "[SCOR_INV_BINARIES].[HIDDEN]";
        // Only the first occurrence of the column is inspected.
        int beginIndex = advFilterValueAsSql.indexOf(compareValue);
        if (beginIndex == -1) {
            return false;
        }
        String subString = advFilterValueAsSql.substring(beginIndex);
        // The clause is taken to run up to the next ")". If there is no ")" after the column, the
        // clause runs to the end of the string.
        int endIndex = subString.indexOf(')');
        if (endIndex == -1) {
            endIndex = subString.length();
        }
        String clauseSubString = subString.substring(0, endIndex);
        // This is a loose textual test: any "1" and any "=" within the clause count. So
        // "[SCOR_INV_BINARIES].[HIDDEN] = 1" is true, and so is "... = 10".
        if (clauseSubString.contains("1") && clauseSubString.contains("=")) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Method to convert all application Ids to default trust level <CODE>TRUST_LEVEL.UNKNOWN</CODE>.
     * 
     * @param appIdsToUpdateInABatch
     * @return Map<Integer,Integer>
     */
    public static Map<Integer,Integer> getAppIdToDefaultTrustLevelMapping(
            List<Integer> appIdsToUpdateInABatch) {
        
        // A TreeMap keeps the ids in ascending order for batch updates. Duplicate ids collapse
        // into one entry.
        Map<Integer,Integer> appIdToDefautTrustLevelMap = new TreeMap<Integer, Integer>();
        // Null or empty input yields an empty map, never null.
        if (CommonUtilities.isNullOrEmpty(appIdsToUpdateInABatch)) {
            return appIdToDefautTrustLevelMap;
        }
        for (Integer appId: appIdsToUpdateInABatch) {
            // Every id gets the same UNKNOWN code, whatever its current level.
            appIdToDefautTrustLevelMap.put(appId, TRUST_LEVEL.UNKNOWN.getCode());
        }
        return appIdToDefautTrustLevelMap;
    }
    
    /**
     * Method to convert effective reputation to trust level for all application Ids
     * 
     * @param appIdToEffectiveReputationMap
     * @return
     */
    public static Map<Integer,TRUST_LEVEL> convertEffectiveReputationToAppTrustLevel(
    		Map<Integer,Integer> appIdToEffectiveReputationMap) {
    	
        // A null input yields an empty map. The original keys are preserved one-to-one.
        Map<Integer,TRUST_LEVEL> appIdToTrustLevelMap = new HashMap<Integer, TRUST_LEVEL>();
        if (appIdToEffectiveReputationMap == null) {
        	return appIdToTrustLevelMap;
        }
        
        for (Entry<Integer, Integer> entry: appIdToEffectiveReputationMap.entrySet()) {
        	logger.trace("Calculating Trust Level for APP ID: " + entry.getKey() + 
        			" and Effective reputation score : " + entry.getValue());
        	// Each score is converted on its own. No entries are dropped or merged.
        	appIdToTrustLevelMap.put(entry.getKey(), 
        			EffectiveReputationToScorTrustLevelConverter.getTrustLevelForEffectiveReputationScore(entry.getValue()));
        }
        
        return appIdToTrustLevelMap;
    }
}
