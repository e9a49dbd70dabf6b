package com.zenrivio.orion.scheduler.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.util.NameCollisionException;
import com.zenrivio.orion.scheduler.chainable.CommandChain;
import com.zenrivio.orion.scheduler.task.Schedule;
import com.zenrivio.orion.scheduler.task.Task;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host's scheduler of server tasks. Tasks are rows of the host table
 * {@code OrionSchedulerTask} (the command chain as JSON); once {@link #start()}ed, every enabled
 * task with a schedule runs when it falls due, on a {@link ScheduledExecutorService}, and any
 * task can be run now ({@link #runNow}). A run executes the task's command chain through the
 * {@link CommandInvoker} (the command, then its children in order, stopping at the first
 * failure) as the task's owner, under one task-log entry named after the task. Registers the
 * host commands {@code scheduler.getAllTasks} and {@code scheduler.addTask} (arguments
 * {@code task}, {@code existing}) with the invoker.
 */
public class ScheduledTaskManager {

    private static final Logger logger = Logger.getLogger(ScheduledTaskManager.class);
    private static final String COLUMNS = "Id, Name, Description, UniqueKey, Enabled, StartDate, ScheduleType, "
            + "ScheduleHour, ScheduleMinute, ScheduleDay, CommandChain, OwnerId, LastRun";

    private final CommandInvoker commandInvoker;
    private TaskLogWriter taskLogWriter = new TaskLogWriter();
    private final Map<Integer, ScheduledFuture<?>> scheduled = new LinkedHashMap<>();
    private ScheduledExecutorService executor;

    public ScheduledTaskManager(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
        commandInvoker.registerHostCommand("scheduler.getAllTasks", (user, named, positional) -> getAllTasks());
        commandInvoker.registerHostCommand("scheduler.addTask", (user, named, positional) -> {
            Object task = positional.length > 0 ? positional[0] : named.get("task");
            Object existing = positional.length > 1 ? positional[1] : named.get("existing");
            if (!(task instanceof Task)) {
                throw new CommandException("scheduler.addTask needs the argument task");
            }
            saveTask((Task) task, Boolean.TRUE.equals(existing) || "true".equals(existing), user);
            return ((Task) task).getId();
        });
    }

    public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
        this.taskLogWriter = taskLogWriter;
    }

    /** Starts scheduling the saved tasks. */
    public synchronized void start() throws SQLException {
        if (executor != null) {
            return;
        }
        AtomicInteger count = new AtomicInteger();
        executor = Executors.newScheduledThreadPool(2, r -> {
            Thread t = new Thread(r, "server-task-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        for (Task task : getAllTasks()) {
            schedule(task);
        }
    }

    /** Stops scheduling (runs in progress are interrupted). */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
            scheduled.clear();
        }
    }

    public List<Task> getAllTasks() throws SQLException {
        return load(null);
    }

    /** The task with the id; null when there is none. */
    public Task getTask(int id) throws SQLException {
        List<Task> tasks = load("Id = ?", id);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /**
     * Adds the task ({@code existing} false) or updates it (true: the row of its id, or else of its
     * name), owned by the user, and (re)schedules it.
     *
     * @throws NameCollisionException when another task has the name
     */
    public void saveTask(Task task, boolean existing, OrionUser user) throws NameCollisionException {
        if (task.getName() == null || task.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("A server task needs a name");
        }
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            try {
                Integer other = idOfName(con, task.getName());
                if (existing && task.getId() == 0 && other != null) {
                    task.setId(other);
                }
                if (other != null && (!existing || other != task.getId())) {
                    throw new NameCollisionException("A server task named '" + task.getName() + "' exists");
                }
                if (task.getOwnerId() == null && user != null) {
                    task.setOwnerId(user.getId());
                }
                Schedule schedule = task.getSchedule();
                String sql = existing
                        ? "UPDATE OrionSchedulerTask SET Name = ?, Description = ?, UniqueKey = ?, Enabled = ?, StartDate = ?, "
                                + "ScheduleType = ?, ScheduleHour = ?, ScheduleMinute = ?, ScheduleDay = ?, CommandChain = ?, "
                                + "OwnerId = ? WHERE Id = ?"
                        : "INSERT INTO OrionSchedulerTask (Name, Description, UniqueKey, Enabled, StartDate, ScheduleType, "
                                + "ScheduleHour, ScheduleMinute, ScheduleDay, CommandChain, OwnerId) "
                                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                try (PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                    ps.setString(1, task.getName());
                    ps.setString(2, task.getDescription());
                    ps.setString(3, task.getUniqueKey());
                    ps.setBoolean(4, task.isEnabled());
                    ps.setTimestamp(5, task.getStartDate() == null ? null : new Timestamp(task.getStartDate().getTime()));
                    ps.setString(6, schedule.getType().name());
                    ps.setInt(7, schedule.getHour());
                    ps.setInt(8, schedule.getMinute());
                    ps.setInt(9, schedule.getDayOfMonth());
                    ps.setString(10, task.getCommandChain() == null ? null : toJson(task.getCommandChain()).toString());
                    ps.setObject(11, task.getOwnerId());
                    if (existing) {
                        ps.setInt(12, task.getId());
                    }
                    if (ps.executeUpdate() == 0) {
                        throw new SQLException("No server task " + task.getId() + " to update");
                    }
                    if (!existing) {
                        try (ResultSet keys = ps.getGeneratedKeys()) {
                            keys.next();
                            task.setId(keys.getInt(1));
                        }
                    }
                }
                con.commit();
            } catch (SQLException | NameCollisionException | RuntimeException e) {
                con.rollback();
                throw e;
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't save server task " + task.getName(), e);
        }
        schedule(task);
    }

    /** Runs the task now, in the background; the task-log entry of the run is the future's result. */
    public Future<TaskLogEntry> runNow(int taskId) throws SQLException {
        Task task = getTask(taskId);
        if (task == null) {
            throw new IllegalArgumentException("No server task " + taskId);
        }
        ScheduledExecutorService ex;
        synchronized (this) {
            if (executor == null) {
                throw new IllegalStateException("The scheduler is not started");
            }
            ex = executor;
        }
        return ex.submit(() -> run(task));
    }

    /** Runs the task on this thread and returns its task-log entry. */
    public TaskLogEntry run(Task task) {
        OrionUser user = null;
        try {
            if (task.getOwnerId() != null) {
                user = OrionCore.getUserLoader().getById(null, task.getOwnerId(), false);
            }
        } catch (SQLException e) {
            logger.warn("Can't load the owner of server task " + task.getName(), e);
        }
        if (user == null) {
            user = OrionCore.getUserLoader().getSystemUser();
        }
        TaskLogEntry entry = taskLogWriter.startNewEntry(new TaskInfo(task.getName(), TaskInfo.SERVER_TASK_SOURCE),
                TaskLogEntry.STATUS_RUNNING, user);
        TaskLogWriter.EntryLogger taskLogger = taskLogWriter.getLogger(entry);
        boolean success = true;
        List<CommandChain> steps = new ArrayList<>();
        if (task.getCommandChain() != null) {
            flatten(task.getCommandChain(), steps);
        }
        for (CommandChain step : steps) {
            try {
                commandInvoker.invokeForTask(step.getCommandName(), step.getParameters(), user, taskLogger);
            } catch (CommandException e) {
                logger.error("Server task " + task.getName() + ": " + step.getCommandName() + " failed", e);
                taskLogger.writeMessage(1, step.getCommandName() + ": " + e.getMessage());
                success = false;
                break;
            }
        }
        taskLogger.finish(success);
        Date now = new Date();
        task.setLastRun(now);
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement("UPDATE OrionSchedulerTask SET LastRun = ? WHERE Id = ?")) {
            ps.setTimestamp(1, new Timestamp(now.getTime()));
            ps.setInt(2, task.getId());
            ps.executeUpdate();
            con.commit();
        } catch (SQLException e) {
            logger.warn("Can't record the last run of server task " + task.getName(), e);
        }
        return entry;
    }

    private static void flatten(CommandChain chain, List<CommandChain> steps) {
        steps.add(chain);
        for (CommandChain child : chain.getChildren()) {
            flatten(child, steps);
        }
    }

    /** (Re)schedules the task's next run (none for a disabled task or one without schedule). */
    private synchronized void schedule(Task task) {
        ScheduledFuture<?> old = scheduled.remove(task.getId());
        if (old != null) {
            old.cancel(false);
        }
        if (executor == null || !task.isEnabled()) {
            return;
        }
        Date next = task.getSchedule().nextRunAfter(new Date(), task.getStartDate());
        if (next == null) {
            return;
        }
        long delay = Math.max(0, next.getTime() - System.currentTimeMillis());
        scheduled.put(task.getId(), executor.schedule(() -> {
            try {
                Task current = getTask(task.getId());
                if (current != null && current.isEnabled()) {
                    run(current);
                    schedule(current);
                }
            } catch (Throwable t) {
                logger.error("Server task " + task.getName() + " failed", t);
            }
        }, delay, TimeUnit.MILLISECONDS));
        logger.info("Server task " + task.getName() + " scheduled for " + next);
    }

    private static Integer idOfName(Connection con, String name) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("SELECT Id FROM OrionSchedulerTask WHERE Name = ?")) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : null;
            }
        }
    }

    private static List<Task> load(String where, Object... params) throws SQLException {
        List<Task> tasks = new ArrayList<>();
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT " + COLUMNS + " FROM OrionSchedulerTask"
                        + (where == null ? "" : " WHERE " + where) + " ORDER BY Id")) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Task task = new Task();
                    task.setId(rs.getInt(1));
                    task.setName(rs.getString(2));
                    task.setDescription(rs.getString(3));
                    task.setUniqueKey(rs.getString(4));
                    task.setEnabled(rs.getBoolean(5));
                    task.setStartDate(rs.getTimestamp(6));
                    Schedule schedule = new Schedule();
                    String type = rs.getString(7);
                    if ("DAILY".equals(type)) {
                        schedule.dailyAt(rs.getInt(8), rs.getInt(9));
                    } else if ("MONTHLY".equals(type)) {
                        schedule.monthlyOn(rs.getInt(8), rs.getInt(9), rs.getInt(10));
                    }
                    task.setSchedule(schedule);
                    String chain = rs.getString(11);
                    task.setCommandChain(chain == null ? null : fromJson(JsonParser.parseString(chain).getAsJsonObject()));
                    task.setOwnerId(rs.getObject(12, Integer.class));
                    task.setLastRun(rs.getTimestamp(13));
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    static JsonObject toJson(CommandChain chain) {
        JsonObject json = new JsonObject();
        json.addProperty("command", chain.getCommandName());
        JsonObject parameters = new JsonObject();
        for (Map.Entry<String, String> p : chain.getParameters().entrySet()) {
            parameters.addProperty(p.getKey(), p.getValue());
        }
        json.add("parameters", parameters);
        JsonArray children = new JsonArray();
        for (CommandChain child : chain.getChildren()) {
            children.add(toJson(child));
        }
        json.add("children", children);
        return json;
    }

    static CommandChain fromJson(JsonObject json) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (json.has("parameters")) {
            for (Map.Entry<String, JsonElement> p : json.getAsJsonObject("parameters").entrySet()) {
                parameters.put(p.getKey(), p.getValue().isJsonNull() ? null : p.getValue().getAsString());
            }
        }
        CommandChain chain = new CommandChain(json.get("command").getAsString(), parameters);
        if (json.has("children")) {
            for (JsonElement child : json.getAsJsonArray("children")) {
                chain.addChild(fromJson(child.getAsJsonObject()));
            }
        }
        return chain;
    }
}
