/*
 * Shows a menu model as a list. create stores the menu in the fragment arguments, onCreate copies
 * it into a static field, and onActivityCreated fills a MenuListAdapter with its items. The
 * adapter inflates each row and loads or downloads its icon through the same preference and
 * ImageHash scheme used for buttons. It styles the title from the menu's font settings and
 * attaches a click handler chosen by the item's widget type. When the inflation count reaches the
 * item count, it reports onMenuFinished through MenuObserver. Because mMenu is static, every
 * adapter reads the menu of whichever fragment ran onCreate last.
 */
package com.cybera.media.talk.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybera.media.kcpz.R;
import com.cybera.media.talk.AnalyticsHelper;
import com.cybera.media.talk.Util;
import com.cybera.media.talk.loader.DownloadImageTask;
import com.cybera.media.talk.loader.ImageHash;
import com.cybera.media.talk.loader.ImageLoader;
import com.cybera.media.talk.model.Menu;
import com.cybera.media.talk.model.MenuItem;
import com.cybera.media.talk.model.Widget;

import java.io.File;
import java.io.IOException;

public class MenuListFragment extends ListFragment {

    public static final String ARG_BACKGROUND_COLOR = "backgroundColor";
    public static final String ARG_MENU = "menu";
    private static final String TAG = "MenuListFragment";

    /**
     * Static so the static adapter class can read the font settings; each onCreate overwrites it.
     */
    private static Menu mMenu;

    /**
     * Passing the menu through the arguments Bundle means the framework gives it back when it
     * recreates the fragment; the model must therefore be Serializable.
     */
    public static MenuListFragment create(Menu menuModel) {
        MenuListFragment fragment = new MenuListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MENU, menuModel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for a fragment not built by create, and this line would then throw.
        mMenu = (Menu) getArguments().getSerializable(ARG_MENU);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout parameters declared on the root of R.layout.list are not
        // applied.
        View view = inflater.inflate(R.layout.list, null);
        // The separator colour becomes the list's background, which shows through as the row
        // dividers; a null separator colour throws NullPointerException.
        view.setBackgroundColor(mMenu.getSeparator_color().toAndroidColor());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MenuListAdapter adapter = new MenuListAdapter(getActivity());

        // load the menu items
        if (mMenu != null) {
            // A null item list leaves the adapter empty instead of failing.
            if (mMenu.getMenu_items() != null) {

                for (MenuItem menuItem : mMenu.getMenu_items()) {
                    adapter.add(menuItem);
                }
            }
        }
        setListAdapter(adapter);
    }

    /**
     * Sets up each row when it is inflated. A recycled convertView that shows another item is
     * replaced by a new row, so it never keeps that item's title, icon, colours or click.
     */
    public static class MenuListAdapter extends ArrayAdapter<MenuItem> {
        private static final String TAG = "MenuListAdapter";
        /**
         * Read from getCount on every inflation, so it follows items added after the adapter was
         * built.
         */
        private int itemTotal = 0;
        /**
         * Static and shared by every adapter. When true, cached icons are decoded again even after
         * the menu has already been shown.
         */
        public static boolean isMenuRebuild = false;
        /**
         * Set once the inflation count reaches the item count. From then on every inflation passes
         * the guard below, and cached icons are redrawn only if isMenuRebuild is set.
         */
        private boolean isMenuItemsDisplayed = false;
        /**
         * Counts inflated rows, not positions, and is never reset. A row inflated to replace
         * another item's recycled row counts too.
         */
        private int itemCounter = 0;

        public MenuListAdapter(Context context) {
            super(context, 0);
        }

        /**
         * itemCounter counts inflations. With 5 items, inflation number 5 marks the menu shown and
         * fires onMenuFinished; later inflations, such as rows scrolled back into view, are
         * filled too.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final MenuItem menuItem = getItem(position);
            // Rows are matched by identity on the MenuItem in the tag. A convertView already
            // tagged with this exact item is returned as it is, which skips icon loading, styling
            // and counting.
            if (convertView == null || convertView.getTag() != menuItem) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
                convertView.setTag(menuItem);

                // Without its own colour the row keeps the layout's background.
                if (menuItem.getBackground_color() != null) {
                    convertView.setBackgroundColor(menuItem.getBackground_color().toAndroidColor());
                }

                itemTotal = getCount();
                ++itemCounter;
                Log.d(TAG, "Number of Items: " + itemTotal + "\t itemCounter: " + itemCounter);
                // The guard fails only if the counter passes the total before the two were ever
                // equal. With 5 items and a count of 3, removing items down to 2 makes inflation 4
                // fail. Such a row is returned with no icon, title or click handler.
                if (itemCounter <= itemTotal || isMenuItemsDisplayed) {

                    ImageView iconView = (ImageView) convertView.findViewById(R.id.row_icon);
                    iconView.setScaleType(ImageView.ScaleType.CENTER);

                    if (menuItem.getIcon() != null) {
                        if (menuItem.getIcon().getAsset_url() != null) {
                            Log.d(TAG, "NAME OF MENU ITEM = " + menuItem.getName());
                            SharedPreferences pref = getContext().getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
                            // Icons are keyed by item name, so two items with the same name share
                            // one stored image name.
                            String value = pref.getString(menuItem.getName(), null);

                            String imageUrl = menuItem.getIcon().getAsset_url();
                            // The text after the first "?" becomes the image name.
                            String imageName = ImageLoader.imageName(imageUrl);

                            Log.d(TAG, "VALUE: " + value);
                            Log.d(TAG, "New Menu Image: " + imageName);
                            Log.d(TAG, "Old Menu Image: " + value);
                            String path = getContext().getFilesDir().getAbsolutePath() + "/" + imageName + ".png";
                            File file = new File(path);

                            // A refused name leaves the icon empty, but the title, styling and
                            // click handler below are still applied.
                            if (!isInFilesDir(getContext(), file)) {
                                Log.e(TAG, "Menu image name resolves outside the files directory: " + imageName);
                            } else if (value != null) {

                                // Check if new image is same as old image
                                if (file.exists() && value.equals(imageName)) {
                                    Log.d(TAG, "isMenuRebuild" + isMenuRebuild);
                                    // Cached icons are decoded while the menu is first being
                                    // shown, and after that only when isMenuRebuild is set.
                                    if (!isMenuItemsDisplayed || isMenuRebuild) {
                                        Bitmap imageBitmap = ImageLoader.decodeSampledBitmapFromStream(getContext(), imageName, 100, 100);
                                        iconView.setImageBitmap(imageBitmap);
                                    }
                                    Log.d(TAG, "Phase menu: " + pref.getAll());
                                    Log.d(TAG, "Step 3. Menu image: " + menuItem.getName() + " already exists in file. Not downloading new one.");
                                    // Recorded under the item name so the leftover cleanup keeps
                                    // this file.
                                    ImageHash.getInstance().storeImage(menuItem.getName(), imageName, getContext());

                                    // Does not match, download the new image
                                } else {
                                    Log.d(TAG, "Menu image already exists, but has changed. Deleting the old one (" + value + ") and downloading the new one (" + imageName + ")");

                                    pref.edit().remove(value);

                                    // Same argument order as for buttons, with the item name in
                                    // the type slot and the previously stored name last.
                                    new DownloadImageTask(iconView, getContext()).execute(imageUrl, menuItem.getName(), imageName, value);
                                    ImageHash.getInstance().storeImage(menuItem.getName(), imageName, getContext());
                                }
                            } else {
                                Log.d(TAG, "Step 1. Menu image: " + menuItem.getName() + " does not exist in file. Downloading new one.");
                                // The fourth argument is null because no earlier image is recorded
                                // for this name.
                                new DownloadImageTask(iconView, getContext()).execute(imageUrl, menuItem.getName(), imageName, null);
                            }
                        }
                    }

                    TextView title = (TextView) convertView.findViewById(R.id.row_title);
                    title.setText(getItem(position).getName());
                    // Text size changes only when the menu has a font, but the font colour is
                    // always applied, so a null font colour throws.
                    if (mMenu.getFont() != null) {
                        title.setTextSize(mMenu.getFont().getPoint_size());
                    }
                    title.setTextColor(mMenu.getFont_color().toAndroidColor());

                    // Only these four widget types get a click handler; any other type leaves the
                    // new row without one.
                    if (menuItem.getWidget() != null) {
                        Widget widgetForMenuItem = menuItem.getWidget();
                        if (widgetForMenuItem.getType() != null) {
                            if ("LaunchWidget".equals(widgetForMenuItem.getType())) {
                                setupLaunchWidget(convertView, widgetForMenuItem);
                            } else if ("EmailWidget".equals(widgetForMenuItem.getType())) {
                                setupEmailWidget(convertView, widgetForMenuItem);
                            } else if ("PhoneWidget".equals(widgetForMenuItem.getType())) {
                                setupPhoneWidget(convertView, widgetForMenuItem);
                            } else if ("SmsWidget".equals(widgetForMenuItem.getType())) {
                                setupSmsWidget(convertView, widgetForMenuItem);
                            }
                        } else {
                            // A widget with a null type makes getView throw, so the list cannot
                            // show that row.
                            throw new IllegalStateException("menu item widget has no type");
                        }
                    }

                    // The counter only grows, so for a fixed item count this fires once. Adding
                    // items later can make it fire again when the counter reaches the new count.
                    if (itemCounter == itemTotal) {
                        isMenuItemsDisplayed = true;
                        MenuObserver.getInstance().onMenuFinished();
                    }
                }
            }
            return convertView;
        }

        /**
         * Same canonical-path prefix check as in the loader classes, with an IOException counted
         * as outside.
         */
        private static boolean isInFilesDir(Context context, File file) {
            try {
                String base = context.getFilesDir().getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Each setup method replaces the whole row's click listener. A click does nothing while
         * the widget's target field is null. Otherwise it opens the target through Util and logs a
         * menu_widget touch event named after the widget, with value 0.
         */
        private void setupPhoneWidget(View view, final Widget widget) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (widget.getPhone_number() != null) {
                        String phoneNumber = widget.getPhone_number();
                        Log.d(TAG, "calling " + phoneNumber);
                        Util.goToPhone(getContext(), phoneNumber);
                        AnalyticsHelper.getInstance().trackEventWithCategory("menu_widget", "touch", widget.getName(), 0L);
                    }
                }
            });
        }

        private void setupSmsWidget(View view, final Widget widget) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (widget.getSms_to() != null) {
                        String phoneNumber = widget.getSms_to();
                        // Stays null when the widget has no prefix, and Util.goToSMSClient
                        // receives it either way.
                        String prefix = null;
                        if (widget.getPrefix() != null) {
                            prefix = widget.getPrefix();
                        }
                        Log.d(TAG, "sending text " + phoneNumber);
                        Util.goToSMSClient(getContext(), phoneNumber, prefix);
                        AnalyticsHelper.getInstance().trackEventWithCategory("menu_widget", "touch", widget.getName(), 0L);
                    }
                }
            });
        }

        private void setupEmailWidget(View view, final Widget widget) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (widget.getEmail_to() != null) {
                        String emailAddress = widget.getEmail_to();
                        Log.d(TAG, "emailing " + emailAddress);
                        Util.goToEmail(getContext(), emailAddress);
                        AnalyticsHelper.getInstance().trackEventWithCategory("menu_widget", "touch", widget.getName(), 0L);
                    }
                }
            });
        }

        private void setupLaunchWidget(View view, final Widget widget) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (widget.getLaunch_url() != null) {
                        String urlString = widget.getLaunch_url();
                        // The store URL is not checked and may be passed on as null.
                        String storeUrl = widget.getStore_url();
                        Log.d(TAG, "going to " + urlString);
                        Util.goToUrl(getContext(), urlString, storeUrl);
                        AnalyticsHelper.getInstance().trackEventWithCategory("menu_widget", "touch", widget.getName(), 0L);
                    }
                }
            });
        }
    }
}
