// Stand-in for the Play Billing item-details listener.
package c;

import java.util.List;

public interface o_2 {
    void a(g_2 result, List<m_2> items);
}
