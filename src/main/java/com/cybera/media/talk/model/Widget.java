package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * One class serves every widget kind. type is a free String, and fields used by other kinds stay
 * null, false or 0. Nothing here ties type to which fields are filled.
 */
public class Widget extends NamedModel implements Serializable {

    /**
     * Changing this value makes earlier serialized Widget objects fail to deserialize.
     */
    private static final long serialVersionUID = -6180192906868012492L;

    // @formatter:off
    private Application application;
    /**
     * background_color and font_color may be the same Color object held elsewhere.
     * Color.toAndroidColor rewrites its fields, so converting one changes it for all holders.
     */
    private Color       background_color;
    private Font        font;
    /**
     * setImage does not add this widget to DigitalAsset.widget_images.
     */
    private DigitalAsset image;
    /**
     * setMenu does not add this widget to Menu.menu_widgets.
     */
    private Menu        menu;
    /**
     * As a Set, pages that compare equal appear once. Page.page_widgets and Page.widgets are not
     * updated when this is set.
     */
    private Set<Page>   pages;
    private Color       font_color;
    /**
     * text, type and the contact strings are stored unvalidated and are null when absent.
     */
    private String      text;
    private String      type;
    /**
     * pin defaults to false when never set.
     */
    private boolean     pin;
    /**
     * position defaults to 0 when unset. Page.widgets list order is kept separately and does not
     * follow it.
     */
    private int         position;
    /**
     * x, y, width and height default to 0, and no unit or range is applied here, so an unsized
     * widget has zero width and height.
     */
    private float       x;
    private float       y;
    private float       width;
    private float       height;
    /**
     * lineup is held by reference. Several widgets may share one Lineup and its card list.
     */
    private Lineup      lineup;
    /**
     * store_url and launch_url are kept as given. Nothing here parses them or checks their scheme.
     */
    private String      store_url;
    private String      launch_url;
    /**
     * prefix is stored as given and is null when never set.
     */
    private String      prefix;
    /**
     * phone_number, email_to and sms_to are plain strings with no format check in this class.
     */
    private String      phone_number;
    private String      email_to;
    private String      sms_to;

    // Player widget
    private DigitalAsset play_icon;
    private DigitalAsset pause_icon;
    private DigitalAsset skip_backward_icon;
    private DigitalAsset skip_forward_icon;
    private DigitalAsset rewind_icon;
    private DigitalAsset fast_forward_icon;
    /**
     * volume_icon and mute_icon are independent. Setting one does not clear the other.
     */
    private DigitalAsset volume_icon;
    private DigitalAsset mute_icon;
    /**
     * programs is a List, so order and repeats are kept. The list is stored by reference, not
     * copied.
     */
    private List<Program> programs;
    /**
     * stream may be the same object as Application.live_stream or another widget's stream. Changes
     * to its fields are seen by all holders.
     */
    private Stream       stream;

    /**
     * rewind_seconds, ff_seconds and duration default to 0 when unset. Nothing here rejects
     * negative values.
     */
    private int         rewind_seconds;
    private int         ff_seconds;
    private int         duration;
    // @formatter:on




    /**
     * @return the phone_number
     */
    public String getPhone_number() {
        return phone_number;
    }

    /**
     * @param phone_number the phone_number to set
     */
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    /**
     * @return the email_to
     */
    public String getEmail_to() {
        return email_to;
    }

    /**
     * @param email_to the email_to to set
     */
    public void setEmail_to(String email_to) {
        this.email_to = email_to;
    }

    /**
     * @return the sms_to
     */
    public String getSms_to() {
        return sms_to;
    }

    /**
     * @param sms_to the sms_to to set
     */
    public void setSms_to(String sms_to) {
        this.sms_to = sms_to;
    }

    /**
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @param prefix the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * @return the launch_url
     */
    public String getLaunch_url() {
        return launch_url;
    }

    /**
     * @param launch_url the launch_url to set
     */
    public void setLaunch_url(String launch_url) {
        this.launch_url = launch_url;
    }

    /**
     * @return the store_url
     */
    public String getStore_url() {
        return store_url;
    }

    /**
     * @param store_url the store_url to set
     */
    public void setStore_url(String store_url) {
        this.store_url = store_url;
    }

    /**
     * @return the lineup
     */
    public Lineup getLineup() {
        return lineup;
    }

    /**
     * @param lineup the lineup to set
     */
    public void setLineup(Lineup lineup) {
        this.lineup = lineup;
    }

    /**
     * @return the width
     */
    public float getWidth() {
        // width and height are returned as stored, with no scaling or clamping.
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    public float getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * @return the x
     */
    public float getX() {
        return x;
    }

    /**
     * @param x the x to set
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * @return the y
     */
    public float getY() {
        return y;
    }

    /**
     * @param y the y to set
     */
    public void setY(float y) {
        this.y = y;
    }

    /**
     * @return the pin
     */
    public boolean isPin() {
        return pin;
    }

    /**
     * @param pin the pin to set
     */
    public void setPin(boolean pin) {
        this.pin = pin;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the application
     */
    public Application getApplication() {
        return application;
    }

    /**
     * @param application the application to set
     */
    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * @return the background_color
     */
    public Color getBackground_color() {
        return background_color;
    }

    /**
     * @param background_color the background_color to set
     */
    public void setBackground_color(Color background_color) {
        this.background_color = background_color;
    }

    /**
     * @return the font
     */
    public Font getFont() {
        return font;
    }

    /**
     * @param font the font to set
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * @return the image
     */
    public DigitalAsset getImage() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void setImage(DigitalAsset image) {
        this.image = image;
    }

    /**
     * @return the menu
     */
    public Menu getMenu() {
        return menu;
    }

    /**
     * @param menu the menu to set
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * @return the pages
     */
    public Set<Page> getPages() {
        return pages;
    }

    /**
     * @param pages the pages to set
     */
    public void setPages(Set<Page> pages) {
        this.pages = pages;
    }

    /**
     * @return the font_color
     */
    public Color getFont_color() {
        return font_color;
    }

    /**
     * @param font_color the font_color to set
     */
    public void setFont_color(Color font_color) {
        this.font_color = font_color;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        // type is compared by nothing in this class, so its spelling is fixed only by whatever
        // reads it.
        this.type = type;
    }

    /**
     * @return the play_icon
     */
    public DigitalAsset getPlay_icon() {
        return play_icon;
    }

    /**
     * @param play_icon the play_icon to set
     */
    public void setPlay_icon(DigitalAsset play_icon) {
        this.play_icon = play_icon;
    }

    /**
     * @return the pause_icon
     */
    public DigitalAsset getPause_icon() {
        return pause_icon;
    }

    /**
     * @param pause_icon the pause_icon to set
     */
    public void setPause_icon(DigitalAsset pause_icon) {
        this.pause_icon = pause_icon;
    }

    /**
     * @return the skip_backward_icon
     */
    public DigitalAsset getSkip_backward_icon() {
        return skip_backward_icon;
    }

    /**
     * @param skip_backward_icon the skip_backward_icon to set
     */
    public void setSkip_backward_icon(DigitalAsset skip_backward_icon) {
        this.skip_backward_icon = skip_backward_icon;
    }

    /**
     * @return the skip_forward_icon
     */
    public DigitalAsset getSkip_forward_icon() {
        return skip_forward_icon;
    }

    /**
     * @param skip_forward_icon the skip_forward_icon to set
     */
    public void setSkip_forward_icon(DigitalAsset skip_forward_icon) {
        this.skip_forward_icon = skip_forward_icon;
    }

    /**
     * @return the rewind_icon
     */
    public DigitalAsset getRewind_icon() {
        return rewind_icon;
    }

    /**
     * @param rewind_icon the rewind_icon to set
     */
    public void setRewind_icon(DigitalAsset rewind_icon) {
        this.rewind_icon = rewind_icon;
    }

    /**
     * @return the fast_forward_icon
     */
    public DigitalAsset getFast_forward_icon() {
        return fast_forward_icon;
    }

    /**
     * @param fast_forward_icon the fast_forward_icon to set
     */
    public void setFast_forward_icon(DigitalAsset fast_forward_icon) {
        this.fast_forward_icon = fast_forward_icon;
    }

    /**
     * @return the volume_icon
     */
    public DigitalAsset getVolume_icon() {
        return volume_icon;
    }

    /**
     * @param volume_icon the volume_icon to set
     */
    public void setVolume_icon(DigitalAsset volume_icon) {
        this.volume_icon = volume_icon;
    }

    /**
     * @return the mute_icon
     */
    public DigitalAsset getMute_icon() {
        return mute_icon;
    }

    /**
     * @param mute_icon the mute_icon to set
     */
    public void setMute_icon(DigitalAsset mute_icon) {
        this.mute_icon = mute_icon;
    }

    /**
     * @return the programs
     */
    public List<Program> getPrograms() {
        // This returns the stored list itself. Changes through it alter this widget's programs.
        return programs;
    }

    /**
     * @param programs the programs to set
     */
    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    /**
     * @return the stream
     */
    public Stream getStream() {
        return stream;
    }

    /**
     * @param stream the stream to set
     */
    public void setStream(Stream stream) {
        // Only this widget's reference changes. The Stream's own fields are left as they are.
        this.stream = stream;
    }

    /**
     * @return the rewind_seconds
     */
    public int getRewind_seconds() {
        return rewind_seconds;
    }

    /**
     * @param rewind_seconds the rewind_seconds to set
     */
    public void setRewind_seconds(int rewind_seconds) {
        this.rewind_seconds = rewind_seconds;
    }

    /***
     * @return the ff_seconds
     */
    public int getFf_seconds() {
        return ff_seconds;
    }

    /**
     * @param ff_seconds the ff_seconds to set
     */
    public void setFf_seconds(int ff_seconds) {
        this.ff_seconds = ff_seconds;
    }

    /**
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }



}
