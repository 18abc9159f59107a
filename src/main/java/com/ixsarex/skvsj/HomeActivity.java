/*
 * Landing screen after login. It shows the gold and silver rates held in MainActivity statics and
 * maps four buttons to four screens: pay dues to SavingsTran, my savings to SavingsTrandetail, new
 * savings to NewSavings, and app update to Immediate. Nothing is loaded here, so the rates must
 * already be filled in before this screen is created.
 */
package com.ixsarex.skvsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HomeActivity extends Activity {

	Button ButPayDues,ButMySavings,ButNewSavings,ButAppUpdate;
	TextView TvRates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		TvRates = (TextView)findViewById(R.id.TvRates);
		ButPayDues = (Button)findViewById(R.id.butPayDues);
		ButMySavings = (Button)findViewById(R.id.butMySavings);
		ButNewSavings = (Button)findViewById(R.id.butNewSavings);
		ButAppUpdate = (Button)findViewById(R.id.butAppUpdate);

		// The rates are read once in onCreate, so a later change shows only when the screen is
		// created again. An unset rate prints as "null" through string concatenation.
		TvRates.setText("Gold 22CT Per Gm : " + MainActivity.GoldRate + " Silver Per Gm : " + MainActivity.SilverRate);

		ButPayDues.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// None of the buttons finishes this screen, so Back from any opened screen returns
				// here.
				startActivity(new Intent(getApplicationContext(),SavingsTran.class));
			}
		});
		ButMySavings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),SavingsTrandetail.class));
			}
		});
		ButNewSavings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),NewSavings.class));
			}
		});
		ButAppUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),Immediate.class));
			}
		});
	}
}
