// Stand-in for com.google.firebase:firebase-storage (not served by any registry): reads objects
// over plain HTTP GET from the root in the system property "stream.storage.root".
package com.google.firebase.storage;

public class FirebaseStorage {
    static final String DEFAULT_ROOT = "https://firebasestorage.googleapis.com/storage/";
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * The bucket's root; its path is empty.
     */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    /**
     * Read on every request, so a run can point it at a server started later.
     */
    String getRoot() {
        return System.getProperty("stream.storage.root", DEFAULT_ROOT);
    }
}
