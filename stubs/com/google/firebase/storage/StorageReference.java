// Stand-in for com.google.firebase:firebase-storage (not served by any registry): reads objects
// over plain HTTP GET from the root in the system property "stream.storage.root".
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StorageReference {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * Joins this path and the child path with a single '/'.
     */
    public StorageReference child(String pathString) {
        String child = pathString;
        while (child.startsWith("/")) {
            child = child.substring(1);
        }
        while (child.endsWith("/")) {
            child = child.substring(0, child.length() - 1);
        }
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * A background thread GETs root + path. The task fails for a network error, a non-2xx answer
     * (e.g. a missing object) or a body larger than maxDownloadSizeBytes.
     */
    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        final TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        // The path goes into the address without percent-encoding, unlike the library, which
        // encodes the object name in its request.
        final String url = FirebaseStorage.getInstance().getRoot() + path;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Object " + path + " not read, HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    byte[] bytes = body == null ? new byte[0] : body.bytes();
                    if (bytes.length > maxDownloadSizeBytes) {
                        throw new IOException("Object " + path + " is larger than " + maxDownloadSizeBytes + " bytes");
                    }
                    source.setResult(bytes);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "storage-get");
        worker.setDaemon(true);
        worker.start();
        return source.getTask();
    }
}
