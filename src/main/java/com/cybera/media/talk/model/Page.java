package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Pages refer to other pages through main_pages and start_pages, so the graph can contain cycles.
 * Java serialization writes each object once and restores shared references.
 */
public class Page extends NamedModel implements Serializable {

    /**
     * Changing this value makes earlier serialized Page objects fail to deserialize.
     */
    private static final long serialVersionUID = -1951791165260359712L;

    // @formatter:off
    private Color           background_color;
    /**
     * background_image and background_color are held side by side. Setting one does not clear the
     * other.
     */
    private DigitalAsset    background_image;
    /**
     * widgets is an ordered List that allows repeats, while page_widgets is a Set. The two are
     * stored independently and nothing here keeps them consistent.
     */
    private List<Widget>    widgets;
    private Set<Widget>     page_widgets;
    /**
     * Application.setMain_page and setStart_page do not add to these sets.
     */
    private Set<Page>       main_pages;
    private Set<Page>       start_pages;
    /**
     * is_wide_aspect defaults to false. Its getter is named isIs_wide_aspect, the "is" prefix
     * followed by the field name.
     */
    private boolean         is_wide_aspect;
    // @formatter:on

    /**
     * @return the is_wide_aspect
     */
    public boolean isIs_wide_aspect() {
        return is_wide_aspect;
    }

    /**
     * @param is_wide_aspect the is_wide_aspect to set
     */
    public void setIs_wide_aspect(boolean is_wide_aspect) {
        this.is_wide_aspect = is_wide_aspect;
    }

    /**
     * @return the main_pages
     */
    public Set<Page> getMain_pages() {
        return main_pages;
    }

    /**
     * @param main_pages the main_pages to set
     */
    public void setMain_pages(Set<Page> main_pages) {
        this.main_pages = main_pages;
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
     * @return the background_image
     */
    public DigitalAsset getBackground_image() {
        return background_image;
    }

    /**
     * @param background_image the background_image to set
     */
    public void setBackground_image(DigitalAsset background_image) {
        this.background_image = background_image;
    }

    /**
     * @return the widgets
     */
    public List<Widget> getWidgets() {
        return widgets;
    }

    /**
     * @param widgets the widgets to set
     */
    public void setWidgets(List<Widget> widgets) {
        this.widgets = widgets;
    }

    /**
     * @return the page_widgets
     */
    public Set<Widget> getPage_widgets() {
        return page_widgets;
    }

    /**
     * @param page_widgets the page_widgets to set
     */
    public void setPage_widgets(Set<Widget> page_widgets) {
        this.page_widgets = page_widgets;
    }

    /**
     * @return the start_pages
     */
    public Set<Page> getStart_pages() {
        return start_pages;
    }

    /**
     * @param start_pages the start_pages to set
     */
    public void setStart_pages(Set<Page> start_pages) {
        this.start_pages = start_pages;
    }

}
