/*
 * Holds one process-wide observer registry keyed by event id. Adding and removing observers lock
 * the instance. postEvent always defers to the main looper, reads the list for the id under the
 * same lock, and then calls the observers outside the lock.
 */
package com.lanvalix.micosocket;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide events by int id, delivered on the main thread to the observers registered for the id.
 */
public class NotifyCenter {

    public static final int MONOPOLY_START_GAME = 1;
    public static final int MONOPOLY_QR_CODE_LOW = 2;

    public interface Observer {
        void onEvent(int id);
    }

    private static final NotifyCenter INSTANCE = new NotifyCenter();

    private final SparseArray<List<Observer>> observers = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NotifyCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(int id, Observer observer) {
        List<Observer> list = observers.get(id);
        if (list == null) {
            // A list is created on first use for an id and kept even after it empties out.
            list = new CopyOnWriteArrayList<>();
            observers.put(id, list);
        }
        // Adding the same observer twice makes it receive each event twice.
        list.add(observer);
    }

    public synchronized void removeObserver(int id, Observer observer) {
        List<Observer> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void postEvent(int id) {
        mainHandler.post(() -> {
            List<Observer> list;
            synchronized (this) {
                list = observers.get(id);
            }
            if (list != null) {
                // Copy-on-write iteration walks a snapshot, so an observer can remove itself
                // during dispatch; an observer added during dispatch misses this event.
                for (Observer observer : list) {
                    observer.onEvent(id);
                }
            }
        });
    }
}
