// Stand-in for the Play Billing connection listener.
package c;

public interface e_2 {
    void a(g_2 result);
}
