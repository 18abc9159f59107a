package com.ixsarex.skvsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavingsReportTest {

    @Before
    public void setUp() throws Exception {
        Shop.open();
    }

    /**
     * Builds Sav_Report for one account number and drains the main looper, so the report's loaded
     * rows are present when the caller asserts on them.
     */
    private static Sav_Report report(String savNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sav_Report.class).putExtra("SavRep", savNo);
        Sav_Report report = Robolectric.buildActivity(Sav_Report.class, intent).setup().get();
        Shop.idle();
        return report;
    }

    /**
     * The adapter holds one row more than the receipts, so the count less one is returned. A
     * result of 6 therefore means seven adapter rows.
     */
    private static int receipts(Sav_Report report) {
        return ((ListView) report.findViewById(R.id.listView1)).getAdapter().getCount() - 1;
    }

    @Test
    public void mySavingsSendsAStrangerToLoginAndListsACustomersAccountsEachOpeningItsReport() {
        // Shop.open cleared MainActivity's user fields, so with no login this screen starts Login.
        SavingsTrandetail stranger = Robolectric.buildActivity(SavingsTrandetail.class).setup().get();
        assertEquals(Login.class.getName(), shadowOf(stranger).getNextStartedActivity().getComponent().getClassName());

        Shop.logIn(Shop.LAKSHMI, "lak123");
        SavingsTrandetail mySavings = Robolectric.buildActivity(SavingsTrandetail.class).setup().get();
        Shop.idle();
        ListView accounts = mySavings.findViewById(R.id.listView1);
        // The customer logged in above has two savings accounts in the seed data.
        assertEquals(2, accounts.getAdapter().getCount());
        // Ticking the check box in the second row opens that account's report, with its number
        // "1002" passed as the "SavRep" extra.
        accounts.getChildAt(1).findViewById(R.id.checkBox1).performClick();
        Intent opened = shadowOf(mySavings).getNextStartedActivity();
        assertEquals(Sav_Report.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("SavRep"));
    }

    @Test
    public void reportShowsTheSummaryAndTheReceiptsInTheRangeTheSpinnersSet() {
        Sav_Report report = report("1001");
        ExpandableListAdapter summary = ((ExpandableListView) report.findViewById(R.id.lvExp)).getExpandableListAdapter();
        // The first group is the customer's header line. The second group holds the scheme's
        // figures, read here by child position.
        assertEquals("Lakshmi Narayanan`100", summary.getGroup(0));
        assertEquals("North Mada Street", summary.getChild(0, 1));
        assertEquals("Gold Plus", summary.getGroup(1));
        assertEquals("TOT_AMT : 6000.00", summary.getChild(1, 2));
        assertEquals("CloTotal: 7000.00", summary.getChild(1, 7));
        assertEquals("CloTotWt: 1.138", summary.getChild(1, 11));
        assertEquals(6, receipts(report));

        // Sets the from-date to day position 0 of last month. The month spinner's position is the
        // Calendar month, which counts from 0. The year spinner's position is the year minus 2000,
        // so a year of 2000 + n selects position n. With that later start, only two of the six
        // receipts remain.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        ((Spinner) report.findViewById(R.id.SP_S_FrDay)).setSelection(0);
        ((Spinner) report.findViewById(R.id.SP_S_FrMonth)).setSelection(lastMonth.get(Calendar.MONTH));
        ((Spinner) report.findViewById(R.id.SP_S_FrYear)).setSelection(lastMonth.get(Calendar.YEAR) - 2000);
        // Spinner selections post their callbacks, so the looper is drained before the report is
        // rerun.
        Shop.idle();
        report.findViewById(R.id.butReport).performClick();
        assertEquals(2, receipts(report));
    }

    @Test
    public void aLongPressedReceiptIsPrintedOnThePairedPrinter() throws Exception {
        Sav_Report report = report("1001");
        ListView receipts = report.findViewById(R.id.listView1);
        // A long press on position 0 shows no toast.
        receipts.getOnItemLongClickListener().onItemLongClick(receipts, null, 0, 0);
        assertEquals(0, ShadowToast.shownToastCount());

        // A long press on position 6 picks the receipt to print. With no bonded Bluetooth device,
        // printing only toasts.
        receipts.getOnItemLongClickListener().onItemLongClick(receipts, null, 6, 6);
        report.findViewById(R.id.butPrint).performClick();
        assertEquals("Printer Not Paired ", ShadowToast.getTextOfLatestToast());

        // With one bonded device present, printing opens report.mmSocket. The shadow socket's sink
        // returns everything written to it.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("BT Printer");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        report.findViewById(R.id.butPrint).performClick();
        InputStream sink = shadowOf(report.mmSocket).getOutputStreamSink();
        // Reads the printed bytes in one go, assuming they are all available already. The receipt
        // text is then checked as UTF-8.
        byte[] printed = new byte[sink.available()];
        sink.read(printed);
        String text = new String(printed, StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Receipt No : 2006"));
        assertTrue(text, text.contains("Rupees One Thousand Only"));
        assertTrue(text, text.contains("Total      : 6000.00  Wt : 1.010"));
    }
}
