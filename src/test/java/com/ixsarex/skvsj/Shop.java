package com.ixsarex.skvsj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.robolectric.Robolectric;

import shopservice.ShopWebService;

/** Test helper: the shop web service stand-in with its seed data afresh, and nobody logged in. */
final class Shop {
    static final String LAKSHMI = "9840012345";
    static final String MEENA = "9840067890";

    static void open() throws Exception {
        ShopWebService.start();
        MainActivity.MUserName = "";
        MainActivity.MUserCode = "";
        MainActivity.MStrAgentName = "";
        MainActivity.MStrAgentCellNo = "";
        MainActivity.UserNameF = "";
        MainActivity.Branch = "";
        MainActivity.BranchName = "";
        MainActivity.Email = "";
        MainActivity.StrNode_Id = "";
        MainActivity.StrCashCounterCode = "";
        MainActivity.NewSavingsName = "";
        MainActivity.TranID = "";
        MainActivity.PrinterName = "";
        MainActivity.GoldRate = "";
        MainActivity.SilverRate = "";
    }

    /** The first column of the first row the stand-in's database gives, or null. */
    static String value(String sql, Object... values) throws Exception {
        try (Connection db = DriverManager.getConnection(ShopWebService.DB_URL);
             PreparedStatement st = db.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** The last word of the last text the stand-in "sent" to that cell (its log stands in for SMS). */
    static String lastSms(String cell) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(ShopWebService.LOG));
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS to " + cell + ":")) {
                String[] words = lines.get(i).split(" ");
                return words[words.length - 1];
            }
        }
        return null;
    }

    /** Logs in through the Login screen, as a customer does; gives the screen it opened. */
    static Intent logIn(String cell, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.TxtCellNo)).setText(cell);
        ((EditText) login.findViewById(R.id.TxtPasword)).setText(password);
        login.findViewById(R.id.imageLogin).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
