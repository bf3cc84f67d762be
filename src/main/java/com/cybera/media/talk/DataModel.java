/*
 * Holds the loaded Application model in one lazily created shared instance and answers lookups for
 * the live stream and for a station lineup by id. Both lookups return null rather than throwing
 * when the model or any level of it is absent, so setApplication must run first and callers must
 * handle null.
 */
package com.cybera.media.talk;

import android.util.Log;

import com.cybera.media.talk.model.Application;
import com.cybera.media.talk.model.Lineup;
import com.cybera.media.talk.model.Stream;

public class DataModel {
    private static final String TAG = "DataModel";
    private Application mApplication;

    private static DataModel instance = null;

    protected DataModel() {
    }

    public static DataModel getInstance() {
        if(instance == null) {
            instance = new DataModel();
        }
        return instance;
    }

    public Stream getLiveStream(){
        Stream stream = null;
        if(mApplication != null) {
            stream = mApplication.getLive_stream();
        } else {
            Log.e(TAG, "application is null");
        }
        return stream;
    }

    public Lineup getLineupWithId(int lineup_id){
        Lineup matchedLineup = null;
        // Each level is checked before the lineup list is walked, and null entries in the list are
        // skipped.
        if(mApplication != null && mApplication.getStation() != null && mApplication.getStation().getLineups() != null){
            for(Lineup lineup : mApplication.getStation().getLineups()){
                if(lineup != null && lineup.getId() == lineup_id){
                    matchedLineup = lineup;
                    // Stops at the first match, so with duplicate ids the earliest lineup in the
                    // list is returned.
                    break;
                }
            }
        }
        return matchedLineup;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }
}
