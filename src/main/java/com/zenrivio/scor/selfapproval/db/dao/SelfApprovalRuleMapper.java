/*
 * Defines the single column mapping between SelfApprovalRule properties and SCOR_SA_RULES, held in
 * a static field so every DAO instance shares it. Each Column pairs a database column name with a
 * model property name, and the DAO's hand-written SQL uses these same column names.
 */
package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

/**
 * Mapper that maps a self approval rule model to the table.
 */
public class SelfApprovalRuleMapper {
    /**
     * SA_ACTION maps to approvalRuleTypeString, the value the DAO compares against its mpString
     * and action arguments, and both timestamp columns are given Constants.TIMEZONE_UTC.
     */
    public static final DatabaseMapper<SelfApprovalRule> ruleMapper = new DatabaseMapper<SelfApprovalRule>(
            SelfApprovalRule.class, "SCOR_SA_RULES",
            new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 9),
                    new DatabaseMapper.IntegerColumn("BINARY_INFO_ID", "binaryInformationId", 0),
                    new DatabaseMapper.IntegerColumn("SA_REQUEST_ID", "selfApprovalRequestId", 0),
                    new DatabaseMapper.StringColumn("EVENT_TYPE", "eventType", 0, 400),
                    new DatabaseMapper.StringColumn("SA_ACTION", "approvalRuleTypeString", 0),
                    new DatabaseMapper.TimestampColumn("DETECTED_UTC", "detectedUTC", 0,
                            Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("RECEIVED_UTC", "receivedUTC", 0,
                            Constants.TIMEZONE_UTC),
                    new DatabaseMapper.StringColumn("CHECKSUM", "checksum", 0, 40),
                    new DatabaseMapper.IntegerColumn("GROUPED_REQ_ID", "groupedReqId", 0),
                    new DatabaseMapper.StringColumn("BINARY_BASE_NAME", "binaryBaseName", 0, 256),
                    new DatabaseMapper.StringColumn("BINARY_PATH", "binaryPath", 0, 4000),
                    new DatabaseMapper.StringColumn("BINARY_PATH_TRIMMED", "binaryPathTrimmed", 0, 4000),
                    new DatabaseMapper.BooleanColumn("IS_NETWORK_PATH", "isNetworkPath", 0),
                    new DatabaseMapper.StringColumn("BINARY_SHA256", "checksum256", 0, 64) });

    /**
     * Returns the same static instance as the public field, so callers reaching it either way
     * share one mapper.
     */
    public static DatabaseMapper<SelfApprovalRule> getMapper() {
        return ruleMapper;
    }
}
