package c;

import java.util.Collections;

/** Test code only: makes the billing stand-in answer paid (a purchase in its store, any result code). */
public final class PaidStore {

    public static j_2 buy(String sku, int state) {
        j_2 purchase = new j_2(Collections.singletonList(sku), state, "token-" + sku, false);
        c_2.purchases.add(purchase);
        return purchase;
    }

    public static void clear() {
        c_2.purchases.clear();
    }

    public static g_2 result(int code) {
        return new g_2(code);
    }
}
