package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.Set;

/**
 * Root of the model graph: pages, menu, style sets, station and live stream. Every setter stores
 * the given reference itself, with no copy and no null check, so later changes a caller makes to a
 * passed set show up here.
 */
public class Application extends NamedModel implements Serializable {

    /**
     * Changing this value makes previously serialized Application objects fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 7633346843001977570L;

    // @formatter:off
    private Page        main_page;
    /**
     * setMain_menu does not set the menu's own application field. That back reference holds only
     * if it is set separately.
     */
    private Menu        main_menu;
    /**
     * As Sets, colors, widgets and fonts keep elements that compare equal only once.
     */
    private Set<Color>  colors;
    private Station     station;
    private Set<Widget> widgets;
    /**
     * start_page and main_page are independent references and may point to the same Page. Neither
     * setter touches Page.main_pages or Page.start_pages.
     */
    private Page        start_page;
    private Set<Font>   fonts;
    private Stream      live_stream;
    // @formatter:on



    /**
     * @return the main_page
     */
    public Page getMain_page() {
        return main_page;
    }

    /**
     * @param main_page the main_page to set
     */
    public void setMain_page(Page main_page) {
        this.main_page = main_page;
    }

    /**
     * @return the main_menu
     */
    public Menu getMain_menu() {
        return main_menu;
    }

    /**
     * @param main_menu the main_menu to set
     */
    public void setMain_menu(Menu main_menu) {
        this.main_menu = main_menu;
    }

    /**
     * @return the colors
     */
    public Set<Color> getColors() {
        return colors;
    }

    /**
     * @param colors the colors to set
     */
    public void setColors(Set<Color> colors) {
        this.colors = colors;
    }

    /**
     * @return the station
     */
    public Station getStation() {
        return station;
    }

    /**
     * @param station the station to set
     */
    public void setStation(Station station) {
        this.station = station;
    }

    /**
     * @return the widgets
     */
    public Set<Widget> getWidgets() {
        return widgets;
    }

    /**
     * @param widgets the widgets to set
     */
    public void setWidgets(Set<Widget> widgets) {
        this.widgets = widgets;
    }

    /**
     * @return the start_page
     */
    public Page getStart_page() {
        return start_page;
    }

    /**
     * @param start_page the start_page to set
     */
    public void setStart_page(Page start_page) {
        this.start_page = start_page;
    }

    /**
     * @return the fonts
     */
    public Set<Font> getFonts() {
        return fonts;
    }

    /**
     * @param fonts the fonts to set
     */
    public void setFonts(Set<Font> fonts) {
        this.fonts = fonts;
    }

    /**
     * @return the live_stream
     */
    public Stream getLive_stream() {
        return live_stream;
    }

    /**
     * @param live_stream the live_stream to set
     */
    public void setLive_stream(Stream live_stream) {
        this.live_stream = live_stream;
    }



}
