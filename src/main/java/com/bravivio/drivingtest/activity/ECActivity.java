/*
 * Lists the vehicle types for the state chosen earlier and, when one is tapped, stores a
 * one-letter vehicle code in preferences and opens EHActivity. onCreate titles the toolbar from
 * the stored state and routes the three vehicle rows to onClick. Each tap first checks the
 * network: without a connection only a toast appears and nothing is stored.
 */
package com.bravivio.drivingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import app.prefs.AppPreferences;

/**
 * This class represents the list (view)
 * of vehicle types for a state.
 */
public class ECActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Store the clicked vehicle type and open the tests screen if the network is available.
   */
  @Override
  public void onClick(View v) {
    // The intent is built once, before the switch, and only started by the three vehicle cases.
    Intent intent = new Intent(getBaseContext(), EHActivity.class);

    switch (v.getId()) {
      case R.id.passengerCarText:

        if (GlobalApplication.isNetworkConnected(ECActivity.this)) {
          AppPreferences.getInstance(this).setClickedVehicleType("P");
          // NEW_TASK with CLEAR_TASK starts EHActivity as the root of a new task, so Back from the
          // tests screen does not return to this list.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
        } else {
          showToast(ECActivity.this, getString(R.string.no_internet), 1);
        }
        break;

      // Same steps as the passenger case, storing "C" instead of "P".
      case R.id.commercialText:
        if (GlobalApplication.isNetworkConnected(ECActivity.this)) {
          AppPreferences.getInstance(this).setClickedVehicleType("C");
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
        } else {
          showToast(ECActivity.this, getString(R.string.no_internet), 1);
        }
        break;

      case R.id.motorcycleText:
        if (GlobalApplication.isNetworkConnected(ECActivity.this)) {
          AppPreferences.getInstance(this).setClickedVehicleType("M");
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
        } else {
          showToast(ECActivity.this, getString(R.string.no_internet), 1);
        }
        break;

      // Any other view that reaches this listener is ignored.
      default:
        break;
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_type_activity);
    application = (GlobalApplication) getApplication();
    initToolbar();
    // The title reads the state stored earlier in preferences, so it must be set before this
    // screen opens.
    getSupportActionBar().setTitle(AppPreferences.getInstance(ECActivity.this).getClickedState() + " Practice Tests");
    findViewById(R.id.passengerCarText).setOnClickListener(this);
    findViewById(R.id.motorcycleText).setOnClickListener(this);
    findViewById(R.id.commercialText).setOnClickListener(this);
    ((TextView) findViewById(R.id.text)).setText(R.string.select_vehicle_type);
    loadBannerAdIfNeeded();
  }
}
