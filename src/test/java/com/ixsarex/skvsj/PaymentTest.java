/*
 * Robolectric tests of paying dues, opening a new savings account, and payments that fail. Each
 * test runs after Shop.open() and a Shop.logIn. Every screen is built from the intent the previous
 * screen started, so navigation is checked at each step. gatewayReturns feeds PrivacyP the
 * onActivityResult a payment gateway would send, with matching signatures. Results are read from
 * toasts, alert dialogs, MainActivity statics, and values Shop reads from the Receipt and
 * OnlineTran tables.
 */
package com.ixsarex.skvsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() throws Exception {
        Shop.open();
    }

    /**
     * Checks that the intent targets the expected screen before building it. Shop.idle() then lets
     * work the screen started finish before anything is asserted.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Shop.idle();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Rows are read as child views by index, which works here because the lists hold only two
     * rows.
     */
    private static View row(Activity screen, int index) {
        return ((ListView) screen.findViewById(R.id.listView1)).getChildAt(index);
    }

    /** What a payment gateway hands back to PrivacyP: a status, the two signatures of the payment and a message, if any. */
    private static PaymentSuccessP gatewayReturns(Intent privacy, String status, String message, Class<?> next) throws Exception {
        PrivacyP terms = open(PrivacyP.class, privacy);
        // The same HMAC goes into both signature extras, so PrivacyP sees them agree; the failure
        // test sends "a" and "b" instead.
        String signature = Signature.calculateRFC2104HMAC("order_1|pay_1", "gateway-secret");
        Intent result = new Intent()
                .putExtra(PrivacyP.EXTRA_KEY_TEST, status)
                .putExtra(PrivacyP.ROrdID, "order_1")
                .putExtra(PrivacyP.RPayId, "pay_1")
                .putExtra(PrivacyP.RSign, signature)
                .putExtra(PrivacyP.generated_signature, signature)
                .putExtra(PrivacyP.retmsg, message);
        terms.onActivityResult(PrivacyP.REQUEST_CODE, Activity.RESULT_OK, result);
        Intent outcome = shadowOf(terms).getNextStartedActivity();
        assertEquals(next.getName(), outcome.getComponent().getClassName());
        // Only a success page is opened and returned; for any other target the caller gets null.
        return next == PaymentSuccessP.class ? open(PaymentSuccessP.class, outcome) : null;
    }

    private static String title(PaymentSuccessP page) {
        return ((TextView) page.findViewById(R.id.tv_payment_success_title)).getText().toString();
    }

    @Test
    public void payDuesTotalsTheTickedRowsAndTheGatewaySuccessMakesTheReceipts() throws Exception {
        Shop.logIn(Shop.LAKSHMI, "lak123");
        SavingsTran refused = open(SavingsTran.class);
        // Paying with no row ticked is refused with an alert dialog, not a toast.
        refused.findViewById(R.id.btn_pays).performClick();
        assertEquals("Kindly Select the Savings to Pay", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        SavingsTran dues = open(SavingsTran.class);
        assertEquals(2, ((ListView) dues.findViewById(R.id.listView1)).getAdapter().getCount());
        ((EditText) row(dues, 0).findViewById(R.id.Amount)).setText("");
        // Ticking a row whose amount is blank adds 0, so the total in T2 stays "0".
        row(dues, 0).findViewById(R.id.checkBox1).performClick();
        assertEquals("0", ((TextView) dues.findViewById(R.id.T2)).getText().toString());
        ((EditText) row(dues, 0).findViewById(R.id.Amount)).setText("1500");
        // Once row 0's amount is 1500, ticking row 1 makes the total 3500, so row 1 contributes
        // 2000. The receipts at 793-794 confirm the same split.
        row(dues, 1).findViewById(R.id.checkBox1).performClick();
        assertEquals("3500", ((TextView) dues.findViewById(R.id.T2)).getText().toString());

        dues.findViewById(R.id.btn_pays).performClick();
        Intent privacy = shadowOf(dues).getNextStartedActivity();
        // The payment keeps the total as a double, the scheme names of the ticked rows joined by
        // commas, and a bill number made of "ONL" plus TranID.
        assertEquals(3500.0, MainActivity.totalamounts, 0.001);
        assertEquals("Gold Plus,Swarna Mala", MainActivity.PaymentBillNos);
        assertEquals("ONL" + MainActivity.TranID, MainActivity.PaymentBillNo);

        PaymentSuccessP success = gatewayReturns(privacy, "Success", "Payment Success", PaymentSuccessP.class);
        assertEquals("Transaction Success", title(success));
        // Each ticked account gets one receipt for its own amount at its next instalment number.
        assertEquals("1500.00", Shop.value("SELECT Amount FROM Receipt WHERE SavNo = 1001 AND InsNo = 7"));
        assertEquals("2000.00", Shop.value("SELECT Amount FROM Receipt WHERE SavNo = 1002 AND InsNo = 4"));

        success.findViewById(R.id.btn_payment_success).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        success.findViewById(R.id.btn_retry).performClick();
        assertEquals(SavingsTran.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

        // Opened without any gateway result, PaymentSuccessP shows the failure title followed by
        // the current TranID.
        assertTrue(title(open(PaymentSuccessP.class))
                .startsWith("Transaction Failed\nRefNo : " + MainActivity.TranID));
    }

    @Test
    public void newSavingsChecksItsFormAndOpensANewAccountOnPayment() throws Exception {
        Shop.logIn(Shop.MEENA, "meena9");
        NewSavings form = open(NewSavings.class);
        Spinner schemes = form.findViewById(R.id.SP_Scheme);
        // This account offers one scheme, and the amount field suggests six values from 500 up to
        // 10000.
        assertEquals(1, schemes.getAdapter().getCount());
        assertEquals("Gold Plus`8", schemes.getSelectedItem());
        ListAdapter amounts = ((AutoCompleteTextView) form.findViewById(R.id.TxtAmount)).getAdapter();
        assertEquals(6, amounts.getCount());
        assertEquals("500", amounts.getItem(0));
        assertEquals("10000", amounts.getItem(5));

        // Each entry is name, amount and expected toast, clicked in this order. The terms refusal
        // comes last because the box is still unticked. 700 is refused with the amount printed as
        // 700.0.
        String[][] entries = {
                {"", "2000", "Invalid Name"},
                {"Anu", "", "Invalid Amount"},
                {"Anu", "700", "Amount Rs.700.0 Not Allow. Kindly Fill Valid Amount Only"},
                {"Anu", "2000", "Kindly Accept Terms and Conditions"}};
        for (String[] entry : entries) {
            ((EditText) form.findViewById(R.id.TxtName)).setText(entry[0]);
            ((EditText) form.findViewById(R.id.TxtAmount)).setText(entry[1]);
            form.findViewById(R.id.buttonRegister).performClick();
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
        form.findViewById(R.id.buttonRegister).performClick();
        Intent privacy = shadowOf(form).getNextStartedActivity();
        // The entered name is kept in MainActivity for the payment step.
        assertEquals("Anu", MainActivity.NewSavingsName);

        assertEquals("Transaction Success", title(gatewayReturns(privacy, "Success", null, PaymentSuccessP.class)));
        SavingsTran dues = open(SavingsTran.class);
        ListView accounts = dues.findViewById(R.id.listView1);
        // After the successful payment the dues list shows a second account, and its amount is the
        // 2000 paid.
        assertEquals(2, accounts.getAdapter().getCount());
        assertEquals("2000.00", ((Country) accounts.getAdapter().getItem(1)).getAmount());
    }

    @Test
    public void aGatewayFailureOrDisagreeingSignaturesEndOnPaymentFailureWhichMarksItFailed() throws Exception {
        Shop.logIn(Shop.LAKSHMI, "lak123");
        SavingsTran dues = open(SavingsTran.class);
        row(dues, 0).findViewById(R.id.checkBox1).performClick();
        // Three gateway outcomes: a reported failure, a success whose two signatures differ, and a
        // null status. Each must end on PaymentFailure and set the OnlineTran row for that attempt
        // to "F".
        for (String status : new String[] {"Failure", "Success", null}) {
            dues.findViewById(R.id.btn_pays).performClick();
            Intent privacy = shadowOf(dues).getNextStartedActivity();
            // TranID is read right after the pay click so each attempt's own OnlineTran row is
            // checked.
            String tranId = MainActivity.TranID;
            PrivacyP terms = open(PrivacyP.class, privacy);
            terms.onActivityResult(PrivacyP.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                    .putExtra(PrivacyP.EXTRA_KEY_TEST, status)
                    .putExtra(PrivacyP.RSign, "a").putExtra(PrivacyP.generated_signature, "b").putExtra(PrivacyP.retmsg, ""));
            PaymentFailure failure = open(PaymentFailure.class, shadowOf(terms).getNextStartedActivity());
            assertEquals("F", Shop.value("SELECT Status FROM OnlineTran WHERE TranID = ?", tranId));

            // The failure page's buttons are children 1 and 2 of the layout root: the first
            // returns home, the second goes back to pay dues.
            ViewGroup page = (ViewGroup) ((ViewGroup) failure.findViewById(android.R.id.content)).getChildAt(0);
            page.getChildAt(1).performClick();
            assertEquals(HomeActivity.class.getName(), shadowOf(failure).getNextStartedActivity().getComponent().getClassName());
            page.getChildAt(2).performClick();
            assertEquals(SavingsTran.class.getName(), shadowOf(failure).getNextStartedActivity().getComponent().getClassName());
        }
        // PrivacyP opened without a payment in progress refuses OK with a toast.
        PrivacyP terms = open(PrivacyP.class);
        terms.findViewById(R.id.butOK).performClick();
        assertEquals("Payment Gateway Not Activated", ShadowToast.getTextOfLatestToast());
    }
}
