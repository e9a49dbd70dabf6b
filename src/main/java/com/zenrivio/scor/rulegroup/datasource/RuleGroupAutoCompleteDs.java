/*
 * Supplies autocomplete suggestions for rule group names by running a LIKE query on the table and
 * column given by the base class, narrowed to one platform and one type. setFilter has to run
 * before getData, because it sets the type, platform and user-defined flag that getData binds into
 * the query. The query runs inside a work unit handed to the shared executor, on that executor's
 * current connection. Each matching row becomes one suggestion.
 */
package com.zenrivio.scor.rulegroup.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.ui.tags.autocomplete.ds.DBTableAutoCompleteDataSource;
import com.zenrivio.scor.ui.tags.autocomplete.vo.AutoCompleteTagVO;

import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Auto complete data source class for rule group name auto complete.
 * 
 *
 */
public class RuleGroupAutoCompleteDs extends DBTableAutoCompleteDataSource {
    private final static Logger m_log = Logger
            .getLogger(RuleGroupAutoCompleteDs.class);
    /**
     * Bound to GROUP_TYPE and read from the filter's "type" key. It is null until setFilter
     * supplies it.
     */
    private String type;
    /**
     * Bound to GROUP_PLATFORM and read from the filter's "osType" key.
     */
    private String platform;
    /**
     * Kept as a string. Only the exact, case-sensitive value "true" adds the IS_READ_ONLY
     * condition; "TRUE", "yes" or any other value leaves it out.
     */
    private String userDefinedOnly = "false";

    @Override
    public List<AutoCompleteTagVO> getData(String query) {
        Object retval = null;
        // Copied to a final local so the anonymous work class below can read it.
        final String finalQuery = query;
        try {
            // The executor runs doWork and hands back its result as an Object, which is cast back
            // to the list on return.
            retval = getScorCommonExecutor().execute(
                    new ScorCommonExecutorWork() {

                        @Override
                        public Object doWork() throws Exception {
                            List<AutoCompleteTagVO> result = new ArrayList<AutoCompleteTagVO>();
                            Connection con = null;
                            PreparedStatement stmt = null;
                            ResultSet rs = null;
                            try {
                                con = getScorConnectionUtil()
                                        .getCurrentConnection();
                                // Placeholders 1 to 3 are the name pattern, platform and type, in
                                // that order, matching the setString calls below.
                                String dbQuery = "select "
                                        + getColumn()
                                        + " from "
                                        + getTableName()
                                        + " where "
                                        + getColumn()
                                        + " like ? and GROUP_PLATFORM = ? and GROUP_TYPE = ?";
                                // This check and the one before setString(4) test the same field,
                                // so parameter 4 is bound exactly when its placeholder has been
                                // added.
                                if ("true".equals(userDefinedOnly)) {
                                    dbQuery += " and IS_READ_ONLY = ?";
                                }
                                stmt = con.prepareStatement(dbQuery);

                                // Wraps the typed text in wildcards for a substring match. For
                                // example, "web" becomes "%web%" and matches "My web rules".
                                stmt.setString(1, "%" + finalQuery + "%");
                                stmt.setString(2, platform);
                                stmt.setString(3, type);
                                if ("true".equals(userDefinedOnly)) {
                                    // User-defined groups are the ones whose IS_READ_ONLY column
                                    // holds the string "false".
                                    stmt.setString(4, "false");
                                }

                                rs = stmt.executeQuery();
                                while (rs.next()) {
                                    // The column value is passed as all three constructor
                                    // arguments of the suggestion.
                                    String value = rs.getObject(1).toString();
                                    AutoCompleteTagVO vo = new AutoCompleteTagVO(
                                            value, value, value);
                                    result.add(vo);
                                }

                                return result;
                            } catch (Exception ex) {
                                m_log.error(
                                        "Exception occured in getData for RuleGroupAutoCompleteDs",
                                        ex);
                                // The error is logged and rethrown so the executor sees the
                                // failure; the outer catch logs it again and wraps it in
                                // ScorException.
                                throw ex;
                            } finally {
                                // Statement and result set are closed whether or not the query
                                // succeeded. The connection is not closed here, because it comes
                                // from the current-connection helper.
                                ScorDatabaseUtils.close(stmt);
                                ScorDatabaseUtils.close(rs);
                            }
                        }
                    });
            return (List<AutoCompleteTagVO>) retval;
        } catch (Exception ex) {
            m_log.error("Exception occured in getData for RuleGroupAutoCompleteDs", ex);
            throw new ScorException(ex);
        }
    }

    @Override
    public void setFilter(String filter) {
        // A null or empty filter leaves type, platform and the flag as they were.
        if (!CommonUtilities.isNullOrEmpty(filter)) {
            Type mapType = new TypeToken<Map<String, String>>() {
            }.getType();
            // The filter must be a JSON object with string values; a missing key yields null.
            Map<String, String> filterMap = new Gson().fromJson(filter, mapType);
            this.type = filterMap.get("type");
            this.platform = filterMap.get("osType");
            String userDefinedRuleGrpOnly = filterMap
                    .get("userDefinedRuleGroupsOnly");

            // A missing or blank flag resets to "false" instead of keeping the value from an
            // earlier filter.
            if (userDefinedRuleGrpOnly == null || userDefinedRuleGrpOnly.trim().isEmpty()) {
            	this.userDefinedOnly = "false";
            } else {
            	this.userDefinedOnly = userDefinedRuleGrpOnly;
            }
        }
    }

}
