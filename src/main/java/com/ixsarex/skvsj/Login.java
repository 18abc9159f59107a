/*
 * Shows the sign-in screen, restores remembered credentials from a private preferences file and
 * signs the user in against a web service picked by MainActivity.MCompCode. The login click saves
 * the remember choice, fills a ReceiveNameFunctionLocal request, starts it and then blocks the UI
 * thread in 10 ms sleeps until MainActivity.rslt no longer holds the START marker. Rows of the
 * JSON array reply are copied into MainActivity's static session fields, and an Oper_Code other
 * than "0" opens HomeActivity. The other two controls only open RegisterOtp or ForgetPassword.
 */
package com.ixsarex.skvsj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public	class Login extends Activity {

	Button  ButLogin,ButRegister;
	EditText edt_username, edt_password;
	TextView forget_password;
    private CheckBox chk_Remember;

	/**
	 * Fallbacks for loadPreferences when a key was never saved, so a first launch finds Remember
	 * empty and leaves the checkbox unchecked.
	 */
	private final String DefaultUnameValue = "";
	private final String DefaultRemember = "";
	private final String DefaultPasswordValue = "";
	private String UnameValue, PasswordValue, Rememberme;
	/**
	 * One private preferences file holds three strings under these keys: Remember as "1" or "0",
	 * plus the username and password text, which savePreferences blanks when the box is unchecked.
	 */
	private static final String PREFS_NAME = "preferences";
	private static final String PREF_UNAME = "Username";
	private static final String PREF_PASSWORD = "Password";
	private static final String PREF_REMEMBER = "Remember";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButLogin = (Button)findViewById(R.id.imageLogin);
		ButRegister = (Button)findViewById(R.id.imageRegister);
		edt_username = (EditText) findViewById(R.id.TxtCellNo);
		edt_password = (EditText) findViewById(R.id.TxtPasword);
        chk_Remember = (CheckBox)findViewById(R.id.chkRememberme);
		forget_password=(TextView)findViewById(R.id.TxtForgetPassword);
		
		
		// Opens ForgetPassword after a one-second delay posted on a Handler bound to the UI
		// thread's looper.
		forget_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
		            public void run() {
		            	Intent inti=new Intent(getApplicationContext(),ForgetPassword.class);
		        		startActivity(inti);
		            }
		        }, 1000L);
			}
		});
		// Must run after the views are looked up, since it writes into chk_Remember and both edit
		// boxes.
		loadPreferences();
		ButLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String StrPasswordValue=((EditText) findViewById(R.id.TxtPasword)).getText().toString();
				
				// The remember choice is saved before the credentials are checked, so a failed
				// login still stores or clears them.
				Rememberme = chk_Remember.isChecked() ? "1" : "0";
				savePreferences();
				// A fixed user name and password pair skips the server, sets user code 1 and opens
				// SavingsTran; the name is read from MainActivity.MUserName, not from the username
				// box.
				if(MainActivity.MUserName.equals("DEMOUSER`1") && StrPasswordValue.equals("PASSWORD_PLACEHOLDER"))
				{
					MainActivity.MUserCode="1";
					Intent ini=new Intent(getApplicationContext(),SavingsTran.class);
            		startActivity(ini);
				}
				else
				{
					try {
					// User code "0" lets the check after the wait tell whether a reply row set a
					// real Oper_Code, and START is stored before the request starts so the wait
					// cannot see an old reply.
					MainActivity.MUserCode="0";
					MainActivity.rslt="START";
					MainActivity.Strfunction = "SAVUserCode";
					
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
						// MCompCode starts as SRRR0 in MainActivity; here the second assignment
						// replaces the first, so the HTTPS address is the one used.
						MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
						MainActivity.StrWebAddress = "https://service.example/WebService.asmx";

					}
					else {
		            	MainActivity.StrWebAddress="http://203.0.113.15/WebService.asmx";
		            }
					
					
					
					final String CellNo = ((EditText) findViewById(R.id.TxtCellNo)).getText().toString();
					
					final String Password=((EditText) findViewById(R.id.TxtPasword)).getText().toString();
					// The request carries the typed cell number as StrSql1 and the company code
					// with the password appended as CompCode, e.g. SRRR0 and pw give SRRR0pw.
					ReceiveNameFunctionLocal Reqster=new ReceiveNameFunctionLocal();
					Reqster.StrSql1=CellNo;
					Reqster.CompCode=MainActivity.MCompCode + Password.toString();
					Reqster.CashCounterName=MainActivity.StrCashCounterName;
					Reqster.join();
				    Reqster.start();
				    JSONArray json = null;
				    // Poll until the background request replaces the START marker
				    while(MainActivity.rslt=="START")
				    {
				    	try {
				    		Thread.sleep(10);
				    		String str=MainActivity.rslt;
				    		// Wait here for the reply, so that one landing after this read is still parsed
				    		while(str=="START") { Thread.sleep(10); str=MainActivity.rslt; }

    	    	            try {
    	    	                // Each row overwrites the same static fields, so with several rows
    	    	                // the last one wins; an empty array leaves MUserCode at "0".
    	    	                json = new JSONArray(str);                  
    	    	                for (int i = 0; i < json.length(); i++)
    	    	                {
    	    	                  JSONObject jsonOBJ = json.getJSONObject(i);
    	    	                  MainActivity.BranchName = jsonOBJ.optString("BranchName").toString();
    	                          MainActivity.MUserCode = jsonOBJ.optString("Oper_Code").toString();
    	                          MainActivity.Branch = jsonOBJ.optString("BranchCode").toString();
    	    	                  MainActivity.StrCashCounterCode=jsonOBJ.optString("CashCounterCode").toString();
    	    	                  MainActivity.StrNode_Id=jsonOBJ.optString("Node_ID").toString();
    	    	                  MainActivity.MStrAgentName=jsonOBJ.optString("AgentName").toString();
    	    	                  // The cell number typed for this login becomes both the agent
    	    	                  // cell number and the session user name.
    	    	                  MainActivity.MStrAgentCellNo=CellNo;
    	    	                  MainActivity.MUserName=MainActivity.MStrAgentCellNo;
    	    	                  MainActivity.Email=jsonOBJ.optString("UserCell").toString();
    	    	                }
    	    	                
    	    	              } catch (JSONException e) {
    	    	                e.printStackTrace();
    	    	                // A reply that is not a JSON array is treated as text: one
    	    	                // starting with a socket timeout or socket exception class name
    	    	                // gets a retry toast, anything else is shown raw.
    	    	                Boolean DataRead = str.toString().startsWith("java.net.SocketTimeoutException:");
    	    	                try {


    	    	                  if(DataRead)
    	    	                  {
    	    	                	 Toast.makeText(getApplicationContext(),"Server Not Connected Kindly ReTry", Toast.LENGTH_LONG).show();
    	    	                  }
    	    	                  else
    	    	                  {
    	    	                  DataRead = str.toString().startsWith("java.net.SocketException:");
    	    	                  if(DataRead)
    	    	                  {
    	    	                	 Toast.makeText(getApplicationContext(),"Server Not Connected Kindly ReTry", Toast.LENGTH_LONG).show();
    	    	                    
    	    	                  }
    	    	                  else
    	    	                  {

    	    	                      Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();
    	    	                  }
    	    	                  }
    	    	                } catch (Exception e1) {
    	    	                }

    	    	             }
				    	}
						catch (Exception e) {
						}
				    	
				    }
				    	// MUserCode is still "0" when no row arrived or the row's Oper_Code was
				    	// "0"; then a non-empty BranchName is shown as the message and the screen
				    	// stays open.
				    	if(MainActivity.MUserCode.equals("0"))
	            	    {
				    		 if(MainActivity.BranchName.equals(""))
		            	    {
				    			return;
		            	    }
		            	    else
		            	    {
		            	    	Toast.makeText(getApplicationContext(), MainActivity.BranchName, Toast.LENGTH_SHORT).show();
		        	    		return;
		            	    }
	            	    }
				    	Rememberme = chk_Remember.isChecked() ? "1" : "0";
						savePreferences();
						// The display name is the agent name up to its first backtick, e.g.
						// "AB`12" gives "AB"; a name without one is kept whole.
						MainActivity.UserNameF=MainActivity.MStrAgentName.toString().split("`")[0];
						Intent in=new Intent(getApplicationContext(),HomeActivity.class);
	            		startActivity(in);
	            		return;
				    
				
					}
					catch (Exception e) {
					}
					// Every path through the try above returns, so this reset runs only after an
					// exception escapes it.
					MainActivity.MUserCode="0";
				}
			}
		});
		
				ButRegister.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						Intent ini=new Intent(getApplicationContext(),RegisterOtp.class);
						startActivity(ini);	
					}
				});
	}

	@Override
    public void onPause() {
		
        super.onPause();
    }
	
	@Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Writes all three keys on every call, keeping the box contents only when the checkbox is
     * ticked; commit writes synchronously before returning.
     */
    private void savePreferences() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Rememberme = chk_Remember.isChecked() ? "1" : "0";
        if (Rememberme.equals("1")) {
            UnameValue = edt_username.getText().toString();
            PasswordValue = edt_password.getText().toString();
        } else {
            UnameValue = "";
            PasswordValue = "";
        }

        System.out.println("onPause save remember: " + Rememberme);
        System.out.println("onPause save name: " + UnameValue);

        editor.putString(PREF_REMEMBER, Rememberme);
        editor.putString(PREF_UNAME, UnameValue);
        editor.putString(PREF_PASSWORD, PasswordValue);
        editor.commit();

    }

    /**
     * Clears the checkbox first, then ticks it and fills both boxes only when Remember was stored
     * as "1"; the empty default leaves the boxes as the layout set them.
     */
    private void loadPreferences() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        Rememberme = settings.getString(PREF_REMEMBER, DefaultRemember);
        UnameValue = settings.getString(PREF_UNAME, DefaultUnameValue);
        PasswordValue = settings.getString(PREF_PASSWORD,
                DefaultPasswordValue);

        chk_Remember.setChecked(false);

        if (Rememberme.equals("1")) {
            chk_Remember.setChecked(true);

            edt_username.setText(UnameValue);
            edt_password.setText(PasswordValue);

            System.out.println("onResume load name: " + UnameValue);
            System.out.println("onResume load remember: " + Rememberme);

        }

    }
}
