/*
 * Reads and deletes rows of SCOR_FD_FILE_INFO, one row per tracked file path on an agent, through
 * the FileInfoMapper mapping handed to the base class. Listing and counting apply the same filters
 * so that page contents and totals agree: they hide files whose latest repository revision is a
 * FILE_DELETED event, add the base class's user filter clause, and optionally match a search term.
 * getFileInfoLike turns a path that may hold a '*', a directory/recursive choice and
 * include/exclude file patterns into one parameterised query, appending each SQL clause and its
 * bind values in the same order. Every query failure is logged and rethrown as a ScorException.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.FileDiffUtils;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.ui.vo.FileDiffCondition;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FileInfoDAOImpl extends CommonBaseDAOImpl<FileInfo> implements
        FileInfoDAO {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * A single backslash: path patterns built in getFileInfoLike assume Windows-style separators
     * whatever the server's own File.separator is.
     */
    private static final String WIN_FILE_PATH_SEPARATOR = "\\";

    public FileInfoDAOImpl() {
        // Binds getMapper() and the inherited paged helpers to the SCOR_FD_FILE_INFO mapping and
        // its joins to EPOLeafNode and EPOBranchNode.
        super(FileInfoMapper.MAPPER);
    }

    /**
     * Fetches the files from scor_fd_file_info table.
     */
    @Override
    public List<FileInfo> getFileInfos(String searchStr, int startIndex, int numRowsPerPage,
            String sortColumn, DatabaseMapper.SortOrder sortOrder) {
        // The bracketed alias gives the leaf node name a result column literally named
        // EPOLeafNode.NodeName, the column name FileInfoMapper expects for systemNameLeafNode.
        String selectQuery = "select ID, SCOR_FD_FILE_INFO.AGENTGUID, SCOR_FD_FILE_INFO.SYSTEM_NAME " +
                ", SCOR_FD_FILE_INFO.FILE_NAME_PATH, SCOR_FD_FILE_INFO.FILE_STATUS, SCOR_FD_FILE_INFO.LATEST_FILE_VERSION, "
                + "EPOLeafNode.NodeName [EPOLeafNode.NodeName] "
                + ", EPOBranchNode.NodeTextPath, EPOBranchNode.AutoID, LAST_MODIFIED_TIME";

        // Left outer joins keep file rows whose agent has no leaf node or whose leaf has no
        // branch; the node name and group columns then come back null.
        String fromQuery = " from SCOR_FD_FILE_INFO left outer join EPOLeafNode on " +
                "(SCOR_FD_FILE_INFO.AGENTGUID = EPOLeafNode.AgentGUID) "
                + "left outer join EPOBranchNode on (EPOLeafNode.ParentID = EPOBranchNode.AutoID)";
        // Do not show file info which refer to FILE_DELETED revision info
        String whereClauseToFilterFileInfoOnlyWithFileDeletedRev =
                " not exists (select 1 from SCOR_FD_FILE_REPOS "
                        + " where SCOR_FD_FILE_REPOS.FD_FI_ID = SCOR_FD_FILE_INFO.ID "
                        + " AND LATEST_FILE_VERSION = 1"
                        + " and EVENT_TYPE = 'FILE_DELETED') ";
        // The same two conditions open the count query in getFileInfosCount; they must be changed
        // together or the pager total will not match the rows shown.
        String whereStr = " where " + whereClauseToFilterFileInfoOnlyWithFileDeletedRev + " and "
                + getFilterByUserClause();
        String orderByQuery = null;
        // Sorting by system name sorts by the leaf node name and falls back to the stored
        // SYSTEM_NAME only when the node name is null, using the SQL Server isnull function.
        if ("SCOR_FD_FILE_INFO.SYSTEM_NAME".equals(sortColumn)) {
            orderByQuery = " order by isnull(EPOLeafNode.NodeName,"
                    + sortColumn + ")" + (sortOrder == DatabaseMapper.SortOrder.ASC ? " asc" : " desc");
        } else {
            // Any other sort column is appended as given, followed by asc for SortOrder.ASC and
            // desc for everything else.
            orderByQuery = " order by " + sortColumn
                    + (sortOrder == DatabaseMapper.SortOrder.ASC ? " asc" : " desc");
        }

        try {
            // The search clause has three placeholders, each bound to the same wrapped term; for
            // example "web" becomes "%web%" and matches a node name, system name or path such as
            // "webserver01".
            if (CommonUtilities.isNotEmpty(searchStr)) {
                String likeStr = getLikeCondition(searchStr);
                whereStr = whereStr + " and " + getWhereStr();
                String query = selectQuery + fromQuery + whereStr + orderByQuery;

                return getMapper().getByQueryPrepared(getConnection(), query, FileInfo.class,
                        startIndex, numRowsPerPage, new Object[]{likeStr, likeStr, likeStr});
            } else { // no search string
                // With a null or empty search string the query has no placeholders, so an empty
                // argument array is passed.
                String query = selectQuery + fromQuery + whereStr + orderByQuery;
                return getMapper().getByQueryPrepared(getConnection(), query, FileInfo.class,
                        startIndex, numRowsPerPage, new Object[]{});
            }
        } catch (SQLException ex) {
            logger.error("Failed to get file info objects ", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

    /**
     * The term is wrapped in '%' on both sides without escaping, so any '%' or '_' it already
     * contains keeps its LIKE meaning.
     */
    private String getLikeCondition(String str) {
        return "%" + str + "%";
    }

    /**
     * Holds exactly three placeholders, in the order node name, system name, file path; every
     * caller binds three values.
     */
    private String getWhereStr() {
        String where = "(EPOLeafNode.NodeName like ? "
                + " or SCOR_FD_FILE_INFO.SYSTEM_NAME like ? "
                + " or SCOR_FD_FILE_INFO.FILE_NAME_PATH like ? "
                + ")";
        return where;
    }

    @Override
    public int getFileInfosCount(String searchStr) {
        // Both branches either assign the query result or throw, so this initial value is only a
        // placeholder.
        int ret = -1;
        // Like getFileInfos, this count hides rows whose latest revision is a FILE_DELETED event.
        String selectQuery = " select count(1) from SCOR_FD_FILE_INFO "
                + "left outer join EPOLeafNode on (SCOR_FD_FILE_INFO.AGENTGUID = EPOLeafNode.AgentGUID)";
        // The count joins only EPOLeafNode because the search clause reads EPOLeafNode.NodeName
        // and nothing here reads branch columns.
        String whereStr = " where not exists (select 1 from SCOR_FD_FILE_REPOS "
                + " where SCOR_FD_FILE_REPOS.FD_FI_ID = SCOR_FD_FILE_INFO.ID "
                + " AND LATEST_FILE_VERSION = 1"
                + " and EVENT_TYPE = 'FILE_DELETED') and " + getFilterByUserClause();
        try {
            if (CommonUtilities.isNotEmpty(searchStr)) {
                String likeStr = getLikeCondition(searchStr);
                whereStr = whereStr + " and " + getWhereStr();
                String query = selectQuery + whereStr;
                ret = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), query, new Object[]{
                        likeStr, likeStr, likeStr
                });
            } else {
                String query = selectQuery + whereStr;
                ret = ScorDatabaseUtils.executeIntQuery(getConnection(), query);
            }
        } catch (SQLException e) {
            logger.error("Failed to get file info count ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return ret;
    }

    @Override
    public FileInfo getFileInfoFor(String agentguid, String filePath) {
        FileInfo ret = null;
        // Exact match on both agent and full path, narrowed further by the user filter.
        String whereClause = "SCOR_FD_FILE_INFO.AGENTGUID = ? AND FILE_NAME_PATH"
                + " = ? and " + getFilterByUserClause();
        try {
            logger.debug("Entering into try-block");
            List<FileInfo> ls = getMapper().getWherePrepared(getConnection(), whereClause,
                    new Object[] {
                            agentguid, filePath
        });
            // If several rows match, the first one returned is used; no match yields null.
            if (ScorUtilities.isNotEmpty(ls)) {
                ret = ls.get(0);
            }
        } catch (SQLException e) {
            logger.error("Failed to get file info ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return ret;
    }

    @Override
    public List<FileInfo> getFileInfosForDirectoryPath(String agentguid, String directoryPath) {
        // A LIKE prefix match, so rows in nested subdirectories match as well as direct children.
        String whereClause = "SCOR_FD_FILE_INFO.AGENTGUID = ? AND FILE_NAME_PATH"
                + " LIKE ? " + " and " + getFilterByUserClause();
        try {
            String directoryPathWithSeparator = FileDiffUtils.checkAndAppendPathSeparator(directoryPath,
                    File.separator);
            // The value from checkAndAppendPathSeparator, built with the host's File.separator,
            // gets a trailing '%' so it becomes a prefix pattern.
            String directoryPathLikeStr = directoryPathWithSeparator + '%';
            return getMapper().getWherePrepared(getConnection(), whereClause,
                    new Object[] {
                            agentguid, directoryPathLikeStr
            });

        } catch (SQLException e) {
            logger.error("Failed to get file info ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public List<FileInfo> getFileInfosForCondition(FileDiffCondition condition, int startIndex, int numRowsPerPage,
            String sortColumn, DatabaseMapper.SortOrder sortOrder) {

        String filterByUserClause = getFilterByUserClause();
        // With no condition, only the user filter restricts the rows and there are no bind
        // arguments.
        if (condition == null) {
            return getWherePreparedOrderedPaginated(filterByUserClause, startIndex, numRowsPerPage, sortColumn,
                    sortOrder, true, new Object[] {});
        } else {
            // The condition supplies both the SQL fragment and its arguments, which must agree in
            // count and order with its placeholders.
            String whereClause = condition.getFilterCriteria() + " and " + filterByUserClause;
            return getWherePreparedOrderedPaginated(whereClause, startIndex,
                    numRowsPerPage, sortColumn, sortOrder, true, condition.getFilterArgs());
        }
    }

    @Override
    protected boolean isFilterByUser() {
        return true;
    }

    @Override
    public int deleteFiles(List<Integer> files) {
        try {
            // One placeholder per id, bound from files.toArray() in list order.
            String wherePrepared = "ID IN " + ScorDatabaseUtils.prepareInClause(files.size());
            wherePrepared = wherePrepared + " and " + getFilterByUserClause();
            return ScorDatabaseUtils.deleteWherePrepared(getConnection(),
                    "SCOR_FD_FILE_INFO", wherePrepared, files.toArray());
        }
        catch(ScorException e) {
            logger.error("Failed to delete files from File Repository for file info id=" + files.toString(), e);
            throw e;
        }
    }

    @Override
    public List<Integer> getFileInfoLike(String path, boolean isDirectory, boolean isRecursive,
            List<String> includeList, List<String> excludeList) {

        // Bind values are appended in the same order as the clauses that own their placeholders:
        // include patterns, exclude patterns, star segment, then depth limit.
        List<Object> listOfArgs = new ArrayList<Object>();
        String wherePrepared = "( "
                + getLikeClauseForFilePathAndIncludeList(isRecursive, includeList) + " ) ";

        // Include placeholders and values agree in number for directories: one for an empty list,
        // one per entry otherwise, and twice that when recursive.
        List<String> likeString = getLikeParamsForPath(path, includeList, isDirectory, isRecursive);

        listOfArgs.addAll(likeString);

        // Exclusions are ANDed after the include group, so a path must match some include pattern
        // and none of the exclude patterns.
        if (CommonUtilities.isNotEmpty(excludeList)) {
            wherePrepared += " AND ("
                    + getNotLikeClauseForExcludeList(isRecursive, excludeList) + " ) ";

            List<String> likeParamsForExcludedPaths =
                    getLikeParamsForPath(path, excludeList, isDirectory, isRecursive);

            listOfArgs.addAll(likeParamsForExcludedPaths);
        }

        String substringAfterStar = null;
        int lengthOfSubstringAfterStar = 0;
        // Only the first '*' is examined; the text after it drives the clause that stops the star
        // from spanning more than one directory level.
        if (path.contains("*")) {
            int indexOfStarInPath = path.indexOf('*');
            substringAfterStar = path.substring(indexOfStarInPath + 1, path.length());
            lengthOfSubstringAfterStar = substringAfterStar.length();
            wherePrepared += "AND (" + getLikeClauseForPathWithStar(path, isDirectory) + " )";
            // The directory case uses PATINDEX, which needs a pattern, so the text is wrapped in
            // '%'; the file case uses CHARINDEX with the raw text.
            if (isDirectory) {
                listOfArgs.add("%" + substringAfterStar + "%");
            } else {
                listOfArgs.add(substringAfterStar);
            }
        }

        // Non-recursive directory searches add a depth limit so that only files directly inside
        // the matched directory are returned.
        if (isDirectory && !isRecursive) {
            if (path.contains("*")) {
                wherePrepared += " AND (" + getFilterClauseForIsDirectoryWithStarInPath() + ")";
                listOfArgs.add("%" + substringAfterStar + "%");
                listOfArgs.add(lengthOfSubstringAfterStar);
            } else {
                wherePrepared += " AND (" + getFilterClauseForIsDirectory() + " ) ";
                String dirPath = path;
                if (!path.endsWith(WIN_FILE_PATH_SEPARATOR)) {
                    dirPath = dirPath + WIN_FILE_PATH_SEPARATOR;
                }

                dirPath = dirPath.replace("*", "%");
                listOfArgs.add(dirPath);
            }
        }

        // The user filter is applied last, and IDs come back in ascending order.
        String query = "SELECT "
                + "ID"
                + " FROM "
                + "SCOR_FD_FILE_INFO"
                + " WHERE " + wherePrepared + " AND " + getFilterByUserClause()
                + " ORDER BY " + "ID";
        try {
            logger.debug("query created: " + query + "\n for parameters: path: " + path + " isDir "
                    + isDirectory + " isRecursive: " + isRecursive + " includEList: " + includeList
                    + "excludeList: " + excludeList);
            return ScorDatabaseUtils.getIntResults(getConnection(), query, listOfArgs
                    .toArray(new Object[listOfArgs.size()]));
        } catch (SQLException e) {
            logger.error("unable to fetch file info ids for parameters: path: " + path + " isDir "
                    + isDirectory + " isRecursive: " + isRecursive + " includEList: " + includeList
                    + "excludeList: " + excludeList, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Example: for path "C:\a\*\x.txt" the star's zero-based index 5 becomes the one-based SQL
     * position 6. The clause reduces to CHARINDEX('\', SUBSTRING(FILE_NAME_PATH, 6, CHARINDEX(?,
     * FILE_NAME_PATH) - 6)) = 0 with ? bound to "\x.txt". For "C:\a\b\x.txt" that gives
     * SUBSTRING(..., 6, 1) = "b", which holds no backslash, so the row matches. Any path where the
     * star stands for more than one level has a backslash in that span and is rejected.
     */
    private String getLikeClauseForPathWithStar(String path, boolean isDirectory) {
        int indexOfStarInPath = path.indexOf('*');
        indexOfStarInPath++;
        String patternMatchingFunction = "CHARINDEX";
        if (isDirectory) {
            patternMatchingFunction = "PATINDEX";
        }
        // The Java literal '\\' yields a single backslash inside the SQL string.
        String clause = "CHARINDEX('\\', SUBSTRING(FILE_NAME_PATH," + indexOfStarInPath;
        clause += ",LEN(FILE_NAME_PATH)-(LEN(FILE_NAME_PATH)-" + patternMatchingFunction + "(?";
        clause += ",FILE_NAME_PATH))-" + indexOfStarInPath + "))=0";
        return clause;
    }

    /**
     * Example: a three-entry include list gives three ORed "like ?" terms, and recursion doubles
     * the whole string to six, matching the two patterns per entry from getLikeParamsForPath. An
     * empty list keeps a single term.
     */
    private String getLikeClauseForFilePathAndIncludeList(boolean isRecursive, List<String> includeList) {
        String like = "FILE_NAME_PATH like ?";
        StringBuilder likeArgs = new StringBuilder();
        likeArgs.append(like);
        if (CommonUtilities.isNotEmpty(includeList)) {
            for (int count = 1; count < includeList.size(); count++) {
                likeArgs.append(" OR " + like);
            }
            if (isRecursive) {
                likeArgs.append(" OR " + likeArgs);
            }
        }
        return likeArgs.toString();
    }

    /**
     * Unlike the include clause, recursion doubles this clause even when the list has one entry,
     * matching the extra recursive pattern produced for each excluded name.
     */
    private String getNotLikeClauseForExcludeList(boolean isRecursive,
            List<String> excludeList) {
        String notLike = "FILE_NAME_PATH not like ?";
        StringBuilder notLikeArgs = new StringBuilder();
        notLikeArgs.append(notLike);
        if (excludeList.size() > 1) {
            for (int count = 1; count < excludeList.size(); count++) {
                notLikeArgs.append(" AND " + notLike);
            }
        }
        if (isRecursive) {
            notLikeArgs.append(" AND " + notLikeArgs);
        }
        return notLikeArgs.toString();
    }

    /**
     * Example: path "C:\data", a directory, recursive, with list ["*.log"] yields "C:\data\%.log"
     * and "C:\data\%\%.log". A file path only has its '*' turned into '%' and the list is ignored.
     * A directory with an empty list yields "C:\data\%".
     */
    private List<String> getLikeParamsForPath(String path,
            List<String> includeOrExcludeList, boolean isDirectory, boolean isRecursive) {
        List<String> pathPatternsToMatchForLikeClause = new ArrayList<String>();
        // replaceAll takes a regex, so the star is escaped to match it literally.
        String likeArgs = path.replaceAll("\\*", "%");
        if (!isDirectory) {
            pathPatternsToMatchForLikeClause.add(likeArgs);
            return pathPatternsToMatchForLikeClause;
        }

        // The separator is added only when it is missing, so "C:\data" and "C:\data\" produce the
        // same patterns.
        if (!path.endsWith(WIN_FILE_PATH_SEPARATOR)) {
            likeArgs = likeArgs + WIN_FILE_PATH_SEPARATOR;
        }

        if (CommonUtilities.isNullOrEmpty(includeOrExcludeList)) {
            likeArgs = likeArgs + "%";
            pathPatternsToMatchForLikeClause.add(likeArgs);
            return pathPatternsToMatchForLikeClause;
        }

        for (String file : includeOrExcludeList) {
            // Each entry starts again from the directory prefix, so the name patterns do not build
            // on one another.
            String pathWithFile = likeArgs; // reinitialize for every element
            String filenameWithPercentage = file.replace("*", "%");
            pathWithFile += filenameWithPercentage;
            pathPatternsToMatchForLikeClause.add(pathWithFile);
            // for files in subdirectories of the input directory
            if (isRecursive) {
                pathPatternsToMatchForLikeClause.add(likeArgs + "%" + WIN_FILE_PATH_SEPARATOR
                        + filenameWithPercentage);
            }
        }
        return pathPatternsToMatchForLikeClause;
    }

    /**
     * Example: dirPath "C:\data\" has length 8, so the search for a backslash starts at position
     * 9. "C:\data\a.txt" has none and matches, while "C:\data\sub\a.txt" has one at 12 and is
     * dropped.
     */
    private String getFilterClauseForIsDirectory() {

        String escape = " CHARINDEX('\\', FILE_NAME_PATH , "
                + "len(?)+1) = 0";
        return escape;
    }

    // isRecursive = false , filename contains '*' , directoryPath , e.g. "C:\data\filediff\*\app.txt
    private String getFilterClauseForIsDirectoryWithStarInPath() {

        String escape = " CHARINDEX('\\', FILE_NAME_PATH , "
                + "PATINDEX(?,FILE_NAME_PATH)+?+1) = 0";
        return escape;
    }

    /**
     * Unlike the other reads, this one applies neither the user filter nor the FILE_DELETED
     * exclusion, and returns every ID in ascending order.
     */
    @Override
    public List<Integer> getAllFileInfoIds() {

        String query = "SELECT "
                + "ID"
                + " FROM "
                + "SCOR_FD_FILE_INFO"
                + " ORDER BY " + "ID";
        try {
            return ScorDatabaseUtils.getIntResults(getConnection(), query, new Object[] {});
        } catch (SQLException ex) {
            logger.error("unable to fetch file info ids ", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

}
