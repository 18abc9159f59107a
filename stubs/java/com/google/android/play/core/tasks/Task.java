/*
 * Stand-in for Play Core's in-app update API (Play Core 1.x is not served, and the served
 * app-update 2.x has another Task type): an app-store service, not rebuilt. It answers "no update
 * available" unless a test's own call to AppUpdateManager.offerUpdate sets one.
 */
package com.google.android.play.core.tasks;

/** A task that has already succeeded with its result. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
