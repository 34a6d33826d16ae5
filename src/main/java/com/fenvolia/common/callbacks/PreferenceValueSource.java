package com.fenvolia.common.callbacks;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Maps items to the strings a list preference or dialog shows.
 */
public abstract class PreferenceValueSource {
    /**
     * Gives a value of type R for an item of type T.
     */
    public interface ValueGetter<R, T> {
        R run(T item);
    }

    /**
     * A ValueGetter with the item type first.
     */
    public interface Mapper<T, R> extends ValueGetter<R, T> {
    }

    /**
     * A ValueGetter with the item type first.
     */
    public interface Getter<T, R> extends ValueGetter<R, T> {
    }

    /**
     * The values for all items, in item order; a null collection gives an empty list.
     */
    public static <T, R> ArrayList<R> map(Collection<? extends T> items, ValueGetter<R, T> getter) {
        ArrayList<R> result = new ArrayList<>();
        if (items == null) return result;
        for (T item : items) {
            result.add(getter.run(item));
        }
        return result;
    }

    public static <T> ArrayList<String> mapValues(Collection<? extends T> items, ValueGetter<String, T> getter) {
        return map(items, getter);
    }
}
