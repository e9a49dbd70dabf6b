package com.zenrivio.orion.core.cmd.remote;

/** Stand-in for the host's marker of commands that say whether they may be run remotely (over HTTP). */
public interface RemoteInvocationSensitive {

    boolean isRemoteInvocationAllowed();
}
