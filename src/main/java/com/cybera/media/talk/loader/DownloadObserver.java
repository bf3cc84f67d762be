/*
 * Keeps one process-wide list of OnDownloadSuccessListener objects and passes each download and
 * background event on to them in the order they were added. Callers register with addListener and
 * unregister with removeListener. Each relay method loops over the list and calls the listener
 * method of the same name with the same arguments.
 */
package com.cybera.media.talk.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DownloadObserver {
    private static final String TAG = "DownloadObserver";
    /**
     * Created on first use by getInstance and then shared by every caller.
     */
    private static DownloadObserver instance = null;
    /**
     * Duplicates are allowed: a listener added twice is called twice per event, and removeListener
     * takes out only the first copy.
     */
    private List<OnDownloadSuccessListener> listeners = new ArrayList<OnDownloadSuccessListener>();

    protected DownloadObserver() {
    }

    public static DownloadObserver getInstance() {
        if (instance == null) {
            instance = new DownloadObserver();
        }
        return instance;
    }

    public void addListener(OnDownloadSuccessListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnDownloadSuccessListener listener) {
        listeners.remove(listener);
    }

    public void onDownloadStart() {
        // A listener must not add or remove listeners from inside a callback, because changing the
        // list during the enhanced for loop throws ConcurrentModificationException.
        for (OnDownloadSuccessListener listener : listeners) {
            listener.onDownloadStart();
        }
    }

    public void onDownloadSuccess() {
        for (OnDownloadSuccessListener listener : listeners) {
            listener.onDownloadSuccess();

        }
    }

    public void onDownloadComplete() {
        for(OnDownloadSuccessListener listener : listeners) {
            listener.onDownloadComplete();
        }
    }

    public void onDownloadProcessing(String imageType, String imageName, Context context) {
        for(OnDownloadSuccessListener listener : listeners) {
            listener.onDownloadProcessing(imageType, imageName, context);
        }
    }

    public void onBackgroundChange() {
        for(OnDownloadSuccessListener listener : listeners) {
            listener.onBackgroundChange();
        }
    }

    public void onBackgroundMissing() {
        for(OnDownloadSuccessListener listener : listeners) {
            listener.onBackgroundMissing();
        }
    }
}
