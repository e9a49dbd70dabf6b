/*
 * Holds the one DatabaseMapper that ties RuleGroupUserAssoc objects to the
 * SCOR_POLICY_GROUP_USER_ASSOC table through three integer columns. Each column pairs a table
 * column name with the bean property it fills. The mapper is built once when the class loads and
 * is shared by every caller. RuleGroupUserAssocDAOImpl obtains it through the package-private
 * getMapper and uses it for all its inserts, queries and deletes.
 */
package com.zenrivio.scor.rulegroup.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupUserAssoc;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupUserAssocModelConstants;

public class RuleGroupUserAssocMapper {
    /** Database Mapper For  <code>RuleGroupUserAssoc</code>. */
    public static final DatabaseMapper<RuleGroupUserAssoc> ruleGroupUserAssocMapper =
            new DatabaseMapper<RuleGroupUserAssoc>(
                    RuleGroupUserAssoc.class,
                    RuleGroupUserAssocModelConstants.TABLE_NAME,
                    new DatabaseMapper.Column[] {
                            new DatabaseMapper.IntColumn(RuleGroupUserAssocModelConstants.COL_ID,
                                    RuleGroupUserAssocModelConstants.PROP_ID, 9),
                                    new DatabaseMapper.IntColumn(RuleGroupUserAssocModelConstants.COL_POLICY_GROUP_ID,
                                            RuleGroupUserAssocModelConstants.PROP_POLICY_GROUP_ID),
                                            new DatabaseMapper.IntColumn(RuleGroupUserAssocModelConstants.COL_USER_ID,
                                                    RuleGroupUserAssocModelConstants.PROP_USER_ID)
                    });

    /** Access to the database mapper used by the data access objects. */
    static DatabaseMapper<RuleGroupUserAssoc> getMapper() {
        // Returns the same static instance on every call, so all DAO instances share one mapper.
        return ruleGroupUserAssocMapper;
    }

}
