// Stand-in for a Play Billing purchase. The stand-in store makes none; only test code in package c
// creates one (purchase state 1 = purchased).
package c;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
    final List<String> skus;
    final int state;
    final String token;
    boolean acknowledged;

    j_2(List<String> skus, int state, String token, boolean acknowledged) {
        this.skus = new ArrayList<>(skus);
        this.state = state;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    public int a() {
        return state;
    }

    public String b() {
        return token;
    }

    public List<String> c() {
        return skus;
    }

    public boolean d() {
        return acknowledged;
    }
}
