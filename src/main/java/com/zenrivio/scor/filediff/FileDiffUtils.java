/*
 * Static helpers along the file-diff path. Event names and statuses decide whether a change is
 * tracked and whether its revision is stored. Data-channel parameters become FileInfo and
 * FileRevision objects, and content can be assembled from chunks, Base64-decoded and
 * zlib-compressed. Stored revisions are decompressed into FileVO objects or JSON for display. On
 * the report side, the helpers group and count revisions and manage a temp folder and file names.
 * The class has no mutable state, and the only setting it reads is the attachment limit from
 * ScorConfig.
 */
package com.zenrivio.scor.filediff;

import com.google.gson.Gson;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.util.ZlibCompressionUtil;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.db.model.FileRevision;
import com.zenrivio.scor.filediff.report.FileDiffStatsVO;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportQueryResult;
import com.zenrivio.scor.filediff.ui.vo.FileInfoVO;
import com.zenrivio.scor.filediff.ui.vo.FileVO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.Deflater;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Helpers of the file-diff jobs: turning data-channel chunks into file infos and revisions,
 * compressing content, building the displayed file VOs, and the report's temp files and names.
 */
public class FileDiffUtils {

    private static final Logger logger = Logger.getLogger(FileDiffUtils.class);

    public static final Charset charsetUtf8 = StandardCharsets.UTF_8;

    /**
     * Event types that change only a file's attributes (or name): their content is the content of
     * the latest stored revision.
     */
    private static final List<String> ATTRIBUTE_EVENT_TYPES = Arrays.asList("FILE_ATTR_SET", "FILE_ATTR_CLEAR",
            "ACL_MODIFIED", "OWNER_MODIFIED", "FILE_RENAMED", FileDiffConstants.FILE_DIFF_EVENT_DIRECTORY_RENAMED);

    /**
     * Event names of the file changes whose revisions are tracked.
     */
    private static final List<String> FILE_DIFF_EVENT_NAMES = Arrays.asList("FILE_CREATED", "FILE_MODIFIED",
            "FILE_DELETED", "FILE_RENAMED", "FILE_ATTR_SET", "FILE_ATTR_CLEAR", "ACL_MODIFIED", "OWNER_MODIFIED");

    /**
     * Both line helpers below depend on this tag: replaceSeparatorWithXHTMLBreak inserts it, and
     * addindentationAfterXHTMLBreak searches for it.
     */
    private static final String XHTML_BREAK = "<br/>";

    private FileDiffUtils() {
    }

    public static boolean isFileDiffSupported(String eventName) {
        // A null name gives false, and names match the tracked list exactly, case included.
        return eventName != null && FILE_DIFF_EVENT_NAMES.contains(eventName);
    }

    public static boolean fetchDataFromPrevRevision(String eventType) {
        // True for attribute-only and rename events, whose revision reuses the latest stored
        // content instead of carrying its own.
        return eventType != null && ATTRIBUTE_EVENT_TYPES.contains(eventType);
    }

    /**
     * The agent's report that a directory rule was removed carries no file change.
     */
    public static boolean ignoreFDRuleRemovalXML(int fileStatus) {
        return FileDiffFileStatus.EP_FD_DIRECTORY_RULE_REMOVED.getFileStatusValue() == fileStatus;
    }

    /**
     * A status about a whole directory applies to every tracked file under it.
     */
    public static boolean isDirectoryLevelAction(int fileStatus) {
        // True either for a failed directory rename or for a directory whose base versions exceed
        // the limit.
        return FileDiffFileStatus.EP_FD_STATUS_ERR_DIR_RENAME.getFileStatusValue() == fileStatus
                || FileDiffFileStatus.EP_FD_BASE_VERSIONS_OF_DIRECTORY_EXCEED_LIMIT.getFileStatusValue() == fileStatus;
    }

    /**
     * A revision is stored for the statuses that carry a change; error statuses only update the
     * file's status.
     */
    public static boolean isPersistFileRevision(FileDiffFileStatus fileStatus) {
        // A null status throws NullPointerException at the switch.
        switch (fileStatus) {
            case SUCCESS:
            case ATTRIBUTE_ONLY:
            case EP_FD_STATUS_FILE_SENT_DUE_CHANGED_MAX_SIZE_FOR_FD:
            case EP_FD_STATUS_ERR_DIR_RENAME:
            case EXT_FILE_DELETED:
            case EXT_FILE_RENAMED:
            case EXT_FILE_ENCODING_CONFLICT:
                return true;
            default:
                return false;
        }
    }

    /**
     * The agent's status, where a successful delete, rename or encoding conflict gets the
     * server-side (EXT_) status that tells it apart.
     */
    public static FileDiffFileStatus getFileStatus(FileDiffDataChannelParam fileDiffParams) {
        FileDiffFileStatus status = FileDiffFileStatus.valueOf(fileDiffParams.getFileStatus());
        // Only SUCCESS is refined; every other agent status is returned unchanged.
        if (status != FileDiffFileStatus.SUCCESS) {
            return status;
        }
        // The checks run in this order, so a successful delete whose encoding is also the conflict
        // value still becomes EXT_FILE_DELETED.
        if ("FILE_DELETED".equals(fileDiffParams.getEventType())) {
            return FileDiffFileStatus.EXT_FILE_DELETED;
        }
        if ("FILE_RENAMED".equals(fileDiffParams.getEventType())) {
            return FileDiffFileStatus.EXT_FILE_RENAMED;
        }
        if (FileDiffConstants.FILE_ENCODING_CONFLICT.equals(fileDiffParams.getFileEncoding())) {
            return FileDiffFileStatus.EXT_FILE_ENCODING_CONFLICT;
        }
        return status;
    }

    public static FileInfo createFileInfoFrom(FileDiffDataChannelParam fileDiffParams) {
        // The status is the refined one from getFileStatus, and a new file starts at the initial
        // version with its detection time as its last-modified time.
        FileInfo fileInfo = new FileInfo(fileDiffParams.getAgentguid(), fileDiffParams.getFilePath(),
                getFileStatus(fileDiffParams));
        fileInfo.setLatestFileVersion(FileDiffConstants.INITIAL_VERSION);
        fileInfo.setLastModified(fileDiffParams.getDetectedutc());
        return fileInfo;
    }

    public static Timestamp getLatestFileLastModified(Timestamp lastModified, Timestamp detectedUtc) {
        // Returns the later of the two times, skipping a null one; if both are null the result is
        // null.
        if (lastModified == null) {
            return detectedUtc;
        }
        // On equal times detectedUtc is returned because before is false; for example,
        // lastModified 10:00 and detectedUtc 09:00 gives 10:00.
        if (detectedUtc == null || detectedUtc.before(lastModified)) {
            return lastModified;
        }
        return detectedUtc;
    }

    /**
     * The revision that the transaction describes, for the given file. A revision without an
     * event type is the agent's base version of the file.
     */
    public static FileRevision createFileRevisionFrom(FileInfo fileInfo, FileDiffDataChannelParam fileDiffParams,
            byte[] compressedFileData) {
        FileRevision revision = new FileRevision();
        // Identity fields are copied from fileInfo at call time, so its id must already be
        // assigned for the revision to point at it.
        revision.setFileInfoId(fileInfo.getFileInfoId());
        revision.setAgentguid(fileInfo.getAgentguid());
        revision.setFilePath(fileInfo.getFilePath());
        revision.setFileStatus(fileInfo.getFileStatus());
        revision.setSystemNameFileInfo(fileInfo.getSystemNameFileInfo());
        revision.setSystemNameLeafNode(fileInfo.getSystemNameLeafNode());
        revision.setFirstEvtSeqNo(fileDiffParams.getFirstEvtSeqNo());
        revision.setLastEvtSeqNo(fileDiffParams.getLastEvtSeqNo());
        revision.setModifiedBy(fileDiffParams.getModifiedBy());
        revision.setProgram(fileDiffParams.getProgram());
        revision.setWorkflowId(fileDiffParams.getWorkflowId());
        revision.setEventType(fileDiffParams.getEventType());
        revision.setFileEncoding(fileDiffParams.getFileEncoding());
        revision.setDetectedTimestamp(fileDiffParams.getDetectedutc());
        revision.setReceivedTimestamp(fileDiffParams.getReceivedutc());
        revision.setMetadata(fileDiffParams.getMetaData());
        revision.setFiledata(compressedFileData);
        // Only a revision with no event type is flagged as the base version sent by the agent.
        revision.setActualBaseVersionInXML(fileDiffParams.getEventType() == null);
        return revision;
    }

    /**
     * Puts the content of the base version from the agent into the stored base revision; the
     * stored row keeps its id, version and base flag.
     */
    public static void copyBaseRevisionFromXMLTo(FileRevision baseRevisionFromDB, FileRevision fileRevisionFromXML) {
        // The received timestamp and the file status are not copied, so they keep their stored
        // values.
        baseRevisionFromDB.setDetectedTimestamp(fileRevisionFromXML.getDetectedTimestamp());
        baseRevisionFromDB.setFirstEvtSeqNo(fileRevisionFromXML.getFirstEvtSeqNo());
        baseRevisionFromDB.setLastEvtSeqNo(fileRevisionFromXML.getLastEvtSeqNo());
        baseRevisionFromDB.setModifiedBy(fileRevisionFromXML.getModifiedBy());
        baseRevisionFromDB.setProgram(fileRevisionFromXML.getProgram());
        baseRevisionFromDB.setWorkflowId(fileRevisionFromXML.getWorkflowId());
        baseRevisionFromDB.setEventType(fileRevisionFromXML.getEventType());
        baseRevisionFromDB.setFileEncoding(fileRevisionFromXML.getFileEncoding());
        baseRevisionFromDB.setMetadata(fileRevisionFromXML.getMetadata());
        baseRevisionFromDB.setFiledata(fileRevisionFromXML.getFiledata());
    }

    public static FileRevision createEmptyFileRevision() {
        FileRevision revision = new FileRevision();
        revision.setMetadata("");
        // The content is a compressed empty array rather than null, so the revision holds zlib
        // data for zero bytes.
        revision.setFiledata(compress(new byte[0]));
        return revision;
    }

    public static String assembleFileDataFromChunks(List<FileDiffDataChannelParam> orderedChunks) {
        StringBuilder fileData = new StringBuilder();
        // Chunks are appended in list order, so the caller must pass them already ordered; chunks
        // without data are skipped, and an empty list gives "".
        for (FileDiffDataChannelParam chunk : orderedChunks) {
            if (chunk.getFileData() != null) {
                fileData.append(chunk.getFileData());
            }
        }
        return fileData.toString();
    }

    /**
     * Decodes Base64 content; content that is not Base64 is returned as it is.
     */
    public static byte[] decodeAsBase64(byte[] data) {
        // An empty array is returned as it is, without the Base64 check.
        if (data.length > 0 && Base64.isBase64(data)) {
            return Base64.decodeBase64(data);
        }
        return data;
    }

    /**
     * zlib-compresses the data (read back by ZlibCompressionUtil.decompressData).
     */
    public static byte[] compress(byte[] data) {
        // Uses the default compression level with the zlib wrapper.
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // finish marks the input as complete; without it, deflate never reports finished and the
        // loop below would not end.
        deflater.finish();
        // The starting capacity is half the input size, with a minimum of 64 bytes, and the stream
        // grows if the output is larger.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            out.write(buffer, 0, count);
        }
        // end frees the Deflater's native memory right away instead of waiting for garbage
        // collection.
        deflater.end();
        return out.toByteArray();
    }

    public static String getFileEncoding(String fileEncoding) {
        // A null, empty or blank encoding becomes the auto-detect constant.
        if (fileEncoding == null || fileEncoding.trim().isEmpty()) {
            return FileDiffConstants.FILE_ENCODING_AUTO_DETECT;
        }
        return fileEncoding;
    }

    public static FileVO toFileVO(FileRevision revision, Resource resource, Locale locale) {
        FileInfoVO fileInfoVO = new FileInfoVO();
        fileInfoVO.setReposId(revision.getReposId());
        fileInfoVO.setFileInfoId(revision.getFileInfoId());
        fileInfoVO.setFileName(revision.getFilePath());
        fileInfoVO.setHost(revision.getSystemName());
        fileInfoVO.setUser(revision.getModifiedBy());
        fileInfoVO.setProgramName(revision.getProgram());
        fileInfoVO.setWorkflowId(revision.getWorkflowId());
        fileInfoVO.setVersion(revision.getVersion());
        fileInfoVO.setBaseVersion(revision.getBaseVersion());
        // Only the directory-rename event is replaced by its localized text; other event types are
        // shown as stored.
        fileInfoVO.setEventType(FileDiffConstants.FILE_DIFF_EVENT_DIRECTORY_RENAMED.equals(revision.getEventType())
                ? resource.getString(FileDiffConstants.RESOURCE_KEY_FILE_DIFF_EVENT_DIRECTORY_RENAMED, locale)
                : revision.getEventType());
        // The encoding label is looked up under the resource prefix followed by the stored
        // encoding.
        fileInfoVO.setFileEncoding(resource.getString(
                FileDiffConstants.FILE_ENCODING_RESOURCE_PREFIX + revision.getFileEncoding(), locale));
        fileInfoVO.setTime(revision.getDetectedTimestamp() == null ? ""
                : ScorUtilities.formatTime(revision.getDetectedTimestamp(), locale));
        // The content is decompressed here, so the revision's file data must be zlib data such as
        // compress produces.
        String fileData = ZlibCompressionUtil.decompressData(revision.getFiledata());
        String metaData = revision.getMetadata() == null ? "" : revision.getMetadata();
        return new FileVO(fileInfoVO, fileData, metaData);
    }

    public static String convertToGson(FileRevision revision, Resource resource, Locale locale) {
        return new Gson().toJson(toFileVO(revision, resource, locale));
    }

    public static String replaceSeparatorWithXHTMLBreak(String line, String separator) {
        return line.replace(separator, XHTML_BREAK);
    }

    public static String addindentationAfterXHTMLBreak(String line) {
        // Each break gets four non-breaking spaces after it, so 'a<br/>b' becomes
        // 'a<br/>&#160;&#160;&#160;&#160;b'.
        return line.replace(XHTML_BREAK, XHTML_BREAK + "&#160;&#160;&#160;&#160;");
    }

    public static String checkAndAppendPathSeparator(String path, String separator) {
        // A separator is appended only when the path does not already end with it.
        return path.endsWith(separator) ? path : path + separator;
    }

    /**
     * The paths a rule path stands for once its environment variables (e.g. %WINDIR%) are
     * replaced by their mapped paths; a mapping may list several paths separated by commas. A
     * path without a mapped variable stands for itself.
     */
    public static List<String> replaceEnvVarsWithPathValuesInPath(String path, Map<String, String> envVarToPathMap) {
        // The list starts with the path itself, so an empty map, or a path with no mapped
        // variable, returns just that path.
        List<String> paths = new ArrayList<String>();
        paths.add(path);
        for (Map.Entry<String, String> mapping : envVarToPathMap.entrySet()) {
            String envVar = mapping.getKey().toUpperCase(Locale.ENGLISH);
            List<String> expanded = new ArrayList<String>();
            for (String candidate : paths) {
                // Matching ignores case, and only the first occurrence of the variable in each
                // candidate is replaced.
                int index = candidate.toUpperCase(Locale.ENGLISH).indexOf(envVar);
                if (index < 0) {
                    expanded.add(candidate);
                    continue;
                }
                // Each comma-separated value, trimmed, produces its own candidate. For example,
                // '%WINDIR%\system32' with '%WINDIR%' mapped to 'C:\Windows, D:\Windows' gives two
                // paths, and later variables are expanded in each of them.
                for (String value : mapping.getValue().split(",")) {
                    expanded.add(candidate.substring(0, index) + value.trim()
                            + candidate.substring(index + envVar.length()));
                }
            }
            // The next variable is applied to every path produced so far, so the number of paths
            // multiplies across variables.
            paths = expanded;
        }
        return paths;
    }

    /**
     * Groups the report's revisions by agent GUID, then by file info id, each file's revision ids
     * in ascending version order.
     */
    public static Map<String, Map<Integer, List<Integer>>> getAgentGuidToFdIdAndRepoIdsMapFromRevisions(
            List<FileDiffReportQueryResult> queryResults) {
        Map<String, Map<Integer, List<Integer>>> map = new LinkedHashMap<String, Map<Integer, List<Integer>>>();
        // A null input gives an empty map.
        if (queryResults == null) {
            return map;
        }
        // Sorting a copy leaves the caller's list in its original order.
        List<FileDiffReportQueryResult> sorted = new ArrayList<FileDiffReportQueryResult>(queryResults);
        // List.sort is stable, so revisions with the same version keep their input order, and the
        // linked maps then keep the order in which agents and files first appear.
        sorted.sort(Comparator.comparingInt(FileDiffReportQueryResult::getVersion));
        for (FileDiffReportQueryResult result : sorted) {
            map.computeIfAbsent(result.getAgentGuid(), k -> new LinkedHashMap<Integer, List<Integer>>())
                    .computeIfAbsent(result.getFileInfoId(), k -> new ArrayList<Integer>())
                    .add(result.getReposId());
        }
        return map;
    }

    public static FileDiffStatsVO getFileDiffStatsVO(
            Map<com.zenrivio.scor.systemtree.db.model.System, Map<FileInfo, List<Integer>>> systemToFileInfoAndRepos) {
        FileDiffStatsVO stats = new FileDiffStatsVO();
        List<String> systemNames = new ArrayList<String>();
        int fileCount = 0;
        int revisionCount = 0;
        for (Map.Entry<com.zenrivio.scor.systemtree.db.model.System, Map<FileInfo, List<Integer>>> entry
                : systemToFileInfoAndRepos.entrySet()) {
            systemNames.add(entry.getKey().getSystemName());
            // Each file info counts once per system, and its revisions are counted from the size
            // of its id list, with a null list counting as zero.
            fileCount += entry.getValue().size();
            for (List<Integer> revisionIds : entry.getValue().values()) {
                revisionCount += revisionIds == null ? 0 : revisionIds.size();
            }
        }
        // The system count is one per System key, even when two keys have the same system name.
        stats.setSystemCount(systemNames.size());
        stats.setSystemNames(systemNames);
        stats.setFileCount(fileCount);
        stats.setFileRevisionCount(revisionCount);
        return stats;
    }

    /**
     * The folder where the report task writes its files (under the server's temp folder).
     */
    public static String getFileDiffTempReportDirPath() {
        // The path is rebuilt from java.io.tmpdir on each call, so the create, delete and
        // file-path helpers all point at the same folder.
        return new File(System.getProperty("java.io.tmpdir"), "scorFileDiffReport").getAbsolutePath();
    }

    public static void createFileDiffTempDir() {
        File dir = new File(getFileDiffTempReportDirPath());
        // An existing folder is kept as it is, and a failed create is only logged, not thrown.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            logger.error("Could not create file diff temp dir " + dir);
        }
    }

    public static void deleteFileDiffTempDir() {
        // deleteQuietly removes the folder with all its files and ignores any failure.
        FileUtils.deleteQuietly(new File(getFileDiffTempReportDirPath()));
    }

    public static String getTempXhtmlFilePath(String reportName) {
        return new File(getFileDiffTempReportDirPath(), reportName + ".xhtml").getAbsolutePath();
    }

    public static boolean isAttachmentSizeGreaterThanThreshold(String filePath) {
        // The limit in MB is converted to bytes with long arithmetic, so 10 gives 10485760; a
        // missing file has length 0 and is therefore never over the limit.
        long limitInBytes = ScorConfig.fileDiffReportAttachmentLimitInMB.get() * 1024L * 1024L;
        return new File(filePath).length() > limitInBytes;
    }

    /**
     * The report's file name: its name, "_", the date in the given date format, ".html". An
     * invalid format throws.
     */
    public static String getFileDiffServerTaskReportFullName(String reportName, String reportDateSuffixFormat,
            Date reportGenerationDate) {
        // SimpleDateFormat uses the default locale and time zone; for example, the format
        // 'yyyyMMdd' puts eight digits between the '_' and '.html'.
        return reportName + "_" + new SimpleDateFormat(reportDateSuffixFormat).format(reportGenerationDate) + ".html";
    }
}
