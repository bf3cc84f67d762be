package com.cybera.media.talk;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cybera.media.kcpz.R;
import com.cybera.media.talk.loader.ApplicationBuilder;
import com.cybera.media.talk.loader.BootLoader;
import com.cybera.media.talk.loader.DownloadHelper;
import com.cybera.media.talk.loader.DownloadJsonTask;
import com.cybera.media.talk.loader.DownloadObserver;
import com.cybera.media.talk.loader.FileReader;
import com.cybera.media.talk.loader.FileSaver;
import com.cybera.media.talk.loader.ImageHash;
import com.cybera.media.talk.loader.OnDownloadSuccessListener;
import com.cybera.media.talk.menu.MenuListFragment;
import com.cybera.media.talk.menu.MenuObserver;
import com.cybera.media.talk.menu.OnMenuChangedListener;
import com.cybera.media.talk.model.Application;
import com.cybera.media.talk.model.Page;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.CyberaMediaPlayer;
import com.cybera.media.talk.player.PlayerObserver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows an Application model built from JSON. On first launch it is fetched through BootLoader.
 * Otherwise it comes from the stored application_data.json, and DownloadJsonTask runs on each
 * resume to check for changes. The activity listens on the menu and download observers for the
 * rest of the flow.
 */
public class MainActivity extends FragmentActivity
		implements OnApplicationDataLoadedListener, OnMenuChangedListener, OnDownloadSuccessListener {

	private static final String TAG = "MainActivity";

	private SlidingMenu menu;
	private MenuListFragment menuListFragment;
	private BootLoader bootLoader;
	private DownloadJsonTask downloadJsonTask;
	private FileReader fileReader;
	private FileSaver fileSaver;
	/**
	 * progressMax rises once per onDownloadStart and progress once per onDownloadSuccess, so the
	 * dialog bar reads progress out of progressMax, e.g. 3 of 5 images.
	 */
	private int progressMax = 0;
	private int progress = 0;
	/**
	 * Counts onDownloadComplete and onBackgroundMissing calls since the last onResume. A value
	 * above zero at the next completion makes the app wipe everything and resync.
	 */
	private int counter = 0;
	private DownloadHelper downloadHelper;
	private ProgressDialog progressDialog;
	private boolean isFirstLaunch = false;
	private boolean isInitialStartup = false;
	private boolean isBackgroundChange = false;
	private boolean isMenuRebuild = false;
	private boolean hasDownloadFinished = true;
	/**
	 * Cleared by onDownloadStart and set again once the stored file is read in onDownloadComplete.
	 * onResume starts a new update check only while it is true.
	 */
	private boolean hasDownloadCompleted = true;
	private boolean isConnected;

	/**
	 * Holds a view built from newer JSON while the background is changing, until
	 * onDownloadComplete shows it and sets this back to null.
	 */
	private View updatedApplicationView = null;
	/**
	 * Bound to the main looper, so anything posted through runOnUI runs on the UI thread whatever
	 * thread posts it.
	 */
	public static Handler UIHandler = new Handler(Looper.getMainLooper());
	private String storedJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// step1 define required preferences
		SharedPreferences pref = getApplicationContext().getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
		SharedPreferences prefBackUp = getApplicationContext().getSharedPreferences("com.cybera.media.backup", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		SharedPreferences.Editor backupEditor = prefBackUp.edit();

		Log.d(TAG, "Preferences: "+pref.getAll());
		Log.d(TAG, "BackUp: "+prefBackUp.getAll());

		// step2 basic app initializations define tracker and set to start
		isInitialStartup = true;
		// The session started here ends once the first data is on screen, either in
		// onDownloadComplete or in the same-JSON path of onApplicationDataLoaded.
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.string.analytics_key);
		AnalyticsHelper.getInstance().setTracker(t);
		AnalyticsHelper.getInstance().startSession();
		setContentView(R.layout.activity_main);
		cyberaMediaPlayer = new CyberaMediaPlayer();
		// Removed again in onDestroy, after playback is stopped.
		PlayerObserver.getInstance().addListener(cyberaMediaPlayer);
		MenuObserver.getInstance().addListener(this);
		DownloadObserver.getInstance().addListener(this);
		downloadHelper = new DownloadHelper();

		// step3 attempt to get application data
		downloadJsonTask = new DownloadJsonTask();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please wait while the app is configured...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Starts at zero and grows with each onDownloadStart.
		progressDialog.setMax(progressMax);
		String stringPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/application_data.json";
		File applicationDataFile = new File(stringPath);
		Map<String, ?> backupKeys = prefBackUp.getAll();
		// check if this is the first time this app has been launched on the device.
		if (!applicationDataFile.exists() || backupKeys.size() == 0) {
			Log.d(TAG, "This is the first time the app has ever been launched.");
			deleteData();
			// clear all SharedPreference data
			editor.clear();
			backupEditor.clear();
			editor.commit();
			backupEditor.commit();
			// to match files with the ones files inside this device
			ImageHash.getInstance().isInitialLaunch = true;
			downloadHelper.isInitialLaunch = true;
			// initialize the progress dialog
			progressDialog.show();
			// initialize the Main application
			isFirstLaunch = true;
			initializeBootLoader();
			refreshAppData(); //loads the data
		} else {
			// Restores the main preferences before the stored JSON is parsed and the views are
			// built.
			useBackupData();
			fileReader = new FileReader();
			// read the data into a string
			try {
				Log.d(TAG, "File found getting new JSON incase updates were made");
				// Kept in a field, because onApplicationDataLoaded compares it with the downloaded
				// JSON and rebuildMenu parses it again.
				storedJson = fileReader.readFile(this.getApplicationContext());
				// parse the string into the model
				Gson gson = new Gson();
				Type applicationType = new TypeToken<Application>() {
				}.getType();
				Application myApplication = gson.fromJson(storedJson, applicationType);
				// construct the view and add it to the content view
				onApplicationDataLoaded(myApplication);
			} catch (IOException e) {
				Log.e(TAG, "Unable to read file due to no app context");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// check if there is any connection, if not, notify user
		Log.d(TAG, "ON START");
		checkInternetConnection();
	}

	/**
	 * Checks for updated application data when the activity resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "ON RESUME");
		// During a first launch BootLoader drives loading. Update checks start only after
		// onDownloadComplete clears isFirstLaunch.
		if (!isFirstLaunch) {
			// reset first time refresh counter
			counter = 0;
			// on resume reset the need for rebuilding the menu
			MenuListFragment.MenuListAdapter.isMenuRebuild = false;
			isMenuRebuild = false;

			SharedPreferences pref = getApplicationContext().getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
			SharedPreferences prefBackUp = getApplicationContext().getSharedPreferences("com.cybera.media.backup", Context.MODE_PRIVATE);
			Log.d(TAG, "Preferences: "+pref.getAll());
			Log.d(TAG, "BackUp: "+prefBackUp.getAll());
			// check if the download finished.
			if (hasDownloadCompleted) {
				downloadJsonTask = new DownloadJsonTask();
				downloadJsonTask.setOnApplicationDataLoadedListener(this);
				downloadJsonTask.execute();
			}
			// onCreate has already restored the backup, so this restore runs only on later
			// resumes, once isInitialStartup has been cleared.
			if (!isInitialStartup) {
				useBackupData();
			}
		}
	}

	/**
	 * Checks to see if there is an internet connection & handles the alert if there is not one.
	 *
	 * @return boolean true if there is a connection, false if there is not.
	 */
	private boolean checkInternetConnection() {
		isConnected = false;
		if (!isNetworkAvailable()) {
			Log.d(TAG, "NO INTERNET CONNECTION");
			if (isFirstLaunch) {
				AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
				alertDialog.setTitle("Connection Error");
				alertDialog.setMessage("Unable to connect to the server. Check your internet connection and try again.");
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Try Again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isNetworkAvailable()) {
							checkInternetConnection();
						} else {
							Log.d(TAG, "Connection established");
							isConnected = true;
							ImageHash.getInstance().isInitialLaunch = true;
							downloadHelper.isInitialLaunch = true;
							// initialize the progress dialog
							progressDialog.show();
							// initialize the Main application
							isFirstLaunch = true;
							initializeBootLoader();
							refreshAppData(); //loads the data
						}
					}
				});
				alertDialog.show();
			}
		}
		return isConnected;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		// A network that is still connecting counts as available.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	private void initializeBootLoader() {
		bootLoader = new BootLoader();
		bootLoader.setOnApplicationDataLoadedListener(this);
	}

	/**
	 * If no BootLoader exists yet, one is created and the method runs once more.
	 */
	private void refreshAppData() {
		if (bootLoader != null) {
			bootLoader.loadAppData();
		} else {
			initializeBootLoader();
			refreshAppData();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onApplicationDataLoaded(Application application) {
		// Build the application layout based on the information given.
		// A null application means the data could not be loaded. An empty body also parses to
		// null, so it never replaces the stored data.
		if (downloadJsonTask.getResult() != null && storedJson != null && !isFirstLaunch && application != null) {
			String newJson = downloadJsonTask.getResult();
			String diff = StringUtils.difference(newJson, storedJson);
			Log.d(TAG, "newJson length: " + newJson.length() + " storedJson length: " + storedJson.length() + diff);

			if (!StringUtils.equals(newJson, storedJson)) {
				Log.d(TAG, "JSONs are different!  Using the new one and downloading the images.");
				String stringPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/application_data.json";
				File applicationDataFile = new File(stringPath);
				// delete the stored application_data.json
				applicationDataFile.delete();
				fileSaver = new FileSaver();
				fileSaver.storeFile(newJson, getApplicationContext());

				try {
					// read the data again to use the new application_data.json
					storedJson = fileReader.readFile(this.getApplicationContext());
				} catch (IOException e) {
					Log.e(TAG, "Unable to read file due to no app context");
					e.printStackTrace();
				}

				// reset the need for rebuilding the menu
				MenuListFragment.MenuListAdapter.isMenuRebuild = false;
				isMenuRebuild = false;

				// With a background change in progress the view is only kept. onDownloadComplete
				// shows it after the menu has been rebuilt.
				updatedApplicationView = ApplicationBuilder.buildApplication(this, application);
				if (!isBackgroundChange) {
					setContentView(updatedApplicationView);
				}
				addInitializedMenu();

			} else if (newJson.length() == 0) {
				Log.d(TAG, "JSON did not download correctly");
				progressDialog.show();
				// For some reason, the JSON did not download correctly
				setContentView(R.layout.activity_main);
				DataModel.getInstance().setApplication(application);
				updatedApplicationView = ApplicationBuilder.buildApplication(this, application);
				Log.d(TAG, "UPDATING APP VIEW");

				String storedJson = downloadJsonTask.getResult();
				fileSaver = new FileSaver();
				fileSaver.storeFile(storedJson, getApplicationContext());
				addInitializedMenu();

			} else {
				Log.d(TAG, "JSONs are the same checking if there is an updated view to display");
				// Only on the first check after startup: open the peek and end the analytics
				// session begun in onCreate.
				if (isInitialStartup) {
					// have the application open and the peek open
					ApplicationBuilder.scrollDownPeek();
					AnalyticsHelper.getInstance().endSession();
					isInitialStartup = false;
				}
			}
		} else {
			// The built view is not shown here. onDownloadComplete builds it from the saved file
			// once the image downloads finish.
			if (isFirstLaunch) {
				Log.d(TAG, "First time through for initial launch.");
				DataModel.getInstance().setApplication(application);
				ApplicationBuilder.buildApplication(this, application);
				String result = bootLoader.getResult();
				fileSaver = new FileSaver();
				fileSaver.storeFile(result, getApplicationContext());
				addInitializedMenu();

			} else {
				// A null application means loading failed.
				if (application == null) {
					Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
				} else {
					Log.d(TAG, "First time through but not the first launch");
					DataModel.getInstance().setApplication(application);
					View applicationView = ApplicationBuilder.buildApplication(this, application);
					setContentView(applicationView);
					addInitializedMenu();
				}
			}
		}

	}

	@Override
	public void onMenuToggled() {
		if (menu != null) {
			menu.toggle();
		}

	}

	/**
	 * Does nothing until onMenuDefined has created the menu. commitAllowingStateLoss lets the
	 * fragment swap happen even if callbacks arrive after the state was saved.
	 */
	private void addInitializedMenu() {
		Log.d(TAG, "Attaching menu: " + menu);
		if (menu != null) {
			menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
			menu.setMenu(R.layout.menu_frame);
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_list_container, menuListFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Deletes the stored json and image files from the app's files directory.
	 */
	private void deleteData() {
		try {
			storedJson = null; //free up json
			File f = getFilesDir();
			//get an array of all of the file names and locations in the apps content directory
			File[] dirFiles = f.listFiles();
			if(dirFiles.length != 0){
				// loop through all the files and delete the json and images (.json / .png only) to pull new files from the server
				for(int ii=0; ii<dirFiles.length; ii++) {
					Log.d(TAG, "DELETE THESE" + dirFiles[ii]);
					String selectedFile = dirFiles[ii].toString();
					String[] tokens = selectedFile.split("/");
					int lastElement = tokens.length - 1;
					String fileName = tokens[lastElement];

					if (fileName.contains(".")) {
						String[] splits = fileName.split("\\.");
						if (splits[1].equals("png") || splits[1].equals("json")) {
							Log.d(TAG, "TO BE DELETED FILES: " + splits[0] + "\t" + splits[1]);
							File fileToBeDeleted = dirFiles[ii];
							fileToBeDeleted.delete();
						}
					}
				}
			}
		} catch (Exception e){
			Log.e(TAG, "Unable to delete image files");
		}
	}

	/**
	 * Always posts, so the runnable runs later even when called from the main thread.
	 */
	public static void runOnUI(Runnable runnable) {
		UIHandler.post(runnable);
	}

	@Override
	public void onMenuDefined(com.cybera.media.talk.model.Menu menuModel) {
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Shadow sizing
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// Offset sizing
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Fade Degree
		menu.setFadeDegree(0.35f);
		// Background Color based on Model
		menu.setBackgroundColor(menuModel.getBackground_color().toAndroidColor());

		Log.d(TAG, "CREATING MENU");
		menuListFragment = MenuListFragment.create(menuModel);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// have to stop all audio playback to prevent sound clipping
		PlayerObserver.getInstance().onPlayerStop();
		PlayerObserver.getInstance().removeListener(cyberaMediaPlayer);
		MenuObserver.getInstance().removeListener(this);
		DownloadObserver.getInstance().removeListener(this);
		DownloadObserver.getInstance().removeListener(downloadHelper);
		Log.d(TAG, "ON DESTROY");
	}

	@Override
	public void onDownloadStart() {
		progressMax++;
		progressDialog.setMax(progressMax);
		hasDownloadFinished = false;
		hasDownloadCompleted = false;
	}

	@Override
	public void onDownloadSuccess() {
		progress++;
		progressDialog.setProgress(progress);
	}

	// when the download is complete we need to build the screen
	@Override
	public void onDownloadComplete() {
		Log.d(TAG, "Counters "+ counter);
		if (counter > 0) {
			Toast.makeText(this, "App is out of sync with the server. Syncing to server...", Toast.LENGTH_SHORT).show();
			SharedPreferences pref = getApplicationContext().getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
			SharedPreferences prefBackUp = getApplicationContext().getSharedPreferences("com.cybera.media.backup", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			SharedPreferences.Editor backupEditor = prefBackUp.edit();

			Log.d(TAG, "App is out of sync.  Deleting images and rebooting");

			// Shows the blank layout first, so the views don't keep showing images that are about
			// to be deleted.
			setContentView(R.layout.activity_main);
			// The resync counts its downloads from zero again.
			progress = 0;
			progressMax = 0;
			progressDialog.setProgress(progress);
			progressDialog.show();
			deleteData();
			// clear all SharedPreference data
			editor.clear();
			backupEditor.clear();
			editor.commit();
			backupEditor.commit();
			// to match files with the ones files inside this device
			ImageHash.getInstance().isInitialLaunch = true;
			downloadHelper.isInitialLaunch = true;
			// initialize the progress dialog
			progressDialog.show();
			// initialize the Main application
			isFirstLaunch = true;
			initializeBootLoader();
			refreshAppData(); //loads the data

			counter = 0; //reset counter
		} else {
			String stringPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/application_data.json";
			File applicationDataFile = new File(stringPath);
			File f = getFilesDir();
			//get an array of all of the file names and locations in the apps content directory
			File[] dirFiles = f.listFiles();
			if(dirFiles.length != 0){
				// log all of the saved files
				for(int ii=0; ii<dirFiles.length; ii++) {
					Log.d("SAVED FILES: ", dirFiles[ii] +"");
				}
			}

			if (applicationDataFile.exists()) { //if the application data file exists
				fileReader = new FileReader();

				try {
					Log.d(TAG, "File found getting new JSON incase updates were made");
					storedJson = fileReader.readFile(this.getApplicationContext());
					// Without a background change, onApplicationDataLoaded has already shown this
					// view, so it is only cleared here.
					if (updatedApplicationView != null) {
						Log.d(TAG, "Showing updated view");
						if (isBackgroundChange) {
							// first rebuild the menu
							rebuildMenu();
							setContentView(updatedApplicationView);
							addInitializedMenu();
						}
						Log.d(TAG, "Updated view, now about to initialize the menu");
						isBackgroundChange = false;
						updatedApplicationView = null;

					} else {
						Log.d(TAG, "Creating new view");
						Gson gson = new Gson();
						Type applicationType = new TypeToken<Application>() {
						}.getType();
						Application myApplication = gson.fromJson(storedJson, applicationType);
						View applicationView = ApplicationBuilder.buildApplication(this, myApplication);
						setContentView(applicationView);
						addInitializedMenu();
					}

					// The first launch ends only here, after the stored file has been read. From
					// then on onResume runs update checks.
					if (isFirstLaunch) {
						isFirstLaunch = false;
						// step5 have screen open / stay open and end tracker session
						AnalyticsHelper.getInstance().endSession();
						ApplicationBuilder.scrollDownPeek();
					}
					hasDownloadCompleted = true;
				} catch (IOException e) {
					Log.e(TAG, "Unable to read file due to no app context");
				}
			}

			// Incremented even when no stored file exists, so a second completion before the next
			// resume triggers a resync.
			counter++; //increment counter
			Log.d(TAG, "All downloads have completed. Dismissing dialog.");
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the user to the home screen instead of finishing, so the activity and its loaded
		// data stay in memory.
		Intent backtoHome = new Intent(Intent.ACTION_MAIN);
		backtoHome.addCategory(Intent.CATEGORY_HOME);
		backtoHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(backtoHome);
	}

	@Override
	public void onDownloadProcessing(String imageType, String imageName, Context context) {
		// for now this method is a place holder - do not delete
	}

	@Override
	public void onMenuFinished() {
		// skip while the menu is being rebuilt
		if (!isMenuRebuild) {
			// check if there are any leftover images and remove them from memory
			int amountOfImagesRemoved = ImageHash.getInstance().deleteLeftoverImages(getApplicationContext());
			ImageHash.getInstance().copyImageHashToSharedPrefs(getApplicationContext());
			Log.d(TAG, "Amount of images removed: " + amountOfImagesRemoved);
			// Removed images mean the current views may point to files that are gone, so the app
			// view is reloaded.
			if (amountOfImagesRemoved > 0) {
				isInitialStartup = false;
				reloadAppView();
			}

			MenuListFragment.MenuListAdapter.isMenuRebuild = true;
		}
	}

	/**
	 * Rebuilds the menu if needed.
	 */
	public void rebuildMenu() {
		Gson gson = new Gson();
		Type applicationType = new TypeToken<Application>() {
		}.getType();
		Application myApplication = gson.fromJson(storedJson, applicationType);

		Page page = myApplication.getMain_page();
		if (page.getWidgets() != null) {
			// Look for the menu widget
			for (Widget w : page.getWidgets()) {
				if (w != null && "MenuWidget".equals(w.getType())) {
					isMenuRebuild = true; // rebuilds the menu so that it is in sync
					hasDownloadFinished = false; // stops the reloading of the app if menu rebuilds twice
					MenuObserver.getInstance().onMenuDefined(w.getMenu());
				}
			}

		}
	}

	/**
	 * Reloads the app view, only if the downloads have finished.
	 */
	public void reloadAppView() {
		// rebuildMenu clears hasDownloadFinished, so after one reload later calls do nothing.
		if (hasDownloadFinished) {
			rebuildMenu();
			Gson gson = new Gson();
			Type applicationType = new TypeToken<Application>() {
			}.getType();
			Application myApplication = gson.fromJson(storedJson, applicationType);
			setContentView(ApplicationBuilder.buildApplication(this, myApplication));
			addInitializedMenu();
		}
	}

	/**
	 * Attempts to use backup shared preferences in case the initial shared preferences become corrupt.
	 */
	public void useBackupData() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
		SharedPreferences prefBackUp = getApplicationContext().getSharedPreferences("com.cybera.media.backup", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		Map<String, ?> keys = pref.getAll();
		Map<String, ?> backupKeys = prefBackUp.getAll();

		if (keys.size() < backupKeys.size()) {
			Log.d(TAG, "Shared Preferences has become corrupt. Using backup data.");
			for (Map.Entry<String, ?> entry : backupKeys.entrySet()) {
				String value = (String) entry.getValue();
				String key = entry.getKey();
				prefEditor.putString(key, value);
				prefEditor.commit();
			}
			Log.d(TAG, "Preferences After Backup: "+pref.getAll());
		}
	}

	@Override
	public void onBackgroundChange() {
		// Makes the update path hold the new view back until the downloads complete.
		isBackgroundChange = true;
	}

	@Override
	public void onBackgroundMissing() {
		// After startup, a missing background clears the screen and bumps the counter, so the next
		// onDownloadComplete resyncs.
		if (!isFirstLaunch) {
			setContentView(R.layout.activity_main);
			counter++;
		}
	}

	public static class PlaceholderFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflated with attachToRoot false, because the fragment manager adds the view to the
			// container.
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			return rootView;
		}
	}

	private CyberaMediaPlayer cyberaMediaPlayer;

}
