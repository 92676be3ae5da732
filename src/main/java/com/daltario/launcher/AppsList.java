package com.daltario.launcher;

import android.content.SharedPreferences;
import android.graphics.drawable.AdaptiveIconDrawable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An app counts as hidden when its package name is a key in the given preferences. "position"
 * counts visible apps only.
 */
public class AppsList extends CopyOnWriteArrayList<AppInfo> {
    int objectHash = -1;
    Map<String, ?> prefs;
    HashMap<Integer, AppInfo> map = new HashMap<>();

    /**
     * Returns the visible app at position, or null if there is none. Example: for [A, B hidden,
     * C], position 1 passes A, then skips B and gives C.
     */
    public AppInfo getActual(int position, SharedPreferences preferences) {
        // The cache is reused only while the list hash and the preferences entries both match the
        // previous call.
        if (objectHash == hashCode() && preferences.getAll().equals(prefs)) {
            if (map.containsKey(position)) {
                return map.get(position);
            }
        } else {
            // Something changed between getActual() calls
            objectHash = hashCode();
            prefs = preferences.getAll();
            map.clear();
        }

        int realPos = 0;

        if (position != 0) {
            // position is not 0
            if (size() <= 0) {
                return null;
            }
            int realPosTemp = 0;

            // Walk past the first "position" visible apps
            do {
                // Leaves realPos just after the position-th visible app, or at size().
                if (!preferences.contains(get(realPos).packageName)) {
                    realPosTemp++;
                }
                realPos++;
            } while (realPos < size() && realPosTemp < position);
        } else {
            // position is == 0

            for (realPos = 0; realPos < size(); realPos++) {
                if (preferences.contains(get(realPos).packageName)) {
                    // Hidden app, keep skipping
                } else {
                    break;
                }
            }
        }
        // realPos to healthy position

        while (realPos < size() && preferences.contains(get(realPos).packageName)) {
            realPos++;
        }

        if (realPos < size()) {
            map.put(position, get(realPos));
        } else {
            return null;
        }

        return map.get(position);
    }

    /**
     * Returns the first matching index, or -1.
     */
    public int containsPackage(String packagename) {
        for (int i = 0; i < size(); i++) {
            if (get(i).packageName.equals(packagename)) {
                return i;
            }
        }
        return -1;
    }

    public AppInfo getByPackage(String packagename) {
        for (int i = 0; i < size(); i++) {
            AppInfo info = get(i);
            if (info.packageName.equals(packagename)) {
                return info;
            }
        }
        return null;
    }
    /**
     * Only the first matching app gets the icon.
     */
    public void updateIcon(String packagename, AdaptiveIconDrawable adaptiveIconDrawable) {
        for (AppInfo info : this) {
            if (info.packageName.equals(packagename)) {
                info.icon = adaptiveIconDrawable;
                break;
            }
        }
    }

    /**
     * Same walk as getActual, but it is uncached and gives the full-list index. It also returns 0
     * when no visible app is found.
     */
    public int getActualIndex(int position, SharedPreferences preferences) {
        int realPos = 0;

        if (position != 0) {
            // position is not 0
            if (size() <= 0) {
                return 0;
            }
            int realPosTemp = 0;

            // Walk past the first "position" visible apps
            do {
                if (!preferences.contains(get(realPos).packageName)) {
                    realPosTemp++;
                }
                realPos++;
            } while (realPos < size() && realPosTemp < position);
        } else {
            // position is == 0

            for (realPos = 0; realPos < size(); realPos++) {
                if (preferences.contains(get(realPos).packageName)) {
                    // Hidden app, keep skipping
                } else {
                    break;
                }
            }
        }
        // realPos to healthy position

        while (realPos < size() && preferences.contains(get(realPos).packageName)) {
            realPos++;
        }

        if (realPos < size()) {
            return realPos;
        } else {
            return 0;
        }
    }

    /**
     * The reverse of getActualIndex: the position of the full-list index among the visible apps,
     * that is the number of visible apps before it.
     */
    public int getPosition(int index, SharedPreferences preferences) {
        int position = 0;
        for (int i = 0; i < index; i++) {
            if (!preferences.contains(get(i).packageName)) {
                position++;
            }
        }
        return position;
    }

}
