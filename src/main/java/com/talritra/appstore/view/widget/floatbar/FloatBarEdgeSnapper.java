package com.talritra.appstore.view.widget.floatbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the float bar's listeners when the bar settles on a screen edge (0 left, 1 right) and,
 * once released, that it is gone.
 */
class FloatBarEdgeSnapper {
    private final List<FloatBar.FloatBarListener> listeners = new ArrayList<>();
    private int edge = -1;

    static FloatBarEdgeSnapper create() {
        return new FloatBarEdgeSnapper();
    }

    void addListener(FloatBar.FloatBarListener listener) {
        listeners.add(listener);
    }

    void snapTo(int edge) {
        this.edge = edge;
        for (FloatBar.FloatBarListener l : listeners) {
            l.onAttached();
        }
    }

    void release() {
        if (edge != -1) {
            for (FloatBar.FloatBarListener l : listeners) {
                l.onDetached();
            }
        }
        edge = -1;
        listeners.clear();
    }
}
