// Stand-in for com.google.firebase.storage.FileDownloadTask (firebase-storage is not served here).
// The real class is itself a Task; here getFile returns a plain Task of this TaskSnapshot, which is
// all its caller reads.
package com.google.firebase.storage;

public final class FileDownloadTask {

    private FileDownloadTask() {
    }

    public static class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public long getBytesTransferred() {
            return totalByteCount;
        }
    }
}
