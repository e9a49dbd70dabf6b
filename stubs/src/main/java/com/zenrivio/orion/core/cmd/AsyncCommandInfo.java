package com.zenrivio.orion.core.cmd;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Stand-in for the host's handle of a command run in the background ({@link CommandInvoker#invokeAsync}). */
public class AsyncCommandInfo {

    private final String commandName;
    private final Command command;
    private final Future<Object> future;

    AsyncCommandInfo(String commandName, Command command, Future<Object> future) {
        this.commandName = commandName;
        this.command = command;
        this.future = future;
    }

    public String getCommandName() {
        return commandName;
    }

    public boolean isDone() {
        return future.isDone();
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }

    /** Stops the command: asks a {@link Cancelable} one to terminate and cancels its run. */
    public boolean cancel() {
        if (command instanceof Cancelable) {
            ((Cancelable) command).terminate();
        }
        return future.cancel(true);
    }

    /** Waits for the command and returns its result. */
    public Object getResult() throws CommandException, InterruptedException {
        try {
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof CommandException) {
                throw (CommandException) cause;
            }
            throw new CommandException(commandName + " failed: " + cause, cause);
        }
    }
}
