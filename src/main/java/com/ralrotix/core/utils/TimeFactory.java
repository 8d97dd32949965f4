/*
 * Keeps one countdown per id in a static registry. A caller gets it with creator, subscribes
 * through getTimeChange().addWatcher and calls Start. A daemon timer thread then pushes the
 * remaining seconds to every watcher once a second. Because the registry outlives screens, a
 * watcher added again later picks up the running count.
 */
package com.ralrotix.core.utils;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared countdowns, one per id (id 0: the resend wait of the verification-code buttons), so the
 * wait goes on when a screen is closed and opened again.
 */
public class TimeFactory {
    private static final int SECONDS = 60;
    private static final SparseArray<TimeFactory> TIMERS = new SparseArray<>();

    private final TimeChange timeChange = new TimeChange();
    private Timer timer;

    private TimeFactory() {
    }

    /**
     * Synchronized on the class, so two callers asking for the same id get one shared instance.
     */
    public static synchronized TimeFactory creator(int id) {
        TimeFactory factory = TIMERS.get(id);
        if (factory == null) {
            factory = new TimeFactory();
            TIMERS.put(id, factory);
        }
        return factory;
    }

    public TimeChange getTimeChange() {
        return timeChange;
    }

    /**
     * Starts the countdown again from 60 s; ticks every second down to "0".
     */
    public synchronized void Start() {
        // The old timer is cancelled first, so a restart never leaves two tasks ticking the same
        // watchers.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("TimeFactory", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            private int left = SECONDS;

            @Override
            public void run() {
                // Decrements before notifying: the first tick, after 1 s, reports 59, and the
                // sixtieth reports 0, after which the task cancels itself.
                left--;
                timeChange.notifyWatchers(String.valueOf(left));
                if (left <= 0) {
                    cancel();
                }
            }
        }, 1000, 1000);
    }

    public static class TimeChange {
        private final List<SecondsWatcher> watchers = new ArrayList<>();

        public synchronized void addWatcher(SecondsWatcher watcher) {
            if (!watchers.contains(watcher)) {
                watchers.add(watcher);
            }
        }

        public synchronized void removeWatcher(SecondsWatcher watcher) {
            watchers.remove(watcher);
        }

        private void notifyWatchers(String seconds) {
            List<SecondsWatcher> copy;
            synchronized (this) {
                // Watchers are called on a snapshot outside the lock, so a watcher may remove
                // itself during its callback without a ConcurrentModificationException.
                copy = new ArrayList<>(watchers);
            }
            for (SecondsWatcher watcher : copy) {
                watcher.updateSeconds(seconds);
            }
        }
    }
}
