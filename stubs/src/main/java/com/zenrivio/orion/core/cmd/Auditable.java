package com.zenrivio.orion.core.cmd;

/** Stand-in for the host's marker of commands whose runs the invoker writes to the audit log. */
public interface Auditable {
}
