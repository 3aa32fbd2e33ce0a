// Stand-in for the Play Billing purchases-query listener.
package c;

import java.util.List;

public interface k_2 {
    void a(g_2 result, List<j_2> purchases);
}
