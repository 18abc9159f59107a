/*
 * Shows the outcome of an online payment and reports it to the server. onCreate copies the
 * gateway's reply values from the intent extras, then getJsonReport fills a SavTranLocal record
 * from them and from static session values on MainActivity. After starting it, getJsonReport polls
 * MainActivity.rslt until it leaves "START", parses that JSON array and treats a RecptNo of "1" as
 * success. It then paints the title and a nine-row summary table. The buttons route back to the
 * home screen or to one of two savings screens, chosen by MainActivity.NewSavingsName.
 */
package com.ixsarex.skvsj;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccessP extends AppCompatActivity {
    ImageButton btn_payment_success;
    String payment_id;

    LinearLayout tryAgainLayout;

    /**
     * Filled by getJsonReport from MainActivity statics; only nine of these reach the summary
     * table, and several are set to empty strings.
     */
    String PaymentId;
    String AccountId;
    String MerchantRefNo;
    String Amount;
    String DateCreated;
    String Description;
    String Mode;
    String IsFlagged;
    String BillingName;
    String BillingAddress;
    String BillingCity;
    String BillingState;
    String BillingPostalCode;
    String BillingCountry;
    String BillingPhone;
    String BillingEmail;
    String DeliveryName;
    String DeliveryAddress;
    String DeliveryCity;
    String DeliveryState;
    String DeliveryPostalCode;
    String DeliveryCountry;
    String DeliveryPhone;
    String PaymentMode;
    String PaymentStatus;
    String SecureHash;
    /**
     * Gateway reply values; they default to empty strings so they are non-null when the activity
     * starts without extras.
     */
    private String ReHash="",PoHash="",ReID="",ReAmt="",ReStat="",ReOrderID="",RePayID="",ReMessage="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success_p);
        Bundle extras = getIntent().getExtras();
        // When extras exist but a key is missing, Bundle.getString returns null and replaces the
        // empty-string default.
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
        btn_payment_success = findViewById(R.id.btn_payment_success);

        // Must run after btn_payment_success is looked up, because getJsonReport sets that
        // button's image.
        getJsonReport();
        btn_payment_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),HomeActivity.class);
                // Finishing before starting the next screen keeps this result screen out of the
                // back stack.
                finish();
                startActivity(i);
            }
        });

        Button TryAgain=(Button)findViewById(R.id.btn_retry);
        TryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent iPayProd;
                // An empty NewSavingsName sends the user to SavingsTran; any other value sends
                // them to NewSavings.
                if(MainActivity.NewSavingsName .equals("")) {
                    iPayProd = new Intent(getApplicationContext(),SavingsTran.class);
                }else{
                    iPayProd = new Intent(getApplicationContext(),NewSavings.class);
                }
                finish();
                startActivity(iPayProd);
            }
        });

        Button btncancel=(Button)findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent iPayProd;
                // Same routing as the retry button, so cancel and retry lead to the same screen.
                if(MainActivity.NewSavingsName .equals("")) {
                    iPayProd = new Intent(getApplicationContext(),SavingsTran.class);
                }else{
                    iPayProd = new Intent(getApplicationContext(),NewSavings.class);
                }
                finish();
                startActivity(iPayProd);
            }
        });
    }
    /**
     * Runs synchronously inside onCreate: it sends the record, waits for the reply and builds the
     * table from the result.
     */
    private void getJsonReport(){
        // Stays empty unless a RecptNo is parsed from the reply; an empty value makes the screen
        // show failure.
        String PaymentBill = "";
        try {
            // Any toString on a null static throws here and jumps to the outer catch, which skips
            // the server call; the table is still built from whatever fields were already set.
            PaymentId = MainActivity.PaymentBillNo;
            AccountId = MainActivity.MUserName.toString();
            MerchantRefNo = MainActivity.TranID;

            Amount = MainActivity.totalamounts.toString();
            DateCreated = "";
            Description = "";
            Mode = MainActivity.Branch.toString();
            IsFlagged = "";
            BillingName = MainActivity.MStrAgentName.toString();//For Customer Name Display;
            BillingAddress = MainActivity.MUserCode.toString();//For Customer Id Display;
            BillingCity = "";
            BillingState = "";
            BillingPostalCode = "";
            BillingCountry = "";
            BillingPhone = MainActivity.MUserName.toString(); //For Agent Cell Display;
            BillingEmail = MainActivity.Email.toString();
            DeliveryName = MainActivity.MStrAgentName.toString(); //For Agent Name Display;
            DeliveryAddress = MainActivity.TranID;
            DeliveryCity = "";
            DeliveryState = "";
            DeliveryPostalCode = "";
            DeliveryCountry = "";
            DeliveryPhone =  MainActivity.MUserName.toString();
            PaymentStatus = "";
            PaymentMode = "";
            SecureHash = "";
            ////////////Send Transaction To Server Start//////////////
            try
            {String UpdData;
                // The wait loop below watches for this marker, so it must be set before the record
                // is started.
                MainActivity.rslt = "START";
                // The server function name depends on whether a new savings account is being
                // opened.
                if(MainActivity.NewSavingsName .equals("")) {
                    MainActivity.Strfunction = "ONLRECEIPTSUCCESSSRRA4Tmp";
                }else{
                    MainActivity.Strfunction = "ONLRECEIPTSUCCESSSRRA4NTmp";
                }

                // The company code picks the web service endpoint; SRR02 also overrides the
                // function name chosen above.
                if(MainActivity.MCompCode.equals("AEJ12")) {
                    MainActivity.StrWebAddress = "http://203.0.113.10/SK/WebService.asmx";
                } else if(MainActivity.MCompCode.equals("SRR52")) {
                    MainActivity.StrWebAddress="http://203.0.113.11/WebService.asmx";
                } else if(MainActivity.MCompCode.equals("SRR11")) {
                    MainActivity.StrWebAddress = "http://203.0.113.12/SRR/WebService.asmx";
                } else if(MainActivity.MCompCode.equals("SRR02")) {
                    MainActivity.Strfunction="FINANCETRANPRINT";
                    MainActivity.StrWebAddress="http://203.0.113.13:1080/sk/WebService.asmx";
                } else if(MainActivity.MCompCode.equals("SRRR0")) {
                    MainActivity.StrWebAddress="http://203.0.113.14/WebService.asmx";
                    MainActivity.StrWebAddress="https://service.example/WebService.asmx";
                } else {
                    MainActivity.StrWebAddress = "http://203.0.113.15/WebService.asmx";
                }
                String UpdateTranId= MainActivity.TranID;
                // The record carries the gateway reply, the order and counter identifiers, and the
                // agent session values to the server.
                SavTranLocal UpdTran = new SavTranLocal();
                UpdTran.SavNo=UpdateTranId;
                UpdTran.StrCompCode=MainActivity.MCompCode;
                // Flag "O" is sent together with EntMode "1" below.
                UpdTran.Flag="O";
                // Secure Hash Recepit No
                UpdTran.ChqDate=ReHash;
                UpdTran.ChqNo=PoHash;
                UpdTran.RetOrderID=ReOrderID;
                UpdTran.RetPaymentID=RePayID;
                UpdTran.RetStatus=ReStat;
                UpdTran.RetMsg=ReMessage;

                UpdTran.OrderID=MainActivity.PayOrderID;
                UpdTran.CashCounterCode=MainActivity.StrCashCounterCode;
                UpdTran.Node_Id=MainActivity.StrNode_Id;

                // Two-decimal text; for example, a total of 1500.5 is sent as "1500.50".
                UpdTran.Amount= String.format("%.2f", MainActivity.totalamounts);
                UpdTran.Name="";
                UpdTran.Cell= MainActivity.MUserName;
                UpdTran.EntMode="1";
                UpdTran.UserCode=  "";
                UpdTran.Branch=MainActivity.Branch.toString();
                // StrAgentName is loaded with PaymentBillNos, not with an agent name.
                UpdTran.StrAgentName= MainActivity.PaymentBillNos.toString();
                UpdTran.join();
                UpdTran.start();
                // Wait until the worker thread replaces the "START" marker with its result
                while (MainActivity.rslt == "START") {
                    try{Thread.sleep(10);}catch(Exception e){Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();}
                }
                // Holds whatever text the record's work stored in place of "START"; it is parsed
                // as a JSON array below.
                UpdData = MainActivity.rslt;

                try{
                    JSONArray sys = new JSONArray(UpdData);
                    int vcntpr=sys.length();
                    // Each element overwrites PaymentBill, so only the last element's RecptNo
                    // counts; for example, [{"RecptNo":"0"},{"RecptNo":"1"}] gives "1", and an
                    // empty array leaves it "".
                    for (int pr=0; pr < vcntpr; pr++) {

                        JSONObject c = sys.getJSONObject(pr);
                        // optString yields "" when RecptNo is absent, which counts as failure.
                        PaymentBill = c.optString("RecptNo").toString();
                    }
                }
                catch(JSONException e){

                    // A reply that is not a JSON array leaves PaymentBill unchanged, so the failed
                    // branch is shown.
                    e.printStackTrace();
                    Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception e){
                // Any other error during sending is shown as a toast, and the screen is still
                // built.
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
            //////////Send Transaction to Server End////////////////

        }catch(Exception ex){ ex.printStackTrace(); }

        TableLayout tb_payment_success = findViewById(R.id.table_payment);

        // Labels are index-matched with right_table_view, so the two lists must be kept in the
        // same order and length.
        List<String> left_table_view = new ArrayList<>();
        left_table_view.add("PaymentId");
        left_table_view.add("AccountId");
        left_table_view.add("RefNo");
        left_table_view.add("Amount");
        left_table_view.add("Name");
        left_table_view.add("Customer ID");
        left_table_view.add("Phone");
        left_table_view.add("Email");
        left_table_view.add("PaymentStatus");

        TextView tv_payment_success_title = findViewById(R.id.tv_payment_success_title);

        // Only the exact string "1" counts as success; "0", "" or a parse failure all show the
        // failed layout.
        if(PaymentBill.equals("1")) {

            btn_payment_success.setImageResource(R.drawable.ok);
            tv_payment_success_title.setSingleLine(false);
            tv_payment_success_title.setBackgroundColor(Color.GREEN);
            tv_payment_success_title.setTextColor(Color.BLUE);
            tv_payment_success_title.setText("Transaction Success");
            // PaymentStatus is set here, after the fetch, so the last table row shows the outcome.
            PaymentStatus ="Transaction Success";
        }else{
            btn_payment_success.setImageResource(R.drawable.okr);
            tv_payment_success_title.setSingleLine(false);
            tv_payment_success_title.setTextColor(Color.RED);
            // The failure text includes the merchant reference so the user can quote it to the
            // merchant.
            tv_payment_success_title.setText("Transaction Failed\nRefNo : "+MerchantRefNo+"\nKindly Contact Merchant");
            PaymentStatus ="Transaction Failed";
        }

        // Values appear in the same order as the labels above; AccountId and Phone both come from
        // MUserName.
        List<String> right_table_view = new ArrayList<>();

        right_table_view.add(PaymentId);
        right_table_view.add(AccountId);
        right_table_view.add(MerchantRefNo);
        right_table_view.add(Amount);
        right_table_view.add(BillingName); //For Customer Name Display
        right_table_view.add(BillingAddress); //For Customer Id Display
        right_table_view.add(BillingPhone); //For Agent Cell Display
        right_table_view.add(BillingEmail);
        right_table_view.add(PaymentStatus);

        // Row i pairs label i with value i, separated by a colon cell, and each row is appended to
        // the table.
        for(int i=0;i<left_table_view.size();i++){
            TableRow tr = new TableRow(this);
            TextView leftView = new TextView(this);
            TextView marginView = new TextView(this);
            TextView rightView = new TextView(this);
            leftView.setText(left_table_view.get(i));
            marginView.setText(":  ");
            rightView.setText(right_table_view.get(i));
            // Only the value column is bold; labels keep the default style.
            rightView.setTypeface(null, Typeface.BOLD);
            tr.addView(leftView);
            tr.addView(marginView);
            tr.addView(rightView);
            tb_payment_success.addView(tr);
        }

    }
}
