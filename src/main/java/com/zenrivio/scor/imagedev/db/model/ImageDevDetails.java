/*
 * Holds one image deviation detail row: a file path, the binary IDs and execution-allowed flags on
 * the gold and target systems, the deviation kind, and the ID of the history row it belongs to.
 * The deviation type is kept as an ImageDevDeviationType but is read and written as its ordinal
 * int. equals and hashCode cover every field except id, so two rows with different IDs and the
 * same contents compare equal.
 */
package com.zenrivio.scor.imagedev.db.model;

import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;

public class ImageDevDetails {

    private int id;
    private int imageDevHistoryId;
    /**
     * Integer rather than int, so either binary ID may be null. equals and hashCode both handle
     * that case.
     */
    private Integer goldBinaryId;
    private Integer targetBinaryId;
    private String filePath;
    private boolean goldFileExecAllowed;
    private boolean targetFileExecAllowed;
    /**
     * Held as an enum and exposed by ordinal. The stored numbers follow the declaration order of
     * ImageDevDeviationType, so reordering its constants changes what existing values mean.
     */
    private ImageDevDeviationType deviationType;


    public ImageDevDetails() {
    }

    /**
     * Leaves id at 0, because id is set only through setId.
     */
    public ImageDevDetails(int imageDevHistoryId, Integer goldBinaryId,
            Integer targetBinaryId, String filePath,
            boolean goldFileExecAllowed, boolean targetFileExecAllowed,
            ImageDevDeviationType deviationType) {
        super();
        this.imageDevHistoryId = imageDevHistoryId;
        this.goldBinaryId = goldBinaryId;
        this.targetBinaryId = targetBinaryId;
        this.filePath = filePath;
        this.goldFileExecAllowed = goldFileExecAllowed;
        this.targetFileExecAllowed = targetFileExecAllowed;
        this.deviationType = deviationType;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getImageDevHistoryId() {
        return imageDevHistoryId;
    }
    public void setImageDevHistoryId(int imageDevHistoryId) {
        this.imageDevHistoryId = imageDevHistoryId;
    }
    public Integer getGoldBinaryId() {
        return goldBinaryId;
    }
    public void setGoldBinaryId(Integer goldBinaryId) {
        this.goldBinaryId = goldBinaryId;
    }
    public Integer getTargetBinaryId() {
        return targetBinaryId;
    }
    public void setTargetBinaryId(Integer targetBinaryId) {
        this.targetBinaryId = targetBinaryId;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public boolean getGoldFileExecAllowed() {
        return goldFileExecAllowed;
    }
    public void setGoldFileExecAllowed(boolean goldFileExecAllowed) {
        this.goldFileExecAllowed = goldFileExecAllowed;
    }
    public boolean getTargetFileExecAllowed() {
        return targetFileExecAllowed;
    }
    public void setTargetFileExecAllowed(boolean targetFileExecAllowed) {
        this.targetFileExecAllowed = targetFileExecAllowed;
    }
    /**
     * Throws NullPointerException when no type has been set, as after the no-argument constructor.
     * Otherwise it returns the position of the type, so the third declared constant gives 2.
     */
    public int getDeviationType() {
        return deviationType.ordinal();
    }
    /**
     * Looks the constant up by position, so 0 gives the first declared type. A negative or too
     * large value throws ArrayIndexOutOfBoundsException.
     */
    public void setDeviationType(int deviationType) {
        this.deviationType = ImageDevDeviationType.values()[deviationType];
    }
    /**
     * Uses the same fields as equals and leaves out id. Each boolean adds 1231 or 1237, the same
     * values Boolean.hashCode uses.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((deviationType == null) ? 0 : deviationType.hashCode());
        result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
        result = prime * result + ((goldBinaryId == null) ? 0 : goldBinaryId.hashCode());
        result = prime * result + (goldFileExecAllowed ? 1231 : 1237);
        result = prime * result + imageDevHistoryId;
        result = prime * result + ((targetBinaryId == null) ? 0 : targetBinaryId.hashCode());
        result = prime * result + (targetFileExecAllowed ? 1231 : 1237);
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so an ImageDevDetailsExtended never equals a plain
        // ImageDevDetails, even when their base fields match.
        if (getClass() != obj.getClass())
            return false;
        ImageDevDetails other = (ImageDevDetails)obj;
        if (deviationType == null) {
            if (other.deviationType != null)
                return false;
        } else if (!deviationType.equals(other.deviationType))
            return false;
        if (filePath == null) {
            if (other.filePath != null)
                return false;
        } else if (!filePath.equals(other.filePath))
            return false;
        if (goldBinaryId == null) {
            if (other.goldBinaryId != null)
                return false;
        } else if (!goldBinaryId.equals(other.goldBinaryId))
            return false;
        if (goldFileExecAllowed != other.goldFileExecAllowed)
            return false;
        if (imageDevHistoryId != other.imageDevHistoryId)
            return false;
        if (targetBinaryId == null) {
            if (other.targetBinaryId != null)
                return false;
        } else if (!targetBinaryId.equals(other.targetBinaryId))
            return false;
        if (targetFileExecAllowed != other.targetFileExecAllowed)
            return false;
        return true;
    }

}
