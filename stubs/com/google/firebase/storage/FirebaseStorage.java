// Stand-in for Firebase Storage: a small local replacement of the storage server. gs://BUCKET/NAME
// is read from DIR/BUCKET/NAME, DIR being the folder named by the system property
// "edgepeople.storage.dir" (see StorageReference). Written from the app's callers only.
package com.google.firebase.storage;

public class FirebaseStorage {
    public static final String STORAGE_DIR_PROPERTY = "edgepeople.storage.dir";

    private FirebaseStorage() {
    }

    /** The bucket of each read is taken from the reference's own gs:// URL. */
    public static FirebaseStorage getInstance(String bucketUrl) {
        // bucketUrl is ignored here, unlike the real SDK.
        return new FirebaseStorage();
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        return new StorageReference(fullUrl);
    }
}
