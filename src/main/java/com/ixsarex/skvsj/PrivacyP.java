/*
 * Shows the jewellery plan's terms and privacy text, and turns a payment result delivered to this
 * activity into a confirmed receipt plus a success or failure screen. onActivityResult reads the
 * result from Intent extras named by the key constants, logs each step through ErrUpDate, and,
 * when the status reports success, sends a receipt request before choosing PaymentSuccessP or
 * PaymentFailure. Both kinds of request use SavTranLocal and share static MainActivity fields: the
 * caller sets StrWebAddress and Strfunction, sets rslt to "START", starts the request, and polls
 * until rslt holds a JSON reply. Because every request overwrites those statics, each one has to
 * finish before the next begins.
 */
package com.ixsarex.skvsj;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity screen with one button. Its payment handling runs only when a result Intent is
 * delivered back to it.
 */
public class PrivacyP extends AppCompatActivity {

    /**
     * Confirmation button, bound in onCreate. Its click handler shows a toast and starts nothing.
     */
    Button ButOK;

    /**
     * Public request and result codes. No method in this class reads them.
     */
    public static final int REQUEST_CODE = 11;
    public static final int RESULT_CODE = 12;
    /**
     * Extra keys read from the returned Intent in onActivityResult. EXTRA_KEY_TEST carries the
     * status text, which is checked for "Success". The other keys carry the order id, payment id,
     * signature, generated signature and message.
     */
    public static final String EXTRA_KEY_TEST = "testKey";
    public static final String ROrdID = "ROrdID";
    public static final String RPayId = "RPayId";
    public static final String RSign = "RSign";
    public static final String generated_signature = "generated_signature";
    public static final String retmsg = "retmsg";

    /**
     * Loads the layout, renders the static HTML text into textView1, and wires the button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_p);

        TextView textView = findViewById(R.id.textView1);
        // From API 24 (N) the two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT is used.
        // Older releases only have the one-argument form, so the same markup is passed there
        // instead. Both branches must be edited together when the text changes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml("<body>\n" +
                    "<html>\n" +
                    "<h3>Terms and Conditions\n" +
                    "</h3><h4>Attention:\n" +
                    "</h4>please read these terms carefully before using this website. Using this website indicates that you accept these terms & conditions.\n" +
                    "<br>\n" +
                    "<ul>\n" +
                    "  <li>3% Gst is compulsory for all the products</li>\n" +
                    "  <li>On completion of 11 months (330 days), member can purchase gold,Silver,platinum or Diamond jewellery for the total \n" +
                    "amount paid. However, the time period shall not exceed 365 days from the date of enrolment.</li>\n" +
                    "  <li>In case the member wishes to purchase over and above the accumulated amount, full V.A. is chargeable on the excess \n" +
                    "amount.</li>\n" +
                    "\n" +
                    "<li>Members have the option to purchase gold coins also under the Jewellery Purchase Plan.</li>\n" +
                    "<li>All the prices listed are approximate and subject to change without any prior notice due to frequent price \n" +
                    "fluctuations of Gold, Silver, Platinum & Diamonds.</li>\n" +
                    "<li>Final prices will be intimated only after \"Confirmation of your Order\".</li>\n" +
                    "<li>Member has to bring the membership card every month while making payments. The original membership card has to be \n" +
                    "surrendered at the time of taking delivery of jewellery. The person, who has signed the application form, should sign on \n" +
                    "the invoice and Jewellery Purchase Plan card at the time of purchase / taking delivery of jewellery</li>\n" +
                    "<li>In case of change in address, loss of membership card, the Company should be kept informed without any loss of time. \n" +
                    "The member has to apply in writing for issue of duplicate card enclosing KYC requirements.</li>\n" +
                    "<li>The applicable GST has to be fully borne by the member. In case of increase in taxes or introduction of new \n" +
                    "levies/taxes, the same shall also be fully borne by the member</li>\n" +
                    "</ul>  \n" +
                    "\n" +
                    "<h4>Privacy Policy</h4>\n" +
                    "www.samplejewelmart.example is absolutely dedicated to preserving the privacy of all its customers. We are the sole owner of the \n" +
                    "information that is collected on this site, and we will not sell, share, or rent this private information to any other \n" +
                    "person.<br>\n" +
                    "The personal information collected from you, including your name, shipping address, telephone number, e-mail address, \n" +
                    "billing address, is necessary in order to:\n" +
                    "<ul>\n" +
                    "<li>Process an order</li>\n" +
                    "<li>Provide you with superior shopping experience.</li>\n" +
                    "<li>Purpose- Data should only be used for the purpose stated and not for any other purposes.</li>\n" +
                    "<li>Security- Collected data should be kept secure from any potential abuses.</li>\n" +
                    "</ul>\n" +
                    " At the time of joining the Jewellery Purchase Plan, the member may appoint a NOMINEE by furnishing KYC of both self and \n" +
                    "nominee\n" +
                    "<h4>Cookies</h4>\n" +
                    "we DO NOT use cookies to store or collect any personal information such as names, addresses, or payment information.\n" +
                    "<h4>Security</h4>\n" +
                    "Sample Jewel Mart takes utmost precaution to protect the privacy of your personal information. To protect the information, you \n" +
                    "send using our registration process. Only the parties responsible for processing your order have access to your credit \n" +
                    "card and bank information.<br><br>\n" +
                    "Sample Jewel Mart continuously reviews its policies and practices to ensure that all private and personal information remains \n" +
                    "safe and secure.\n" +
                    "<h4>Links</h4>\n" +
                    "This website may contain links to other sites for information purposes only. Please be aware that we are not responsible \n" +
                    "for the privacy practices of such other sites. We highly encourage our users be aware to log out their account when they \n" +
                    "leave our site and also to read the privacy policies of other websites that collect personal information. This privacy \n" +
                    "policy applies solely to information collected by Sample Jewel Mart reserves the right to occasionally update its privacy \n" +
                    "statements to reflect the company and customer feedback. We highly recommend you to periodically review this page for \n" +
                    "information about how we are protecting your personal information.\n\n" +
                    "<h4>NOTE:</h4>In the event that the amount has been deducted from your account but the transaction failed, we will refund \n" +
                    "the amount to your account at the earliest.\n" +
                    "Sample Jewel Mart is committed to ensuring full customer satisfaction with respect to the products available on our website, \n" +
                    "security & customer assistance. \n" +
                    "<h4>REFUND</h4>\n" +
                    "This is purely a jewellery purchase plan. NO REFUND of money is allowed under any circumstances under the same\n" +
                    "<br><br>\n" +
                    "Members will be eligible for ‘One Free Instalment’ on completion of all 11-month instalment payments, i.e. 330 days from \n" +
                    "the date of joining\n" +
                    "<br><br>\n" +
                    "The Jewellery Purchase Plan is unique and will not be linked to any other existing or future schemes / offers\n" +
                    "<br><br>\n" +
                    "Once the refund process has been initiated, the amount will be directly refunded to your account via the same mode through \n" +
                    "which the transaction was made or through cheque (amount would be refunded through cheque, only in cases where the \n" +
                    "debit/credit card used by customer while placing the order is not in use).\n" +
                    "<br><br>\n" +
                    "In case the customer pays online then amount will be refunded within 7-15 working days from the receipt of returned \n" +
                    "product(s) at the warehouse of Sample Jewel Mart\n" +
                    "<h4>Disclaimer:</h4>\n" +
                    "We have made every effort to display the colours and sizes of our products that appear on our website as accurately as \n" +
                    "possible. However, as the actual colours you see will depend on your monitor. We cannot guarantee that your monitor's \n" +
                    "display of any colour will accurately reflect the colour of the product on delivery. Colours of the product may vary from \n" +
                    "that displayed on the website.\n" +
                    "<br><br>\n" +
                    "The information contained on this website is provided in good faith based on the facts that we are aware of at the time. \n" +
                    "While every care has been taken to ensure that the information contained on this website is both accurate and up-to-date, \n" +
                    "some information may be subject to change. \n" +
                    "<h4>Legal Disclaimer</h4>\n" +
                    "All updated jewel displaying size whether gold, silver or diamonds are only approximate. Items may have been enlarged, \n" +
                    "zooming option is enabled to show the coherence of the product. Please note that when viewing high quality diamonds or \n" +
                    "coloured gemstones on your monitor there are certain limitations. Most monitors display images at different dots per inch \n" +
                    "(dpi) and are not colour corrected. In other words, all monitors are not the same, and we cannot guarantee that what we \n" +
                    "see is exactly the same on your screen.\n" +
                    "<br><br>\n" +
                    "The only time Sample Jewel Mart will disclose personal information is when required to by law or with the good-faith belief \n" +
                    "that such action is necessary in order to conform to the law.\n" +
                    "\n" +
                    "</body>\n" +
                    "</html>",Html.FROM_HTML_MODE_COMPACT));
        } else {
            // Same HTML as the branch above, passed to the pre-N single-argument fromHtml
            // overload.
            textView.setText(Html.fromHtml("<body>\n" +
                    "<html>\n" +
                    "<h3>Terms and Conditions\n" +
                    "</h3><h4>Attention:\n" +
                    "</h4>please read these terms carefully before using this website. Using this website indicates that you accept these terms & conditions.\n" +
                    "<br>\n" +
                    "<ul>\n" +
                    "  <li>3% Gst is compulsory for all the products</li>\n" +
                    "  <li>On completion of 11 months (330 days), member can purchase gold,Silver,platinum or Diamond jewellery for the total \n" +
                    "amount paid. However, the time period shall not exceed 365 days from the date of enrolment.</li>\n" +
                    "  <li>In case the member wishes to purchase over and above the accumulated amount, full V.A. is chargeable on the excess \n" +
                    "amount.</li>\n" +
                    "\n" +
                    "<li>Members have the option to purchase gold coins also under the Jewellery Purchase Plan.</li>\n" +
                    "<li>All the prices listed are approximate and subject to change without any prior notice due to frequent price \n" +
                    "fluctuations of Gold, Silver, Platinum & Diamonds.</li>\n" +
                    "<li>Final prices will be intimated only after \"Confirmation of your Order\".</li>\n" +
                    "<li>Member has to bring the membership card every month while making payments. The original membership card has to be \n" +
                    "surrendered at the time of taking delivery of jewellery. The person, who has signed the application form, should sign on \n" +
                    "the invoice and Jewellery Purchase Plan card at the time of purchase / taking delivery of jewellery</li>\n" +
                    "<li>In case of change in address, loss of membership card, the Company should be kept informed without any loss of time. \n" +
                    "The member has to apply in writing for issue of duplicate card enclosing KYC requirements.</li>\n" +
                    "<li>The applicable GST has to be fully borne by the member. In case of increase in taxes or introduction of new \n" +
                    "levies/taxes, the same shall also be fully borne by the member</li>\n" +
                    "</ul>  \n" +
                    "\n" +
                    "<h4>Privacy Policy</h4>\n" +
                    "www.samplejewelmart.example is absolutely dedicated to preserving the privacy of all its customers. We are the sole owner of the \n" +
                    "information that is collected on this site, and we will not sell, share, or rent this private information to any other \n" +
                    "person.<br>\n" +
                    "The personal information collected from you, including your name, shipping address, telephone number, e-mail address, \n" +
                    "billing address, is necessary in order to:\n" +
                    "<ul>\n" +
                    "<li>Process an order</li>\n" +
                    "<li>Provide you with superior shopping experience.</li>\n" +
                    "<li>Purpose- Data should only be used for the purpose stated and not for any other purposes.</li>\n" +
                    "<li>Security- Collected data should be kept secure from any potential abuses.</li>\n" +
                    "</ul>\n" +
                    " At the time of joining the Jewellery Purchase Plan, the member may appoint a NOMINEE by furnishing KYC of both self and \n" +
                    "nominee\n" +
                    "<h4>Cookies</h4>\n" +
                    "we DO NOT use cookies to store or collect any personal information such as names, addresses, or payment information.\n" +
                    "<h4>Security</h4>\n" +
                    "Sample Jewel Mart takes utmost precaution to protect the privacy of your personal information. To protect the information, you \n" +
                    "send using our registration process. Only the parties responsible for processing your order have access to your credit \n" +
                    "card and bank information.<br><br>\n" +
                    "Sample Jewel Mart continuously reviews its policies and practices to ensure that all private and personal information remains \n" +
                    "safe and secure.\n" +
                    "<h4>Links</h4>\n" +
                    "This website may contain links to other sites for information purposes only. Please be aware that we are not responsible \n" +
                    "for the privacy practices of such other sites. We highly encourage our users be aware to log out their account when they \n" +
                    "leave our site and also to read the privacy policies of other websites that collect personal information. This privacy \n" +
                    "policy applies solely to information collected by Sample Jewel Mart reserves the right to occasionally update its privacy \n" +
                    "statements to reflect the company and customer feedback. We highly recommend you to periodically review this page for \n" +
                    "information about how we are protecting your personal information.\n\n" +
                    "<h4>NOTE:</h4>In the event that the amount has been deducted from your account but the transaction failed, we will refund \n" +
                    "the amount to your account at the earliest.\n" +
                    "Sample Jewel Mart is committed to ensuring full customer satisfaction with respect to the products available on our website, \n" +
                    "security & customer assistance. \n" +
                    "<h4>REFUND</h4>\n" +
                    "This is purely a jewellery purchase plan. NO REFUND of money is allowed under any circumstances under the same\n" +
                    "<br><br>\n" +
                    "Members will be eligible for ‘One Free Instalment’ on completion of all 11-month instalment payments, i.e. 330 days from \n" +
                    "the date of joining\n" +
                    "<br><br>\n" +
                    "The Jewellery Purchase Plan is unique and will not be linked to any other existing or future schemes / offers\n" +
                    "<br><br>\n" +
                    "Once the refund process has been initiated, the amount will be directly refunded to your account via the same mode through \n" +
                    "which the transaction was made or through cheque (amount would be refunded through cheque, only in cases where the \n" +
                    "debit/credit card used by customer while placing the order is not in use).\n" +
                    "<br><br>\n" +
                    "In case the customer pays online then amount will be refunded within 7-15 working days from the receipt of returned \n" +
                    "product(s) at the warehouse of Sample Jewel Mart\n" +
                    "<h4>Disclaimer:</h4>\n" +
                    "We have made every effort to display the colours and sizes of our products that appear on our website as accurately as \n" +
                    "possible. However, as the actual colours you see will depend on your monitor. We cannot guarantee that your monitor's \n" +
                    "display of any colour will accurately reflect the colour of the product on delivery. Colours of the product may vary from \n" +
                    "that displayed on the website.\n" +
                    "<br><br>\n" +
                    "The information contained on this website is provided in good faith based on the facts that we are aware of at the time. \n" +
                    "While every care has been taken to ensure that the information contained on this website is both accurate and up-to-date, \n" +
                    "some information may be subject to change. \n" +
                    "<h4>Legal Disclaimer</h4>\n" +
                    "All updated jewel displaying size whether gold, silver or diamonds are only approximate. Items may have been enlarged, \n" +
                    "zooming option is enabled to show the coherence of the product. Please note that when viewing high quality diamonds or \n" +
                    "coloured gemstones on your monitor there are certain limitations. Most monitors display images at different dots per inch \n" +
                    "(dpi) and are not colour corrected. In other words, all monitors are not the same, and we cannot guarantee that what we \n" +
                    "see is exactly the same on your screen.\n" +
                    "<br><br>\n" +
                    "The only time Sample Jewel Mart will disclose personal information is when required to by law or with the good-faith belief \n" +
                    "that such action is necessary in order to conform to the law.\n" +
                    "\n" +
                    "</body>\n" +
                    "</html>"));
        }

        // The cast and lookup need the butOK id to exist in activity_privacy_p, or the listener
        // call below throws.
        ButOK = (Button) findViewById(R.id.butOK);

        ButOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click only shows this toast. Nothing here launches a payment screen that
                // would later call onActivityResult.
                Toast.makeText(getApplicationContext(), "Payment Gateway Not Activated", Toast.LENGTH_LONG).show();

            }
        });

    }

    // Sends a payment log entry to the web service and reports a failed upload.
    public void ErrUpDate(String ErrorStr,String ErroFrmName,String AccCode,String Amount,String SearchPtyCode,String QuotNo)
    {
        // These keep their empty defaults when the request throws or the reply has no rows. In
        // that case the final check below reports a failure with an empty message.
        String RecptNo = "",RecptMesg = "";
        try {
            // Resetting rslt to the START marker before starting is what lets the polling loop
            // below detect the reply. If it were left holding an earlier reply, the loop would
            // exit at once and parse stale data.
            MainActivity.rslt = "START";
            MainActivity.Strfunction = "ErrUpdate";
            // MCompCode selects the web-service endpoint. For SRR02 the function name is also
            // replaced with FINANCETRANPRINT, so on that company code this log call uses that
            // function instead of ErrUpdate.
            if (MainActivity.MCompCode.equals("AEJ12")) {
                MainActivity.StrWebAddress = "http://203.0.113.10/SK/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR52")) {
                MainActivity.StrWebAddress = "http://203.0.113.11/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR11")) {
                MainActivity.StrWebAddress = "http://203.0.113.12/SRR/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR02")) {
                MainActivity.Strfunction = "FINANCETRANPRINT";
                MainActivity.StrWebAddress = "http://203.0.113.13:1080/sk/WebService.asmx";
            } else  if (MainActivity.MCompCode.equals("SRRR0")) {
                MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
                MainActivity.StrWebAddress = "https://service.example/WebService.asmx";
            } else {
                MainActivity.StrWebAddress = "http://203.0.113.15/WebService.asmx";
            }
            // The log entry reuses the transaction fields. RetStatus gets the calling form name
            // and RetMsg gets the error text, while Amount and UserCode are left empty.
            SavTranLocal SavT = new SavTranLocal();
            SavT.SavNo = MainActivity.TranID;
            SavT.StrCompCode = MainActivity.MCompCode;
            SavT.Flag = "O";
            SavT.Amount = "";
            SavT.UserCode = "";
            // Parameters map to differently named fields: AccCode goes to RetOrderID, Amount to
            // RetPaymentID, and SearchPtyCode to ChqDate. onActivityResult passes the order id,
            // payment id, signature and generated signature in these positions.
            SavT.RetOrderID = AccCode;
            SavT.RetPaymentID = Amount;
            SavT.RetStatus = ErroFrmName;
            SavT.RetMsg = ErrorStr;
            SavT.OrderID = MainActivity.PayOrderID;
            SavT.ChqDate = SearchPtyCode;
            // QuotNo is prefixed with "Mobile". With an empty QuotNo, as in onActivityResult's
            // first call, ChqNo becomes just "Mobile".
            SavT.ChqNo = "Mobile" + QuotNo;
            SavT.CashCounterCode = "";
            SavT.Node_Id = "";
            SavT.Name = "";
            SavT.Cell = MainActivity.MUserName;
            SavT.EntMode = "1";
            // toString() on these statics throws a NullPointerException if they are unset. The
            // outer catch then shows a toast, and RecptNo stays empty.
            SavT.Branch = MainActivity.Branch.toString();
            SavT.StrAgentName = MainActivity.MStrAgentName.toString();
            // start() issues the request. This thread then blocks in the loop below until rslt
            // changes.
            SavT.join();
            SavT.start();
            // Wait until the request thread replaces the START marker with its reply
            while (MainActivity.rslt == "START") {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    // An interrupted sleep only shows a toast, and polling continues.
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            JSONArray jArray = null;
            try {
                // The reply must be a JSON array of objects. Anything else throws JSONException
                // and is reported by toast.
                jArray = new JSONArray(MainActivity.rslt);
                int lnth = jArray.length();
                for (int i = 0; i < lnth; ++i) {
                    JSONObject jobjt = jArray.getJSONObject(i);
                    // Each pass overwrites both values, so only the last row counts. For a reply
                    // of [{"RecptNo":"0"},{"RecptNo":"1","Mesg":"OK"}], RecptNo ends as "1" and
                    // RecptMesg as "OK". optString returns "" for a missing key.
                    RecptNo = jobjt.optString("RecptNo").toString();
                    RecptMesg = jobjt.optString("Mesg").toString();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception ex)
        {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }
        // Only RecptNo "1" counts as a logged entry. An empty array, a parse error, an exception
        // or any other code shows this toast with whatever message was read.
        if (!RecptNo.equals("1")) {
            Toast.makeText(getApplicationContext(), "Error UpDate Failed : " + RecptMesg.toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Handles whatever result is delivered, without checking requestCode or resultCode; the
     * outcome depends only on the status extra and the receipt reply. Every path starts
     * PaymentSuccessP or PaymentFailure and finishes this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Initialised to "" so the outer catch can still build the failure Intent and log entry
        // when an exception occurs before the extras are read.
        String ReStat = "";
        String ReOrderID = "";
        String RePayID = "";
        String ReHash = "";
        String ReID = "";
        String ReAmt = "";
        String ReMessage = "";
        String PoHash = "";
        String RecptMesg = "";

        try {

            // The first log call runs before any extra is read, so an arrival is recorded even
            // when data is null or the extras are missing.
            ErrUpDate("PaymentGateWayReturn0", "PrivacyP","","","","");

            // A null data Intent throws here. A missing status extra leaves ReStat null, so the
            // contains check below throws. Both cases go to the outer catch and the failure
            // screen.
            ReStat = data.getStringExtra(EXTRA_KEY_TEST);
            ReOrderID = data.getStringExtra(ROrdID);
            RePayID = data.getStringExtra(RPayId);
            ReHash = data.getStringExtra(RSign);
            PoHash = data.getStringExtra(generated_signature);
            ReMessage = data.getStringExtra(retmsg);

            // The transaction id and amount come from MainActivity statics, not from the returned
            // Intent.
            ReID = MainActivity.TranID;
            // Plain numeric text, unlike the two-decimal text sent as the receipt Amount below.
            ReAmt = String.valueOf(MainActivity.totalamounts);

            // A substring match: any status text containing "Success" takes the receipt path, and
            // all other status text goes straight to the failure screen without a receipt request.
            if (!ReStat.contains("Success")) {
                ErrUpDate("PaymentGateWayReturn6:FailurePage6 Response:" + ReStat.toString() + ":" + ReMessage, "PrivacyP",ReOrderID,RePayID,ReHash,PoHash);

                Log.d("Payment Result", "Failed");
                // The failure screen receives the raw status and ids plus status=false. ReID and
                // ReAmt are each sent as the value, then the fixed separator literal, then the
                // value again.
                Intent intentOK = new Intent(PrivacyP.this, PaymentFailure.class);
                intentOK.putExtra("ReHash", ReHash);
                intentOK.putExtra("PoHash", PoHash);
                intentOK.putExtra("ReID", ReID+"SKSKSKSKSKSKSKSKSKSK"+ReID);
                intentOK.putExtra("ReAmt",ReAmt+"SKSKSKSKSKSKSKSKSKSK"+ReAmt);
                intentOK.putExtra("ReStat", ReStat);
                intentOK.putExtra("ReOrderID", ReOrderID);
                intentOK.putExtra("RePayID", RePayID);
                intentOK.putExtra("ReMessage", ReMessage);
                intentOK.putExtra("status", false);
                intentOK.putExtra("transaction_id", ReID);
                intentOK.putExtra("id", "250");
                intentOK.putExtra("isFromOrder", false);
                // CLEAR_TOP removes any activities above an existing instance of the target in the
                // task. The finish() that follows removes this screen, so going back does not
                // return here.
                intentOK.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentOK);
                finish();
                return;
            }

            // Logged before the receipt request. This call also overwrites the shared MainActivity
            // statics, which is why the next block sets them all again.
            ErrUpDate("PaymentGateWayReturn1:"+ReStat.toString()+":"+ReMessage, "PrivacyP",ReOrderID,RePayID,ReHash,PoHash);

            Log.d("Respons: Success--->", "Transaction Success.");
            Log.d("Respons: Redirect", "Yes");
            String RecptNo = "";
            try {
                // Same protocol as in ErrUpDate: mark rslt as START, choose the endpoint from
                // MCompCode, start the request, then poll.
                MainActivity.rslt = "START";
                // The receipt-check function name. On SRR02 it is replaced below, as in ErrUpDate.
                MainActivity.Strfunction = "ONLRECEIPTCHKTmp";
                if (MainActivity.MCompCode.equals("AEJ12")) {
                    MainActivity.StrWebAddress = "http://203.0.113.10/SK/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR52")) {
                    MainActivity.StrWebAddress = "http://203.0.113.11/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR11")) {
                    MainActivity.StrWebAddress = "http://203.0.113.12/SRR/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR02")) {
                    MainActivity.Strfunction = "FINANCETRANPRINT";
                    MainActivity.StrWebAddress = "http://203.0.113.13:1080/sk/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRRR0")) {
                    MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
                    MainActivity.StrWebAddress = "https://service.example/WebService.asmx";
                } else {
                    MainActivity.StrWebAddress = "http://203.0.113.15/WebService.asmx";
                }
                SavTranLocal SavT = new SavTranLocal();
                SavT.SavNo = MainActivity.TranID;
                SavT.StrCompCode = MainActivity.MCompCode;
                SavT.Flag = "O";
                // Formats with two decimals in the default locale. For example, 1500 becomes
                // "1500.00", and in a locale that uses a decimal comma it becomes "1500,00".
                SavT.Amount = String.format("%.2f",MainActivity.totalamounts);
                // The gateway signature and generated signature travel in the cheque date and
                // cheque number fields of the request.
                SavT.ChqDate = ReHash;
                SavT.ChqNo = PoHash;
                SavT.RetOrderID = ReOrderID;
                SavT.RetPaymentID = RePayID;
                SavT.RetStatus = ReStat;
                SavT.RetMsg = ReMessage;
                SavT.OrderID = MainActivity.PayOrderID;
                // Fixed marker in CashCounterCode for the receipt request, while the doubled
                // amount and id strings go in Node_Id and Name.
                SavT.CashCounterCode = "Success";
                SavT.Node_Id = ReAmt+"SKSKSKSKSKSKSKSKSKSK"+ReAmt;
                SavT.Name = ReID+"SKSKSKSKSKSKSKSKSKSK"+ReID;
                SavT.Cell = MainActivity.MUserName;
                SavT.EntMode = "1";
                SavT.UserCode = "";
                SavT.Branch = MainActivity.Branch.toString();
                // On this request StrAgentName carries PaymentBillNos, whereas ErrUpDate sends
                // MStrAgentName in the same field.
                SavT.StrAgentName = MainActivity.PaymentBillNos.toString();
                SavT.join();
                SavT.start();
                // Wait until the request thread replaces the START marker with its reply
                while (MainActivity.rslt == "START") {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                JSONArray jArray = null;
                try {
                    // As in ErrUpDate, the last row of the array decides RecptNo and RecptMesg.
                    jArray = new JSONArray(MainActivity.rslt);
                    int lnth = jArray.length();
                    for (int i = 0; i < lnth; ++i) {
                        JSONObject jobjt = jArray.getJSONObject(i);
                        RecptNo = jobjt.optString("RecptNo").toString();
                        RecptMesg = jobjt.optString("Mesg").toString();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A reply that is not a JSON array is only logged, and RecptNo stays "", so
                    // the flow falls to the failure screen below.
                    ErrUpDate("PaymentGateWayReturn2:"+ReStat.toString()+":" + e1.toString(), "PrivacyP",ReOrderID,RePayID,ReHash,PoHash);
                }
            }
            catch(Exception ex)
            {
                // Any other error in the request block, such as an unset Branch or PaymentBillNos,
                // is logged. RecptNo stays "" and the failure branch is taken.
                ErrUpDate("PaymentGateWayReturn3:"+ReStat.toString()+":" + ex.toString(), "PrivacyP",ReOrderID,RePayID,ReHash,PoHash);
            }

            // Only a receipt code of exactly "1" leads to the success screen. For example, a
            // status of "Success" with an empty reply still ends on PaymentFailure.
            if (RecptNo.equals("1")) {
                ErrUpDate("PaymentGateWayReturn4:SuccessPage", "PrivacyP",ReOrderID,RePayID,ReHash,PoHash);
                Log.d("Payment Result", "Success");
                Toast.makeText(PrivacyP.this, "Success ", Toast.LENGTH_SHORT).show();
                // Same extras as the failure Intents, but with status=true.
                Intent intentOK2 = new Intent(PrivacyP.this, PaymentSuccessP.class);
                intentOK2.putExtra("ReHash", ReHash);
                intentOK2.putExtra("PoHash", PoHash);
                intentOK2.putExtra("ReID", ReID+"SKSKSKSKSKSKSKSKSKSK"+ReID);
                intentOK2.putExtra("ReAmt",ReAmt+"SKSKSKSKSKSKSKSKSKSK"+ReAmt);
                intentOK2.putExtra("ReStat", ReStat);
                intentOK2.putExtra("ReOrderID", ReOrderID);
                intentOK2.putExtra("RePayID", RePayID);
                intentOK2.putExtra("ReMessage", ReMessage);
                intentOK2.putExtra("status", true);
                intentOK2.putExtra("transaction_id", ReID);
                intentOK2.putExtra("id", "250");
                intentOK2.putExtra("isFromOrder", false);
                intentOK2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentOK2);
                finish();
                return;
            } else {
                // Reached when the gateway status reported success but the receipt was not
                // confirmed. The server's message is appended to the log entry.
                ErrUpDate("PaymentGateWayReturn5:FailurePage" +RecptMesg.toString(), "PrivacyP",ReOrderID,RePayID,ReHash,PoHash);
                Log.d("Payment Result", "Failed");
                Toast.makeText(PrivacyP.this, "Failed ", Toast.LENGTH_SHORT).show();
                Intent intentOK = new Intent(PrivacyP.this, PaymentFailure.class);
                intentOK.putExtra("ReHash", ReHash);
                intentOK.putExtra("PoHash", PoHash);
                intentOK.putExtra("ReID", ReID+"SKSKSKSKSKSKSKSKSKSK"+ReID);
                intentOK.putExtra("ReAmt",ReAmt+"SKSKSKSKSKSKSKSKSKSK"+ReAmt);
                // The status passed on is the gateway status followed by " UpDate Failed " and the
                // server message. For example, "Success" with message "Dup" becomes "Success
                // UpDate Failed Dup".
                intentOK.putExtra("ReStat", ReStat+" UpDate Failed "+RecptMesg);
                intentOK.putExtra("ReOrderID", ReOrderID);
                intentOK.putExtra("RePayID", RePayID);
                intentOK.putExtra("ReMessage", ReMessage);
                intentOK.putExtra("status", false);
                intentOK.putExtra("transaction_id", ReID);
                intentOK.putExtra("id", "250");
                intentOK.putExtra("isFromOrder", false);
                intentOK.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentOK);
                finish();
                return;
            }
        } catch (Exception ex) {
            // Catches errors thrown anywhere above, including a null data Intent or a null status.
            // Fields not yet read are still "" and appear empty in the log text and extras.
            ErrUpDate("PaymentGateWayReturn7:" +"Main Error "+ ReStat+ex.toString()+":"+ReMessage,"PrivacyP",ReOrderID,RePayID,ReHash,PoHash);

            Log.d("Payment Result", "Failed");
            Toast.makeText(PrivacyP.this, "Failed ", Toast.LENGTH_SHORT).show();
            Intent intentOK = new Intent(PrivacyP.this, PaymentFailure.class);
            intentOK.putExtra("ReHash", ReHash);
            intentOK.putExtra("PoHash", PoHash);
            intentOK.putExtra("ReID", ReID+"SKSKSKSKSKSKSKSKSKSK"+ReID);
            intentOK.putExtra("ReAmt",ReAmt+"SKSKSKSKSKSKSKSKSKSK"+ReAmt);
            // RecptMesg may still be "" here if the error happened before any reply was parsed.
            intentOK.putExtra("ReStat", ReStat+" UpDate Failed "+RecptMesg);
            intentOK.putExtra("ReOrderID", ReOrderID);
            intentOK.putExtra("RePayID", RePayID);
            intentOK.putExtra("ReMessage", ReMessage);
            intentOK.putExtra("status", false);
            intentOK.putExtra("transaction_id", ReID);
            intentOK.putExtra("id", "250");
            intentOK.putExtra("isFromOrder", false);
            intentOK.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentOK);
            finish();
        }
        // Every branch above has already started a screen and called finish(), so nothing more
        // happens here.
        return;
    }

}
