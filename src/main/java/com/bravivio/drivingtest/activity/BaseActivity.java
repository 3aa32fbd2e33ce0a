/*
 * Shared base for the app's screens: it wires the toolbar and navigation drawer, whose header and
 * menu follow whether a password is stored, and routes drawer and options-menu choices to other
 * activities. Banners and interstitials load only while isAdFree reads false, a premium flag kept
 * in AppPreferences. queryPurchases builds the client kept in billingClient and, on a setup result
 * of 0, can query existing purchases for PurchaseCheckListener and cache item details. o handles
 * purchase updates and acknowledges new ones, and n stores the premium flag and offers a restart.
 * Configured item ids come from getCachedItems.
 */
package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.notification.AlarmReceiver;

import app.prefs.AppPreferences;
import response.AppVersionResponse;
import util.GsonProvider;

import java.util.List;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, c.l_2, c.b_2 {
    protected Toolbar toolbar;
    protected DrawerLayout navigationDrawer;
    protected NavigationView navigationView;
    protected InputMethodManager inputMethodManager;
    protected GlobalApplication application;
    protected ProgressDialog progressDialog;
    /**
     * Banner container, set from R.id.ad_view_container by loadBannerAdIfNeeded or
     * showBannerAdPeriodically; it must be set before loadBannerAd runs.
     */
    private FrameLayout adContainer;
    /**
     * Built on the first interstitial request and reused for later ones.
     */
    private AdRequest.Builder adRequestBuilder;
    protected AdView adView;
    /**
     * Parsed app configuration, filled on the first getCachedItems call and then reused for the
     * life of this activity.
     */
    private AppVersionResponse cachedData;
    /**
     * Replaced by each queryPurchases call; o acknowledges through it, so queryPurchases must have
     * run before a purchase needs acknowledging.
     */
    protected c.c_2 billingClient;

    /**
     * Replaces whatever the container holds with a new AdView, sizes an anchored adaptive banner
     * to the container width in density-independent units, then requests an ad.
     */
    static void loadBannerAd(BaseActivity activity) {
        activity.adView = new AdView(activity);
        activity.adView.setAdUnitId(activity.getString(R.string.AdmobBanner));
        // Clearing first keeps repeated loads from stacking several banners in the container.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.adView);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.density;
        // getWidth is 0 until the container has been laid out, which is why the callers post this
        // method to the container.
        float adWidthPixels = activity.adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels divided by density give dp; e.g. a 1080 px wide container at density 2.625 yields
        // 411.43, cast down to 411.
        int adWidth = (int) (adWidthPixels / widthPixels);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        activity.adView.setAdSize(adSize);
        activity.adView.loadAd(new AdRequest.Builder().build());
    }

    public static void showToast (Activity activity, String msg, int len) {
        Toast toast = Toast.makeText(activity, msg, len);
        // Shown centred on screen rather than at the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A failed load: closes its progress dialog and says so, while the screen is still shown. */
    static void showLoadFailed(Activity activity, ProgressDialog dialog) {
        if (activity != null && !activity.isDestroyed()) {
            // dialog is not null-checked, so callers must pass a live one whenever the activity is
            // still alive.
            dialog.dismiss();
            showToast(activity, activity.getString(R.string.request_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Looks up R.id.toolBar only when no toolbar was assigned beforehand; a layout without it
     * leaves the action bar unchanged.
     */
    protected void setupToolbar() {
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolBar);
        }
        if (toolbar != null) {
            //Setting the actionbar to toolbar
            setSupportActionBar(toolbar);
        }
    }

    protected Toolbar initToolbar() {
        setupToolbar();
        // Needs an action bar from setupToolbar or the theme; otherwise getSupportActionBar
        // returns null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return toolbar;
    }

    /**
     * Call after the toolbar is set, since the toggle is bound to it; the layout must contain
     * drawer_layout and navigation.
     */
    protected void setupNavigationDrawer() {
        // Kept in a field because the toggle below, like DrawerToggle, hides the keyboard through
        // it on every drawer state change.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        navigationDrawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actBarDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                return super.onOptionsItemSelected(item);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                if (getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        };

        //Setting the actionbarToggle to drawer layout
        navigationDrawer.setDrawerListener(actBarDrawerToggle);
        //calling sync state is necessary or else your hamburger icon wont show up
        actBarDrawerToggle.syncState();

        //assign on click listener
        NavigationView navigationView = findViewById(R.id.navigation);
        this.navigationView = navigationView;
        View nview = navigationView.inflateHeaderView(R.layout.navigation_header);
        LinearLayout header_layout = nview.findViewById(R.id.header_layout);
        TextView nameText = nview.findViewById(R.id.txt_name);
        TextView emailText = nview.findViewById(R.id.txt_email_address);
        // An empty stored password means signed out: the header invites account creation and shows
        // no email.
        if (TextUtils.isEmpty(AppPreferences.getInstance(getBaseContext()).getPsd())) {
            nameText.setText(getString(R.string.create_an_account));
            emailText.setText("");
        } else {
            String username = "";
            if (!TextUtils.isEmpty(AppPreferences.getInstance(getBaseContext()).getUserFullName())) {
                try {
                    // The full name is stored as pipe-separated parts, escaped because split takes
                    // a regex; "First|Last" shows "First Last", a single part shows as is, and
                    // parts past the second are dropped.
                    String[] names = AppPreferences.getInstance(this).getUserFullName().split("\\|");
                    if (names.length > 1) {
                        username = names[0] + " " + names[1];
                    } else {
                        username = names[0];
                    }
                } catch (Exception e) {
                    // On any failure the name stays empty while the email is still shown.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            nameText.setText(username);
            emailText.setText(AppPreferences.getInstance(getBaseContext()).getEmail());
        }

        header_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Rechecked at click time, so a sign-in or sign-out after setup opens the matching
                // screen.
                if (TextUtils.isEmpty(AppPreferences.getInstance(getBaseContext()).getPsd())) {
                    Intent intent = new Intent(BaseActivity.this, LActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BaseActivity.this, PActivity.class);
                    startActivity(intent);
                }
            }
        });

        navigationView.setNavigationItemSelectedListener(this);

        // Exactly one of login and change password is visible, by the same stored-password test as
        // the header.
        if (TextUtils.isEmpty(AppPreferences.getInstance(this).getPsd())) {
            navigationView.getMenu().findItem(R.id.nav_login).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_change_password).setVisible(false);
        } else {
            navigationView.getMenu().findItem(R.id.nav_login).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_change_password).setVisible(true);
        }
        if (isAdFree()) {
            // Only hidden for premium users; this method never shows it again.
            navigationView.getMenu().findItem(R.id.nav_buy_now).setVisible(false);
        }
    }

    /**
     * Turns the daily reminder's receiver on or off.
     */
    protected void enableNotifications(boolean enabled) {
        // The package manager keeps this enabled state across restarts; DONT_KILL_APP keeps the
        // running process alive when it changes.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, AlarmReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public boolean isAdFree() {
        // Read fresh on every call, so each ad method honours a premium flag stored earlier in the
        // session.
        return AppPreferences.getInstance(this).isPremiumUser();
    }

    /**
     * Each call builds a new client with this activity as listener and starts its setup; only a
     * setup result of 0 continues. With refresh set, existing purchases go to
     * PurchaseCheckListener, which sets or clears the premium flag; separately, when no item
     * details are cached, they are queried for the configured items.
     */
    protected void queryPurchases(boolean refresh) {
        c.c_2.a_2 builder = c.c_2.c(this);
        builder.b();
        builder.c(this);
        this.billingClient = builder.a();

        c.k_2 purchasesResponseListener = new PurchaseCheckListener(this);
        billingClient.f(new c.e_2() {
            @Override
            public void a(@NonNull c.g_2 billingResult) {
                // 0: billing setup finished successfully
                if (billingResult.a() == 0) {
                    if (refresh) {
                        if (billingClient == null) {
                            queryPurchases(true);
                        } else {
                            // Query existing in-app purchases.
                            billingClient.d("inapp", purchasesResponseListener);
                        }
                    }

                    if (TextUtils.isEmpty(AppPreferences.getInstance(BaseActivity.this).getSkuDetails())) {
                        // No cached item details yet: query them for the configured items.
                        c.n_2.a_2 params = c.n_2.c();
                        List<String> skuList = getCachedItems();
                        params.b(skuList);
                        params.c("inapp");

                        billingClient.e(params.a(), new c.o_2() {
                            @Override
                            public void a(@NonNull c.g_2 billingResult, @NonNull List<c.m_2> queryProductDetailsResult) {
                                // Process the result
                                if (queryProductDetailsResult.size() > 0) {
                                    // Only the first returned entry is stored, as JSON; an empty
                                    // result stores nothing, so the next call queries again.
                                    AppPreferences.getInstance(BaseActivity.this).setSkuDetails(GsonProvider.getGson().toJson(queryProductDetailsResult.get(0)));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void showBannerAdPeriodically() {
        if (!isAdFree()) {
            // The count lives in preferences, so it carries across screens and sessions; every
            // fifth call loads a banner and resets it to 0.
            Integer ads = AppPreferences.getInstance(this).getAdsCounter();
            AppPreferences.getInstance(this).setAdsCounter(ads + 1);
            // E.g. a stored count of 4 becomes 5, and 5 % 5 is 0, so a banner loads; counts 1 to 4
            // after a reset load nothing.
            if ((AppPreferences.getInstance(this).getAdsCounter() % 5) == 0) {
                this.adContainer = findViewById(R.id.ad_view_container);
                // Posted so loadBannerAd runs after the container is laid out and can read its
                // real width.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd(BaseActivity.this);
                    }
                });
                AppPreferences.getInstance(this).setAdsCounter(0);
            }
        }
    }

    public void loadBannerAdIfNeeded() {
        // The container is looked up even for premium users, though no banner is then loaded.
        this.adContainer = findViewById(R.id.ad_view_container);
        if (!isAdFree()) {
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd(BaseActivity.this);
                }
            });
        }
    }

    /**
     * Loads a new interstitial on every call and shows it as soon as it arrives; a failed load
     * shows nothing and is not retried.
     */
    public void showInterstitialAd(final Context context) {
        if (!isAdFree()) {
            if (adRequestBuilder == null) {
                adRequestBuilder = new AdRequest.Builder();
            }
            AdRequest adRequest = adRequestBuilder.build();

            InterstitialAd.load(this, getString(R.string.intersatitial_ad_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            interstitialAd.show(BaseActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        }
                    });
        }
    }

    protected void showAlertDialog(String title, String msg) {
        // The OK button has no action of its own; the button click alone closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The drawer closes before the new screen starts.
        drawerLayout.closeDrawer(GravityCompat.START);
        navigateTo(item.getItemId());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_home:
                Intent intent = new Intent(this, HActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_questions:
                startActivity(new Intent(this, ECActivity.class));
                return true;
            case R.id.nav_results:
                startActivity(new Intent(this, RActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Maps a drawer item id to a screen; unknown ids do nothing. Home starts the launcher activity
     * with CLEAR_TOP, returning to an existing instance in the back stack, and is skipped when
     * this already is the launcher activity.
     */
    public void navigateTo(int itemId) {
        if (itemId == R.id.nav_home) {
            if (getClass() != GlobalApplication.getLauncherActivityClass(this)) {
                Intent i = new Intent(this, GlobalApplication.getLauncherActivityClass(this));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } else if (itemId == R.id.nav_rate_us) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        } else if (itemId == R.id.nav_login) {
            startActivity(new Intent(this, LActivity.class));
        } else if (itemId == R.id.nav_change_password) {
            startActivity(new Intent(this, PActivity.class));
        } else if (itemId == R.id.nav_about_us) {
            startActivity(new Intent(this, AMActivity.class));
        } else if (itemId == R.id.nav_results) {
            Intent intent = new Intent(this, RActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_buy_now) {
            Intent intent = new Intent(this, IabActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_study) {
            Intent intent = new Intent(this, StActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void n(c.g_2 result) {
        // Only a result code of 0 counts; the premium flag is stored before the dialog, so it
        // holds even if the user cancels.
        if (result.a() == 0) {
            AppPreferences.getInstance(this).setPremiumUser(true);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.buynow)
                    .setMessage(getString(R.string.premium_activated))
                    .setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Activity activity = BaseActivity.this;
                            showToast(activity,activity.getString(R.string.restart_msg), Toast.LENGTH_LONG);
                            // The restart follows two seconds later without holding up the UI thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        Context context = activity.getBaseContext();
                                        // Restarts through the package's launch intent; any
                                        // failure, including a missing launch intent, is recorded
                                        // instead of crashing.
                                        Intent i = context.getPackageManager()
                                                .getLaunchIntentForPackage( context.getPackageName() );
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        activity.startActivity( i );
                                    } catch (Exception ex) {
                                        FirebaseCrashlytics.getInstance().recordException(ex);
                                    }
                                }
                            }, 2000);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Activity activity = BaseActivity.this;
                            // Cancelling keeps the premium flag and only asks the user to restart
                            // later.
                            showToast(activity,activity.getString(R.string.restart_app), Toast.LENGTH_LONG);

                        }
                    })
                    .setIcon(R.drawable.ic_star)
                    .show();
        }
    }

    @Override
    public void o(@NonNull c.g_2 billingResult, @Nullable List<c.j_2> list) {
        // Codes 0 with a list, 1 and 7 are handled; any other code is only logged.
        int responseCode = billingResult.a();
        // 0: OK
        if (responseCode == 0 && list != null) {
            for (c.j_2 purchase : list) {
                // purchase state 1: purchased
                if (purchase.c().get(0).equals(getCachedItems().get(0))
                        && purchase.a() == 1) {
                    // acknowledge purchase.
                    if (!purchase.d()) {
                        c.a_2.a_3 acknowledgePurchaseParamsBuilder =
                                c.a_2.b();
                        acknowledgePurchaseParamsBuilder.b(purchase.b());
                        c.a_2 acknowledgePurchaseParams =
                                acknowledgePurchaseParamsBuilder.a();
                        billingClient.a(acknowledgePurchaseParams,this);
                        return;
                    }
                    break;
                }
            }
            // Returns whether or not a matching purchase was found.
            return;
        } else if (responseCode == 1) {
            //Handle cancel event here
            Log.e("a", "User Canceled" + responseCode);
            return;
        } else if (responseCode == 7) {
            //Handle item already owned here
            AppPreferences.getInstance(this).setPremiumUser(true);
            return;
        } else {
            Log.e("a", "Other code" + responseCode);
            // Handle any other error codes.
        }
    }

    public List<String> getCachedItems() {
        // Parses the stored configuration JSON once; later calls reuse it, so a configuration
        // stored afterwards is not seen by this activity.
        if (cachedData == null) {
            cachedData = GsonProvider.getGson().fromJson(AppPreferences.getInstance(this).getAppConfiguration(), AppVersionResponse.class);
        }
        return cachedData.getItems();
    }
}
