/*
 * Shows the driver's manual PDF for the state the user picked, rendered in a WebView through the
 * Google Docs viewer's embedded mode. The toolbar title and the PDF path both come from the
 * clicked state and vehicle type stored in AppPreferences. Nothing is loaded without a network
 * connection.
 */
package com.bravivio.drivingtest.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import app.prefs.AppPreferences;
import util.DateFormatter;

public class PdfActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handbook);
        setupToolbar();
        getSupportActionBar().setTitle(String.format("%s %s",
                AppPreferences.getInstance(application).getClickedState(), "Driver's Manual"));

        if (GlobalApplication.isNetworkConnected(getBaseContext())) {
            WebView webView = findViewById(R.id.webview);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            application = (GlobalApplication) getApplication();
            initHandbook();
            // The state becomes a path segment with spaces turned into hyphens and letters
            // lowercased, e.g. 'Some State' gives 'some-state'. The vehicle type, passed through
            // DateFormatter.format, forms the folder before it.
            if (AppPreferences.getInstance(application).getClickedState() != null) {
                String state = AppPreferences
                        .getInstance(application).getClickedState().replaceAll(" ", "-").toLowerCase();
                webView.loadUrl(String.format("https://docs.google.com/gview?embedded=true&url=https://examprep.example/drivingapp/app/handbook/%s/%s.pdf",
                        DateFormatter.format(AppPreferences.getInstance(application).getClickedVehicleType()), state));
            } else {
                BaseActivity.showToast(PdfActivity.this, getString(R.string.check_network), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Keeps the manual's pages inside this screen's WebView, with zoom.
     */
    void initHandbook() {
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
    }
}
