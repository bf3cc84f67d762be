/*
 * Looks up the full lineup by id in the shared DataModel and builds a vertical layout from it. A
 * header with the lineup name, an underline and one tappable label per card sits above a ViewPager
 * with one LineupWidgetPageFragment per card. The header labels reach the pager only through the
 * pager field. Page count, page content and header buttons are all read through getLineupCards().
 * If the widget, its lineup or the looked-up lineup is missing, the frame is left without content.
 */
package com.cybera.media.talk.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybera.media.talk.DataModel;
import com.cybera.media.talk.model.Lineup;
import com.cybera.media.talk.model.LineupCard;
import com.cybera.media.talk.model.Widget;

import java.util.ArrayList;
import java.util.List;

public class LineupWidgetView extends WidgetView {
	@SuppressWarnings("unused")
	private static final String TAG = "LineupWidgetView";
	
	/**
	 * Set in createLineupPager; the header's click handlers read it and check for null because the
	 * header is built before the pager.
	 */
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	/**
	 * Full lineup from the data model; the widget's own lineup supplies only the id.
	 */
	private Lineup lineupFromData;
	
	@SuppressWarnings("deprecation")
	public LineupWidgetView(FragmentActivity fragmentActivityContext,
			Widget widget) {
		super(fragmentActivityContext, widget);		
		
		// Returns before touching the data model, leaving the superclass frame empty.
		if (widget == null || widget.getLineup() == null) { return; }
		
		int lineupId = widget.getLineup().getId();
		
		Log.d(TAG,"lineupId = " + lineupId);
//		Grab the full lineup from the data model
		this.lineupFromData = DataModel.getInstance().getLineupWithId(lineupId);
		if (this.lineupFromData == null) { return; }
		
//		Create the layout
		LinearLayout llmain = new LinearLayout(context);
		llmain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		llmain.setOrientation(LinearLayout.VERTICAL);
		// Header has weight 1 and pager weight 2, so the header takes one third of the height and
		// the pager two thirds.
		llmain.setWeightSum(3);

//		Add the Lineup Header View		
		View view_lineup_header = createLineupHeaderView();
		llmain.addView(view_lineup_header);
		
//		Setup the pager for the lineup cards
		View view_lineup_cards_pager = createLineupPager(fragmentActivityContext);
		llmain.addView(view_lineup_cards_pager);

//		Add the main layout to the frame
		this.view.addView(llmain);
		
	}
	
	/**
	 * Never returns null: a missing lineup or card list becomes an empty list, so the adapter
	 * reports zero pages and the header draws no buttons.
	 */
	private List<LineupCard> getLineupCards() {
		if (lineupFromData == null || lineupFromData.getLineup_cards() == null) {
			return new ArrayList<LineupCard>();
		}
		return lineupFromData.getLineup_cards();
	}
	
	private View createLineupHeaderView() {
		// Get the display's density
        float scale = context.getResources().getDisplayMetrics().density;
        
        // Convert the underline and padding sizes to pixels
    	final int underline_dp = 1;
    	// dp to px with rounding. At density 1.5, 1 dp gives (int)(1.5 + 0.5) = 2 px. At density
    	// 0.75 it gives (int)1.25 = 1 px, so the underline stays visible on low-density screens.
    	final int underline_in_px = (int) (underline_dp * scale + 0.5f);
    	
    	final int padding_dp = 5;
    	final int padding_in_px = (int) (padding_dp * scale + 0.5f);
    	
		LinearLayout layout_lineup_header = new LinearLayout(context);
		layout_lineup_header.setOrientation(LinearLayout.VERTICAL);
		layout_lineup_header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Title block and button row each have weight 1, so each takes half the header, which is
		// one sixth of the widget.
		layout_lineup_header.setWeightSum(2);
		
		LinearLayout layout_lineup_title = new LinearLayout(context);
		layout_lineup_title.setOrientation(LinearLayout.VERTICAL);
		layout_lineup_title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		
		// Pad the lineup title
		layout_lineup_title.setPadding(padding_in_px, padding_in_px, padding_in_px, 0);
		layout_lineup_header.addView(layout_lineup_title);
		
		TextView textview_card_header_title = new TextView(context);
		textview_card_header_title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textview_card_header_title.setText(this.lineupFromData.getName());
		textview_card_header_title.setTextSize((float) (getFontSize()*.95));
		textview_card_header_title.setTextColor(getFontColor());
		layout_lineup_title.addView(textview_card_header_title);
		
		// Add an underline view
		View view_underline = new View(context);
		view_underline.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, underline_in_px));
		view_underline.setBackgroundColor(getFontColor());
		layout_lineup_title.addView(view_underline);
		
		LinearLayout layout_lineup_cards_buttons = new LinearLayout(context);
		layout_lineup_cards_buttons.setOrientation(LinearLayout.HORIZONTAL);
		layout_lineup_cards_buttons.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// The weight sum equals the card count and each button has weight 1, so the buttons share
		// the row equally; with 4 cards each gets a quarter.
		layout_lineup_cards_buttons.setWeightSum(getLineupCards().size());
		layout_lineup_header.addView(layout_lineup_cards_buttons);
		
		for (final LineupCard lineupCard: getLineupCards()) {
			View view_lineup_card_button_layout = createLayoutForLineupCardButton(lineupCard);
			layout_lineup_cards_buttons.addView(view_lineup_card_button_layout);
		}
		
		return layout_lineup_header;
	}	
	
	
	private View createLayoutForLineupCardButton(final LineupCard lineupCard) {
		RelativeLayout relativeLayout_card = new RelativeLayout(context);
		// Card positions are 1-based, so position 3 opens page 2; this matches only if positions
		// run 1..n in the order getLineupCards() returns them.
		relativeLayout_card.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cards start numbering at 1, but the pager starts at 0
				if(pager != null)
					pager.setCurrentItem(lineupCard.getPosition() - 1);
			}
		});
		relativeLayout_card.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		relativeLayout_card.setGravity(Gravity.CENTER);
		TextView textview_card_header_button = new TextView(context);
		textview_card_header_button.setText(lineupCard.getShort_name());
		textview_card_header_button.setTextSize((float) (getFontSize()*.8));
		textview_card_header_button.setTextColor(getFontColor());
		relativeLayout_card.addView(textview_card_header_button);
		
		return relativeLayout_card;
	}

	/**
	 * Creates the pager and its adapter and keeps both in fields. It must run after lineupFromData
	 * is set, because the adapter reads the cards through it.
	 */
	private View createLineupPager(FragmentActivity fragmentActivityContext) {
		
		this.pager = new ViewPager(context);
        // The pager needs a view id because the fragment adapter places page fragments into their
        // container by id, so each instance gets its own.
        this.pager.setId(View.generateViewId());
        // The activity's support fragment manager owns the page fragments, not this view.
        FragmentManager fm = fragmentActivityContext.getSupportFragmentManager();
        this.pagerAdapter = new ScreenSlidePagerAdapter(fm);
        this.pager.setAdapter(this.pagerAdapter);        
        this.pager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 2));
        
        return this.pager;
	}
	
    /**
     * A simple pager adapter that represents {@link LineupCard} objects, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page receives the card at this position together with the widget's current font
         * color, background color and font size, packed into the fragment's arguments by create().
         */
        @Override
        public Fragment getItem(int position) {
            return LineupWidgetPageFragment.create(getLineupCards().get(position), getFontColor(), getBackgroundColor(), getFontSize());
        }

        @Override
        public int getCount() {
            // Recomputed on every call from lineupFromData, so it always equals the number of
            // header buttons.
            return getLineupCards().size();
        }
    }

}
