package com.solrania.view;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Which watched fields of a screen were edited. Each field is registered by its watcher with the
 * card (parent view) and card title (type) it belongs to; an edit marks it changed and notifies
 * the observers with the field.
 */
public class EditTextMetaData extends Observable {
    private final Map<View, Entry> entries = new LinkedHashMap<>();

    private static class Entry {
        String type;
        View parent;
        boolean changed;
    }

    /**
     * Registers the field, with its card and card title (either may be null).
     */
    void register(View view, String type, View parent) {
        Entry entry = entries.get(view);
        if (entry == null) {
            entry = new Entry();
            entries.put(view, entry);
        }
        entry.type = type;
        entry.parent = parent;
    }

    /**
     * Marks the field edited and tells the observers.
     */
    void markChanged(View view) {
        Entry entry = entries.get(view);
        if (entry == null) {
            register(view, null, null);
            entry = entries.get(view);
        }
        entry.changed = true;
        setChanged();
        notifyObservers(view);
    }

    /**
     * Forgets every field and observer, for a screen whose views are made anew.
     */
    public EditTextMetaData reset() {
        entries.clear();
        deleteObservers();
        return this;
    }

    /**
     * True when any field was edited.
     */
    public boolean getHasChangedAny() {
        for (Entry entry : entries.values()) {
            if (entry.changed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks every field edited or, with false, unedited (after filling or saving the form).
     */
    public void setHasChangedForAll(boolean changed) {
        for (Entry entry : entries.values()) {
            entry.changed = changed;
        }
    }

    /**
     * True when the field was edited.
     */
    public boolean getChangedByView(View view) {
        Entry entry = entries.get(view);
        return entry != null && entry.changed;
    }

    /**
     * The card the field belongs to, or null.
     */
    public View getParentByView(View view) {
        Entry entry = entries.get(view);
        return entry == null ? null : entry.parent;
    }

    /**
     * The card with the title, or null.
     */
    public View getParentByType(String type) {
        for (Entry entry : entries.values()) {
            if (type != null && type.equals(entry.type)) {
                return entry.parent;
            }
        }
        return null;
    }

    /**
     * The title of a card with edited fields other than the given one, or null.
     */
    public String getChangedByTypeAnyOtherThan(String type) {
        for (Entry entry : entries.values()) {
            if (entry.changed && entry.type != null && !entry.type.equals(type)) {
                return entry.type;
            }
        }
        return null;
    }
}
