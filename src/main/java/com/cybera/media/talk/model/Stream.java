package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.Set;

/**
 * stream_type is itself a Stream and live_streams a Set of Streams, so a Stream can refer to
 * itself. Java serialization restores such cycles.
 */
public class Stream extends NamedModel implements Serializable {

    /**
     * Changing this value makes earlier serialized Stream objects fail to deserialize.
     */
    private static final long serialVersionUID = 2217483071589751031L;

    // @formatter:off
    private int         last_saved_position;
    /**
     * live defaults to false and last_saved_position to 0 when unset, so a saved position of 0
     * cannot be told apart from none.
     */
    private boolean     live;
    /**
     * url is stored exactly as given. Nothing here parses or validates it.
     */
    private String      url;
    private Set<Stream> live_streams;
    private Podcast     podcast;
    /**
     * setStream_type does not add this stream to the type's live_streams.
     */
    private Stream      stream_type;
    // @formatter:on



    /**
     * @return the last_saved_position
     */
    public int getLast_saved_position() {
        return last_saved_position;
    }

    /**
     * @param last_saved_position the last_saved_position to set
     */
    public void setLast_saved_position(int last_saved_position) {
        this.last_saved_position = last_saved_position;
    }

    /**
     * @return the live
     */
    public boolean isLive() {
        return live;
    }

    /**
     * @param live the live to set
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the live_streams
     */
    public Set<Stream> getLive_streams() {
        return live_streams;
    }

    /**
     * @param live_streams the live_streams to set
     */
    public void setLive_streams(Set<Stream> live_streams) {
        this.live_streams = live_streams;
    }

    /**
     * @return the podcast
     */
    public Podcast getPodcast() {
        return podcast;
    }

    /**
     * @param podcast the podcast to set
     */
    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    /**
     * @return the stream_type
     */
    public Stream getStream_type() {
        return stream_type;
    }

    /**
     * @param stream_type the stream_type to set
     */
    public void setStream_type(Stream stream_type) {
        this.stream_type = stream_type;
    }


}
