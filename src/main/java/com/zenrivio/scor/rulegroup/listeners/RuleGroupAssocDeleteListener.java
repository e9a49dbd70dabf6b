/*
 * Reacts to the removal of an Orion user by deleting that user's rule group associations as work
 * on the common executor, committing on success and rolling back and logging on failure.
 */
package com.zenrivio.scor.rulegroup.listeners;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.event.OrionEvent;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorOrionEventListener;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;

import org.apache.log4j.Logger;

public class RuleGroupAssocDeleteListener extends ScorOrionEventListener
{
    private static final Logger logger = SCLogger.getLogger();

    private RuleGroupService ruleGroupService = null;

    public RuleGroupService getRuleGroupService()
    {
        return ruleGroupService;
    }

    public void setRuleGroupService(RuleGroupService ruleGroupService)
    {
        this.ruleGroupService = ruleGroupService;
    }

    @Override
    public Object performAction(OrionEvent event) throws Exception
    {
        String success = "";
        // The user comes from the orionUserRemoved property. Events without it do nothing and
        // still return the empty string.
        final OrionUser userRemoved = (OrionUser)event.getProperty("orionUserRemoved");
        if (userRemoved != null)
        {
            logger.info("Going to remove rule group associations for deleted orion user with id " + userRemoved.getId());
            // userRemoved is declared final so the anonymous work object can read it.
            getScorCommonExecutor().execute(new ScorCommonExecutorWork()
            {
                @Override
                public Object doWork() throws Exception
                {
                    try
                    {
                        // The commit follows the delete on the current connection. A failure in
                        // either is rolled back and logged, not rethrown, so doWork always returns
                        // null.
                        getRuleGroupService().deleteAssociationsForUserWithId(userRemoved.getId());
                        getScorConnectionFactory().commitCurrentConnection();
                    }
                    catch (Exception e)
                    {
                        logger.error("Error occurred during deleting rule group associations for orion user with id " + userRemoved.getId(), e);
                        getScorConnectionFactory().rollbackCurrentConnection();
                    }
                    return null;
                }
            });
        }

        // This empty string is returned whatever the outcome of the submitted work.
        return success;
    }

    @Override
    public String getPluginID()
    {
        return "SOLIDCORE_META";
    }

}
