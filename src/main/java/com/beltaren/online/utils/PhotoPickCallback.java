/*
 * Receives a capture's outcome: the photo's content uri, or a cancellation.
 */
package com.beltaren.online.utils;

import android.net.Uri;

public interface PhotoPickCallback {
    void onCanceled();

    void onPickImage(Uri uri);
}
