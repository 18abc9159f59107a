package com.ixsarex.skvsj;

/**
 * Runs CallQry off the main thread; set the public fields before start(). The result lands in the
 * static MainActivity.rslt, so wait for the thread before reading it, and run one at a time or
 * results overwrite.
 */
public class ReceiveNameFunctionLocal extends Thread {
    public ReceiveNameFunctionWeb csQry;
    public String StrSql1;
    public String CompCode;
    public String CashCounterName;

    @Override
    public void run() {
        try {
            csQry = new ReceiveNameFunctionWeb();
            MainActivity.rslt = csQry.CallQry(StrSql1, CompCode, CashCounterName);
        }catch(Exception e){
            MainActivity.rslt = "Start " + e.toString();
        }
    }
}
