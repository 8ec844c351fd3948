package com.welvitro.ready.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs code on another thread and gives up waiting for it after a time limit.
 */
public class TimeLimitedCodeBlock {

    private TimeLimitedCodeBlock() {
    }

    /**
     * @throws java.util.concurrent.TimeoutException when the code is still running after the limit;
     *                                               it is then interrupted
     * @throws java.util.concurrent.ExecutionException when the code throws
     */
    public static void runWithTimeout(Runnable runnable, long timeout, TimeUnit timeUnit) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<?> future = executor.submit(runnable);
        // Shut down at once, so the single thread ends when the task does, even after a timeout.
        executor.shutdown();
        try {
            future.get(timeout, timeUnit);
        } catch (Exception e) {
            // Interrupts a timed-out task; code that ignores interrupts keeps running. After an
            // ExecutionException the task is already done and this has no effect.
            future.cancel(true);
            throw e;
        }
    }
}
