/*
 * Renders a titled list of program cards, each with an icon and a tappable list of podcasts,
 * inside the inherited widget container. The constructor inflates the layout and styles the title
 * from the widget font. It then calls createCard for every program in order, incrementing
 * programCount before each call, and createCard builds one podcast row per podcast through
 * createPodcastView. Program icons are cached as PNG files in the app's files directory, with the
 * last file name recorded under the icon name in shared preferences. createCard either decodes
 * that cached file or starts a DownloadImageTask, and tapping a podcast row plays its first stream
 * via PlayerObserver.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybera.media.kcpz.R;
import com.cybera.media.talk.AnalyticsHelper;
import com.cybera.media.talk.loader.ApplicationBuilder;
import com.cybera.media.talk.loader.DownloadImageTask;
import com.cybera.media.talk.loader.DownloadObserver;
import com.cybera.media.talk.loader.ImageHash;
import com.cybera.media.talk.loader.ImageLoader;
import com.cybera.media.talk.model.DigitalAsset;
import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.model.Stream;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.PlayerObserver;

import java.io.File;
import java.util.List;

public class ProgramWidgetView extends WidgetView {
	
	private static final String TAG = "ProgramWidgetView";
	/**
	 * Zero means the widget has no font, so createCard and createPodcastView keep the layout's own
	 * text sizes.
	 */
	private int fontSize = 0;
	/**
	 * Incremented before each createCard call, so inside createCard it is the 1-based position of
	 * the program being built.
	 */
	private int programCount = 0; 
	private int programTotal = 0;
	/**
	 * Set once the last program's card has been built. Cards built afterwards skip decoding cached
	 * icons.
	 */
	private boolean isProgramsDisplayed = false;

	public ProgramWidgetView(Context context, Widget widget) {
		super(context, widget);
		
		// Fails fast when there is no program list. An empty list is accepted and produces only
		// the title and separator.
		if (widget == null || widget.getPrograms() == null){
			throw new IllegalStateException("cannot create program widget without any programs");
		}
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated against view with attachToRoot false, so layout params come from the parent; it
		// is added explicitly at the end of the constructor.
		View programWidgetView = inflater.inflate(R.layout.program_widget, view, false);
		TextView programWidgetTitle = (TextView) programWidgetView.findViewById(R.id.programWidgetTitle);
		if (widget.getFont() != null) {
			this.fontSize = widget.getFont().getPoint_size();
			programWidgetTitle.setTextSize(fontSize);
		}
		programWidgetTitle.setTextColor(getFontColor());
		programWidgetTitle.setText(widget.getName());
		
		View separator = programWidgetView.findViewById(R.id.separator);
		separator.setBackgroundColor(getFontColor());
		
		ViewGroup programsLayout = (ViewGroup) programWidgetView.findViewById(R.id.programsLayout);
		// Captured before the loop so createCard can recognise the last card by comparing it with
		// programCount.
		programTotal = widget.getPrograms().size();
		Log.d(TAG,"Program Total: " + programTotal);
		for (Program program: widget.getPrograms()){
			programCount++;
			View programView = createCard(program, programsLayout);
			programsLayout.addView(programView);
		}
		
		view.addView(programWidgetView);
	}
	
	private View createCard(final Program program, ViewGroup programsLayout){
		LayoutInflater inflater = LayoutInflater.from(context);
		View programView = inflater.inflate(R.layout.program_widget_card, programsLayout, false);
		programView.setBackgroundColor(getBackgroundColor());
		
		TextView programName = (TextView) programView.findViewById(R.id.programName);
		programName.setTextColor(getFontColor());
		programName.setText(program.getName());

		TextView programDescription = (TextView) programView.findViewById(R.id.programDescription);
		programDescription.setTextColor(getFontColor());
		programDescription.setText(program.getDescription());

		TextView podcastInstructional = (TextView) programView.findViewById(R.id.podcastInstruction);
		podcastInstructional.setTextColor(getFontColor());
		podcastInstructional.setText("Podcasts (Tap to play)");
		
		// Text is scaled from getFontSize(). If it returns 20, the name and instruction get 18 and
		// the description gets 15.
		if (this.fontSize != 0) {
			programName.setTextSize((float) (getFontSize() * 0.9));
			programDescription.setTextSize((float) (getFontSize() * 0.75));
			podcastInstructional.setTextSize((float) (getFontSize() * 0.9));
		}
		
		ImageView programImageView = (ImageView) programView.findViewById(R.id.programImage);
		if (program.getIcon() != null) {
			DigitalAsset programImage = program.getIcon();
			if (programImage.getAsset_url() != null) {
				Log.d(TAG,"NAME OF WIDGET = " + widget.getType());
				// Holds the file name last stored for this icon name, or null if none was
				// recorded.
				SharedPreferences pref = context.getSharedPreferences( "com.cybera.media", Context.MODE_PRIVATE);
				String value = pref.getString(program.getIcon().getName(), null);
				String imageUrl = programImage.getAsset_url();
				// The image name is the text between the first and second '?' of the URL.
				String imageName = ImageLoader.imageName(imageUrl);
				Log.d(TAG,"VALUE: " + value); 
				Log.d(TAG,"New Program Image: " + imageName);
				Log.d(TAG,"Old Program Image: " + value);
				// The cached file is named after imageName, so a different imageName points to a
				// different file.
				String path = context.getFilesDir().getAbsolutePath() + "/" + imageName + ".png";
				File file = new File(path);
				// if there was an old value, reuse or replace it
				if (value != null) {
					// Reuse requires both the file on disk and a stored name equal to the current
					// one. A different stored name or a missing file triggers a new download.
					if (file.exists() && value.equals(imageName)) {
						// once all programs have been displayed the stored image is not decoded again
						if (!this.isProgramsDisplayed) {
							Bitmap imageBitmap = ImageLoader.decodeSampledBitmapFromStream(context, imageName, 1000, 1000);
							programImageView.setImageBitmap(imageBitmap);
						}
						Log.d(TAG,"Step 3. Program image already exists in file. Not downloading new one.");
						ImageHash.getInstance().storeImage(program.getIcon().getName(), imageName, context);
					} else {
						Log.d(TAG,"Program image already exists, but has changed. Deleting the old one ("+ value +
								") and downloading the new one (" + imageName + ")");
						pref.edit().remove(value);
						DownloadObserver.getInstance().onBackgroundChange();
						// Arguments are the URL, icon name, new file name and previously stored
						// name. The first-time download below passes null as the last one.
						new DownloadImageTask(programImageView, context).execute(imageUrl, program.getIcon().getName(), imageName, value);
						ImageHash.getInstance().storeImage(program.getIcon().getName(), imageName, context);
					}
				} else {
					Log.d(TAG,"Step 1. Program image does not exist in file. Downloading new one.");
					DownloadObserver.getInstance().onBackgroundChange();
					new DownloadImageTask(programImageView, context).execute(imageUrl, program.getIcon().getName(), imageName, null);
				}
			}
			Log.d(TAG,"Program Count: " + this.programCount +" "+ this.programTotal );
			// programCount increments in the for loop, and anything that equals the total program size
			// indicates that we are at the last program
			if (this.programCount == this.programTotal) {
				this.isProgramsDisplayed = true;
			}
		}
		
		ViewGroup podcastContainer = (ViewGroup) programView.findViewById(R.id.podcastContainer);
		if (program.getPodcasts() != null) {
			for (Podcast podcast : program.getPodcasts()) {
				// Each podcast gets a reference to its program before its row is built, because
				// the click handler passes podcast.getProgram() to onPlayerPlay.
				podcast.setProgram(program);
				View podcastView = createPodcastView(podcast, podcastContainer);
				podcastContainer.addView(podcastView);
			}
		}
		
		return programView;
	}
	
	private View createPodcastView(final Podcast podcast, ViewGroup podcastContainer){
		LayoutInflater inflater = LayoutInflater.from(context);
		View podcastView = inflater.inflate(R.layout.program_widget_podcast, podcastContainer, false);
		podcastView.setBackgroundColor(getBackgroundColor());
		
		TextView podcastName = (TextView) podcastView.findViewById(R.id.podcastName);
		podcastName.setTextColor(getFontColor());
		podcastName.setText(podcast.getName());
		TextView podcastDescription = (TextView) podcastView.findViewById(R.id.podcastDescription);
		podcastDescription.setTextColor(getFontColor());
		podcastDescription.setText(podcast.getDescription());
		
		// Podcast rows use smaller factors than cards, e.g. getFontSize() 20 gives 16 for the name
		// and 14 for the description.
		if (this.fontSize != 0) {
			podcastName.setTextSize((float) (getFontSize() * 0.8));
			podcastDescription.setTextSize((float) (getFontSize() * 0.7));
		}
		
		podcastView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d(TAG, "clicked podcast view for " + podcast.getName());
				List<Stream> streamsForPodcast = podcast.getStreams();
				// Rows without streams ignore taps. Otherwise only the first stream's URL is
				// played, with a null stream type, and analytics records the podcast name.
				if (streamsForPodcast != null && streamsForPodcast.size() > 0){
					String streamUrlString = streamsForPodcast.get(0).getUrl();
					PlayerObserver.getInstance().onPlayerPlay(Uri.parse(streamUrlString), podcast.getProgram(), podcast, null);
					ApplicationBuilder.scrollToTop();
					AnalyticsHelper.getInstance().trackEventWithCategory(
							"podcast_widget", 
							"touch", 
							podcast.getName(), 
							0);
				}
			}
		});
		return podcastView;
	}
}
