// Stand-in for the Play Billing purchases-updated listener (purchase flow results).
package c;

import java.util.List;

public interface l_2 {
    void o(g_2 result, List<j_2> purchases);
}
