// Stand-in for the Play Billing result: its response code (0 OK, 1 user cancelled).
package c;

public class g_2 {
    private final int responseCode;

    g_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
