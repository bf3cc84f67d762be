package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.List;

/**
 * program points back to the owning Program. ProgramWidgetView sets it when it builds the cards.
 */
public class Podcast extends NamedModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // @formatter:off
    private List<Stream> streams;
    private Program      program;
    // @formatter:on

    /**
     * @return the streams
     */
    public List<Stream> getStreams() {
        return streams;
    }

    /**
     * @return the program
     */
    public Program getProgram() {
        return program;
    }

    /**
     * @param program the program to set
     */
    public void setProgram(Program program) {
        this.program = program;
    }
}
