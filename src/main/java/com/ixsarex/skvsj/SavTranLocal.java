/*
 * Runs one CallSavTran request off the main thread. The caller fills the public fields and calls
 * start. run passes the fields in a fixed order to a new ReceiveNameFunctionWeb and stores the
 * reply in the static MainActivity.rslt. The caller has to wait for run to end, for example with
 * join, before reading rslt. Two such threads running at once overwrite each other's result.
 */
package com.ixsarex.skvsj;

import android.app.AlertDialog;

public class SavTranLocal extends Thread  {
    /**
     * Created inside run, so it picks up MainActivity.Strfunction as it is when the thread runs,
     * not when this object is made.
     */
    public ReceiveNameFunctionWeb csSavTran;
    /**
     * Sent as the RetMsg request argument; run does not write the reply into it.
     */
    public String RetMsg;
    protected AlertDialog ad;
    public String StrCompCode;
    public String SavNo;
    public String Flag;
    public String ChqDate;
    public String ChqNo;
    public String CashCounterCode;
    public String Node_Id;
    public String Amount;
    public String Name;
    public String Cell;
    public String EntMode;
    public String UserCode;
    public String Branch;
    public String RetOrderID;
    public String RetPaymentID;
    public String RetStatus;
    public String OrderID;
    public String StrAgentName;
    public String StrSql1;

    @Override
    public void run() {
        try {
            csSavTran = new ReceiveNameFunctionWeb();
            // The argument order must match CallSavTran's parameter list exactly; every argument
            // is a String, so a swap still compiles. Fields left unset are sent as null.
            MainActivity.rslt = csSavTran.CallSavTran(StrCompCode, SavNo, Flag, ChqDate, ChqNo, CashCounterCode, Node_Id, Amount, Name, Cell, EntMode, UserCode, Branch, StrAgentName, RetOrderID, RetPaymentID, RetStatus, RetMsg, OrderID);
        }catch(Exception e){
            // The "Start " prefix marks exceptions caught here, apart from the failure text that
            // CallSavTran returns itself.
            MainActivity.rslt = "Start " + e.toString();
        }
    }
}
