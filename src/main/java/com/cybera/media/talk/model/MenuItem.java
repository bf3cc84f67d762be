package com.cybera.media.talk.model;

import java.io.Serializable;

/**
 * The menu field points back to a Menu, but setMenu does not add this item to that menu's
 * menu_items.
 */
public class MenuItem extends NamedModel implements Serializable {

    /**
     * Changing this value makes earlier serialized MenuItem objects fail to deserialize.
     */
    private static final long serialVersionUID = -5054289746815882959L;

    // @formatter:off
    private Color        background_color;
    private Color        font_color;
    private Font         font;
    /**
     * setIcon does not update DigitalAsset.menu_item_icons on the asset.
     */
    private DigitalAsset icon;
    private Menu         menu;
    /**
     * position defaults to 0 when never set, so an unset item cannot be told apart from one placed
     * at 0. Menu.menu_items order does not follow it.
     */
    private int          position;
    private Widget       widget;
    // @formatter:on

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
     * @return the icon
     */
    public DigitalAsset getIcon() {
        return icon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(DigitalAsset icon) {
        this.icon = icon;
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
     * @return the widget
     */
    public Widget getWidget() {
        return widget;
    }

    /**
     * @param widget the widget to set
     */
    public void setWidget(Widget widget) {
        this.widget = widget;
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
