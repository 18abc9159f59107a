/*
 * Shows the update screen and asks the Play Core update manager whether an immediate update
 * applies. When one is available and allowed, or one started earlier is still in progress, it
 * launches the immediate flow with request code 124. Otherwise it moves on to Login when
 * MainActivity.MStrAgentCellNo is empty and to SavingsTran when it is set. onActivityResult
 * reports the flow's outcome in a toast.
 */
package com.ixsarex.skvsj;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

public class Immediate extends AppCompatActivity {

    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 124;
    private AppUpdateManager appUpdateManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_f);
        // The manager must exist before checkUpdate, which uses it at once; it is built from the
        // application context.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        checkUpdate();

    }

    /**
     * Opens this app's store listing with a view intent in a new task, keeping the opened screen
     * out of history.
     */
    public void installTwitterApplication(View view) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixsarex.skvsj"));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(myIntent);
    }

    /**
     * Only a success listener is added, so if the lookup itself fails the activity neither updates
     * nor moves on.
     */
    private void checkUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo result) {
                if(result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        &&
                            result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                    startUpdateFlow(result);
                }else
                if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                    startUpdateFlow(result);
                }else {
                    // MStrAgentCellNo must not be null here, since equals is called on it.
                    if (MainActivity.MStrAgentCellNo.equals(""))
                    {
                        startActivity(new Intent(getApplicationContext(),Login.class));
                    }else
                        startActivity(new Intent(getApplicationContext(),SavingsTran.class));
                }
            }
        });
    }

    private void startUpdateFlow(AppUpdateInfo result) {
        try {
            appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, this,  IMMEDIATE_APP_UPDATE_REQ_CODE);
            appUpdateManager.completeUpdate();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMMEDIATE_APP_UPDATE_REQ_CODE:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                } else if (resultCode == RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                    // Any result other than cancel or success re-runs the check, which can start
                    // the flow again.
                    checkUpdate();
                }
                break;
        }
    }
    }
