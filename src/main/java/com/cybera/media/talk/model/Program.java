/*
 * Holds a program of the app-data JSON: an icon asset and its podcasts, each of which can point
 * back here through Podcast.setProgram.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.List;

public class Program extends NamedModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // @formatter:off
    private DigitalAsset  icon;
    private List<Podcast> podcasts;
    // @formatter:on

    /**
     * @return the icon
     */
    public DigitalAsset getIcon() {
        return icon;
    }

    /**
     * @return the podcasts
     */
    public List<Podcast> getPodcasts() {
        return podcasts;
    }
}
