package com.bravivio.drivingtest.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import app.prefs.AppPreferences;
import util.DateFormatter;

/**
 * Shows the handbook PDF for the chosen state and vehicle type, through the Google Docs viewer.
 */
public class PdfActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handbook);
        setupToolbar();
        // Runs before app is assigned below, so this line depends on app already being set by
        // BaseActivity.
        getSupportActionBar().setTitle(String.format("%s %s",
                AppPreferences.getInstance(app).getClickedState(), "Driver's Manual"));

        if (GlobalApplication.isNetworkConnected(getBaseContext())) {
            WebView webView = findViewById(R.id.webview);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            app = (GlobalApplication) getApplication();
            initHandbook();
            if (AppPreferences.getInstance(app).getClickedState() != null) {
                // State names become URL path parts, for example "New York" becomes "new-york".
                String state = AppPreferences
                        .getInstance(app).getClickedState().replaceAll(" ", "-").toLowerCase();
                webView.loadUrl(String.format("https://docs.google.com/gview?embedded=true&url=https://examprep.example/drivingapp/app/handbook/%s/%s.pdf",
                        DateFormatter.formatDate(AppPreferences.getInstance(app).getClickedVehicleType()), state));
            } else {
                // This message shows when no state has been clicked, not when the network is down.
                BaseActivity.showMessage(PdfActivity.this, getString(R.string.check_network), Toast.LENGTH_LONG);
            }
        }
    }
}
