package com.belrinor.bluetoothmesh.adk.internal.util;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs work on the main thread, where the mesh stack is used, and waits for it to finish. On the
 * main thread itself the work runs at once.
 */
public class MainThreadRunner {

    public void run(final Runnable runnable) {
        execute(new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    public <T> T run(final NoExceptionThrowingCallable<T> callable) {
        return execute(new Callable<T>() {
            @Override
            public T call() {
                return callable.call();
            }
        });
    }

    public <T> T run(final ApiExceptionThrowingCallable<T> callable) throws ApiException {
        return execute(new Callable<T>() {
            @Override
            public T call() throws ApiException {
                return callable.call();
            }
        });
    }

    public void run(final ApiExceptionThrowingRunnable runnable) throws ApiException {
        execute(new Callable<Void>() {
            @Override
            public Void call() throws ApiException {
                runnable.run();
                return null;
            }
        });
    }

    /**
     * As run, but an ApiException reaches the caller as a BluetoothMeshException.
     */
    public void runRethrowing(ApiExceptionThrowingRunnable runnable) throws BluetoothMeshException {
        try {
            run(runnable);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Unchecked exceptions and errors are thrown again as they are; an ApiException comes out of
     * the run methods that declare it.
     */
    @SuppressWarnings("unchecked")
    private <T, E extends Exception> T execute(Callable<T> callable) throws E {
        // On the main thread the work runs at once. Posting it and then waiting in task.get would
        // block the very thread that has to run it, so it would never finish.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                return callable.call();
            } catch (Exception e) {
                // The unchecked cast rethrows the exception unchanged; callers see it as the
                // ApiException their run overload declares.
                throw (E) e;
            }
        }
        FutureTask<T> task = new FutureTask<>(callable);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            // Blocks the calling thread until the main thread has run the task.
            return task.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // An Error is thrown again as it is rather than being wrapped.
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            // The cause is rethrown unchanged, as on the main-thread path, so both paths fail
            // alike.
            throw (E) cause;
        } catch (InterruptedException e) {
            // The interrupt flag is set again for the caller. The posted task is still queued and
            // may run later, but its result is lost.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
