/*
 * GO splitting and IF/ELSE are handled here in Java, whereas in SQL Server GO is a client-tool
 * separator and IF runs on the server; all other text goes to H2 unchanged.
 */
package com.zenrivio.orion.core.db.base;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

/**
 * Helper of the host stand-in's SQL runners: runs a SQL Server batch on H2. Batches are separated
 * by lines holding only GO; the control flow "IF cond [BEGIN] ... [END] [ELSE [BEGIN] ... [END]]"
 * is evaluated here (the condition as a SELECT CASE WHEN), everything else goes to H2 as written
 * (several statements separated by ';' in one execute).
 */
final class TSqlBatch {

    private TSqlBatch() {
    }

    /** Runs the batches; returns the update count of the last statement that had one. */
    static int execute(Connection connection, String sql, PrintStream out) throws SQLException {
        int count = 0;
        // Only a line holding just GO, optionally followed by ';', ends a batch; unlike SQL Server
        // tools, GO with a repeat count is not split here and is sent to H2.
        for (String batch : sql.split("(?im)^\\s*GO\\s*;?\\s*$")) {
            count = run(connection, batch, count, out);
        }
        return count;
    }

    private static int run(Connection connection, String text, int count, PrintStream out) throws SQLException {
        int pos = skipSpace(text, 0);
        while (pos < text.length()) {
            if (keywordAt(text, pos, "IF")) {
                int p = skipSpace(text, pos + 2);
                int condEnd = conditionEnd(text, p);
                String condition = text.substring(p, condEnd);
                p = skipSpace(text, condEnd);
                int[] thenPart = block(text, p);
                int next = skipSpace(text, thenPart[2]);
                int[] elsePart = null;
                if (keywordAt(text, next, "ELSE")) {
                    elsePart = block(text, skipSpace(text, next + 4));
                    next = elsePart[2];
                }
                boolean holds;
                try (Statement st = connection.createStatement();
                        ResultSet rs = st.executeQuery("SELECT CASE WHEN " + condition + " THEN 1 ELSE 0 END")) {
                    holds = rs.next() && rs.getInt(1) == 1;
                }
                int[] chosen = holds ? thenPart : elsePart;
                if (chosen != null) {
                    count = run(connection, text.substring(chosen[0], chosen[1]), count, out);
                }
                pos = skipSpace(text, skipSemicolons(text, next));
            } else {
                int end = nextIf(text, pos);
                String part = text.substring(pos, end).trim();
                if (!part.isEmpty() && !part.matches(";+")) {
                    try (Statement st = connection.createStatement()) {
                        boolean results = st.execute(part);
                        if (!results && st.getUpdateCount() >= 0) {
                            count = st.getUpdateCount();
                        }
                        if (out != null) {
                            out.println(part);
                        }
                    }
                }
                pos = skipSpace(text, end);
            }
        }
        return count;
    }

    /** Start of the next top-level IF statement after a ';' (or the end of the text). */
    private static int nextIf(String text, int from) {
        int i = from;
        boolean afterBreak = false;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\'' || c == '[' || c == '"') {
                i = skipQuoted(text, i);
                afterBreak = false;
                continue;
            }
            if (c == ';') {
                afterBreak = true;
                i++;
                continue;
            }
            if (afterBreak && !Character.isWhitespace(c)) {
                if (keywordAt(text, i, "IF")) {
                    return i;
                }
                afterBreak = false;
            }
            i++;
        }
        return text.length();
    }

    /** End of an IF condition: [NOT] EXISTS (...) or a parenthesised or plain expression. */
    private static int conditionEnd(String text, int p) {
        int i = p;
        while (true) {
            i = skipSpace(text, i);
            if (keywordAt(text, i, "NOT")) {
                i += 3;
                continue;
            }
            if (keywordAt(text, i, "EXISTS")) {
                i = skipSpace(text, i + 6);
            }
            break;
        }
        if (i < text.length() && text.charAt(i) == '(') {
            int end = matchParen(text, i);
            // a comparison may follow the parenthesis: (expr) = 0
            int j = skipSpace(text, end);
            while (j < text.length() && "=<>!".indexOf(text.charAt(j)) >= 0) {
                j++;
                while (j < text.length() && "=<>".indexOf(text.charAt(j)) >= 0) {
                    j++;
                }
                j = skipSpace(text, j);
                while (j < text.length() && !Character.isWhitespace(text.charAt(j))) {
                    j++;
                }
                end = j;
                j = skipSpace(text, j);
            }
            return end;
        }
        // plain expression up to BEGIN or the end of the line
        int b = indexOfKeyword(text, "BEGIN", i);
        int nl = text.indexOf('\n', i);
        int end = b >= 0 ? b : (nl >= 0 ? nl : text.length());
        return end;
    }

    /** The statement or BEGIN..END block at p: {bodyStart, bodyEnd, after}. */
    private static int[] block(String text, int p) {
        if (keywordAt(text, p, "BEGIN")) {
            int depth = 1;
            int i = p + 5;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (c == '\'' || c == '[' || c == '"') {
                    i = skipQuoted(text, i);
                    continue;
                }
                if (keywordAt(text, i, "BEGIN")) {
                    depth++;
                    i += 5;
                    continue;
                }
                if (keywordAt(text, i, "END")) {
                    depth--;
                    if (depth == 0) {
                        return new int[] {p + 5, i, skipSemicolons(text, i + 3)};
                    }
                    i += 3;
                    continue;
                }
                i++;
            }
            return new int[] {p + 5, text.length(), text.length()};
        }
        // a single statement: up to ';', ELSE, or the end
        int i = p;
        // Without BEGIN, the IF body runs to the first ';' or ELSE outside quotes, so a body
        // without ';' takes the rest of the batch; in SQL Server, a single statement ends where
        // its syntax ends.
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\'' || c == '[' || c == '"') {
                i = skipQuoted(text, i);
                continue;
            }
            if (c == ';') {
                return new int[] {p, i, i + 1};
            }
            if (keywordAt(text, i, "ELSE")) {
                return new int[] {p, i, i};
            }
            i++;
        }
        return new int[] {p, text.length(), text.length()};
    }

    private static int skipSemicolons(String text, int i) {
        int j = skipSpace(text, i);
        while (j < text.length() && text.charAt(j) == ';') {
            j = skipSpace(text, j + 1);
        }
        return j;
    }

    private static int matchParen(String text, int open) {
        int depth = 0;
        int i = open;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\'' || c == '[' || c == '"') {
                i = skipQuoted(text, i);
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            }
            i++;
        }
        return text.length();
    }

    private static int skipQuoted(String text, int i) {
        char open = text.charAt(i);
        char close = open == '[' ? ']' : open;
        int j = i + 1;
        while (j < text.length()) {
            if (text.charAt(j) == close) {
                if (close != ']' && j + 1 < text.length() && text.charAt(j + 1) == close) {
                    j += 2;
                    continue;
                }
                return j + 1;
            }
            j++;
        }
        return text.length();
    }

    private static int skipSpace(String text, int i) {
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
                int nl = text.indexOf('\n', i);
                i = nl < 0 ? text.length() : nl + 1;
            } else {
                break;
            }
        }
        return i;
    }

    private static boolean keywordAt(String text, int i, String keyword) {
        int end = i + keyword.length();
        if (i < 0 || end > text.length()) {
            return false;
        }
        if (!text.regionMatches(true, i, keyword, 0, keyword.length())) {
            return false;
        }
        boolean before = i == 0 || !isWordChar(text.charAt(i - 1));
        boolean after = end == text.length() || !isWordChar(text.charAt(end));
        return before && after;
    }

    private static int indexOfKeyword(String text, String keyword, int from) {
        String upper = text.toUpperCase(Locale.ROOT);
        int i = upper.indexOf(keyword, from);
        while (i >= 0 && !keywordAt(text, i, keyword)) {
            i = upper.indexOf(keyword, i + 1);
        }
        return i;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$';
    }
}
