/*
 * Stand-in for Play Core's in-app update API (Play Core 1.x is not served, and the served
 * app-update 2.x has another Task type): an app-store service, not rebuilt. It answers "no update
 * available" unless a test's own call to AppUpdateManager.offerUpdate sets one.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

/** Offers the update that was set, and records the update flow an activity starts. */
public class AppUpdateManager {
    private static AppUpdateInfo offered = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, false);
    private static int startedUpdateType = -1;
    private static int startedRequestCode = -1;

    /** A test's own call: the update the service offers from now on; forgets a started flow. */
    public static void offerUpdate(AppUpdateInfo info) {
        offered = info;
        startedUpdateType = -1;
        startedRequestCode = -1;
    }

    public static int startedUpdateType() {
        return startedUpdateType;
    }

    public static int startedRequestCode() {
        return startedRequestCode;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<AppUpdateInfo>(offered);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        startedUpdateType = updateType;
        startedRequestCode = requestCode;
        return true;
    }

    public Task<Void> completeUpdate() {
        return new Task<Void>(null);
    }
}
