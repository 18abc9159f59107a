/*
 * Screen that asks the server to send a forgotten password to the cell number the user typed. On
 * click it sets the shared statics on MainActivity: the START result marker, the function name,
 * and a web service address chosen by company code. It then starts a ReceiveNameFunctionLocal
 * thread with the cell number and spins until that thread replaces MainActivity.rslt. The reply is
 * read as a JSON array whose last element supplies RecptNo and Mesg. Mesg is toasted, and the
 * screen closes unless RecptNo is "0".
 */
package com.ixsarex.skvsj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends Activity {

	Button ButSendPassword;
	/**
	 * These hold values from the last parsed reply and live across clicks. An empty array on the
	 * first click leaves both as "", so a blank toast shows and the screen still finishes, because
	 * "" is not "0".
	 */
	String StrRecptNo="",StrMsg="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		ButSendPassword = (Button)findViewById(R.id.butSendPassword);

		ButSendPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Must be set before the thread starts; the wait loop below ends only when
					// rslt no longer holds this marker.
					MainActivity.rslt="START";
					MainActivity.Strfunction = "SAVFORGETPASSWORD";

					// The company code selects the endpoint, and any code not listed falls to the
					// last branch. A null MCompCode throws here and ends in the outer catch as a
					// toast.
					if(MainActivity.MCompCode.equals("AEJ12")) {
						MainActivity.StrWebAddress="http://203.0.113.10/SK/WebService.asmx";
					}
					else if (MainActivity.MCompCode.equals("SRR52")) {
						MainActivity.StrWebAddress = "http://203.0.113.11/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRR11")) {
						MainActivity.StrWebAddress = "http://203.0.113.12/SRR/WebService.asmx";
					}
					else if (MainActivity.MCompCode.equals("SRR02")) {
						MainActivity.StrWebAddress = "http://203.0.113.13:1080/sk/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRRR0")) {
						MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
						MainActivity.StrWebAddress = "https://service.example/WebService.asmx";
					}
					else {
						MainActivity.StrWebAddress="http://203.0.113.15/WebService.asmx";
					}

					// The cell number is sent exactly as typed, with no check for an empty field.
					final String CellNo = ((EditText) findViewById(R.id.TxtCellNo)).getText().toString();
					ReceiveNameFunctionLocal Reqster=new ReceiveNameFunctionLocal();
					Reqster.StrSql1=CellNo;
					Reqster.CompCode=MainActivity.MCompCode;
					Reqster.CashCounterName=MainActivity.StrCashCounterName;
					Reqster.start();
					// Wait until the background request replaces the START marker
					while(MainActivity.rslt=="START")
					{
						try {
							Thread.sleep(10);
						}
						catch (Exception e) {
						}
					}
					// If the thread failed, rslt holds "Start " plus the exception text. That is
					// not JSON, so it lands in the JSONException branch and is toasted raw.
					String str=MainActivity.rslt;

					try {
						JSONArray json = new JSONArray(str);
						// Each element overwrites the two fields, so only the last element's
						// RecptNo and Mesg take effect.
						for (int i = 0; i < json.length(); i++)
						{
							JSONObject jsonOBJ = json.getJSONObject(i);
							StrRecptNo=jsonOBJ.optString("RecptNo").toString();
							StrMsg=jsonOBJ.optString("Mesg").toString();
						}
						Toast.makeText(getApplicationContext(),StrMsg.toString(), Toast.LENGTH_LONG).show();
						// "0" marks a refusal: AccountTest expects an unknown cell to leave this
						// screen open and a known one to finish it.
						if(!StrRecptNo.equals("0"))
						{
							finish();
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
					}
				}
				catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
