/*
 * Loads savings transactions for the logged-in agent from a web service and shows them as
 * checkable rows, where tapping a row's check box opens a report screen for that row.
 * displayListView picks the service function and address from the company code in MainActivity's
 * static fields, starts a ReceiveNameFunctionLocal thread, and polls MainActivity.rslt until it is
 * no longer "START". The JSON array it returns becomes Country rows for MyCustomAdapter and maps
 * in arraylist. CheckAmt reads the adapter's rows, so it needs displayListView to have run first;
 * it sums the selected amounts into MainActivity.totalamounts and StrSavNoNew.
 */
package com.ixsarex.skvsj;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavingsTrandetail extends Activity implements View.OnClickListener
{
    EditText FrDate,ToDate;
    Button ButReport,btn_buy,ButExit;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    /**
     * Static, so the value is shared by every instance of this screen; CheckAmt clears it and
     * rebuilds it on each call.
     */
    private static String StrSavNoNew="";
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    BluetoothDevice mmDevice;
    BluetoothSocket mmSocket;
    InputStream mmInputStream;
    OutputStream mmOutputStream;
    BluetoothAdapter mBluetoothAdapter;
    int amt, amt1, amt2;
    String Sval,StrRate,StrMetalcode,StrAmtWords;
    String StrSavNo,StrCompanyName,StrBranchname,StrAdd1,StrAdd2,StrAdd3,StrArea,StrCity,StrRecptNo,StrRecDate,StrCellNo,StrNoIns, StrPreAmt, StrTotWt, StrPreWt, StrCurAmt, StrCurWt, StrTotAmt, StrAmount,StrCusName,StrSchemeName,StrAgentName,GPosition, RepString;
    double  totalamount;
    String StrDupSql;

    ArrayList<HashMap<String,String>> arraylist;
    HashMap<String, String> map;
    ListView lv;

    String StrName="",StrMsg;
    SimpleAdapter adapter;
    ListView lstview1;
    SparseBooleanArray sparse;
    ArrayList<HashMap<String,String>> custom_post_parameters;

    /**
     * Stays null until displayListView builds it; CheckAmt dereferences it directly.
     */
    MyCustomAdapter dataAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savings_trandetail);
        ButReport=(Button)findViewById(R.id.butReport);
        btn_buy=(Button)findViewById(R.id.btn_pays);
        ButExit=(Button)findViewById(R.id.butExit);
        FrDate=(EditText) findViewById(R.id.edFrDate);
        ToDate=(EditText) findViewById(R.id.edToDate);

        ButExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each tap fetches the list again using the dates currently typed in FrDate and ToDate.
        ButReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayListView();
            }
        });
        // The first load uses whatever the date fields hold right after the layout is inflated.
        displayListView();

    }

    /**
     * Keeps its own list of the rows for CheckAmt to read. As a TextWatcher, it writes edited text
     * into the row at listPosititon, which is the last position getView was called for, not
     * necessarily the row being edited.
     */
    private class MyCustomAdapter extends ArrayAdapter<Country> implements TextWatcher {

        private ArrayList<Country> countryList = new ArrayList<Country>();
        int listPosititon;

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<Country> countryList) {
            super(context, textViewResourceId, countryList);
            // Copies the row references into this adapter's own list, separate from the list
            // handed to ArrayAdapter.
            this.countryList.addAll(countryList);
        }

        private class ViewHolder {
            TextView code,CusCode,No_Ins,CusName,SavNos;
            EditText Amount;
            CheckBox name;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            this.listPosititon = position;
            // Views are inflated and looked up only for a new row; a recycled row takes its
            // ViewHolder back from the tag set below.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.multy_content_listitemdetail, null);

                holder = new ViewHolder();
                holder.code = (TextView) convertView.findViewById(R.id.code);
                holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
                holder.CusCode = (TextView) convertView.findViewById(R.id.name);
                holder.Amount = (EditText) convertView.findViewById(R.id.Amount);
                holder.No_Ins = (TextView) convertView.findViewById(R.id.No_Ins);
                holder.CusName = (TextView) convertView.findViewById(R.id.CusName);
                holder.SavNos = (TextView) convertView.findViewById(R.id.SavNos);

                convertView.setTag(holder);
                // Tapping the check box opens the report for that savings entry
                holder.name.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        // The tag is the Country stored at the end of getView, because that call
                        // replaces the Integer position tag before any click can happen.
                        Country country = (Country) cb.getTag();

                        Intent intent = new Intent(getApplicationContext(), Sav_Report.class);
                        intent.putExtra("SavRep", country.getSavNos().toString());
                        startActivity(intent);
                    }
                });
                this.listPosititon = position;
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setTag(position);


            Country country = countryList.get(position);
            holder.code.setText(country.getCode());
            holder.name.setText(country.getName());
            holder.CusCode.setText(country.getCode());
            // Holds the same code as the code TextView but stays hidden.
            holder.CusCode.setVisibility(View.INVISIBLE);
            holder.No_Ins.setText(country.getNo_Ins());
            holder.CusName.setText(country.getCusName());
            holder.SavNos.setText(country.getSavNos());
            holder.Amount.setText(country.getAmount());
            // The checked state is set from the model on every bind so that a recycled view does
            // not keep the previous row's tick.
            holder.name.setChecked(country.isSelected());
            holder.name.setTag(country);
            return convertView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, if getView last ran for position 4, any text passed here becomes the
            // amount of row 4.
            countryList.get(listPosititon).setAmount(s.toString());
        } @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

    }
    @Override
    public void onClick(View view) {

    }
    private void displayListView()
    {
        // A new list is built on each call, so every Report tap replaces the rows rather than
        // adding to them.
        ArrayList<Country> countryList = new ArrayList<Country>();
        Country country = new Country(false,"CustomerName","SavingsNo","","No_Ins","","");
        lv = (ListView) findViewById(R.id.listView1);
        sparse = new SparseBooleanArray();
        arraylist = new ArrayList<HashMap<String,String>>();

        final String StrCellNo=MainActivity.MStrAgentCellNo;

        // An empty agent cell number means no login, so the Login screen opens and this one closes
        // without fetching.
        if(StrCellNo.equals("")) {
            Intent i= new Intent (getApplicationContext(),Login.class);
            startActivity(i);
            finish();
        }
        else {
            try {
                // "START" acts as a sentinel: the polling loop below waits until the worker thread
                // puts its response here.
                MainActivity.rslt = "START";

                // This is the default service function; the company-code branch below switches it
                // for one code.
                MainActivity.Strfunction = "SAVPAYTRANDETAILVIEW";


                // The service address depends on the company code, and any code not listed falls
                // back to the last address.
                if (MainActivity.MCompCode.equals("AEJ12")) {
                    MainActivity.StrWebAddress = "http://203.0.113.1/app/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR52")) {
                    MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR11")) {
                    MainActivity.StrWebAddress = "http://203.0.113.3/app/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR02")) {
                    MainActivity.Strfunction = "FINANCETRANDETAILREP";
                    MainActivity.StrWebAddress = "http://203.0.113.4:1080/app/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRRR0")) {
                    MainActivity.StrWebAddress = "http://203.0.113.5/WebService.asmx";
                    MainActivity.StrWebAddress = "https://app1.example/WebService.asmx";
                } else {
                    MainActivity.StrWebAddress = "http://203.0.113.6/WebService.asmx";
                }


                String strSql = StrCellNo.toString();
                ReceiveNameFunctionLocal r1 = new ReceiveNameFunctionLocal();
                r1.StrSql1 = strSql;
                // Packs the company code, node id and both dates, separated by "!"; for example
                // company "AB", node "7", dates "a" and "b" give "AB7!a!b".
                r1.CompCode=MainActivity.MCompCode+MainActivity.StrNode_Id.toString()+"!"+FrDate.getText().toString()+"!"+ToDate.getText().toString();
                r1.join();
                r1.start();
                // Wait for the background request to deliver its result
                while (MainActivity.rslt == "START") {
                    try {
                        // Polls every 10 ms; any exception from the sleep is ignored and polling
                        // continues.
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                }
                String strjsonstring = MainActivity.rslt.toString();
                RepString=MainActivity.rslt.toString();
                JSONArray jsonarray = null;
                try {
                    // The response must be a JSON array. If parsing stops partway, the rows added
                    // so far stay in the list and a toast shows the error.
                    jsonarray = new JSONArray(strjsonstring);
                    int ls=jsonarray.length();
                    for (int rov = 0; rov < ls; rov++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(rov);

                        // optString returns an empty string for a missing key, so a row with
                        // absent fields is still added.
                        countryList.add(new Country(false,jsonobject.optString("PName").toString(),"Details", jsonobject.optString("RAmount").toString(),jsonobject.optString("RefNo").toString(),jsonobject.optString("SchemeName").toString(),jsonobject.optString("RecIssNo")));

                        map = new HashMap<String, String>();
                        map.put("RecDate", jsonobject.optString("RecDate").toString());
                        map.put("RecIssNo", jsonobject.optString("RecIssNo").toString());
                        map.put("Amount", jsonobject.optString("RAmount").toString());
                        map.put("RefNo", jsonobject.optString("RefNo").toString());
                        // The collector name is stored with two leading spaces.
                        map.put("CollectorName", "  " + jsonobject.optString("PName").toString());
                        arraylist.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                // Any other failure marks the shared result as "Error!". The adapter below is
                // still built, possibly with no rows.
                MainActivity.rslt = "Error!";
                Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
            }
            // The adapter is set outside the try blocks, so the list view is always replaced, even
            // after an error.
            dataAdapter = new MyCustomAdapter(this, R.layout.multy_content_listitemdetail,countryList);
            ListView listView = (ListView) findViewById(R.id.listView1);
            listView.setAdapter(dataAdapter);
        }
    }
    /**
     * Builds StrSavNoNew as "savingsNo`amount" pairs joined by commas. For example, selected
     * amounts 100.4 and 50.3 give totals of 100.4 rounded to 100, then 50.3 + 100 = 150.3 rounded
     * to 150, because the total is rounded at each step. Every amount must parse as a double.
     */
    private void CheckAmt()
    {
        MainActivity.totalamounts =0.0;
        StrSavNoNew="";
        StringBuffer responseText = new StringBuffer();
        responseText.append("The following were selected...\n");
        TextView Amt=(TextView)findViewById(R.id.T1);
        TextView AmtTotal=(TextView)findViewById(R.id.T2);

        ArrayList<Country> countryList = dataAdapter.countryList;
        AmtTotal.setText("0.00");
        for(int i=0;i<countryList.size();i++){
            Country country = countryList.get(i);
            // The T1 field is reused as scratch space for the current row's amount and is reset to
            // "Rs." after the loop.
            Amt.setText("0.00");
            if(country.isSelected()){
                String SSavNo=country.getSavNos();
                if(!StrSavNoNew.isEmpty())
                {
                    StrSavNoNew=StrSavNoNew+",";
                }
                StrSavNoNew=StrSavNoNew+SSavNo+"`"+country.getAmount().toString();
                Amt.setText(country.getAmount().toString());
                responseText.append("\n" + country.getSavNos());
                double x=(Double.parseDouble(Amt.getText().toString())+Double.parseDouble(AmtTotal.getText().toString()));
                int billsc= (int) Math.round(x);
                // Holds the rounded running total after the last selected row, or 0.0 if no row is
                // selected.
                MainActivity.totalamounts= (double) Math.round(x);

                AmtTotal.setText(""+billsc);
            }
        }
        Amt.setText("Rs.");
    }
}
