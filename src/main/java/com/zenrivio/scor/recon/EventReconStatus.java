package com.zenrivio.scor.recon;

/**
 * Numeric values are stored flags, not ordinals; 7 to 9 are unused, so UNAUTHORIZED_PERMANENT is
 * 10.
 */
public enum EventReconStatus {
    /**
     * Returned by valueOf(int) for any flag that matches no constant.
     */
    NULL(0),
    /** Event not supposed to be reconciled. */
    DONT_RECONCILE(1),
    /** Event can be reconciled. */
    TO_BE_RECONCILED(2),
    /** Event has been reconciled. */
    RECONCILED(3),
    /** Event is in ambiguous status. */
    AMBIGUOUS(4),
    /** Event is in unauthorized status. */
    UNAUTHORIZED(5),
    /** Unauthorized change which has been documented. */
    DOCUMENTED(6),
    /** Event is in unauthorized status and will never be reconciled */
    UNAUTHORIZED_PERMANENT(10);


    private int value;

    private EventReconStatus(int value) {
        this.value= value;
    }

    /**
     * Get the value of the enum.
     * @return enum value.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Get EventReconStatus from value.
     * @param reconFlagValue Recon flag.
     * @return EventReconStatus
     */
    public static EventReconStatus valueOf(final int reconFlagValue) {
        // Linear scan of all constants; an unknown flag such as 7 returns NULL rather than
        // throwing.
        for (EventReconStatus eventReconStatus : EventReconStatus.values()) {
            if (eventReconStatus.getValue() == reconFlagValue) {
                return eventReconStatus;
            }
        }
        return NULL;
    }
}
