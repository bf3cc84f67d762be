/*
 * Callbacks that MenuObserver forwards to every registered listener.
 */
package com.cybera.media.talk.menu;

import com.cybera.media.talk.model.Menu;

public interface OnMenuChangedListener {
    void onMenuToggled();
    void onMenuDefined(Menu menu);
    void onMenuFinished();
}
