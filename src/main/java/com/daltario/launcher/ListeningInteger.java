package com.daltario.launcher;

import java.util.ArrayList;

public class ListeningInteger {
    private final ArrayList<OnSet> listener = new ArrayList<>();

    private int value = 0;

    ListeningInteger(int value) {
        this.set(value);
    }

    public int get() {
        return this.value;
    }


    /**
     * Notifies every listener in add order on each call, even when the value is unchanged. A new
     * object has no listeners, so construction notifies none.
     */
    public void set(int value) {
        this.value = value;
        // A copy, since a listener may remove the listeners while they are notified.
        for (OnSet listener : new ArrayList<>(this.listener))
            listener.onSet(value);

    }

    public void addOnSetListener(OnSet onSet) {
        this.listener.add(onSet);
    }

    public void removeListeners() {
        this.listener.clear();
    }

    public interface OnSet {
        void onSet(int value);
    }
}
