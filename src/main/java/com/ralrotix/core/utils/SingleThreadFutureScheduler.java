/*
 * Wraps a one-thread scheduled executor so delayed callables run in order on a single named daemon
 * thread, and their results come back as futures.
 */
package com.ralrotix.core.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one after another on a single named thread. Without keepAlive the idle thread ends.
 */
public class SingleThreadFutureScheduler {
    private final ScheduledThreadPoolExecutor executor;

    public SingleThreadFutureScheduler(final String name, boolean keepAlive) {
        executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon, so a pending or idle task never keeps the process from exiting.
            thread.setDaemon(true);
            return thread;
        });
        if (!keepAlive) {
            // With core timeout allowed, the only thread dies 10 ms after its queue empties, and a
            // new one is made for the next task.
            executor.setKeepAliveTime(10, TimeUnit.MILLISECONDS);
            executor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * The callable runs after delayMs milliseconds; its value or exception is read through the
     * returned future.
     */
    public <V> ScheduledFuture<V> scheduleFutureWithReturn(Callable<V> callable, long delayMs) {
        return executor.schedule(callable, delayMs, TimeUnit.MILLISECONDS);
    }
}
