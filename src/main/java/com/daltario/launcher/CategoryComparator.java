/*
 * Sorts folder ids for the folder grid. Each instance reads the saved order string once and maps
 * every id to its index. compare puts saved ids first by that index, and the remaining ids follow
 * in numeric order.
 */
package com.daltario.launcher;

import android.content.Context;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders folder ids: the ids of the order saved by CategoriesAdapter.moveHolders come first, in
 * that order, then the others by id, so the unsorted folder (-1) leads them.
 */
public class CategoryComparator implements Comparator<Integer> {
    /**
     * AppSettings key of the saved folder order: the ids joined by ";".
     */
    public static final String ORDER = "categoriesSerialized";

    /**
     * Index of each saved id in the saved order.
     */
    private final HashMap<Integer, Integer> positions = new HashMap<>();

    private CategoryComparator(String order) {
        for (String id : order.split(";")) {
            // positions.size() before the put is the next index. Example: "4;-1;2" maps 4→0, -1→1
            // and 2→2. Empty pieces, such as the one an empty string gives, are skipped.
            if (!id.isEmpty()) positions.put(Integer.parseInt(id), positions.size());
        }
    }

    /**
     * A comparator over the order saved at the time of the call.
     */
    public static CategoryComparator getInstance(Context context) {
        return new CategoryComparator(context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getString(ORDER, ""));
    }

    @Override
    public int compare(Integer a, Integer b) {
        Integer first = positions.get(a);
        Integer second = positions.get(b);
        // Both ids are saved, so the smaller index comes first; the indexes are small, so the
        // subtraction cannot overflow.
        if (first != null && second != null) return first - second;
        if (first != null) return -1;
        if (second != null) return 1;
        // Neither id is saved: the plain numeric order puts -1 ahead of 0 and every larger id.
        return Integer.compare(a, b);
    }
}
