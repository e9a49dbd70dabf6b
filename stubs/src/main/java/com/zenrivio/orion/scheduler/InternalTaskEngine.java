package com.zenrivio.orion.scheduler;

import com.zenrivio.orion.scheduler.engine.EngineException;
import com.zenrivio.orion.scheduler.engine.InternalTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host's internal-task engine: runs the added {@link InternalTask}s on their
 * schedules with a {@link ScheduledExecutorService}. A run that throws is logged; the task keeps
 * its schedule.
 */
public class InternalTaskEngine {

    private static final Logger logger = Logger.getLogger(InternalTaskEngine.class);

    private static final class Entry {
        final InternalTask task;
        final ScheduledFuture<?> future;

        Entry(InternalTask task, ScheduledFuture<?> future) {
            this.task = task;
            this.future = future;
        }
    }

    private final ScheduledExecutorService executor;
    private final Map<String, Entry> tasks = new LinkedHashMap<>();

    /** An engine with four worker threads. */
    public InternalTaskEngine() {
        this(4);
    }

    public InternalTaskEngine(int threads) {
        AtomicInteger count = new AtomicInteger();
        executor = Executors.newScheduledThreadPool(threads, r -> {
            Thread t = new Thread(r, "internal-task-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    /** Schedules the task: first run after its initial delay, then by its type and wait interval. */
    public synchronized void addInternalTask(InternalTask task) throws EngineException {
        String uid = task.getUID();
        if (uid == null) {
            throw new EngineException("Internal task " + task + " has no UID");
        }
        if (tasks.containsKey(uid)) {
            throw new EngineException("An internal task with UID " + uid + " is already added");
        }
        TimeUnit unit = task.getTimeUnit() == null ? TimeUnit.SECONDS : task.getTimeUnit();
        long delay = Math.max(0, task.getInitialDelay());
        long interval = task.getWaitInterval();
        Runnable run = () -> runSafely(task);
        ScheduledFuture<?> future;
        if (interval <= 0) {
            future = executor.schedule(run, delay, unit);
        } else if (task.getType() == InternalTask.Type.TYPE_FIXED_RATE) {
            future = executor.scheduleAtFixedRate(run, delay, interval, unit);
        } else {
            future = executor.scheduleWithFixedDelay(run, delay, interval, unit);
        }
        tasks.put(uid, new Entry(task, future));
        logger.info("Internal task " + uid + " scheduled: first run in " + delay + " " + unit + ", then every "
                + interval + " " + unit + " (" + task.getType() + ")");
    }

    /** Unschedules and stops the task with the UID; nothing happens when there is none. */
    public synchronized void removeInternalTask(String uid) throws EngineException {
        Entry entry = tasks.remove(uid);
        if (entry == null) {
            logger.info("No internal task " + uid + " to remove");
            return;
        }
        entry.future.cancel(false);
        entry.task.stop();
    }

    /** Runs the task with the UID once now, besides its schedule. */
    public void runNow(String uid) throws EngineException {
        InternalTask task;
        synchronized (this) {
            Entry entry = tasks.get(uid);
            if (entry == null) {
                throw new EngineException("No internal task " + uid);
            }
            task = entry.task;
        }
        executor.execute(() -> runSafely(task));
    }

    public synchronized Collection<InternalTask> getInternalTasks() {
        Collection<InternalTask> all = new ArrayList<>();
        for (Entry entry : tasks.values()) {
            all.add(entry.task);
        }
        return all;
    }

    /** Stops every task and the engine's threads. */
    public synchronized void shutdown() {
        for (Entry entry : tasks.values()) {
            entry.future.cancel(false);
            entry.task.stop();
        }
        tasks.clear();
        executor.shutdownNow();
    }

    private static void runSafely(InternalTask task) {
        try {
            task.run();
        } catch (Throwable t) {
            logger.error("Internal task " + task.getUID() + " failed", t);
        }
    }
}
