/*
 * Two null-tolerant helpers that apply an Rx Func1 predicate to a collection: filter copies every
 * match into a new list, and findFirst returns the first match or null.
 */
package com.gardetro.fcamera.util;

import java.util.ArrayList;
import java.util.Collection;

public final class CollectionUtils {
    public static <T> ArrayList<T> filter(Collection<T> from, rx.functions.Func1<T, Boolean>
            predicator) {
        ArrayList<T> filtered = new ArrayList<>();
        if (from == null) {
            return filtered;
        }
        for (T element : from) {
            // The predicate's Boolean is unboxed, so a predicate that returns null throws
            // NullPointerException.
            if (predicator.call(element)) {
                filtered.add(element);
            }
        }
        return filtered;
    }

    public static <T> T findFirst(Collection<T> from, rx.functions.Func1<T, Boolean> predicator) {
        if (from == null) {
            return null;
        }
        for (T element : from) {
            if (predicator.call(element)) {
                return element;
            }
        }
        return null;
    }
}
