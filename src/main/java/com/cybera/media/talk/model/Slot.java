package com.cybera.media.talk.model;

import java.io.Serializable;

/**
 * One entry of a lineup card, shown by its name and description.
 */
public class Slot extends NamedModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
