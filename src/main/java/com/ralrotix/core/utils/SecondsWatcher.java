/*
 * Listener contract for countdown ticks; an implementation that updates views must switch to the
 * main thread.
 */
package com.ralrotix.core.utils;

/**
 * Receives each tick of a TimeFactory countdown: the seconds left as text, "0" at the end. Ticks
 * come from a timer thread.
 */
public interface SecondsWatcher {
    void updateSeconds(String seconds);
}
