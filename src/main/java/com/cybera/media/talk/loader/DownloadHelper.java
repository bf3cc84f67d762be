/*
 * Counts outstanding image downloads and announces when none remain. The constructor registers
 * this object with the DownloadObserver singleton. Each onDownloadStart appends a number to a
 * queue and each onDownloadSuccess removes the head. Once the queue is empty, it calls
 * onDownloadComplete on the observer. onDownloadProcessing records the key and image name in
 * shared preferences or in ImageHash, depending on isInitialLaunch.
 */
package com.cybera.media.talk.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.LinkedList;

public class DownloadHelper implements OnDownloadSuccessListener {

	private static final String TAG = "DownloadHelper";
	/**
	 * The stored numbers only count downloads; a success removes the head no matter which download
	 * finished.
	 */
	private LinkedList<Integer> list = new LinkedList<Integer>();
	private int numberOfDownloads;
	public boolean isInitialLaunch = false;
	
	
	public DownloadHelper(){
		numberOfDownloads = 0;
		DownloadObserver.getInstance().addListener(this);
	}
	

	@Override
	public void onDownloadSuccess() {
		
		
		// Remove the first element from the list
		if (!list.isEmpty()){
			list.remove();
			Log.d(TAG, "Removing download from list: "+list);
		}
		
		// This also fires when the list was already empty, so a success without a matching start
		// still reports completion.
		if (list.isEmpty()) {
			Log.d(TAG, "All downloads complete notifying main activity.");
			DownloadObserver.getInstance().onDownloadComplete();
		}

	}
	
	
	@Override
	public void onDownloadStart() {
		numberOfDownloads++;
		list.add(numberOfDownloads);
		
		Log.d(TAG, "Adding download to list: "+list);
	}


	@Override
	// Store the key and values for new images names that are downloaded
	// If the image already exists, then do not call this method.
	public void onDownloadProcessing(String key, String value, Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Log.d(TAG, "Step 2. Storing key: "+key+" into shared preferences.");
		// Only an initial launch writes and commits the preference directly.
		if (isInitialLaunch) {
			editor.putString(key, value);
			editor.commit();
		} else {
			ImageHash.getInstance().storeImage(key, value, context);
		}
	}
	
	
	@Override
	public void onBackgroundChange() {
		
	}


	@Override
	public void onBackgroundMissing() {
		
		
	}
	
	@Override
	public void onDownloadComplete() {
		Log.d(TAG, "Downloads completed, storing hashmap of images into cache");
	}
}
