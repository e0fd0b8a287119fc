package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Firebase Storage's StorageReference, which is not served here: an object of the
 * FirebaseStorage stand-in, copied from the class path resource storage/BUCKET/PATH.
 */
public class StorageReference {

    private final String bucketAndPath;

    StorageReference(String bucketAndPath) {
        this.bucketAndPath = bucketAndPath;
    }

    /** Copies the object into destinationFile; a missing object fails the task. */
    public FileDownloadTask getFile(File destinationFile) {
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try (InputStream in = StorageReference.class.getClassLoader().getResourceAsStream("storage/" + bucketAndPath)) {
            if (in == null) {
                throw new FileNotFoundException("Object does not exist at location: gs://" + bucketAndPath);
            }
            File parent = destinationFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(destinationFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return new FileDownloadTask(source.getTask());
    }
}
