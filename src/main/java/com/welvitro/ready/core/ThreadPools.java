/*
 * Gives the whole program two shared pools: a growing pool for blocking or one-off work, and a
 * fork-join pool for splitting work into parallel tasks.
 */
package com.welvitro.ready.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;

/**
 * Shared thread pools.
 */
public class ThreadPools {
    /**
     * The cached pool starts threads on demand and reuses idle ones. Each thread is a daemon, so
     * pending work never keeps the JVM alive at exit. Every thread gets the same name.
     */
    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ReadyApi-worker");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * With no arguments, parallelism equals the number of available processors.
     */
    private static final ForkJoinPool FORK_JOIN_POOL = new ForkJoinPool();

    private ThreadPools() {
    }

    public static ExecutorService getThreadPool() {
        return THREAD_POOL;
    }

    public static ForkJoinPool getForkJoinPool() {
        return FORK_JOIN_POOL;
    }
}
