// Stand-in for the Play Billing client: answers UNPAID. It never reaches a store; connecting and
// every query call back at once on the main looper. Item details list each requested sku with a
// fixed placeholder price, the purchases query finds none, and the purchase flow ends cancelled
// with no purchase. The one exception: test code placed in package c may fill `purchases`.
package c;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import billing.PurchaseRequest;

public class c_2 {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final String PLACEHOLDER_PRICE = "$4.99";

    // Purchases the stand-in store knows of: always empty, except when a test in package c fills it.
    static final List<j_2> purchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final l_2 purchasesListener;

    private c_2(l_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static a_2 c(Context context) {
        return new a_2();
    }

    // Connects: the stand-in has nothing to connect to, so it answers OK.
    public void f(final e_2 listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new g_2(OK));
            }
        });
    }

    // Queries the purchases owned of the given type.
    public void d(String type, final k_2 listener) {
        final List<j_2> owned = new ArrayList<>(purchases);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new g_2(OK), owned);
            }
        });
    }

    // Queries item details: each requested sku with a placeholder price.
    public void e(n_2 params, final o_2 listener) {
        final List<m_2> items = new ArrayList<>();
        for (String sku : params.skus) {
            items.add(new m_2(sku, params.type, sku, PLACEHOLDER_PRICE));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new g_2(OK), items);
            }
        });
    }

    // Acknowledges the purchase with the given token.
    public void a(c.a_2 params, final b_2 listener) {
        for (j_2 purchase : purchases) {
            if (purchase.token.equals(params.token)) {
                purchase.acknowledged = true;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.n(new g_2(OK));
            }
        });
    }

    // No store to pay in: the flow ends as cancelled by the user, unless a test filled `purchases`
    // with a purchase of the item.
    public void launchPurchaseFlow(Activity activity, PurchaseRequest request) {
        final List<j_2> bought = new ArrayList<>();
        m_2 item = request.getItem();
        for (j_2 purchase : purchases) {
            if (item != null && purchase.skus.contains(item.productId)) {
                bought.add(purchase);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    purchasesListener.o(new g_2(USER_CANCELED), null);
                } else {
                    purchasesListener.o(new g_2(OK), bought);
                }
            }
        });
    }

    public static class a_2 {
        private l_2 purchasesListener;

        a_2() {
        }

        // Called by the app before building; the stand-in has nothing to enable.
        public a_2 b() {
            return this;
        }

        public a_2 c(l_2 listener) {
            this.purchasesListener = listener;
            return this;
        }

        public c_2 a() {
            return new c_2(purchasesListener);
        }
    }
}
