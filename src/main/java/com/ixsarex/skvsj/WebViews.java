/*
 * Opens the address passed in the "RetString" intent extra in a WebView. JavaScript is on, scroll
 * bars are hidden and the page is scaled to fit the screen width.
 */
package com.ixsarex.skvsj;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViews extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_views);

        final String MStrResult = getIntent().getStringExtra("RetString");

        WebView WV1 = (WebView) findViewById(R.id.imageFirst);
        WV1.setVerticalScrollBarEnabled(false);
        WV1.setHorizontalScrollBarEnabled(false);
        WV1.getSettings().setJavaScriptEnabled(true);
        WV1.getSettings().setLoadWithOverviewMode(true);
        // Together with overview mode, the wide viewport zooms the page out so that its full width
        // fits the screen.
        WV1.getSettings().setUseWideViewPort(true);

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // setSafeBrowsingEnabled exists only from API level 26, so older devices skip this call.
        if (currentApiVersion >= Build.VERSION_CODES.O) {
            WV1.getSettings().setSafeBrowsingEnabled(false);

        }
        WV1.loadUrl(MStrResult);
    }
}
