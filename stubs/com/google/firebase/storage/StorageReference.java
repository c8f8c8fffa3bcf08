// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served here): a
// blob path in the local folder that stands in for the bucket (see FirebaseStorage).
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                sb.append('/').append(segment);
            }
        }
        return new StorageReference(sb.toString());
    }

    /**
     * "/folder/name.mp3"; "/" for the root.
     */
    @NonNull
    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    @NonNull
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Copies the blob into destinationFile. A blob that is not there (or no bucket folder set)
     * fails the Task with ERROR_OBJECT_NOT_FOUND, as a missing object does on the server.
     */
    @NonNull
    public Task<FileDownloadTask.TaskSnapshot> getFile(@NonNull File destinationFile) {
        String dir = System.getProperty(FirebaseStorage.STORAGE_DIR_PROPERTY);
        File blob = dir == null || path.isEmpty() ? null : new File(dir, path.substring(1));
        if (blob == null || !blob.isFile()) {
            return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                    "Object does not exist at location."));
        }
        try {
            Files.copy(blob.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot(blob.length()));
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, String.valueOf(e)));
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "gs://stand-in" + path;
    }
}
