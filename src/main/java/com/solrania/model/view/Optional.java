/*
 * Wraps a value that may be null; isEmpty reports whether it is, and get returns it as stored,
 * null included.
 */
package com.solrania.model.view;

import io.reactivex.annotations.Nullable;

public class Optional<T> {
    public final T optional;
    @SuppressWarnings("CanBeFinal")
    public Optional(@Nullable T optional) {
        this.optional = optional;
    }

    public T get(){
        return optional;
    }
    public boolean isEmpty(){
        return optional==null;
    }
}
