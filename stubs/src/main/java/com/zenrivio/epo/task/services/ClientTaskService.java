package com.zenrivio.epo.task.services;

import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.task.dao.TaskTypeDBDao;
import com.zenrivio.epo.task.model.ClientTask;
import com.zenrivio.epo.task.model.ClientTaskAssignment;
import com.zenrivio.epo.task.model.ClientTaskSchedule;
import com.zenrivio.epo.task.model.ClientTaskSettings;
import com.zenrivio.epo.task.model.ClientTaskType;
import com.zenrivio.orion.core.auth.OrionUser;

import static com.zenrivio.epo.core.util.JdbcRows.generatedKey;
import static com.zenrivio.epo.core.util.JdbcRows.ints;
import static com.zenrivio.epo.core.util.JdbcRows.prepare;
import static com.zenrivio.epo.core.util.JdbcRows.update;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's client task service (bean "epo.clientTaskService" of "PolicyMgmt"):
 * task types (EPOTaskTypes), tasks (EPOTaskObjects, settings in EPOTaskObjectSettings),
 * assignments with their schedules (EPOTaskAssignments) and assignment tags
 * (EPOTaskAssignmentTags). Work is done on the caller's connection and not committed.
 */
public class ClientTaskService {

    private static final String TASK_COLUMNS = "o.TaskObjectID, o.Name, o.Description, o.OwnerID, o.Flags, "
            + "o.ReadOnly, t.TaskTypeID, t.ProductCode, t.TaskType";
    private static final String TASK_FROM =
            " FROM EPOTaskObjects o INNER JOIN EPOTaskTypes t ON t.TaskTypeID = o.TaskTypeID";
    private static final String ASSIGNMENT_COLUMNS = "TaskAssignmentID, TaskObjectID, NodeID, NodeType, Flags, "
            + "Enabled, "
            + "ScheduleType, StartDateTime, GmtTime, StopAfterMinutes, RandomizationEnabled, RunIfMissed, "
            + "RunIfMissedDelayMins, RepeatOption";

    // ---- task types ----

    /** The product's task type with the given name, or null. */
    public ClientTaskType getClientTaskTypeByProductAndName(Connection con, OrionUser user, String productCode,
            String typeName) throws SQLException, EpoValidateException, EpoPermissionException {
        return new TaskTypeDBDao(con).getTaskTypeByTypeName(productCode, typeName);
    }

    // ---- tasks ----

    /**
     * Creates and stores a client task of the type, without settings, owned by {@code owner}.
     *
     * @throws EpoValidateException if the name is empty or the type unknown
     */
    public ClientTask createClientTask(Connection con, OrionUser user, String name, OrionUser owner, int taskTypeId,
            int flags, boolean readOnly) throws SQLException, EpoValidateException, EpoPermissionException {
        if (name == null || name.trim().isEmpty()) {
            throw new EpoValidateException("A client task needs a name");
        }
        ClientTaskType type = getTaskType(con, taskTypeId);
        ClientTask task = new ClientTask();
        task.setName(name);
        task.setOwnerId(owner == null ? 0 : owner.getId());
        task.setFlags(flags);
        task.setReadOnly(readOnly);
        task.setTaskType(type);
        saveClientTask(con, user, task);
        return task;
    }

    /**
     * Stores the task with its type and settings (inserting it if it is new).
     *
     * @return the task's object id
     * @throws EpoValidateException if the task has no name or no known type
     */
    public int saveClientTask(Connection con, OrionUser user, ClientTask task)
            throws SQLException, EpoValidateException, EpoPermissionException {
        if (task == null || task.getName() == null || task.getTaskType() == null) {
            throw new EpoValidateException("A client task needs a name and a type");
        }
        getTaskType(con, task.getTaskType().getTaskTypeId());
        if (task.getTaskObjectId() <= 0) {
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO EPOTaskObjects (TaskTypeID, Name, "
                    + "Description, OwnerID, Flags, ReadOnly) VALUES (?, ?, ?, ?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                ps.setInt(1, task.getTaskType().getTaskTypeId());
                ps.setString(2, task.getName());
                ps.setString(3, task.getDescription());
                ps.setInt(4, task.getOwnerId());
                ps.setInt(5, task.getFlags());
                ps.setBoolean(6, task.isReadOnly());
                ps.executeUpdate();
                task.setTaskObjectId(generatedKey(ps));
            }
        } else if (update(con, "UPDATE EPOTaskObjects SET TaskTypeID = ?, Name = ?, Description = ?, OwnerID = ?, "
                + "Flags = ?, ReadOnly = ? WHERE TaskObjectID = ?", task.getTaskType().getTaskTypeId(), task.getName(),
                task.getDescription(), task.getOwnerId(), task.getFlags(), task.isReadOnly(),
                task.getTaskObjectId()) == 0) {
            throw new EpoValidateException("No client task with id " + task.getTaskObjectId());
        }
        update(con, "DELETE FROM EPOTaskObjectSettings WHERE TaskObjectID = ?", task.getTaskObjectId());
        ClientTaskSettings settings = task.getTaskSettings();
        if (settings != null) {
            for (String section : settings.getSectionNames()) {
                for (String setting : settings.getSettingNames(section)) {
                    update(con, "INSERT INTO EPOTaskObjectSettings (TaskObjectID, SectionName, SettingName, "
                            + "SettingValue) VALUES (?, ?, ?, ?)", task.getTaskObjectId(), section, setting,
                            settings.getSetting(section, setting));
                }
            }
        }
        return task.getTaskObjectId();
    }

    /** The task with the given object id, with its type and settings, or null. */
    public ClientTask getClientTaskById(Connection con, OrionUser user, int taskObjectId)
            throws SQLException, EpoValidateException, EpoPermissionException {
        List<ClientTask> tasks = queryTasks(con, " WHERE o.TaskObjectID = ?", true, taskObjectId);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /**
     * The task of the product's task type with the given name, or null.
     *
     * @param withSettings whether to read the task's settings (else it has none)
     */
    public ClientTask getClientTaskByName(Connection con, OrionUser user, String productCode, String typeName,
            String name, boolean withSettings) throws SQLException, EpoValidateException, EpoPermissionException {
        List<ClientTask> tasks = queryTasks(con, " WHERE t.ProductCode = ? AND t.TaskType = ? AND o.Name = ? "
                + "ORDER BY o.TaskObjectID", withSettings, productCode, typeName, name);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /** The tasks of the product's task type, with their settings, ordered by name. */
    public List<ClientTask> getClientTasksByProductAndType(Connection con, OrionUser user, String productCode,
            String typeName) throws SQLException, EpoValidateException, EpoPermissionException {
        return queryTasks(con, " WHERE t.ProductCode = ? AND t.TaskType = ? ORDER BY o.Name", true, productCode,
                typeName);
    }

    /** Deletes the task with its settings and assignments. */
    public void deleteClientTask(Connection con, OrionUser user, ClientTask task)
            throws SQLException, EpoValidateException, EpoPermissionException {
        if (task == null) {
            throw new EpoValidateException("No client task to delete");
        }
        deleteClientTaskByID(con, user, task.getTaskObjectId());
    }

    /** Deletes the task with the given object id, with its settings and assignments. */
    public void deleteClientTaskByID(Connection con, OrionUser user, int taskObjectId)
            throws SQLException, EpoValidateException, EpoPermissionException {
        update(con, "DELETE FROM EPOTaskAssignmentTags WHERE TaskAssignmentID IN (SELECT TaskAssignmentID FROM "
                + "EPOTaskAssignments WHERE TaskObjectID = ?)", taskObjectId);
        update(con, "DELETE FROM EPOTaskAssignments WHERE TaskObjectID = ?", taskObjectId);
        update(con, "DELETE FROM EPOTaskObjectSettings WHERE TaskObjectID = ?", taskObjectId);
        update(con, "DELETE FROM EPOTaskObjects WHERE TaskObjectID = ?", taskObjectId);
    }

    // ---- assignments ----

    /**
     * Stores the assignment with its schedule (inserting it if it is new).
     *
     * @param taskTypeId the type of the assigned task, checked against the task
     * @return the stored assignment, with its id set
     * @throws EpoValidateException if the task is unknown or of another type
     */
    public ClientTaskAssignment saveAssignment(Connection con, OrionUser user, ClientTaskAssignment assignment,
            int taskTypeId) throws SQLException, EpoValidateException, EpoPermissionException {
        if (assignment == null) {
            throw new EpoValidateException("No assignment given");
        }
        List<Integer> types = ints(con, "SELECT TaskTypeID FROM EPOTaskObjects WHERE TaskObjectID = ?",
                assignment.getTaskObjectId());
        if (types.isEmpty() || types.get(0) != taskTypeId) {
            throw new EpoValidateException("No client task " + assignment.getTaskObjectId() + " of type " + taskTypeId);
        }
        ClientTaskSchedule s = assignment.getTaskSchedule() != null ? assignment.getTaskSchedule()
                : new ClientTaskSchedule();
        Object[] values = {assignment.getTaskObjectId(), assignment.getNodeId(), assignment.getNodeType(),
            assignment.getTaskAssignmentFlag(), s.isEnabled(), s.getSchedType(), s.getStartDateTime(), s.isGmtTime(),
            s.getStopAfterRunningMinutes(), s.isRandomizationEnabled(), s.isRunIfMissed(),
            s.getRunIfMissedDelayMinutes(), s.getRepeatOption()};
        if (assignment.getTaskAssignmentId() <= 0) {
            try (PreparedStatement ps = prepare(con, "INSERT INTO EPOTaskAssignments (TaskObjectID, NodeID, NodeType, "
                    + "Flags, Enabled, ScheduleType, StartDateTime, GmtTime, StopAfterMinutes, RandomizationEnabled, "
                    + "RunIfMissed, RunIfMissedDelayMins, RepeatOption) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    true, values)) {
                ps.executeUpdate();
                assignment.setTaskAssignmentId(generatedKey(ps));
            }
        } else {
            Object[] withId = new Object[values.length + 1];
            System.arraycopy(values, 0, withId, 0, values.length);
            withId[values.length] = assignment.getTaskAssignmentId();
            if (update(con, "UPDATE EPOTaskAssignments SET TaskObjectID = ?, NodeID = ?, NodeType = ?, Flags = ?, "
                    + "Enabled = ?, ScheduleType = ?, StartDateTime = ?, GmtTime = ?, StopAfterMinutes = ?, "
                    + "RandomizationEnabled = ?, RunIfMissed = ?, RunIfMissedDelayMins = ?, RepeatOption = ? "
                    + "WHERE TaskAssignmentID = ?", withId) == 0) {
                throw new EpoValidateException("No assignment with id " + assignment.getTaskAssignmentId());
            }
        }
        return assignment;
    }

    /**
     * The assignment with the given id, or null.
     *
     * @param withSchedule whether to read its schedule (else it has none)
     */
    public ClientTaskAssignment getClientTaskAssignmentById(Connection con, OrionUser user, int assignmentId,
            boolean withSchedule) throws SQLException, EpoValidateException, EpoPermissionException {
        List<ClientTaskAssignment> list = queryAssignments(con, "TaskAssignmentID = ?", withSchedule, assignmentId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The assignments of the task with the given object id, with their schedules. */
    public List<ClientTaskAssignment> getAssignmentsByTaskObjectId(Connection con, OrionUser user, int taskObjectId)
            throws SQLException, EpoValidateException, EpoPermissionException {
        return queryAssignments(con, "TaskObjectID = ?", true, taskObjectId);
    }

    /**
     * Adds tags to the assignment: tag id to true to run on the systems carrying the tag, false to
     * leave them out. A tag it has already gets the new value.
     */
    public void addTags(Connection con, OrionUser user, int assignmentId, Map<Integer, Boolean> tags)
            throws SQLException, EpoValidateException, EpoPermissionException {
        if (ints(con, "SELECT TaskAssignmentID FROM EPOTaskAssignments WHERE TaskAssignmentID = ?", assignmentId)
                .isEmpty()) {
            throw new EpoValidateException("No assignment with id " + assignmentId);
        }
        for (Map.Entry<Integer, Boolean> tag : tags.entrySet()) {
            if (ints(con, "SELECT TagID FROM EPOTag WHERE TagID = ?", tag.getKey()).isEmpty()) {
                throw new EpoValidateException("No tag with id " + tag.getKey());
            }
            update(con, "DELETE FROM EPOTaskAssignmentTags WHERE TaskAssignmentID = ? AND TagID = ?", assignmentId,
                    tag.getKey());
            update(con, "INSERT INTO EPOTaskAssignmentTags (TaskAssignmentID, TagID, Included) VALUES (?, ?, ?)",
                    assignmentId, tag.getKey(), Boolean.TRUE.equals(tag.getValue()));
        }
    }

    /** The tags of the assignment: tag id to whether systems carrying it are included. */
    public Map<Integer, Boolean> getTags(Connection con, OrionUser user, int assignmentId)
            throws SQLException, EpoValidateException, EpoPermissionException {
        Map<Integer, Boolean> tags = new LinkedHashMap<>();
        try (PreparedStatement ps = prepare(con, "SELECT TagID, Included FROM EPOTaskAssignmentTags "
                + "WHERE TaskAssignmentID = ? ORDER BY TagID", false, assignmentId);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                tags.put(rs.getInt(1), rs.getBoolean(2));
            }
        }
        return tags;
    }

    // ---- JDBC ----

    private static ClientTaskType getTaskType(Connection con, int taskTypeId)
            throws SQLException, EpoValidateException {
        try (PreparedStatement ps = prepare(con, "SELECT TaskTypeID, ProductCode, TaskType FROM EPOTaskTypes "
                + "WHERE TaskTypeID = ?", false, taskTypeId);
                ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) {
                throw new EpoValidateException("No client task type with id " + taskTypeId);
            }
            ClientTaskType type = new ClientTaskType();
            type.setTaskTypeId(rs.getInt(1));
            type.setProductCode(rs.getString(2));
            type.setTaskType(rs.getString(3));
            return type;
        }
    }

    private static List<ClientTask> queryTasks(Connection con, String where, boolean withSettings, Object... args)
            throws SQLException {
        List<ClientTask> tasks = new ArrayList<>();
        try (PreparedStatement ps = prepare(con, "SELECT " + TASK_COLUMNS + TASK_FROM + where, false, args);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                ClientTask task = new ClientTask();
                task.setTaskObjectId(rs.getInt("TaskObjectID"));
                task.setName(rs.getString("Name"));
                task.setDescription(rs.getString("Description"));
                task.setOwnerId(rs.getInt("OwnerID"));
                task.setFlags(rs.getInt("Flags"));
                task.setReadOnly(rs.getBoolean("ReadOnly"));
                ClientTaskType type = new ClientTaskType();
                type.setTaskTypeId(rs.getInt("TaskTypeID"));
                type.setProductCode(rs.getString("ProductCode"));
                type.setTaskType(rs.getString("TaskType"));
                task.setTaskType(type);
                tasks.add(task);
            }
        }
        if (withSettings) {
            for (ClientTask task : tasks) {
                try (PreparedStatement ps = prepare(con, "SELECT SectionName, SettingName, SettingValue FROM "
                        + "EPOTaskObjectSettings WHERE TaskObjectID = ? ORDER BY AutoID", false,
                        task.getTaskObjectId());
                        ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        task.getTaskSettings().addSetting(rs.getString(1), rs.getString(2), rs.getString(3));
                    }
                }
            }
        }
        return tasks;
    }

    private static List<ClientTaskAssignment> queryAssignments(Connection con, String where, boolean withSchedule,
            Object... args) throws SQLException {
        List<ClientTaskAssignment> list = new ArrayList<>();
        try (PreparedStatement ps = prepare(con, "SELECT " + ASSIGNMENT_COLUMNS + " FROM EPOTaskAssignments WHERE "
                + where + " ORDER BY TaskAssignmentID", false, args);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                ClientTaskAssignment a = new ClientTaskAssignment();
                a.setTaskAssignmentId(rs.getInt("TaskAssignmentID"));
                a.setTaskObjectId(rs.getInt("TaskObjectID"));
                a.setNodeId(rs.getInt("NodeID"));
                a.setNodeType(rs.getInt("NodeType"));
                a.setTaskAssignmentFlag(rs.getInt("Flags"));
                if (withSchedule) {
                    ClientTaskSchedule s = new ClientTaskSchedule();
                    s.setEnabled(rs.getBoolean("Enabled"));
                    s.setSchedType(rs.getInt("ScheduleType"));
                    s.setStartDateTime(rs.getString("StartDateTime"));
                    s.setGmtTime(rs.getBoolean("GmtTime"));
                    s.setStopAfterRunningMinutes(rs.getInt("StopAfterMinutes"));
                    s.setRandomizationEnabled(rs.getBoolean("RandomizationEnabled"));
                    s.setRunIfMissed(rs.getBoolean("RunIfMissed"));
                    s.setRunIfMissedDelayMinutes(rs.getInt("RunIfMissedDelayMins"));
                    s.setRepeatOption(rs.getInt("RepeatOption"));
                    a.setTaskSchedule(s);
                }
                list.add(a);
            }
        }
        return list;
    }




}
