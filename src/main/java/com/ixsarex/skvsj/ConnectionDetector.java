/*
 * Checks internet access with the stored context in two steps: the system must report a connected
 * network, and then one ping to a host must succeed.
 */
package com.ixsarex.skvsj;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
	
	private Context _context;
	
	public ConnectionDetector(Context context){
        this._context = context;
    }
	
	 /**
	  * Stops at the first network reported CONNECTED and returns that ping result; a missing
	  * service, a null list or no connected network gives false.
	  */
	 public boolean isConnectingToInternet(){
	        ConnectivityManager connectivity = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
	          if (connectivity != null) 
	          {
	              NetworkInfo[] info = connectivity.getAllNetworkInfo();
	              if (info != null) 
	                  for (int i = 0; i < info.length; i++) 
	                      if (info[i].getState() == NetworkInfo.State.CONNECTED) 
	                      {
	                    	  if (isConnectingToInternetS(_context,"www.google.com"))
	                    		  return true;
	                    	  else
	                    		  return false;
	                      }

	          }
			return false;
	    }

	/**
	 * True only when ping exits with status 0; any exception gives false.
	 */
	public static boolean isConnectingToInternetS(Context context,String url) {
		boolean status = false;
		try {
			String command = "ping -c 1 " + url.toString();
			Process process = Runtime.getRuntime().exec(command);
			status = (process.waitFor() == 0);
			process.destroy();
		} catch (Exception e) {
		}
		return status;
	}
}
