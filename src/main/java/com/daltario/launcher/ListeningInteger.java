package com.daltario.launcher;

import java.util.ArrayList;

public class ListeningInteger {
    private final ArrayList<OnSet> listeners = new ArrayList<>();

    private int value = 0;

    ListeningInteger(int value) {
        this.set(value);
    }

    public int get() {
        return this.value;
    }


    /**
     * Notifies every listener in add order on each call, even when the value is unchanged. A new
     * object has no listeners, so construction notifies none. A listener may remove the listeners
     * while it runs, so a copy of the list is walked.
     */
    public void set(int value) {
        this.value = value;
        for (OnSet listener : new ArrayList<>(this.listeners))
            listener.onSet(value);

    }

    public void addOnSetListener(OnSet onSet) {
        this.listeners.add(onSet);
    }

    public void removeListeners() {
        this.listeners.clear();
    }

    public interface OnSet {
        void onSet(int value);
    }
}
