/*
 * Serves as a screen and as the holder of static session state read and written by the other
 * screens: company code, web service address, user and branch fields, rates and the rslt reply
 * slot. onCreate first fetches gold and silver rates through a request it waits on, then schedules
 * a repeating broadcast to AlarmReceiverSKVSJ, and finally opens HomeActivity after chained
 * delays.
 */
package com.ixsarex.skvsj;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private PendingIntent pendingIntent;
	public static String MStrAgentName="";
	public static String MStrAgentCellNo="";
	public static String MUserName="";
	public static String MUserCode="";
	/**
	 * Picks the web service address, and for SRR02 the function name, in every request branch
	 * shown; it starts as SRRR0.
	 */
	public static String MCompCode="SRRR0";
	public static String StrWebAddress = "";

	
	public static String UserNameF=""; 
	public static String StrTestMsg="";
	public static String Strfunction="";
	public static String SchemeName="";
	public static String totalamounts1,PaymentBillNo="",PayOrderID="",Branch="",BranchName="",TableName="",PaymentBillNos="",TranID="",LogINFILENAME="/sdcard/SKSUN/LogIn.txt",StrCashCounterName="",StrCashCounterCode="",NewSavingsName="",StrNode_Id="";
	public static Double totalamounts,PHrsMin=0.00;
	public static String devicename="",PrintFormat="",StrSimSerialNo="",PrinterName="",Email="",strpDate;
	public static String TmpStrings="",GoldRate="",SilverRate="",RateNofitication="",RateNofiticationDate="",TimeCaption = "Release : 11/Mar/2022      09:29:13 AM",TimeCaptionWeb = "";
	// Written by the request threads and read by the screens that wait for them
	public static volatile String rslt="";
	public static Boolean DataRead;
	private static final String FILENAME = "/sdcard/SKSUN/Jewellers.txt";
	private static final String PrinterFILENAME = "/sdcard/SKSUN/SKPrinter.txt";
	String LogInUserName="";
	ConnectionDetector cd;
	Boolean isInternetPresent,DublicatePrint;
	File filedir = new File("/sdcard/SKSUN/");
	File file = new File("/sdcard/SKSUN/Jewellers.txt");
	File fileprinter = new File("/sdcard/SKSUN/SKPrinter.txt");
	AutoCompleteTextView SPUser;
	TextView TV_SimSNo,txtLat;
	AlertDialog alertDialogmsg;
	
	
	/**
	 * Runs only when ConnectionDetector reports a connection, and blocks the calling thread until
	 * the reply arrives.
	 */
	private void loadRates(){
		isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
		if (isInternetPresent)
        {
		try {
		
		rslt="START";
		Strfunction = "SAVRATE";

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
			// For SRR02 the function name is replaced, so the rate request goes out as
			// FINANCETRANPRINT instead of SAVRATE.
			MainActivity.Strfunction="FINANCETRANPRINT";
			MainActivity.StrWebAddress = "http://203.0.113.13:1080/sk/WebService.asmx";
		}
		else if(MainActivity.MCompCode.equals("SRRR0")) {
			MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
			// The second assignment wins, so SRRR0 uses the HTTPS address.
			MainActivity.StrWebAddress = "https://service.example/WebService.asmx";

		}
    	else {
    		MainActivity.StrWebAddress="http://203.0.113.15/WebService.asmx";
		}
		
			ReceiveNameFunctionLocal task=new ReceiveNameFunctionLocal();
			task.StrSql1="TEST";
			// CompCode packs company code, agent name, "!", node id, "!", user name, a backtick
			// and user code; with all these session fields still empty it is "SRRR0!!`".
			task.CompCode=MainActivity.MCompCode+MainActivity.MStrAgentName.toString()+"!"+MainActivity.StrNode_Id+"!"+MainActivity.MUserName+"`"+ MainActivity.MUserCode;
			task.join();
			task.start();
		    JSONArray json = null;
		    // Wait until the background request replaces the START marker
		    while(rslt=="START")
		    {
		    	try {
		    		Thread.sleep(10);
		    	}
				catch (Exception e) {
				}
		    }
		    String str=rslt;

            try {
                json = new JSONArray(str);                  
                String StrRecptNo="",StrRate="",StrMetalcode="";
                // Every row overwrites GoldRate and SilverRate, so the last row's GRate and SRate
                // are kept.
                for (int i = 0; i < json.length(); i++)
                {
                  JSONObject jsonOBJ = json.getJSONObject(i);
                  StrRecptNo=jsonOBJ.optString("RecptNo").toString();
                  StrRate=jsonOBJ.optString("GRate").toString();
                  StrMetalcode=jsonOBJ.optString("SRate").toString();
                  MainActivity.GoldRate=jsonOBJ.optString("GRate").toString();
                  MainActivity.SilverRate=jsonOBJ.optString("SRate").toString();
                }
                // A last-row RecptNo of "0" keeps the rates just read, otherwise they are set
                // again from the same values; an empty array leaves the locals empty, so both
                // rates become empty strings.
                if(StrRecptNo.equals("0"))
                {
                	return;
                }
                else
                {
					try {
						GoldRate=StrRate.toString();
						SilverRate = StrMetalcode.toString();
					} catch (Exception e) {
						DublicatePrint=false;
					}

                		return;
                }
                
                
              } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not a JSON array leaves the rates unchanged.
                DublicatePrint=false;
                return;

             }
		}
		catch (Exception e1) {
			DublicatePrint=false;
		}
        }
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadRates();
		// Called after loadRates returns, so the alarm is set only once the rate reply has been
		// read.
		start();

        // The two nested delays open HomeActivity about 1.5 seconds after onCreate posts them.
        new Handler().postDelayed(new Runnable() {
            public void run() {
		        new Handler().postDelayed(new Runnable() {
		            public void run() {
		        		Intent in=new Intent(getApplicationContext(),HomeActivity.class);
	            		startActivity(in);
		            }
		        }, 1000L);
            }
        }, 500L);
	}

	/**
	 * Cancels a broadcast this instance already scheduled, then asks AlarmManager to wake the
	 * device and deliver AlarmReceiverSKVSJ starting now, every 14,400,000 ms; any exception is
	 * ignored.
	 */
	public void start()
    {
    	try {
    		
    		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 11);
            calendar.set(Calendar.MINUTE, 45);
            
            if(pendingIntent!=null) {
            	alarmManager.cancel(pendingIntent);
                }
            pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiverSKVSJ.class), PendingIntent.FLAG_IMMUTABLE);
            // Repeat every 4 hours
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60*60*4*1000, pendingIntent); 
    	}
    	catch(Exception e)
        {
            
     
        }
    	
    }
	
}
