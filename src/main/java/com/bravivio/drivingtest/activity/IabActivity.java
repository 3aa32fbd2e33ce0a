/*
 * Purchase screen. It parses stored JSON from preferences into m_2 with Gson, shows a price line
 * from that object and sends the same object in a PurchaseRequest to the inherited billingClient
 * when the purchase button is tapped. On create, and again on the restore button, it checks
 * "inapp" purchases through the client, falling back to queryPurchases(true) when no client
 * exists. An image pager with dots runs the same way as on the home screen.
 */
package com.bravivio.drivingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import billing.PurchaseRequest;
import c.c_2;
import c.m_2;
import com.bravivio.drivingtest.R;
import util.GsonProvider;
import app.prefs.AppPreferences;

public class IabActivity extends BaseActivity implements View.OnClickListener {

    private ImagePagerAdapter pagerAdapter;
    private LinearLayout dotsContainer;
    private TextView priceText;

    final void updateDots(int position) {
        dotsContainer.removeAllViews();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView imageView = new ImageView(this);
            if (i == position) {
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dot_selected));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
            }
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            layoutParams.setMargins(4, 0, 4, 0);
            dotsContainer.addView(imageView, layoutParams);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onClick(View view) {
        int id = view.getId();
        // Restore is handled in the else branch. Any other id that is neither restore nor purchase
        // is ignored.
        if (id != R.id.btn_restore) {
            if (id == R.id.btn_purchase) {
                try {
                    // The stored JSON is parsed again on every tap. A parse error or a missing
                    // client is caught and logged under "BILLING", and no purchase flow starts.
                    m_2 item = GsonProvider.getGson().fromJson(
                            AppPreferences.getInstance(this).getSkuDetails(), m_2.class
                    );
                    PurchaseRequest.Builder builder = PurchaseRequest.newBuilder();
                    builder.setItem(item);
                    this.billingClient.launchPurchaseFlow(this, builder.build());
                } catch (Exception e) {
                    Log.e("BILLING", "Exception", e);
                }
            }
        } else {
            // A null client makes this fall back to queryPurchases(true) instead of calling d on
            // the client.
            c_2 client = this.billingClient;
            if (client == null) {
                queryPurchases(true);
            } else {
                client.d("inapp", new PurchaseCheckListener(this));
            }
        }
    }

    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_iab);
        setupToolbar();
        this.priceText = findViewById(R.id.iab_price);
        try {
            m_2 item = GsonProvider.getGson().fromJson(
                    AppPreferences.getInstance(this).getSkuDetails(), m_2.class
            );
            // Gson returns null for null or empty JSON, which leaves the price text untouched.
            if (item != null) {
                // The price is appended to the string resource before formatting, so the title
                // fills whatever format placeholder that resource holds.
                this.priceText.setText(String.format(getString(R.string.ipa_price_text) + item.getPrice(), item.getTitle()));
            }
        } catch (Exception e) {
            Log.e("user7IabActivity", "skuDetails IAP Dialog exception", e);
        }
        findViewById(R.id.btn_purchase).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        this.dotsContainer = findViewById(R.id.dotsContainer);
        // Must follow the assignments of pagerAdapter and dotsContainer, because updateDots reads
        // both.
        updateDots(0); // Initialize dots
        viewPager.addOnPageChangeListener(new IabPageChangeListener(this));
        // The same purchase check the restore button runs, done once when the screen opens.
        c_2 client = this.billingClient;
        if (client == null) {
            queryPurchases(true);
        } else {
            client.d("inapp", new PurchaseCheckListener(this));
        }
    }
}
