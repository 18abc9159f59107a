/*
 * Runs the array form of CallSavTran on a worker thread. The caller sets the public fields and
 * calls start, and run stores the reply in the static MainActivity.rslt. That field is shared with
 * SavTranLocal, so the caller must wait for the thread to end before reading it.
 */
package com.ixsarex.skvsj;

import android.app.AlertDialog;

public class SavTranLocalArray extends Thread {
    public ReceiveNameFunctionWebArray csSavTran;
    protected AlertDialog ad;
    public String StrCompCode;
    public String SavNo;
    /**
     * run sends this array, not the single SavNo field.
     */
    public String []StrSavNoss;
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
    public String StrAgentName;
    public String StrSql1;

    @Override
    public void run() {
        try {
            csSavTran = new ReceiveNameFunctionWebArray();
            MainActivity.rslt = csSavTran.CallSavTran(StrCompCode, StrSavNoss, Flag, ChqDate, ChqNo, CashCounterCode, Node_Id, Amount, Name, Cell, EntMode, UserCode, Branch, StrAgentName);
        }catch(Exception e){
            // Also catches the NullPointerException thrown when StrSavNoss is unset, since the
            // array is packed outside CallSavTran's own try; rslt then starts with "Start ".
            MainActivity.rslt = "Start " + e.toString();
        }
    }
}
