/*
 * Process-wide relay for menu events. Listeners register once, and each call to onMenuToggled,
 * onMenuDefined or onMenuFinished goes to every registered listener in the order they were added.
 * MenuListAdapter calls onMenuFinished when its inflation count reaches its item count.
 */
package com.cybera.media.talk.menu;

import com.cybera.media.talk.model.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuObserver {
    private static final String TAG = "MenuObserver";
    private static MenuObserver instance = null;
    /**
     * A listener added twice is notified twice, and removeListener takes out only one copy.
     */
    private List<OnMenuChangedListener> listeners = new ArrayList<OnMenuChangedListener>();

    protected MenuObserver() {
    }

    public static MenuObserver getInstance() {
        if (instance == null) {
            instance = new MenuObserver();
        }
        return instance;
    }

    public void addListener(OnMenuChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnMenuChangedListener listener) {
        listeners.remove(listener);
    }

    public void onMenuToggled() {
        for (OnMenuChangedListener listener : listeners) {
            listener.onMenuToggled();
        }
    }

    public void onMenuDefined(Menu menu) {
        for (OnMenuChangedListener listener : listeners) {
            listener.onMenuDefined(menu);

        }
    }

    public void onMenuFinished() {
        for(OnMenuChangedListener listener : listeners) {
            listener.onMenuFinished();
        }
    }
}
