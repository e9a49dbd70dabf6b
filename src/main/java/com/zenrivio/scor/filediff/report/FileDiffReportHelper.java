/*
 * Produces HTML reports that compare a previous and a current version of a file. Text is split
 * into lines, optionally reflowed and XML-escaped, diffed with difflib and rendered row by row as
 * table rows. Bracketed tokens in HTML templates under the extension install directory are then
 * filled with localized labels and HTML-escaped values. Output is written either as one temporary
 * file or as fragments merged between shared prefix and suffix files into pages capped by a
 * configured byte size. The resource and locale service must be injected through their setters
 * before any method that builds labels is called.
 */
package com.zenrivio.scor.filediff.report;

import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.FileDiffUtils;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportServerTaskVO;
import com.zenrivio.scor.filediff.ui.vo.FileInfoVO;
import com.zenrivio.scor.plugin.ScorPlugin;

import difflib.DiffRow;
import difflib.DiffRowGenerator;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class FileDiffReportHelper {

    /**
     * Source of localized label strings, set through setResource; every label lookup throws a
     * NullPointerException while it is unset.
     */
    private Resource resource;
    
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Upper bound on system names listed on the cover page; further names are replaced by a
     * localized "more" text.
     */
    private static final int MAX_SYS_NAMES_IN_REPORT = 10; 

    /**
     * Resolves the server locale used for every label and for the cover page date.
     */
    private LocaleService localeService = null;

    public LocaleService getLocaleService() {
        return localeService;
    }
    
    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }
        
    protected Locale getServerLocale() {
        return getLocaleService().resolveLocale();
    }
    
    /**
     * Writes the fragments in list order into one UTF-8 file at the temporary XHTML path derived
     * from the report name and returns its absolute path. An existing file there is overwritten,
     * and an empty list yields an empty file.
     */
    public String generateDiffHtml(List<String> diffList, String reportName) throws Exception {
        logger.debug("Started generation of diff html with name as " + reportName);
        
        String diffFilePath = FileDiffUtils.getTempXhtmlFilePath(reportName);
        File diffFile = new File(diffFilePath);
        
        FileOutputStream diffFileOutputStream = null; 
        Writer output = null;
        
        try
        {
            diffFileOutputStream = new FileOutputStream(diffFile);
            output = new OutputStreamWriter(diffFileOutputStream, FileDiffUtils.charsetUtf8);
            
            // Flushing after each fragment pushes its bytes to the file before the next one is
            // appended.
            for(String finalDiff : diffList) {
                output.append(finalDiff);
                output.flush();
            }
            
            logger.debug("Completed generation of diff html with name as " + reportName);   
            
        } finally {
            // Closing the writer first lets it flush buffered characters before the underlying
            // stream is closed.
            ScorUtilities.closeWriter(output);
            ScorUtilities.closeStream(diffFileOutputStream);
        }

        return diffFile.getAbsolutePath();
    } 

    /**
     * Replaces each [NAME] token whose NAME maps to a non-null value; other tokens stay as literal
     * text. For "Host: [LEFTHOST] [X]" with LEFTHOST mapped to "Server", the result is "Host:
     * Server [X]".
     */
    public String replaceTokens(String text, Map<String, String> replacements) {
        // The reluctant match stops at the first closing bracket, so "[A][B]" yields tokens A and
        // B, not one token "A][B".
        Pattern pattern = Pattern.compile("\\[(.+?)\\]");
        Matcher matcher = pattern.matcher(text);
        StringBuffer buffer = new StringBuffer();

        while (matcher.find()) {
            String replacement = replacements.get(matcher.group(1));
            if (replacement != null) {
                // Appending an empty replacement and then the value literally stops
                // appendReplacement from reading "$" or "\" in values as group references or
                // escapes.
                matcher.appendReplacement(buffer, "");
                buffer.append(replacement);
            }
        }
        
        // Copies the text after the last replaced token, including any unreplaced tokens, to the
        // result.
        matcher.appendTail(buffer);
        return buffer.toString();
    }
    
    /**
     * Merges fragment files into HTML pages, each wrapped between the prefix and suffix files. It
     * returns the page paths in order, the first being finalHtmlFilePath itself. The size check
     * runs only after a whole fragment is copied, so a fragment is never split and a page may
     * overshoot the limit by up to one fragment. Only fragment bytes are counted, not prefix or
     * suffix bytes.
     */
    public List<String> concatHtmlFragments(List<String> tempHtmlFilePathList, String finalHtmlFilePath) throws Exception {

        logger.debug("Started merging htmls");
        logger.debug("Total number of htmls to merge " + tempHtmlFilePathList.size());

        FileOutputStream out = null;
        List<String> finalHtmlFilePathList = new ArrayList<String>();

        try {
            String finalHtmlTempName = finalHtmlFilePath;

            int curMergedHtmlsSizeInBytes = 0; 
            int nameCounter = 0;
            // Page size threshold in bytes, read from configuration on each call.
            int maxHtmlFileSize = ScorConfig.fileDiffReportPageSizeLimitBytes.get();

            out = new FileOutputStream(finalHtmlTempName);
            finalHtmlFilePathList.add(finalHtmlTempName);

            appendFile(getFileDiffHtmlReportPrefixPath(), out);

            for (String htmlFile : tempHtmlFilePathList) {

                logger.debug("Started merging html having file path " + htmlFile);
                
                InputStream in = new FileInputStream(htmlFile);

                byte[] buf = new byte[8192];
                int len;

                // read returns -1 at end of stream, which ends the loop; each copied chunk counts
                // toward the current page size.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    curMergedHtmlsSizeInBytes += len;
                }

                in.close();

                // Rolling over ends the page with the suffix and starts the next page with the
                // prefix.
                if (curMergedHtmlsSizeInBytes >= maxHtmlFileSize)
                {
                    appendFile(getFileDiffHtmlReportSuffixPath(), out);
                        
                    out.close();
                    curMergedHtmlsSizeInBytes = 0;
                    nameCounter++;
                    // Later pages replace the extension with a counter: "/out/report.html" becomes
                    // "/out/report_1.html", then "/out/report_2.html". The path must contain a
                    // '.', since lastIndexOf returning -1 makes substring throw.
                    finalHtmlTempName = finalHtmlFilePath.substring(0, finalHtmlFilePath.lastIndexOf('.')) + "_" + nameCounter + ".html";
                    out = new FileOutputStream(finalHtmlTempName);
                    appendFile(getFileDiffHtmlReportPrefixPath(), out);
                    
                    finalHtmlFilePathList.add(finalHtmlTempName);
                }
            } 

            appendFile(getFileDiffHtmlReportSuffixPath(), out);
        } finally {
            // On the normal path every page, including the final one, ends with the suffix before
            // closing.
            CommonUtilities.closeStream(out);
        }
        
        return finalHtmlFilePathList;
    }
    
    /**
     * Copies the whole source file onto the end of the target stream. The source is closed here,
     * but the target stays open because the caller keeps writing to it.
     */
    private void appendFile(String srcPath, FileOutputStream targetStream) throws IOException
    {
        FileInputStream srcStream = null;

        try
        {
            srcStream = new FileInputStream(srcPath);
            byte[] buf = new byte[8192];
            int len;

            while ((len = srcStream.read(buf)) > 0) {
                targetStream.write(buf, 0, len);
            }
        }
        finally
        {
            CommonUtilities.closeStream(srcStream);
        }
    }

    /**
     * Renders one diff row as three cells: the previous line on the left, a narrow white spacer,
     * and the current line on the right. The side lacking a line gets an empty cell with class
     * "empty" (the left for an insert, the right for a delete). Changed rows use class "replace"
     * on both sides. Line text is appended as given, with no escaping here.
     */
    public String getDiffHtml(DiffRow diffRow, boolean isAlternateStyling, int rowNumber) {

        StringBuilder sb = new StringBuilder();

        if (diffRow.getTag().equals(DiffRow.Tag.EQUAL)) {

            sb.append(getTR(isAlternateStyling, rowNumber));

            sb.append("<td class='equal' style='width: 50%'>").append(diffRow.getOldLine()).append("</td>\n");
            sb.append("<td style='width: 0.05%; background: none repeat scroll 0% 0% white;'></td>\n");
            sb.append("<td class='equal' style='width: 49.95%'>").append(diffRow.getNewLine()).append("</td>\n");
            sb.append("</tr>");

        } else if (diffRow.getTag().equals(DiffRow.Tag.INSERT)) {

            sb.append(getTR(isAlternateStyling, rowNumber));

            sb.append("<td class='empty' style='width: 50%'>").append("</td>\n");
            sb.append("<td style='width: 0.05%; background: none repeat scroll 0% 0% white;'></td>\n");

            sb.append("<td class='insert' style='width: 49.95%'>").append(diffRow.getNewLine()).append("</td>\n");
            sb.append("</tr>");

        } else if (diffRow.getTag().equals(DiffRow.Tag.DELETE)) {

            sb.append(getTR(isAlternateStyling, rowNumber));

            sb.append("<td class='delete' style='width: 50%'>").append(diffRow.getOldLine()).append("</td>\n");
            sb.append("<td style='width: 0.05%; background: none repeat scroll 0% 0% white;'></td>\n");
            sb.append("<td class='empty' style='width: 49.95%'>").append("</td>\n");
            sb.append("</tr>");

        } else if (diffRow.getTag().equals(DiffRow.Tag.CHANGE)) {

            sb.append(getTR(isAlternateStyling, rowNumber));
            sb.append("<td class='replace' style='width: 50%'>").append(diffRow.getOldLine()).append("</td>\n");
            sb.append("<td style='width: 0.05%; background: none repeat scroll 0% 0% white;'></td>\n");
            sb.append("<td class='replace' style='width: 49.95%'>").append(diffRow.getNewLine()).append("</td>\n");
            sb.append("</tr>");
        }

        return sb.toString();
    }

    /**
     * prevLines is passed as the original and currentLines as the revised list, so each row's old
     * line is from the previous version and its new line from the current one. This matches the
     * left and right columns of getDiffHtml; note the parameters arrive in the opposite order.
     */
    public List<DiffRow> generateDiff(List<String> currentLines, List<String> prevLines) throws Exception {
        DiffRowGenerator.Builder builder = new DiffRowGenerator.Builder();
        // An unbounded column width keeps the generator from breaking long lines; formatLine
        // handles wrapping instead.
        builder.columnWidth(Integer.MAX_VALUE);

        DiffRowGenerator dfg = builder.build();
        return dfg.generateDiffRows(prevLines, currentLines);
    }

    /**
     * Escapes ampersands, angle brackets, quotes and apostrophes in each line into a new list,
     * leaving the input list untouched.
     */
    public List<String> xmlEscapeLines(List<String> lines) {
        List<String> escapedLines = new LinkedList<String>();

        for (String line : lines) {
            line = org.apache.commons.lang.StringEscapeUtils.escapeXml(line);
            escapedLines.add(line);
        }

        return escapedLines;
    }

    /**
     * Without alternate styling every row is a plain tr. With it, even row numbers get the
     * alternate class and odd ones the normal class, so row 0 is alternate and row 1 is not.
     */
    private String getTR(boolean isAlternateStyling, int rowNumber) {

        if (!isAlternateStyling) {
            return "<tr>";
        }

        if (rowNumber % 2 == 0) {
            return "<tr class='orionTableRowAlt'>";
        } else {
            return "<tr class='orionTableRow'>";
        }
    }

    /**
     * Splits the text into lines as stringToLines does, then passes each through formatLine with
     * the given limit.
     */
    public List<String> stringToLinesWithMaxCharLimit(String file, int maxCharCountLimit) throws Exception {

        List<String> lines = new LinkedList<String>();
        String line = "";

        BufferedReader in = new BufferedReader(new StringReader(file));

        while ((line = in.readLine()) != null)
        {
            line = formatLine(line, maxCharCountLimit);
            lines.add(line);
        }
        return lines;
    }
    
    /**
     * Collapses runs of spaces. If the result is still longer than the limit, a space is inserted
     * after every full chunk of maxCharCountLimit characters so a browser can wrap it. With limit
     * 3, "abcdefg" becomes "abc def g", with no space after the last chunk. The limit must be
     * positive because the loop advances by it.
     */
    public String formatLine(String line, int maxCharCountLimit)
    {

        String formattedLine = CommonUtilities.replaceMultipleSpacesWithSingleSpace(line);

        int len = formattedLine.length();
        if (len > maxCharCountLimit)
        {
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < len; i += maxCharCountLimit)
            {
                int beginIndex = i;
                int endIndex = i + maxCharCountLimit;
                
                // The last chunk may be shorter than the limit; clamping keeps substring inside
                // the string.
                if (endIndex > len) endIndex = len;

                String tempLine = formattedLine.substring(beginIndex, endIndex);
                buf.append(tempLine);
                if (endIndex < len)
                {
                    buf.append(' ');
                }
            }
            formattedLine = buf.toString();
        }
        return formattedLine;
    }

    /**
     * readLine splits on "\n", "\r" or "\r\n" and drops the terminators. An empty string yields an
     * empty list, and a trailing line break adds no empty last line.
     */
    public List<String> stringToLines(String file) throws Exception {

        List<String> lines = new LinkedList<String>();
        String line = "";

        BufferedReader in = new BufferedReader(new StringReader(file));

        while ((line = in.readLine()) != null)
        {
            lines.add(line);
        }

        return lines;
    }

    /**
     * Fills the content-page tokens, with LEFT tokens describing the previous file and RIGHT
     * tokens the current one, matching getDiffHtml's columns. Labels come from the resource in the
     * server locale and file values are HTML-escaped. The two diff bodies are stored as given.
     * Existing entries with the same keys are overwritten.
     */
    public void populateReplacementMap(FileInfoVO currentFileInfo, FileInfoVO previousFileInfo, String fileContentdiff, String metadatadiff, Map<String, String> replacements) {

        replacements.put("LEFT_FILE_TIME", StringEscapeUtils.escapeHtml(previousFileInfo.getTime()));
        replacements.put("RIGHT_FILE_TIME", StringEscapeUtils.escapeHtml(currentFileInfo.getTime()));

        replacements.put("LEFTHOST", getResource().getString("scor.fileDiff.host", getServerLocale()));
        replacements.put("LEFTHOSTVALUE", StringEscapeUtils.escapeHtml(previousFileInfo.getHost()));

        replacements.put("LEFTUSER", getResource().getString("scor.fileDiff.user", getServerLocale()));

        // An explicit empty string is needed because escapeHtml returns null for null, and
        // replaceTokens leaves a token with a null value in the output as literal text.
        if (previousFileInfo.getUser() == null) {
            replacements.put("LEFTUSERVALUE", "");
        } else {
            replacements.put("LEFTUSERVALUE", StringEscapeUtils.escapeHtml(previousFileInfo.getUser()));
        }

        replacements.put("LEFTCHANGEAGENT", getResource().getString("scor.fileDiff.changeagent", getServerLocale()));

        if (previousFileInfo.getProgramName() == null) {
            replacements.put("LEFTCHANGEAGENTVALUE", "");
        } else {
            replacements.put("LEFTCHANGEAGENTVALUE", StringEscapeUtils.escapeHtml(previousFileInfo.getShortProgramName()));
        }

        replacements.put("LEFTTICKET", getResource().getString("scor.fileDiff.ticketid", getServerLocale()));
        replacements.put("LEFTTICKETVALUE", StringEscapeUtils.escapeHtml(previousFileInfo.getWorkflowId()));

        replacements.put("RIGHTHOST", getResource().getString("scor.fileDiff.host", getServerLocale()));
        replacements.put("RIGHTHOSTVALUE", StringEscapeUtils.escapeHtml(currentFileInfo.getHost()));

        replacements.put("RIGHTUSER", getResource().getString("scor.fileDiff.user", getServerLocale()));

        if (currentFileInfo.getUser() == null) {
            replacements.put("RIGHTUSERVALUE", "");
        } else {
            replacements.put("RIGHTUSERVALUE", StringEscapeUtils.escapeHtml(currentFileInfo.getUser()));
        }

        replacements.put("RIGHTCHANGEAGENT", getResource().getString("scor.fileDiff.changeagent", getServerLocale()));

        if (currentFileInfo.getProgramName() == null) {
            replacements.put("RIGHTCHANGEAGENTVALUE", "");
        } else {
            replacements.put("RIGHTCHANGEAGENTVALUE", StringEscapeUtils.escapeHtml(currentFileInfo.getShortProgramName()));
        }

        replacements.put("RIGHTTICKET", getResource().getString("scor.fileDiff.ticketid", getServerLocale()));
        replacements.put("RIGHTTICKETVALUE", StringEscapeUtils.escapeHtml(currentFileInfo.getWorkflowId()));

        replacements.put("FILE_ATTRIBUTES", getResource().getString("scor.fileDiff.fileattributes", getServerLocale()));
        replacements.put("FILE_CONTENT", getResource().getString("scor.fileDiff.filecontent", getServerLocale()));

        replacements.put("LEGEND", getResource().getString("scor.fileDiff.legend", getServerLocale()));
        replacements.put("EMPTY", getResource().getString("scor.fileDiff.legend.empty", getServerLocale()));
        replacements.put("DELETED", getResource().getString("scor.fileDiff.legend.deleted", getServerLocale()));
        replacements.put("MODIFIED", getResource().getString("scor.fileDiff.legend.modified", getServerLocale()));
        replacements.put("INSERTED", getResource().getString("scor.fileDiff.legend.inserted", getServerLocale()));

        replacements.put("METADATA_DIFF", metadatadiff);
        replacements.put("CONTENT_DIFF", fileContentdiff);
    }

    /**
     * Builds a new token map for the cover page: localized labels, the report date, the
     * HTML-escaped server task settings, the content statistics and the layout section. All three
     * sort orders carry the same localized ascending label.
     */
    public Map<String, String> getReplacementMapForCoverPage(FileDiffReportServerTaskVO serverTaskVO, FileDiffStatsVO fileDiffStatsVO, Date reportGenerationDate) { 
        
        Map<String, String> replacements = new HashMap<String, String>();
        
        replacements.put("COVER_PAGE_HEADING", getResource().getString("scor.fileDifftask.server.report.coverPageHeading", getServerLocale()));
        replacements.put("DATE", getResource().getString("scor.fileDifftask.server.report.date", getServerLocale()));
        
        // The date is wrapped in a Timestamp for formatTime and formatted in the server locale.
        Timestamp reportGenerationTimestamp = new Timestamp(reportGenerationDate.getTime());
        String reportDate = ScorUtilities.formatTime(reportGenerationTimestamp, getServerLocale());
        replacements.put("DATE_VALUE", reportDate);
        
        replacements.put("SERVER_TASK_PARAMS_HEADING", getResource().getString("scor.fileDifftask.server.report.serverTaskParameters", getServerLocale()));
        
        replacements.put("RULE_GROUP", getResource().getString("scor.task.server.filediff.ruleGroupName", getServerLocale()));
        replacements.put("RULE_GROUP_VALUE", StringEscapeUtils.escapeHtml(serverTaskVO.getRuleGroupName()));

        replacements.put("QUERY_CRITERIA", getResource().getString("scor.task.server.filediff.queryName", getServerLocale()));
        replacements.put("QUERY_CRITERIA_VALUE", StringEscapeUtils.escapeHtml(serverTaskVO.getQueryName()));
        
        replacements.put("LAST_N_REVISIONS", getResource().getString("scor.task.server.filediff.lastNRevisions", getServerLocale()));
        replacements.put("LAST_N_REVISIONS_VALUE", StringEscapeUtils.escapeHtml(serverTaskVO.getRevisions()));
        
        replacements.put("MAIL_TO", getResource().getString("scor.task.server.filediff.mailTo", getServerLocale()));
        replacements.put("MAIL_TO_VALUE", StringEscapeUtils.escapeHtml(serverTaskVO.getMailTo()));
        
        replacements.put("MAIL_SUBJECT", getResource().getString("scor.task.server.filediff.mailSubj", getServerLocale()));
        replacements.put("MAIL_SUBJECT_VALUE", StringEscapeUtils.escapeHtml(serverTaskVO.getMailSubject()));
        
        replacements.put("REPORT_NAME", getResource().getString("scor.task.server.filediff.reportName", getServerLocale()));
        replacements.put("REPORT_NAME_VALUE", StringEscapeUtils.escapeHtml(serverTaskVO.getReportName()));
        
        replacements.put("PATH", getResource().getString("scor.task.server.filediff.networkPath", getServerLocale()));
        replacements.put("PATH_VALUE", StringEscapeUtils.escapeHtml(serverTaskVO.getPathToSave()));
        
        replacements.put("CONTENT_CHANGE_STATS_HEADING", getResource().getString("scor.fileDifftask.server.report.contentChangeStats", getServerLocale()));
        
        replacements.put("SYSTEMS", getResource().getString("scor.fileDifftask.server.report.systems", getServerLocale()));
        String reportSystemString = getReportSystemString(fileDiffStatsVO);
        replacements.put("SYSTEMS_VALUE", StringEscapeUtils.escapeHtml(reportSystemString));
        
        replacements.put("FILES", getResource().getString("scor.fileDifftask.server.report.files", getServerLocale()));
        // Counts are plain integers and need no escaping; appending "" turns them into strings.
        replacements.put("FILES_VALUE", fileDiffStatsVO.getFileCount() + "");
        
        replacements.put("FILE_REVISIONS", getResource().getString("scor.fileDifftask.server.report.fileRevisions", getServerLocale()));
        replacements.put("FILE_REVISIONS_VALUE", fileDiffStatsVO.getFileRevisionCount() + "");
        
        replacements.put("REPORT_LAYOUT_DETAILS", getResource().getString("scor.fileDifftask.server.report.layoutDetails", getServerLocale()));
        
        String sortOrderAsc = getResource().getString("scor.fileDifftask.server.report.ascending", getServerLocale());

        replacements.put("SYSTEM_NAME_SORT_ORDER", getResource().getString("scor.fileDifftask.server.report.systemNameSortOrder", getServerLocale()));
        replacements.put("SYSTEM_NAME_SORT_ORDER_VALUE", sortOrderAsc);
        
        replacements.put("FILE_NAME_SORT_ORDER", getResource().getString("scor.fileDifftask.server.report.filePathSortOrder", getServerLocale()));
        replacements.put("FILE_NAME_SORT_ORDER_VALUE", sortOrderAsc);
        
        replacements.put("FILE_REVISIONS_SORT_ORDER", getResource().getString("scor.fileDifftask.server.report.fileRevisionsSortOrder", getServerLocale()));
        replacements.put("FILE_REVISIONS_SORT_ORDER_VALUE", sortOrderAsc);        
        
        return replacements;
    }
    
    /**
     * Gives the system count followed by the names in parentheses; the count comes from
     * getSystemCount, not the list size. With twelve names only the first ten are listed, followed
     * by "..." and the localized more text, as in "12 (<ten names>...<more text>)". An empty name
     * list gives "0" whatever the count.
     */
    private String getReportSystemString(FileDiffStatsVO fileDiffStatsVO) {
        
        List<String> systemNameList = fileDiffStatsVO.getSystemNames();

        if (systemNameList.isEmpty()) {
            return "0";
        }

        String commaSeparatedSystemList = null;

        if (systemNameList.size() > MAX_SYS_NAMES_IN_REPORT) {
            // subList is a view of the first ten names; the source list is not changed.
            List<String> systemNameSubList = systemNameList.subList(0, MAX_SYS_NAMES_IN_REPORT);
            commaSeparatedSystemList = CommonUtilities.toCSV(systemNameSubList);
            String moreString = getResource().getString("scor.fileDifftask.server.report.systemListMore", getServerLocale());
            commaSeparatedSystemList = commaSeparatedSystemList + "..." + moreString;
        } else {
            commaSeparatedSystemList = CommonUtilities.toCSV(systemNameList);
        }

        StringBuilder reportSystemStringBuilder = new StringBuilder();
        reportSystemStringBuilder.append(fileDiffStatsVO.getSystemCount()).append(' ').append('(').append(commaSeparatedSystemList).append(')');

        return reportSystemStringBuilder.toString();
    }

    public String getFileDiffHtmlContentTemplate() throws Exception {
        // Template paths are under the extension install directory ("/" works on every platform).
        String templateFileName = ScorPlugin.getExtensionInstallDir() + "/webapp/diffHtml/filediff_content_template.html";
        return readTemplateDiffFile(templateFileName);
    }
    
    /**
     * Path of the HTML that concatHtmlFragments writes at the start of every report page.
     */
    public String getFileDiffHtmlReportPrefixPath() throws Exception {
        return ScorPlugin.getExtensionInstallDir() + "/webapp/diffHtml/filediff_html_report_prefix.html";
    }
    
    /**
     * Path of the HTML written at the end of every report page.
     */
    public String getFileDiffHtmlReportSuffixPath() throws Exception {
        return ScorPlugin.getExtensionInstallDir() + "/webapp/diffHtml/filediff_html_report_suffix.html";   
    }

    public String getFileDiffCoverPageTemplate() throws Exception {
        String templateFileName = ScorPlugin.getExtensionInstallDir() + "/webapp/diffHtml/filediff_coverpage_template.html";
        return readTemplateDiffFile(templateFileName);
    }
    
    /**
     * FileReader uses the platform default encoding, which the annotation accepts. Lines are
     * rejoined with the system line separator, so original line endings are replaced and any
     * non-empty file's result ends with a separator.
     */
    @SuppressFBWarnings("DM_DEFAULT_ENCODING")
    private String readTemplateDiffFile(String templateFileName) throws Exception {

        StringBuilder contents = new StringBuilder();
        BufferedReader input = new BufferedReader(new FileReader(templateFileName));
        try {
            String line = null; //not declared within while loop
            while ((line = input.readLine()) != null) {
                contents.append(line);
                contents.append(System.getProperty("line.separator"));
            }
        } finally {
            ScorUtilities.closeReader(input);
        }

        return contents.toString();
    }

    /**
     * Checks the destination and credentials in order and throws ScorException at the first
     * failure. The path must be non-empty and start with two backslashes, as a UNC path such as
     * \\host\share does. The domain and user must not be blank after trimming, and the password
     * must be non-null but may be empty.
     */
    public void validateNetworkConnectionParams(String reportDestPath, String domainStr, String userStr, String pwdStr) {
        
        if (CommonUtilities.isNullOrEmpty(reportDestPath)) {
            throw new ScorException("Null or empty destination path.");
        }
        
        if (!reportDestPath.startsWith("\\\\")) {
            throw new ScorException("Destination path provided is not a valid UNC path.");    
        }
        
        if (domainStr == null || domainStr.trim().isEmpty())  {
            throw new ScorException("Domain is null or empty");    
        }
        
        if (userStr == null || userStr.trim().isEmpty())  {
            throw new ScorException("User name is null or empty");    
        }
        
        if (pwdStr == null)  {
            throw new ScorException("Password is null");    
        }            
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
