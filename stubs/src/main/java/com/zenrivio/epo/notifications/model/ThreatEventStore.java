/*
 * Declares the 38 result columns first, then, unless H2 is only probing for them, inserts the row
 * with ReceivedUTC taken from the JVM clock. It then reads the generated key and adds one row that
 * echoes the arguments. The AutoID column of that row always carries the key made by this insert.
 * A null autoGUID becomes a random upper-case UUID text, and a given one is stored unchanged. The
 * insert runs on the caller's connection, under whatever transaction setting it has.
 */
package com.zenrivio.epo.notifications.model;

import org.h2.tools.SimpleResultSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.UUID;

/**
 * Stand-in for the host's stored procedure that records a {@link ThreatEvent}: the body of the
 * H2 alias {@code dbo.EPOEvents_InsertEvent2} (created in schema-epo.sql). It inserts a row into
 * EPOEvents, stamped with the time of receipt, and answers one row whose columns are the
 * procedure's 38 parameters, in order, with the new AutoID (parameter 37, the output parameter)
 * and AutoGUID filled in; so a caller that registered parameter 37 as an output parameter reads
 * the new id with {@code getLong(37)}.
 */
public final class ThreatEventStore {

    private ThreatEventStore() {
    }

    /** Records the event; see the class comment. */
    public static ResultSet insertEvent(Connection con,
            String serverID,
            Timestamp detectedUTC,
            String agentGUID,
            String analyzer,
            String analyzerName,
            String analyzerVersion,
            String analyzerHostName,
            Integer analyzerIPV4,
            byte[] analyzerIPV6,
            String analyzerMAC,
            String analyzerDATVersion,
            String analyzerEngineVersion,
            String analyzerDetectionMethod,
            String sourceHostName,
            Integer sourceIPV4,
            byte[] sourceIPV6,
            String sourceMAC,
            String sourceUserName,
            String sourceProcessName,
            String sourceURL,
            String targetHostName,
            Integer targetIPV4,
            byte[] targetIPV6,
            String targetMAC,
            String targetUserName,
            Integer targetPort,
            String targetProtocol,
            String targetProcessName,
            String targetFileName,
            String threatCategory,
            Integer threatEventID,
            String threatName,
            String threatType,
            Integer threatSeverity,
            String threatActionTaken,
            Boolean threatHandled,
            Long autoID,
            String autoGUID) throws SQLException {
        SimpleResultSet result = new SimpleResultSet();
        result.addColumn("ServerID", Types.VARCHAR, 0, 0);
        result.addColumn("DetectedUTC", Types.TIMESTAMP, 0, 0);
        result.addColumn("AgentGUID", Types.VARCHAR, 0, 0);
        result.addColumn("Analyzer", Types.VARCHAR, 0, 0);
        result.addColumn("AnalyzerName", Types.VARCHAR, 0, 0);
        result.addColumn("AnalyzerVersion", Types.VARCHAR, 0, 0);
        result.addColumn("AnalyzerHostName", Types.VARCHAR, 0, 0);
        result.addColumn("AnalyzerIPV4", Types.INTEGER, 0, 0);
        result.addColumn("AnalyzerIPV6", Types.VARBINARY, 0, 0);
        result.addColumn("AnalyzerMAC", Types.VARCHAR, 0, 0);
        result.addColumn("AnalyzerDATVersion", Types.VARCHAR, 0, 0);
        result.addColumn("AnalyzerEngineVersion", Types.VARCHAR, 0, 0);
        result.addColumn("AnalyzerDetectionMethod", Types.VARCHAR, 0, 0);
        result.addColumn("SourceHostName", Types.VARCHAR, 0, 0);
        result.addColumn("SourceIPV4", Types.INTEGER, 0, 0);
        result.addColumn("SourceIPV6", Types.VARBINARY, 0, 0);
        result.addColumn("SourceMAC", Types.VARCHAR, 0, 0);
        result.addColumn("SourceUserName", Types.VARCHAR, 0, 0);
        result.addColumn("SourceProcessName", Types.VARCHAR, 0, 0);
        result.addColumn("SourceURL", Types.VARCHAR, 0, 0);
        result.addColumn("TargetHostName", Types.VARCHAR, 0, 0);
        result.addColumn("TargetIPV4", Types.INTEGER, 0, 0);
        result.addColumn("TargetIPV6", Types.VARBINARY, 0, 0);
        result.addColumn("TargetMAC", Types.VARCHAR, 0, 0);
        result.addColumn("TargetUserName", Types.VARCHAR, 0, 0);
        result.addColumn("TargetPort", Types.INTEGER, 0, 0);
        result.addColumn("TargetProtocol", Types.VARCHAR, 0, 0);
        result.addColumn("TargetProcessName", Types.VARCHAR, 0, 0);
        result.addColumn("TargetFileName", Types.VARCHAR, 0, 0);
        result.addColumn("ThreatCategory", Types.VARCHAR, 0, 0);
        result.addColumn("ThreatEventID", Types.INTEGER, 0, 0);
        result.addColumn("ThreatName", Types.VARCHAR, 0, 0);
        result.addColumn("ThreatType", Types.VARCHAR, 0, 0);
        result.addColumn("ThreatSeverity", Types.INTEGER, 0, 0);
        result.addColumn("ThreatActionTaken", Types.VARCHAR, 0, 0);
        result.addColumn("ThreatHandled", Types.BOOLEAN, 0, 0);
        result.addColumn("AutoID", Types.BIGINT, 0, 0);
        result.addColumn("AutoGUID", Types.VARCHAR, 0, 0);
        // H2 calls a function that answers a ResultSet once with a connection whose URL is
        // jdbc:columnlist:connection, only to learn its columns. Returning the empty result here
        // keeps that call from inserting a row.
        if ("jdbc:columnlist:connection".equals(con.getMetaData().getURL())) {
            return result;
        }
        String guid = autoGUID != null ? autoGUID : UUID.randomUUID().toString().toUpperCase();
        Timestamp received = new Timestamp(System.currentTimeMillis());
        long id;
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO EPOEvents ("
                + "ReceivedUTC, ServerID, DetectedUTC, AgentGUID, Analyzer, AnalyzerName, "
                + "AnalyzerVersion, AnalyzerHostName, AnalyzerIPV4, AnalyzerIPV6, AnalyzerMAC, "
                + "AnalyzerDATVersion, AnalyzerEngineVersion, AnalyzerDetectionMethod, "
                + "SourceHostName, SourceIPV4, SourceIPV6, SourceMAC, SourceUserName, "
                + "SourceProcessName, SourceURL, TargetHostName, TargetIPV4, TargetIPV6, "
                + "TargetMAC, TargetUserName, TargetPort, TargetProtocol, TargetProcessName, "
                + "TargetFileName, ThreatCategory, ThreatEventID, ThreatName, ThreatType, "
                + "ThreatSeverity, ThreatActionTaken, ThreatHandled, AutoGUID) "
                + "VALUES (" + "?, ".repeat(37) + "?)", Statement.RETURN_GENERATED_KEYS)) {
            // The binding order must follow the column list above: ReceivedUTC first, then the
            // arguments in parameter order, then AutoGUID last, filling 38 markers in all.
            int i = 1;
            ps.setTimestamp(i++, received);
            ps.setObject(i++, serverID, Types.VARCHAR);
            ps.setObject(i++, detectedUTC, Types.TIMESTAMP);
            ps.setObject(i++, agentGUID, Types.VARCHAR);
            ps.setObject(i++, analyzer, Types.VARCHAR);
            ps.setObject(i++, analyzerName, Types.VARCHAR);
            ps.setObject(i++, analyzerVersion, Types.VARCHAR);
            ps.setObject(i++, analyzerHostName, Types.VARCHAR);
            ps.setObject(i++, analyzerIPV4, Types.INTEGER);
            ps.setObject(i++, analyzerIPV6, Types.VARBINARY);
            ps.setObject(i++, analyzerMAC, Types.VARCHAR);
            ps.setObject(i++, analyzerDATVersion, Types.VARCHAR);
            ps.setObject(i++, analyzerEngineVersion, Types.VARCHAR);
            ps.setObject(i++, analyzerDetectionMethod, Types.VARCHAR);
            ps.setObject(i++, sourceHostName, Types.VARCHAR);
            ps.setObject(i++, sourceIPV4, Types.INTEGER);
            ps.setObject(i++, sourceIPV6, Types.VARBINARY);
            ps.setObject(i++, sourceMAC, Types.VARCHAR);
            ps.setObject(i++, sourceUserName, Types.VARCHAR);
            ps.setObject(i++, sourceProcessName, Types.VARCHAR);
            ps.setObject(i++, sourceURL, Types.VARCHAR);
            ps.setObject(i++, targetHostName, Types.VARCHAR);
            ps.setObject(i++, targetIPV4, Types.INTEGER);
            ps.setObject(i++, targetIPV6, Types.VARBINARY);
            ps.setObject(i++, targetMAC, Types.VARCHAR);
            ps.setObject(i++, targetUserName, Types.VARCHAR);
            ps.setObject(i++, targetPort, Types.INTEGER);
            ps.setObject(i++, targetProtocol, Types.VARCHAR);
            ps.setObject(i++, targetProcessName, Types.VARCHAR);
            ps.setObject(i++, targetFileName, Types.VARCHAR);
            ps.setObject(i++, threatCategory, Types.VARCHAR);
            ps.setObject(i++, threatEventID, Types.INTEGER);
            ps.setObject(i++, threatName, Types.VARCHAR);
            ps.setObject(i++, threatType, Types.VARCHAR);
            ps.setObject(i++, threatSeverity, Types.INTEGER);
            ps.setObject(i++, threatActionTaken, Types.VARCHAR);
            ps.setObject(i++, threatHandled, Types.BOOLEAN);
            ps.setObject(i++, guid, Types.VARCHAR);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                id = keys.getLong(1);
            }
        }
        result.addRow(serverID, detectedUTC, agentGUID, analyzer, analyzerName, analyzerVersion,
                analyzerHostName, analyzerIPV4, analyzerIPV6, analyzerMAC, analyzerDATVersion,
                analyzerEngineVersion, analyzerDetectionMethod, sourceHostName, sourceIPV4, sourceIPV6,
                sourceMAC, sourceUserName, sourceProcessName, sourceURL, targetHostName, targetIPV4,
                targetIPV6, targetMAC, targetUserName, targetPort, targetProtocol, targetProcessName,
                targetFileName, threatCategory, threatEventID, threatName, threatType, threatSeverity,
                threatActionTaken, threatHandled, id, guid);
        return result;
    }
}
