package com.zenrivio.orion.task.log;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.SchedulableLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's task-log writer: entries are rows of the host table
 * {@code OrionTaskLogTask}, their messages rows of {@code OrionTaskLogMessage}, written through
 * {@link OrionCore#getDatabase()} and committed at once. Status: 10 running, 0 succeeded,
 * 1 failed, 2 stopped.
 */
public class TaskLogWriter {

    /** A message of an entry, as read back. */
    public static class Message {
        private final Timestamp date;
        private final int type;
        private final String text;

        Message(Timestamp date, int type, String text) {
            this.date = date;
            this.type = type;
            this.text = text;
        }

        public Timestamp getDate() {
            return date;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }

    /** The {@link SchedulableLogger} of one entry, handed to task-loggable commands. */
    public final class EntryLogger implements SchedulableLogger {
        private final TaskLogEntry entry;

        EntryLogger(TaskLogEntry entry) {
            this.entry = entry;
        }

        public TaskLogEntry getEntry() {
            return entry;
        }

        @Override
        public void writeMessage(int messageType, String message) {
            addMessage(entry, messageType, message);
        }

        @Override
        public void updateStatus(int status) {
            TaskLogWriter.this.updateStatus(entry, status);
        }

        /** Closes the entry; one still running ends as succeeded or failed. */
        public void finish(boolean success) {
            if (entry.getStatus() == TaskLogEntry.STATUS_RUNNING) {
                TaskLogWriter.this.updateStatus(entry, success ? TaskLogEntry.STATUS_SUCCEEDED : TaskLogEntry.STATUS_FAILED);
            }
            closeEntry(entry);
        }
    }

    public TaskLogEntry startNewEntry(TaskInfo info, int status, OrionUser user) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO OrionTaskLogTask "
                    + "(Name, Source, UserId, UserName, StartDate, Status) VALUES (?, ?, ?, ?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, info.getName() == null ? "" : info.getName());
                ps.setString(2, info.getSource());
                ps.setObject(3, user == null ? null : user.getId());
                ps.setString(4, user == null ? null : user.getName());
                ps.setTimestamp(5, now);
                ps.setInt(6, status);
                ps.executeUpdate();
                int id;
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    keys.next();
                    id = keys.getInt(1);
                }
                con.commit();
                return new TaskLogEntry(id, info.getName(), info.getSource(), user == null ? null : user.getId(), now,
                        null, status);
            } catch (SQLException e) {
                con.rollback();
                throw e;
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't write the task log", e);
        }
    }

    public void addMessage(TaskLogEntry entry, int messageType, String message) {
        execute("INSERT INTO OrionTaskLogMessage (TaskLogId, MessageDate, MessageType, Message) VALUES (?, ?, ?, ?)",
                entry.getId(), new Timestamp(System.currentTimeMillis()), messageType, message);
    }

    public void updateStatus(TaskLogEntry entry, int status) {
        execute("UPDATE OrionTaskLogTask SET Status = ? WHERE Id = ?", status, entry.getId());
        entry.setStatus(status);
    }

    /** Ends the entry (its end date is set; its status stays as it is). */
    public void closeEntry(TaskLogEntry entry) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        execute("UPDATE OrionTaskLogTask SET EndDate = ? WHERE Id = ?", now, entry.getId());
        entry.setEndDate(now);
    }

    public EntryLogger getLogger(TaskLogEntry entry) {
        return new EntryLogger(entry);
    }

    /** The entries, newest first, at most {@code max} of them. */
    public List<TaskLogEntry> getEntries(int max) {
        List<TaskLogEntry> entries = new ArrayList<>();
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT Id, Name, Source, UserId, StartDate, EndDate, Status "
                        + "FROM OrionTaskLogTask ORDER BY Id DESC")) {
            ps.setMaxRows(max);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    entries.add(new TaskLogEntry(rs.getInt(1), rs.getString(2), rs.getString(3),
                            rs.getObject(4, Integer.class), rs.getTimestamp(5), rs.getTimestamp(6), rs.getInt(7)));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't read the task log", e);
        }
        return entries;
    }

    /** The messages of an entry, oldest first. */
    public List<Message> getMessages(TaskLogEntry entry) {
        List<Message> messages = new ArrayList<>();
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT MessageDate, MessageType, Message "
                        + "FROM OrionTaskLogMessage WHERE TaskLogId = ? ORDER BY Id")) {
            ps.setInt(1, entry.getId());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    messages.add(new Message(rs.getTimestamp(1), rs.getInt(2), rs.getString(3)));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't read the task log", e);
        }
        return messages;
    }

    private static void execute(String sql, Object... params) {
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    ps.setObject(i + 1, params[i]);
                }
                ps.executeUpdate();
                con.commit();
            } catch (SQLException e) {
                con.rollback();
                throw e;
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't write the task log", e);
        }
    }
}
