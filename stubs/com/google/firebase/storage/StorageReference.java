// Stand-in for Firebase Storage's StorageReference: getBytes reads gs://BUCKET/NAME from
// DIR/BUCKET/NAME (DIR: system property "edgepeople.storage.dir") and returns a real
// play-services Task that succeeds with the bytes, or fails when the file is missing or larger than
// the limit. Written from the app's callers only.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final String mBucket;
    private final String mName;

    StorageReference(String gsUrl) {
        if (gsUrl == null || !gsUrl.startsWith("gs://") || gsUrl.indexOf('/', 5) < 0) {
            throw new IllegalArgumentException("not a gs://BUCKET/NAME url: " + gsUrl);
        }
        int slash = gsUrl.indexOf('/', 5);
        mBucket = gsUrl.substring(5, slash);
        mName = gsUrl.substring(slash + 1);
    }

    /**
     * Answers at once with a finished Task, read on the calling thread; the real SDK downloads
     * asynchronously.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        String dir = System.getProperty(FirebaseStorage.STORAGE_DIR_PROPERTY);
        if (dir == null) {
            return Tasks.forException(new FileNotFoundException(
                    "no storage folder (" + FirebaseStorage.STORAGE_DIR_PROPERTY + " not set)"));
        }
        File file = new File(new File(dir, mBucket), mName);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("gs://" + mBucket + "/" + mName + " not found"));
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("gs://" + mBucket + "/" + mName
                    + " is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
