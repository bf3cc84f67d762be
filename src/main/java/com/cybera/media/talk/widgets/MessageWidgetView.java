/*
 * Message banner that slides mostly off-screen when tapped and slides back when tapped again. The
 * text sits in a horizontal row followed by a transparent strip. Each slide moves the whole view
 * by its width minus that strip and a small margin, so a sliver stays visible. isOpen and
 * isAnimating gate clicks, and isLeftAligned picks the direction. After each slide, the parent
 * gets a TouchDelegate that widens the view's tappable area.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.cybera.media.talk.model.Widget;

public class MessageWidgetView extends WidgetView {
	private static final String TAG = "MessageWidgetView";

	private final long SLIDE_DURATION = 250;
	
	private boolean isAnimating = false;
	private boolean isLeftAligned = false;
	private boolean isOpen = false;
	private boolean isInitialLaunch = true;

	/**
	 * Visible part of the text left when minimized. This field and the next two are dp values
	 * converted to px in the constructor.
	 */
	private int SLIDE_MINIMIZED_MARGIN;
	/**
	 * Static, so every instance shares it; each constructor rewrites it with the same
	 * density-based formula.
	 */
	private static int SLIDE_TOUCH_MARGIN;
	/**
	 * Width of the transparent strip after the text; it also stays on screen when minimized.
	 */
	private int CROPPED_MARGIN;

	public MessageWidgetView(final Context context, final Widget widget) {
		super(context, widget);
		
		int text_padding_dp = 10;
		int padding_dp = 10;
    	int touch_padding_dp = 50;
    	int cropped_padding_dp = 25;
        float scale = context.getResources().getDisplayMetrics().density;
        // At density 2.0, 10 dp becomes (int)(20 + 0.5) = 20 px, 50 dp becomes 100 px and 25 dp
        // becomes 50 px.
        int padding_in_px = (int) (text_padding_dp * scale + 0.5f);
    	SLIDE_MINIMIZED_MARGIN = (int) (padding_dp * scale + 0.5f);
    	SLIDE_TOUCH_MARGIN = (int) (touch_padding_dp * scale + 0.5f);
    	CROPPED_MARGIN = (int) (cropped_padding_dp * scale + 0.5f);

		LinearLayout layout_message = new LinearLayout(context);
		layout_message.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout_message.setOrientation(LinearLayout.HORIZONTAL);
	    
		TextView textView_Cropped = new TextView(context);
		textView_Cropped.setLayoutParams(new LinearLayout.LayoutParams(CROPPED_MARGIN, LayoutParams.MATCH_PARENT));
		textView_Cropped.setBackgroundColor(Color.TRANSPARENT);
		
		TextView textView_Message = new TextView(context);
		textView_Message.setText(widget.getText());
	    if(widget.getFont() != null) {
	    	textView_Message.setTextSize(getFontSize());
	    }
	    if(widget.getBackground_color() != null) {
	    	textView_Message.setBackgroundColor(widget.getBackground_color().toAndroidColor());
	    }
		textView_Message.setPadding(padding_in_px, 0, padding_in_px, 0);
		textView_Message.setTextColor(getFontColor());
		// Weight 1 lets the text take all the width left over after the fixed-width strip added
		// after it.
		textView_Message.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		textView_Message.setGravity(Gravity.CENTER_VERTICAL);
		layout_message.addView(textView_Message);
		layout_message.addView(textView_Cropped);
		
		view.addView(layout_message);
		
		// A view at x = 0 counts as left-aligned, so minimizing slides it left and maximizing
		// slides it right; any other x reverses both.
		if(view.getX() == 0) {
			isLeftAligned = true;
		}
		isOpen = true;
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "isAnimating = " + isAnimating);
				// Clicks during a slide are dropped, so a second tap cannot start an overlapping
				// animation from a midway x.
				if (!isAnimating) {
					if(isOpen) {
						minimize();
					}
					else {
						maximize();
					}
				}
			}
		});
	}
	
	private void minimize() {
		if(isLeftAligned) {
			slideLeft();
		}
		else {
			slideRight();
		}
		// The flag flips when the slide starts, not when it ends; isAnimating covers the gap.
		isOpen = false;
	}
	
	private void maximize() {
		if(isLeftAligned) {
			slideRight();
		}
		else {
			slideLeft();
		}
		isOpen = true;
	}
	
    private void slideLeft() {
        // Moves left from the current x by width − CROPPED_MARGIN − SLIDE_MINIMIZED_MARGIN. A 600
        // px view at density 2.0 moves 600 − 50 − 20 = 530 px, leaving its rightmost 70 px on
        // screen.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "x",
        		view.getX(), (view.getX() - (view.getWidth() - CROPPED_MARGIN - SLIDE_MINIMIZED_MARGIN)));
        anim.setDuration(SLIDE_DURATION);
        anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				Log.d(TAG,"SLIDE LEFT STARTED");
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
		        final View parent = (View) view.getParent();
		        parent.post(new Runnable() {
		          // Post in the parent's message queue to make sure the parent
		          // lays out its children before we call getHitRect()
		          public void run() {
		            final Rect r = new Rect();
		            view.getHitRect(r);
		            // Extends the hit area SLIDE_TOUCH_MARGIN past the right edge, so taps just
		            // right of the view still reach it; after a left minimize that edge is the
		            // visible sliver.
		            r.right += SLIDE_TOUCH_MARGIN;
		            // A parent holds one touch delegate, so this replaces the one set by any
		            // earlier slide.
		            parent.setTouchDelegate(new TouchDelegate(r, view));
		          }
		        });
				// Cleared before the posted runnable runs, so clicks are accepted again slightly
				// before the touch delegate updates.
				isAnimating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
        	
        });
        anim.start();
    }
    private void slideRight() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "x",
        		view.getX(), (view.getX() + (view.getWidth() - CROPPED_MARGIN - SLIDE_MINIMIZED_MARGIN)));
        anim.setDuration(SLIDE_DURATION);
        anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				Log.d(TAG,"SLIDE RIGHT STARTED");
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
		        final View parent = (View) view.getParent();
		        parent.post(new Runnable() {
		          // Post in the parent's message queue to make sure the parent
		          // lays out its children before we call getHitRect()
		          public void run() {
		            final Rect r = new Rect();
		            view.getHitRect(r);
		            // Mirror of slideLeft: the hit area is extended on the left edge instead.
		            r.left -= SLIDE_TOUCH_MARGIN;
		            parent.setTouchDelegate(new TouchDelegate(r, view));
		          }
		        });
				isAnimating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
        	
        });
        anim.start();
    }

}
