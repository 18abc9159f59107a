/*
 * Lists a collector's savings collections, fetched from a web service for a date range, and lets
 * the user tick rows and edit their amounts. It totals the ticked rows and submits them as one
 * payment request. Both the listing and the submit set shared static fields on MainActivity (rslt,
 * Strfunction, StrWebAddress), start a worker thread, poll rslt until it is no longer "START",
 * then parse the JSON array it holds. displayListView builds the MyCustomAdapter whose row copy
 * CheckAmt reads, so a list must be loaded before CheckAmt runs.
 */
package com.ixsarex.skvsj;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

/**
 * Buttons get their own anonymous listeners in onCreate; the activity-level onClick below is left
 * empty.
 */
public class SavingsTran extends Activity implements View.OnClickListener{

	//ListView
	ListView lstview1;
	ExpandableListView expListView;
	ExpandableListAdapter listAdapter;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	int amt, amt1, amt2;
	EditText ToDate,FrDate;

	Button btn_buy;
	Button ButExit, ButReport,ButNewSavings;
	String StrName = "";
	String GPosition;
	String RepString;
	/**
	 * Replaced on every displayListView call; CheckAmt reads its countryList, so CheckAmt needs
	 * this to be set first.
	 */
	MyCustomAdapter dataAdapter = null;
	ListView lv;
	/**
	 * Selection string built by CheckAmt: comma-separated entries, each a savings number and
	 * amount joined by a backquote, e.g. "S1`500,S2`250". Being static, it outlives this activity
	 * instance.
	 */
	private static String StrSavNoNew ="";
	SparseBooleanArray sparse;
	SimpleAdapter adapter;
	ArrayList<HashMap<String, String>> arraylist;
	ArrayList<HashMap<String, String>> custom_post_parameters;
	HashMap<String, String> map;
	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mmDevice;
	BluetoothSocket mmSocket;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Thread workerThread;
	byte[] readBuffer;
	int readBufferPosition;
	volatile boolean stopWorker;
	double totalamount;
	String StrRecptNo,StrMsg,StrCurWt,StrPreWt,StrTotAmt,StrTotWt,StrCompanyName,StrNoIns,Sval,StrRate,StrCurAmt,StrPreAmt,StrRecDate,StrAmount,StrAgentName,StrSchemeName,StrAmtWords,StrCusName,StrBranchname,StrAdd1,StrAdd2,StrAdd3,StrCellNo,StrCity,StrArea,StrSavNo,StrDupSql,StrMetalcode;




	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savings_tran);
		ButReport = (Button)findViewById(R.id.butReport);

		btn_buy = (Button)findViewById(R.id.btn_pays);
		ButExit=(Button)findViewById(R.id.butExit);

		ButNewSavings=(Button)findViewById(R.id.butNewSavings);
		FrDate=(EditText)findViewById(R.id.edFrDate);
		ToDate=(EditText)findViewById(R.id.edToDate);

		ButExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ButNewSavings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myintent = new Intent(getApplicationContext(),NewSavings.class);
				startActivity(myintent);
			}
		});
		// Reloads the rows for the current date fields, then recomputes the total; fresh rows
		// start unselected, so the total returns to zero until rows are ticked again.
		ButReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				displayListView();

				CheckAmt();
			}
		});

		// CheckAmt runs first so StrSavNoNew and MainActivity.totalamounts reflect the current
		// ticks and edited amounts before the request is built.
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CheckAmt();
				try {
					// rslt must hold the "START" marker before the thread starts, because the poll
					// loop below waits for it to change.
					MainActivity.rslt = "START";
					MainActivity.Strfunction ="ONLRECEIPT";
					// The company code picks the service endpoint; for "SRR02" the function name
					// is also switched.
					if (MainActivity.MCompCode.equals("AEJ12")){
						MainActivity.StrWebAddress = "http://203.0.113.10/SK/WebService.asmx";
					} else if (MainActivity.MCompCode.equals("SRR52")){
						MainActivity.StrWebAddress = "http://203.0.113.11/WebService.asmx";
					} else if (MainActivity.MCompCode.equals("SRR11")){
						MainActivity.StrWebAddress = "http://203.0.113.12/SRR/WebService.asmx";
					} else if (MainActivity.MCompCode.equals("SRR02")){
						MainActivity.Strfunction ="FINANCETRANPRINT";
						MainActivity.StrWebAddress = "http://203.0.113.13:1080/sk/WebService.asmx";
					} else if (MainActivity.MCompCode.equals("SRRR0")){
						MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
						MainActivity.StrWebAddress = "https://webservice.example/WebService.asmx";
					} else {
						MainActivity.StrWebAddress = "http://203.0.113.15/WebService.asmx";
					}
					SavTranLocal task = new SavTranLocal();
					task.SavNo = StrSavNoNew;
					task.StrCompCode = MainActivity.MCompCode;
					task.Flag = "O";
					task.ChqDate = MainActivity.MStrAgentName.toString();
					task.ChqNo = MainActivity.Email.toString();
					task.CashCounterCode = MainActivity.StrCashCounterCode;
					task.Node_Id = MainActivity.StrNode_Id;
					task.Amount = "";
					// Only the part before the first backquote becomes UserNameF, e.g. "A`B" gives
					// "A"; the full string is still sent as ChqDate and StrAgentName.
					String[] SpliStrMStrAgentNme = MainActivity.MStrAgentName.toString().split("`");
					MainActivity.UserNameF = SpliStrMStrAgentNme[0];
					task.Name = MainActivity.UserNameF.toString();
					task.Cell = MainActivity.MUserName.toString();
					task.EntMode ="1";
					task.UserCode= MainActivity.MUserCode;
					task.Branch = MainActivity.Branch.toString();
					task.StrAgentName = MainActivity.MStrAgentName.toString();
					task.join();
					task.start();
					// Wait until the worker thread replaces the "START" marker with its result
					while (MainActivity.rslt == "START") {
						try {
							Thread.sleep(10);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
						}
					}
					String str1 = MainActivity.rslt;

					try {
						// Each array element overwrites the same fields, so with several elements
						// the last one wins; with an empty array StrRecptNo keeps whatever value
						// it had before.
						JSONArray jarray = new JSONArray(str1);
						int Stock = jarray.length();
						for (int i = 0; i < Stock; i++) {
							JSONObject json_data = jarray.getJSONObject(i);
							MainActivity.TranID = json_data.optString("Add1").toString();
							StrRecptNo = json_data.optString("RecptNo").toString();
							MainActivity.PaymentBillNo = StrRecptNo;
							MainActivity.PaymentBillNos = json_data.optString("SchemeName").toString();
							StrMsg = json_data.optString("Mesg").toString();
							String StrAmt = json_data.optString("Amount").toString();
							// An empty or non-numeric "Amount" makes Double.valueOf throw
							// NumberFormatException, which the outer catch turns into a toast.
							MainActivity.totalamounts = Double.valueOf(StrAmt).doubleValue();
						}


						// A receipt number of "0" is treated as a rejection and the server's
						// message is shown; any other value clears NewSavingsName and opens
						// PrivacyP.
						if (StrRecptNo.equals("0")){
							android.app.AlertDialog alertDialog = new AlertDialog.Builder(
									SavingsTran.this).create();

// Setting Dialog Title
							alertDialog.setTitle("Sample Store");
							alertDialog.setMessage(StrMsg);
							alertDialog.setIcon(R.drawable.srrimg);
							alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
// Showing Alert Message
							alertDialog.show();
						} else {
							MainActivity.NewSavingsName ="";
							Intent myintent = new Intent(getApplicationContext(),PrivacyP.class);
							startActivity(myintent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
						Log.d("Respons: T8", e.toString());
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});


		// The first load uses whatever text the date fields hold when the layout is created.
		displayListView();
	}

	/**
	 * Fetches the records for the logged-in agent and date range and rebuilds the list. With no
	 * agent cell number it opens Login and finishes instead, leaving the previous adapter in
	 * place.
	 */
	private void displayListView() {
		// Array list of countries
		ArrayList<Country> countryList = new ArrayList<Country>();
		Country Country = new Country(false,"CustomerName","SavingsNo","","No_Ins","","");

		lv=(ListView)findViewById(R.id.listView1);
		// Both collections are reset on each call, so repeated reports do not accumulate rows.
		sparse = new SparseBooleanArray();
		arraylist=new ArrayList<HashMap<String,String>>();
		if (MainActivity.MStrAgentCellNo.equals("")){
			startActivity(new Intent(getApplicationContext(),Login.class));
			finish();
		}
		else {

			try {
				String str1 = MainActivity.MStrAgentCellNo.toString();


				MainActivity.rslt = "START";
				MainActivity.Strfunction ="SAVPAYTRANDETAIL";
				if (MainActivity.MCompCode.equals("AEJ12")){
					MainActivity.StrWebAddress = "http://203.0.113.10/SK/WebService.asmx";
				} else if (MainActivity.MCompCode.equals("SRR52")){
					MainActivity.StrWebAddress = "http://203.0.113.11/WebService.asmx";
				} else if (MainActivity.MCompCode.equals("SRR11")){
					MainActivity.StrWebAddress = "http://203.0.113.12/SRR/WebService.asmx";
				} else if (MainActivity.MCompCode.equals("SRR02")){
					MainActivity.Strfunction ="FINANCETRANDETAILREP";
					MainActivity.StrWebAddress = "http://203.0.113.13:1080/sk/WebService.asmx";
				} else if (MainActivity.MCompCode.equals("SRRR0")){
					MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
					MainActivity.StrWebAddress = "https://webservice.example/WebService.asmx";
				} else {
					MainActivity.StrWebAddress = "http://203.0.113.15/WebService.asmx";
				}

				ReceiveNameFunctionLocal task = new ReceiveNameFunctionLocal();
				task.StrSql1 = str1;
				// Packs company code, node id and both dates into one string, e.g. code "A", node
				// "7" gives "A7!<from>!<to>".
				task.CompCode=MainActivity.MCompCode+MainActivity.StrNode_Id.toString()+"!"+FrDate.getText().toString()+"!"+ToDate.getText().toString();
				task.join();
				task.start();
				// Wait until the worker thread replaces the "START" marker with its result
				while (MainActivity.rslt == "START") {
					try {
						Thread.sleep(10);
					} catch (Exception e) {

					}
				}

				String rslt = MainActivity.rslt;
				RepString = rslt;
				try {
					JSONArray jarray = new JSONArray(rslt);
					int Stock = jarray.length();
					for (int i = 0; i < Stock; i++) {
						JSONObject json_data = jarray.getJSONObject(i);
						// Each row starts unselected, so nothing counts toward the total until the
						// user ticks it.
						countryList.add(new Country(false, json_data.optString("PName").toString(), "Approve", json_data.optString("RAmount").toString(), json_data.optString("RefNo").toString(), json_data.optString("SchemeName").toString(), json_data.optString("RecIssNo")));
						//Adding data

						map = new HashMap<String, String>();
						// arraylist collects a key-value copy of each record; the visible list is
						// driven by countryList through dataAdapter instead.
						map.put("RecDate", json_data.optString("RecDate").toString());
						map.put("RecIssNo", json_data.optString("RecIssNo").toString());
						map.put("Amount", json_data.optString("RAmount").toString());
						map.put("RefNo", json_data.optString("RefNo").toString());
						map.put("CollectorName", "  " + json_data.optString("PName").toString());

						arraylist.add(map);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				}

			}




			catch (Exception e) {
				MainActivity.rslt = "Error!";
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}



			// A new adapter means earlier ticks and edited amounts are discarded on every reload.
			dataAdapter = new MyCustomAdapter(this,
					R.layout.multy_content_listitem, countryList);
			ListView listView = (ListView) findViewById(R.id.listView1);
			// Assign adapter to ListView
			listView.setAdapter(dataAdapter);


		}

	}
	/**
	 * Rebuilds StrSavNoNew and MainActivity.totalamounts from scratch by walking the adapter's
	 * rows; T1 serves as a scratch field for the current row's amount and T2 as the running total.
	 */
	private void CheckAmt() {
		MainActivity.totalamounts=0.0;
		StrSavNoNew ="";
		StringBuffer responseText = new StringBuffer();
		responseText.append("The following were selected...\n");

		TextView T1 = (TextView)findViewById(R.id.T1);
		TextView T2 = (TextView)findViewById(R.id.T2);
		ArrayList<Country> countryList = dataAdapter.countryList;
		T2.setText("0.00");

		for(int i=0;i<countryList.size();i++){
			Country country = countryList.get(i);
			// T1 is cleared on every row so an unselected row leaves no stale amount behind.
			T1.setText("0.00");
			if(country.isSelected()){
				String StrSavNo = country.getSavNos();
				// A comma is added only between entries, never before the first one.
				if(!StrSavNoNew.isEmpty()) { StrSavNoNew = StrSavNoNew  + ","; }
				StrSavNoNew = StrSavNoNew  + StrSavNo + "`" + country.getAmount().toString();

				T1.setText(country.getAmount().toString());
				responseText.append("\n" + country.getSavNos());
				// A cleared amount counts as 0
				double db= Double.parseDouble("0"+T1.getText().toString())+Double.parseDouble(T2.getText().toString());
				int FinalAmt = (int) Math.round(db);
				MainActivity.totalamounts= (double) Math.round(db);
				T2.setText("" +FinalAmt);
			}
		}
		// Once the loop ends, T1 shows the currency label rather than an amount.
		T1.setText("Rs.");
	}

/**
 * Holds its own copy of the rows. Its afterTextChanged writes edited text into the Country at
 * listPosititon, which each row's watcher sets before delegating.
 */
private class MyCustomAdapter extends ArrayAdapter<Country> implements TextWatcher{

	private ArrayList<Country> countryList;
	/**
	 * Shared index into countryList, set by getView and overwritten by each row's text watcher
	 * before an edit is stored.
	 */
	int listPosititon ;

	public MyCustomAdapter(Context context, int textViewResourceId,
	                       ArrayList<Country> countryList) {
		super(context, textViewResourceId, countryList);
		// Copying means CheckAmt and the edit handlers work on this list, not on the caller's
		// list.
		this.countryList = new ArrayList<Country>();
		this.countryList.addAll(countryList);
	}

	private class ViewHolder {
		TextView code;

		CheckBox name;
		TextView CusCode;
		EditText Amount;
		TextView No_Ins;
		TextView CusName;
		TextView SavNos;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		listPosititon = position;
		ViewHolder holder = null;

		// Listeners are attached only when a view is first inflated; a recycled view keeps them,
		// and they find their current row through the tags set below.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.multy_content_listitem, null);

			holder = new ViewHolder();
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.CusCode =(TextView) convertView.findViewById(R.id.name);
			holder.Amount = (EditText)convertView.findViewById(R.id.Amount);
			holder.No_Ins = (TextView) convertView.findViewById(R.id.No_Ins);
			holder.CusName = (TextView) convertView.findViewById(R.id.CusName);
			holder.SavNos = (TextView) convertView.findViewById(R.id.SavNos);
			convertView.setTag(holder);

			// Reads the Country from the checkbox tag set in getView, stores the tick, and
			// recomputes the total at once.
			holder.name.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v ;
					Country country = (Country) cb.getTag();
					country.setSelected(cb.isChecked());
					CheckAmt();
				}
			});
			listPosititon = position;

			final EditText rowAmount = holder.Amount;
			// Each EditText gets its own watcher, so an edit is tied to that field's tag rather
			// than to whichever row getView drew last.
			holder.Amount.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				// The row typed into, not the row drawn last, takes the amount
				public void afterTextChanged(Editable editable) {
					listPosititon = (Integer) rowAmount.getTag();
					MyCustomAdapter.this.afterTextChanged(editable);
				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag();
		}



		// This position tag is replaced by the Country further down, and the click listener relies
		// on that Country tag.
		holder.name.setTag(position);
		Country country = countryList.get(position);
		holder.code.setText(country.getCode());
		holder.name.setText(country.getName());
		holder.CusCode.setText(country.getCode());
		holder.CusCode.setVisibility(View.INVISIBLE);
		holder.No_Ins.setText(country.getNo_Ins());
		holder.CusName.setText(country.getCusName());
		holder.SavNos.setText(country.getSavNos());
		// The tag must be set before setText, because setText fires afterTextChanged. With the
		// position already tagged, the watcher writes the row's own amount back into that row
		// rather than into the row a recycled view last showed.
		holder.Amount.setTag(position);
		holder.Amount.setText(country.getAmount());
		holder.name.setChecked(country.isSelected());

		holder.name.setTag(country);

		return convertView;

	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// countryList.get throws IndexOutOfBoundsException if listPosititon is outside the list.
		Country country = countryList.get(listPosititon);
		country.setAmount(editable.toString());
	}
}

/**
 * Required by View.OnClickListener; clicks are handled by the per-button listeners set in
 * onCreate.
 */
@Override
public void onClick(View v) {

}


}
