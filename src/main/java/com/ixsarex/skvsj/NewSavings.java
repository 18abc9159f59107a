/*
 * Lets the user pick a savings scheme and an amount, then registers a new savings account through
 * a web service. Both server calls work the same way: they set shared static fields on
 * MainActivity (rslt, Strfunction, StrWebAddress), start a worker thread, poll until rslt is no
 * longer "START", and parse rslt as a JSON array. Scheme() runs first, in onCreate, and fills the
 * scheme spinner with "name`code" strings. The selection listener and the buy button split those
 * strings to drive the amount suggestions, the validation and the request.
 */
package com.ixsarex.skvsj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSavings extends AppCompatActivity {

    Spinner spschemename;
    Button btn_buy;
    String StrRecptNo;
    String StrMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_savings);

        // The amount field starts with "SELECT" as its only suggestion, until a scheme selection
        // replaces the adapter.
        final List<String> list1 = new ArrayList<>();
        list1.add("SELECT");

        final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, list1);
        adapter1.setDropDownViewResource(R.layout.spinner_selector);
        spschemename=(Spinner)findViewById(R.id.SP_Scheme);
        btn_buy=(Button)findViewById(R.id.buttonRegister) ;
        final AutoCompleteTextView Amount = (AutoCompleteTextView)findViewById(R.id.TxtAmount);
        // A threshold of 1 makes suggestions appear after one typed character.
        Amount.setThreshold(1);
        Amount.setAdapter(adapter1);
        // Scheme() sets the adapter on spschemename, so it must run after the spinner has been
        // found above.
        Scheme();

        // Android also calls this for the spinner's initial selection once the adapter is set, so
        // the amount suggestions are prepared without any user action.
        spschemename.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                final List<String> list = new ArrayList<String>();
                // The amount is cleared on every scheme change, so an amount chosen for one scheme
                // is not carried over to another.
                Amount.setText("");
                // Only company code SRRR0 gets scheme-based suggestions. Any other code gets an
                // empty list, so its dropdown offers nothing.
                if(MainActivity.MCompCode.equals("SRRR0")) {
                    // Items are "name`code"
                    String text = arg0.getItemAtPosition(arg2).toString();
                    // For example, "Plan A`8" splits into "Plan A" and "8", and code 8 gets the
                    // six fixed amounts. The contains check below keeps text without a backtick
                    // from reaching arrSplit[1]. The code part must parse as an integer.
                    String arrSplit[] = text.split("`");
                    if (text.contains("`")) {
                        if (Integer.parseInt(arrSplit[1].toString()) == 8) {
                            list.add("500");
                            list.add("1000");
                            list.add("2000");
                            list.add("3000");
                            list.add("5000");
                            list.add("10000");

                        } else {
                            // Any scheme code other than 8 offers only "0", and the buy handler
                            // rejects an amount of "0".
                            list.add("0");
                            Toast.makeText(getApplicationContext(), "Scheme Not Valid", Toast.LENGTH_SHORT).show();
                        }

                        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, list);
                        adapter.setDropDownViewResource(R.layout.spinner_selector);
                        Amount.setThreshold(1);
                        Amount.setAdapter(adapter);
                        // showDropDown opens the suggestions at once, without waiting for typing.
                        Amount.showDropDown();
                    }
                }else{
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, list);
                    adapter.setDropDownViewResource(R.layout.spinner_selector);
                    Amount.setThreshold(1);
                    Amount.setAdapter(adapter);
                    Amount.showDropDown();
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This SRRR0 check runs only when an amount was entered. An empty amount falls
                // through to the general "Invalid Amount" check further down.
                if(MainActivity.MCompCode.equals("SRRR0") && !Amount.getText().toString().equals("")) {
                    Spinner spinner = (Spinner) findViewById(R.id.SP_Scheme);
                    String text = String.valueOf(spinner.getSelectedItem());
                    String arrSplit[] = text.split("`");
                    // The amount is compared as a double, so "500.0" and "500" both match 500.
                    double totalamts = Double.parseDouble(Amount.getText().toString());
                    if (text.contains("`")) {
                        if (Integer.parseInt(arrSplit[1].toString()) == 8) {

                            // The accepted set holds seven values: 250 plus the six suggested
                            // amounts. For example, 750 shows the toast and stops the purchase.
                            if (totalamts != 250 && totalamts != 500 && totalamts != 1000 && totalamts != 2000 && totalamts != 3000 && totalamts != 5000 && totalamts != 10000) {
                                    Toast.makeText(getApplicationContext(), "Amount Rs." + totalamts + " Not Allow. Kindly Fill Valid Amount Only", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Scheme", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid Scheme", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Spinner spinner = (Spinner) findViewById(R.id.SP_Scheme);
                EditText txtname = (EditText) findViewById(R.id.TxtName);
                // This finds the same view as the AutoCompleteTextView above, which is an EditText
                // subclass, now read through the EditText type.
                EditText Amount = (EditText) findViewById(R.id.TxtAmount);

                String text = String.valueOf(spinner.getSelectedItem());
                CheckBox ch=(CheckBox)findViewById(R.id.checkBox1);

                // Only the first failing check shows its toast, and nothing is sent. The company
                // code must be exactly 5 characters, and the cell number in MUserName exactly 10.
                if(MainActivity.MCompCode.length()!=5){
                    android.widget.Toast.makeText(getApplicationContext(), "Invalid Company Code", Toast.LENGTH_SHORT).show();
                }else if(txtname.getText().toString().length() <1){
                    android.widget.Toast.makeText(getApplicationContext(), "Invalid Name", Toast.LENGTH_SHORT).show();
                }else if(MainActivity.MStrAgentName.length()<1){
                    android.widget.Toast.makeText(getApplicationContext(), "Invalid User Name", Toast.LENGTH_SHORT).show();
                } else if(MainActivity.MUserName.length()!=10){
                    android.widget.Toast.makeText(getApplicationContext(), "Invalid Cell No", Toast.LENGTH_SHORT).show();
                }else if(Amount.getText().toString().equals("")){
                    android.widget.Toast.makeText(getApplicationContext(), "Invalid Amount", Toast.LENGTH_SHORT).show();
                }else if(Amount.getText().toString().equals("0")) {
                    android.widget.Toast.makeText(getApplicationContext(), "Invalid Amount", Toast.LENGTH_SHORT).show();
                }else if (text.equals("Scheme Selection")) {
                    Toast.makeText(getApplicationContext(), "Invalid Scheme Selection", Toast.LENGTH_SHORT).show();
                } else if(!ch.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Kindly Accept Terms and Conditions", Toast.LENGTH_SHORT).show();
                }else {
                    try{
                            // rslt is set to "START" before the worker starts, so the polling loop
                            // can tell when the reply has been written. Strfunction names the
                            // service operation, and company SRR02 overrides it below.
                            MainActivity.rslt = "START";
                            MainActivity.Strfunction = "ONLRECEIPTN";
                            // The endpoint is chosen by company code, and unlisted codes use the
                            // fallback address. For SRRR0 the second assignment replaces the
                            // first, so the https address is used.
                            if(MainActivity.MCompCode.equals("AEJ12")){
                                MainActivity.StrWebAddress = "http://203.0.113.1/SK/WebService.asmx";
                            }else  if (MainActivity.MCompCode.equals("SRR52")) {
                                MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
                            }else  if (MainActivity.MCompCode.equals("SRR11")) {
                                MainActivity.StrWebAddress = "http://203.0.113.3/SRR/WebService.asmx";
                            }else if (MainActivity.MCompCode.equals("SRR02")) {
                                MainActivity.Strfunction = "FINANCETRANPRINT";
                                MainActivity.StrWebAddress = "http://203.0.113.4:1080/sk/WebService.asmx";
                            }else if (MainActivity.MCompCode.equals("SRRR0")) {
                                MainActivity.StrWebAddress = "http://203.0.113.5/WebService.asmx";
                                MainActivity.StrWebAddress = "https://app-server.example/WebService.asmx";
                            }else{
                                MainActivity.StrWebAddress = "http://203.0.113.6/WebService.asmx";
                            }
                            SavTranLocal afn=new SavTranLocal();
                            // SavNo packs the entered name and the typed amount, so name "A" and
                            // amount "500" gives "A`500".
                            afn.SavNo=txtname.getText().toString()+"`"+Amount.getText().toString();
                            afn.StrCompCode = MainActivity.MCompCode;
                            afn.Flag = "O";
                            // ChqDate and ChqNo carry the agent name and the Email value in this
                            // request.
                            afn.ChqDate = MainActivity.MStrAgentName.toString();
                            afn.ChqNo = MainActivity.Email.toString();
                            afn.CashCounterCode = MainActivity.StrCashCounterCode;
                            afn.Node_Id = MainActivity.StrNode_Id;
                            // The request's Amount field gets the scheme part before the backtick,
                            // so "Plan A`8" gives "Plan A"; the typed amount travels inside SavNo.
                            afn.Amount = text.toString().split("`")[0];
                            // UserNameF keeps only the text before the first backtick of
                            // MStrAgentName, and the full value also goes into StrAgentName.
                            MainActivity.UserNameF = MainActivity.MStrAgentName.toString().split("`")[0];
                            afn.Name = MainActivity.UserNameF.toString();
                            afn.Cell =MainActivity.MUserName.toString();
                            afn.EntMode="1";
                            afn.UserCode = MainActivity.MUserCode;
                            afn.Branch =  MainActivity.Branch.toString();
                            afn.StrAgentName = MainActivity.MStrAgentName.toString();
                            // join() before start() returns at once because the thread is not yet
                            // alive. The waiting is done by the loop below.
                            afn.join();
                            afn.start();

                            // Wait until the worker thread replaces the "START" marker with its result
                            while (MainActivity.rslt == "START")
                            {
                                try
                                {
                                    Thread.sleep(10);
                                }
                                catch(Exception e)
                                {
                                    Toast.makeText(getApplicationContext(),"Server Error",Toast.LENGTH_LONG).show();
                                }
                            }
                            // The reply is copied once the loop ends, and everything after reads
                            // this copy.
                            final String result =MainActivity.rslt;
                            Log.d("SKCREATE",MainActivity.rslt);

                            try {
                                // The reply is expected as a JSON array of objects. Each object
                                // overwrites the same fields, so the last one wins. With an empty
                                // array StrRecptNo keeps its earlier value; on the first click
                                // that is null, and the equals call below throws into the outer
                                // catch, which shows a toast.
                                JSONArray ja = new JSONArray(result);
                                int len = ja.length();

                                for (int i = 0; i < len; i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    MainActivity.TranID = jo.optString("Add1").toString();
                                    StrRecptNo = jo.optString("RecptNo").toString();
                                    MainActivity.PaymentBillNo = StrRecptNo;
                                    MainActivity.PaymentBillNos = jo.optString("SchemeName").toString();
                                    StrMsg = jo.optString("Mesg").toString();
                                    // optString gives "" for a missing Amount key, and
                                    // Double.valueOf("") throws NumberFormatException, which the
                                    // outer catch handles rather than the JSONException handler.
                                    MainActivity.totalamounts=Double.valueOf(jo.optString("Amount").toString());
                                }
                                // A receipt number of "0" shows the server's Mesg text in a dialog
                                // and stays on this screen. Any other value stores the entered
                                // name and opens PrivacyP.
                                if (StrRecptNo.equals("0")) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(
                                            NewSavings.this).create();
                                    alertDialog.setTitle("Demo Stores");
                                    alertDialog.setMessage(StrMsg);
                                    alertDialog.setIcon(R.drawable.srrimg);
                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                } else {
                                    MainActivity.NewSavingsName = txtname.getText().toString();
                                    startActivity(new Intent(getApplicationContext(), PrivacyP.class));
                                }
                            }catch (JSONException e) {
                                // A reply that is not a JSON array shows the exception text as a
                                // toast.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                Log.d("Respons: T8", e.toString());
                            }
                    }catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }
    /**
     * Synchronously fetches the scheme list from the web service and replaces the spinner's
     * adapter with entries of the form "name`code". On a non-JSON reply the raw reply is shown and
     * the spinner keeps no adapter. On any other exception the company code and reply are shown,
     * and rslt is overwritten with "Error!".
     */
    void Scheme() {

        try {
            MainActivity.rslt = "START";
            MainActivity.Strfunction = "STRSCHEME";
            if(MainActivity.MCompCode.equals("AEJ12")){
                MainActivity.StrWebAddress = "http://203.0.113.1/SK/WebService.asmx";
            }else  if (MainActivity.MCompCode.equals("SRR52")) {
                MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
            }else  if (MainActivity.MCompCode.equals("SRR11")) {
                MainActivity.StrWebAddress = "http://203.0.113.3/SRR/WebService.asmx";
            }else if (MainActivity.MCompCode.equals("SRR02")) {
                MainActivity.Strfunction = "FINANCETRANPRINT";
                MainActivity.StrWebAddress = "http://203.0.113.4:1080/sk/WebService.asmx";
            }else if (MainActivity.MCompCode.equals("SRRR0")) {
                MainActivity.StrWebAddress = "http://203.0.113.5/WebService.asmx";
                MainActivity.StrWebAddress = "https://app-server.example/WebService.asmx";
            }else{
                MainActivity.StrWebAddress = "http://203.0.113.7/WebService.asmx";
            }
            final ReceiveNameFunctionLocal task = new ReceiveNameFunctionLocal();
            // The query keeps schemes that are not marked deleted, not inactive and not barred
            // from new savings, ordered by name. The isnull calls turn NULL into an empty string,
            // so rows with NULL flags are kept.
            task.StrSql1 = "Select SchemeName Name, SchemeCode Code,HomeNewSavAllow,HomeColl from Scheme where isnull(de,'')<>'Y' and isnull(Active,'')<>'N' and isnull(HomeNewSavAllow,'')<>'N' Order by Name";
            task.CompCode = MainActivity.MCompCode;
            task.join();
            task.start();
            while(MainActivity.rslt == "START"){
                try{
                    Thread.sleep(10);}
                catch (Exception e) {}
            }
            final List<String> list1 = new ArrayList<>();
            final String result = MainActivity.rslt;
            try {
                JSONArray ja = new JSONArray(result);
                int len = ja.length();
                for (int i = 0; i <len; i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String ShortName = jo.optString("Name").toString();
                    String Code = jo.optString("Code").toString();
                    // For example, Name "Plan A" with Code "8" becomes "Plan A`8", the format the
                    // selection listener and buy handler split on the backtick.
                    list1.add(ShortName+"`" +Code);
                }
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, list1);
                adapter1.setDropDownViewResource(R.layout.spinner_selector);
                spschemename.setAdapter(adapter1);
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), MainActivity.MCompCode + MainActivity.rslt, Toast.LENGTH_LONG).show();
            MainActivity.rslt = "Error!";
            Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();
        }
    }


}
