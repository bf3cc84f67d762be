/*
 * Holds a font entry of the app-data JSON: the inherited id, name and description, plus a point
 * size.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;

public class Font extends NamedModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // @formatter:off
    private int point_size;
    // @formatter:on

    /**
     * @return the point_size
     */
    public int getPoint_size() {
        return point_size;
    }
}
