package com.db4o;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for db4o's ObjectSet (db4o is not served by any registry): the objects a query by
 * example returned.
 */
public class ObjectSet<T> {
    private Iterator<T> it;

    ObjectSet(List<T> found) {
        it = found.iterator();
    }
    public boolean hasNext() {
        return it.hasNext();
    }
    public T next() {
        return it.next();
    }
}
