package com.solrania.database;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Both onChange overrides only delegate to ContentObserver, so registering this class as it is
 * reacts to no change.
 */
public class Observer extends ContentObserver {

    public Handler mHandler;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public Observer(Handler handler) {
        super(handler);
        // The same handler that delivers onChange, which may be null.
        this.mHandler = handler;
    }

    /**
     * This method is called when a content change occurs.
     *
     * @param selfChange True if this is a self-change notification.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    /**
     * This method is called when a content change occurs. Includes the changed
     * content Uri when available.
     *
     * @param selfChange True if this is a self-change notification.
     * @param uri        The Uri of the changed content.
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
    }

}
