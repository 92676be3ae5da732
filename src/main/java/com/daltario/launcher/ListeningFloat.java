/*
 * Holds a float array and calls each added listener with it, in add order, whenever set is called.
 */
package com.daltario.launcher;

import java.util.ArrayList;

public class ListeningFloat {
    private final ArrayList<OnSet> listeners = new ArrayList<>();
    /**
     * Replaced by the constructor; set and get share the array reference without copying, so
     * changing the array's elements changes the held value without notifying.
     */
    float[] value = new float[2];


    public ListeningFloat(float[] value) {
        this.set(value);
    }


    public float[] get() {
        return this.value;
    }


    public void set(float[] value) {
        this.value = value;
        for (OnSet listener : this.listeners)
            listener.onSet(value);
    }


    public void addOnSetListener(OnSet onSet) {
        this.listeners.add(onSet);
    }


    public void removeListeners() {
        this.listeners.clear();
    }


    public int getListenerCount() {
        return this.listeners.size();
    }


    public interface OnSet {

        void onSet(float[] value);
    }
}
