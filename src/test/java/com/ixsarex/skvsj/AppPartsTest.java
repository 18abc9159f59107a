/*
 * Robolectric checks of the parts outside the account and payment flows. These are the Immediate
 * update screen with and without an offered update, the WebViews page, ConnectFragment, and
 * creating MyServiceSKVSJ. The update state comes from the static AppUpdateManager.offerUpdate.
 * tearDown puts it back to "not available" and clears MainActivity.MStrAgentCellNo.
 */
package com.ixsarex.skvsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** App update, the web page, the connect fragment and the background service. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @After
    public void tearDown() {
        // Both values are static, so without this reset one test's offered update or logged-in
        // cell would carry into the next test.
        AppUpdateManager.offerUpdate(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, false));
        MainActivity.MStrAgentCellNo = "";
    }

    /**
     * Class name of the next activity the given screen started; throws if it started none.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appUpdateWithoutAnUpdateGoesOnAndWithOneStartsTheImmediateFlow() {
        // With no update offered, Immediate moves on by login state: an empty cell number goes to
        // Login, a set one goes to SavingsTran.
        MainActivity.MStrAgentCellNo = "";
        assertEquals(Login.class.getName(), started(Robolectric.buildActivity(Immediate.class).setup().get()));
        MainActivity.MStrAgentCellNo = Shop.LAKSHMI;
        Immediate update = Robolectric.buildActivity(Immediate.class).setup().get();
        assertEquals(SavingsTran.class.getName(), started(update));

        ((ViewGroup) ((ViewGroup) update.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixsarex.skvsj", store.getDataString());

        // With an update available and immediate updates allowed, Immediate starts the immediate
        // flow with request code 124 instead of moving on.
        AppUpdateManager.offerUpdate(new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, true));
        update = Robolectric.buildActivity(Immediate.class).setup().get();
        assertEquals(AppUpdateType.IMMEDIATE, AppUpdateManager.startedUpdateType());
        assertEquals(124, AppUpdateManager.startedRequestCode());
        // RESULT_CANCELED is 0, which is the number shown at the end of the toast.
        update.onActivityResult(124, Activity.RESULT_CANCELED, null);
        assertEquals("Update canceled by user! Result Code: 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageConnectFragmentAndServiceDoTheirParts() {
        // The RetString extra carries the URL that WebViews loads into its WebView, with
        // JavaScript enabled.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViews.class).putExtra("RetString", "https://service.example/terms.html");
        WebViews web = Robolectric.buildActivity(WebViews.class, page).setup().get();
        WebView view = web.findViewById(R.id.imageFirst);
        assertEquals("https://service.example/terms.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        ConnectFragment fragment = new ConnectFragment();
        // commitNow attaches the fragment synchronously, so getView() is already non-null on the
        // next line.
        web.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("Kindly Check Your Internet Connection", ((TextView) fragment.getView()).getText().toString());

        // No assertion follows; the check passes if creating the service and running a minute of
        // its posted work throws nothing.
        Robolectric.buildService(MyServiceSKVSJ.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }
}
