/*
 * Stand-in for Play Core's in-app update API (Play Core 1.x is not served, and the served
 * app-update 2.x has another Task type): an app-store service, not rebuilt. It answers "no update
 * available" unless a test's own call to AppUpdateManager.offerUpdate sets one.
 */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
