/*
 * Shows a sliding "now playing" panel inside a widget and keeps it in step with player events. The
 * constructor registers the panel with PlayerObserver, and each onPlayerPlay rebuilds it either
 * for a live stream (name, description, scrolling metadata) or for a podcast (program details,
 * image, elapsed and remaining time, seek bar). For podcasts, onPlayerPlayDisplay supplies the
 * duration and starts UpdateStreamTime, which rereads the player position each second on mHandler
 * until a pause, stop or live stream removes it. Taps slide the panel mostly off screen toward its
 * nearer edge and back, using the isOpen, isAnimating and isRightAligned flags shared by both
 * builders and the slide methods.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.cybera.media.kcpz.R;
import com.cybera.media.talk.AnalyticsHelper;
import com.cybera.media.talk.DataModel;
import com.cybera.media.talk.MainActivity;
import com.cybera.media.talk.loader.ImageLoader;
import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.model.Stream;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.CyberaMediaPlayer;
import com.cybera.media.talk.player.OnPlayerChangedListener;
import com.cybera.media.talk.player.PlayerObserver;

import java.io.File;

public class NowPlayingWidgetView extends WidgetView implements OnPlayerChangedListener {

    private static final String TAG = "NowPlayingWidgetView";

    /**
     * Schedules UpdateStreamTime on the thread that created the view; each removeCallbacks call
     * drops any tick still pending.
     */
    private Handler mHandler = new Handler();

    /**
     * startTime is milliseconds played, endTime milliseconds remaining and podcastDuration the
     * total, so endTime is podcastDuration minus startTime once ticking starts.
     */
    private long startTime;
    private long endTime;
    private long podcastDuration;
    private TextView startTimeField;
    private TextView endTimeField;
    private TextView metadataField;
    private SeekBar seekBar;

    private final long SLIDE_DURATION = 250;
    /**
     * The three margins hold pixels, recomputed from dp in both builders before a click listener
     * exists, so any slide uses the density-scaled values rather than the initial 25.
     */
    private int SLIDE_MINIMIZED_MARGIN;
    private int SLIDE_TOUCH_MARGIN;
    private int CROPPED_MARGIN = 25;
    private boolean isAnimating = false;
    private boolean isRightAligned = false;
    /**
     * The panel starts open; isOpen flips as soon as a slide starts, not when it ends.
     */
    private boolean isOpen = true;

    // Constructor
    public NowPlayingWidgetView(Context context, Widget widget) {
        super(context, widget);

        // When initially created, the view should be invisible
        view.setVisibility(View.INVISIBLE);

        // Tell the PlayerObserver we are worth talking to!
        PlayerObserver.getInstance().addListener(this);
    }

    private void setLiveStreamNowPlaying() {
        // Clear out the whole thing now and go from scratch
        view.removeAllViews();

        int padding_dp = 10;
        int touch_padding_dp = 50;
        int cropped_padding_dp = 25;
        float d = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding; at density 1.5 the margins become 15, 75 and 38
        // pixels (37.5 + 0.5 truncated).
        SLIDE_MINIMIZED_MARGIN = (int)(padding_dp * d + 0.5f);
        SLIDE_TOUCH_MARGIN = (int)(touch_padding_dp * d + 0.5f);
        CROPPED_MARGIN = (int)(cropped_padding_dp * d + 0.5f);

        // Create the view that will go in the widget

        LayoutInflater inflater = LayoutInflater.from(context);
        View nowPlayingView = inflater.inflate(R.layout.now_playing_live_stream, view, false);
        View nowPlayingBackgroundView = inflater.inflate(R.layout.now_playing_live_stream_background, view, false);

        Stream liveStream = DataModel.getInstance().getLiveStream();

        TextView liveStreamName = (TextView) nowPlayingView.findViewById(R.id.liveStreamName);
        liveStreamName.setTextColor(getFontColor());
        liveStreamName.setText(liveStream.getName());

        TextView liveStreamDescription = (TextView) nowPlayingView.findViewById(R.id.liveStreamDescription);
        liveStreamDescription.setTextColor(getFontColor());
        liveStreamDescription.setText(liveStream.getDescription());

        metadataField = (TextView) nowPlayingView.findViewById(R.id.liveStreamSongId);
        metadataField.setTextColor(getFontColor());

        // Selecting the field lets a marquee TextView scroll its text without focus.
        metadataField.setSelected(true);

        // Sizes are relative to the widget font size; with size 20 the description is 16 and the
        // metadata 18.
        if (widget.getFont() != null) {
            liveStreamName.setTextSize(getFontSize());
            liveStreamDescription.setTextSize((float)(getFontSize() * 0.8));
            metadataField.setTextSize((float)(getFontSize() * 0.9));
        }

        // The colour goes on a separate background layer, which is added before the content so it
        // draws underneath.
        if (widget.getBackground_color() != null) {
            TextView nowPlayingBackground = (TextView) nowPlayingBackgroundView.findViewById(R.id.nowPlayingLiveStreamBackground);
            nowPlayingBackground.setBackgroundColor(widget.getBackground_color().toAndroidColor());
        }

        // Put it on the view
        view.addView(nowPlayingBackgroundView);
        view.addView(nowPlayingView);
        // The view keeps its slid x position across removeAllViews, so a closed panel is slid back
        // open for the new content.
        if(!isOpen) {
            maximize();
        }
        view.setVisibility(View.VISIBLE);

        //If x != 0 this translates to the widget being on the right side. Checking for alignment issues
        if(view.getX() != 0) {
            Log.d(TAG,"Widget is aligned on right side of the screen");
            isRightAligned=true;
        }

        // Taps during a slide are ignored so a second animation never starts from a half-way x
        // position.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance().trackEventWithCategory("now_playing_widget", "touch", widget.getName(), 0);
                if (!isAnimating) {
                    if (isOpen) {
                        minimize();
                    } else {
                        maximize();
                    }
                }
            }
        });
    }

    /**
     * Builds the podcast panel from the program and podcast; the time fields and seek bar it
     * stores are later driven by onPlayerPlayDisplay and UpdateStreamTime.
     */
    private void setPodcastNowPlaying(Program program, Podcast podcast) {

        // Clear out the whole thing now and go from scratch
        view.removeAllViews();

        // Time played starts at 00:00:00, while endTime keeps its earlier value until
        // onPlayerPlayDisplay sets the new duration.
        startTime = 0;

        int padding_dp = 10;
        int touch_padding_dp = 50;
        int cropped_padding_dp = 25;
        float d = context.getResources().getDisplayMetrics().density;
        SLIDE_MINIMIZED_MARGIN = (int)(padding_dp * d + 0.5f);
        SLIDE_TOUCH_MARGIN = (int)(touch_padding_dp * d + 0.5f);
        CROPPED_MARGIN = (int)(cropped_padding_dp * d + 0.5f);

        // Create the view that will go in the widget
        LayoutInflater inflater = LayoutInflater.from(context);
        View nowPlayingView = inflater.inflate(R.layout.now_playing, view, false);
        View nowPlayingBackgroundView = inflater.inflate(R.layout.now_playing_podcast_background, view, false);
        // A second copy of the same layout, with its seek bar hidden, carries the scrolling
        // podcast text and is stacked above the main copy.
        View podcastDescriptionView = inflater.inflate(R.layout.now_playing, view, false);

        SeekBar invSeekBar = (SeekBar) podcastDescriptionView.findViewById(R.id.nowPlayingSeekBar);
        invSeekBar.setVisibility(View.GONE);

        // Set the texts now
        TextView programName = (TextView) nowPlayingView.findViewById(R.id.programName);
        programName.setTextColor(getFontColor());
        programName.setText(program.getName());

        TextView programDescription = (TextView) nowPlayingView.findViewById(R.id.programDescription);
        programDescription.setTextColor(getFontColor());
        programDescription.setText(program.getDescription());

        TextView podcastDescription = (TextView) podcastDescriptionView.findViewById(R.id.podcastDescription);
        podcastDescription.setTextColor(getFontColor());
        // Podcast name and description are joined with two spaces into one scrolling line.
        podcastDescription.setText(podcast.getName() + "  " + podcast.getDescription());
        podcastDescription.setSelected(true);

        startTimeField = (TextView) nowPlayingView.findViewById(R.id.timePlayed);
        startTimeField.setTextColor(getFontColor());
        startTimeField.setText(getTimeString(startTime));

        endTimeField = (TextView) nowPlayingView.findViewById(R.id.timeRemaining);
        endTimeField.setTextColor(getFontColor());
        endTimeField.setText(getTimeString(endTime));

        if (widget.getFont() != null) {
            programName.setTextSize(getFontSize());
            programDescription.setTextSize((float)(getFontSize() * 0.7));
            podcastDescription.setTextSize((float)(getFontSize() * 0.7));

        }

        // Seek bar units are seconds: its max is the duration divided by 1000 and UpdateStreamTime
        // sets progress from milliseconds divided by 1000.
        seekBar = (SeekBar) nowPlayingView.findViewById(R.id.nowPlayingSeekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Ticks stop while the thumb is dragged so the timer cannot move it under the
                // finger.
                mHandler.removeCallbacks(UpdateStreamTime);
                Log.d(TAG,"Seekbar has been pressed");
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(UpdateStreamTime);
                // Progress in seconds is turned back into milliseconds; dropping the thumb at 95
                // seeks to 95000 ms, and ticking resumes one second later.
                int replayMillis = seekBar.getProgress();
                Log.d(TAG,"Seekbar has been moved");
                PlayerObserver.getInstance().onPlayerSetPosition(replayMillis * 1000);
                seekBar.setProgress(replayMillis);
                startTime = replayMillis * 1000;
                mHandler.postDelayed(UpdateStreamTime, 1000);
            }
        });

        ImageView podcastImage = (ImageView) nowPlayingView.findViewById(R.id.programImage);
        String imageUrl = program.getIcon().getAsset_url();

        // The image name is the query string after the first "?" in the asset URL. A URL like
        // ".../icon?abc" looks for "<files dir>/abc.png".
        String imageName = ImageLoader.imageName(imageUrl);
        String imagePath = context.getFilesDir().getAbsolutePath() + "/" +imageName + ".png";
        File imageFile = new File(imagePath);
        // The icon is shown only if a cached PNG exists; otherwise the layout's default image
        // stays.
        if (imageFile.exists()) {
            Bitmap imageBitmap = ImageLoader.decodeSampledBitmapFromStream(context, imageName, 100, 100);
            podcastImage.setImageBitmap(imageBitmap);
        }

        // do the background colors
        if (widget.getBackground_color() != null) {
            TextView nowPlayingBackground = (TextView) nowPlayingBackgroundView.findViewById(R.id.nowPlayingPodcastBackground);
            nowPlayingBackground.setBackgroundColor(widget.getBackground_color().toAndroidColor());
        }

        // Put it on the view
        view.addView(nowPlayingBackgroundView);
        view.addView(nowPlayingView);
        view.addView(podcastDescriptionView );
        if(!isOpen) {
            maximize();
        }
        view.setVisibility(View.VISIBLE);

        //If x != 0 this translates to the widget being on the right side. Checking for alignment issues
        if(view.getX() != 0) {
            isRightAligned=true;
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance().trackEventWithCategory("now_playing_widget", "touch", widget.getName(), 0);
                if (!isAnimating) {
                    if (isOpen) {
                        minimize();
                    } else {
                        maximize();
                    }
                }
            }
        });
    }

    /**
     * Minimizing slides toward the panel's own edge, right for a right-aligned panel and left
     * otherwise; maximize does the reverse.
     */
    private void minimize() {
        if(isRightAligned) {
            slideRight();
        } else {
            slideLeft();
        }
        isOpen = false;
    }

    private void maximize() {
        if(isRightAligned) {
            slideLeft();
        } else {
            slideRight();
        }
        isOpen = true;
    }


    private void slideRight() {

        // The slide distance leaves CROPPED_MARGIN plus SLIDE_MINIMIZED_MARGIN visible; a 600 px
        // panel at density 1.5 moves 547 px, leaving 53 px on screen.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "x", view.getX(), view.getX() + (view.getWidth() - CROPPED_MARGIN - SLIDE_MINIMIZED_MARGIN));

        anim.setDuration(SLIDE_DURATION);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                Log.d(TAG, "SLIDE RIGHT STARTED");
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The touch delegate is set in a post to the parent so it reads the hit rectangle
                // after the move settles; its left side is extended by SLIDE_TOUCH_MARGIN to
                // enlarge the tap area.
                final View parent = (View)view.getParent();
                parent.post( new Runnable() {
                    public void run() {
                        Log.d(TAG,"IN THE VIEW MODIFIER");
                        Rect r = new Rect();
                        view.getHitRect(r);
                        r.left -= SLIDE_TOUCH_MARGIN;
                        parent.setTouchDelegate( new TouchDelegate( r , view));
                    }
                });

                // Clearing the flag here lets the click listener start the next slide.
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        anim.start();
    }

    private void slideLeft() {

        // Mirrors slideRight with the same distance in the opposite direction.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "x", view.getX(), view.getX() - (view.getWidth()-CROPPED_MARGIN - SLIDE_MINIMIZED_MARGIN));

        anim.setDuration(SLIDE_DURATION);

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                Log.d(TAG, "SLIDE LEFT STARTED");
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                final View parent = (View) view.getParent();
                parent.post( new Runnable() {
                    public void run() {
                        Rect r = new Rect();
                        view.getHitRect(r);
                        // Extends the hit area to the right, the side that stays on screen when
                        // the panel is slid left.
                        r.right += SLIDE_TOUCH_MARGIN;
                        parent.setTouchDelegate( new TouchDelegate( r , view));
                    }
                });

                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        anim.start();
    }

    /**
     * Each run reads the player position, refreshes both time fields and the seek bar, then
     * schedules itself one second later; if any step throws, it does not reschedule and the
     * updates stop.
     */
    private Runnable UpdateStreamTime = new Runnable() {
        @Override
        public void run() {
            try {
                startTime = CyberaMediaPlayer.getMediaPlayer().getCurrentPosition();
                endTime = podcastDuration - startTime;
                startTimeField.setText(getTimeString(startTime));
                endTimeField.setText(getTimeString(endTime));
                seekBar.setProgress((int)startTime / 1000);
                mHandler.postDelayed(this, 1000);
            } catch (Exception e){
                Log.e(TAG, "Media player has stopped cannot update time played");
                e.printStackTrace();
            }
        }
    };


    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds; 3725000 ms gives
     * "01:02:05". Hours are not wrapped at 24.
     */
    private  String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ( (millis % (1000*60*60)) / (1000*60) );
        int seconds = (int) ( ((millis % (1000*60*60)) % (1000*60)) / 1000 );

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }



    // Methods from OnPlayerChangedListener
    @Override
    public void onPlayerPlay(Uri streamUri, Program program, Podcast podcast, String streamType) {
        // What do we show now?
        if (podcast != null) {
            // It is a Podcast
            setPodcastNowPlaying(program, podcast);
        } else {
            // It is a live stream
            setLiveStreamNowPlaying();

            // Live streams show no timing, so any pending tick from an earlier podcast is dropped.
            mHandler.removeCallbacks(UpdateStreamTime);
        }
    }

    @Override
    public void onPlayerPause() {
        //Set invisible
        view.setVisibility(View.INVISIBLE);

        // Pause hides the panel and stops ticks; onPlayerResume shows it again and restarts
        // ticking after one second.
        mHandler.removeCallbacks(UpdateStreamTime);
    }

    @Override
    public void onPlayerRewind(int subtract_millis) {

    }

    @Override
    public void onPlayerResume() {
        view.setVisibility(View.VISIBLE);

        mHandler.postDelayed(UpdateStreamTime, 1000);

    }

    @Override
    public void onPlayerFastForward(int add_millis) {

    }

    @Override
    public void onPlayerSetPosition(int position_millis) {

    }

    @Override
    public void onPlayerSkipForward() {

    }

    @Override
    public void onPlayerSkipBackward() {

    }

    @Override
    public void onPlayerPlayDisplay(int duration_millis, final String displayedText) {
        // A non-zero value is a podcast duration and a zero value means displayedText carries live
        // metadata; both branches run on the UI thread because they touch views.
        if (duration_millis != 0) {
            MainActivity.runOnUI(new Runnable() {
                @Override
                public void run() {
                    // With 1800000 ms the end field shows "00:30:00" and the seek bar max becomes
                    // 1800 seconds before ticking starts.
                    endTime = duration_millis;
                    podcastDuration = duration_millis;
                    endTimeField.setText(getTimeString(duration_millis));
                    seekBar.setMax(duration_millis/1000);
                    mHandler.postDelayed(UpdateStreamTime, 1000);
                }
            });
        } else {
            // Display on screen the received metadata
            MainActivity.runOnUI(new Runnable() {
                @Override
                public void run() {
                    // Null text leaves the previous metadata on screen.
                    if (displayedText != null) {
                        metadataField.setText(displayedText);
                    }
                }
            });
        }
    }

    @Override
    public void onPlayerStopDisplay() {
        // Stop displaying the text and time
        mHandler.removeCallbacks(UpdateStreamTime);
        // Stopping the display hides the panel and ends ticking, the same as onPlayerStop.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlayerStop() {
        // Stop displaying the text and time
        mHandler.removeCallbacks(UpdateStreamTime);
        // Stopping playback hides the panel and drops any pending tick; onPlayerPlay makes it
        // visible again.
        view.setVisibility(View.INVISIBLE);
    }

}
