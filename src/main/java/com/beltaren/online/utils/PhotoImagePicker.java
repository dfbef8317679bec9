/*
 * Keeps one pending camera capture in a shared instance. startCamera names a target file under the
 * app's files/photos folder, wraps it as a FileProvider uri, starts the camera for a result and
 * stores the callback. onActivityResult later answers that callback with the uri or a cancel.
 * Because the callback and uri live between those two calls, a second startCamera before a result
 * replaces both.
 */
package com.beltaren.online.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app into a file of the app's own and hands its content:// uri on.
 */
public class PhotoImagePicker {
    /**
     * The request code MainActivity.onActivityResult passes back here.
     */
    public static final int REQUEST_CAMERA = 200;
    private static final PhotoImagePicker instance = new PhotoImagePicker();
    private PhotoPickCallback callback;
    private Uri photoUri;

    public static PhotoImagePicker getInstance() {
        return instance;
    }

    public void startCamera(Activity activity, PhotoPickCallback callback) {
        this.callback = callback;
        File dir = new File(activity.getFilesDir(), "photos");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match that of a declared FileProvider, or getUriForFile throws
        // IllegalArgumentException.
        photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            this.callback = null;
            callback.onCanceled();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || callback == null) {
            return;
        }
        // Clearing before answering means a repeated or late result with this code stops at the
        // check above.
        PhotoPickCallback pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK) {
            pending.onPickImage(photoUri);
        } else {
            pending.onCanceled();
        }
    }
}
