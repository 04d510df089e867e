/* Stand-in for Tencent COS TransferConfig (not served): multipart thresholds (the stand-in PUTs in one piece). */
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private final long divisionForCopy;
    private final long sliceSizeForCopy;
    private final long divisionForUpload;
    private final long sliceSizeForUpload;

    private TransferConfig(Builder b) {
        this.divisionForCopy = b.divisionForCopy;
        this.sliceSizeForCopy = b.sliceSizeForCopy;
        this.divisionForUpload = b.divisionForUpload;
        this.sliceSizeForUpload = b.sliceSizeForUpload;
    }

    /**
     * No transfer reads these values. TransferManager keeps the config but never hands it to the
     * upload task, whereas the SDK sizes its multipart uploads by them.
     */
    public long getDivisionForUpload() {
        return divisionForUpload;
    }

    public long getSliceSizeForUpload() {
        return sliceSizeForUpload;
    }

    public static class Builder {
        private long divisionForCopy = 5L * 1024 * 1024;
        private long sliceSizeForCopy = 5L * 1024 * 1024;
        private long divisionForUpload = 2L * 1024 * 1024;
        private long sliceSizeForUpload = 1024L * 1024;

        public Builder setDividsionForCopy(long value) {
            this.divisionForCopy = value;
            return this;
        }

        public Builder setSliceSizeForCopy(long value) {
            this.sliceSizeForCopy = value;
            return this;
        }

        public Builder setDivisionForUpload(long value) {
            this.divisionForUpload = value;
            return this;
        }

        public Builder setSliceSizeForUpload(long value) {
            this.sliceSizeForUpload = value;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
