/*
 * Lazily created shared hub that passes a velocity value to every registered listener. Listeners
 * are the map keys, so adding the same one again only replaces its id.
 */
package com.daltario.launcher.ui;

import android.util.Log;

import java.util.HashMap;

public class SpringTranslateAnimHub {
    public static SpringTranslateAnimHub getInstance() {
        if (instance == null) {
            instance = new SpringTranslateAnimHub();
        }
        return instance;
    }
    private static SpringTranslateAnimHub instance;
    private final HashMap<VelocityChange, Integer> hashMap = new HashMap<>();
    public void setVelocity(float velocity) {
        try {
            for (VelocityChange v : hashMap.keySet()) {
                v.OnVelocityChange(velocity);
            }
        } catch (Exception e) {
            // An exception from one listener ends the loop, so later listeners miss this value;
            // only the exception's cause is logged.
            Log.e("TAG", "setVelocity: dumped", e.getCause());
        }
    }
    public void addListener(VelocityChange velocityChange, int id) {
        hashMap.put(velocityChange, id);
    }
    public interface VelocityChange  {
        void OnVelocityChange(float velocity);
    };
}
