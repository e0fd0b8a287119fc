package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' TaskCompletionSource, which is not served here. The Firebase
 * stand-ins finish their tasks through it. Each listener is posted to the main looper, once the task
 * has finished (at once if it already has).
 */
public class TaskCompletionSource<TResult> {

    private final SourceTask task = new SourceTask();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.finish(true, result, null);
    }

    public void setException(Exception e) {
        task.finish(false, null, e);
    }

    private class SourceTask extends Task<TResult> {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<Runnable> waiting = new ArrayList<>();
        private boolean complete;
        private boolean successful;
        private TResult result;
        private Exception exception;

        synchronized void finish(boolean ok, TResult value, Exception e) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            successful = ok;
            result = value;
            exception = e;
            for (Runnable r : waiting) {
                mainHandler.post(r);
            }
            waiting.clear();
        }

        private synchronized void whenComplete(Runnable r) {
            if (complete) {
                mainHandler.post(r);
            } else {
                waiting.add(r);
            }
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && successful;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
            whenComplete(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(SourceTask.this);
                }
            });
            return this;
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            // This stub ignores the activity, so the listener still runs after the activity stops;
            // Play services drops an activity-scoped listener when that activity stops.
            return addOnCompleteListener(listener);
        }

        @Override
        public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
            whenComplete(new Runnable() {
                @Override
                public void run() {
                    if (successful) {
                        listener.onSuccess(result);
                    }
                }
            });
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
            whenComplete(new Runnable() {
                @Override
                public void run() {
                    if (!successful) {
                        listener.onFailure(exception);
                    }
                }
            });
            return this;
        }
    }
}
