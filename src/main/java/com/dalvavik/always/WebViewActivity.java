/*
 * Fills a title view and a WebView from the starting intent's "title" and "url" extras, both read
 * once in onCreate; any later change to the intent is not picked up.
 */
package com.dalvavik.always;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows a web page: the "title" extra above the page at the "url" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView titleView = findViewById(R.id.titleView);
        titleView.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
