package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.List;

/**
 * position is 1-based: the lineup widget's button for a card shows page position - 1.
 */
public class LineupCard extends NamedModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // @formatter:off
    private String      short_name;
    private int         position;
    private List<Slot>  slots;
    // @formatter:on

    /**
     * @return the short_name
     */
    public String getShort_name() {
        return short_name;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return the slots
     */
    public List<Slot> getSlots() {
        return slots;
    }
}
