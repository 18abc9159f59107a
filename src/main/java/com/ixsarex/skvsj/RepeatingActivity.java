/*
 * Inflates its layout and then calls finish in onCreate, so the activity closes right after it is
 * created.
 */
package com.ixsarex.skvsj;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RepeatingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeating);
        finish();
    }
}
