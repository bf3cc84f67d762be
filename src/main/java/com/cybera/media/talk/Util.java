/*
 * Static helpers that hand a URL, email address, phone number or SMS to another app through
 * Android intents, each started from the caller's Context. goToUrl opens http and https URLs
 * directly. It tries any other URL as a deep link. When no activity can take that link and the
 * named package is not installed, it opens the app's store listing instead, first through the
 * market scheme and then through the web page. doesPackageExist is the install check that goToUrl
 * relies on.
 */
package com.cybera.media.talk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class Util {

	private static final String TAG = "NowPlayingWidgetView";
	
	public static void goToUrl( Context context, String url, String packageName ) {
		if (url.startsWith("https://") || url.startsWith("http://")){
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(i);
		} else {
			
	        // use deep linking first...
	        Intent action = new Intent(android.content.Intent.ACTION_VIEW);
	        action.setData(Uri.parse(url));
	        PackageManager manager = context.getPackageManager();
	        // Only activities in the default category are counted, because those are the ones
	        // startActivity can choose for an implicit intent.
	        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.MATCH_DEFAULT_ONLY);

	        
	    	// The store route needs both checks to fail. An installed package with no matching
	    	// activity still goes to the else branch, where startActivity throws and the package's
	    	// launch intent is used instead.
	    	if (list.size() == 0 && !doesPackageExist(context, packageName)) {
	    	    try {
	    	    	Log.d(TAG, "User has Google Play installed.  Using Google Play to show where to install "+packageName);
	    	        // If nothing handles the market scheme, startActivity throws
	    	        // ActivityNotFoundException and the web listing URL is opened instead.
	    	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	        	} catch (ActivityNotFoundException anfe) {
	    	    	Log.d(TAG, "User does not have Google Play installed.  Using the browser to show where to install "+packageName);
	    	    	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
	    	    }
	    	} else {
	    		try {
	    			Log.d(TAG, "User has " + packageName + " installed and it can launch using the provided url.");
	    			context.startActivity(action);
				} catch (Exception e) {
					
					Log.d(TAG, "User has the app installed, however " + packageName + " cannot launch with the provided url. Launching the app using the package name instead.");
	    			// This fallback also runs when the deep link resolved but starting it threw
	    			// for any reason.
	    			Intent i2 = manager.getLaunchIntentForPackage(packageName);
	    			context.startActivity(i2);
	    			
				}

	    	}
	        
		}
	}
	
	public static void goToEmail(Context context, String email){
		Intent goToEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", email, null));
		// The chooser makes the system ask which app to use rather than going straight to a
		// default handler.
		context.startActivity(Intent.createChooser(goToEmail, "Send email..."));
	}

	public static void goToPhone(Context context, String phone){
		Intent goToCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
				"tel", phone, null));
		context.startActivity(Intent.createChooser(goToCall, "Call..."));
	}
	
	public static void goToSMSClient(Context context, String phone, String message){
		Intent goToSms = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null));
		// The sms_body extra prefills the message text, and a null message leaves the intent
		// without that extra.
		if (message != null){
			goToSms.putExtra("sms_body", message);
		}
		context.startActivity(Intent.createChooser(goToSms, "Send text..."));
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which maps to false. The
	 * returned info is never read; only whether the call succeeds matters.
	 */
	public static boolean doesPackageExist(Context context, String targetPackage) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
}
