// Stand-in for the Play Billing acknowledge listener.
package c;

public interface b_2 {
    void n(g_2 result);
}
