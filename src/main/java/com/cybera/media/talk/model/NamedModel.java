package com.cybera.media.talk.model;

import java.io.Serializable;

/**
 * Superclass of every model: the id, name and description that each JSON object carries.
 */
public class NamedModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // @formatter:off
    private int     id;
    private String  name;
    private String  description;
    // @formatter:on

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
}
