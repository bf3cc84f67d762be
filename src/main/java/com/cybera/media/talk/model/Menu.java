package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * The application field points back to the owning Application. Application.setMain_menu does not
 * set it, so the two ends must be set separately.
 */
public class Menu extends NamedModel implements Serializable {

    /**
     * Changing this value makes earlier serialized Menu objects fail to deserialize.
     */
    private static final long serialVersionUID = -306519423904378651L;

    // @formatter:off
    private Application application;
    /**
     * background_color, separator_color and font_color may share one Color instance. Because
     * Color.toAndroidColor rewrites its fields, a shared instance changes for every holder.
     */
    private Color       background_color;
    private Font        font;
    /**
     * The list order is the order supplied. It is not kept in step with each MenuItem's position
     * field, and setMenu_items does not set any item's menu.
     */
    private List<MenuItem> menu_items;
    /**
     * As a Set, widgets that compare equal appear once. Widget.setMenu does not add to this set.
     */
    private Set<Widget> menu_widgets;
    private Color       separator_color;
    private Color       font_color;
    // @formatter:on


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
     * @return the menu_items
     */
    public List<MenuItem> getMenu_items() {
        return menu_items;
    }

    /**
     * @param menu_items the menu_items to set
     */
    public void setMenu_items(List<MenuItem> menu_items) {
        this.menu_items = menu_items;
    }

    /**
     * @return the menu_widgets
     */
    public Set<Widget> getMenu_widgets() {
        return menu_widgets;
    }

    /**
     * @param menu_widgets the menu_widgets to set
     */
    public void setMenu_widgets(Set<Widget> menu_widgets) {
        this.menu_widgets = menu_widgets;
    }


    /**
     * @return the separator_color
     */
    public Color getSeparator_color() {
        return separator_color;
    }

    /**
     * @param separator_color the separator_color to set
     */
    public void setSeparator_color(Color separator_color) {
        this.separator_color = separator_color;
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

}
