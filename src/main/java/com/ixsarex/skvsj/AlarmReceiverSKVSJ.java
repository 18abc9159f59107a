/*
 * Runs on each alarm broadcast and uses the time of day and a small state file to decide whether
 * to fetch gold and silver rates from a web service and post them as a notification. onReceive
 * loads two text files under /sdcard/SKSUN. The state file (step ID, date, timestamp) goes into
 * StrPreID, StrPreDate and StrPreDateTime, and the log file's header goes into the matching fields
 * ending in 1. It then picks a new step ID and calls UpdateSMS, which pings a host, starts
 * ReceiveNameFunctionLocal, polls MainActivity.rslt for a JSON reply, and notifies and saves the
 * state file only when rates arrive. Progress and errors are appended to the log file through
 * writeToFile1.
 */
package com.ixsarex.skvsj;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiverSKVSJ extends BroadcastReceiver {
    /**
     * Rate strings from the last object of the parsed reply; UpdateSMS clears them before each
     * fetch.
     */
    String GRate = "", SRate = "";
    /**
     * Becomes "1" only when a reply passes the receipt check, and only then does UpdateSMS notify
     * and save the state file.
     */
    String StrRateTF;
    /**
     * Copied as its own line into the log header and into every appended log entry.
     */
    public static String IntenetYN = "";
    /**
     * State file: step ID, date and timestamp on three lines, rewritten by writeToFile after a
     * notification. Because the path is static final, it takes MainActivity.MCompCode as it stands
     * when this class is first initialised, and later changes to that code do not move it.
     */
    private static final String FILENAMESMS = "/sdcard/SKSUN/SKSMS" + MainActivity.MCompCode+".txt";
    /**
     * Static, so values read or chosen in one broadcast stay in the process for later receiver
     * instances; onReceive clears them before reading the state file.
     */
    public static String StrPreID = "", StrPreDate = "", StrPreDateTime = "";
    /**
     * Log file: a four-line header (step ID, date, timestamp, IntenetYN) rewritten on the first
     * alarm of each day, followed by appended entries. Its path is fixed at class initialisation
     * like FILENAMESMS.
     */
    private static final String FILENAMESMS1 = "/sdcard/SKSUN/SKSMS1" + MainActivity.MCompCode + ".txt";
    /**
     * Header fields of the log file, filled by readFromFile. onReceive does not clear them, so a
     * missing log file leaves the values from an earlier broadcast in place.
     */
    public static String StrPreID1 = "",StrPreDate1 = "", StrPreDateTime1 = "";
    File filedir = new File("/sdcard/SKSUN/");

    @Override
    public void onReceive(final Context context, Intent intent) {
        Toast.makeText(context.getApplicationContext(), "Gold Rate Get Waiting Few Seconds...", Toast.LENGTH_SHORT).show();
        // Clears the rate fields shared with MainActivity; the fetch below fills this class's own
        // GRate and SRate, not these.
        MainActivity.GoldRate = "";
        MainActivity.SilverRate = "";
        MainActivity.RateNofitication="";
        MainActivity.RateNofiticationDate="";
        // Cleared so that a missing or short state file yields empty values rather than those of
        // an earlier broadcast; an empty date is replaced below.
        StrPreDateTime = ""; StrPreDate = ""; StrPreID = "";
        filedir.mkdir();
        // readFromFile fills the fields ending in 1 from the log header, and readFromFile1 fills
        // StrPreID, StrPreDate and StrPreDateTime from the state file; the returned text is not
        // used.
        readFromFile();
        readFromFile1();
        Calendar rightNow1 = Calendar.getInstance();
        // Same dd/MMM/yyyy pattern the writers use for their date line, so both sides of each
        // comparison below match on the same day once upper-cased.
        SimpleDateFormat sdf11 = new SimpleDateFormat("dd/MMM/yyyy");
        String StrTodate = sdf11.format(rightNow1.getTime());

        // Restarts the log once a day: if its header date is not today, writeToFile1("0")
        // overwrites the file with a new header carrying the step ID just read; otherwise a
        // timestamp entry is appended.
        if (StrPreDate1.toUpperCase().equals(StrTodate.toUpperCase())) {
            writeToFile1("1", "");
        } else {
            writeToFile1("0", "");
        }

        // No saved date, as on a first run: treat it as today with step "0", which falls into the
        // same-day branch and fetches at once as step "1".
        if (StrPreDate.equals("")) {
            StrPreDate = sdf11.format(rightNow1.getTime());
            StrPreID = "0";
        }
        try {
            // CurTim counts minutes since midnight, so 1285 is 21*60+25 (21:25), 1050 is 17*60+30
            // (17:30) and 690 is 11*60+30 (11:30). Each branch sets StrPreID before UpdateSMS
            // because writeToFile saves that value only after a successful notification; a failed
            // fetch keeps the old state file and a later alarm tries again.
            if (StrPreDate.toUpperCase().equals(StrTodate.toUpperCase())) {
                // Same day, step "1": only from 21:25 on does it move to step "2" and fetch again;
                // earlier alarms do nothing.
                if (StrPreID.equals("1")) {
                    int spiltTime = CurTim();
                    if (spiltTime>=1285) {
                        StrPreID = "2";
                        try {
                            UpdateSMS(context);
                        } catch (Exception e) {
                            writeToFile1("1", "US " + e.toString());
                        }
                    }
                }  else if (StrPreID.equals("0") || StrPreID.equals("")) {
                    // Same day with no step yet: fetch now as step "1".
                    StrPreID = "1";
                    try {
                        UpdateSMS(context);
                    } catch (Exception e) {
                        writeToFile1("1", "US " + e.toString());
                    }
                } else {
                    // Same day with any other step, such as "2": fetch as step "1" only before
                    // 17:30. For example, 16:00 gives 960, which is below 1050, so the fetch runs.
                    int spiltTime = CurTim();
                    if (spiltTime<1050) {
                        StrPreID = "1";
                        try {
                            UpdateSMS(context);
                        } catch (Exception e) {
                            writeToFile1("1", "US " + e.toString());
                        }
                    }
                }
            }  else {
                // Saved date is another day: from 17:30 on, fetch at once as step "2", whatever
                // step was saved.
                int spiltTime = CurTim();
                if (spiltTime>=1050) {
                    StrPreID = "2";
                    try {
                        UpdateSMS(context);
                    } catch (Exception e) {
                        writeToFile1("1", "US " + e.toString());
                    }
                } else if (StrPreID.equals("0") || StrPreID.equals("")) {
                    // Another day, before 17:30, with no step saved: fetch as step "1".
                    StrPreID = "1";
                    try {
                        UpdateSMS(context);
                    } catch (Exception e) {
                        writeToFile1("1", "US " + e.toString());
                    }
                } else if (StrPreID.equals("2")) {
                    // Another day with step "2": fetch as step "1" only from 11:30, since times
                    // from 17:30 on took the first branch. For example, 09:00 gives 540 and
                    // nothing runs.
                    int spiltTime1 = CurTim();
                    if (spiltTime1>=690) {
                        StrPreID = "1";
                        try {
                            UpdateSMS(context);
                        } catch (Exception e) {
                            writeToFile1("1", "US " + e.toString());
                        }
                    }
                } else if (StrPreID.equals("1")) {
                    // Same 11:30 to 17:30 window for a saved step "1".
                    int spiltTime1 = CurTim();
                    if (spiltTime1>=690) {
                        StrPreID = "1";
                        try {
                            UpdateSMS(context);
                        } catch (Exception e) {
                            writeToFile1("1", "US " + e.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception escaping the branches is appended to the log rather than thrown out of
            // onReceive.
            writeToFile1("1", "Common Try " + e.toString());
        }
    }

    /**
     * Fetches once and notifies: sets MainActivity.StrWebAddress, Strfunction and rslt, starts
     * ReceiveNameFunctionLocal with a request key, and blocks the caller until rslt changes.
     */
    private void UpdateSMS(Context context) {
        try {
            Log.d("SKCREATE0", "SMS 0");
            writeToFile1("1","SMS 0");
            Log.d("SKCREATE0", "SERVICE START123");
            writeToFile1("1", "SERVICE START123");
            try {
                Log.d("SKCREATE0", "SERVICE START");
                writeToFile1("1", "SERVICE START");
                Toast.makeText(context.getApplicationContext(), "Gold Rate Get Waiting Few Seconds...", Toast.LENGTH_SHORT).show();
                // A single ping decides reachability; when it fails, the fetch and notification
                // are skipped and the state file is left untouched, so a later alarm retries.
                if (isConnectingToInternetS(context, "www.google.com")) {
                    GRate = "";
                    SRate = "";
                    StrRateTF = "";
                    String titletxtSR = "";
                    String bodytxtSR = "";
                    try {
                        // rslt holds the "START" literal before the thread starts; the loops below
                        // treat the reply as pending while the field still holds that same string
                        // reference.
                        MainActivity.rslt = "START";
                        MainActivity.Strfunction = "SAVRATE";
                        // Picks the service address by company code; SRR02 also switches the
                        // function name, and any code not listed gets the last address.
                        if (MainActivity.MCompCode.equals("AEJ12")) {
                            MainActivity.StrWebAddress = "http://203.0.113.1/SK/WebService.asmx";
                        } else if (MainActivity.MCompCode.equals("SRR52")) {
                            MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
                        } else if (MainActivity.MCompCode.equals("SRR11")) {
                            MainActivity.StrWebAddress = "http://203.0.113.3/SRR/WebService.asmx";
                        } else if (MainActivity.MCompCode.equals("SRR02")) {
                            MainActivity.Strfunction = "FINANCETRANPRINT";
                            MainActivity.StrWebAddress = "http://203.0.113.4:1080/sk/WebService.asmx";
                        }else if (MainActivity.MCompCode.equals("SRRR0")) {
                            MainActivity.StrWebAddress = "http://203.0.113.5/WebService.asmx";
                            MainActivity.StrWebAddress = "https://rates.example/WebService.asmx";
                        }  else {
                            MainActivity.StrWebAddress = "http://203.0.113.6/WebService.asmx";
                        }
                        ReceiveNameFunctionLocal rd = new ReceiveNameFunctionLocal();
                        rd.StrSql1 = "TEST";
                        // Request key: company code immediately followed by the agent name, then
                        // "!" node ID "!" user name "`" user code.
                        rd.CompCode = MainActivity.MCompCode + MainActivity.MStrAgentName.toString() + "!" + MainActivity.StrNode_Id + "!" + MainActivity.MUserName + "`" + MainActivity.MUserCode;
                        rd.join();
                        rd.start();
                        // A reply that is not a JSON array is logged and leaves StrRateTF empty,
                        // so nothing is notified and the loop ends because rslt has changed.
                        while (MainActivity.rslt == "START") {
                            try {
                                Thread.sleep(1);
                                String recptiNO = "";
                                try {
                                    {
                                        JSONArray jsonarray = null;
                                        String strResponse = MainActivity.rslt;
                                        // Wait here for the reply, so that one landing after this read is still parsed
                                        while (strResponse == "START") { Thread.sleep(1); strResponse = MainActivity.rslt; }
                                        try {
                                            jsonarray = new JSONArray(strResponse);
                                            int len = jsonarray.length();
                                            // Each object overwrites the strings, so with several
                                            // objects only the last one's RecptNo, GRate and SRate
                                            // reach the notification; a missing key reads as an
                                            // empty string through optString.
                                            for (int i = 0; i < len; i++) {
                                                JSONObject json_data = jsonarray.getJSONObject(i);

                                                recptiNO = json_data.optString("RecptNo").toString();

                                                GRate = json_data.optString("GRate").toString();
                                                SRate = json_data.optString("SRate").toString();

                                                Calendar rightNow = Calendar.getInstance();
                                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                                                // The title carries the time of parsing,
                                                // upper-cased, in the dd/MMM/yyyy hh:mm a pattern.
                                                bodytxtSR = "Gold 22CT Per Gm : " + GRate + " Silver Per Gm : " + SRate;
                                                titletxtSR = "Daily Rate : " + sdf.format(rightNow.getTime()).toUpperCase().toString();
                                            }
                                            // a last receipt number other than "0" marks the rates as received
                                            if (!recptiNO.equals("0")) {
                                                StrRateTF = "1";
                                            }

                                        } catch (JSONException e1) {
                                            writeToFile1("1", "Rate " + e1.toString());
                                        }

                                    }
                                } catch (Exception e) {

                                }

                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (StrRateTF.equals("1")) {
                            // Tapping opens RepeatingActivity with CLEAR_TOP through a pending
                            // intent on request code 100.
                            NotificationManager notif = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            Intent notifyIntent = new Intent(context.getApplicationContext(), RepeatingActivity.class);
                            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 100, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder notification = new NotificationCompat.Builder(context.getApplicationContext()).setContentIntent(pendingIntent);
                            notification.setSmallIcon(R.drawable.srrimg);
                            notification.setTicker(titletxtSR.toString()).setWhen(0);
                            notification.setAutoCancel(true);
                            notification.setContentTitle(titletxtSR.toString());

                            NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
                            String value = bodytxtSR.toString();
                            s.bigText(value);
                            notification.setStyle(s);
                            notification.setContentText(bodytxtSR.toString());
                            // Channels exist only from Android O; creating the "SRR" channel again
                            // on later alarms does not add a second one.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                String NOTIFICATION_CHANNEL_ID = "SRR";
                                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_HIGH);
                                notification.setChannelId(NOTIFICATION_CHANNEL_ID);
                                notif.createNotificationChannel(notificationChannel);
                            }
                            // The ID is whole seconds since the epoch modulo Integer.MAX_VALUE, so
                            // notifications a second or more apart do not replace each other. For
                            // example, 1,700,000,000,500 ms gives 1,700,000,000, already below
                            // 2,147,483,647.
                            notif.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notification.build());
                            // Keeps the state just notified for the next alarm
                            writeToFile("");
                        }
                    } catch (Exception e) {
                        writeToFile1("1", "Notification " + e.toString());
                    }
                }
            } catch (Exception e) {
                Log.d("SKCREATE0", "SERVICE START" + e.toString());
                writeToFile1("1","SERVICE START " + e.toString());
            }
            Log.d("SKCREATE0", "SERVICE START0");
            writeToFile1("1","SERVICE STOP0");
        } catch (Exception e) {
            // Catch-all so no failure in the fetch escapes to onReceive; the message is appended
            // to the log.
            writeToFile1("1","Rate Get Internet Failed 00 " + e.toString());
        }
    }

    /**
     * Overwrites the state file with StrPreID, today's dd/MMM/yyyy date and a timestamp, which
     * readFromFile1 reads back in that order; the argument is replaced, so callers' data is never
     * written.
     */
    private void writeToFile(String data) {
        try {
            FileOutputStream out = null;
            out = new FileOutputStream(FILENAMESMS);
            data = StrPreID.toString() + "\n";
            out.write(data.getBytes());
            Calendar rightNow = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
            out.write((sdf.format(rightNow.getTime()) + "\n").getBytes());
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MMM/yyyy HH:mm a");
            out.write((sdf1.format(rightNow.getTime())).getBytes());
            out.close();
        } catch (IOException e) {
        }
    }

    /**
     * Type "0" truncates the log and writes its four-line header; any other type appends a
     * timestamp, IntenetYN and tfdata unless tfdata is empty. Only the first three lines are read
     * back, so appended entries never change the header date. I/O errors are ignored.
     */
    public void writeToFile1(String type, String tfdata) {
        try {
            FileOutputStream out = null;
            Calendar rightNow = Calendar.getInstance();
            if (type.equals("0")) {
                out = new FileOutputStream(FILENAMESMS1);
                out.write((StrPreID.toString() + "\n").getBytes());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
                out.write((sdf.format(rightNow.getTime()) + "\n").getBytes());
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MMM/yyyy HH:mm a");
                out.write((sdf1.format(rightNow.getTime()) + "\n").getBytes());
                out.write((IntenetYN.toString() + "\n").getBytes());
                out.close();
            } else {
                out = new FileOutputStream(FILENAMESMS1, true);
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MMM/yyyy HH:mm a");
                out.write((sdf1.format(rightNow.getTime()).toString() + "\n").getBytes());
                out.write((IntenetYN.toString() + "\n").getBytes());
                if (!tfdata.equals(""))
                    out.write((tfdata.toString() + "\n").getBytes());
                out.close();
            }
        } catch (IOException e) {
        }
    }

    private String readFromFile1() {
        String ret = "";
        try {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(FILENAMESMS));

            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String recieveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                int i = 0;
                while ((recieveString = reader.readLine()) != null) {
                    if (i == 2)
                        StrPreDateTime = recieveString.toString();
                    if (i == 1)
                        StrPreDate = recieveString.toString();
                    if (i == 0)
                        StrPreID = recieveString.toString();
                    i = i + 1;
                    stringBuilder.append(recieveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Same line layout as readFromFile1, but it reads the log file into the fields ending in 1;
     * entries after the header reach only the return value.
     */
    private String readFromFile() {

        String ret = "";

        try {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(FILENAMESMS1));

            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String recieveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                int i = 0;
                while ((recieveString = reader.readLine()) != null) {
                    if (i == 2)
                        StrPreDateTime1 = recieveString.toString();
                    if (i == 1)
                        StrPreDate1 = recieveString.toString();
                    if (i == 0)
                        StrPreID1 = recieveString.toString();
                    i = i + 1;
                    stringBuilder.append(recieveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Minutes since local midnight from the 24-hour HH:mm text: 14:05 gives 14*60+5 = 845, so
     * results run from 0 to 1439. On failure it logs and returns 0, which the callers treat as
     * midnight.
     */
    private int CurTim() {

        int spiltTime = 0;
        try {
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date date = new Date();
            String ShanthamTime = dateFormat.format(date);
            String[] strings = ShanthamTime.split(":");
            int hours = Integer.parseInt(strings[0]);
            int secs = Integer.parseInt(strings[1]);
            spiltTime = hours * 60 + secs;
        } catch (Exception e) {
            writeToFile1("1","CurTime Error "+e.toString() );
        }
        return spiltTime;
    }

    /**
     * Runs the system ping once against the host and returns true only for exit status 0. It
     * blocks until ping exits, and a failure to start or wait for the process gives false.
     */
    public static boolean isConnectingToInternetS(Context context, String url) {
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
