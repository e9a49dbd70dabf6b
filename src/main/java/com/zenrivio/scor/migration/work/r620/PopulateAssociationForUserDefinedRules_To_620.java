/*
 * Has RuleGroupManager add rule group and user associations for user-defined rule groups, then
 * commits. Returns false if any exception occurs. The manager must be injected through
 * setRuleGroupManager before doWork runs.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;

import org.apache.log4j.Logger;

public class PopulateAssociationForUserDefinedRules_To_620 extends MigrationWorkBase {
    
    private static final Logger logger =SCLogger.getLogger();
    
    private RuleGroupManager ruleGroupManager;
    
    

    public PopulateAssociationForUserDefinedRules_To_620() {
    }

    
    
    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }


    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }


    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return true;
    }

    @Override
    public boolean doWork() {
        boolean isMigrationWorkSuccessful = true;
        try{
            logger.info("Started populating Rule Group and User association for User Defined Rule Groups with Global Admin ");
            getRuleGroupManager().addUserDefinedRuleGroupAndAdminAssocsInDB();
            // The commit sits inside the try block, so a failed commit is also reported as false.
            getConnection().commit();
        }catch(Exception ex){
            logger.error("Exception occurred while populating Rule Group and User association for User Defined Rule Groups", ex);
            isMigrationWorkSuccessful = false;
            // The early return skips the completion log message.
            return isMigrationWorkSuccessful;
        }
        logger.info("Populating Rule Group and User association is completed for User Defined Rule Groups");
        return isMigrationWorkSuccessful;
    }

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }
    
}
