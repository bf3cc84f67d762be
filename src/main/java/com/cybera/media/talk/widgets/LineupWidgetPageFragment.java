package com.cybera.media.talk.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybera.media.talk.model.LineupCard;
import com.cybera.media.talk.model.Slot;

/**
 * A fragment representing a single page in the ViewPager used by the Lineup widget.
 * This class is used by the {@link LineupWidgetView} to present the user with a greater level of detail on a given lineup card. 
 */
public class LineupWidgetPageFragment extends Fragment {
	private static final String TAG = "LineupWidgetPageFragment";

	/**
	 * The argument key for the lineup card this fragment represents.
	 */
	public static final String ARG_PAGE = "page";
	/**
	 * The argument key for the font color this page should use.
	 */
	public static final String ARG_FONT_COLOR = "fontColor";
	/**
	 * The argument key for the background color this page should use.
	 */
	public static final String ARG_BACKGROUND_COLOR = "backgroundColor";
	/**
	 * The argument key for the font size this page should use.
	 */
	public static final String ARG_FONT_SIZE = "fontSize";
	
	/**
	 * The Lineup Card this fragment represents.
	 */
	private LineupCard mLineupCard;
	private int mFontColor;
	private int mBackgroundColor;
	private int mFontSize;

	/**
	 * Factory method for the class. The user should not instantiate a LineupWidgetPageFragment using the default constructor. 
	 * Instead, getItem will be called to instantiate and render it.
	 * @param lineupCard The card that will be rendered.
	 * @param fontColor The font color for the text.
	 * @param backgroundColor The background color for the text.
	 * @param fontSize The font size for the text.
	 * @return A LineupWidgetPageFragment that can be rendered.
	 */
	public static LineupWidgetPageFragment create(LineupCard lineupCard, int fontColor, int backgroundColor, int fontSize) {
		// Values are stored in the arguments Bundle rather than in fields. That way the framework
		// can rebuild the fragment with the same values through the empty constructor.
		LineupWidgetPageFragment fragment = new LineupWidgetPageFragment();
		
		Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, lineupCard);
        args.putInt(ARG_FONT_COLOR, fontColor);
        args.putInt(ARG_BACKGROUND_COLOR, backgroundColor);
        args.putInt(ARG_FONT_SIZE, fontSize);
        fragment.setArguments(args);
        
        return fragment;
	}
	
	/**
	 * Default constructor for the class. Should not be used directly by a consuming class. 
	 */
	public LineupWidgetPageFragment() {
//		Empty constructor needed by the framework
	}	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads back exactly the keys create() stored. A fragment built without create() has no
        // arguments, and these calls fail.
        mLineupCard = (LineupCard) getArguments().getSerializable(ARG_PAGE);
        mFontColor = getArguments().getInt(ARG_FONT_COLOR);
        mBackgroundColor = getArguments().getInt(ARG_BACKGROUND_COLOR);
        mFontSize = getArguments().getInt(ARG_FONT_SIZE);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the display's density
        float scale = getResources().getDisplayMetrics().density;
        
        // Convert the padding to pixels
    	final int padding_dp = 5;
    	// Converts dp to px, rounding to the nearest pixel. 5 dp at density 2.0 gives (int) 10.5 =
    	// 10, and at density 1.5 gives 8.
    	final int padding_in_px = (int) (padding_dp * scale + 0.5f);
		
        LinearLayout llmain = new LinearLayout(getActivity());
		llmain.setOrientation(LinearLayout.VERTICAL);
		llmain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The title has weight 1 and the slot scroller weight 3, so they take a quarter and three
		// quarters of the height. Both use height 0 so the weights decide it.
		llmain.setWeightSum(4);
		
		
		TextView textview_lineup_card_title = new TextView(getActivity());
		textview_lineup_card_title.setTextColor(mFontColor);
		textview_lineup_card_title.setBackgroundColor(mBackgroundColor);
		textview_lineup_card_title.setTextSize((float) (mFontSize * 0.95));
		textview_lineup_card_title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		
		// Pad the lineup card title
		textview_lineup_card_title.setPadding(padding_in_px, padding_in_px, 0, 0);
		
		textview_lineup_card_title.setText(mLineupCard.getName());
		llmain.addView(textview_lineup_card_title);
		
		// Lets a row of slots wider than the screen scroll sideways.
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
		horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 3));
		llmain.addView(horizontalScrollView);
		
		LinearLayout layout_lineup_card_slots = new LinearLayout(getActivity());
		layout_lineup_card_slots.setOrientation(LinearLayout.HORIZONTAL);
		layout_lineup_card_slots.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		horizontalScrollView.addView(layout_lineup_card_slots);
		
		// A card with null slots shows only its title above an empty scroller.
		if(mLineupCard.getSlots() != null) {
		
			Context context = inflater.getContext();
	        DisplayMetrics dm = context.getResources().getDisplayMetrics();
	        int displayWidth = dm.widthPixels;
	        int displayHeight = dm.heightPixels;
	        // All slots share one params object of half the display width by a seventh of its
	        // height. On 1080x1920 that is 540x274. The margins below are raw pixels, not dp.
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayWidth / 2, displayHeight / 7);
	        params.setMargins(5, 15, 5, 5);
	
			for(Slot slot : mLineupCard.getSlots()) {
				View v = createViewforSlot(slot);
				layout_lineup_card_slots.addView(v, params) ;
			}
		}
		
        return llmain;
    }

	/**
	 * Builds one slot tile with the name and description on two lines. Text is 70% of the font
	 * size, with 5 dp padding on every side.
	 */
	private View createViewforSlot(Slot slot) {
        // Get the display's density
        float scale = getResources().getDisplayMetrics().density;
        
        // Convert the padding to pixels
    	final int padding_dp = 5;
    	final int padding_in_px = (int) (padding_dp * scale + 0.5f);
		Log.d(TAG, "creating view for slot: " + slot.getId() + ", "+slot.getName());
		TextView text_view = new TextView(getActivity());
		text_view.setText(slot.getName() + "\n" + slot.getDescription());	
		text_view.setTextColor(mFontColor);
		text_view.setTextSize((float) (mFontSize * 0.7));
		text_view.setBackgroundColor(mBackgroundColor);
		text_view.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
		
		return text_view;
	}

}
