/*
 * Callback through which BootLoader and DownloadJsonTask hand a loaded Application model to their
 * listener.
 */
package com.cybera.media.talk;

import com.cybera.media.talk.model.Application;

public interface OnApplicationDataLoadedListener {
	public void onApplicationDataLoaded(Application application);
}
