package com.zenrivio.orion.core.ext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.tools.ant.Project;

/**
 * Stand-in for the host's registry of its own Ant tasks, which it defines in the projects of
 * install and upgrade scripts.
 */
public class CustomTaskRegistry {

    private final Map<String, Class<?>> tasks = new ConcurrentHashMap<>();

    /** Adds a task definition (name as used in scripts, task class). */
    public void addTask(String name, Class<?> taskClass) {
        tasks.put(name, taskClass);
    }

    /** Defines the registered tasks in the project. */
    public void doTaskRegistration(Project project) {
        for (Map.Entry<String, Class<?>> task : tasks.entrySet()) {
            project.addTaskDefinition(task.getKey(), task.getValue());
        }
    }
}
