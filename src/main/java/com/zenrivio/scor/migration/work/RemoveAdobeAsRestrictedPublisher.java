/*
 * Removes each entry containing a fixed publisher string from the restricted publishers config
 * list and saves the result. doWork reads the current list from ScorConfig, filters it through
 * removePublisherFromList, joins the remaining entries into a comma-separated value and writes
 * that back through the injected ConfigLoader, then commits. The ConfigLoader must be set before
 * doWork runs.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RemoveAdobeAsRestrictedPublisher extends MigrationWorkBase {

    private static final Logger logger = Logger.getLogger(RemoveAdobeAsRestrictedPublisher.class);
        
    private ConfigLoader configLoader;
    
    /**
     * 
     * @return  always true, so the restricted publisher list is cleaned up on every run
     */
    @Override
    public boolean isExecutionAllowed() {
        return true;
    }
    
    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork() {
        logger.info("Started migration of restricted publishers list");
        try {
            List<String> oldList = ScorConfig.restrictedPublishersList.get();
            logger.info("Old value of restricted publishers list: " + oldList);
            
            String adobePublisherString = "Adobe";
            
            List<String> newList = RemoveAdobeAsRestrictedPublisher.removePublisherFromList(oldList, adobePublisherString);
            
            String newValue = CommonUtilities.commaSepStringFromStringList(newList);
            configLoader.updateConfigParam(ScorConfig.restrictedPublishersList.getName(), newValue);
            // The commit comes before the finally block, so the rollback there only has work to
            // discard when an exception cut the update short; any exception makes doWork return
            // false.
            this.getConnection().commit();
            logger.info("Updated value for restricted publishers list: " + ScorConfig.restrictedPublishersList.get());
        }
        catch (Exception e) {
            logger.error("Exception in updating value for restricted publishers list: ", e);
            return false;
        } finally {
            DatabaseUtil.rollback(this.getConnection()); 
        }
        return true;
    }

    static public List<String> removePublisherFromList(List<String> oldList, String publisherString)
    {
        /**
         * traverse the whole list
         * if item names don't contain the publisher string, then add it to new list
         * if item names contain the publisher string as substring, don't add it to new list
         * case in-sensitive
         */
        List<String> newList = new ArrayList<String>();
        // Builds a new list, leaves oldList untouched and keeps the surviving entries in their
        // order. Example: oldList ["Foo Corp", "BarFOO", "Baz"] with "foo" keeps only ["Baz"],
        // since both other entries contain it when case is ignored. A null oldList or a null
        // element throws NullPointerException.
        for (String publisherFromList : oldList)
        {
            if (!publisherFromList.toLowerCase().contains(publisherString.toLowerCase()))
            {
                newList.add(publisherFromList);
            }          
        }
        return newList;
    }
    
    @Override
    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    @Override
    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

}
