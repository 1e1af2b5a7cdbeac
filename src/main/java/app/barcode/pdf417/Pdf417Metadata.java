/*
 * Mutable holder for the description of one segment of a multi-part PDF417 transmission, filled
 * field by field through setters. Only the file id and the last-segment flag can be read back
 * through this class.
 */
package app.barcode.pdf417;

public final class Pdf417Metadata {
    private boolean lastSegment;
    /**
     * The setter stores the array reference it receives, so later changes the caller makes to that
     * array show through here.
     */
    private int[] optionalData;
    private int segmentCount;
    private int segmentIndex;
    private int checksum;
    private long fileSize;
    private String fileId;
    private long timestamp;
    private String sender;
    private String addressee;
    private String fileName;

    /**
     * Count, file size, timestamp and checksum start at -1 to mark them as not set; segmentIndex
     * starts at 0, the strings at null and lastSegment at false.
     */
    public Pdf417Metadata() {
        this.segmentCount = -1;
        this.fileSize = -1L;
        this.timestamp = -1L;
        this.checksum = -1;
    }

    public String getFileId() {
        return fileId;
    }

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    public void setOptionalData(int[] optionalData) {
        this.optionalData = optionalData;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
