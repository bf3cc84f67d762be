/*
 * Holds a station of the app-data JSON, adding a list of lineups to the inherited id, name and
 * description.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.List;

public class Station extends NamedModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // @formatter:off
    private List<Lineup> lineups;
    // @formatter:on

    /**
     * @return the lineups
     */
    public List<Lineup> getLineups() {
        return lineups;
    }
}
