/*
 * Runs as a started service that, once created, schedules a single internet connectivity check one
 * minute later on a Handler, and removes that pending check when destroyed; binding is refused. A
 * static helper separately tests whether a host is reachable by running one ping and reading its
 * exit status.
 */
package com.ixsarex.skvsj;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class MyServiceSKVSJ extends Service {
    private Context context;
    private Handler handler;
    Intent intent;
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotificationManager;
    Intent mResultIntent;
    PendingIntent mResultPendingIntent;
    TaskStackBuilder mTaskStackBuilder;
    String StrRateTF = "";
    String GRate = "";
    String SRate = "";
    public static final String BROADCAST_ACTION = "Hello World";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means no client can bind, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // The Handler is tied to the thread that runs onCreate, so the check runs there once after
        // 60000 ms (one minute) and is not rescheduled.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isConnected = new ConnectionDetector(context).isConnectingToInternet();
                if (isConnected == false) {
                }
            }
        }, 60000);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so the delayed check cannot
        // fire after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startAlarm(boolean isNotification, boolean isRepeat) {
    }

    public static boolean isConnectingToInternetS(Context context, String address) {
        boolean status = false;
        try {
            // Address is passed as a single argument so it cannot add options to the command
            String[] command = {"ping", "-c", "1", address.toString()};
            Process myProcess = Runtime.getRuntime().exec(command);
            // waitFor blocks the calling thread until ping exits. An exit code of 0 gives true;
            // any other code, or any exception such as one from a null address, leaves false.
            int val = myProcess.waitFor();
            status = val == 0;
            myProcess.destroy();

        } catch (Exception e) {
        }

        return status;
    }


}
