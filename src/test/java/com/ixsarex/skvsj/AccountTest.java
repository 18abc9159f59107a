/*
 * Robolectric tests of the account flows, driven by clicking real screens after Shop.open() runs
 * before each test. They cover: login with a wrong and then a right password plus the remember-me
 * fill-in; forgot-password for an unknown and a known cell; and registering a new cell with a
 * texted code, then logging in with that code. Checks read the latest toast, the next started
 * activity, the statics a login leaves on MainActivity, and the last message Shop records for a
 * cell.
 */
package com.ixsarex.skvsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the accounts Shop.LAKSHMI and Shop.MEENA used below come from
        // it.
        Shop.open();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginRefusesAWrongPasswordOpensHomeForTheRightOneAndRemembersIt() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.TxtCellNo)).setText(Shop.LAKSHMI);
        ((EditText) login.findViewById(R.id.TxtPasword)).setText("wrong");
        // A wrong password must only toast; getNextStartedActivity returning null proves no screen
        // was opened.
        login.findViewById(R.id.imageLogin).performClick();
        assertEquals("Invalid Cell No or Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.TxtPasword)).setText("lak123");
        ((CheckBox) login.findViewById(R.id.chkRememberme)).setChecked(true);
        // Remember-me is ticked before the successful login, which is what makes a fresh Login
        // come up pre-filled at 431.
        login.findViewById(R.id.imageLogin).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("100", MainActivity.MUserCode);
        assertEquals("B01", MainActivity.Branch);
        assertEquals("Mylapore", MainActivity.BranchName);
        assertEquals("C1", MainActivity.StrCashCounterCode);
        assertEquals("1", MainActivity.StrNode_Id);
        // MStrAgentName joins the name and the user code with a backtick, while UserNameF holds
        // the name alone.
        assertEquals("Lakshmi Narayanan`100", MainActivity.MStrAgentName);
        assertEquals("Lakshmi Narayanan", MainActivity.UserNameF);
        assertEquals(Shop.LAKSHMI, MainActivity.MStrAgentCellNo);
        assertEquals(Shop.LAKSHMI, MainActivity.MUserName);
        assertEquals("lakshmi@mail.example", MainActivity.Email);

        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(Shop.LAKSHMI, text(again, R.id.TxtCellNo));
        assertEquals("lak123", text(again, R.id.TxtPasword));
    }

    @Test
    public void forgotPasswordSendsItForAKnownCellAndRefusesAnUnknownOne() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.TxtForgetPassword).performClick();
        // Runs whatever the click posted to the main looper within one second, so the started
        // activity can be read afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent forget = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPassword.class.getName(), forget.getComponent().getClassName());

        // Two fresh screens are built from the same intent, so the refusal and the success are
        // checked on separate instances. The refused one must stay open.
        ForgetPassword unknown = Robolectric.buildActivity(ForgetPassword.class, forget).setup().get();
        ((EditText) unknown.findViewById(R.id.TxtCellNo)).setText("9999999999");
        unknown.findViewById(R.id.butSendPassword).performClick();
        assertEquals("Cell No 9999999999 Not Registered", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());

        ForgetPassword known = Robolectric.buildActivity(ForgetPassword.class, forget).setup().get();
        ((EditText) known.findViewById(R.id.TxtCellNo)).setText(Shop.LAKSHMI);
        known.findViewById(R.id.butSendPassword).performClick();
        assertEquals("Password Sent to Your Cell No " + Shop.LAKSHMI, ShadowToast.getTextOfLatestToast());
        // The password itself is what Shop recorded as the last message sent to that cell.
        assertEquals("lak123", Shop.lastSms(Shop.LAKSHMI));
        assertTrue(known.isFinishing());
    }

    @Test
    public void aNewCellRegistersByTheCodeItIsSentAndLogsInWithIt() throws Exception {
        String cell = "9790012345";
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.imageRegister).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterOtp.class.getName(), register.getComponent().getClassName());

        // Shop.MEENA is already registered, so the request is refused with a toast and nothing
        // opens.
        RegisterOtp taken = Robolectric.buildActivity(RegisterOtp.class, register).setup().get();
        ((EditText) taken.findViewById(R.id.TxtCellNo)).setText(Shop.MEENA);
        taken.findViewById(R.id.butSendOTP).performClick();
        assertEquals("Cell No " + Shop.MEENA + " Already Registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(taken).getNextStartedActivity());

        RegisterOtp otp = Robolectric.buildActivity(RegisterOtp.class, register).setup().get();
        ((EditText) otp.findViewById(R.id.TxtCellNo)).setText(cell);
        otp.findViewById(R.id.butSendOTP).performClick();
        Intent verify = shadowOf(otp).getNextStartedActivity();
        assertEquals(MobileVerification.class.getName(), verify.getComponent().getClassName());

        MobileVerification verification = Robolectric.buildActivity(MobileVerification.class, verify).setup().get();
        // The code is captured before and after a resend. Only the second one is used to log in;
        // the check at 483 only requires both to exist.
        String firstCode = Shop.lastSms(cell);
        verification.findViewById(R.id.butReSendOTP).performClick();
        assertEquals("Code Send to Your Mobile Shortly...", ShadowToast.getTextOfLatestToast());
        String code = Shop.lastSms(cell);
        assertTrue(firstCode != null && code != null);

        // Registering with the name field empty is refused with a toast and no navigation.
        verification.findViewById(R.id.butRegister).performClick();
        assertEquals("Kindly Enter Your Name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verification).getNextStartedActivity());

        ((EditText) verification.findViewById(R.id.TxtName)).setText("Priya Raman");
        verification.findViewById(R.id.butRegister).performClick();
        assertEquals(Login.class.getName(), shadowOf(verification).getNextStartedActivity().getComponent().getClassName());

        // The new cell logs in with the last texted code as its password, and the name typed on
        // the verification screen becomes UserNameF.
        assertEquals(HomeActivity.class.getName(), Shop.logIn(cell, code).getComponent().getClassName());
        assertEquals("Priya Raman", MainActivity.UserNameF);
    }
}
