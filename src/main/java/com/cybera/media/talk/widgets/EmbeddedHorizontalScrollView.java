/*
 * Horizontal scroll view for use inside another scrolling parent. It records the touch-down point,
 * and on each move it compares the total horizontal and vertical drag from that point. When the
 * drag is mostly sideways and the content is wide enough, it tells the parent to stop intercepting
 * the gesture. The return value still comes from the superclass, so normal scroll interception is
 * unchanged.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class EmbeddedHorizontalScrollView extends HorizontalScrollView {
	private static final String TAG = "EmbeddedHorizontalScrollView";
	private ViewConfiguration mVc;
	private float mLastX;
	private float mLastY;

	public EmbeddedHorizontalScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
	  DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
	  // Content narrower than two thirds of the screen does not claim the gesture; on a 1080 px
	  // wide display the threshold is 720, so a scroll range of 900 claims it and 600 does not.
	  float min_width = (float) ((dm.widthPixels)/1.5);
	  
	  int scrollRange = this.computeHorizontalScrollRange();
	  
	  switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN :{
              mLastX = ev.getX();
              mLastY = ev.getY();
              break;
      }
      case MotionEvent.ACTION_UP : break;
      case MotionEvent.ACTION_CANCEL : break;
      case MotionEvent.ACTION_MOVE : {
              final float x = ev.getX();
              final float y = ev.getY();
              // Distances are measured from the down point rather than the previous move, so the
              // test covers the whole drag so far.
              final float xDiff = Math.abs(x - mLastX);
              final float yDiff = Math.abs(y - mLastY);
              if (xDiff > yDiff) {
              	if( scrollRange > min_width) {
              		getParent().requestDisallowInterceptTouchEvent(true);
                }              	
              }
              break;
      }
    }
	  return super.onInterceptTouchEvent(ev);
  }
}
