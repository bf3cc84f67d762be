/*
 * Callbacks that DownloadObserver forwards to every registered listener, one method per event,
 * with matching arguments.
 */
package com.cybera.media.talk.loader;

import android.content.Context;

public interface OnDownloadSuccessListener {
    void onDownloadStart();
    void onDownloadSuccess();
    void onDownloadComplete();
    void onDownloadProcessing(String imageType, String imageName, Context context);
    void onBackgroundChange();
    void onBackgroundMissing();
}
