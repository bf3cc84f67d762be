/*
 * Fetches the application JSON over HTTP on a background thread, parses it with Gson into an
 * Application, and hands that object to the registered listener on the UI thread. doInBackground
 * keeps the raw body in result and the parsed object in application. onPostExecute logs a few of
 * its fields and then calls the listener. When the URL is malformed or reading fails, application
 * stays null and the listener is still called with null.
 */
package com.cybera.media.talk.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybera.media.talk.OnApplicationDataLoadedListener;
import com.cybera.media.talk.model.Application;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadJsonTask extends AsyncTask<String, String, Void> {
	
	private static final String TAG = "DownloadJsonTask";
	private String result=null;
	Application application = null;
	/**
	 * This must be set before execute, because onPostExecute reads it once the download ends.
	 */
	private OnApplicationDataLoadedListener onApplicationDataLoadedListener;
	// You may want to customize the max log size.
    private int maxLogSize = 1000;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * This returns null until onPostExecute has run, and stays null after a failed download.
	 */
	public Application getApplication() {
		return application;
	}
	public void setApplication(Application application) {
		this.application = application;
	}
	
	/**
	 * Additional listeners can be added to this object from the activity which creates it.
	 * @param onApplicationDataLoadedListener
	 */
	public void setOnApplicationDataLoadedListener(OnApplicationDataLoadedListener onApplicationDataLoadedListener) {
		this.onApplicationDataLoadedListener = onApplicationDataLoadedListener;
	}

	@Override 
    protected void onPreExecute() {
        Log.d(TAG, "Downloading app data...");
    	
	}
	
    @Override
	protected Void doInBackground(String... params) {
    	// The endpoint is fixed unless the appdata.url system property names another; params are
    	// ignored.
    	String str = System.getProperty("appdata.url", "https://appdata.example/api/v1/applications/157.json");
		try {
			URL url = new URL(str);
			Log.d(TAG, "Connecting to: "+url);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// getInputStream throws an IOException on HTTP error statuses such as 404, which sends
			// control to the IOException handler below.
			InputStream in = new BufferedInputStream(urlConnection.getInputStream()); // Stream

			// Read stream with a Buffered Reader
			BufferedReader bReader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			// Read Server Response
			StringBuilder sBuilder = new StringBuilder();  
			while((line = bReader.readLine()) != null) {					
			   // Append server response in string
			   sBuilder.append(line + "\n");
			}
			in.close();
			
			result = sBuilder.toString();	

			Log.d(TAG, this.result);
			
			
			Gson gson = new Gson();
			Type applicationType = new TypeToken<Application>(){}.getType();
			// For an empty body Gson returns null, so application stays null.
			application = gson.fromJson(result, applicationType);

			
			// The Void return carries nothing; the results reach onPostExecute through the result
			// and application fields.
			return null;
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException when trying to download json " + str);
			e.printStackTrace();
		}
		
		return null;
	}
	
    @Override
    protected void onPostExecute(final Void unused) {
    	if(application != null) {
    		Log.d(TAG,"application id = " + application.getId());
    		Log.d(TAG,"application name = " + application.getName());
    		Log.d(TAG,"application description = " + application.getDescription());
    	}
    	else {
    		Log.e(TAG,"application is null");
    	}
    	
        // This runs on the UI thread, so the listener may touch views, and it receives null
        // whenever the download failed or the body was empty.
        if(onApplicationDataLoadedListener != null)
        	onApplicationDataLoadedListener.onApplicationDataLoaded(application);
    }	
	

}
