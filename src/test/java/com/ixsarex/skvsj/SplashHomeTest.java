package com.ixsarex.skvsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SplashHomeTest {
    /**
     * The home screen's rate line and the notification text are expected to be this same string.
     */
    private static final String RATES = "Gold 22CT Per Gm : 6150.00 Silver Per Gm : 78.50";

    @Before
    public void setUp() throws Exception {
        Shop.open();
    }

    @Test
    public void launcherLoadsRatesSetsTheAlarmAndOpensHomeWhoseButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher fills the static rate fields read by the other screens.
        assertEquals("6150.00", MainActivity.GoldRate);
        assertEquals("78.50", MainActivity.SilverRate);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Four hours between alarms, which is 14,400,000 ms.
        assertEquals(4 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(AlarmReceiverSKVSJ.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Advancing the main looper 1.5 s lets the launcher's delayed start of HomeActivity fire.
        // Before that, no next activity is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(RATES, ((TextView) homeActivity.findViewById(R.id.TvRates)).getText().toString());
        // The two arrays pair by index: the button at i must start the screen at i.
        int[] buttons = {R.id.butPayDues, R.id.butMySavings, R.id.butNewSavings, R.id.butAppUpdate};
        Class<?>[] screens = {SavingsTran.class, SavingsTrandetail.class, NewSavings.class, Immediate.class};
        for (int i = 0; i < buttons.length; i++) {
            homeActivity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(homeActivity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void alarmPostsTheDailyRateWhoseTapOpensRepeatingActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Calls the receiver as the alarm would, without waiting for the alarm manager.
        new AlarmReceiverSKVSJ().onReceive(app, new Intent(app, AlarmReceiverSKVSJ.class));

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(RATES, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Daily Rate : "));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RepeatingActivity.class.getName(), tap.getComponent().getClassName());
        // Only create() is run: RepeatingActivity is finishing already after onCreate.
        assertTrue(Robolectric.buildActivity(RepeatingActivity.class, tap).create().get().isFinishing());
    }
}
