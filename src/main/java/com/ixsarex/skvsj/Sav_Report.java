/*
 * Shows a savings account's transaction report and reprints single receipts on a Bluetooth
 * printer. onCreate fills the date boxes and the day, month and year spinners, wires the buttons
 * and list listeners, then runs displayReport once. displayReport sends the account number and
 * date range to a web service through MainActivity's shared static fields, fills the receipt list
 * from the JSON reply, and hands customer and scheme details to prepareListData for the expandable
 * list. A long press on a receipt row fetches that receipt's print data into the Str fields. The
 * print button then writes those fields to a paired printer, so printing depends on an earlier
 * long press.
 */
package com.ixsarex.skvsj;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sav_Report extends Activity {

    ExpandableListView expListView;
    Button ButReport, ButExit, ButPrinter;
    SparseBooleanArray sparse;
    /**
     * StrDupSql holds the backtick-joined key of the receipt last long-pressed; RepString keeps
     * the raw text of the last report reply.
     */
    String StrName = "", RepString, StrDupSql;
    ListView lv, lstview1;
    /**
     * Rows behind listView1. Index 0 is the column-title row and receipts follow in reply order,
     * so a list position indexes this list directly.
     */
    ArrayList<HashMap<String, String>> arraylist;
    SimpleAdapter adapter;
    HashMap<String, String> map;
    EditText FrDate, ToDate;
    /**
     * Group labels for the expandable list, customer first and scheme second; each label is also
     * the key of its child lines in listDataChild.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    ExpandableListAdapter listAdapter;
    /**
     * Receipt fields filled from the duplicate-print reply. Each stays null until a long press
     * gets a reply, and string concatenation prints an unset field as null.
     */
    String StrCompanyName, StrBranchname, StrRecDate, StrRecptNo, StrSavNo, StrCusName, StrAdd1, StrAdd2, StrAdd3, StrArea, StrCity, StrCellNo, StrSchemeName;
    String StrRate, StrAmount, StrAmtWords, StrNoIns, StrPreAmt, StrCurAmt, StrTotAmt, StrAgentName, StrPreWt, StrCurWt, StrTotWt, StrMetalcode;
    String StrMsg;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * The socket and its output stream are opened and closed inside a single print click and are
     * not kept between clicks.
     */
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sav__report);
        Intent intent = getIntent();
        // An account number passed in under SavRep prefills the search box. Both the report and
        // the reprint key read from this box.
        String StrSavRep = intent.getStringExtra("SavRep");
        ((EditText) findViewById(R.id.edSavNo)).setText(StrSavRep);
        lv = (ListView) findViewById(R.id.listView1);
        ButReport = (Button) findViewById(R.id.butReport);
        ButPrinter = (Button) findViewById(R.id.butPrint);
        ButExit = (Button) findViewById(R.id.butExit);
        FrDate = (EditText) findViewById(R.id.edFrDate);
        ToDate = (EditText) findViewById(R.id.edToDate);
        Calendar c = Calendar.getInstance();
        // The range defaults to 01/JAN/1900 through today, for example 07/Mar/2025, so the first
        // report covers all history up to now.
        SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
        String formattedDate = df.format(c.getTime());
        FrDate.setText("01/JAN/1900");
        ToDate.setText(formattedDate);

        TextView Tv_Internet = (TextView) findViewById(R.id.Tv_Internet);
        TextView Tv_External = (TextView) findViewById(R.id.textView2);

        List<String> days = new ArrayList<String>();
        // Each month gets days 1 to 31. The text built from the spinners is not checked against
        // real dates such as 31/Feb.
        for (int i = 1; i <= 31; i++) {
            days.add(Integer.toString(i));
        }
        List<String> years = new ArrayList<String>();
        // Years run from 2000 through 2200, so a year's list position equals the year minus 2000.
        for (int i = 2000; i <= 2200; i++) {
            years.add(Integer.toString(i));
        }
        List<String> Mnt = new ArrayList<String>();
        // The order runs January to December so that a position matches the 0-based Calendar.MONTH
        // value used below.
        Mnt.add("Jan");
        Mnt.add("Feb");
        Mnt.add("Mar");
        Mnt.add("Apr");
        Mnt.add("May");
        Mnt.add("Jun");
        Mnt.add("Jul");
        Mnt.add("Aug");
        Mnt.add("Sep");
        Mnt.add("Oct");
        Mnt.add("Nov");
        Mnt.add("Dec");
        ArrayAdapter<String> dataAdapter1;
        dataAdapter1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_selector, days);
        dataAdapter1.setDropDownViewResource(R.layout.spinner_selector);
        final Spinner SpFrDay = (Spinner) findViewById(R.id.SP_S_FrDay);
        SpFrDay.setAdapter(dataAdapter1);

        ArrayAdapter<String> dataAdapter2;
        dataAdapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, days);
        dataAdapter2.setDropDownViewResource(R.layout.spinner_selector);
        final Spinner SpToDay = (Spinner) findViewById(R.id.SP_S_ToDay);
        SpToDay.setAdapter(dataAdapter2);

        ArrayAdapter<String> dataAdapter3;
        dataAdapter3 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, Mnt);
        dataAdapter3.setDropDownViewResource(R.layout.spinner_selector);
        final Spinner SpFrMonth = (Spinner) findViewById(R.id.SP_S_FrMonth);
        SpFrMonth.setAdapter(dataAdapter3);

        ArrayAdapter<String> dataAdapter4;
        dataAdapter4 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, Mnt);
        dataAdapter4.setDropDownViewResource(R.layout.spinner_selector);
        final Spinner SpToMonth = (Spinner) findViewById(R.id.SP_S_ToMonth);
        SpToMonth.setAdapter(dataAdapter4);

        ArrayAdapter<String> dataAdapter5;
        dataAdapter5 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, years);
        dataAdapter5.setDropDownViewResource(R.layout.spinner_selector);
        final Spinner SpFrYear = (Spinner) findViewById(R.id.SP_S_FrYear);
        SpFrYear.setAdapter(dataAdapter5);

        ArrayAdapter<String> dataAdapter6;
        dataAdapter6 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, years);
        dataAdapter6.setDropDownViewResource(R.layout.spinner_selector);
        final Spinner SpToYear = (Spinner) findViewById(R.id.SP_S_ToYear);
        SpToYear.setAdapter(dataAdapter6);

        // These lines preselect today in the To spinners. Day 15 goes to position 14, month needs
        // no shift, and year 2025 goes to position 25.
        Calendar Cur_Month = Calendar.getInstance();
        int year = Cur_Month.get(Calendar.YEAR);
        int month = Cur_Month.get(Calendar.MONTH);
        int day = Cur_Month.get(Calendar.DAY_OF_MONTH);
        SpToDay.setSelection(day - 1);
        SpToMonth.setSelection(month);
        SpToYear.setSelection(0);
        SpToYear.setSelection(year - 2000);

        // Each From listener rebuilds the whole date from all three From spinners, so changing any
        // one part rewrites the text box. The result has no zero padding, for example 5/Mar/2024.
        SpFrDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String FrDate = SpFrDay.getSelectedItem().toString() + "/" + SpFrMonth.getSelectedItem().toString() + "/" + SpFrYear.getSelectedItem().toString();
                Sav_Report.this.FrDate.setText(FrDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        SpFrMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String FrDate = SpFrDay.getSelectedItem().toString() + "/" + SpFrMonth.getSelectedItem().toString() + "/" + SpFrYear.getSelectedItem().toString();
                Sav_Report.this.FrDate.setText(FrDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        SpFrYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String FrDate = SpFrDay.getSelectedItem().toString() + "/" + SpFrMonth.getSelectedItem().toString() + "/" + SpFrYear.getSelectedItem().toString();
                Sav_Report.this.FrDate.setText(FrDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The To listeners work the same way as the From listeners and rewrite the ToDate box from
        // all three To spinners.
        SpToDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String ToDate = SpToDay.getSelectedItem().toString() + "/" + SpToMonth.getSelectedItem().toString() + "/" + SpToYear.getSelectedItem().toString();
                Sav_Report.this.ToDate.setText(ToDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        SpToMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String ToDate = SpToDay.getSelectedItem().toString() + "/" + SpToMonth.getSelectedItem().toString() + "/" + SpToYear.getSelectedItem().toString();
                Sav_Report.this.ToDate.setText(ToDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        SpToYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String ToDate = SpToDay.getSelectedItem().toString() + "/" + SpToMonth.getSelectedItem().toString() + "/" + SpToYear.getSelectedItem().toString();
                Sav_Report.this.ToDate.setText(ToDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ButPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the receipt fetched by the last long press to the paired printer
                try {
                    // getDefaultAdapter gives null on a device without Bluetooth. The exception
                    // that follows lands in the catch below and is shown as a toast.
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    mmDevice = null;
                    // Picks the first bonded device when no printer name is set, otherwise the
                    // first whose name equals MainActivity.PrinterName. The null check stops later
                    // matches from replacing it.
                    for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
                        if (mmDevice == null && (MainActivity.PrinterName.equals("") || MainActivity.PrinterName.equals(device.getName()))) {
                            mmDevice = device;
                        }
                    }
                    if (mmDevice == null) {
                        Toast.makeText(getApplicationContext(), "Printer Not Paired " + MainActivity.PrinterName, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Opens an RFCOMM client socket to a fixed service UUID. connect blocks until
                    // the link is up or throws into the catch.
                    mmSocket = mmDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    mmSocket.connect();
                    mmOutputStream = mmSocket.getOutputStream();
                    // Builds the ticket from the fields set by the last long press, ending with
                    // blank lines after the totals. getBytes encodes it in the platform default
                    // charset.
                    String StrPrint = StrCompanyName + "\n" + StrBranchname + "\n"
                            + "Receipt No : " + StrRecptNo + "  Date : " + StrRecDate + "\n"
                            + "Savings No : " + StrSavNo + "\n"
                            + "Name       : " + StrCusName + "\n"
                            + "Scheme     : " + StrSchemeName + "\n"
                            + "Amount     : " + StrAmount + "\n"
                            + StrAmtWords + "\n"
                            + "Installments : " + StrNoIns + "\n"
                            + "Previous   : " + StrPreAmt + "  Wt : " + StrPreWt + "\n"
                            + "Current    : " + StrCurAmt + "  Wt : " + StrCurWt + "\n"
                            + "Total      : " + StrTotAmt + "  Wt : " + StrTotWt + "\n\n\n";
                    mmOutputStream.write(StrPrint.getBytes());
                    mmOutputStream.flush();
                    // The socket closes after each ticket, so every print click pairs up and
                    // connects again.
                    mmSocket.close();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // The first row holds the column titles, not a receipt
                if (index == 0) return false;
                String StrEdSavNo = ((EditText) findViewById(R.id.edSavNo)).getText().toString();
                StrDupSql = "";
                // Key example: account S1 and a row with date 01/Jan/2024, receipt 12, amount 500
                // and RefNo R9`3`B1`Y1 give S1`01/Jan/2024`12`500`R9`3`B1`Y1. The row's RefNo
                // already joins four reply fields.
                StrDupSql = StrEdSavNo.toString() + "`" + arraylist.get(index).get("RecDate").toString()
                        + "`" + arraylist.get(index).get("RecIssNo").toString()
                        + "`" + arraylist.get(index).get("Amount").toString()
                        + "`" + arraylist.get(index).get("RefNo").toString();
                try {
                    // Sets the shared START marker that the wait loop below polls, and the
                    // function name for this request.
                    MainActivity.rslt = "START";
                    MainActivity.Strfunction = "SAVTRANPRINTDUP";
                    // The company code picks the service endpoint. One code also switches to the
                    // finance variant of the function name.
                    if (MainActivity.MCompCode.equals("AEJ12")) {
                        MainActivity.StrWebAddress = "http://203.0.113.10/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR69")) {
                        MainActivity.StrWebAddress = "http://203.0.113.11/app/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR52")) {
                        MainActivity.StrWebAddress = "http://203.0.113.12/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR11")) {
                        MainActivity.StrWebAddress = "http://203.0.113.13/svc/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR02")) {
                        MainActivity.Strfunction = "FINANCETRANPRINTDUP";
                        MainActivity.StrWebAddress = "http://203.0.113.14:1080/app2/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRRR0")) {
                        MainActivity.StrWebAddress = "http://203.0.113.15/WebService.asmx";
                        MainActivity.StrWebAddress = "https://webservice.host.example/WebService.asmx";
                    } else {
                        MainActivity.StrWebAddress = "http://203.0.113.16/WebService.asmx";
                    }

                    ReceiveNameFunctionLocal task = new ReceiveNameFunctionLocal();
                    task.StrSql1 = StrDupSql;
                    // For this call CompCode joins the company code, agent name, node id, user
                    // name and user code, using ! and backtick separators. StrSql1 carries the
                    // receipt key.
                    task.CompCode = MainActivity.MCompCode + MainActivity.MStrAgentName.toString() + "!" + MainActivity.StrNode_Id + "!" + MainActivity.MUserName + "`" + MainActivity.MUserCode;
                    task.join();
                    task.start();
                    // Blocks this UI callback, polling every 10 ms, until MainActivity.rslt no
                    // longer refers to the START literal set above. The loop has no timeout.
                    while (MainActivity.rslt == "START") {
                        try {
                            Thread.sleep(10);

                        } catch (Exception e) {

                        }
                    }
                    String StrSql2 = MainActivity.rslt;

                    try {
                        JSONArray JARRAY1 = new JSONArray(StrSql2);
                        int count = 0;
                        int jcount = JARRAY1.length();
                        // Every object overwrites every field, so with several objects the last
                        // one's values remain. An empty array leaves the fields as they were.
                        while (count < jcount) {
                            JSONObject jO = JARRAY1.getJSONObject(count);
                            StrCompanyName = jO.optString("CompanyName").toString();
                            StrBranchname = jO.optString("BranchName").toString();
                            StrRecDate = jO.optString("RecDate").toString();
                            StrRecptNo = jO.optString("RecptNo").toString();
                            StrSavNo = jO.optString("SavNo").toString();
                            StrCusName = jO.optString("CusName").toString();
                            StrAdd1 = jO.optString("Add1").toString();
                            StrAdd2 = jO.optString("Add2").toString();
                            StrAdd3 = jO.optString("Add3").toString();
                            StrArea = jO.optString("Area").toString();
                            StrCity = jO.optString("City").toString();
                            StrCellNo = jO.optString("CellNo").toString();
                            StrSchemeName = jO.optString("SchemeName").toString();
                            StrRate = jO.optString("Rate").toString();
                            StrAmount = jO.optString("Amount").toString();
                            StrAmtWords = jO.optString("AmtWords").toString();
                            StrNoIns = jO.optString("NoIns").toString();
                            StrPreAmt = jO.optString("PreAmt").toString();
                            StrCurAmt = jO.optString("CurAmt").toString();
                            StrTotAmt = jO.optString("TotAmt").toString();
                            StrAgentName = jO.optString("AgentName").toString();
                            StrPreWt = jO.optString("PreWt").toString();
                            StrCurWt = jO.optString("CurWt").toString();
                            StrTotWt = jO.optString("TotWt").toString();
                            StrMetalcode = jO.optString("MetalCode").toString();
                            StrMsg = jO.optString("Mesg").toString();
                            count++;
                        }
                        // A receipt number of 0 in the reply marks a failed lookup, and the
                        // server's Mesg text is shown in front of the error wording.
                        if (StrRecptNo.equals("0")) {
                            Toast.makeText(getApplicationContext(), StrMsg + "Data Connection Error", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        ButExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        ButReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                displayReport();
            }
        });

        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        // Returning false lets the list expand or collapse the group itself.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        // Returning false leaves child clicks unhandled here.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        // Runs the report once at start, using the default dates and the prefilled account number.
        displayReport();
    }

    /**
     * Fetches the report for the account in edSavNo and the current date boxes, then rebuilds the
     * receipt list and the two expandable groups. It always ends in prepareListData, even after an
     * error.
     */
    private void displayReport() {
        // New containers each run mean a failed fetch leaves the expandable list empty rather than
        // still showing the previous account.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        String StrSql = ((EditText) findViewById(R.id.edSavNo)).getText().toString();
        try {

            MainActivity.rslt = "START";
            // Same endpoint choice as the reprint path, with a report function name. One company
            // code switches to the finance report.
            MainActivity.Strfunction = "SAVINGSTRANDETAILREP";
            if (MainActivity.MCompCode.equals("AEJ12")) {
                MainActivity.StrWebAddress = "http://203.0.113.10/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR69")) {
                MainActivity.StrWebAddress = "http://203.0.113.11/app/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR52")) {
                MainActivity.StrWebAddress = "http://203.0.113.12/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR11")) {
                MainActivity.StrWebAddress = "http://203.0.113.13/svc/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR02")) {
                MainActivity.Strfunction = "FINANCETRANDETAILREP";
                MainActivity.StrWebAddress = "http://203.0.113.14:1080/app2/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRRR0")) {
                MainActivity.StrWebAddress = "http://203.0.113.15/WebService.asmx";
                MainActivity.StrWebAddress = "https://webservice.host.example/WebService.asmx";
            } else {
                MainActivity.StrWebAddress = "http://203.0.113.16/WebService.asmx";
            }

            String StrSql1 = StrSql.toString();
            ReceiveNameFunctionLocal task = new ReceiveNameFunctionLocal();
            // For the report, CompCode is the company code and node id with no separator, followed
            // by !from!to as typed. For example, code X and node 3 give
            // X3!01/JAN/1900!07/Mar/2025.
            task.CompCode = MainActivity.MCompCode + MainActivity.StrNode_Id.toString() + "!" + FrDate.getText().toString() + "!" + ToDate.getText().toString();
            task.StrSql1 = StrSql1;
            task.join();
            task.start();
            Log.d("SKCREATE0", "StrSql1 : " + StrSql1.toString());
            Log.d("SKCREATE0", "CompCode : " + MainActivity.MCompCode + MainActivity.StrNode_Id.toString() + "!" + FrDate.getText().toString() + "!" + ToDate.getText().toString());

            // Waits, polling every 10 ms without a timeout, until MainActivity.rslt stops
            // referring to the START literal set above.
            while (MainActivity.rslt == "START") {
                try {
                    Thread.sleep(10);

                } catch (Exception e) {

                }
            }
            String StrSql2 = MainActivity.rslt;
            RepString = MainActivity.rslt;
            Log.d("SKCREATE0", "StrSql2 : " + StrSql2);
            try {
                lv = (ListView) findViewById(R.id.listView1);
                sparse = new SparseBooleanArray();
                arraylist = new ArrayList<HashMap<String, String>>();
                // Row 0 maps each key to a column title, so the same SimpleAdapter binding prints
                // headings above the data. The long-press handler skips this row.
                map = new HashMap<String, String>();
                map.put("RecDate", "RecDate");
                map.put("RecIssNo", "RecptNo");
                map.put("Amount", "Amount");
                map.put("Weight", "Weight");
                map.put("RefNo", "RefNo");
                map.put("CollectorName", "PName");

                arraylist.add(map);

                JSONArray JARRAY = new JSONArray(StrSql2);
                int MyCount = 0;
                int MyRowCount = JARRAY.length();
                while (MyCount < MyRowCount) {
                    JSONObject Jo = JARRAY.getJSONObject(MyCount);
                    // Only the first reply object feeds the expandable list. It gives a customer
                    // group labelled Name`CusCode with eight address and contact lines, and a
                    // scheme group with twelve lines of totals and approximate closing values.
                    if (MyCount == 0) {
                        String StrName = Jo.optString("Name").toString() + "`" + Jo.optString("CusCode").toString();
                        listDataHeader.add(StrName);
                        List<String> CusDetails = new ArrayList<String>();
                        CusDetails.add(Jo.optString("DoorNo").toString());
                        CusDetails.add(Jo.optString("Add1").toString());
                        CusDetails.add(Jo.optString("Add2").toString());
                        CusDetails.add(Jo.optString("Add3").toString());
                        CusDetails.add(Jo.optString("Area").toString());
                        CusDetails.add(Jo.optString("City").toString());
                        CusDetails.add(Jo.optString("Pincode").toString());
                        CusDetails.add(Jo.optString("Cell").toString());
                        String StrScheme = Jo.optString("SchemeName").toString();
                        listDataHeader.add(StrScheme);
                        List<String> SchemeDetails = new ArrayList<String>();
                        SchemeDetails.add("AMOUNT  : " + Jo.optString("Amount").toString());
                        SchemeDetails.add("TOT_INS : " + Jo.optString("Installment").toString());
                        SchemeDetails.add("TOT_AMT : " + Jo.optString("TotAmount").toString());
                        SchemeDetails.add("TOT_WT  : " + Jo.optString("TotWeight").toString());
                        SchemeDetails.add("APPROXIMATE CLOSING VALUE");
                        SchemeDetails.add("CloAmt  : " + Jo.optString("CloAmount").toString());
                        SchemeDetails.add("Bonus   : " + Jo.optString("CloBonusAmt").toString());
                        SchemeDetails.add("CloTotal: " + Jo.optString("CloTotalAmt").toString());
                        SchemeDetails.add("APPROXIMATE CLOSING WEIGHT");
                        SchemeDetails.add("CloWt   : " + Jo.optString("CloWeight").toString());
                        SchemeDetails.add("BonusWt : " + Jo.optString("CloBonusWt").toString());
                        SchemeDetails.add("CloTotWt: " + Jo.optString("CloTotalWt").toString());
                        // Children are keyed by label. If the customer label equals the scheme
                        // name, the second put replaces the first and both groups show the scheme
                        // lines.
                        listDataChild.put(listDataHeader.get(0), CusDetails); // Header, Child data

                        listDataChild.put(listDataHeader.get(1), SchemeDetails);

                    }

                    map = new HashMap<String, String>();

                    map.put("RecDate", Jo.optString("RecDate").toString());
                    map.put("RecIssNo", Jo.optString("RecIssNo").toString());
                    // The row amount comes from RAmount, while the scheme group above reads Amount
                    // from the same object.
                    map.put("Amount", Jo.optString("RAmount").toString());
                    map.put("Weight", Jo.optString("Weight").toString());
                    // RefNo packs four reply fields joined by backticks, and the long-press key
                    // reuses this string whole.
                    map.put("RefNo", Jo.optString("RefNo").toString() + "`" + Jo.optString("No_Ins").toString() + "`" + Jo.optString("RBranch").toString() + "`" + Jo.optString("RYearControl").toString());
                    map.put("CollectorName", "  " + Jo.optString("PName").toString());
                    arraylist.add(map);

                    MyCount = MyCount + 1;
                }
                // The six keys bind in order to the six text views of multy_content_listitem1.
                adapter = new SimpleAdapter(getApplicationContext(), arraylist, R.layout.multy_content_listitem1,
                        new String[]{"RecDate", "RecIssNo", "Amount", "Weight", "RefNo", "CollectorName"},
                        new int[]{R.id.Tv_Internet, R.id.textView2, R.id.textView3, R.id.textViewWt, R.id.textView4, R.id.textView5});


                lv.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any other failure marks the shared result as Error! before the toast.
            MainActivity.rslt = "Error!";
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        prepareListData();
    }

    /**
     * Wraps the current headers and children in a new adapter each run, replacing whatever the
     * expandable list showed before.
     */
    private void prepareListData() {
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
        // setting list adapter
        expListView.setAdapter(listAdapter);
    }

}
