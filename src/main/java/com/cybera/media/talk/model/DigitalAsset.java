package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.Set;

/**
 * Holds asset_url plus one raw Set for each usage name below. All references are stored as given,
 * with no copying, and any field may be null when unset.
 */
public class DigitalAsset extends NamedModel implements Serializable {

    /**
     * Changing this value makes earlier serialized DigitalAsset objects fail to deserialize.
     */
    private static final long serialVersionUID                  = -3689924658055562158L;

    // @formatter:off
    private String asset_url;
    /**
     * These Sets are raw types, so the compiler checks no element type. Any object can be added,
     * and readers must cast each element, which fails only at run time with ClassCastException.
     */
    private Set menu_item_icons;
    private Set now_playing_thumb_images;
    private Set page_background_images;
    private Set player_widget_fast_forward_icons;
    private Set player_widget_pause_icons;
    private Set player_widget_play_icons;
    private Set player_widget_rewind_icons;
    private Set player_widget_skip_backward_icons;
    private Set player_widget_skip_forward_icons;
    private Set program_icons;
    /**
     * station is the only typed reference besides asset_url. setStation does not update any set
     * held by the Station.
     */
    private Station station;
    private Set volume_widget_mute_icons;
    private Set volume_widget_volume_icons;
    private Set widget_images;
    // @formatter:on


    /**
     * @return the asset_url
     */
    public String getAsset_url() {
        // asset_url is returned exactly as stored. Nothing here parses or validates it.
        return asset_url;
    }

    /**
     * @param asset_url the asset_url to set
     */
    public void setAsset_url(String asset_url) {
        this.asset_url = asset_url;
    }

    /**
     * @return the menu_item_icons
     */
    public Set getMenu_item_icons() {
        // Like every Set getter here, this returns the stored set itself. Adding to or removing
        // from it changes this asset's state.
        return menu_item_icons;
    }

    /**
     * @param menu_item_icons the menu_item_icons to set
     */
    public void setMenu_item_icons(Set menu_item_icons) {
        // The set is kept by reference, so a caller that keeps modifying it after this call also
        // modifies this asset. Passing null leaves the field null.
        this.menu_item_icons = menu_item_icons;
    }

    /**
     * @return the now_playing_thumb_images
     */
    public Set getNow_playing_thumb_images() {
        return now_playing_thumb_images;
    }

    /**
     * @param now_playing_thumb_images the now_playing_thumb_images to set
     */
    public void setNow_playing_thumb_images(Set now_playing_thumb_images) {
        this.now_playing_thumb_images = now_playing_thumb_images;
    }

    /**
     * @return the page_background_images
     */
    public Set getPage_background_images() {
        return page_background_images;
    }

    /**
     * @param page_background_images the page_background_images to set
     */
    public void setPage_background_images(Set page_background_images) {
        this.page_background_images = page_background_images;
    }

    /**
     * @return the player_widget_fast_forward_icons
     */
    public Set getPlayer_widget_fast_forward_icons() {
        return player_widget_fast_forward_icons;
    }

    /**
     * @param player_widget_fast_forward_icons the player_widget_fast_forward_icons to set
     */
    public void setPlayer_widget_fast_forward_icons(Set player_widget_fast_forward_icons) {
        this.player_widget_fast_forward_icons = player_widget_fast_forward_icons;
    }

    /**
     * @return the player_widget_pause_icons
     */
    public Set getPlayer_widget_pause_icons() {
        return player_widget_pause_icons;
    }

    /**
     * @param player_widget_pause_icons the player_widget_pause_icons to set
     */
    public void setPlayer_widget_pause_icons(Set player_widget_pause_icons) {
        this.player_widget_pause_icons = player_widget_pause_icons;
    }

    /**
     * @return the player_widget_play_icons
     */
    public Set getPlayer_widget_play_icons() {
        // Each icon set is stored independently of the rest. Setting the same set object on two
        // fields makes them share contents.
        return player_widget_play_icons;
    }

    /**
     * @param player_widget_play_icons the player_widget_play_icons to set
     */
    public void setPlayer_widget_play_icons(Set player_widget_play_icons) {
        this.player_widget_play_icons = player_widget_play_icons;
    }

    /**
     * @return the player_widget_rewind_icons
     */
    public Set getPlayer_widget_rewind_icons() {
        return player_widget_rewind_icons;
    }

    /**
     * @param player_widget_rewind_icons the player_widget_rewind_icons to set
     */
    public void setPlayer_widget_rewind_icons(Set player_widget_rewind_icons) {
        this.player_widget_rewind_icons = player_widget_rewind_icons;
    }

    /**
     * @return the player_widget_skip_backward_icons
     */
    public Set getPlayer_widget_skip_backward_icons() {
        return player_widget_skip_backward_icons;
    }

    /**
     * @param player_widget_skip_backward_icons the player_widget_skip_backward_icons to set
     */
    public void setPlayer_widget_skip_backward_icons(Set player_widget_skip_backward_icons) {
        this.player_widget_skip_backward_icons = player_widget_skip_backward_icons;
    }

    /**
     * @return the player_widget_skip_forward_icons
     */
    public Set getPlayer_widget_skip_forward_icons() {
        return player_widget_skip_forward_icons;
    }

    /**
     * @param player_widget_skip_forward_icons the player_widget_skip_forward_icons to set
     */
    public void setPlayer_widget_skip_forward_icons(Set player_widget_skip_forward_icons) {
        this.player_widget_skip_forward_icons = player_widget_skip_forward_icons;
    }

    /**
     * @return the program_icons
     */
    public Set getProgram_icons() {
        // program_icons is raw like the others. Its element type is whatever the filler put in.
        return program_icons;
    }

    /**
     * @param program_icons the program_icons to set
     */
    public void setProgram_icons(Set program_icons) {
        this.program_icons = program_icons;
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
     * @return the volume_widget_mute_icons
     */
    public Set getVolume_widget_mute_icons() {
        return volume_widget_mute_icons;
    }

    /**
     * @param volume_widget_mute_icons the volume_widget_mute_icons to set
     */
    public void setVolume_widget_mute_icons(Set volume_widget_mute_icons) {
        this.volume_widget_mute_icons = volume_widget_mute_icons;
    }

    /**
     * @return the volume_widget_volume_icons
     */
    public Set getVolume_widget_volume_icons() {
        return volume_widget_volume_icons;
    }

    /**
     * @param volume_widget_volume_icons the volume_widget_volume_icons to set
     */
    public void setVolume_widget_volume_icons(Set volume_widget_volume_icons) {
        this.volume_widget_volume_icons = volume_widget_volume_icons;
    }

    /**
     * @return the widget_images
     */
    public Set getWidget_images() {
        // widget_images is not filled in by Widget.setImage. Nothing here keeps it in step with
        // widgets that reference this asset.
        return widget_images;
    }

    /**
     * @param widget_images the widget_images to set
     */
    public void setWidget_images(Set widget_images) {
        this.widget_images = widget_images;
    }



}
