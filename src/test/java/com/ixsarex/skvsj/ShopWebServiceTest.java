package com.ixsarex.skvsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in answers the app's own worker threads from its data, over the names the app uses. */
@RunWith(RobolectricTestRunner.class)
public class ShopWebServiceTest {

    @Before
    public void setUp() throws Exception {
        Shop.open();
    }

    private static String call(Thread worker) throws Exception {
        worker.start();
        worker.join();
        return MainActivity.rslt;
    }

    @Test
    public void queryAndTransactionAreComputedFromItsData() throws Exception {
        MainActivity.Strfunction = "SAVPAYTRANDETAIL";
        MainActivity.StrWebAddress = "https://webservice.example/WebService.asmx";
        ReceiveNameFunctionLocal query = new ReceiveNameFunctionLocal();
        query.StrSql1 = Shop.LAKSHMI;
        query.CompCode = "SRRR01!!";
        JSONArray accounts = new JSONArray(call(query));
        assertEquals(2, accounts.length());
        assertEquals("1001", accounts.getJSONObject(0).getString("RecIssNo"));
        assertEquals("6", accounts.getJSONObject(0).getString("RefNo"));

        MainActivity.Strfunction = "ONLRECEIPT";
        SavTranLocal pay = new SavTranLocal();
        pay.SavNo = "1001`1000.00,1002`2500";
        pay.UserCode = "100";
        JSONObject pending = new JSONArray(call(pay)).getJSONObject(0);
        assertEquals("3500.00", pending.getString("Amount"));
        assertEquals("P", Shop.value("SELECT Status FROM OnlineTran WHERE TranID = ?", pending.getString("Add1")));

        MainActivity.Strfunction = "SAVNOSUCHTHING";
        assertTrue(MainActivity.rslt, call(new ReceiveNameFunctionLocal()).contains("Unknown operation SAVNOSUCHTHING"));
    }
}
