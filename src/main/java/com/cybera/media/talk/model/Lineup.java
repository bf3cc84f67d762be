/*
 * Holds a named, serializable lineup as an ordered list of cards, which the getter and setter pass
 * through as the same list reference, unchecked.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.List;

public class Lineup extends NamedModel implements Serializable {

    /**
     * Changing this value stops previously serialized lineups from deserializing.
     */
    private static final long serialVersionUID = -5562089556654995423L;

    // @formatter:off
    private List<LineupCard> lineup_cards;
    // @formatter:on

    /**
     * @return the lineup_cards
     */
    public List<LineupCard> getLineup_cards() {
        return lineup_cards;
    }

    /**
     * @param lineup_cards the lineup_cards to set
     */
    public void setLineup_cards(List<LineupCard> lineup_cards) {
        this.lineup_cards = lineup_cards;
    }
}
