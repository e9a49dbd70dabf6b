/*
 * Declares the installer service used by the data source and other callers: lookup, save and
 * removal of installers, paged search and counting with a caller-built WHERE clause and its
 * arguments, usage checks against rule groups and policies by checksum, and building rule-group
 * rule sets from installers for SHA-1 or SHA-256 matching.
 */
package com.zenrivio.scor.installer.manager;

import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.ui.vo.InstallerDetails;
import com.zenrivio.scor.installer.ui.vo.InstallersVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface InstallerManager {  
     Installer findInstaller(int id);

     /**
      * filter is a prepared WHERE fragment whose placeholders are filled from args, as InstallerDS
      * does with a column LIKE ? and one pattern.
      */
     List<Installer> getInstallers(String filter, int startIndex, int numRowsPerPage, 
             String sortedCol, int sortOrder, Object... args);
     
     int getInstallerSize(String filter, Object... args);

     void saveInstaller(Installer installerObj);

     List<String> getRuleGroupUsage(String checksum);

     List<String> getPolicyUsage(String checksum);

     boolean addToRuleGroup(String ruleGroupName, List<String> installerIds);
     
     List<InstallerDetails> saveInstallersAndGetDetails(List<Installer>installers);

     List<Installer> getInstallerList(List<Integer> uniqueIds);

    void removeInstaller(int id);

    boolean checkInstallerUsage(String checkSumId);

    Installer findInstaller(Installer installerObj);

    void addInstaller(Installer installerObj);
    
    Installer findAndRemoveInstaller(int scID);
    
    void checkAndAddInstallers(RuleGroup ruleGroup);

    InstallersVO getSelectedInstallers(List<Integer> selectedInstallerIds,String tagValue);

    List<Installer> getInstallerListByCheckSum(List<String> selectedCheckSums);
    
    Set<RuleGroupRule> prepareInstallerRulesForSHA1(Installer installer ,int rulegroupId, int ruleId );
    
    public Set<RuleGroupRule> getInstallerRules(Collection<Installer> installers ,int rulegroupId, int ruleId );

    public Set<RuleGroupRule> prepareInstallerRulesForSHA256(Installer installer, int rulegroupId, int ruleId);
}
