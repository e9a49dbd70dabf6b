/*
 * Reads, inserts and deletes the rows that link rule groups to users in
 * SCOR_POLICY_GROUP_USER_ASSOC, each row holding a policy group id and a user id. Each method
 * builds either a SQL condition with ? placeholders or a model object. It then passes that, with a
 * connection from the base class, to the shared RuleGroupUserAssocMapper. Every SQLException is
 * logged and rethrown through JDBCExceptionHandler, and because no method declares a checked
 * exception, callers only see an unchecked error. Lookups by many group ids are split into bounded
 * batches.
 */
package com.zenrivio.scor.rulegroup.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupUserAssoc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class RuleGroupUserAssocDAOImpl extends CommonBaseDAOImpl<RuleGroupUserAssoc> implements RuleGroupUserAssocDAO {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Hands the shared mapper to the base class; the getMapper and getConnection calls below are
     * inherited from it.
     */
    public RuleGroupUserAssocDAOImpl() {
        super(RuleGroupUserAssocMapper.getMapper());
    }

    @Override
    public void add(List<RuleGroupUserAssoc> ruleGroupUserAssocList) {
        // A null or empty list is logged and ignored, and no connection is requested.
        if (CommonUtilities.isNullOrEmpty(ruleGroupUserAssocList)) {
            logger.info("Empty list of RuleGroupUserAssoc received");
            return;
        }

        try {
            logger.info("Populating Rule Group User Assoc in database ");
            // The whole list goes to the mapper's batch insert in one call rather than one add per
            // row.
            getMapper().addBatch(getConnection(), ruleGroupUserAssocList);
        } catch (SQLException e) {
            logger.error("Error occurred while populating Rule Group User Assoc in database", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public void addAssocationOf(int ruleGroupId, int orionUserId) {
        try {
            logger.info("Adding association of RuleGroup " + ruleGroupId + " to UserId " + orionUserId + " in Db");
            // Only the group id and user id are set; the id property keeps its default of 0.
            RuleGroupUserAssoc ruleGroupUserAssoc = new RuleGroupUserAssoc();
            ruleGroupUserAssoc.setPolicyGroupId(ruleGroupId);
            ruleGroupUserAssoc.setUserId(orionUserId);
            getMapper().add(getConnection(), ruleGroupUserAssoc);
        } catch (SQLException ex) {
            logger.error("Error adding association of Rule Group to User in Db", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

    @Override
    public List<RuleGroupUserAssoc> getAssociationsForRuleGroup(RuleGroup rulegroup) {
        // A null group yields null rather than an empty list, so callers have to handle both
        // results.
        if (null == rulegroup) {
            logger.error("Rule Group is null");
            return null;
        }
        try {
            logger.info("Getting Owner Ids for Rule Group " + rulegroup);
            // Only the group's id is used; its name, rules and owners play no part in the query.
            int groupId = rulegroup.getId();
            String whereClause = "POLICY_GROUP_ID = ?";
            // The single ? is bound to the group id, which returns every association row of that
            // group.
            return getMapper().getWherePrepared(getConnection(), whereClause, new Object[] { groupId });
        } catch (SQLException ex) {
            logger.error("Error getting Owner Ids for Rule Group", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

    @Override
    public List<RuleGroupUserAssoc> getAssociationsForRuleGroupID(int ruleGroupID) {
        try {
            logger.info("Getting Owner Ids for Rule Group Id " + ruleGroupID);
            String whereClause = "POLICY_GROUP_ID = ?";
            // Runs the same query as getAssociationsForRuleGroup but takes the id directly, so no
            // RuleGroup object is needed.
            return getMapper().getWherePrepared(getConnection(), whereClause, new Object[] { ruleGroupID });
        } catch (SQLException ex) {
            logger.error("Error getting Owner Ids for Rule Group Id", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

    @Override
    public List<RuleGroupUserAssoc> getAssociationsFor(Set<Integer> ruleGroupIDs) {
        // Collects the results of all batches; an empty id set skips the loop and returns this
        // list empty.
        List<RuleGroupUserAssoc> ret = new ArrayList<RuleGroupUserAssoc>();
        // Each query carries at most this many ids. For 4000 ids the loop runs with i = 0, 1900
        // and 3800, and the last batch is clipped to end at 4000, giving three queries of 1900,
        // 1900 and 200 ids.
        int groupIdBatchSize = 1900;
        // The set is copied to a list so it can be sliced by index; the order of the ids follows
        // the set's iteration order.
        List<Integer> ruleGroupIdsList = new ArrayList<Integer>(ruleGroupIDs);
        for (int i = 0; i < ruleGroupIDs.size(); i += groupIdBatchSize) {
            int batchStart = i;
            int batchEnd = batchStart + groupIdBatchSize;
            if (batchEnd > ruleGroupIDs.size()) {
                // set endIndex to total size in the last batch
                batchEnd = ruleGroupIDs.size();
            }

            // subList is a view over the copied list and is only read here.
            List<Integer> ruleGroupBatchIDs = ruleGroupIdsList.subList(batchStart, batchEnd);


            // The placeholder count equals the batch size, so toArray below binds exactly one id
            // to each ?.
            String wherePrepared = "POLICY_GROUP_ID in " + ScorDatabaseUtils.prepareInClause(ruleGroupBatchIDs.size());


            try {
                // An error in any batch ends the whole call, and rows already gathered from
                // earlier batches are not returned.
                ret.addAll(getMapper().getWherePrepared(getConnection(), wherePrepared, ruleGroupBatchIDs.toArray()));
            } catch (SQLException e) {
                logger.error("Failed to get the Rule group owner associations for ids " + ruleGroupBatchIDs, e);
                throw JDBCExceptionHandler.convertToScorException(e);
            }
        }
        return ret;
    }

    @Override
    public void deleteAssociationsOf(int ruleGroupId, Set<Integer> orionUserIds) {
        //Preparing Statement
        String wherePrepared = "POLICY_GROUP_ID = ? AND USER_ID IN "
                + ScorDatabaseUtils.prepareInClause(orionUserIds.size());
        // The group id goes first and the user ids after it, matching the placeholder order: one ?
        // for the group, then one per user in the IN list. Only rows with that group and one of
        // the listed users are removed.
        try {
            logger.info("Deleting association of RuleGroup with Id " + ruleGroupId + " with UserIds " + orionUserIds + " from Db");
            List<Object> args = new ArrayList<Object>();
            args.add(ruleGroupId);
            args.addAll(orionUserIds);
            getMapper().deleteWherePrepared(getConnection(), wherePrepared, args.toArray());
        } catch (SQLException ex) {
            logger.error("Error deleting association of RuleGroup with Id " + ruleGroupId + " with UserIds " + orionUserIds + " from Db", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);

        }
    }

    /**
     * This method deletes the rule group user association of given orionUserId
     * @param orionUserId The id of orion user
     */
    @Override
    public void deleteAssociationsForUser(int orionUserId) {
        //Preparing Statement
        String wherePrepared = "USER_ID = ?";
        try {
            logger.info("Deleting all rule group associations of orion user with id " + orionUserId + " from database.");
            // Removes the user from every rule group in one statement, whatever the group id.
            getMapper().deleteWherePrepared(getConnection(), wherePrepared, new Object[] { orionUserId });
        } catch (SQLException ex) {
            logger.error("Error while deleting rule group associations of orion user with id " + orionUserId);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

}
