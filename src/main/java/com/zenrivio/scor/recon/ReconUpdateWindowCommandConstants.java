/*
 * Holds resource keys for the update window command: one for its display name and one for its
 * audit action message.
 */
package com.zenrivio.scor.recon;

public class ReconUpdateWindowCommandConstants {
    /**
     * Externalized key for update window command name
     */
    public static  final String KEY_RECON_UPDATE_WINDOW_COMMAND_DISPLAY_NAME =
            "scor.recon.updateWindowCommand.displayName";

    public static final String AUDIT_RESOURCE_KEY_UPDATE_WINDOW__COMMAND_ACTION =
            "scor.recon.updateWindowCommand.action.audit";
}
