package com.cybera.media.talk.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Expects params in the order url, key, image name, old image name (nullable). The bitmap is saved
 * under the files directory, and after a successful download the old file is deleted on the UI
 * thread.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	ImageView imageView;
	private static final String TAG = "DownloadImageTask";
	private ImageStorer imageStorer;
	private Context mContext;
    private String oldImageName;
	private HashMap<String,String> imageMap;

	public DownloadImageTask(ImageView imageView, Context context) {
		this.imageView = imageView;
		mContext = context;
	}

	@Override 
    protected void onPreExecute() {
		// Notify the main activity that the download has started
        DownloadObserver.getInstance().onDownloadStart();
        Log.d(TAG, "Download started...notifying listener");
	}
	
	
	@Override
	protected Bitmap doInBackground(String... urls) {
		// All four params must be passed, since indexes 1–3 are read without checking.
		if (urls.length > 0) {
			String url = urls[0];
			String key = urls[1];
			String imageName = urls[2];
			String oldImage = urls[3];
			
			// Rejects names whose final or TEMP file would resolve outside the files directory,
			// such as "../x".
			if (!isFileInDir(imageName)) {
				Log.e(TAG, "Image name does not resolve inside the files directory: " + imageName);
				return null;
			}
			
			if (oldImage != null) {
				// This oldImage name will be deleted via onPostExecute()
				setOldImageName(oldImage);
			}
			
			// The name is recorded before the download, so it is recorded even if the download
			// fails.
			DownloadObserver.getInstance().onDownloadProcessing(key, imageName, mContext);
			
			try {
				Log.d(TAG, "downloading image: " + key);
				InputStream in = new URL(url).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
		    
		        imageStorer = new ImageStorer();
		        imageStorer.saveImageToInternalStorage(imageName, bitmap, mContext);
		        
		        File f = mContext.getFilesDir(); 
		        Log.d(TAG, "Renaming temp to actual file name");
		        File temp= new File(f,"/TEMP"+imageName+".png");
		        File newFile= new File(f,"/"+imageName+".png");
		        // The final file appears only through this rename from TEMP<name>.png.
		        temp.renameTo(newFile);
				return bitmap;
			} catch (MalformedURLException e) {
				Log.e(TAG, "Malformed URL: " + url);
				e.printStackTrace();
			}  catch (IOException e) {
				Log.e(TAG, "IOException when trying to download image " + url);
				e.printStackTrace();
			}
		}
		return null;
	}
	

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result clears the image.
		if (this.imageView != null) {
			imageView.setImageBitmap(result);
		}
		
		// The old image goes only once a new one was downloaded, so a failed download keeps it.
		if (result != null && getOldImageName() != null && isFileInDir(getOldImageName())){
			Log.d(TAG, "DELETING IMAGE: "+getOldImageName());
			String oldImagePath = mContext.getFilesDir().getAbsolutePath() + "/" + getOldImageName() + ".png";
			File oldImage = new File(oldImagePath);
			oldImage.delete();
			setOldImageName(null);
		}
		
		// Notify the main activity that this download completed
		
		Log.d(TAG, "Download completed...notifying listener");
		// Success is reported even when result is null, so every onDownloadStart is matched by one
		// call here.
		DownloadObserver.getInstance().onDownloadSuccess();
	}


	public String getOldImageName() {
		return oldImageName;
	}


	public void setOldImageName(String oldImageName) {
		this.oldImageName = oldImageName;
	}

	/**
	 * Both the final and TEMP paths must canonicalize under the files directory. An IOException
	 * counts as outside.
	 */
	private boolean isFileInDir(String name) {
		File dir = mContext.getFilesDir();
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return new File(dir, name + ".png").getCanonicalPath().startsWith(base)
					&& new File(dir, "TEMP" + name + ".png").getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
