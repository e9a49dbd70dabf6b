package com.zenrivio.orion.core.cmd;

import com.zenrivio.epo.computermgmt.services.EPOTagAssignmentService;
import com.zenrivio.epo.core.model.EPOComputer;
import com.zenrivio.epo.core.model.EPOTag;
import com.zenrivio.epo.core.services.EPOComputerService;
import com.zenrivio.epo.core.services.EPOTagService;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.auth.AuthorizationException;
import com.zenrivio.orion.core.auth.OrionGroup;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.cmd.arg.ArgSpec;
import com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * Stand-in for the host's command invoker. A command is found by name: first among the host's
 * own commands ({@link #registerHostCommand}; those the plug-in calls: {@code core.listPermSets},
 * {@code core.remove-group}, {@code core.update-group}, {@code ComputerMgmt.apply-tag},
 * {@code system.wakeupAgent}, and the {@code scheduler.*} commands the scheduler registers), else as the bean of that name in the
 * bean factory given with {@link #setBeanFactory} (the plug-in's context). A bean command gets
 * its arguments as bean properties (named: a map name to value, converted to the property's
 * type; positional: by the {@link ArgSpec} positions of a visible command), its locale (the
 * user's) and its user (a writable {@code user} property); it is authorized, then invoked. A
 * {@link TaskLoggable} command gets a logger on a new task-log entry, an {@link Auditable} one an
 * audit-log row. Failures come back as {@link CommandException}.
 */
public class CommandInvoker {

    /** A command of the host itself, run by name. */
    @FunctionalInterface
    public interface HostCommand {
        /**
         * @param named the named arguments (empty for positional invocation)
         * @param positional the positional arguments (empty for named invocation)
         */
        Object invoke(OrionUser user, Map<String, Object> named, Object[] positional) throws Exception;
    }

    /** A last step before a prepared command runs (e.g. handing it the events of a response rule). */
    @FunctionalInterface
    public interface Preparation {
        void prepare(Command command) throws CommandException;
    }

    private static final Logger logger = Logger.getLogger(CommandInvoker.class);
    private static final AtomicInteger THREADS = new AtomicInteger();

    private final Map<String, HostCommand> hostCommands = new ConcurrentHashMap<>();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "command-invoker-" + THREADS.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private volatile BeanFactory beanFactory;
    private TaskLogWriter taskLogWriter = new TaskLogWriter();
    private AuditLogWriter auditLogWriter = new AuditLogWriter();

    /** An invoker with the host's {@code core.*} and {@code system.*} commands; give it its bean factory next. */
    public CommandInvoker() {
        registerHostCommand("core.listPermSets", (user, named, positional) -> listPermissionSets());
        registerHostCommand("core.remove-group", (user, named, positional) ->
                removePermissionSet(user, (String) argument(named, positional, "name", 0)));
        registerHostCommand("core.update-group", (user, named, positional) ->
                renamePermissionSet(user, (String) argument(named, positional, "name", 0),
                        (String) argument(named, positional, "newName", 1)));
        registerHostCommand("ComputerMgmt.apply-tag", (user, named, positional) ->
                applyTag(user, argument(named, positional, "tagID", 0), argument(named, positional, "ids", 1)));
        registerHostCommand("system.wakeupAgent", (user, named, positional) -> {
            // No agents report to this host stand-in: the request is only logged.
            logger.info("Agent wake-up requested by " + user + " for systems " + named.get("ids") + " " + named);
            return null;
        });
    }

    public CommandInvoker(BeanFactory beanFactory) {
        this();
        this.beanFactory = beanFactory;
    }

    /** The bean factory whose beans are the commands (by bean name): the plug-in's context. */
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
        this.taskLogWriter = taskLogWriter;
    }

    public void setAuditLogWriter(AuditLogWriter auditLogWriter) {
        this.auditLogWriter = auditLogWriter;
    }

    /** Adds (or replaces) a host command. */
    public void registerHostCommand(String name, HostCommand command) {
        hostCommands.put(name, command);
    }

    public boolean isHostCommand(String name) {
        return hostCommands.containsKey(name);
    }

    public Object invoke(String name, OrionUser user) throws CommandException {
        return invoke(name, Collections.<String, Object>emptyMap(), user);
    }

    public Object invoke(String name, Map<String, ?> args, OrionUser user) throws CommandException {
        return run(name, args, null, user, null);
    }

    public Object invoke(String name, Object[] args, OrionUser user) throws CommandException {
        return run(name, null, args, user, null);
    }

    /** Like {@link #invoke(String, Map, OrionUser)}, with a last step on the prepared (bean) command. */
    public Object invoke(String name, Map<String, ?> args, OrionUser user, Preparation preparation)
            throws CommandException {
        if (hostCommands.containsKey(name)) {
            return invoke(name, args, user);
        }
        Command command = prepare(name, args, null, user);
        preparation.prepare(command);
        return execute(name, command, user, null);
    }

    /**
     * Runs a command from an HTTP request: the query string's {@code name=value} pairs as named
     * arguments; a command that says it may not be run remotely is refused.
     */
    public Object invokeRemote(String name, Map<String, String> queryArgs, OrionUser user) throws CommandException {
        if (!hostCommands.containsKey(name)) {
            Object bean = lookup(name);
            if (bean instanceof RemoteInvocationSensitive && !((RemoteInvocationSensitive) bean).isRemoteInvocationAllowed()) {
                throw new AuthorizationException("Command " + name + " may not be run remotely");
            }
        }
        return invoke(name, queryArgs, user);
    }

    /** Starts the command in the background; the arguments are set and checked before this returns. */
    public AsyncCommandInfo invokeAsync(String name, Map<String, ?> args, OrionUser user) throws CommandException {
        HostCommand hostCommand = hostCommands.get(name);
        if (hostCommand != null) {
            Map<String, Object> named = new LinkedHashMap<>(args);
            Future<Object> future = asyncExecutor.submit(() -> runHost(name, hostCommand, named, new Object[0], user));
            return new AsyncCommandInfo(name, null, future);
        }
        Command command = prepare(name, args, null, user);
        Future<Object> future = asyncExecutor.submit(() -> execute(name, command, user, null));
        return new AsyncCommandInfo(name, command, future);
    }

    /**
     * Runs a command as one step of a scheduled task: like {@link #invoke(String, Map, OrionUser)},
     * but a {@link TaskLoggable} command logs into the given logger (the task's entry).
     */
    public Object invokeForTask(String name, Map<String, ?> args, OrionUser user, SchedulableLogger taskLogger)
            throws CommandException {
        return run(name, args, null, user, taskLogger);
    }

    private Object run(String name, Map<String, ?> named, Object[] positional, OrionUser user,
            SchedulableLogger taskLogger) throws CommandException {
        HostCommand hostCommand = hostCommands.get(name);
        if (hostCommand != null) {
            return runHost(name, hostCommand, named == null ? new LinkedHashMap<>() : new LinkedHashMap<>(named),
                    positional == null ? new Object[0] : positional, user);
        }
        Command command = prepare(name, named, positional, user);
        return execute(name, command, user, taskLogger);
    }

    private static Object runHost(String name, HostCommand command, Map<String, Object> named, Object[] positional,
            OrionUser user) throws CommandException {
        try {
            return command.invoke(user, named, positional);
        } catch (CommandException e) {
            throw e;
        } catch (Exception e) {
            throw new CommandException(name + " failed: " + e.getMessage(), e);
        }
    }

    private Object lookup(String name) throws CommandException {
        BeanFactory factory = beanFactory;
        if (factory == null) {
            throw new CommandException("No command named " + name + " (the invoker has no bean factory)");
        }
        try {
            return factory.getBean(name);
        } catch (NoSuchBeanDefinitionException e) {
            throw new CommandException("No command named " + name, e);
        } catch (BeansException e) {
            throw new CommandException("Can't create command " + name + ": " + e.getMessage(), e);
        }
    }

    /** Finds the command, sets its arguments, locale and user, and authorizes it. */
    private Command prepare(String name, Map<String, ?> named, Object[] positional, OrionUser user)
            throws CommandException {
        Object bean = lookup(name);
        if (!(bean instanceof Command)) {
            throw new CommandException("Bean " + name + " is not a command");
        }
        Command command = (Command) bean;
        BeanWrapper wrapper = new BeanWrapperImpl(command);
        Map<String, Object> args = new LinkedHashMap<>();
        if (named != null) {
            args.putAll(named);
        }
        if (positional != null && positional.length > 0) {
            if (!(command instanceof VisibleCommandBase)) {
                throw new CommandException("Command " + name + " takes no positional arguments");
            }
            CommandSpec spec = ((VisibleCommandBase) command).getSpec();
            for (int i = 0; i < positional.length; i++) {
                ArgSpec arg = spec.getArgSpec(i);
                if (arg == null) {
                    throw new CommandException("Command " + name + " has no argument " + i);
                }
                args.put(arg.getName(), positional[i]);
            }
        }
        if (command instanceof VisibleCommandBase) {
            for (ArgSpec arg : ((VisibleCommandBase) command).getSpec().getArgSpecs()) {
                if (!arg.isOptional() && args.get(arg.getName()) == null) {
                    throw new CommandException("Command " + name + " needs the argument " + arg.getName());
                }
            }
        }
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            if (!wrapper.isWritableProperty(arg.getKey())) {
                throw new CommandException("Command " + name + " has no argument " + arg.getKey());
            }
            try {
                wrapper.setPropertyValue(arg.getKey(), arg.getValue());
            } catch (BeansException e) {
                throw new CommandException("Bad value for argument " + arg.getKey() + " of " + name + ": "
                        + arg.getValue(), e);
            }
        }
        command.setLocale(user == null ? Locale.getDefault() : user.getLocale());
        if (command instanceof UserAware) {
            ((UserAware) command).setUser(user);
        } else if (wrapper.isWritableProperty("user")
                && OrionUser.class.isAssignableFrom(wrapper.getPropertyType("user"))) {
            wrapper.setPropertyValue("user", user);
        }
        boolean allowed;
        try {
            allowed = command.authorize(user);
        } catch (URISyntaxException e) {
            throw new CommandException("Can't authorize " + name + ": " + e.getMessage(), e);
        }
        if (!allowed) {
            AuthorizationException denied = new AuthorizationException("User " + user + " may not run " + name);
            if (command instanceof VisibleCommandBase) {
                throw new AuthorizationException(((VisibleCommandBase) command).messageFor(denied));
            }
            throw denied;
        }
        return command;
    }

    /** Invokes a prepared command, with task log and audit log where the command asks for them. */
    private Object execute(String name, Command command, OrionUser user, SchedulableLogger taskLogger)
            throws CommandException {
        TaskLogEntry entry = null;
        TaskLogWriter.EntryLogger entryLogger = null;
        if (command instanceof TaskLoggable) {
            if (taskLogger == null) {
                String logName = ((TaskLoggable) command).getDetailLogName();
                entry = taskLogWriter.startNewEntry(new TaskInfo(logName == null ? name : logName, TaskInfo.COMMAND_SOURCE),
                        TaskLogEntry.STATUS_RUNNING, user);
                entryLogger = taskLogWriter.getLogger(entry);
                taskLogger = entryLogger;
            }
            ((TaskLoggable) command).setLogger(taskLogger);
        }
        AuditLogWriterData audit = null;
        if (command instanceof Auditable) {
            audit = new AuditLogWriterData();
            audit.setUser(user);
            audit.setCmdKey(name);
            audit.setCmdName(command.getDisplayName());
            audit.setPriority(1);
            audit.setStartTime(AuditLogWriterData.now());
        }
        boolean success = false;
        try {
            Object result = command.invoke();
            success = true;
            return result;
        } catch (CommandException e) {
            throw e;
        } catch (Exception e) {
            String message = command instanceof VisibleCommandBase
                    ? ((VisibleCommandBase) command).messageFor(e)
                    : (e.getMessage() == null ? e.toString() : e.getMessage());
            throw new CommandException(message, e);
        } finally {
            if (entryLogger != null) {
                entryLogger.finish(success);
            }
            if (audit != null) {
                audit.setSuccess(success);
                audit.setEndTime(AuditLogWriterData.now());
                audit.setMessage(command.getDescription());
                try {
                    auditLogWriter.writeAuditLogEntry(audit);
                } catch (RuntimeException e) {
                    logger.error("Can't write the audit log entry of " + name, e);
                }
            }
        }
    }

    private static Object argument(Map<String, Object> named, Object[] positional, String name, int position)
            throws CommandException {
        if (positional.length > position) {
            return positional[position];
        }
        if (named.containsKey(name)) {
            return named.get(name);
        }
        throw new CommandException("Missing argument " + name);
    }

    // --- the host's core.* commands over the permission-set tables ---

    private static List<OrionGroup> listPermissionSets() throws SQLException {
        List<OrionGroup> groups = new ArrayList<>();
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT Id, Name, Description FROM OrionGroups ORDER BY Name");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                groups.add(new OrionGroup(rs.getInt(1), rs.getString(2), rs.getString(3)));
            }
        }
        return groups;
    }

    private static boolean removePermissionSet(OrionUser user, String name) throws Exception {
        requireAdmin(user, "core.remove-group");
        return update("DELETE FROM OrionGroups WHERE Name = ?", name) > 0;
    }

    private static boolean renamePermissionSet(OrionUser user, String name, String newName) throws Exception {
        requireAdmin(user, "core.update-group");
        return update("UPDATE OrionGroups SET Name = ? WHERE Name = ?", newName, name) > 0;
    }

    /** Applies the tag (id) to the systems (comma-separated system-tree node ids). */
    private static boolean applyTag(OrionUser user, Object tagId, Object ids) throws Exception {
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            try {
                EPOTag tag = new EPOTagService().getTagByID(user, con, Integer.parseInt(String.valueOf(tagId).trim()));
                if (tag == null) {
                    throw new CommandException("No tag " + tagId);
                }
                List<EPOComputer> computers = new ArrayList<>();
                EPOComputerService computerService = new EPOComputerService();
                for (String id : String.valueOf(ids).split(",")) {
                    if (!id.trim().isEmpty()) {
                        EPOComputer computer = computerService.getComputerById(con, user, Integer.parseInt(id.trim()));
                        if (computer == null) {
                            throw new CommandException("No system " + id.trim());
                        }
                        computers.add(computer);
                    }
                }
                boolean applied = new EPOTagAssignmentService().ApplyTagsToComputers(user, con, tag, computers);
                con.commit();
                return applied;
            } catch (Exception e) {
                con.rollback();
                throw e;
            }
        }
    }

    private static void requireAdmin(OrionUser user, String command) throws AuthorizationException {
        if (user == null || !user.getAdmin()) {
            throw new AuthorizationException("User " + user + " may not run " + command);
        }
    }

    private static int update(String sql, Object... params) throws SQLException {
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    ps.setObject(i + 1, params[i]);
                }
                int count = ps.executeUpdate();
                con.commit();
                return count;
            } catch (SQLException e) {
                con.rollback();
                throw e;
            }
        }
    }
}
