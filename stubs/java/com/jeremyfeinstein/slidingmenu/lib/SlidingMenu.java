// Stand-in for the SlidingMenu library (not served by any registry), with only the members the app
// calls: a FrameLayout that wraps the activity's content above a menu laid out behind it. While
// closed, the menu and its shadow are laid out but not drawn. toggle() shows them and slides the
// content aside, leaving the behind offset of it on screen, and back.
// Dragging is not offered; the app sets TOUCHMODE_NONE.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final View shadow;
    private final FrameLayout above;
    private int touchModeAbove;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing = false;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        shadow = new View(context);
        above = new FrameLayout(context);
        addView(behind);
        addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        addView(above);
        behind.setVisibility(INVISIBLE);
        shadow.setVisibility(INVISIBLE);
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        shadow.requestLayout();
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = behindOffset;
        behind.setLayoutParams(params);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /**
     * Moves the activity's current content into this view and puts this view in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            return;
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            above.addView(content);
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the menu layout behind the content. It is laid out while closed, so the menu's views
     * exist from the start.
     */
    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind);
    }

    public void toggle() {
        menuShowing = !menuShowing;
        float x = menuShowing ? getWidth() - behindOffset : 0;
        above.setTranslationX(x);
        shadow.setTranslationX(x - shadow.getLayoutParams().width);
        behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        shadow.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
    }
}
