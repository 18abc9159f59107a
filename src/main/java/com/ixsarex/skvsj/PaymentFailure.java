/*
 * Handles a failed payment. It reads the payment return values (hashes, id, amount, status, order
 * and payment ids, message) from the Intent extras and reports them to the web service as
 * ONLRECEIPTFAILEDTmp through a SavTranLocal worker. It waits on the shared MainActivity.rslt in
 * the same way as the other screens, then reads RecptNo from the JSON reply. Two view handlers
 * close the screen and open HomeActivity or SavingsTran.
 */
package com.ixsarex.skvsj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFailure extends AppCompatActivity {

    /**
     * These fields stay "" only when the Intent carries no extras at all. With extras present,
     * getString returns null for any missing key.
     */
    private String ReHash="";
    private String PoHash="";
    private String ReID="";
    private String ReAmt="";
    private String ReStat="";
    private String ReOrderID="";
    private String RePayID="";
    private String ReMessage="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_failure);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ReHash = extras.getString("ReHash");
            PoHash = extras.getString("PoHash");
            ReID = extras.getString("ReID");
            ReAmt = extras.getString("ReAmt");
            ReStat = extras.getString("ReStat");
            ReOrderID = extras.getString("ReOrderID");
            RePayID = extras.getString("RePayID");
            ReMessage = extras.getString("ReMessage");
        }
        // The report is sent on every creation of the activity, including recreation after a
        // configuration change.
        getJsonReport();
    }
    public void navigateToBaseActivity(View view) {
        // finish() comes before opening the next screen, so pressing back does not return to this
        // failure screen.
        finish();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
    }
    public void navigateToBaseActivity1(View view) {
        finish();
        Intent intent = new Intent(getApplicationContext(), SavingsTran.class);
        startActivity(intent);
    }
    private void getJsonReport() {
        // StrRecptNo stays "" if the request or the parsing fails, and otherwise holds the last
        // RecptNo in the reply.
        String StrRecptNo="";
        try {
            MainActivity.rslt = "START";
            MainActivity.Strfunction ="ONLRECEIPTFAILEDTmp";

            if (MainActivity.MCompCode.equals("AEJ12")) {
                MainActivity.StrWebAddress = "http://203.0.113.1/SK/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR52")) {
                MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR11")) {

                MainActivity.StrWebAddress = "http://203.0.113.3/SRR/WebService.asmx";

            } else if (MainActivity.MCompCode.equals("SRR02")) {
                MainActivity.Strfunction = "FINANCETRANPRINT";
                MainActivity.StrWebAddress = "http://203.0.113.4:1080/sk/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRRR0")) {
                MainActivity.StrWebAddress = "http://203.0.113.5/WebService.asmx";
                MainActivity.StrWebAddress = "https://app-server.example/WebService.asmx";
            } else {
                MainActivity.StrWebAddress = "http://203.0.113.6/WebService.asmx";
            }
            // TranID was set from the Add1 field of the NewSavings reply, which ties this failure
            // report to that transaction.
            String SavNo =MainActivity.TranID;
            SavTranLocal afn = new SavTranLocal();
            afn.SavNo=SavNo;
            afn.StrCompCode = MainActivity.MCompCode;
            afn.Flag = "O";
            afn.Amount = "";
            afn.UserCode = "";
            afn.RetOrderID=ReOrderID;
            afn.RetPaymentID=RePayID;
            afn.RetStatus=ReStat;
            afn.RetMsg=ReMessage;
            afn.OrderID= MainActivity.PayOrderID;
             // The return values go into reused request fields: the hashes go into ChqDate and
             // ChqNo, the status into both RetStatus and CashCounterCode, the amount into Node_Id,
             // and the id into Name.
             afn.ChqDate=ReHash;
             afn.ChqNo=PoHash;
            afn.CashCounterCode = ReStat;
            afn.Node_Id = ReAmt;
            afn.Name = ReID;
            afn.Cell = MainActivity.MUserName;
            afn.EntMode = "1";
            afn.Branch = MainActivity.Branch.toString();
            afn.StrAgentName = MainActivity.MStrAgentName.toString();
            // join() on a thread that has not started returns at once; the loop below does the
            // waiting.
            afn.join();
            afn.start();
            // Wait until the worker thread replaces the "START" marker with its result
            while (MainActivity.rslt=="START")
            {
                try
                {
                    Thread.sleep(10);
                }
                catch(Exception e)
                {
                    Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            String result=MainActivity.rslt ;

            try {
                // Each array element overwrites StrRecptNo, so only the last object's RecptNo is
                // kept.
                JSONArray ja = new JSONArray(result);
                int len = ja.length();
                for (int i = 0; i <len; i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    StrRecptNo = jo.optString("RecptNo").toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
        if(StrRecptNo.equals("1")){
        }
    }
}
