/*
 * Both buttons build a SavTranLocal request from the text typed in TxtName and MainActivity's
 * session fields, pick the service address from MainActivity.MCompCode, start it and block in 10
 * ms sleeps until MainActivity.rslt leaves the START marker. Register sends SAVREGISTER and, when
 * the last reply row's RecptNo is not "0", opens Login; resend sends SAVREGISTEROTP and only
 * reports the result with a toast. For SRR02 both send FINANCETRANPRINT instead. Parse and other
 * failures are shown as toasts of the exception text.
 */
package com.ixsarex.skvsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerification extends Activity {

	Button ButRegisters,ButReSendOTPs;
	/**
	 * Only StrRecptNo and StrMsg are written, from reply rows; as fields they keep their values
	 * from one click to the next.
	 */
	String StrRecptNo,StrMsg,StrCompanyName,StrAgentName,StrCusName,StrSavNo,StrSchemeName,StrPreAmt,StrCurAmt,StrTotAmt,StrPreWt,StrCurWt,StrTotWt,StrRecDate,StrBranchname,StrCity,StrArea,StrAdd1,StrAdd2,
	   		 StrAdd3,StrCellNo,StrAmount,StrMetalcode,StrNoIns,StrRate,StrAmtWords;
	String StrChk="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_verification);
		ButRegisters = (Button)findViewById(R.id.butRegister);
		ButReSendOTPs = (Button)findViewById(R.id.butReSendOTP);
		
		
		
		ButRegisters.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				try
				{
				// START is stored before the request starts so the wait loop below cannot read an
				// earlier reply.
				MainActivity.rslt="START";
				MainActivity.Strfunction = "SAVREGISTER";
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
    				// SRR02 sends FINANCETRANPRINT in place of SAVREGISTER.
    				MainActivity.Strfunction="FINANCETRANPRINT";
    				MainActivity.StrWebAddress = "http://203.0.113.13:1080/sk/WebService.asmx";
    			}
				else if(MainActivity.MCompCode.equals("SRRR0")) {
					MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
					// The second assignment wins for SRRR0.
					MainActivity.StrWebAddress = "https://service.example/WebService.asmx";
				}
            	else {
            		MainActivity.StrWebAddress="http://203.0.113.15/WebService.asmx";
            }
				
				final EditText Names = (EditText)findViewById(R.id.TxtName);
				String StrCompanyName=MainActivity.BranchName;
				// The request carries the branch name as SavNo, the TxtName text as ChqDate,
				// MainActivity.Email as ChqNo, the agent name as Amount and StrAgentName, the user
				// code as Name and the user name as Cell; Flag C, EntMode 1 and UserCode S are
				// fixed.
				SavTranLocal SavRezi=new SavTranLocal();
				SavRezi.SavNo=StrCompanyName;
				SavRezi.StrCompCode=MainActivity.MCompCode;
				SavRezi.Flag="C";
				SavRezi.ChqDate=Names.getText().toString();
				SavRezi.ChqNo=MainActivity.Email.toString();
				SavRezi.CashCounterCode=MainActivity.StrCashCounterCode;
				SavRezi.Node_Id=MainActivity.StrNode_Id;
				SavRezi.Amount=MainActivity.MStrAgentName.toString();
				SavRezi.Name=MainActivity.MUserCode.toString();
				SavRezi.Cell=MainActivity.MUserName.toString();
				SavRezi.EntMode="1";
				SavRezi.UserCode="S";
				SavRezi.Branch=MainActivity.Branch.toString();
				SavRezi.StrAgentName=MainActivity.MStrAgentName.toString();
				SavRezi.join();
				SavRezi.start();
			    JSONArray json = null;
			    // Compares by reference with the START literal, so it ends as soon as the request
			    // thread stores any other String; the UI thread sleeps 10 ms per pass meanwhile.
			    while(MainActivity.rslt=="START")
			    {
			    	try {
			    		Thread.sleep(10);
			    	}
					catch (Exception e) {
						 Toast.makeText(getApplicationContext(),"Server Error", Toast.LENGTH_LONG).show();
					}
			    }
			    String str=MainActivity.rslt;

	            try {
	                json = new JSONArray(str);                  
	                // The last row's RecptNo and Mesg decide the outcome; with an empty array the
	                // fields keep earlier values, and on the first click StrRecptNo is still null,
	                // so equals throws and the outer catch shows the exception text.
	                for (int i = 0; i < json.length(); i++)
	                {
	                  JSONObject jsonOBJ = json.getJSONObject(i);
	                   StrRecptNo=jsonOBJ.optString("RecptNo").toString();
	                   StrMsg=jsonOBJ.optString("Mesg").toString();
	                }
	                if(StrRecptNo.equals("0"))
	                {
	                	 Toast.makeText(getApplicationContext(),StrMsg.toString(), Toast.LENGTH_LONG).show();
	                }
	                else
	                {
		                	// A RecptNo other than "0" counts as registered and returns to Login.
		                	Intent ins=new Intent(getApplicationContext(),Login.class);
       	                	startActivity(ins);
	                }
	                
	                
	              } catch (JSONException e) {
	            	  e.printStackTrace();
	            	  Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
	             }
				}
				catch(Exception r)
				{
					 Toast.makeText(getApplicationContext(), r.toString(), Toast.LENGTH_LONG).show();
				}
            	
				
			}
		});
		
		
		
		ButReSendOTPs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				MainActivity.rslt="START";
				// Resend builds the same request with function SAVREGISTEROTP and an empty
				// UserCode, and on success shows a toast instead of opening Login.
				MainActivity.Strfunction = "SAVREGISTEROTP";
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
    				MainActivity.Strfunction="FINANCETRANPRINT";
    				MainActivity.StrWebAddress = "http://203.0.113.13:1080/sk/WebService.asmx";
    			}
				else if(MainActivity.MCompCode.equals("SRRR0")) {
					MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
					MainActivity.StrWebAddress = "https://service.example/WebService.asmx";
				}
            	else {
            		MainActivity.StrWebAddress="http://203.0.113.15/WebService.asmx";
            }
				
				final EditText Names = (EditText)findViewById(R.id.TxtName);
				String StrCompanyName=MainActivity.BranchName;
				SavTranLocal SavRezi=new SavTranLocal();
				SavRezi.SavNo=StrCompanyName;
				SavRezi.StrCompCode=MainActivity.MCompCode;
				SavRezi.Flag="C";
				SavRezi.ChqDate=Names.getText().toString();
				SavRezi.ChqNo=MainActivity.Email.toString();
				SavRezi.CashCounterCode=MainActivity.StrCashCounterCode;
				SavRezi.Node_Id=MainActivity.StrNode_Id;
				SavRezi.Amount=MainActivity.MStrAgentName.toString();
				SavRezi.Name=MainActivity.MUserCode.toString();
				SavRezi.Cell=MainActivity.MUserName.toString();
				SavRezi.EntMode="1";
				SavRezi.UserCode="";
				SavRezi.Branch=MainActivity.Branch.toString();
				SavRezi.StrAgentName=MainActivity.MStrAgentName.toString();
				SavRezi.join();
				SavRezi.start();
			    JSONArray json = null;
			    // Same reference wait as Register; here an interrupted sleep is ignored without a
			    // toast.
			    while(MainActivity.rslt=="START")
			    {
			    	try {
			    		Thread.sleep(10);
			    	}
					catch (Exception e) {
					}
			    }
			    String str=MainActivity.rslt;

	            try {
	                json = new JSONArray(str);                  
	                for (int i = 0; i < json.length(); i++)
	                {
	                  JSONObject jsonOBJ = json.getJSONObject(i);
	                   StrRecptNo=jsonOBJ.optString("RecptNo").toString();
	                   StrMsg=jsonOBJ.optString("Mesg").toString();
	                }
	                // RecptNo "0" shows the server's Mesg; any other value only confirms that a
	                // code will be sent.
	                if(StrRecptNo.equals("0"))
	                {
	                	 Toast.makeText(getApplicationContext(),StrMsg.toString(), Toast.LENGTH_LONG).show();
	                }
	                else
	                {
	                	 Toast.makeText(getApplicationContext(),"Code Send to Your Mobile Shortly...", Toast.LENGTH_LONG).show();
  	                   
	                }
	                
	                
	              } catch (JSONException e) {
	            	  e.printStackTrace();
	            	  Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
	             }
				}
				catch(Exception w)
				{
					Toast.makeText(getApplicationContext(), w.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
