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

/**
 * Fetches the application JSON on a background thread and passes the parsed Application to the
 * listener on the UI thread.
 */
public class BootLoader
{
    private String result;
    private OnApplicationDataLoadedListener onApplicationDataLoadedListener;
    
    public void setOnApplicationDataLoadedListener(OnApplicationDataLoadedListener l) {
    	onApplicationDataLoadedListener = l;
    }

    /**
     * A new task is made per call, because an AsyncTask instance can execute only once.
     */
    public void loadAppData() {
    	AsyncTask<String, String, Void> task = new LoadAppDataAsyncTask();
		task.execute();
    }
    
    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    // You may want to customize the max log size.
    int maxLogSize = 1000;
    
	private class LoadAppDataAsyncTask extends AsyncTask<String, String, Void> {
		
		private static final String TAG = "LoadAppDataAsyncTask";
		Application application = null;
		
    	@Override 
        protected void onPreExecute() {
            Log.d(TAG, "Downloading app data...");
    	}
    	
        @Override
		protected Void doInBackground(String... params) {		
			try {
				// The endpoint is fixed unless the appdata.url system property names another; the
				// task's params are ignored.
				URL url = new URL(System.getProperty("appdata.url", "https://appdata.example/api/v1/applications/157.json"));
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				InputStream in = new BufferedInputStream(urlConnection.getInputStream()); // Stream

				// Read stream with a Buffered Reader
				BufferedReader bReader = new BufferedReader(new InputStreamReader(in));
				String line = null;
				// Read Server Response
				StringBuilder sBuilder = new StringBuilder();  
				// readLine strips line endings; "\n" is added back so the logged body keeps its
				// lines.
				while((line = bReader.readLine()) != null) {					
				   // Append server response in string
				   sBuilder.append(line + "\n");
				}
				in.close();
				
				result = sBuilder.toString();	

				// This loop is meant to handle debug strings which
				// are too long for logcat. If we had a huge debugstring
				// logcat will get chopped and break at a max length.
				int i = 0;
				// Logs in chunks of maxLogSize. Length 2500 logs 0–1000, 1000–2000 and 2000–2500.
				// An exact multiple, such as 2000, ends with one empty chunk.
				while(i <= result.length()/maxLogSize)
				{
					int start = i * maxLogSize;
					int end = (i+1) * maxLogSize;
					end = end > result.length() ? result.length() : end;
					Log.d(TAG, result.substring(start, end));
					i++;
				}
				
				Gson gson = new Gson();
				Type applicationType = new TypeToken<Application>(){}.getType();
				application = gson.fromJson(result, applicationType);
				
				return null;
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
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
        	
            // Runs on the UI thread. The listener is optional.
            if(onApplicationDataLoadedListener != null)
            	onApplicationDataLoadedListener.onApplicationDataLoaded(application);
        }		
		
	}

}
